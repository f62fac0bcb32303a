/*
 * Plays songs with one MediaPlayer and keeps the song list, the current index and a state field
 * (idle, preparing, playing, pause). Public play(int) wraps the index, resolves online songs
 * asynchronously, and hands a Music to the private play(Music), which builds a fresh player and
 * prepares it; onPrepared notifies listeners and calls start(). start() takes audio focus,
 * registers the noisy receiver and posts progress ticks every 100 ms, and pause() undoes each of
 * these. Completion calls next(), which reads the play mode from Preferences. Receivers reach the
 * instance through startCommand intents or AppCache, and UI code through PlayBinder.
 */
package com.downloader.blueberry.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.downloader.blueberry.R;
import com.downloader.blueberry.advart.AdvartUtil;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.application.MusicApplication;
import com.downloader.blueberry.application.Notifier;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.executor.PlayListMusic;
import com.downloader.blueberry.listener.PrepareMusicListener;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.receiver.NoisyAudioStreamReceiver;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.MusicUtils;
import com.downloader.blueberry.utils.Preferences;
import com.downloader.blueberry.utils.SongListUtils;
import com.downloader.blueberry.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * 播放音乐的Service
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    public static final String KEY_NEWLY_PLAYED = "newlay_played";
    private static final String TAG = "Service";
    /**
     * Milliseconds between progress ticks, about ten onPublish calls a second while playing.
     */
    private static final long TIME_UPDATE = 100L;

    /**
     * Every notification loops over this list in insertion order; setListenerList swaps in the
     * caller's list itself.
     */
    private List<OnPlayerEventListener> mListenerList = new ArrayList<>();
    private AudioManager mAudioManager;
    private List<Music> mMusicList = new ArrayList<>();
    /**
     * Replaced by resetMediaPlayer for each song and set to null by stop().
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private Music mPlayingMusic;
    /**
     * Registered in start() and unregistered in pause() or onError, each gated on the playing
     * state, so the two calls stay paired.
     */
    private IntentFilter mNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private NoisyAudioStreamReceiver mNoisyReceiver = new NoisyAudioStreamReceiver();
    /**
     * Created with the service on the main thread, so progress ticks and the quit timer run on the
     * main looper.
     */
    private Handler mHandler = new Handler();
    //播放音乐的位置
    private int mPlayingPosition = 0;
    // 正在播放（play un pause）
    private static final int STATE_PLAYING = 2;
    // 准备中
    private static final int STATE_PREPARING = 1;
    // 停止播放
    private static final int STATE_IDLE = 0;
    // 暂停
    private static final int STATE_PAUSE = 3;

    /**
     * Moves idle to preparing in play(Music), preparing to playing in start(), playing to pause in
     * pause(), back to playing in resume(), and to idle on a player error.
     */
    private int playState = STATE_IDLE;
    /**
     * Milliseconds left on the quit timer, plus one extra second taken off by the first tick.
     */
    private long quitTimerRemain;

    /**
     * Set by LockScreenService while a call rings so hang-up resumes only music the call paused.
     */
    private boolean isCalled = false;

    /**
     * Last position read by a progress tick or set by seekTo; it keeps its value when the player
     * cannot report one.
     */
    private int mCurrentProgress = 0;//当前音乐的进度，毫秒

    /**
     * Songs skipped in a row by skip().
     */
    private int mSkipped = 0;

    /**
     * 准备事件， 准备完成后开始播放
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // A duration of 0 means it is unknown, so the prepared player's length is stored on
            // the song.
            if (mPlayingMusic.getDuration() == 0) {//如果大小为0，直接设置音频时长
                mPlayingMusic.setDuration(mp.getDuration());
            }
            // Listeners learn of the new song only here, after preparation, not when play is
            // called.
            for (OnPlayerEventListener listener : mListenerList) {
                listener.onChange(mPlayingMusic);
            }
            Notifier.showPlay(mPlayingMusic);
            start();
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            for (OnPlayerEventListener listener : mListenerList) {
                listener.onBufferingUpdate(percent);
            }
        }
    };

    /**
     * Reposts itself every TIME_UPDATE until pause, onError or onDestroy removes it.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = 0;
            try {
                progress = mPlayer.getCurrentPosition();
                mCurrentProgress = progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (OnPlayerEventListener listener : mListenerList) {
                // Progress is sent only while playing; if getCurrentPosition threw, 0 is sent.
                if (isPlaying()) {
                    listener.onPublish(progress);
                }
            }
            mHandler.postDelayed(this, TIME_UPDATE);
        }
    };

    private Runnable mQuitRunnable = new Runnable() {

        @Override
        public void run() {
            // With startQuitTimer(60000) the first run reports 60000 and the run one minute later
            // reaches 0 and stops playback.
            quitTimerRemain -= 1000L;
            if (quitTimerRemain > 0L) {
                for (OnPlayerEventListener listener : mListenerList) {
                    listener.onTimer(quitTimerRemain);
                }
                mHandler.postDelayed(this, 1000L);
            } else {
                AppCache.clearStack();
                stop();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: " + getClass().getSimpleName());
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setOnCompletionListener(this);
        Notifier.init(this);

        // Published in AppCache so receivers and LockScreenService can reach this instance without
        // binding.
        AppCache.setPlayService(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind, each returning this same service instance.
        return new PlayBinder();
    }

    /**
     * Explicit intent, so it reaches this service and creates it if needed; onStartCommand turns
     * the action into a call.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.zyl.music.ACTION_MEDIA_PLAY_PAUSE":
                    playPause();
                    break;
                case "com.zyl.music.ACTION_MEDIA_NEXT":
                    next();
                    break;
                case "com.zyl.music.ACTION_MEDIA_PREVIOUS":
                    prev();
                    break;
                default:
                    break;
            }
        }
        // Unknown or missing actions do nothing; not sticky, so a killed service is not recreated
        // for a pending command.
        return START_NOT_STICKY;
    }


    /**
     * 设置当前的音乐列表
     *
     * @param list list
     */
    public void setMusicList(List<Music> list) {
        // The caller's elements are copied into the service's own list, so later changes to the
        // caller's list are not seen.
        mMusicList.clear();
        mMusicList.addAll(list);
        AdvartUtil.getInstance(MusicApplication.getCurrentActivity().getClass().getSimpleName()).loadAD();
        // Saved as JSON for updateMusicList to read back.
        Preferences.setLastMusicList(GsonUtils.toJson(list));
    }

    /**
     * 更新音乐
     */
    public void updateMusicList() {
        try {
            final String jsonStr = Preferences.getLastMusicList();
            if (StringUtils.isNotBlank(jsonStr)) {
                // The saved list replaces the list object; only with nothing saved is the current
                // list filled by a scan.
                mMusicList = GsonUtils.fromJson(jsonStr, new TypeToken<List<Music>>() {
                });
            } else {
                MusicUtils.scanMusic(this, mMusicList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result leaves AppCache, the position and the current song as they were.
        if (!mMusicList.isEmpty()) {
            AppCache.getMusicList().clear();
            AppCache.getMusicList().addAll(mMusicList);
            updatePlayingPosition();
            // An already chosen song is kept; otherwise the remembered one, or the first song,
            // becomes current.
            mPlayingMusic = mPlayingMusic == null ? mMusicList.get(mPlayingPosition) : mPlayingMusic;
        }
    }


    /**
     * 歌曲播放完成回调
     *
     * @param mp mp
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion follows the play mode through next(): SINGLE replays the song and the other
        // modes move on.
        next();
    }


    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        mListenerList.add(listener);
    }

    /**
     * 播放音乐
     *
     * @param position 索引
     */
    public void play(int position) {
        if (mMusicList.isEmpty()) {
            return;
        }
        // Out-of-range positions wrap: with 5 songs, -1 plays index 4 and 5 plays index 0.
        if (position < 0) {
            position = mMusicList.size() - 1;

        } else if (position >= mMusicList.size()) {
            position = 0;

        }
        mPlayingPosition = position;
        Music music = mMusicList.get(mPlayingPosition);
        // Title and artist joined form the id that updatePlayingPosition matches on.
        Preferences.setLastPlayMusicId(music.getTitle() + music.getArtist());
        if (music.getType() == Music.Type.LOCAL) {
            play(music);
        } else if (music.getType() == Music.Type.ONLINE) {
            // 从网络上获取音乐Url
            new PlayListMusic(mMusicList.get(position), new PrepareMusicListener() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onSuccess(final Music music) {
                    // The toast is posted to the main looper so it shows whatever thread calls
                    // onSuccess.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            ToastUtils.show(getString(R.string.now_play, music.getTitle()));
                        }
                    });

                    play(music);
                }

                @Override
                public void onFail() {

                }
            }).execute();
        }
    }

    /**
     * 播放歌曲
     *
     * @param position index
     * @param playMode 播放模式
     */
    public void play(int position, PlayModeEnum playMode) {
        // Saved before playing because next() and prev() read the mode from Preferences.
        Preferences.savePlayMode(playMode.value());
        play(position);
    }

    /**
     * 播放歌曲
     *
     * @param data     音乐对象
     * @param playMode 播放模式
     */
    public void play(Music data, PlayModeEnum playMode) {
        Preferences.savePlayMode(playMode.value());
        play(data);
    }

    /**
     * 重置播放器
     */
    private void resetMediaPlayer() {
        // Each song gets a fresh player; prepared and buffering listeners are added later by
        // play(Music).
        mPlayer.release();
        mPlayer.setOnCompletionListener(null);
        mPlayer = null;
        mPlayer = new MediaPlayer();
        mPlayer.reset();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The song stops: what start() took is given back, and play loads it again.
                if (isPlaying()) {
                    mHandler.removeCallbacks(mPublishRunnable);
                    mAudioManager.abandonAudioFocus(PlayService.this);
                    unregisterReceiver(mNoisyReceiver);
                }
                // Returning true marks the error as handled, so MediaPlayer does not call
                // onCompletion and next() does not run.
                playState = STATE_IDLE;
                ToastUtils.show(R.string.unable_to_play);
                return true;
            }
        });
        mPlayer.setOnCompletionListener(this);
    }

    /**
     * An http(s) address counts as remote, which skips the local file existence check.
     */
    private boolean isWeb(final String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * 播放
     *
     * @param music data
     */
    private void play(final Music music) {
        // The song becomes current before any check, so a failed song still shows as current.
        mPlayingMusic = music;
        try {
            // The song enters the newly-played list before its path is checked.
            SongListUtils.addMusicToNewlyPlayList(music);
            // An empty path returns here, before playState changes, so the old state stays.
            if (music.getPath() == null || "".equals(music.getPath())) {
                ToastUtils.show(R.string.no_play_file);
                return;
            } else {
                // A missing local file moves on through skip(), which may start the next song at
                // once.
                if (!isWeb(music.getPath()) && !FileUtils.fileExits(music.getPath())) {
                    skip();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            ToastUtils.show("歌曲源文件不存在");
                        }
                    });
                } else {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    resetMediaPlayer();
                    try {
                        mPlayer.setDataSource(music.getPath());
                        // Preparation runs in the background; mPreparedListener then calls
                        // start().
                        mPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(R.string.unable_to_play);
                            }
                        });
                        skip();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(R.string.unable_to_play);
                            }
                        });
                        skip();
                    }
                }
            }

            Log.e("play.", "music.getPath()" + music.getPath());

            // By this point mPlayer may belong to a song started inside skip(); the listeners
            // attach to that player.
            playState = STATE_PREPARING;
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves on after a song that cannot be played. A run of such songs stops once as many were
     * tried as the list holds, so a list where none plays, or single repeat, does not loop.
     */
    private void skip() {
        // With 3 songs that all fail, the count reaches 1 and 2 and next() runs each time; at 3
        // the chain stops and the count goes back to 0.
        if (++mSkipped < mMusicList.size()) {
            next();
        }
        mSkipped = 0;
    }

    /**
     * 播放或暂停
     */
    public void playPause() {
        // Taps while a song is still preparing are ignored.
        if (isPreparing()) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            resume();
        } else {
            // From idle the current index plays again from its start.
            play(getPlayingPosition());
        }
    }

    /**
     * 开始播放
     */
    private boolean start() {
        mPlayer.start();
        // Focus, the noisy receiver and progress ticks are taken only if the player really
        // started, so pause() gives back only what was taken.
        if (mPlayer.isPlaying()) {
            playState = STATE_PLAYING;
            mHandler.post(mPublishRunnable);
            Notifier.showPlay(mPlayingMusic);
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            registerReceiver(mNoisyReceiver, mNoisyFilter);
        }
        // Defaults to true when the check throws IllegalArgumentException.
        boolean b = true;
        try {
            b = mPlayer.isPlaying();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only a playing song pauses; any other state does nothing, so callers can call this
        // freely.
        if (isPlaying()) {
            mPlayer.pause();
            playState = STATE_PAUSE;
            mHandler.removeCallbacks(mPublishRunnable);
            Notifier.showPause(mPlayingMusic);
            mAudioManager.abandonAudioFocus(this);
            unregisterReceiver(mNoisyReceiver);

            for (OnPlayerEventListener listener : mListenerList) {
                listener.onPlayerPause();
            }
        }
    }

    /**
     * 恢复
     */
    public void resume() {
        // Listeners hear onPlayerResume only when start() reports the player running.
        if (isPausing()) {
            if (start()) {
                for (OnPlayerEventListener listener : mListenerList) {
                    listener.onPlayerResume();
                }
            }
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (mMusicList.isEmpty()) {
            return;
        }
        // The mode is read anew on each call, so a change takes effect on the next skip.
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case SHUFFLE:
                // Shuffle may pick the song already playing.
                mPlayingPosition = new Random().nextInt(mMusicList.size());
                play(mPlayingPosition);
                break;
            case SINGLE:
                play(mPlayingPosition);
                break;
            default:
                // Wrap-around is left to play(int): past the last song it returns to the first.
                play(mPlayingPosition + 1);
                break;
        }
    }

    /**
     * 上一首
     */
    public void prev() {
        if (mMusicList.isEmpty()) {
            return;
        }
        PlayModeEnum mode = PlayModeEnum.valueOf(Preferences.getPlayMode());
        switch (mode) {
            case SHUFFLE:
                mPlayingPosition = new Random().nextInt(mMusicList.size());
                play(mPlayingPosition);
                break;
            case SINGLE:
                play(mPlayingPosition);
                break;
            default:
                // From index 0 this asks for -1, which play(int) turns into the last song.
                play(mPlayingPosition - 1);
                break;
        }
    }

    /**
     * 从xx毫秒开始播放
     *
     * @param msec 毫秒
     */
    public void seekTo(int msec) {
        // The position is stored even when idle; the player seeks only when playing or paused.
        mCurrentProgress = msec;
        if (isPlaying() || isPausing()) {
            mPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : mListenerList) {
                listener.onPublish(msec);
            }
        }
    }

    /**
     * 播放器是否正在播放
     *
     * @return boolean
     */
    public boolean isPlaying() {
        // Reflects playState, not MediaPlayer, so it is false while preparing.
        return playState == STATE_PLAYING;
    }


    public boolean isPausing() {
        return playState == STATE_PAUSE;
    }

    /***
     * 播放器是否处于正在准备数据
     *
     * @return boolean
     */
    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    /**
     * 获取正在播放歌曲的序号
     *
     * @return int
     */
    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    /**
     * 获取正在播放的歌曲[本地|网络]
     *
     * @return Music
     */
    public Music getPlayingMusic() {
        return mPlayingMusic;
    }


    /**
     * 根据最后播放的歌曲歌名找到歌曲的位置
     */
    public void updatePlayingPosition() {
        // Without a match the position falls back to 0; duplicate ids resolve to the first match.
        int position = 0;
        String id = Preferences.getLastPlayMusicId();
        for (int i = 0; i < mMusicList.size(); i++) {
            Music music = mMusicList.get(i);
            if (id.equals(music.getTitle() + music.getArtist())) {
                position = i;
                break;
            }
        }
        mPlayingPosition = position;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * 退出定时器
     *
     * @param millis milliseconds
     */
    public void startQuitTimer(long millis) {

        // 先停止原来的定时器
        stopQuitTimer();

        // Zero or a negative value only cancels the timer and reports 0 to listeners.
        if (millis > 0) {
            // The extra second is taken off by the first run, which is posted at once, so
            // listeners first see the full duration.
            quitTimerRemain = millis + 1000L;
            mHandler.post(mQuitRunnable);
        } else {
            quitTimerRemain = 0L;
            for (OnPlayerEventListener listener : mListenerList) {
                listener.onTimer(quitTimerRemain);
            }
        }
    }

    /**
     * 取消退出定时器
     */
    private void stopQuitTimer() {
        mHandler.removeCallbacks(mQuitRunnable);
    }


    @Override
    public void onDestroy() {
        // Removed from AppCache first so receivers stop reaching a service being destroyed.
        AppCache.setPlayService(null);
        // Gives back what start() took, ends the progress ticks and the quit timer, and releases
        // the player (stop() may have released it already).
        pause();
        // A null token removes every callback and message, the quit timer included.
        mHandler.removeCallbacksAndMessages(null);
        // stop() leaves mPlayer null, so release runs only if it did not.
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy: " + getClass().getSimpleName());
        // Starts the service again; the empty action matches no case in onStartCommand.
        PlayService.startCommand(this, "");
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Pausing first returns focus and the noisy receiver while the player still exists.
        pause();

        stopQuitTimer();
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;

        Notifier.cancelAll();
        // Removed from AppCache before stopSelf so no caller reaches the stopped player.
        AppCache.setPlayService(null);
        stopSelf();
    }


    public List<OnPlayerEventListener> getListenerList() {
        return mListenerList;
    }

    public void setListenerList(List<OnPlayerEventListener> mListenerList) {
        // The given list object is kept, not copied.
        this.mListenerList = mListenerList;
    }

    public void removeListener(OnPlayerEventListener listener) {
        mListenerList.remove(listener);
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {

            return PlayService.this;
        }
    }

    /**
     * Milliseconds from the latest tick or seek; it stays as it was after stop.
     */
    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int mCurrentProgress) {
        this.mCurrentProgress = mCurrentProgress;
    }


    public boolean isCalled() {
        return isCalled;
    }

    /**
     * Only LockScreenService sets this, from call-state changes.
     */
    public void setCalled(boolean called) {
        isCalled = called;
    }
}
