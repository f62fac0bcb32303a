package com.downloader.blueberry.service;

import com.downloader.blueberry.model.Music;

/**
 * Callbacks from PlayService; onPublish gets milliseconds every 100 ms while playing, and onTimer
 * gets the remaining quit time.
 */
public interface OnPlayerEventListener {
    /**
     * 当切换歌曲的时候回调
     */
    void onChange(Music music);

    /**
     * 继续播放的时候回调
     */
    void onPlayerResume();

    /**
     * 暂停播放的时候回调
     */
    void onPlayerPause();

    /**
     * 发布时间
     */
    void onPublish(int progress);

    /**
     * 转发缓冲百分比
     *
     * @param percent 缓冲百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 退出定时器剩余时间
     *
     * @param time time
     */
    void onTimer(long time);

    /**
     * 歌曲列表更新了
     */
    void onMusicListUpdate();
}
