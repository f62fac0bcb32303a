package com.downloader.blueberry.http;

/**
 * A general http callback
 *
 * @param <T> type of the result passed to onSuccess
 */
public abstract class HttpCallback<T> {

    /**
     * Does nothing unless overridden, so subclasses handle progress and finish only if needed.
     */
    public void onProgress(float progress) {

    }

    public void onFinish() {

    }

    public abstract void onSuccess(T data);

    public abstract void onFail(Exception error);
}
