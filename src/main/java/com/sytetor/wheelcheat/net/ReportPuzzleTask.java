package com.sytetor.wheelcheat.net;

import android.os.AsyncTask;

import com.sytetor.wheelcheat.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * This task reports a puzzle to the server.
 */
public class ReportPuzzleTask extends AsyncTask<Void, Void, Boolean> {

    private ReportCallback callback;
    /**
     * Both values are sent as decimal integers in the query string.
     */
    private int puzzleId, reason;

    /**
     * Constructor.
     *
     * @param puzzleId Puzzle ID of the puzzle to report.
     * @param reason   Reason for the report.
     * @param callback Callback.
     */
    public ReportPuzzleTask(int puzzleId, int reason, ReportCallback callback) {
        this.puzzleId = puzzleId;
        this.reason = reason;
        this.callback = callback;
    }

    /**
     * Calls out to the server to report the puzzle.
     *
     * @param params No parameters.
     * @return True if the report was successful, false if not.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader;
        StringBuilder result = new StringBuilder();

        try {
            String url = String.format(Locale.getDefault(),
                    Constants.serverUrl() + "/WheelCheat/jaxrs/query/report_puzzle?puzzle_id=%d&reason=%d", puzzleId, reason);

            URL obj = new URL(url);
            urlConnection = (HttpURLConnection) obj.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();

            // getInputStream throws for HTTP error statuses, so those are reported as failures.
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            // Success only means the whole response body was read. Its content is never inspected.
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
     * Calls out to the callback with the result.
     *
     * @param wasSuccessful True if the puzzle was successfully reported.
     */
    @Override
    protected void onPostExecute(Boolean wasSuccessful) {
        // Runs on the main thread, with false for any failure in doInBackground.
        if (callback != null) {
            callback.onReported(wasSuccessful);
        }
    }
}
