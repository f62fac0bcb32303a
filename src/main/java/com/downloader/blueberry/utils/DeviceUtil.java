/*
 * Groups device helpers: intents for cropping and the camera, screen and status-bar metrics,
 * dp/sp/px conversion, connectivity and orientation checks, and the app version name. Most methods
 * read the application-wide MusicApplication.CONTEXT instead of a passed context, so that field
 * must be set before they are called. The class keeps no state of its own.
 */
package com.downloader.blueberry.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.downloader.blueberry.application.MusicApplication;

import java.io.File;

public class DeviceUtil {
    /**
     * Launches the system crop activity on picUri. The result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void startPhotoZoom(Activity activity, Uri picUri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // 设置裁剪的宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 ratio keeps the crop square, matching the 180x180 output below.
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // Asks the crop activity to put the cropped bitmap in the result intent, rather than
        // writing it to a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no dimen by that name, so the method then
        // returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static int getActionBarHeight(Context context) {
        return 0;
    }

    public static void takePictureByCamera(Activity activity, Uri orgUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //将拍照结果保存至传入的Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, orgUri);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Fragment overload, so the result is delivered to the fragment's onActivityResult instead of
     * the activity's.
     */
    public static void takePictureByCamera(Fragment fragment, Uri orgUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //将拍照结果保存至传入的Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, orgUri);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static String getCacheDir() {
        // getExternalCacheDir returns null when external storage is unavailable. In that case the
        // internal cache directory is used.
        File diskCacheDir = MusicApplication.CONTEXT.getExternalCacheDir();
        if (diskCacheDir != null) {
            return diskCacheDir.getAbsolutePath();
        } else {
            return MusicApplication.CONTEXT.getCacheDir().getAbsolutePath();
        }

    }

    public static boolean isNetworkAvailable() {
        @SuppressLint("WrongConstant") ConnectivityManager manager = (ConnectivityManager) MusicApplication.CONTEXT.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which is reported as unavailable.
        return (info != null && info.isAvailable());
    }

    public static boolean isWifi() {
        @SuppressLint("WrongConstant") ConnectivityManager manager = (ConnectivityManager) MusicApplication.CONTEXT.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only Wi-Fi counts: mobile data, other transports and no network all return false.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static int getScreenHeight() {
        return MusicApplication.CONTEXT.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return MusicApplication.CONTEXT.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp() {
        DisplayMetrics dm = MusicApplication.CONTEXT.getResources().getDisplayMetrics();
        // The cast truncates, e.g. 1080 px at density 3.0 gives 360 dp, and so does 1081 px.
        return (int) (dm.widthPixels / dm.density);
    }


    public static boolean isPortrait() {
        return Configuration.ORIENTATION_PORTRAIT == MusicApplication.CONTEXT.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == MusicApplication.CONTEXT.getResources().getConfiguration().orientation;
    }

    public static int dpToPx(int dp) {
        float density = MusicApplication.CONTEXT.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative input, e.g. 10
        // dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }


    public static int dpToPx(double dp) {
        float density = MusicApplication.CONTEXT.getResources().getDisplayMetrics().density;
        // Same rounding as the int overload, but for fractional dp, e.g. 1.5 dp at density 3.0 is
        // 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5);
    }


    public static int pxTodp(int px) {
        float density = MusicApplication.CONTEXT.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp, e.g. 1080 px at density 2.75 is 392.7, and + 0.5 gives 393.
        return (int) (px / density + 0.5f);
    }

    public static int spTopx(float spValue) {
        // SP scaling follows the user's font-size setting. The cast truncates instead of rounding,
        // e.g. 16 sp at scaled density 3.0 gives 48 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, MusicApplication.CONTEXT.getResources().getDisplayMetrics());
    }


    /**
     * Logs size in px and in dp (rounded through pxTodp), plus density, under the tag "Test".
     */
    public static void printInfo() {
        DisplayMetrics dm = MusicApplication.CONTEXT.getResources().getDisplayMetrics();
        Log.i("Test", "widthPx:" + dm.widthPixels);
        Log.i("Test", "heightPx:" + dm.heightPixels);
        Log.i("Test", "widthDp:" + pxTodp(dm.widthPixels));
        Log.i("Test", "heightDp:" + pxTodp(dm.heightPixels));
        Log.i("Test", "desity:" + dm.density);
    }


    /**
     * 判断当前屏幕的方向
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        // Unlike isPortrait, this reads the passed context's configuration.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 获取大概的屏幕尺寸
     */
    @SuppressWarnings("static-access")
    public static double getScreenSize() {
        // 根据像素与density可以大概的算出手机屏幕的尺寸。
        int widthPix = MusicApplication.CONTEXT.getResources().getDisplayMetrics().widthPixels;
        int heightPix = MusicApplication.CONTEXT.getResources().getDisplayMetrics().heightPixels;
        float density = MusicApplication.CONTEXT.getResources().getDisplayMetrics().density;
        double diagonalPixel = Math.sqrt(Math.pow(widthPix, 2) + Math.pow(heightPix, 2));
        // DENSITY_DEFAULT is 160 dpi, so diagonal pixels divided by 160 x density approximates
        // inches. For example, 1080x1920 at density 3.0 gives a diagonal of about 2202.9 px, and
        // 2202.9 / 480 is about 4.59. It is only an estimate, because density is a bucketed value.
        return diagonalPixel / (DisplayMetrics.DENSITY_DEFAULT * density);
    }

    public static String getVersionName() {
        // The name stays empty when the package lookup fails.
        String version = "";
        try {
            PackageInfo packageInfo = MusicApplication.CONTEXT.getPackageManager().getPackageInfo(MusicApplication.CONTEXT.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
