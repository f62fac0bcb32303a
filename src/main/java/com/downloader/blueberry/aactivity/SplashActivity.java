/*
 * Launcher screen that starts the play and lock-screen services, then polls on a background thread
 * every 50 ms until the play service has registered itself in AppCache. Once it has, the main
 * thread reloads the service's song list, opens DownloadActivity and finishes. onDestroy clears
 * isWaiting, which ends the poll, and removes any posted open step, so a closed splash never opens
 * the next screen.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.os.Bundle;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.service.LockScreenService;
import com.downloader.blueberry.service.PlayService;

/**
 * Launcher screen: starts the play and lock-screen services, waits until the play service is up,
 * restores its last play list, then opens the home screen.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Milliseconds between checks for the play service.
     */
    private static final long CHECK_INTERVAL = 50L;

    /**
     * Cleared when the screen is destroyed, which ends the wait.
     */
    private volatile boolean isWaiting = true;

    private Runnable mOpenHomeRunnable = new Runnable() {
        @Override
        public void run() {
            // The thread can post just after onDestroy has removed the callbacks, so the flag is
            // checked again here.
            if (!isWaiting) {
                return;
            }
            // This point is reached only after the loop has seen the service, so it is non-null
            // here.
            AppCache.getPlayService().updateMusicList();
            startActivity(new Intent(SplashActivity.this, DownloadActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startService(new Intent(this, PlayService.class));
        startService(new Intent(this, LockScreenService.class));
        // PlayService.onCreate publishes itself in AppCache. The wait runs on its own thread, so it
        // ends on whatever runs the service's creation, then hands over to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isWaiting && AppCache.getPlayService() == null) {
                        Thread.sleep(CHECK_INTERVAL);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without opening the home screen.
                    return;
                }
                mHandler.post(mOpenHomeRunnable);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        isWaiting = false;
        mHandler.removeCallbacks(mOpenHomeRunnable);
        super.onDestroy();
    }
}
