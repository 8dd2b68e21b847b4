/*
 * Tests the search tab against a local PlayerConfigServer built over a temporary folder. setUp
 * makes folders 123 and 456 holding files named width x height, and the tests expect a page for a
 * known id to offer one download choice per file in that id's folder. openPage stands in for the
 * browser: it loads a URL and reports one resource load, which is when the app captures the page's
 * video. The tests cover the web view client, search, capture, unknown ids, and downloading
 * through the resolution dialog and DownloadManager.
 */
package com.elredex.videotube.downloader.away.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.SearchView;

import com.elredex.videotube.downloader.away.hd.adapter.VideoResolution;
import com.elredex.videotube.downloader.away.hd.constutils.FastICloudMediaPlayerConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import host.PlayerConfigServer;
import host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    @Rule
    public TemporaryFolder videos = new TemporaryFolder();
    private PlayerConfigServer server;
    private FastInitialActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // File names give width x height; the app lists them as height x width, so 1280x720.mp4 is
        // shown as 720x1280.
        new File(videos.newFolder("123"), "1280x720.mp4").createNewFile();
        new File(videos.getRoot(), "123/640x360.mp4").createNewFile();
        new File(videos.newFolder("456"), "426x240.3gp").createNewFile();
        // The server reads the temporary root, so each test starts with fresh folders.
        server = new PlayerConfigServer(videos.getRoot());
        activity = StartApp.start().get();
        webView = activity.findViewById(R.id.dmwebview);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no server outlives its test.
        server.stop();
    }

    /** The web view is on the page when its resources load, as it is in a browser. */
    private void openPage(String url) {
        webView.loadUrl(url);
        // The client callback is called by hand with a resource under the page's URL, and capture
        // happens in response to it.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, url + "/player.js");
        StartApp.idle();
    }

    private void clickDownloadButton() {
        Menu menu = StartApp.optionsMenu(activity);
        menu.performIdentifierAction(R.id.action_down, 0);
        StartApp.idle();
    }

    private ListView resolutionList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.videoqualitieslist);
    }

    private void downloadRow(int position) {
        clickDownloadButton();
        ListView rows = resolutionList();
        // Picks the row at position, which opens a confirm dialog. Its positive button queues the
        // download.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
    }

    private File destination(DownloadManager.Request request) {
        // The file location DownloadManager was told to save to.
        return new File(shadowOf(request).getDestination().getPath());
    }

    @Test
    public void browseOpensTheDefaultSearchShowsLoadingWhileAPageLoadsAndKeepsLinksInside() {
        // The web view opens default_url as soon as the activity starts.
        assertEquals(FastICloudMediaPlayerConstantUtils.default_url, webView.getUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A progress dialog shows from the page's start until its finish.
        client.onPageStarted(webView, "https://vimeo.com/channels", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        client.onPageFinished(webView, "https://vimeo.com/channels");
        assertFalse(loading.isShowing());

        // The client keeps the link in the same web view, so the view's URL becomes the link.
        client.shouldOverrideUrlLoading(webView, "https://vimeo.com/watch");
        assertEquals("https://vimeo.com/watch", webView.getUrl());
    }

    @Test
    public void searchLoadsTheQueryOnTheSearchTabAndResetsTheDownloadButton() {
        openPage("https://vimeo.com/123");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        Menu menu = StartApp.optionsMenu(activity);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        menu.findItem(R.id.action_search).expandActionView();
        searchView.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(searchView, 0);
        // Precondition: the search view has focus and the keyboard is up before the query is sent.
        assertTrue(searchView.hasFocus() && shadowOf(keyboard).isSoftInputVisible());

        // true submits the query, not just the text.
        searchView.setQuery("cats", true);
        StartApp.idle();

        assertEquals(0, pager.getCurrentItem());
        // The query is appended unencoded to url_vemio_search; "cats" needs no encoding.
        assertEquals(FastICloudMediaPlayerConstantUtils.url_vemio_search + "cats", webView.getUrl());
        // Submitting clears the focus and hides the keyboard.
        assertFalse(searchView.hasFocus() || shadowOf(keyboard).isSoftInputVisible());
        // The video captured from the earlier page is forgotten, so download asks for a video
        // first.
        clickDownloadButton();
        assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureFetchesTheConfigOfEachNewVideoPageOnce() {
        openPage("https://vimeo.com/123");

        assertEquals("Link captured please press download button to download file.", ShadowToast.getTextOfLatestToast());
        clickDownloadButton();
        ListView rows = resolutionList();
        // Folder 123 holds two files, so two resolutions are offered.
        assertEquals(2, rows.getAdapter().getCount());
        VideoResolution first = (VideoResolution) rows.getAdapter().getItem(0);
        VideoResolution second = (VideoResolution) rows.getAdapter().getItem(1);
        assertEquals("123", first.getIdVideo());
        // Folder listing order is not fixed, so either order of the two rows passes.
        assertTrue((first.getResolution() + second.getResolution()).matches("720x1280360x640|360x640720x1280"));
        assertTrue(first.getLink().startsWith(server.address() + "/files/123/"));

        int toasts = ShadowToast.shownToastCount();
        openPage("https://vimeo.com/123");
        // Reopening the same video page shows no second capture toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        openPage("https://vimeo.com/456");
        // A new id gives one more toast and replaces the choices with folder 456's single file.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        clickDownloadButton();
        VideoResolution other = (VideoResolution) resolutionList().getAdapter().getItem(0);
        assertEquals("240x426", other.getResolution());
        assertEquals(server.address() + "/files/456/426x240.3gp", other.getLink());
    }

    @Test
    public void anIdTheServerDoesNotKnowClaimsNoCaptureAndDisarmsTheButton() {
        openPage("https://vimeo.com/123");
        int toasts = ShadowToast.shownToastCount();
        // No folder 999 exists, so no toast appears and the earlier capture of 123 is dropped.
        openPage("https://vimeo.com/999");

        assertEquals(toasts, ShadowToast.shownToastCount());
        clickDownloadButton();
        assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForAResolutionThenConfirmsAndQueuesTheFile() throws IOException {
        clickDownloadButton();
        // Before any page is captured, download only asks for a video.
        assertEquals("Please choose Video first.", ShadowToast.getTextOfLatestToast());

        openPage("https://vimeo.com/123");
        clickDownloadButton();
        Dialog resolutions = ShadowDialog.getLatestDialog();
        VideoResolution chosen = (VideoResolution) resolutionList().getAdapter().getItem(1);
        // Cancel closes the resolution dialog without queueing anything, as the later count of 1
        // confirms.
        resolutions.findViewById(R.id.videocancel).performClick();
        assertFalse(resolutions.isShowing());

        // The second pass picks row 1 and confirms. The confirm dialog is the one titled
        // title_down.
        downloadRow(1);
        assertEquals(activity.getString(R.string.title_down),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // One request, although the resolution dialog was opened twice.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse(chosen.getLink()), shadowOf(request).getUri());
        File folder = new File(Environment.getExternalStorageDirectory(), "DownloadAll");
        // Saved in DownloadAll as the video id plus .mp4, whatever resolution was chosen.
        assertEquals(new File(folder, "123.mp4"), destination(request));
        assertEquals("Downloading video! Please wait for a moment!", ShadowToast.getTextOfLatestToast());

        new File(videos.newFolder("789"), "320x180.webm").createNewFile();
        openPage("https://vimeo.com/789");
        downloadRow(0);
        // A .webm source still gets the .mp4 name.
        assertEquals(new File(folder, "789.mp4"), destination(downloads.getRequest(1)));
    }
}
