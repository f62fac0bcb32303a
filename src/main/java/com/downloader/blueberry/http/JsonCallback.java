package com.downloader.blueberry.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Subclasses get the response body parsed by Gson into the class given to the constructor.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    private Class<T> mClass;
    private Gson mGson;

    public JsonCallback(Class<T> clazz)
    {
        mClass = clazz;
        mGson = new Gson();
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        T t = null;
        try {
            t = mGson.fromJson(response.body().string(), mClass);
        } catch (Exception e) {
            // An unreadable body, or one that does not fit the class, is an error, not a null result.
            e.printStackTrace();
            throw new IOException(e);
        }
        return t;
    }
}
