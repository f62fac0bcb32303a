// Stand-in for the ad service: it loads and shows no ads, it only logs each request.
package com.downloader.blueberry.advart;

import android.util.Log;

/**
 * Ad requests, named after the screen that makes them.
 */
public class AdvartUtil {
    private static final String TAG = "AdvartUtil";

    private String mName;

    private AdvartUtil(String name) {
        mName = name;
    }

    /**
     * Returns a new object on every call, so instances share nothing but the log tag.
     */
    public static AdvartUtil getInstance(String name) {
        return new AdvartUtil(name);
    }

    /**
     * Writes an info log line with the name, and does nothing else.
     */
    public void loadAD() {
        Log.i(TAG, "loadAD: " + mName);
    }

    /**
     * Logs in the same way as loadAD, under its own label.
     */
    public void loadADMust() {
        Log.i(TAG, "loadADMust: " + mName);
    }
}
