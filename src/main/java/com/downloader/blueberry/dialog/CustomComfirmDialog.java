/*
 * Builds and shows an OK/Cancel confirmation and returns it. Cancel gets a null listener, so it
 * only closes the dialog; both buttons close it.
 */
package com.downloader.blueberry.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.downloader.blueberry.R;

/**
 * Asks the user to confirm an action; the listener runs only on "OK".
 */
public class CustomComfirmDialog {

    public static AlertDialog show(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
