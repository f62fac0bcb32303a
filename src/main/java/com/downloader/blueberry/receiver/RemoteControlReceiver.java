/*
 * Turns media-button key events into PlayService commands: play and pause keys, including the
 * headset hook, toggle; next and previous skip; any other key is ignored.
 */
package com.downloader.blueberry.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.downloader.blueberry.service.PlayService;

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the release is acted on, so one press, which sends a down and an up event, gives
        // one command; an intent with no key event does nothing.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // These four keys share one toggle, so a dedicated pause key also resumes paused
                // music.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayService.startCommand(context, "com.zyl.music.ACTION_MEDIA_PLAY_PAUSE");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayService.startCommand(context, "com.zyl.music.ACTION_MEDIA_NEXT");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayService.startCommand(context, "com.zyl.music.ACTION_MEDIA_PREVIOUS");
                    break;
            }
        }
    }
}
