package com.sytetor.wheelcheat.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored as first-child and next-sibling links: each node's children form a singly linked list
 * that starts at child. Letters are compared exactly, so case matters.
 */
public class WordTrie {
    private TrieNode root;

    public WordTrie() {
        root= new TrieNode();
    }

    /**
     * Clears out the entire trie back to its initial state.
     *
     */
    public void clear() { root= new TrieNode(); }

    /**
     * All words in this trie exist in the form of chains of TrieNode objects, one per letter.
     * The node of the last letter in the word is marked as the end of a word.
     *
     * For instance if the word 'DUCK' were added to the trie the chain of TrieNode
     * objects will look like this:
     *
     * root
     *  |
     * D   <=Just another node in the chain.
     *  |
     * U   <=Another TrieNode object in the chain
     *  |
     * C   <=yet another TrieNode object in the chain
     *  |
     * K   <=A TrieNode marked as the end of a word
     *
     * @param addition The word to add
     */
    public void addWord(String addition) {
        TrieNode current= root;
        int length= addition.length();
        char letter;

        // For each letter, an existing node among current's children is followed, or a new one is
        // appended at the end of that sibling list.
        for(int charIndex = 0; charIndex < length; charIndex++) {
            letter= addition.charAt(charIndex);
            // No children period.  Add.
            if (current.child == null) {
                current.child= new TrieNode();
                current.child.letter= letter;
                current= current.child;
                continue;
            }

            // Has immediate child.  Use it if it's good.
            if (current.child.letter == letter) {
                current= current.child;
                continue;
            }

            // Check siblings.
            // Since child is the head of its own siblings linked list, we have to
            // treat it a little different from the rest.
            if (current.child.sibling == null) {
                current.child.sibling= new TrieNode();
                current.child.sibling.letter= letter;
                current= current.child.sibling;
                continue;
            } else {
                // Move on to the next sibling if possible
                if (current.child.sibling.letter == letter) {
                    current= current.child.sibling;
                    continue;
                }
            }

            // The search starts at the second sibling. The loop stops either on a match, with
            // current already moved, or at the last sibling, where i.sibling is null.
            TrieNode i= current.child.sibling;
            while(i.sibling != null) {
                if (i.sibling.letter == letter) {
                    current= i.sibling;
                    break;
                } else
                    i= i.sibling;
            }

            // A new node is appended only when no sibling matched. After a match i.sibling is the
            // found node, not null, so this is skipped.
            if (i.sibling == null) {
                i.sibling= new TrieNode();
                i.sibling.letter= letter;
                current= i.sibling;
                continue;
            }
        }

        // An empty word marks the root itself as a word end.
        current.endOfWord= true;
    }

    /** Generates all the possible fullMatch words from a pattern
     *
     * The pattern can have the question mark '?' character as one or more of the letters to
     * cause it to be 'wild carded' out in the find process.  A wild card never stands for
     * a letter that is in the given letters or already shown in the pattern.
     *
     * @param pattern The wild card pattern to find words in the trie for
     * @param letters Letters that a wild card may not stand for
     * @return List of valid words possible in the possible wilcard pattern space.
     */
    public List<String> findWords(String pattern, String letters) {
        LetterCounts letterCounts= new LetterCounts();
        List<String> wordList= new ArrayList<String>();
        int length= letters.length();
        int x;
        char letter;

        // Only a to z are counted, upper case as lower, at index letter - 'a'. Letters already shown
        // in the pattern are skipped, because collectWords excludes them anyway. With pattern "c?t"
        // and letters "at", only 'a' is counted.
        for(int i = 0; i < length; i++) {
            letter = Character.toLowerCase(letters.charAt(i));
            x= letter - 'a';
            if (pattern.contains(String.valueOf(letter)))
                continue;
            else if (x >= 0 && x < 26)
                letterCounts.counts[x]++;
        }

        wordList= collectWords(pattern, letterCounts, "", root, wordList);
        return wordList;
    }

    /** Collects and returns all the words found within the possible pattern
     *
     * @param pattern The wild card pattern to test to see what the phrase could be
     * @param letters Counts of the letters that a wild card may not stand for
     * @param word The word so far without making to the end of the pattern
     * @param currentNode The current node of branch of the trie to traverse for words
     * @param wordList The list of words found so far.
     * @return The wordList passed in with any new found words added to it.
     */
    private List<String> collectWords(
            String pattern,
            LetterCounts letters,
            String word,
            TrieNode currentNode,
            List<String> wordList) {
        int x; // character index
        int patternLength= pattern.length();
        int wordLength= word.length();

        // End of the line.
        if (patternLength == wordLength) {
            if (currentNode.endOfWord) wordList.add(word);
            return wordList;
        }

        if (currentNode.child != null) {
            // Children outside a to z are skipped entirely, even where the pattern spells them
            // exactly.
            x= currentNode.child.letter - 'a';
            // This is the word including the current child's letter and will be what is
            // passed to recursive call.
            if (x >= 0 && x < 26) {
                // A letter fits if it equals the pattern character at this position. It also fits
                // if the position is '?' and the letter is neither excluded nor shown elsewhere in
                // the pattern. With pattern "c?t" and letters "a", 'a' is rejected and 'u' gives
                // "cut".
                if ((pattern.charAt(wordLength) == currentNode.child.letter)
                    || (letters.counts[x] == 0 && pattern.charAt(wordLength) == '?'
                        && !pattern.contains(String.valueOf(currentNode.child.letter)))) {
                    wordList= collectWords(pattern,
                            letters,
                            word + currentNode.child.letter,
                            currentNode.child,
                            wordList);
                }
            }

            // Now traverse through the list of siblings repeating the same process as before.
            TrieNode node= currentNode.child;
            // The same test applies to every later sibling; the child was handled separately as
            // the head of the list.
            while(node.sibling != null) {
                x= node.sibling.letter - 'a';
                if (x >= 0 && x < 26) {
                    if ((pattern.charAt(wordLength) == node.sibling.letter)
                        || (letters.counts[x] == 0 && pattern.charAt(wordLength) == '?'
                        && !pattern.contains(String.valueOf(node.sibling.letter)))) {
                        wordList= collectWords(pattern,
                                letters,
                                word + node.sibling.letter,
                                node.sibling,
                                wordList);
                    }
                }
                node= node.sibling;
            }
        }

        return wordList;
    }

    private class LetterCounts {
        /**
         * One slot per letter a to z, indexed by letter - 'a'.
         */
        public int[] counts= {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    }
}
