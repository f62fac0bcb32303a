/*
 * Tests the downloads screen, opened from the home drawer's download item, over audio files
 * written into the music directory. setUp writes three songs with fixed modification times and
 * registers each with ShadowMediaPlayer so that it can be played. Each test then reads rows
 * through the list adapter, or opens a row's "more" dialog and uses its three items by index. The
 * cases cover ordering and refresh, recreation, the ringtone permission flow, deletion of a song
 * with its cover, lyric and song-list entry, and adding a song to a song list.
 */
package com.downloader.blueberry.ffragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.LocalMusicOkActivity;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.model.Music;
import com.downloader.blueberry.utils.FileUtils;
import com.downloader.blueberry.utils.SongListUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads screen (LocalMusicOkActivity / MyDownloadFragment). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    /**
     * File names in the music directory; a row shows only the part after "artist - ", e.g. RIVER
     * shows as "Morning Light.mp3".
     */
    private static final String RIVER = "Blue River - Morning Light.mp3";
    private static final String ANNA = "Anna Stone - Paper Boats.mp3";
    private static final String LEO = "Leo Marsh - Night Train.mp3";

    private LocalMusicOkActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.music();
        // Modification times of 1000, 3000 and 2000 seconds give the order ANNA, LEO, RIVER,
        // newest first.
        song(RIVER, 1000);
        song(ANNA, 3000);
        song(LEO, 2000);
        NavigationView drawer = Host.launch().findViewById(R.id.navigation_view);
        // Opens the downloads screen the way a user would, through the drawer item.
        drawer.getMenu().performIdentifierAction(R.id.action_download, 0);
        screen = Host.next(LocalMusicOkActivity.class);
        list = screen.findViewById(R.id.lv_down);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void listsNewestFirstRefreshesAndPlaysTappedSong() throws Exception {
        assertEquals(Arrays.asList("Paper Boats.mp3", "Night Train.mp3", "Morning Light.mp3"), rows());

        // Stone Garden, at 4000, becomes the newest, while Untitled and the Live track are older
        // than every other file.
        File newest = song("Anna Stone - Stone Garden.mp3", 4000);
        song("Untitled.mp3", 500);
        // Untitled.mp3 has no " - ", so its whole name is the title; this name keeps everything
        // after the first separator, "Live - Night Train.mp3".
        song("Leo Marsh - Live - Night Train.mp3", 400);
        // The list changes only after the refresh broadcast is received and the looper is idled.
        screen.sendBroadcast(new Intent("intent.refresh"));
        Host.idle();
        assertEquals(Arrays.asList("Stone Garden.mp3", "Paper Boats.mp3", "Night Train.mp3", "Morning Light.mp3",
                "Untitled.mp3", "Live - Night Train.mp3"), rows());

        // Row 0 is now Stone Garden; tapping it starts the play service on that file and updates
        // the play bar title.
        list.performItemClick(null, 0, 0);
        Host.idle();
        Music playing = AppCache.getPlayService().getPlayingMusic();
        assertTrue(AppCache.getPlayService().isPlaying());
        assertEquals(newest.getPath(), playing.getPath());
        assertEquals("Stone Garden.mp3", ((TextView) screen.findViewById(R.id.tv_play_bar_title)).getText().toString());
    }

    @Test
    public void aRecreatedScreenHoldsOneList() {
        // Built apart from setUp's screen; after recreate the fragment manager must hold exactly
        // one fragment, not a second list.
        ActivityController<LocalMusicOkActivity> controller = Robolectric.buildActivity(LocalMusicOkActivity.class).setup();
        controller.recreate();
        Host.idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void setAsRingtoneAsksForWriteSettingsThenSetsIt() throws Exception {
        // With WRITE_SETTINGS denied, the ringtone item (index 0) on row 1, LEO, only shows a
        // toast and asks for the settings screen of this package.
        writeSettings(AppOpsManager.MODE_ERRORED);
        more(1, 0);
        assertEquals(screen.getString(R.string.toast_setRingtone_no_permission), ShadowToast.getTextOfLatestToast());
        Intent asked = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + screen.getPackageName(), asked.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Delivers the settings result to the screen; with the mode now allowed, the screen toasts
        // that permission was granted, and the next try sets the ringtone.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.toast_setRingtone_set_permission), ShadowToast.getTextOfLatestToast());
        more(1, 0);
        assertEquals(screen.getString(R.string.ringtone_set), ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
        // Setting the ringtone copies the audio byte for byte into the sound dir, under
        // "FreeMusic_" followed by the title.
        assertArrayEquals(Files.readAllBytes(new File(FileUtils.getMusicDir() + LEO).toPath()),
                Files.readAllBytes(new File(FileUtils.getSoundDir() + "FreeMusic_Night Train.mp3").toPath()));
    }

    @Test
    public void deleteRemovesAudioCoverLyricAndSongListEntry() throws Exception {
        // ANNA is row 0, and its cover and lyric use the same file name in their own dirs.
        File cover = new File(FileUtils.getAlbumDir() + ANNA);
        File lyric = new File(FileUtils.getLrcDir() + ANNA);
        write(cover, 10);
        write(lyric, 10);
        SongListUtils.create("Favourites");
        // Two entries are added so that the delete can be seen to remove only the matching one.
        SongListUtils.addMusicToSongList("Favourites", music("Night Train.mp3", "Leo Marsh"));
        SongListUtils.addMusicToSongList("Favourites", music("Paper Boats.mp3", "Anna Stone"));

        // Item 1 on row 0 asks for confirmation, and the positive button carries out the delete.
        more(0, 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertFalse(new File(FileUtils.getMusicDir() + ANNA).exists());
        assertFalse(cover.exists());
        assertFalse(lyric.exists());
        assertEquals(Arrays.asList("Night Train.mp3", "Morning Light.mp3"), rows());
        List<Music> kept = SongListUtils.getMusicListBySongListName("Favourites");
        assertEquals(1, kept.size());
        assertEquals("Night Train.mp3", kept.get(0).getTitle());
    }

    @Test
    public void addToSongListStoresTheSong() {
        // Item 2 on row 2, RIVER, adds the song; before any list is created here, it lands in the
        // list named by the my_music string.
        more(2, 2);
        String made = Host.app().getString(R.string.my_music);
        assertTrue(SongListUtils.getMusicListBySongListName(made).contains(music("Morning Light.mp3", "Blue River")));
        SongListUtils.create("Favourites");
        more(2, 2);
        assertTrue(SongListUtils.getMusicListBySongListName("Favourites").contains(music("Morning Light.mp3", "Blue River")));
        // The song lists come back with Favourites ahead of the one made by the first add.
        assertEquals(Arrays.asList("Favourites", made), SongListUtils.getSongList());
    }

    /**
     * Every row's more dialog must list three items; the chosen index is clicked and the looper is
     * idled.
     */
    private void more(int row, int item) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(3, items.getCount());
        items.performItemClick(null, item, item);
        Host.idle();
    }

    /**
     * Builds every adapter row afresh, so the result follows the data after a refresh or a delete.
     */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private void writeSettings(int mode) {
        AppOpsManager ops = (AppOpsManager) Host.app().getSystemService(Context.APP_OPS_SERVICE);
        // Sets the mode only for this app's uid and package.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), Host.app().getPackageName(), mode);
    }

    /**
     * Only title and artist are set; the song-list contains() checks compare against such objects.
     */
    private static Music music(String title, String artist) {
        Music music = new Music();
        music.setTitle(title);
        music.setArtist(artist);
        return music;
    }

    private static File song(String name, long time) throws Exception {
        File file = new File(FileUtils.getMusicDir() + name);
        // The size is 300 plus the name length, so files with different names differ in size.
        write(file, 300 + name.length());
        // Times are given in seconds and stored in milliseconds, and the row order depends on
        // them.
        assertTrue(file.setLastModified(time * 1000));
        // Registers a duration of 215000 with no preparation delay for this path, so the media
        // player can prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(215000, 0));
        return file;
    }

    private static void write(File file, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Fills the file with i*7 cut to a byte, a repeating pattern whose bytes can be
            // compared after a copy.
            bytes[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
