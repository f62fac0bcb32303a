/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves.
 * Written from the app's calls only: get()/post() builders handed to okhttp3, with the results
 * delivered to a Callback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point: {@code OkHttpUtils.get()} or {@code post()}, then {@code url}, {@code addParams},
 * {@code addHeader}, {@code build()} and {@code execute(Callback)}. All requests share one client,
 * which follows the JVM's proxy settings through the default ProxySelector.
 */
public class OkHttpUtils {

    private static OkHttpClient sClient;

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * A GET request: the params go into the query string.
     */
    public static Builder get() {
        return new Builder(false);
    }

    /**
     * A POST request: the params are sent as a form.
     */
    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {

        private final boolean mPost;
        private String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        Builder(boolean post) {
            mPost = post;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * A null value is sent empty.
         */
        public Builder addParams(String key, String value) {
            mParams.put(key, value == null ? "" : value);
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    public static class RequestCall {

        private final Builder mBuilder;

        RequestCall(Builder builder) {
            mBuilder = builder;
        }

        private Request buildRequest() {
            Request.Builder request = new Request.Builder();
            if (mBuilder.mPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : mBuilder.mParams.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                request.url(mBuilder.mUrl).post(form.build());
            } else {
                HttpUrl.Builder url = HttpUrl.get(mBuilder.mUrl).newBuilder();
                for (Map.Entry<String, String> param : mBuilder.mParams.entrySet()) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
                request.url(url.build());
            }
            for (Map.Entry<String, String> header : mBuilder.mHeaders.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            return request.build();
        }

        /**
         * Runs the request off the main thread. parseNetworkResponse runs on the worker thread;
         * onResponse or onError, then onAfter, are posted to the main thread. A non-2xx answer is
         * an error.
         */
        public <T> void execute(final Callback<T> callback) {
            // Every callback sees id 0 because this builder has no id() call. The library passes
            // the id set on its builder, which is 0 by default.
            final int id = 0;
            final Handler handler = new Handler(Looper.getMainLooper());
            final Call call;
            try {
                call = getClient().newCall(buildRequest());
            } catch (final Exception e) {
                // A missing or malformed url
                sendError(handler, callback, null, e, id);
                return;
            }
            call.enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(handler, callback, call, e, id);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final T result = callback.parseNetworkResponse(response, id);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    } catch (Exception e) {
                        sendError(handler, callback, call, e, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void sendError(Handler handler, final Callback<?> callback, final Call call,
                                      final Exception e, final int id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                }
            });
        }
    }
}
