/*
 * Checks for an active, connected network and runs a listener only when one is up.
 */
package com.downloader.blueberry.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.downloader.blueberry.R;
import com.downloader.blueberry.listener.CheckNetListener;

/**
 * Static helpers only; it holds no state.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // isConnected leaves out networks that are still connecting, so only a usable link counts.
        return info != null && info.isConnected();
    }

    /**
     * Goes on with listener.next() when wifi or mobile data is up; otherwise only says there is
     * no network.
     */
    public static void checkWifiAndMobile(Context context, CheckNetListener listener) {
        if (isNetworkAvailable(context)) {
            // next runs at once on the caller's thread; without a network it is never called, and
            // only a toast shows.
            listener.next();
        } else {
            ToastUtils.show(R.string.no_network);
        }
    }
}
