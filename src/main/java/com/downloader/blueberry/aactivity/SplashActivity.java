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
    private static final long CHECK_INTERVAL = 100L;

    private Runnable mCheckServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // PlayService.onCreate publishes itself in AppCache.
            PlayService playService = AppCache.getPlayService();
            if (playService == null) {
                mHandler.postDelayed(this, CHECK_INTERVAL);
                return;
            }
            playService.updateMusicList();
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
        mHandler.post(mCheckServiceRunnable);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCheckServiceRunnable);
        super.onDestroy();
    }
}
