package com.sytetor.wheelcheat.net;

/**
 * This interface simply reports whether or not a report was successful.
 */
public interface ReportCallback {
    void onReported(boolean wasSuccessful);
}
