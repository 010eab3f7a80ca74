package com.sytetor.wheelcheat.solver;

/**
 * Internal node class for the Trie data structure
 */

public class TrieNode {
    /**
     * child is the first of this node's children; sibling links to the next child of the same
     * parent.
     */
    public char letter;
    public TrieNode child;
    public TrieNode sibling;
    public boolean endOfWord;

    public TrieNode() {
        letter= '\0';
        child= null;
        sibling= null;
        endOfWord= false;
    }
}
