/*
 * Opens the search result screen for "blue" and taps rows in all three tabs. It checks that
 * PlayService plays the tapped song, writes its lyric and cover files, and shows its title in a
 * toast, the play bar and a notification. setUp registers stream info for every catalogue song,
 * opens the screen and waits until each tab lists three data rows. The test depends on that state
 * being in place. The helpers list, tap and playing reach the tab fragments through the pager
 * adapter and the service through AppCache.
 */
package com.downloader.blueberry.ffragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.SearchResultActivity;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.FileUtils;
import com.loveplusplus.update.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.host.Host;
import stubs.music.Catalogue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped search result plays through PlayService. */
@RunWith(RobolectricTestRunner.class)
public class PlayFromResultTest {

    private SearchResultActivity screen;
    private ViewPager pager;

    @Before
    public void setUp() {
        Host.music();
        for (Catalogue.Song s : Catalogue.SONGS) {
            // Each song is registered under all three stream URL forms, so the shadow player knows
            // the song whichever tab's result is played. The MediaInfo gives a 215000 ms duration
            // and a preparation delay of 0.
            media("http://yinyueshiting.baidu.com/data2/music/" + s.songId + "/" + s.songId + ".mp3");
            media("http://dl.stream.qqmusic.qq.com/C100" + s.songmid + ".m4a?vkey=" + Constants.TENCENT_VKEY + "&guid=5150825362&fromtag=1");
            media("http://fs.open.kugou.com/" + s.hash + ".mp3");
        }
        SearchResultActivity.startActivity(Host.launch(), "blue");
        screen = Host.next(SearchResultActivity.class);
        pager = screen.findViewById(R.id.viewpager);
        // The loop below calls list(tab) for all three tabs, and that needs every fragment's view
        // to exist.
        pager.setCurrentItem(2);
        for (int tab = 0; tab < 3; tab++) {
            final ListView list = list(tab);
            // getCount includes header and footer rows, so subtracting them leaves only the data
            // rows; three hits give 3.
            assertTrue(Host.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3));
        }
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void aTappedResultIsPreparedAndPlaysWithTheWholeListQueued() throws Exception {
        Catalogue.Song song = Catalogue.SONGS.get(0);
        String name = FileUtils.getMp3FileName(song.artist, song.title);
        File lyric = new File(FileUtils.getLrcDir() + name);
        File cover = new File(FileUtils.getAlbumDir() + name);
        PlayService service = AppCache.getPlayService();

        // Position 0 is the first hit here because this list has no header row.
        tap(1, 0); // Baidu: no header
        assertTrue(Host.waitFor(() -> playing(song.title) && lyric.exists() && cover.exists()));
        // The playing path must be the songId-based URL form, which shows that tab 1's own stream
        // address was handed to the service.
        assertEquals("http://yinyueshiting.baidu.com/data2/music/877578/877578.mp3", service.getPlayingMusic().getPath());
        assertEquals(song.lrc(), new String(Files.readAllBytes(lyric.toPath()), "UTF-8"));
        assertArrayEquals(Catalogue.cover(song), Files.readAllBytes(cover.toPath()));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.now_play, song.title)));
        assertEquals(song.title, ((TextView) screen.findViewById(R.id.tv_play_bar_title)).getText().toString());
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing title into the text "null", so an untitled notification
        // simply fails to match instead of throwing.
        assertTrue(Arrays.stream(shadowOf(nm).getAllNotifications().toArray(new Notification[0]))
                .anyMatch(n -> song.title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));

        // the whole list was handed over: "next" on the play bar plays the second hit
        screen.findViewById(R.id.iv_play_bar_next).performClick();
        // This only passes if the service received the whole result list rather than just the
        // tapped song.
        assertTrue(Host.waitFor(() -> playing("Evening Rain")));

        tap(0, 2); // Tencent: no header
        assertTrue(Host.waitFor(() -> playing("Harbor Lights")));
        // Only the prefix is compared because the URL goes on with query parameters.
        assertTrue(service.getPlayingMusic().getPath().startsWith("http://dl.stream.qqmusic.qq.com/C100003BlueLantern.m4a"));

        // The expected title is read from the rendered row at position 1, since position 0 is a
        // header and this tab's hit order is not fixed.
        String kuGouFirst = ((TextView) list(2).getAdapter().getView(1, null, list(2)).findViewById(R.id.tv_title)).getText().toString();
        tap(2, 1); // KuGou: one header row
        assertTrue(Host.waitFor(() -> playing(kuGouFirst)));
    }

    private boolean playing(String title) {
        PlayService service = AppCache.getPlayService();
        return service.isPlaying() && title.equals(service.getPlayingMusic().getTitle());
    }

    private void tap(int tab, int position) {
        ListView list = list(tab);
        // The position is also passed as the row id. It counts header rows, so on tab 2 position 1
        // is the first hit.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private ListView list(int tab) {
        // Tab indexes map directly onto the adapter's fragmentList order.
        return ((FragmentPagerAdapter) pager.getAdapter()).fragmentList.get(tab).getView().findViewById(R.id.lv_search_music_list);
    }

    private static void media(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(215000, 0));
    }
}
