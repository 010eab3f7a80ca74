package com.sytetor.wheelcheat.net;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytetor.wheelcheat.Constants;
import com.sytetor.wheelcheat.solver.Puzzle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A background task that queries the server for possible answers
 * for the current puzzle.
 */
public class AnswerFetchTask extends AsyncTask<Void, Void, List<Puzzle>> {
    /**
     * These hold URL-encoded values that are inserted into the query string unchanged.
     */
    private String category, pattern, stricken;
    private PuzzleListener listener;

    /**
     * Constructor. Takes the category, pattern, and stricken strings
     * from the solver interface.
     *
     * @param category Category.
     * @param pattern  Pattern.
     * @param stricken Stricken letters.
     * @param listener Puzzle Listener.
     */
    public AnswerFetchTask(String category, String pattern, String stricken, PuzzleListener listener) {
        try {
            this.category = URLEncoder.encode(category, "utf-8");
            // URLEncoder turns the '?' wildcards from the solver into %3F and spaces into '+',
            // e.g. "c?t" becomes "c%3Ft".
            this.pattern = URLEncoder.encode(pattern, "utf-8");
            this.stricken = URLEncoder.encode(stricken, "utf-8");

            // Percent-encode characters that URLEncoder leaves as they are.
            this.pattern = this.pattern.replaceAll("\\-", "%2D");
            this.pattern = this.pattern.replaceAll("\\'", "%27");
            this.pattern = this.pattern.replaceAll("\\&", "%26");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.listener = listener;
    }

    /**
     * Queries the server for possible answers.
     *
     * @param params No parameters.
     * @return List of possible puzzles.
     */
    @Override
    protected List<Puzzle> doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader;
        StringBuilder result = new StringBuilder();

        List<Puzzle> puzzles = new ArrayList<>();
        try {
            // The arguments are already encoded, so %s inserts them verbatim.
            String url = String.format(Locale.getDefault(),
                    Constants.serverUrl() + "/WheelCheat/jaxrs/query/get_answers?category=%s&pattern=%s&stricken=%s",
                    category, pattern, stricken);

            URL obj = new URL(url);
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("GET");
            // Any read that stalls beyond 5000 ms throws, and the catch below handles it.
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            ObjectMapper mapper = new ObjectMapper();
            // Fields the server sends that Puzzle does not declare are ignored rather than failing
            // the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            puzzles = mapper.readValue(result.toString(), mapper.getTypeFactory().constructCollectionType(List.class, Puzzle.class));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return puzzles;
    }

    /**
     * When the background thread is complete, call the listener specified in the constructor
     *
     * @param puzzles List of puzzles to return to the listener.
     */
    @Override
    protected void onPostExecute(List<Puzzle> puzzles) {
        if (listener != null) {
            listener.onPuzzles(puzzles);
        }
    }
}
