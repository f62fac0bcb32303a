/*
 * Shows the downloads screen. It sets the title and the status bar color, reads an optional
 * "download_tab" flag from the launch extras, and puts a MyDownloadFragment into the local_music
 * container. A LocalMusicFragment is also built with that flag as an argument.
 */
package com.downloader.blueberry.aactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.ffragment.LocalMusicFragment;
import com.downloader.blueberry.ffragment.MyDownloadFragment;
import com.downloader.blueberry.service.OnPlayerEventListener;
import com.downloader.blueberry.utils.StatusBarUtil;
import com.downloader.blueberry.utils.binding.Bind;

import java.util.Random;

public class LocalMusicOkActivity extends BaseMusicActivity implements OnPlayerEventListener {

    @Bind(R.id.ib_toolbar_right)
    private View ivSearch;

    @Bind(R.id.ib_toolbar_left)
    private ImageView ivBack;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Random random = new Random();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);

        setMiddleTitle(getResources().getString(R.string.my_down));

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.downloader_colorPrimary));

        // With no extras at all, the flag defaults to true.
        boolean isDownloadTab = true;
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // If extras exist but lack the key, getBoolean returns false, so the flag becomes
            // false rather than keeping the true default.
            isDownloadTab = bun.getBoolean("download_tab");
        }
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("download_tab", isDownloadTab);
        localMusicFragment.setArguments(bundle);

        MyDownloadFragment myDownloadFragment = new MyDownloadFragment();


        fragmentManager = getSupportFragmentManager();

        transaction = fragmentManager.beginTransaction();
        // Only MyDownloadFragment is placed into the container; it replaces the one restored
        // after a recreation.
        transaction.replace(R.id.local_music, myDownloadFragment);
        transaction.commit();
    }

}
