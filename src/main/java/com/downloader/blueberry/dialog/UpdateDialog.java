/*
 * A DialogFragment that asks whether to install a newer version. newInstance stores the force flag
 * and the description in the arguments, and onCreateDialog reads them to set cancelability and the
 * message. Because they live in the arguments, a fragment the system re-creates builds the same
 * dialog. The buttons forward to the DismissCallback, which decides what happens next.
 */
package com.downloader.blueberry.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.downloader.blueberry.R;

/**
 * Offers a newer version: "update" calls nextDialog, "cancel" calls dismissDialog. A forced
 * update cannot be cancelled with Back or an outside touch.
 */
public class UpdateDialog extends DialogFragment {

    private static final String KEY_FORCE = "is_force";
    private static final String KEY_DESC = "version_desc";

    private DismissCallback mDismissCallback;

    public static UpdateDialog newInstance(boolean isForce, String versionDesc) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FORCE, isForce);
        args.putString(KEY_DESC, versionDesc);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * May be set after show(): the buttons read it when tapped.
     */
    public void setDismissCallback(DismissCallback callback) {
        mDismissCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On a DialogFragment, setCancelable covers both Back and outside touches. For a forced
        // update this leaves only the two buttons, which close the dialog as AlertDialog buttons
        // always do.
        setCancelable(!getArguments().getBoolean(KEY_FORCE));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_dialog_title)
                .setMessage(getArguments().getString(KEY_DESC))
                .setPositiveButton(R.string.home_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, a tap only closes the dialog.
                        if (mDismissCallback != null) {
                            mDismissCallback.nextDialog();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDismissCallback != null) {
                            mDismissCallback.dismissDialog();
                        }
                    }
                })
                .create();
    }

    public interface DismissCallback {
        void dismissDialog();

        void nextDialog();
    }
}
