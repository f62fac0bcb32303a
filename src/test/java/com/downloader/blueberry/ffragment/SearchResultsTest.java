/*
 * Opens the search result screen and checks its three tabs for three cases: a keyword with hits,
 * one with none, and a service that cannot be reached. open starts the activity and keeps the
 * screen and pager, which the view helpers then read. Those helpers find each tab's page through
 * the adapter's fragmentList, count data rows without headers or footers, and collect titles in a
 * fixed order so the tabs can be compared.
 */
package com.downloader.blueberry.ffragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.SearchResultActivity;
import com.downloader.blueberry.adapter.FragmentPagerAdapter;
import com.downloader.blueberry.widget.AutoLoadListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search results screen with its three engine tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    /**
     * This is the expected title order; titles() sorts every tab into it.
     */
    private static final List<String> BLUE = Arrays.asList("Morning Light", "Evening Rain", "Harbor Lights");
    private SearchResultActivity screen;
    private ViewPager pager;

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        Host.music();
        Host.stop();
    }

    @Test
    public void eachTabListsTheHitsAndAsksForTheNextPageAtTheEnd() {
        open("blue");
        TabLayout tabs = screen.findViewById(R.id.fragment_search_tab);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            final int tab = i;
            // "ABS".charAt(tab) gives the labels Engine A, Engine B and Engine S for tabs 0, 1 and
            // 2.
            assertEquals("Engine " + "ABS".charAt(tab), String.valueOf(tabs.getTabAt(tab).getText()));
            waitRows(tab, 3);
            assertEquals(BLUE, titles(tab));
            // page 2 of "blue" is empty; scrolled to the end twice, as asking for page 1 again
            // would double the rows
            AutoLoadListView list = list(tab);
            final View loading = list.findViewById(R.id.loading_more);
            for (int k = 0; k < 2; k++) {
                // Calling onScrollStateChanged with SCROLL_STATE_IDLE stands in for the list
                // coming to rest at its end. The loading footer must show at once and hide again
                // once the next page answers.
                list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                assertEquals(View.VISIBLE, loading.getVisibility());
                assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE));
            }
            // Two loads of the empty page 2 must leave the row count at 3; repeating page 1 would
            // have doubled it.
            assertEquals(3, rows(tab));
        }
    }

    @Test
    public void noHitsShowTheEmptyStateAndAGoodSearchShowsTheListAgain() {
        open("zzz");
        assertTrue(Host.waitFor(() -> failShown(0) && failShown(1) && failShown(2)));
        assertEquals(string(R.string.search_empty), failText(0));
        assertEquals(string(R.string.search_empty), failText(1));
        // Tab 2 shows load_empty formatted with the keyword, while tabs 0 and 1 show the plain
        // search_empty text.
        assertEquals(string(R.string.load_empty, "zzz"), failText(2));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.GONE, list(tab).getVisibility());
        }

        // The search runs again on the same screen through its hosted fragment, and every tab must
        // swap its fail view for the list.
        searchFragment().search("blue", true);
        for (int tab = 0; tab < 3; tab++) {
            waitRows(tab, 3);
            assertEquals(BLUE, titles(tab));
            assertEquals(View.VISIBLE, list(tab).getVisibility());
            assertFalse(failShown(tab));
        }
    }

    @Test
    public void anUnreachableServiceShowsTheFailedState() {
        // The service is made unreachable before the screen opens, so the first requests of every
        // tab already fail.
        Host.offline();
        open("blue");
        assertTrue(Host.waitFor(() -> failShown(0) && failShown(1) && failShown(2)));
        // Tab 1 still shows search_empty on failure while tab 2 shows load_fail; tab 0's text is
        // not checked.
        assertEquals(string(R.string.search_empty), failText(1));
        assertEquals(string(R.string.load_fail), failText(2));
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(View.GONE, list(tab).getVisibility());
            assertFalse(shown(tab, R.id.ll_loading));
        }
    }

    private void open(String keyword) {
        SearchResultActivity.startActivity(Host.launch(), keyword);
        screen = Host.next(SearchResultActivity.class);
        pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        Host.idle();
    }

    private SearchMusicFragment searchFragment() {
        return (SearchMusicFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_search_result_content);
    }

    private static String string(int id, Object... args) {
        return Host.app().getString(id, args);
    }

    private View page(int tab) {
        return ((FragmentPagerAdapter) pager.getAdapter()).fragmentList.get(tab).getView();
    }

    private AutoLoadListView list(int tab) {
        return page(tab).findViewById(R.id.lv_search_music_list);
    }

    private int rows(int tab) {
        ListView list = list(tab);
        // A list with no adapter yet counts as 0 rows, so waitRows can poll before the first
        // answer arrives.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void waitRows(final int tab, final int n) {
        // The result of waitFor is ignored; the assertEquals after it reports the actual count if
        // the wait ran out.
        Host.waitFor(() -> rows(tab) == n);
        assertEquals(n, rows(tab));
    }

    private List<String> titles(int tab) {
        ListView list = list(tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(tab); i++) {
            // The index is shifted past the header rows so that i counts data rows only.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        // KuGou lists the hits in the order their play infos answered
        titles.sort(Comparator.comparingInt(BLUE::indexOf));
        return titles;
    }

    private boolean failShown(int tab) {
        return shown(tab, R.id.ll_load_fail);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(int tab, int id) {
        return page(tab).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String failText(int tab) {
        return ((TextView) page(tab).findViewById(R.id.tv_load_fail_text)).getText().toString();
    }
}
