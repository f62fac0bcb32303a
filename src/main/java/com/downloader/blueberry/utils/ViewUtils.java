/*
 * Switches a content, loading and fail trio so that exactly one is VISIBLE and the other two are
 * GONE.
 */
package com.downloader.blueberry.utils;

import android.view.View;

import com.downloader.blueberry.enums.LoadStateEnum;

public class ViewUtils {

    /**
     * Shows the one view that fits the state and hides the other two. LOAD_EMPTY shows the fail
     * view with whatever text the caller put in it.
     */
    public static void changeViewState(View content, View loading, View fail, LoadStateEnum state) {
        // A null state throws NullPointerException from the enum switch, and an enum constant not
        // listed here leaves all three visibilities as they were.
        switch (state) {
            case LOADING:
                content.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                fail.setVisibility(View.GONE);
                break;
            case LOAD_SUCCESS:
                content.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                fail.setVisibility(View.GONE);
                break;
            case LOAD_FAIL:
            case LOAD_EMPTY:
                content.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                fail.setVisibility(View.VISIBLE);
                break;
        }
    }
}
