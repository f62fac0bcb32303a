/*
 * String helpers: the last segment of a dot-separated name, and a null-or-empty check.
 */
package com.downloader.blueberry.utils;

public class StrUtils {

    /**
     * The last dot-separated part of a package name: "com.example.app" gives "app".
     */
    public static String getApplicationId(String packageName) {
        // With no dot, lastIndexOf gives -1, so the whole string comes back.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
