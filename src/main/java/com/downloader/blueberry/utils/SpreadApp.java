/*
 * A dialog promoting another app. Its body is HTML from AppConfig.musicApp's spread settings,
 * shown in a WebView, and its download button opens that app's store listing through AppStore.
 * onCreate sets the layout before calling initView, because initView looks up the views by id.
 * When the settings mark the promotion as forced, the cancel button is hidden and the download
 * button fills the row.
 */
package com.downloader.blueberry.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppConfig;

public class SpreadApp extends Dialog {
    private Context mContext;

    public SpreadApp(Context context) {
        super(context, R.style.AlertDialogCustom);
        this.mContext = context;

    }



    public void initView() {

        Button cancel = findViewById(R.id.cancel);
        Button toDownload = findViewById(R.id.downloadButton);
        WebView webView = findViewById(R.id.webView);


        TextView titleTextView = findViewById(R.id.title);


        titleTextView.setText(mContext.getString(R.string.spreadapp_title));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // TEXT_AUTOSIZING exists from KitKat (API 19) onward; older versions keep SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        }

        webView.getSettings().setLoadWithOverviewMode(true);
        // The HTML string is rendered directly, with no base URL, and about:blank is recorded as
        // the history URL.
        webView.loadDataWithBaseURL(null, AppConfig.musicApp.getMusicWebSpreadID().getWebHtml(), "text/html", "UTF-8", "about:blank");

        cancel.setText(mContext.getString(R.string.spreadapp_cancel));
        toDownload.setText(mContext.getString(R.string.spreadapp_download));


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SpreadApp.this.dismiss();
            }
        });


        toDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping download does not dismiss the dialog, so it stays open after the store
                // opens.
                AppStore.toGooglePlay(mContext, AppConfig.musicApp.getMusicWebSpreadID().getAppSpreadID());
            }
        });


        if (AppConfig.musicApp.getMusicWebSpreadID().isForce()) {
            cancel.setVisibility(View.GONE);
            // The height of 105 is in raw pixels, not dp. The button spans the full width and is
            // centred in its RelativeLayout parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 105);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            toDownload.setLayoutParams(params);
        }

    }

    /**
     * Sets the opacity of the whole activity window, e.g. 0.5 for half transparent.
     */
    public static void backgroundAlpha(float bgAlpha, Activity mContext) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mContext.getWindow().setAttributes(lp);
    }

    public static void spreadAppShow(Activity mContext, View layout) {
        // Does nothing when the activity is finishing.
        if (!mContext.isFinishing()) {
            backgroundAlpha(0.5f, mContext);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dowload_popwindow);
        // Disables both back-button and outside-touch dismissal, so only the cancel button, when
        // visible, closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }



}
