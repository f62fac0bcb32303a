/*
 * Reads the app's own version code from the package manager.
 */
package com.downloader.blueberry.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {

    /**
     * The installed version code; 0 when it cannot be read.
     */
    public static int getVerisionCode(Context context) {
        try {
            // Flags 0 asks for no extra package data, only the basic PackageInfo that holds
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
