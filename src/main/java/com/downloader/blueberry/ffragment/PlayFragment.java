package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.BaseMusicActivity;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.BitmapUtils;
import com.downloader.blueberry.utils.Preferences;

import java.util.Locale;

/**
 * The playing screen: song, cover, seek bar with times, previous / play-pause / next and the play
 * mode. BaseMusicActivity shows it over its content and passes the service's events on to it.
 */
public class PlayFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvArtist;
    private ImageView ivCover;
    private TextView tvCurrentTime;
    private SeekBar sbProgress;
    private TextView tvTotalTime;
    private ImageView ivMode;
    private ImageView ivPrev;
    private ImageView ivPlay;
    private ImageView ivNext;

    /**
     * While the user drags the seek bar, progress ticks do not move it.
     */
    private boolean isDraggingProgress = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        ivBack = view.findViewById(R.id.iv_play_back);
        tvTitle = view.findViewById(R.id.tv_play_title);
        tvArtist = view.findViewById(R.id.tv_play_artist);
        ivCover = view.findViewById(R.id.iv_play_cover);
        tvCurrentTime = view.findViewById(R.id.tv_play_current_time);
        sbProgress = view.findViewById(R.id.sb_play_progress);
        tvTotalTime = view.findViewById(R.id.tv_play_total_time);
        ivMode = view.findViewById(R.id.iv_play_mode);
        ivPrev = view.findViewById(R.id.iv_play_prev);
        ivPlay = view.findViewById(R.id.iv_play_play);
        ivNext = view.findViewById(R.id.iv_play_next);

        ivBack.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        sbProgress.setOnSeekBarChangeListener(this);

        showPlayMode();
        onChange(getPlayService().getPlayingMusic());
        return view;
    }

    private PlayService getPlayService() {
        return AppCache.getPlayService();
    }

    public void onChange(Music music) {
        if (music == null) {
            return;
        }
        tvTitle.setText(music.getTitle());
        tvArtist.setText(music.getArtist());
        BitmapUtils.displayImage(ivCover, music.getCoverPath());
        sbProgress.setMax((int) music.getDuration());
        sbProgress.setSecondaryProgress(0);
        sbProgress.setProgress(getPlayService().getCurrentProgress());
        tvCurrentTime.setText(formatTime(getPlayService().getCurrentProgress()));
        tvTotalTime.setText(formatTime(music.getDuration()));
        ivPlay.setImageResource(getPlayService().isPlaying()
                ? R.drawable.ic_play_bar_pause : R.drawable.ic_play_bar_play);
    }

    public void onPlayerResume() {
        ivPlay.setImageResource(R.drawable.ic_play_bar_pause);
    }

    public void onPlayerPause() {
        ivPlay.setImageResource(R.drawable.ic_play_bar_play);
    }

    /**
     * Ticks arrive only while playing, so the button shows pause.
     */
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            sbProgress.setProgress(progress);
            tvCurrentTime.setText(formatTime(progress));
        }
        ivPlay.setImageResource(R.drawable.ic_play_bar_pause);
    }

    public void onBufferingUpdate(int percent) {
        sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            default:
                mode = PlayModeEnum.LOOP;
                break;
        }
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
            default:
                ivMode.setImageResource(R.drawable.ic_play_mode_loop);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            tvCurrentTime.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDraggingProgress = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDraggingProgress = false;
        getPlayService().seekTo(seekBar.getProgress());
    }

    /**
     * Milliseconds as "mm:ss", e.g. 205000 gives "03:25".
     */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
