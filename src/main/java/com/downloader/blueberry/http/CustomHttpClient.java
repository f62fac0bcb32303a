/*
 * Builds one GET request from a base URL plus parameter and header maps, runs it synchronously on
 * one shared OkHttpClient and reports the result through CustomHttpCallback. Either onSuccess
 * followed by onFinish runs, or onFail runs; onFinish is not called after a failure.
 */
package com.downloader.blueberry.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Plain GET requests with their own query parameters and headers. The call blocks, so callers run
 * it on their own thread; the callback runs on that thread too.
 */
public class CustomHttpClient {

    /**
     * One client for every call, so OkHttp's connection and thread pools are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Sends url with params in the query string and headers set. The body goes to onSuccess, then
     * onFinish follows. A failed request, an answer outside 2xx, or a JSONException thrown by
     * onSuccess goes to onFail instead.
     */
    public static void get(String url, Map<String, String> params, Map<String, String> headers, CustomHttpCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url; params and headers must
        // be non-null maps, though empty ones are fine.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter encodes keys and values, so callers pass them unencoded.
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value under the same name.
            requestBuilder.header(header.getKey(), header.getValue());
        }
        // try-with-resources closes the response and its body on every path, including when a
        // callback throws.
        try (Response response = CLIENT.newCall(requestBuilder.build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx code becomes an IOException so that it reaches onFail through the same
                // catch.
                throw new IOException("HTTP " + response.code());
            }
            callback.onSuccess(response.body().string());
            callback.onFinish();
        } catch (IOException | JSONException e) {
            callback.onFail(e);
        }
    }
}
