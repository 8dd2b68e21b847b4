/*
 * Starts the main activity through StartApp and checks, in one pass, what the first screen holds.
 * It looks for the two tabs with the search tab selected, the web view and the video list, the
 * search tab's menu items, and the ad container holding an AdView. It also checks that a
 * DownloadBcastReciever is registered for download-complete broadcasts.
 */
package com.elredex.videotube.downloader.away.hd;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elredex.videotube.downloader.away.hd.task.DownloadBcastReciever;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsBothTabsTheMenuAndTheAdContainerAndRegistersTheReceiver() {
        FastInitialActivity activity = StartApp.start().get();

        ViewGroup tabs = activity.findViewById(R.id.tabviewstrip);
        // The strip holds one tab per pager page, titled from the adapter, so child order is page
        // order.
        assertEquals(2, tabs.getChildCount());
        assertEquals("SEARCH", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("DOWNLOADS", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // The first tab is marked although no page change happened, because setViewPager selects
        // the pager's current item.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertNotNull(activity.findViewById(R.id.dmwebview));
        assertNotNull(activity.findViewById(R.id.fastfolder_video_list));

        // These items belong to the search tab, which is the page shown at start.
        Menu menu = StartApp.optionsMenu(activity);
        assertNotNull(menu.findItem(R.id.action_search));
        assertNotNull(menu.findItem(R.id.action_down));

        RelativeLayout ads = activity.findViewById(R.id.adview);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The ad view is the container's first child, and the container is left visible.
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // Takes the first registration for the action, expecting the app's receiver to be it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                .get(0) instanceof DownloadBcastReciever);
    }
}
