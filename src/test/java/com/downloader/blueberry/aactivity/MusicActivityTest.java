/*
 * Drives MusicActivity and the search screen it opens through Robolectric: the online tab's list
 * and paging, searching on every engine page with a capped history, the drawer and back-press
 * order, and the pager adapter's removal rule. Titles are read by binding rows outside the
 * on-screen layout (row, rows, titles). Engine pages are found as child fragments of the search
 * fragment (pages, engines). Loads that finish later are awaited with Host.waitFor on a condition.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.ffragment.OnlineMusicFragment;
import com.downloader.blueberry.ffragment.SearchMusicFragment;
import com.downloader.blueberry.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MusicActivity, its online tab, its search screen, drawer and back rule. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * The billboard titles in the order the online tab must list them.
     */
    private static final List<String> ALL = Arrays.asList("Morning Light", "Evening Rain", "Harbor Lights",
            "Paper Boats", "Stone Garden", "夜车");
    /** Search hits, sorted: KuGou lists them as their play infos answer. */
    private static final List<String> BLUE = Arrays.asList("Evening Rain", "Harbor Lights", "Morning Light");
    /**
     * subList(3, 5) stops before index 5, so this is Paper Boats and Stone Garden.
     */
    private static final List<String> ANNA = ALL.subList(3, 5);

    private MusicActivity music;

    @Before
    public void setUp() {
        Host.music();
        Host.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void onlineTabListsBillboardReloadsOnPullDownAndPlaysTap() {
        open();
        final RecyclerView list = music.findViewById(R.id.recyclerview);
        // rows leaves out the adapter's last item, the footer, so the six titles must match
        // exactly.
        assertTrue(Host.waitFor(() -> rows(list).equals(ALL)));
        OnlineMusicFragment online = (OnlineMusicFragment) music.getSupportFragmentManager().getFragments().get(0);
        // Position ALL.size(), which is 6, is the footer; its view is bound once here and then
        // watched as the fragment pages.
        final View noMore = row(list, ALL.size()).findViewById(R.id.no_more_data);
        // Pulling up once the whole list is shown must leave the footer's no-more row visible;
        // pulling down must hide it again and reload the same six rows.
        online.onPullUpToRefresh();
        assertTrue(Host.waitFor(() -> noMore.getVisibility() == View.VISIBLE));
        online.onPullDownToRefresh();
        assertTrue(Host.waitFor(() -> noMore.getVisibility() == View.GONE));
        assertEquals(ALL, rows(list));

        // Gives the shadow player a 180000 ms track for this stream so that preparing it succeeds
        // and playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://yinyueshiting.baidu.com/data2/music/877579/877579.mp3"),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Row 1 is Evening Rain; the tap must start playback, toast the title and fill the play
        // bar.
        row(list, 1).performClick();
        assertTrue(Host.waitFor(() -> AppCache.getPlayService().isPlaying()));
        assertEquals("Evening Rain", AppCache.getPlayService().getPlayingMusic().getTitle());
        assertEquals("Now playing: Evening Rain", ShadowToast.getTextOfLatestToast());
        assertEquals("Evening Rain", ((TextView) music.findViewById(R.id.tv_play_bar_title)).getText().toString());
    }

    @Test
    public void searchScreenSearchesAllEnginesAndKeepsHistory() {
        // Nine saved entries, h1 to h9, stored as JSON under the key the search screen reads, so
        // the ten-entry cap shows once three searches are added.
        List<String> history = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            history.add("h" + i);
        }
        Preferences.saveString("search_historylist", new com.google.gson.Gson().toJson(history));
        open();
        // Both views only start the search screen; each intent is consumed here so the next check
        // sees the toolbar button's own start.
        for (int id : new int[]{R.id.et_search, R.id.search_jump}) {
            music.findViewById(id).performClick();
            assertEquals(SearchMusicOkActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        }
        music.findViewById(R.id.ib_toolbar_right).performClick();
        final SearchMusicOkActivity search = Host.next(SearchMusicOkActivity.class);
        EditText box = search.findViewById(R.id.et_search_music_keyword);
        ListView historyList = search.findViewById(R.id.lv_search_history);
        assertEquals(history, titles(historyList));

        View go = search.findViewById(R.id.btn_search_music_go);
        // An empty box gives the empty-keyword toast.
        go.performClick();
        assertEquals(search.getString(R.string.search_et_empty_toast), ShadowToast.getTextOfLatestToast());
        box.setText("blue");
        go.performClick();
        // Searching hides the history; only two engine pages exist at first, and both list the
        // three blue hits.
        assertEquals(View.GONE, historyList.getVisibility());
        assertTrue(Host.waitFor(() -> engines(search).equals(Arrays.asList(BLUE, BLUE))));
        box.setText("zzz");
        go.performClick();
        // A keyword with no hits makes page 1 show its load-fail view.
        assertTrue(Host.waitFor(() -> pages(search).get(1).getView().findViewById(R.id.ll_load_fail).getVisibility() == View.VISIBLE));
        box.setText("anna");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.waitFor(() -> engines(search).equals(Arrays.asList(ANNA, ANNA))));
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving to page 2 creates a third engine page, which must also list the anna hits.
        assertTrue(Host.waitFor(() -> engines(search).equals(Arrays.asList(ANNA, ANNA, ANNA))));

        box.performClick();
        // New searches go to the front, newest first, and the list keeps ten: anna, zzz, blue,
        // then h1 to h7, so h8 and h9 drop out.
        history.addAll(0, Arrays.asList("anna", "zzz", "blue"));
        history = history.subList(0, 10);
        assertEquals(View.VISIBLE, historyList.getVisibility());
        assertEquals(history, titles(historyList));
        // Position 2 is blue; tapping it fills the box and searches again on all three pages.
        historyList.performItemClick(null, 2, 2);
        assertEquals("blue", box.getText().toString());
        assertTrue(Host.waitFor(() -> engines(search).equals(Arrays.asList(BLUE, BLUE, BLUE))));
    }

    @Test
    public void backClosesPlayingScreenThenDrawerThenNeedsSecondPress() {
        open();
        music.showPlayingFragment();
        // With the playing screen shown, the first back press only hides it.
        music.onBackPressed();
        assertFalse(music.isPlayFragmentShow());
        DrawerLayout drawer = music.findViewById(R.id.drawer_layout);
        music.findViewById(R.id.ib_toolbar_left).performClick();
        Host.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ArrayList<View> item = new ArrayList<>();
        music.findViewById(R.id.navigation_view).findViewsWithText(item, music.getString(R.string.menu_download), View.FIND_VIEWS_WITH_TEXT);
        // The drawer item's text must use exactly the font_middle_title size (delta 0).
        assertEquals(music.getResources().getDimension(R.dimen.font_middle_title), ((TextView) item.get(0)).getTextSize(), 0);
        music.onBackPressed();
        Host.settle(drawer);
        // Once the drawer is closed, the first back press warns with a toast and the second moves
        // the task to the back.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        music.onBackPressed();
        assertEquals(music.getString(R.string.toast_quit_waring), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(music).isTaskMovedToBack());
        music.onBackPressed();
        assertTrue(shadowOf(music).isTaskMovedToBack());
    }

    /** The pager destroys pages by their old positions after one before them is removed. */
    @Test
    public void pagerAdapterHidesThePageItIsGiven() {
        open();
        // A container with a generated id is added to the screen so the adapter has a real parent
        // to put the pages in.
        FrameLayout box = new FrameLayout(music);
        box.setId(View.generateViewId());
        ((ViewGroup) music.findViewById(android.R.id.content)).addView(box);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(music.getSupportFragmentManager());
        Fragment a = new Fragment(), b = new Fragment(), c = new Fragment();
        adapter.addAll(Arrays.asList(a, b, c));
        for (int i = 0; i < 3; i++) {
            adapter.instantiateItem(box, i);
        }
        Host.idle();
        // After remove(0), position 1 holds c, yet destroyItem is given b: b must end hidden and c
        // untouched, so the adapter acts on the object passed, not on what the position now holds.
        adapter.remove(0);
        adapter.destroyItem(box, 1, b);
        Host.idle();
        assertTrue(b.isHidden());
        assertFalse(c.isHidden());
    }

    private void open() {
        music = Robolectric.buildActivity(MusicActivity.class, new Intent(Host.app(), MusicActivity.class)).setup().get();
        // Runs the tasks the screen posted while it was being set up.
        Host.idle();
    }

    /**
     * Creates and binds a fresh holder for any position, including ones never laid out, without
     * touching the list's own child views.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Stops one short of getItemCount because the last item is the footer, which has no title.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The titles (sorted) each created engine page lists, in page order. */
    private static List<List<String>> engines(SearchMusicOkActivity search) {
        List<List<String>> engines = new ArrayList<>();
        for (Fragment page : pages(search)) {
            List<String> titles = titles(page.getView().findViewById(R.id.lv_search_music_list));
            // Sorted so the comparison does not depend on the order in which each engine returns
            // its hits.
            Collections.sort(titles);
            engines.add(titles);
        }
        return engines;
    }

    /**
     * Engine pages are child fragments of the SearchMusicFragment in the content frame;
     * getFragments returns only the pages created so far.
     */
    private static List<Fragment> pages(SearchMusicOkActivity search) {
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.fl_search_music_content);
        return ((SearchMusicFragment) results).getChildFragmentManager().getFragments();
    }

    private static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps a list that has headers or footers so only data rows are counted.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_title);
            // History rows have no tv_title and are read as the row's own text.
            titles.add((title != null ? title : (TextView) row).getText().toString());
        }
        return titles;
    }
}
