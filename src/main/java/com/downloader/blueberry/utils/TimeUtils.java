/*
 * Converts "m:s" text to milliseconds. Text without a colon, or with unparsable parts, yields 0.
 */
package com.downloader.blueberry.utils;

public class TimeUtils {
    public static long timeToMillisecond(String timeStr) {
        long millisecond = 0;

        if (timeStr.indexOf(":") != -1) {
            String[] arr = timeStr.split(":");
            try {
                int m = Integer.parseInt(arr[0]);
                int s = Integer.parseInt(arr[1]);
                // Int arithmetic, e.g. "3:25" gives (180 + 25) x 1000 = 205000.
                millisecond = (m * 60 + s) * 1000;
            } catch (Exception e) {
                // unparsable time: keep 0
            }
        }
        return millisecond;
    }
}
