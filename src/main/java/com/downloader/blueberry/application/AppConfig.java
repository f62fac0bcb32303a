/*
 * App-wide static settings: the remote defaults in musicApp, the store link prefixes, the popup ad
 * unit choice and frequency, and the lock-screen switch. The non-final fields are read where they
 * are needed and can be reassigned at run time, so readers get the current value rather than a
 * fixed one.
 */
package com.downloader.blueberry.application;

import com.downloader.blueberry.integral.UserIntegral;
import com.downloader.blueberry.model.MusicApp;

/**
 * App-wide settings. The mutable fields are changed at run time by the tester settings screen.
 */
public class AppConfig {
    /**
     * Remote settings; a new MusicApp carries the defaults.
     */
    public static MusicApp musicApp = new MusicApp();

    /**
     * Store links; a package id follows each prefix.
     */
    public static final String googlePlayAppURL = "market://details?id=";
    /**
     * Web form of the store link; the package id is appended after it in the same way.
     */
    public static final String googlePlayWebURL = "https://play.google.com/store/apps/details?id=";

    public static final String ADMOB_POPUP_ID_OFFCIAL = "YOUR_ADMOB_POPUP_ID";
    public static final String ADMOB_POPUP_ID_TEST = "YOUR_ADMOB_TEST_POPUP_ID";
    /**
     * The popup ad unit in use: one of the two above.
     */
    public static String ADMOB_POPUP_ID = ADMOB_POPUP_ID_OFFCIAL;
    /**
     * Popup ad frequency; same default as MusicApp's numberAdPopup.
     */
    public static int AD_POPUP_NUM = 10;
    /**
     * "1" turns the lock-screen handling of LockScreenService on.
     */
    public static String OPENED_LOCKSCREEN = "0";

    /**
     * Loads the user's privileges from preferences into UserIntegral.
     */
    public static void synchronousIntegral() {
        // Delegates to the UserIntegral singleton.
        UserIntegral.getInstance().synchronousIntegral();
    }
}
