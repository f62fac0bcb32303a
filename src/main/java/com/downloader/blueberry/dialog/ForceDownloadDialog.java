/*
 * A dialog with its own layout whose texts and button actions can be set at any time. The setters
 * store values in fields, and applyTexts copies them into the views once onCreate has found them.
 * Calls made before show() only store their values, and onCreate applies them; later calls update
 * the views at once. The buttons only call the stored listeners; they do not close the dialog
 * themselves.
 */
package com.downloader.blueberry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.downloader.blueberry.R;

/**
 * The forced-update prompt: a title, a message and two buttons. Texts and listeners may be set
 * before show(); a touch outside does not close it.
 */
public class ForceDownloadDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnYes;
    private Button btnNo;

    private CharSequence titleStr;
    private String messageStr;
    private String yesStr;
    private String noStr;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public ForceDownloadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_force_download);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvMessage = findViewById(R.id.tv_dialog_message);
        btnYes = findViewById(R.id.btn_dialog_yes);
        btnNo = findViewById(R.id.btn_dialog_no);
        // Runs after all four views are found, so applyTexts no longer returns early and every
        // text stored so far reaches the views.
        applyTexts();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after show() still takes effect;
                // with none set, the tap does nothing.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Puts the stored texts into the views once they exist; a null text leaves the layout's own.
     */
    private void applyTexts() {
        // tvTitle stands for all four views: onCreate finds them together, so one null means none
        // exist yet.
        if (tvTitle == null) {
            return;
        }
        if (titleStr != null) {
            tvTitle.setText(titleStr);
        }
        if (messageStr != null) {
            tvMessage.setText(messageStr);
        }
        if (yesStr != null) {
            btnYes.setText(yesStr);
        }
        if (noStr != null) {
            btnNo.setText(noStr);
        }
    }

    /**
     * Sends the text to the layout's own title view, because the window title is turned off in
     * onCreate.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleStr = title;
        applyTexts();
    }

    public void setMessage(String message) {
        messageStr = message;
        applyTexts();
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
        applyTexts();
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
        applyTexts();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
