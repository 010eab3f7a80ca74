package com.sytetor.wheelcheat.solver;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Solves a Wheel of Fortune's puzzle word issue.
 *
 * A puzzle is a string of words to solve for and letters that the wild cards may not
 * stand for.  For each word of the puzzle the solver finds the possible fullMatch words.
 */

public class PuzzleSolver {
    public final char wildcard= '?';
    private int count;
    private boolean loaded= false;

    private Context context;
    private WordTrie trie;

    public PuzzleSolver(Context context) {
        this.context= context;
        this.trie= new WordTrie();

        // Words load on a background thread at construction. Until loaded is set, solve() runs the
        // load itself.
        if (!loaded) {
            new Thread() {
                @Override
                public void run() {
                    if (!loaded)
                        loadWords(trie);
                }
            }.start();
        }
    }

    /**
     *
     * @param pattern The pattern of letters in the puzzle.  Should be written as space
     *                delimited output, wild cards are the ? character.
     * @param letters The letters that the wild cards may not stand for.
     * @param listener The object to callback when results are in.
     */
    public void solveAsync(String pattern, String letters, SolveListener listener) {
        // count is reset for each request and rises once for every word actually searched.
        count= 0;
        SolveTask task= new SolveTask(pattern, letters, listener);
        task.execute();
    }

    /**
     *
     * @param pattern The phrase to fill in.  Can use the pattern-matching characters to do this
     * @param letters The letters that the wild cards may not stand for
     * @return For each word of the pattern, a list starting with the word followed by its matches
     */
    private synchronized List<List<String>> solve(String pattern, String letters) {
        if (!loaded) {
            this.loadWords(trie);
        }

        List<List<String>> allWords= new ArrayList<List<String>>();
        List<String> wordList;
        pattern = pattern.replaceAll("\\.", "\\?");
        // The pattern is split on whitespace, and each piece becomes one entry of the result, in
        // order.
        String[] words = pattern.split("\\s+");

        for(String s : words) {
            s= s.toLowerCase();
            // Only words of at least three characters, made of a to z and '?', with at least one
            // known letter, are searched; the others get an empty match list. "?a??" is searched,
            // but "??" and "???" are not.
            if (s.length() >= 3 && s.matches("([a-z]|\\?)+") &&
                    s.replaceAll("\\?", "").length() >= 1) {
                count++;
                wordList = trie.findWords(s, letters);
            } else
                wordList= new ArrayList<String>();
            // The word itself always goes first, so every entry has at least one element.
            wordList.add(0, s);
            allWords.add(wordList);
        }

        return allWords;
    }

    /** Loads the words from the word file into the trie
     * @param wordTrie The WordTrie to work with
     */
    private synchronized void loadWords(WordTrie wordTrie) {
        InputStream instream= null;
        BufferedReader wordReader;
        String word;
        // Clearing first means every load starts from an empty trie.
        wordTrie.clear();
        try {
            instream= context.getAssets().open("words.txt");
            wordReader= new BufferedReader(new InputStreamReader(instream));
            word= wordReader.readLine();
            while(word != null) {
                if (word.length() > 0) {
                    wordTrie.addWord(word);
                }
                word = wordReader.readLine();
            }
            wordReader.close();
            instream.close();
            // loaded is set only after the whole file has been read.
            loaded= true;
        } catch (IOException io) {
            System.out.println("IOException");
        } catch (OutOfMemoryError e) {
            // When memory runs out, the partial trie is discarded and loaded stays false, so the
            // next solve() tries the load again.
            wordTrie.clear();
            System.gc();
        } finally {
            try {
                if (instream != null) instream.close();
            } catch (IOException e) {
            }
        }
    }

    /** Asyncronous Task class to get solve words for pattern and letters
     *
     * Solving runs in another thread because it can take a while.
     */
    public class SolveTask extends AsyncTask<Void,Void,List<List<String>>> {
        private String letters;
        private String pattern;
        private SolveListener listener;

        public SolveTask(String pattern, String letters, SolveListener listener) {
            // Pattern and letters are HTML-encoded before solving. A word holding '&' or an
            // apostrophe then contains an entity, fails the a to z and '?' check, and is not
            // searched.
            this.pattern= TextUtils.htmlEncode(pattern);
            this.letters= TextUtils.htmlEncode(letters);
            this.listener= listener;
        }

        @Override
        protected List<List<String>> doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread, away from the main thread.
            return solveInBackground();
        }

        @Override
        protected void onPostExecute(List<List<String>> results) {
            // onPostExecute runs on the main thread, so the listener is called there.
            deliverResults(results);
        }

        protected List<List<String>> solveInBackground() {
            return solve(pattern, letters);
        }

        protected void deliverResults(List<List<String>> results) {
            if (listener != null)
                listener.onSolved(results);
        }
    }
}
