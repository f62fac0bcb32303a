/*
 * Drives the running PlayService directly with lists of local songs whose files and shadow media
 * info song() creates. The checks cover play modes, skipping unplayable songs, recovery after a
 * stream error, releasing resources on destroy, the quit timer and restoring the saved position.
 * setUp takes the service from AppCache after the launch and registers a listener that logs song
 * changes and timer ticks into events, which the tests compare in order.
 */
package com.downloader.blueberry.service;

import android.media.MediaPlayer;
import android.os.Looper;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.DownloadActivity;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.enums.PlayModeEnum;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.receiver.NoisyAudioStreamReceiver;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.host.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    private DownloadActivity home;
    private PlayService svc;
    /**
     * Only song changes and timer ticks are logged, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit 4 builds a new test instance for each test, so these three files and their media info
     * are made again for every test.
     */
    private final Music a = song("A", 1), b = song("B", 1), c = song("C", 1);

    @Before
    public void setUp() {
        Host.music();
        home = Host.launch();
        svc = AppCache.getPlayService();
        svc.addOnPlayEventListener(new OnPlayerEventListener() {
            public void onChange(Music m) { events.add("change " + m.getTitle()); }
            public void onPlayerResume() { }
            public void onPlayerPause() { }
            public void onPublish(int progress) { }
            public void onBufferingUpdate(int percent) { }
            public void onTimer(long time) { events.add("timer " + time); }
            public void onMusicListUpdate() { }
        });
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** A local song; mode 1 is a playable file, 0 a missing one, 2 a file the player rejects. */
    private static Music song(String title, int mode) {
        Music m = new Music();
        m.setType(Music.Type.LOCAL);
        m.setTitle(title);
        m.setArtist("Tester");
        m.setPath(FileUtils.getMusicDir() + FileUtils.getMp3FileName("Tester", title));
        // Mode 0 writes no file and registers nothing, so the path does not exist.
        if (mode > 0) {
            try (FileOutputStream out = new FileOutputStream(m.getPath())) {
                // One byte is enough because the file only has to exist; what playback does is set
                // by the media info registered below.
                out.write(1);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            DataSource source = DataSource.toDataSource(m.getPath());
            if (mode == 1) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
            } else {
                // Mode 2 registers an IOException, which the shadow player throws when this path
                // is set as its data source.
                ShadowMediaPlayer.addException(source, new IOException("bad file"));
            }
        }
        return m;
    }

    private void assertPlaying(Music m, int position) { // after the player has prepared
        // Idling lets the player finish preparing before its state is read.
        Host.idle();
        assertEquals(m, svc.getPlayingMusic());
        assertEquals(position, svc.getPlayingPosition());
        assertTrue(svc.isPlaying());
    }

    @Test
    public void shuffleStaysInRangeAndSingleRepeatsOnCompletion() {
        svc.setMusicList(Arrays.asList(a, b, c));
        svc.play(0, PlayModeEnum.SHUFFLE);
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            // Thirty shuffled steps must each land on 0, 1 or 2 and play that entry. At least two
            // distinct positions prove the choice is not fixed.
            svc.next();
            Host.idle();
            int p = svc.getPlayingPosition();
            assertTrue(p >= 0 && p < 3);
            assertEquals(Arrays.asList(a, b, c).get(p), svc.getPlayingMusic());
            picked.add(p);
        }
        assertTrue(picked.size() > 1);

        svc.play(1, PlayModeEnum.SINGLE);
        assertPlaying(b, 1);
        events.clear();
        // 1500 ms passes the 1000 ms song length, so completion fires. In SINGLE mode it replays b
        // at position 1 and reports exactly one change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the 1 s song ends
        assertPlaying(b, 1);
        assertEquals(Arrays.asList("change B"), events);
    }

    @Test
    public void unplayableSongsMoveOnAndAnEmptyPathStops() {
        svc.setMusicList(Arrays.asList(a, song("Gone", 0), c));
        // The missing file at position 1 is skipped forward in LOOP mode to c at position 2, and
        // the missing-file toast is shown.
        svc.play(1, PlayModeEnum.LOOP);
        assertPlaying(c, 2);
        assertTrue(ShadowToast.showedToast("歌曲源文件不存在"));

        svc.setMusicList(Arrays.asList(a, song("Broken", 2), b));
        // play(1) passes no mode here. The player rejects the file at 1, so playback moves on to b
        // at 2 and unable_to_play is shown.
        svc.play(1);
        assertPlaying(b, 2);
        assertTrue(ShadowToast.showedToast(home.getString(R.string.unable_to_play)));

        Music empty = song("Empty", 0);
        empty.setPath("");
        svc.setMusicList(Arrays.asList(a, empty, c));
        // An empty path is not skipped: the song stays current at position 1 and no_play_file is
        // the latest toast.
        svc.play(1);
        Host.idle();
        assertEquals(empty, svc.getPlayingMusic());
        assertEquals(1, svc.getPlayingPosition());
        assertEquals(home.getString(R.string.no_play_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songsThatNeverPlayEndTheSkippingAndAFailingStreamCanBeStartedAgain() {
        svc.setMusicList(Arrays.asList(a, song("Gone", 0), c));
        svc.play(1, PlayModeEnum.SINGLE);
        svc.setMusicList(Arrays.asList(song("Gone", 0), song("Broken", 2)));
        // Every song in this list fails, so the skipping must end with nothing playing instead of
        // cycling through the list forever.
        svc.play(0, PlayModeEnum.LOOP);
        Host.idle();
        assertFalse(svc.isPlaying());

        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The created player's shadow is captured so the test can fire an error on it while it
        // prepares.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        Music slow = song("Slow", 1);
        // Registering again gives Slow a 500 ms preparation delay, so it is still preparing right
        // after play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 500));
        svc.setMusicList(Arrays.asList(slow));
        svc.play(0);
        assertTrue(svc.isPreparing());
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(svc.isPreparing());
        // After the error, playPause must start over. 600 ms covers the 500 ms delay, so
        // preparation finishes.
        svc.playPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertPlaying(slow, 0);
    }

    @Test
    public void destroyedWhilePlayingLetsGoOfThePlayerAndTheHeadphonesReceiver() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        svc.setMusicList(Arrays.asList(a));
        svc.play(0);
        assertPlaying(a, 0);
        assertTrue(headphonesReceiverRegistered());
        Host.service(PlayService.class).destroy();
        assertFalse(headphonesReceiverRegistered());
        // A released MediaPlayer is in the END state, so destroy must have released the player it
        // created.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    private boolean headphonesReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NoisyAudioStreamReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quitTimerTellsTheRemainingTimeEachSecondThenStops() {
        // With a 3000 ms timer, ticks report 3000, 2000 and 1000. The fourth second brings no tick
        // for 0; instead the service leaves AppCache and the activity finishes.
        svc.startQuitTimer(3000);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList("timer 3000", "timer 2000", "timer 1000"), events);
        assertNull(AppCache.getPlayService());
        assertTrue(home.isFinishing());
    }

    @Test
    public void updatePlayingPositionFindsTheSavedSong() {
        svc.setMusicList(Arrays.asList(a, b, c));
        // The saved id "CTester" must select c at position 2. An empty id then falls back to
        // position 0.
        Preferences.setLastPlayMusicId("CTester");
        svc.updatePlayingPosition();
        assertEquals(2, svc.getPlayingPosition());
        Preferences.setLastPlayMusicId("");
        svc.updatePlayingPosition();
        assertEquals(0, svc.getPlayingPosition());
    }
}
