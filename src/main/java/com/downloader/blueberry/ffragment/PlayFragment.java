/*
 * Keeps the playing screen in step with the play service and sends the user's taps and seeks back
 * to it. init fills the views from the saved play mode and the service's current song. After that,
 * the public on* methods repaint parts of the screen as events arrive: a new song, resume and
 * pause, progress ticks and buffering. The seek bar counts milliseconds, with the song's duration
 * as its max, so progress, time labels and seekTo all use one unit. The isDraggingProgress flag is
 * the only state shared between the seek bar callbacks and the tick handler.
 */
package com.downloader.blueberry.ffragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.BaseMusicActivity;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.BitmapUtils;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.binding.Bind;

import java.util.Locale;

/**
 * The playing screen: song, cover, seek bar with times, previous / play-pause / next and the play
 * mode. BaseMusicActivity shows it over its content and passes the service's events on to it.
 */
public class PlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    @Bind(R.id.iv_play_back)
    private ImageView ivBack;
    @Bind(R.id.tv_play_title)
    private TextView tvTitle;
    @Bind(R.id.tv_play_artist)
    private TextView tvArtist;
    @Bind(R.id.iv_play_cover)
    private ImageView ivCover;
    @Bind(R.id.tv_play_current_time)
    private TextView tvCurrentTime;
    @Bind(R.id.sb_play_progress)
    private SeekBar sbProgress;
    @Bind(R.id.tv_play_total_time)
    private TextView tvTotalTime;
    @Bind(R.id.iv_play_mode)
    private ImageView ivMode;
    @Bind(R.id.iv_play_prev)
    private ImageView ivPrev;
    @Bind(R.id.iv_play_play)
    private ImageView ivPlay;
    @Bind(R.id.iv_play_next)
    private ImageView ivNext;

    /**
     * While the user drags the seek bar, progress ticks do not move it.
     */
    private boolean isDraggingProgress = false;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_play;
    }

    @Override
    protected void init() {
        // The mode is drawn first, so its icon is right even when no song is playing and onChange
        // returns early.
        showPlayMode();
        // Reuses the song-change path, so the screen opens already showing the current song,
        // position and play state.
        onChange(getPlayService().getPlayingMusic());
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
    }

    /**
     * Redraws everything that depends on the song, and a null song leaves the views as they were.
     * Progress and current time are read from the service, not reset to 0, so reopening the screen
     * mid-song shows the real position.
     */
    public void onChange(Music music) {
        if (music == null) {
            return;
        }
        tvTitle.setText(music.getTitle());
        tvArtist.setText(music.getArtist());
        BitmapUtils.displayImage(ivCover, music.getCoverPath());
        // A max in milliseconds matches the tick values and seekTo; a duration of 0 gives a bar
        // that cannot move.
        sbProgress.setMax((int) music.getDuration());
        // Clears the buffered part left by the previous song until the first buffering update for
        // this one arrives.
        sbProgress.setSecondaryProgress(0);
        sbProgress.setProgress(getPlayService().getCurrentProgress());
        tvCurrentTime.setText(formatTime(getPlayService().getCurrentProgress()));
        tvTotalTime.setText(formatTime(music.getDuration()));
        // The play state is also read from the service, because the song can change while playing
        // or while paused.
        showPlayState();
    }

    /**
     * The play button shows pause while the service plays, else play.
     */
    private void showPlayState() {
        ivPlay.setImageResource(getPlayService().isPlaying()
                ? R.drawable.ic_play_bar_pause : R.drawable.ic_play_bar_play);
    }

    /**
     * Sets the icon from the event itself without asking the service.
     */
    public void onPlayerResume() {
        ivPlay.setImageResource(R.drawable.ic_play_bar_pause);
    }

    public void onPlayerPause() {
        ivPlay.setImageResource(R.drawable.ic_play_bar_play);
    }

    /**
     * Ticks also arrive on a seek while paused, so the button follows the service's state.
     */
    public void onPublish(int progress) {
        // Skips moving the bar while dragging, or it would jump back under the finger and the time
        // text would flicker between drag and play position.
        if (!isDraggingProgress) {
            sbProgress.setProgress(progress);
            tvCurrentTime.setText(formatTime(progress));
        }
        showPlayState();
    }

    public void onBufferingUpdate(int percent) {
        // Integer math on the bar's own max: with max 205000 and percent 40, 205000 * 40 / 100 =
        // 82000 ms is shown as buffered.
        sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in setListener reach here; any other id does nothing.
        switch (v.getId()) {
            // The cast needs the host to be a BaseMusicActivity; any other host throws
            // ClassCastException.
            case R.id.iv_play_back:
                ((BaseMusicActivity) getActivity()).hidePlayingFragment();
                break;
            case R.id.iv_play_mode:
                switchPlayMode();
                break;
            case R.id.iv_play_prev:
                getPlayService().prev();
                break;
            case R.id.iv_play_play:
                getPlayService().playPause();
                break;
            case R.id.iv_play_next:
                getPlayService().next();
                break;
            default:
                break;
        }
    }

    /**
     * LOOP, then SHUFFLE, then SINGLE, then LOOP again; the service reads the saved mode.
     */
    private void switchPlayMode() {
        // The saved preference is the only store of the mode; the fragment keeps no copy, so each
        // switch starts from what is saved.
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            // Anything other than LOOP or SHUFFLE goes to LOOP, so an unexpected saved value still
            // lands back in the cycle.
            default:
                mode = PlayModeEnum.LOOP;
                break;
        }
        // Saved before redrawing, because showPlayMode reads the mode back from preferences.
        Preferences.savePlayMode(mode.value());
        showPlayMode();
    }

    private void showPlayMode() {
        switch (PlayModeEnum.valueOf(Preferences.getPlayMode())) {
            case SHUFFLE:
                ivMode.setImageResource(R.drawable.ic_play_mode_shuffle);
                break;
            case SINGLE:
                ivMode.setImageResource(R.drawable.ic_play_mode_single);
                break;
            // LOOP and any unknown mode show the loop icon, matching the fallback in
            // switchPlayMode.
            default:
                ivMode.setImageResource(R.drawable.ic_play_mode_loop);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's moves update the text here; the setProgress calls in onPublish and
        // onChange set the time text themselves.
        if (fromUser) {
            tvCurrentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Freezes tick updates of the bar until the finger lifts.
        isDraggingProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared before seeking, so the first tick after the seek moves the bar
        // again.
        isDraggingProgress = false;
        // The service seeks once, on release, to the last dragged position in milliseconds, not on
        // every move.
        getPlayService().seekTo(seekBar.getProgress());
    }

    /**
     * Milliseconds as "mm:ss", e.g. 205000 gives "03:25".
     */
    private static String formatTime(long millis) {
        // Truncates to whole seconds and never wraps minutes into hours: 3725000 ms gives 3725 s,
        // shown as "62:05".
        long seconds = millis / 1000;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
