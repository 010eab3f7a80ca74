/*
 * Fills a WordTrie with a dozen words and checks findWords(pattern, stricken). A word must have
 * exactly the pattern's length ("ca" and "cats" never fit "ca?"), and stricken letters count
 * whatever their case.
 */
package com.sytetor.wheelcheat.solver;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class WordTrieTest {
    /**
     * Sorts in place, so results compare regardless of the order findWords returns.
     */
    private static List<String> sorted(List<String> words) {
        Collections.sort(words);
        return words;
    }

    @Test
    public void wildcardSkipsStrickenLettersAndLettersShownInThePattern() {
        WordTrie trie = new WordTrie();
        for (String word : new String[] {"cat", "cot", "cut", "ctt", "ccc", "tot", "tat", "toot",
                "ca", "cats", "dog", "cab"})
            trie.addWord(word);

        // 'c' and 't' are shown, so a wildcard stands for neither ("ctt", "ccc"), stricken or not.
        assertEquals(Arrays.asList("cat", "cut"), sorted(trie.findWords("c?t", "o")));
        assertEquals(Arrays.asList("cat", "cot", "cut"), sorted(trie.findWords("c?t", "T")));
        // The stricken 'u' and 'a' rule out "cut" and "cat".
        assertEquals(Arrays.asList("cot"), sorted(trie.findWords("c?t", "tua")));
        assertEquals(Arrays.asList("cat", "cot"), sorted(trie.findWords("c?t", "U")));
        assertEquals(Arrays.asList("tat"), sorted(trie.findWords("t?t", "o")));
        assertEquals(Arrays.asList("cab", "cat"), sorted(trie.findWords("ca?", "")));
        assertEquals(Arrays.asList("toot"), trie.findWords("t??t", ""));
        // With every letter stricken, a wildcard has nothing left to stand for.
        assertEquals(Arrays.asList(), trie.findWords("???", "abcdefghijklmnopqrstuvwxyz"));
    }
}
