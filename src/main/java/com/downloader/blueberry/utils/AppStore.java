/*
 * Sends the user to an app's store listing. When the store package is installed, the listing opens
 * in the store app itself. Otherwise it opens as a web page in whatever app handles that URI.
 * isAvilible decides which path is taken by scanning every installed package.
 */
package com.downloader.blueberry.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.downloader.blueberry.application.AppConfig;

import java.util.List;

public class AppStore {
    public static String googlePlay = "com.android.vending";

    /**
     * appUrl is appended to one of two AppConfig prefixes. Both intents carry
     * FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity, can start them.
     */
    public static void toGooglePlay(Context context, String appUrl) {
        if (isAvilible(context, googlePlay)) {
            try {
                Uri uri = Uri.parse(AppConfig.googlePlayAppURL + appUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // Restricts resolution to the store package, so the URI does not go to a browser
                // or a chooser.
                it.setPackage(googlePlay);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse(AppConfig.googlePlayWebURL + appUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        if (!StrUtils.isEmpty(packageName)) {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept
                // their data. A blank name returns false without querying.
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }

    }


    /*
         * 检查手机上是否安装了指定的软件
         * @param context
         * @param packageName：应用包名
         */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Compares names ignoring case across the full installed list. A null packageName never
        // matches, because equalsIgnoreCase(null) is false.
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
}
