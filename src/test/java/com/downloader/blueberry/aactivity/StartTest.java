/*
 * Checks the app's start-up through Robolectric: which services come up, how the saved play list
 * and last song come back, how a screen opened without the play service returns through
 * SplashActivity, and the first-launch flag that decides whether an ad loads. Each test begins
 * with Host.music() and ends with Host.stop(). Host.launch() is the normal start, while building
 * DownloadActivity directly skips it. State carried between launches is written through
 * Preferences or the play service and read back through AppCache.
 */
package com.downloader.blueberry.aactivity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.application.MusicApplication;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.service.LockScreenService;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.GsonUtils;
import com.downloader.blueberry.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Services up, the saved play list restored, home with the stand-in's tags. */
    @Test
    public void launchStartsServicesRestoresListAndOpensHome() throws Exception {
        // Written before launch so start-up finds a list to restore.
        Preferences.setLastMusicList(GsonUtils.toJson(songs("Saved One", "Saved Two")));

        DownloadActivity home = Host.launch();

        assertNotNull(Host.service(PlayService.class));
        assertNotNull(Host.service(LockScreenService.class));
        // AppCache holds the restored list in its saved order.
        assertEquals(Arrays.asList("Saved One", "Saved Two"), titles(AppCache.getMusicList()));
        // nothing played yet: the first song is the current one, shown in the play bar
        assertEquals("Saved One", text(home, R.id.tv_play_bar_title));
        final RecyclerView tags = home.findViewById(R.id.rv_recommend);
        // The six tags load asynchronously, so the count is awaited.
        assertTrue(Host.waitFor(() -> tags.getAdapter().getItemCount() == 6));
    }

    /** Without a running play service a screen goes back through the launcher. */
    @Test
    public void screenWithoutServiceRestartsThroughLauncher() {
        // Built without Host.launch, so no play service is running.
        DownloadActivity orphan = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        // The orphan finishes itself; the splash screen opens next and in turn opens a fresh home
        // screen with its toolbar title.
        assertTrue(orphan.isFinishing());
        Host.next(SplashActivity.class);
        DownloadActivity home = Host.next(DownloadActivity.class);
        assertEquals(home.getString(R.string.downloader_title), text(home, R.id.tv_toolbar_title));
    }

    /** The first launch is "1" with no ad, a later one "0" with the ad loaded. */
    @Test
    public void firstLaunchLoadsNoAdLaterLaunchDoes() {
        MusicApplication app = (MusicApplication) Host.app();
        Host.launch();
        // On the first launch the flag is "1" and nothing is logged under the AdvartUtil tag.
        assertEquals("1", app.getIsFirstStartUp());
        assertTrue(ShadowLog.getLogsForTag("AdvartUtil").isEmpty());

        // After a stop and a second launch the flag turns to "0", and exactly one ad load is
        // logged, naming DownloadActivity.
        Host.stop();
        Host.launch();
        assertEquals("0", app.getIsFirstStartUp());
        List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("AdvartUtil");
        assertEquals(1, ads.size());
        assertEquals("loadADMust: DownloadActivity", ads.get(0).msg);
    }

    /** The play list and the last played song survive a restart. */
    @Test
    public void playListAndLastSongSurviveRestart() throws Exception {
        Host.launch();
        // A fresh start has an empty list and nothing playing.
        assertTrue(AppCache.getMusicList().isEmpty());
        assertNull(AppCache.getPlayService().getPlayingMusic());

        List<Music> list = songs("First", "Second", "Third");
        for (Music music : list) {
            // Each song gets a real empty file in the files directory and a 1000 ms duration in
            // the shadow player, so local playback can prepare it.
            File file = new File(Host.app().getFilesDir(), music.getTitle() + ".mp3");
            assertTrue(file.createNewFile());
            music.setType(Music.Type.LOCAL);
            music.setPath(file.getPath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        AppCache.getPlayService().setMusicList(list);
        // Plays index 2, which is Third.
        AppCache.getPlayService().play(2);
        Host.idle();
        assertTrue(AppCache.getPlayService().isPlaying());
        // Stopping the host clears the play service from AppCache, so the next launch has to
        // rebuild everything from saved state.
        Host.stop();
        assertNull(AppCache.getPlayService());
        DownloadActivity home = Host.launch();
        assertEquals(Arrays.asList("First", "Second", "Third"), titles(AppCache.getMusicList()));
        // The relaunch must restore the same order, position 2, and Third in the play bar.
        assertEquals(2, AppCache.getPlayService().getPlayingPosition());
        assertEquals("Third", AppCache.getPlayService().getPlayingMusic().getTitle());
        assertEquals("Third", text(home, R.id.tv_play_bar_title));
    }

    /**
     * Online songs that share one artist; the test that plays them switches their type and path to
     * local files.
     */
    private static List<Music> songs(String... titles) {
        List<Music> list = new ArrayList<>();
        for (String title : titles) {
            Music music = new Music();
            music.setType(Music.Type.ONLINE);
            music.setTitle(title);
            music.setArtist("Blue River");
            list.add(music);
        }
        return list;
    }

    private static List<String> titles(List<Music> list) {
        List<String> titles = new ArrayList<>();
        for (Music music : list) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    private static String text(DownloadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
