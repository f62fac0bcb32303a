/*
 * Checks the rules SearchMusicFragment keeps for its search history. Searches run both through the
 * search box and by calling search directly, and the history is then read from the list shown when
 * the box is tapped. Out of repeated, blank and "river" searches, only a single "blue" may remain.
 */
package com.downloader.blueberry.ffragment;

import android.widget.EditText;
import android.widget.ListView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.aactivity.SearchMusicOkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;

import static org.junit.Assert.*;

/** Search history rules of SearchMusicFragment.search, through the fragment hosted in SearchMusicOkActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchMusicFragmentTest {
    private SearchMusicOkActivity screen;
    private SearchMusicFragment fragment;

    @Before
    public void setUp() {
        Host.music();
        screen = Robolectric.buildActivity(SearchMusicOkActivity.class).setup().get();
        // Pending main-thread work must run before the fragment can be looked up in the content
        // container.
        Host.idle();
        fragment = (SearchMusicFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_search_music_content);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private void type(String keyword) {
        ((EditText) screen.findViewById(R.id.et_search_music_keyword)).setText(keyword);
        screen.findViewById(R.id.btn_search_music_go).performClick();
        // Idling after each click lets that search finish before the next one starts.
        Host.idle();
    }

    /** The history as the screen lists it when the search box is tapped. */
    private List<String> history() {
        // Clicking the search box is what fills lv_search_history, so it has to happen before the
        // adapter is read.
        screen.findViewById(R.id.et_search_music_keyword).performClick();
        ListView list = screen.findViewById(R.id.lv_search_history);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void repeatedBlankAndHistorySearchesSaveNothing() {
        type("blue");
        // The expected history holds "blue" once, so this repeat must not add a second entry.
        type("blue");
        // A keyword of only spaces must leave the history unchanged.
        fragment.search("   ", false);
        fragment.search("river", true);
        fragment.search("river", false); // the keyword just searched from the history: skipped
        // Neither "river" call may appear here, whichever flag it was passed.
        assertEquals(Arrays.asList("blue"), history());
    }
}
