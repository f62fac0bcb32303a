/*
 * Robolectric tests of DownloadActivity, the home screen: recommended tags, keyword search, the
 * logo entry to tester settings and the order of back presses. Each test launches through Host.
 * assertSearch reads what the screen starts from the shadow application's started-activity queue,
 * and assertToast reads the toasts. One test also runs a local HTTP server and builds a second
 * screen to see how a bare JSON answer is handled.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.blueberry.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private DownloadActivity home;

    @Before
    public void setUp() {
        Host.music();
        home = Host.launch();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** The tags are shown; a tag tap searches its title. */
    @Test
    public void tagTapSearchesItsTitle() {
        final RecyclerView tags = home.findViewById(R.id.rv_recommend);
        // Tags load asynchronously, so the count of six is awaited.
        assertTrue(Host.waitFor(() -> tags.getAdapter().getItemCount() == 6));
        // The holder for position 1 must exist, so the list has been laid out by the time the
        // count is reached.
        View tag = tags.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Evening Rain", ((TextView) tag.findViewById(R.id.tv_tag)).getText().toString());
        tag.performClick();
        assertSearch("Evening Rain");
    }

    /** An answer without a song list shows no tags and no error. */
    @Test
    public void anAnswerWithoutSongsShowsNoTags() throws Exception {
        final long[] answered = new long[1];
        // Port 0 lets the system pick a free loopback port; every path gets status 200 with the
        // two-byte body {}, and answered keeps the time it was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
            answered[0] = System.currentTimeMillis();
        });
        server.start();
        Host.offline();
        // The JVM's http.proxyPort property points at the server, so HTTP requests that follow the
        // system proxy settings reach it.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            // Waits until the answer is out plus half a second, so the screen has had time to
            // handle it before the tag count is read.
            Host.waitFor(() -> answered[0] > 0 && System.currentTimeMillis() - answered[0] > 500);
            assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_recommend)).getAdapter().getItemCount());
        } finally {
            // Stopped in finally so the port is freed even when the check fails.
            server.stop(0);
        }
    }

    /** The search button and the IME search action search the keyword; blank is refused. */
    @Test
    public void keywordSearchesAndBlankIsRefused() {
        EditText keyword = home.findViewById(R.id.et_search);
        View button = home.findViewById(R.id.btn_search);
        // The button and the IME search action must each start SearchResultActivity with the typed
        // text as the keyword extra, inner space kept.
        keyword.setText("blue");
        button.performClick();
        assertSearch("blue");
        keyword.setText("anna stone");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSearch("anna stone");

        // Spaces alone count as blank: each way of searching shows the empty-keyword toast, the
        // count goes 1 then 2, and no screen is started.
        keyword.setText("   ");
        button.performClick();
        assertToast(R.string.search_et_empty_toast, 1);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertToast(R.string.search_et_empty_toast, 2);
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    /** Five quick taps on the logo open the tester settings. */
    @Test
    public void fiveQuickLogoTapsOpenTesterSettings() {
        View logo = home.findViewById(R.id.iv_logo);
        // Four taps start nothing; the fifth, still quick, opens TesterSettinActivity.
        for (int i = 0; i < 4; i++) {
            logo.performClick();
        }
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        logo.performClick();
        Host.next(TesterSettinActivity.class);
    }

    /** Back hides the playing screen, then closes the drawer, then needs a second press. */
    @Test
    public void backClosesPlayingScreenThenDrawerThenNeedsSecondPress() {
        // With the playing fragment shown, the first back press hides it.
        home.showPlayingFragment();
        Host.idle();
        View playing = home.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(playing.isShown());
        home.onBackPressed();
        Host.idle();
        assertFalse(playing.isShown());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The toolbar's left button opens the drawer, and the next back press closes it without
        // any toast.
        home.findViewById(R.id.ib_toolbar_left).performClick();
        Host.settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        Host.settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(0, ShadowToast.shownToastCount());

        // The first back press on the bare screen warns and keeps the task in front.
        home.onBackPressed();
        assertToast(R.string.toast_quit_waring, 1);
        assertFalse(shadowOf(home).isTaskMovedToBack());
        // the screen times presses with the wall clock
        final long first = System.currentTimeMillis();
        // Waits past the two-second window, so the next press starts the count over and warns a
        // second time.
        Host.waitFor(() -> System.currentTimeMillis() - first > 2100);
        home.onBackPressed();
        assertToast(R.string.toast_quit_waring, 2);
        assertFalse(shadowOf(home).isTaskMovedToBack());
        // A press inside the window moves the task to the back, with no further toast and without
        // finishing the screen.
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
    }

    private void assertSearch(String keyword) {
        // Takes the next started intent from the queue, so successive calls check successive
        // searches in order.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(keyword, started.getStringExtra("keyword"));
    }

    private void assertToast(int text, int count) {
        // Idles first so that a toast posted to the main looper is shown before it is counted.
        Host.idle();
        assertEquals(home.getString(text), ShadowToast.getTextOfLatestToast());
        assertEquals(count, ShadowToast.shownToastCount());
    }
}
