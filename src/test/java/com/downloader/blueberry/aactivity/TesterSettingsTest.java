/*
 * Drives the tester settings screen through Robolectric: each test opens the activity, flips radio
 * buttons, edits text fields and presses the toolbar's right button to save. Saving writes into
 * the shared static AppConfig.musicApp and the AppConfig ad fields. The later tests then launch
 * the home screen with Host.launch() and check that the saved values decide which dialogs appear
 * and what the drawer's score item reads. The static fields are reset after every test, since
 * otherwise the next test would start from the values this one saved.
 */
package com.downloader.blueberry.aactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.application.AppConfig;
import com.downloader.blueberry.dialog.ForceDownloadDialog;
import com.downloader.blueberry.model.MusicApp;
import com.downloader.blueberry.utils.SpreadApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TesterSettingsTest {

    /**
     * Set only by open(); click, type, text(int) and save all read from it, so open() must run
     * first.
     */
    private TesterSettinActivity screen;

    @Before
    public void setUp() {
        Host.music();
    }

    @After
    public void tearDown() {
        // Restores every static the tests change: a fresh MusicApp, the official popup id and a
        // popup count of 10, which undoes what showsSettingsAndSavesThem writes.
        Host.stop();
        AppConfig.musicApp = new MusicApp();
        AppConfig.ADMOB_POPUP_ID = AppConfig.ADMOB_POPUP_ID_OFFCIAL;
        AppConfig.AD_POPUP_NUM = 10;
    }

    /** The screen shows the current settings and saves the edited ones. */
    @Test
    public void showsSettingsAndSavesThem() {
        // The asserts after save() read through this reference, so they expect saving to change
        // this same object.
        MusicApp config = AppConfig.musicApp;
        config.getMusicWebSpreadID().setForce(true);
        config.getMusicWebSpreadID().setWebHtml("<p>Promo</p>");
        config.setNewAppUpadateInfoGp("Old news");
        config.setNewAppSpreadIDGp("com.example.old");
        config.setShowAD(true);
        config.setGood(true);
        config.setAppProID("pro.app");
        AppConfig.ADMOB_POPUP_ID = AppConfig.ADMOB_POPUP_ID_TEST;
        AppConfig.AD_POPUP_NUM = 7;
        // The values set above are in place before open(), because the screen shows what it finds
        // while it is set up.
        open();
        // Each of these buttons mirrors one preset: forced promo, promo not shown, forced update
        // off, ads on, the test popup id and rating on.
        for (int id : new int[]{R.id.rb_insidepush_isforce, R.id.rb_insidepush_noshow,
                R.id.rb_focedownload_close, R.id.rb_advert_open, R.id.rb_advert_test,
                R.id.rb_guidecomment_open}) {
            assertTrue(((CompoundButton) screen.findViewById(id)).isChecked());
        }
        assertEquals("<p>Promo</p>", text(R.id.et_insidepush));
        assertEquals("Old news", text(R.id.et_forcedownload_message));
        assertEquals("com.example.old", text(R.id.et_forcedownload_applicationid));
        // The popup count of 7 appears as text in the edit field.
        assertEquals("7", text(R.id.et_advert_random));
        assertEquals("pro.app", text(R.id.et_propush));

        // Each click selects the opposite button in its group, so every setting that was checked
        // above is flipped before saving.
        click(R.id.rb_insidepush_noforce, R.id.rb_insidepush_isshow, R.id.rb_focedownload_open,
                R.id.rb_advert_close, R.id.rb_advert_offcial, R.id.rb_guidecomment_close);
        type(R.id.et_advert_random, "3");
        save();

        assertFalse(config.getMusicWebSpreadID().isForce());
        assertTrue(config.getMusicWebSpreadID().isShow());
        assertTrue(config.isForceDownloadGp());
        assertEquals("com.example.old", config.getNewAppSpreadIDGp());
        assertFalse(config.isShowAD());
        assertEquals(AppConfig.ADMOB_POPUP_ID_OFFCIAL, AppConfig.ADMOB_POPUP_ID);
        assertEquals(3, AppConfig.AD_POPUP_NUM);
        assertFalse(config.isGood());

        // An empty count does not change AD_POPUP_NUM, which keeps the 3 saved before, while the
        // other field in the same save still goes through.
        type(R.id.et_advert_random, "");
        type(R.id.et_propush, "pro.next");
        save();
        assertEquals(3, AppConfig.AD_POPUP_NUM);
        assertEquals("pro.next", config.getAppProID());
    }

    /** A forced promo, a forced update and no rating, as saved, on the home screen. */
    @Test
    public void savedForcedSettingsDriveHome() {
        open();
        click(R.id.rb_insidepush_isshow, R.id.rb_insidepush_isforce, R.id.rb_focedownload_open,
                R.id.rb_guidecomment_close);
        type(R.id.et_insidepush, "<b>Try Lantern</b>");
        // The '#' turns into a line break in the update dialog: 'Version 2#Faster' is shown as
        // 'Version 2\nFaster'.
        type(R.id.et_forcedownload_message, "Version 2#Faster");
        type(R.id.et_forcedownload_applicationid, "com.example.next");
        save();
        DownloadActivity home = Host.launch();

        // The promo and the update dialog are checked while both are showing; the promo's cancel
        // button is hidden because the promo was saved as forced.
        SpreadApp promo = shown(SpreadApp.class);
        assertEquals(home.getString(R.string.spreadapp_title), text(promo, R.id.title));
        assertEquals(View.GONE, promo.findViewById(R.id.cancel).getVisibility());
        WebView page = promo.findViewById(R.id.webView);
        assertEquals("<b>Try Lantern</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        ForceDownloadDialog update = shown(ForceDownloadDialog.class);
        assertEquals(home.getString(R.string.force_update_googleplay), text(update, R.id.tv_dialog_title));
        assertEquals("Version 2\nFaster", text(update, R.id.tv_dialog_message));
        // A full back press (down, then up) is sent and the queue is idled; the forced update
        // dialog stays open, and the score item shows the settings title because rating was turned
        // off.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Host.idle();
        assertTrue(update.isShowing());
        assertEquals(home.getString(R.string.menu_score_set_title), scoreTitle(home));

        // Yes starts an activity whose data is the store web URL followed by the saved application
        // id, e.g. googlePlayWebURL + "com.example.next".
        update.findViewById(R.id.btn_dialog_yes).performClick();
        Intent store = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(AppConfig.googlePlayWebURL + "com.example.next", store.getDataString());
        // No closes the dialog and finishes the home activity as well.
        update.findViewById(R.id.btn_dialog_no).performClick();
        assertFalse(update.isShowing());
        assertTrue(home.isFinishing());
    }

    /** A promo that may be closed, no forced update and the rating asked for. */
    @Test
    public void savedOptionalSettingsDriveHome() {
        open();
        click(R.id.rb_insidepush_isshow, R.id.rb_guidecomment_open);
        save();
        DownloadActivity home = Host.launch();

        SpreadApp promo = shown(SpreadApp.class);
        // shown returns null, so no update dialog is showing while the forced update was left off.
        assertNull(shown(ForceDownloadDialog.class));
        assertEquals(home.getString(R.string.menu_score), scoreTitle(home));
        // For a promo that is not forced, the cancel button can be clicked, and it dismisses the
        // promo.
        promo.findViewById(R.id.cancel).performClick();
        assertFalse(promo.isShowing());
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the fields are
        // filled before the tests read them.
        screen = Robolectric.buildActivity(TesterSettinActivity.class).setup().get();
    }

    private void click(int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void save() {
        screen.findViewById(R.id.ib_toolbar_right).performClick();
        // Every save has to end with this exact success toast; any other toast fails the test
        // here.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Static counterpart of text(int) for views inside a dialog rather than on the settings
     * screen.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the score item's title from the drawer menu; that title changes with the saved rating
     * setting.
     */
    private static String scoreTitle(Activity home) {
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        return navigation.getMenu().findItem(R.id.action_score).getTitle().toString();
    }

    /** The showing dialog of that type, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Walks every dialog shown since the test began, skips dismissed ones with isShowing, and
        // returns the first match of the type.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }
}
