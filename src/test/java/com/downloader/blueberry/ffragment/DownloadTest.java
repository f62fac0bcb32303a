/*
 * Tests the per-row "more" action of the search results screen across its three platform tabs.
 * setUp searches "blue" from the home screen, moves the pager to the last tab and waits until
 * every tab lists three titles. Each test clicks a row's more icon, checks the items of the dialog
 * that opens and picks one. It then waits for the audio, lyric and cover files to reach their
 * expected sizes and for the count of "intent.refresh" broadcasts to match. Sizes and bytes are
 * compared with what Catalogue produces for each song.
 */
package com.downloader.blueberry.ffragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.SearchResultActivity;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;
import stubs.music.Catalogue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "more" on a search result downloads the song, its lyric and its cover. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Indexes of the tabs in the pager's fragment list.
     */
    private static final int TENCENT = 0, BAIDU = 1, KUGOU = 2;
    /**
     * The first three catalogue songs; every tab is expected to list all three.
     */
    private static final Catalogue.Song MORNING = Catalogue.SONGS.get(0), EVENING = Catalogue.SONGS.get(1),
            HARBOR = Catalogue.SONGS.get(2);
    private SearchResultActivity screen;
    private ViewPager pager;

    @Before
    public void setUp() {
        Host.music();
        SearchResultActivity.startActivity(Host.launch(), "blue");
        screen = Host.next(SearchResultActivity.class);
        pager = screen.findViewById(R.id.viewpager);
        // Moves to the last tab before the waits; each wait then needs that tab's fragment view to
        // list 3 titles.
        pager.setCurrentItem(2);
        for (int i = 0; i < 3; i++) {
            final int tab = i;
            // tab is a final copy of i so that the lambda can capture it.
            assertTrue(Host.waitFor(() -> titles(tab).size() == 3));
        }
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void tencentOffersThreeQualitiesAndFallsBackToC100() throws Exception {
        more(TENCENT, MORNING);
        // After the items are checked against the resource array, index 2 picks the third choice
        // of the dialog.
        choose(2, screen.getResources().getStringArray(R.array.search_music_dialog));
        assertDownloaded(MORNING, 5000, 1); // M800
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.now_download, MORNING.title)));

        more(TENCENT, HARBOR); // holds no M800
        choose(2, screen.getResources().getStringArray(R.array.search_music_dialog));
        // The refresh count expected is 2, not 1, because the broadcasts add up over the whole
        // test.
        assertDownloaded(HARBOR, 2000, 2); // C100
    }

    @Test
    public void baiduAndKuGouDownloadAndAnExistingSongOnlyReportsItsPath() throws Exception {
        String[] onlyDownload = screen.getResources().getStringArray(R.array.search_music_dialog_only_download);
        more(BAIDU, MORNING);
        choose(0, onlyDownload);
        assertDownloaded(MORNING, 4000, 1);

        File morningLyric = new File(FileUtils.getLrcDir() + name(MORNING));
        // The lyric of the first download is removed, so the next steps can show that it is not
        // fetched again.
        assertTrue(morningLyric.delete());
        more(KUGOU, MORNING);
        choose(0, onlyDownload);
        // Idles so that the toast is posted; MORNING's audio already exists, so the toast only
        // gives its path instead of starting a download.
        Host.idle();
        assertEquals(screen.getString(R.string.downloaded_path_tip) + FileUtils.getMusicDir() + name(MORNING),
                ShadowToast.getTextOfLatestToast());

        more(KUGOU, EVENING);
        choose(0, onlyDownload);
        assertDownloaded(EVENING, 4000, 2);
        // The lyric deleted above stays deleted, because the existing song was not downloaded
        // again.
        assertFalse(morningLyric.exists());
    }

    private void more(int tab, Catalogue.Song song) {
        ListView list = list(tab);
        // Adapter rows start after the list's header views, so the title's index in titles() is
        // shifted by the header count.
        int row = list.getHeaderViewsCount() + titles(tab).indexOf(song.title);
        // Builds the row view afresh through the adapter rather than taking it from the screen,
        // then clicks its more icon.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_more).performClick();
        Host.idle();
    }

    private void choose(int index, String[] items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog can be either the framework AlertDialog or the support one; both give their
        // item list through getListView.
        ListView choices = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(choices.getAdapter().getItem(i)));
        }
        assertEquals(Arrays.asList(items), shown);
        // Clicks the item at index directly and passes the index as the id too.
        choices.performItemClick(null, index, index);
    }

    private void assertDownloaded(Catalogue.Song song, int samples, int refreshes) throws Exception {
        File audio = new File(FileUtils.getMusicDir() + name(song));
        File lyric = new File(FileUtils.getLrcDir() + name(song));
        File cover = new File(FileUtils.getAlbumDir() + name(song));
        byte[] coverBytes = Catalogue.cover(song);
        // The audio length is 44 plus the sample count, e.g. 5044 bytes for 5000 samples; the wait
        // also needs the running refresh total to match.
        assertTrue(Host.waitFor(() -> audio.length() == 44 + samples && lyric.length() > 0
                && cover.length() == coverBytes.length && refreshes() == refreshes));
        assertArrayEquals(Catalogue.audio(song, samples), Files.readAllBytes(audio.toPath()));
        assertArrayEquals(coverBytes, Files.readAllBytes(cover.toPath()));
        // The lyric only has to carry a "[ti:" tag with the song title.
        assertTrue(new String(Files.readAllBytes(lyric.toPath()), "UTF-8").contains("[ti:" + song.title + "]"));
    }

    private static String name(Catalogue.Song song) {
        return FileUtils.getMp3FileName(song.artist, song.title);
    }

    /**
     * Counts every "intent.refresh" broadcast sent so far in this test, so later checks expect the
     * running total.
     */
    private int refreshes() {
        int n = 0;
        for (Intent intent : shadowOf(Host.app()).getBroadcastIntents()) {
            n += "intent.refresh".equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    private ListView list(int tab) {
        // Reaches the tab's fragment through the pager adapter's fragmentList, then finds its list
        // view.
        return ((FragmentPagerAdapter) pager.getAdapter()).fragmentList.get(tab).getView().findViewById(R.id.lv_search_music_list);
    }

    private List<String> titles(int tab) {
        ListView list = list(tab);
        List<String> titles = new ArrayList<>();
        // Skips header and footer rows so that only song titles are returned.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }
}
