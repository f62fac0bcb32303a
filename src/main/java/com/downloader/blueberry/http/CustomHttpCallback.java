/*
 * Callback base for HTTP requests that yields the raw response string; overriding the progress and
 * finish hooks is optional.
 */
package com.downloader.blueberry.http;

import org.json.JSONException;

/**
 * A general http callback
 */
public abstract class CustomHttpCallback {

    public void onProgress(float progress) {

    }

    public void onFinish() {

    }

    /**
     * Declares JSONException so implementations can parse the response without catching it
     * themselves.
     */
    public abstract void onSuccess(String response) throws JSONException;

    public abstract void onFail(Exception error);
}
