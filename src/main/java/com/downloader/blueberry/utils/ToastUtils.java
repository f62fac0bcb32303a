/*
 * Shows short toasts with the application context from any thread.
 */
package com.downloader.blueberry.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.downloader.blueberry.application.MusicApplication;

/**
 * Short toasts from any thread: off the main thread the toast is posted to it.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(MusicApplication.CONTEXT.getString(resId));
    }

    public static void show(final String text) {
        // myLooper is null on a thread without a looper, so such threads also take the posting
        // branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MusicApplication.CONTEXT, text, Toast.LENGTH_SHORT).show();
        } else {
            // A new main-looper Handler is made per call; the final text is captured by the
            // Runnable.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MusicApplication.CONTEXT, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
