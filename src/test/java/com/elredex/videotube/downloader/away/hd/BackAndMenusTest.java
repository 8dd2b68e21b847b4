/*
 * Covers the back key and the per-tab action bar menu of the main activity, with a fresh activity
 * started in setUp for each test. Back first steps through the web view's history. Only with no
 * history left does it show the quit dialog from FastFragmentActivity. The menu tests switch pages
 * and read the options menu rebuilt for each tab.
 */
package com.elredex.videotube.downloader.away.hd;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackAndMenusTest {
    private FastInitialActivity activity;

    @Before
    public void setUp() {
        activity = StartApp.start().get();
    }

    /**
     * Sends a full down-and-up pair, as a real key press does, then runs queued work so its effect
     * can be checked.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartApp.idle();
    }

    /**
     * Fetched anew after each page change, since the menu's items depend on the selected tab.
     */
    private Menu menu() {
        return StartApp.optionsMenu(activity);
    }

    @Test
    public void backStepsThroughTheWebHistoryThenAsksBeforeQuitting() {
        WebView webView = activity.findViewById(R.id.dmwebview);
        String firstPage = webView.getUrl();
        webView.loadUrl("https://vimeo.com/123");
        // The engine records each page it has shown; Robolectric's web view leaves that to the test.
        shadowOf(webView).pushEntryToHistory(firstPage);
        shadowOf(webView).pushEntryToHistory("https://vimeo.com/123");

        // With two history entries, back returns to the previous page and neither finishes nor
        // asks.
        pressBack();
        assertEquals(firstPage, webView.getUrl());
        assertFalse(activity.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // History is now at its first entry, so back opens the quit dialog instead.
        pressBack();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.title_quit), shadowOf(quit).getTitle().toString());
        assertFalse(activity.isFinishing());
        // The negative button leaves the activity running.
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        assertFalse(activity.isFinishing());

        pressBack();
        // A third back press opens the dialog again, and its positive button finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabPutsItsOwnMenuInTheActionBar() {
        ((ViewGroup) activity.findViewById(R.id.tabviewstrip)).getChildAt(1).performClick();
        // Tapping the second tab shows the downloads menu, with refresh and mark-all in place of
        // the download item.
        assertNotNull(menu().findItem(R.id.action_refresh));
        assertNotNull(menu().findItem(R.id.markall));
        assertNull(menu().findItem(R.id.action_down));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Setting the pager back to page 0 restores the search menu, whose search item holds a
        // SearchView.
        assertNull(menu().findItem(R.id.action_refresh));
        assertTrue(menu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        // Download with no video captured yet gives a toast instead of the resolution dialog.
        menu().performIdentifierAction(R.id.action_down, 0);
        assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());
    }
}
