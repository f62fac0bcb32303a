// Stand-in for the in-app billing service: nothing is ever paid for and no activity result is
// handled.
package com.downloader.blueberry.play;

import android.content.Intent;

/**
 * In-app billing entry point.
 */
public class DingDongPlay {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static DingDongPlay sInstance;

    /**
     * One helper for each DingDongPlay, handed out by getIabHelper.
     */
    private IabHelper mIabHelper = new IabHelper();

    public static DingDongPlay getInstance() {
        if (sInstance == null) {
            sInstance = new DingDongPlay();
        }
        return sInstance;
    }

    public IabHelper getIabHelper() {
        return mIabHelper;
    }

    public static class IabHelper {
        /**
         * Returns false: the result belongs to no purchase flow.
         */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Returns the same false for every request code, result code and intent, null data
            // included.
            return false;
        }
    }
}
