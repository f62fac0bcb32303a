/*
 * Robolectric tests of the drawer menu on DownloadActivity. select fires a menu item as the
 * navigation view would and runs the main looper. The tests then check the next started activity,
 * the latest dialog or the latest toast. choose opens the quit-timer list and taps one entry.
 * advance moves only the main looper's clock, so the timer fires on simulated time rather than the
 * wall clock.
 */
package com.downloader.blueberry.aactivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.AppStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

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

    /** The downloads item opens the downloads screen. */
    @Test
    public void downloadsItemOpensDownloads() {
        select(R.id.action_download);
        // The downloads item must start LocalMusicOkActivity, whose toolbar shows the my_down
        // title.
        LocalMusicOkActivity downloads = Host.next(LocalMusicOkActivity.class);
        assertEquals(home.getString(R.string.my_down),
                ((TextView) downloads.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    /** The quit timer ends the app after the chosen time; "Off" cancels it. */
    @Test
    public void quitTimerEndsAppAfterChosenTime() {
        // Kept before the timer runs, because the service is checked after it has stopped.
        PlayService service = AppCache.getPlayService();
        choose(1);
        assertEquals(home.getString(R.string.timer_set, 10), ShadowToast.getTextOfLatestToast());
        // Choosing Off cancels the pending 10-minute timer, so 11 minutes later the screen is
        // still running.
        choose(0);
        assertEquals(home.getString(R.string.timer_cancel), ShadowToast.getTextOfLatestToast());
        advance(Duration.ofMinutes(11));
        assertFalse(home.isFinishing());

        // With the timer set again, nothing has ended at 9 min 59 s; two more seconds (10 min 1 s)
        // leave the screen finishing and the play service stopped by itself.
        choose(1);
        advance(Duration.ofMinutes(10).minusSeconds(1));
        assertFalse(home.isFinishing());
        assertFalse(shadowOf(service).isStoppedBySelf());
        advance(Duration.ofSeconds(2));
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Rating opens the store app when it is installed, else the store's web page. */
    @Test
    public void scoreOpensStoreAppOrWebPage() {
        select(R.id.action_score);
        // Without the store app installed, the rating item falls back to the web page for this
        // app's id.
        Intent web = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.downloader.blueberry",
                web.getDataString());
        // from a context that is not a screen, the page opens in a task of its own
        AppStore.toGooglePlay(Host.app(), "com.example.next");
        web = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.next", web.getDataString());
        // Starting an activity from a non-activity context requires this flag.
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Registering the store package in the shadow package manager makes the same item open the
        // market link, with the intent pinned to that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(home.getPackageManager()).installPackage(store);
        select(R.id.action_score);
        Intent app = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.downloader.blueberry", app.getDataString());
        assertEquals("com.android.vending", app.getPackage());
    }

    private void select(int id) {
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // performIdentifierAction returns true only when the menu handled the item.
        assertTrue(navigation.getMenu().performIdentifierAction(id, 0));
        Host.idle();
    }

    /** Opens the quit timer from the drawer and taps the choice at that position. */
    private void choose(int position) {
        select(R.id.action_timer);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView choices = dialog.getListView();
        // Position 1 must be the 10-minute entry every time the list opens, which is why choose(1)
        // gives the timer_set toast for 10.
        assertEquals("10 min", choices.getAdapter().getItem(1).toString());
        // A null view is accepted; the position and id reach the list's item click listener.
        choices.performItemClick(null, position, position);
        Host.idle();
        assertFalse(dialog.isShowing());
    }

    private static void advance(Duration time) {
        // idleFor runs every main-looper task due within that time and advances its clock.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
