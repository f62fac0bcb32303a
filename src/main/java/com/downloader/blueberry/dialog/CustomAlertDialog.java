/*
 * Builds and shows a titled list dialog in one call and returns it, so callers can dismiss it
 * later; tapping an item runs the listener and closes the dialog.
 */
package com.downloader.blueberry.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A titled list of choices, one per item of a string array.
 */
public class CustomAlertDialog {

    /**
     * The listener gets the index of the chosen item in the array.
     */
    public static AlertDialog show(Context context, String title, int itemsId, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(itemsId, listener)
                .show();
    }
}
