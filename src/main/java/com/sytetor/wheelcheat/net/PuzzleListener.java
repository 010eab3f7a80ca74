package com.sytetor.wheelcheat.net;

import com.sytetor.wheelcheat.solver.Puzzle;

import java.util.List;

/**
 * A listener interface for receiving puzzles from a puzzle server.
 */
public interface PuzzleListener {
    /**
     * Called on the main thread. AnswerFetchTask passes an empty list when its request fails.
     */
    void onPuzzles(List<Puzzle> puzzles);
}
