/*
 * Shared base for the screens that show a play bar. It mirrors the play service's events into the
 * bar's title, artist, cover, play button and progress, and it forwards them to a PlayFragment
 * once that fragment's views exist. The service is read from AppCache on every call, so it is null
 * until it has been started; the click handlers and the state methods assume it is running. The
 * playing screen is added over android.R.id.content once and afterwards only shown or hidden, and
 * isPlayFragmentShow tracks which. Back hides it first, and onDestroy unregisters the screen from
 * the service.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.ffragment.PlayFragment;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.service.OnPlayerEventListener;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.BitmapUtils;
import com.downloader.blueberry.utils.binding.Bind;

/**
 * Base of the music screens: the play bar (include_play_bar) and the playing screen
 * (PlayFragment), both fed by the play service's events.
 */
public class BaseMusicActivity extends BaseActivity implements View.OnClickListener, OnPlayerEventListener {
    @Bind(R.id.fl_play_bar)
    private View flPlayBar;
    @Bind(R.id.iv_play_bar_cover)
    private ImageView ivPlayBarCover;
    @Bind(R.id.tv_play_bar_title)
    private TextView tvPlayBarTitle;
    @Bind(R.id.tv_play_bar_artist)
    private TextView tvPlayBarArtist;
    @Bind(R.id.iv_play_bar_play)
    private ImageView ivPlayBarPlay;
    @Bind(R.id.iv_play_bar_next)
    private ImageView ivPlayBarNext;
    @Bind(R.id.pb_play_bar)
    private ProgressBar mProgressBar;

    private PlayFragment mPlayFragment;
    /**
     * True while the playing screen is visible; once added, the fragment itself stays attached.
     */
    private boolean isPlayFragmentShow = false;

    /**
     * Screens that do not register themselves with the service in onCreate still hear it, so
     * their play bar follows the playing song.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The contains check keeps a screen that already registered in onCreate from being added
        // twice and so getting every event twice.
        if (getPlayService() != null && !getPlayService().getListenerList().contains(this)) {
            getPlayService().addOnPlayEventListener(this);
        }
    }

    public PlayService getPlayService() {
        return AppCache.getPlayService();
    }

    /**
     * Without a running play service, restarts the app from the launcher screen and finishes this
     * one.
     */
    protected boolean checkServiceAlive() {
        // Returns false after finishing the screen, so callers can stop their setup.
        if (getPlayService() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP removes any screens that sit above an existing launcher screen in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void setupView() {
        super.setupView();
        // Shows the song the service holds, e.g. the one restored at start.
        if (getPlayService() != null) {
            // getPlayingMusic may return null, and onPlay then leaves the bar as it was laid out.
            onPlay(getPlayService().getPlayingMusic());
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Layouts without include_play_bar leave every bar field null, so each bar update checks
        // flPlayBar first. The other bar views are assumed to be present whenever flPlayBar is.
        if (flPlayBar != null) {
            flPlayBar.setOnClickListener(this);
            ivPlayBarPlay.setOnClickListener(this);
            ivPlayBarNext.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses call super.onClick and then switch on their own ids, so any id not listed
        // here falls to the default case.
        switch (v.getId()) {
            case R.id.fl_play_bar:
                showPlayingFragment();
                break;
            case R.id.iv_play_bar_play:
                getPlayService().playPause();
                break;
            case R.id.iv_play_bar_next:
                getPlayService().next();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the song in the play bar.
     */
    public void onPlay(Music music) {
        if (music == null || flPlayBar == null) {
            return;
        }
        tvPlayBarTitle.setText(music.getTitle());
        tvPlayBarArtist.setText(music.getArtist());
        BitmapUtils.displayImage(ivPlayBarCover, music.getCoverPath());
        showPlayState();
        // The bar fills in proportion to progress over this max; for example, 107500 of a 215000
        // max fills half.
        mProgressBar.setMax((int) music.getDuration());
        mProgressBar.setProgress(getPlayService().getCurrentProgress());
    }

    /**
     * The play button shows pause while the service plays, else play.
     */
    private void showPlayState() {
        ivPlayBarPlay.setImageResource(getPlayService().isPlaying()
                ? R.drawable.ic_play_bar_pause : R.drawable.ic_play_bar_play);
    }

    @Override
    public void onChange(Music music) {
        onPlay(music);
        // Each event goes to the play bar first and then to the playing screen, even while that
        // screen is hidden.
        if (isPlayFragmentReady()) {
            mPlayFragment.onChange(music);
        }
    }

    @Override
    public void onPlayerResume() {
        if (flPlayBar != null) {
            ivPlayBarPlay.setImageResource(R.drawable.ic_play_bar_pause);
        }
        if (isPlayFragmentReady()) {
            mPlayFragment.onPlayerResume();
        }
    }

    @Override
    public void onPlayerPause() {
        if (flPlayBar != null) {
            ivPlayBarPlay.setImageResource(R.drawable.ic_play_bar_play);
        }
        if (isPlayFragmentReady()) {
            mPlayFragment.onPlayerPause();
        }
    }

    /**
     * Ticks also arrive on a seek while paused, so the button follows the service's state.
     */
    @Override
    public void onPublish(int progress) {
        if (flPlayBar != null) {
            mProgressBar.setProgress(progress);
            showPlayState();
        }
        if (isPlayFragmentReady()) {
            mPlayFragment.onPublish(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (isPlayFragmentReady()) {
            mPlayFragment.onBufferingUpdate(percent);
        }
    }

    /**
     * Empty, because the play bar shows neither the timer nor the song list.
     */
    @Override
    public void onTimer(long remain) {
    }

    @Override
    public void onMusicListUpdate() {
    }

    /**
     * The playing screen gets events once its views exist, also while hidden.
     */
    private boolean isPlayFragmentReady() {
        // getView is null until the fragment's view has been created after the first show, and
        // again after it is destroyed; events that arrive in those windows are dropped.
        return mPlayFragment != null && mPlayFragment.getView() != null;
    }

    public void showPlayingFragment() {
        if (isPlayFragmentShow) {
            return;
        }
        // State loss is allowed: this also runs from onNewIntent, where the state may be saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is created on the first show and added over the whole content area. Later
        // shows only unhide it, so its views and state are kept.
        if (mPlayFragment == null) {
            mPlayFragment = new PlayFragment();
            ft.add(android.R.id.content, mPlayFragment);
        } else {
            ft.show(mPlayFragment);
        }
        ft.commitAllowingStateLoss();
        // The flag is set right after the commit even though the transaction runs later, so a
        // second tap before it runs still returns early instead of adding a second fragment.
        isPlayFragmentShow = true;
    }

    public void hidePlayingFragment() {
        // The flag is true only after showPlayingFragment has run, so Back reaches this with
        // mPlayFragment already set.
        getSupportFragmentManager().beginTransaction().hide(mPlayFragment).commitAllowingStateLoss();
        isPlayFragmentShow = false;
    }

    public boolean isPlayFragmentShow() {
        return isPlayFragmentShow;
    }

    /**
     * Back first closes the playing screen.
     */
    @Override
    public void onBackPressed() {
        if (isPlayFragmentShow) {
            hidePlayingFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops hearing the service, whether this screen or onPostCreate registered it.
        if (getPlayService() != null) {
            // removeListener runs even when this screen never registered; onPostCreate registered
            // it only if the service was running at that time.
            getPlayService().removeListener(this);
        }
        super.onDestroy();
    }
}
