package com.sytetor.wheelcheat.net;

import android.os.AsyncTask;

import com.sytetor.wheelcheat.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * This task sends a new puzzle to the server.
 */
public class AddPuzzleTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * These hold URL-encoded values, e.g. "Before & After" becomes "Before+%26+After".
     */
    private String category, puzzle;
    private AddPuzzleCallback callback;

    /**
     * Constructor.
     *
     * @param category Category of the puzzle.
     * @param puzzle   The puzzle.
     * @param callback Callback that gets run on the main thread.
     */
    public AddPuzzleTask(String category, String puzzle, AddPuzzleCallback callback) {
        try {
            this.category = URLEncoder.encode(category, "utf-8");
            this.puzzle = URLEncoder.encode(puzzle, "utf-8");
            this.callback = callback;

            // Percent-encode characters that URLEncoder leaves as they are.
            this.category = this.category.replaceAll("\\-", "%2D");
            this.category = this.category.replaceAll("\\'", "%27");
            this.category = this.category.replaceAll("\\&", "%26");

            this.puzzle = this.puzzle.replaceAll("\\-", "%2D");
            this.puzzle = this.puzzle.replaceAll("\\'", "%27");
            this.puzzle = this.puzzle.replaceAll("\\&", "%26");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the puzzle to the server.
     *
     * @param params None.
     * @return True if the puzzle was added successfully. False if not.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader;
        StringBuilder result = new StringBuilder();

        try {
            // Both values are already encoded. Their order in the query string is the puzzle
            // first, then the category.
            String url = String.format(Locale.getDefault(),
                    Constants.serverUrl() + "/WheelCheat/jaxrs/query/add_puzzle?puzzle=%s&category=%s", puzzle, category);

            URL obj = new URL(url);
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            // getInputStream throws for HTTP error statuses, so those count as failed adds.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            // True once the body has been fully read. What the server returned is not checked.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Calls out to the callback for the add result.
     *
     * @param wasSuccessful True if the puzzle was successfully added.
     */
    @Override
    protected void onPostExecute(Boolean wasSuccessful) {
        // Runs on the main thread, with false for any exception during the request.
        if (callback != null) {
            callback.onPuzzleAdded(wasSuccessful);
        }
    }
}
