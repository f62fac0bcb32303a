/*
 * Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback), which no registry here
 * serves. Written from the app's calls only.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives one request's outcome. parseNetworkResponse runs on a worker thread; the other
 * methods run on the main thread, onAfter after either onResponse or onError.
 */
public abstract class Callback<T> {

    /**
     * Turns the (2xx) response into the result. A thrown exception is reported to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * The library's Callback also has onBefore, called on the main thread before the request; this
     * stub has none.
     */
    public void onAfter(int id) {
    }

    /**
     * @param progress the fraction received so far, 0..1
     * @param total    the body length, -1 when unknown
     */
    public void inProgress(float progress, long total, int id) {
    }
}
