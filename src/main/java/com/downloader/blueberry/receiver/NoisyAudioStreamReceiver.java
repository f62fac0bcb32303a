/*
 * Any broadcast this receiver gets sends the play/pause toggle to PlayService, which registers it
 * for the becoming-noisy action only while playing, so the toggle pauses.
 */
package com.downloader.blueberry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.downloader.blueberry.service.PlayService;

/**
 * 当耳机拔出时，暂停音乐播放
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayService.startCommand(context, "com.zyl.music.ACTION_MEDIA_PLAY_PAUSE");
    }
}
