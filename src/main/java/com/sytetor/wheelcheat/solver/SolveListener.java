package com.sytetor.wheelcheat.solver;

import java.util.List;

/**
 * Interface that a client must implement to receive the candidate words for each word
 * of a wheel of fortune puzzle.
 */

public interface SolveListener {
    /**
     * Each inner list starts with the pattern word itself, followed by the words that match it.
     */
    public void onSolved(List<List<String>> allWords);
}
