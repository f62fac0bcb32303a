/*
 * Checks playback of three local songs through the UI and outside events. The UI covers the play
 * bar, the playing screen, its seek bar and the mode button; the events are media button
 * broadcasts, headphone unplugging, calls and the foreground notification. setUp writes three
 * 400-byte files, registers a 215000 ms duration for each and starts the list at Morning Light in
 * LOOP mode, which every test assumes. assertPlaying checks the service and the play bar title
 * together.
 */
package com.downloader.blueberry.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.DownloadActivity;
import com.downloader.blueberry.aactivity.MusicActivity;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Controlling playback of a list of local songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControlTest {
    private DownloadActivity home;
    private PlayService service;

    @Before
    public void setUp() throws Exception {
        Host.music();
        home = Host.launch();
        service = AppCache.getPlayService();
        List<Music> songs = new ArrayList<>();
        for (String name : new String[]{"Blue River - Morning Light", "Anna Stone - Paper Boats", "Leo Marsh - Night Train"}) {
            File file = new File(FileUtils.getMusicDir() + name + ".mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[400]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(215000, 0));
            Music music = new Music();
            music.setType(Music.Type.LOCAL);
            // Each name splits on " - " into artist, then title.
            music.setArtist(name.split(" - ")[0]);
            music.setTitle(name.split(" - ")[1]);
            music.setPath(file.getPath());
            songs.add(music);
        }
        service.setMusicList(songs);
        // Every test starts from Morning Light playing in LOOP mode.
        service.play(0, PlayModeEnum.LOOP);
        Host.idle();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void playBarAndPlayingScreenControlSongModeAndPosition() {
        assertPlaying("Morning Light");
        click(R.id.iv_play_bar_play);
        assertTrue(service.isPausing());
        click(R.id.iv_play_bar_play);
        assertPlaying("Morning Light");
        click(R.id.iv_play_bar_next);
        assertPlaying("Paper Boats");

        click(R.id.fl_play_bar);
        assertTrue(home.isPlayFragmentShow());
        assertEquals("Paper Boats", text(R.id.tv_play_title));
        click(R.id.iv_play_next);
        // From Paper Boats at position 1, two steps forward go to 2 and then wrap to 0 under LOOP.
        click(R.id.iv_play_next);
        assertPlaying("Morning Light");
        assertEquals("Morning Light", text(R.id.tv_play_title));
        // Previous from position 0 wraps to the last song, Night Train.
        click(R.id.iv_play_prev);
        assertPlaying("Night Train");
        assertEquals(R.drawable.ic_play_bar_pause, icon(R.id.iv_play_play));
        click(R.id.iv_play_play);
        assertTrue(service.isPausing());

        // a seek while paused moves the position and keeps the play icons
        SeekBar seekBar = home.findViewById(R.id.sb_play_progress);
        // The seek bar's maximum is the song's 215000 ms duration.
        assertEquals(215000, seekBar.getMax());
        seekBar.setProgress(62000);
        // Firing onStopTrackingTouch stands in for releasing the thumb at 62000 ms, which shows as
        // "01:02". The 500 ms idle gives the screen time to update.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("01:02", text(R.id.tv_play_current_time));
        assertEquals(R.drawable.ic_play_bar_play, icon(R.id.iv_play_play));
        assertEquals(R.drawable.ic_play_bar_play, icon(R.id.iv_play_bar_play));
        click(R.id.iv_play_play);
        assertPlaying("Night Train");
        // At least, not exactly, 62000 because playback has moved on since resuming.
        assertTrue(service.getCurrentProgress() >= 62000);

        // The mode button cycles LOOP, SHUFFLE, SINGLE and back to LOOP, and saves each mode in
        // Preferences.
        click(R.id.iv_play_mode);
        assertEquals(PlayModeEnum.SHUFFLE, PlayModeEnum.valueOf(Preferences.getPlayMode()));
        click(R.id.iv_play_mode);
        assertEquals(PlayModeEnum.SINGLE, PlayModeEnum.valueOf(Preferences.getPlayMode()));
        // In SINGLE mode the next button still stays on Night Train.
        click(R.id.iv_play_next);
        assertPlaying("Night Train");
        click(R.id.iv_play_mode);
        assertEquals(PlayModeEnum.LOOP, PlayModeEnum.valueOf(Preferences.getPlayMode()));
        click(R.id.iv_play_next);
        // Back in LOOP, next wraps from position 2 to 0.
        assertPlaying("Morning Light");
    }

    @Test
    public void mediaButtonsHeadphonesAndCallsPauseAndResume() {
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPausing());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPlaying("Morning Light");
        // PREVIOUS from position 0 wraps to Night Train, and NEXT then wraps back to Morning
        // Light.
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying("Night Train");
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying("Morning Light");

        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(service.isPausing());
        // A second unplug event while paused must leave playback paused, not toggle it.
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(service.isPausing());

        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertTrue(service.isPausing());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPlaying("Morning Light");
        // The telephony manager comes from LockScreenService's context, and call state changes set
        // on its shadow must reach the player.
        TelephonyManager phone = (TelephonyManager) Host.service(LockScreenService.class).get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        Host.idle();
        assertTrue(service.isPausing());
        // Returning to idle after ringing resumes playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Host.idle();
        assertPlaying("Morning Light");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        Host.idle();
        assertTrue(service.isPausing());
        // Unlike after ringing, idle after an answered call leaves playback paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Host.idle();
        assertTrue(service.isPausing());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // An outgoing call pauses again after playback resumed.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertTrue(service.isPausing());
    }

    @Test
    public void notificationOpensPlayingScreen() throws Exception {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning Light", notification.extras.getString(Notification.EXTRA_TITLE));
        // Sending the notification's content intent must open MusicActivity with the playing
        // screen already shown.
        notification.contentIntent.send();
        MusicActivity music = Host.next(MusicActivity.class);
        assertTrue(music.isPlayFragmentShow());
        assertEquals("Morning Light", ((TextView) music.findViewById(R.id.tv_play_title)).getText().toString());
    }

    private void assertPlaying(String title) {
        assertTrue(service.isPlaying());
        assertEquals(title, service.getPlayingMusic().getTitle());
        assertEquals(title, text(R.id.tv_play_bar_title));
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        Host.idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void key(int code) {
        // Both the DOWN and the UP event are broadcast, as a real button press sends them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
    }

    private void broadcast(Intent intent) {
        Host.app().sendBroadcast(intent);
        Host.idle();
        Host.idle();
    }
}
