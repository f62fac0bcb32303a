/*
 * Loads an image URL into an ImageView through Glide, using the application-wide context. The
 * bundled default cover shows while loading and when the load fails.
 */
package com.downloader.blueberry.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.blueberry.R;
import com.downloader.blueberry.application.MusicApplication;

public class BitmapUtils {
    public static void displayImage(ImageView ivImage, String url) {
        if (url == null) {
            url = "";
        }

        Glide.with(MusicApplication.CONTEXT).load(url).apply(
                new RequestOptions()
                        .placeholder(R.drawable.default_cover)
                        .error(R.drawable.default_cover))
                .into(ivImage);
    }
}
