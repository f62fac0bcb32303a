/*
 * Keeps PlayService's single playback notification in step with play and pause. init must run
 * first. It stores the service and the notification manager in static fields that every other
 * method reads, and on Android O and later it registers the low-importance channel that the
 * builder posts to. showPlay posts the notification through startForeground, which keeps the
 * service in the foreground. showPause leaves the foreground state but keeps a notification,
 * posting a rebuilt one under the same id. Both build it the same way and differ only in icon and
 * ongoing flag.
 */
package com.downloader.blueberry.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.MusicActivity;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.service.PlayService;

/**
 * The notification of the playing song. While it plays the service runs in the foreground; a tap
 * opens MusicActivity on its playing screen.
 */
public class Notifier {
    /**
     * Every post uses this one id, so each call replaces the previous notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final String CHANNEL_ID = "play";
    /**
     * MusicActivity.parseIntent shows the playing screen when the intent has this extra.
     */
    private static final String EXTRA_NOTIFICATION = "com.zyl.music.notification";

    private static PlayService sPlayService;
    private static NotificationManager sNotificationManager;

    public static void init(PlayService playService) {
        sPlayService = playService;
        sNotificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; below that, the channel id given to the builder is
        // not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    playService.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW);
            sNotificationManager.createNotificationChannel(channel);
        }
    }

    public static void showPlay(Music music) {
        sPlayService.startForeground(NOTIFICATION_ID, buildNotification(sPlayService, music, true));
    }

    public static void showPause(Music music) {
        // false keeps the notification posted, and the notify below replaces it with a non-ongoing
        // one that the user can swipe away.
        sPlayService.stopForeground(false);
        sNotificationManager.notify(NOTIFICATION_ID, buildNotification(sPlayService, music, false));
    }

    public static void cancelAll() {
        sNotificationManager.cancelAll();
    }

    private static Notification buildNotification(Context context, Music music, boolean isPlaying) {
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION, true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every rebuild and
        // replaces its extras rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(music.getTitle())
                .setContentText(music.getArtist())
                .setSmallIcon(isPlaying ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentIntent(pendingIntent)
                .setOngoing(isPlaying)
                .build();
    }
}
