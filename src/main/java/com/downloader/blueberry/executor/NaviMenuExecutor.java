/*
 * Handles the drawer menu. The downloads item opens LocalMusicOkActivity, the timer item shows a
 * list of choices, and the score item opens the store page for this app's package. A timer choice
 * is turned into milliseconds for PlayService.startQuitTimer, and a toast confirms it.
 */
package com.downloader.blueberry.executor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.LocalMusicOkActivity;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.utils.AppStore;
import com.downloader.blueberry.utils.ToastUtils;

/**
 * Actions of the drawer menu: the downloads screen, the quit timer and rating the app.
 */
public class NaviMenuExecutor {

    /**
     * Quit timer choices in minutes, in the order of R.array.timer_text; 0 turns the timer off.
     */
    private static final int[] TIMER_MINUTES = {0, 10, 20, 30, 60, 90};

    /**
     * @return true when the item is one of the drawer's actions
     */
    public static boolean onNavigationItemSelected(MenuItem item, Activity activity) {
        switch (item.getItemId()) {
            case R.id.action_download:
                activity.startActivity(new Intent(activity, LocalMusicOkActivity.class));
                return true;
            case R.id.action_timer:
                timerDialog(activity);
                return true;
            case R.id.action_score:
                AppStore.toGooglePlay(activity, activity.getPackageName());
                return true;
        }
        // Other ids return false, so the caller can handle them itself.
        return false;
    }

    private static void timerDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.timer_dialog_title)
                .setItems(R.array.timer_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, so TIMER_MINUTES must have as many
                        // entries as R.array.timer_text; for example, which 3 gives 30 minutes.
                        startTimer(activity, TIMER_MINUTES[which]);
                    }
                })
                .show();
    }

    private static void startTimer(Activity activity, int minute) {
        // Example: 30 minutes gives 30 × 60 × 1000 = 1,800,000 ms. The long literals keep the
        // product in long arithmetic, and 0 passes 0.
        AppCache.getPlayService().startQuitTimer(minute * 60L * 1000L);
        if (minute > 0) {
            ToastUtils.show(activity.getString(R.string.timer_set, minute));
        } else {
            ToastUtils.show(R.string.timer_cancel);
        }
    }
}
