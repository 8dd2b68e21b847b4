/*
 * Drives the downloads tab against real files in the DownloadAll folder under Robolectric's
 * external storage. saveVideo creates empty files there, start launches the activity that lists
 * the folder, and the helpers read the list adapter, its rows and the media-scanner broadcasts the
 * app sent. Files saved before start are listed at launch. Files saved later appear only after
 * refresh or a download-complete broadcast. The tests cover listing, the empty state, refresh,
 * mark and unmark all, delete with its confirmation, playing a row, and the receiver's
 * registration across stop and restart.
 */
package com.elredex.videotube.downloader.away.hd;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elredex.videotube.downloader.away.hd.adapter.FastItemVideoFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {
    /**
     * Kept so a test can drive the lifecycle after start, such as pause, stop and restart.
     */
    private ActivityController<FastInitialActivity> controller;
    private FastInitialActivity activity;
    private ListView list;

    /**
     * Empty files are enough, because the tab lists files by name and path. mkdirs lets the first
     * call create the folder.
     */
    private static File saveVideo(String name) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DownloadAll");
        folder.mkdirs();
        File video = new File(folder, name);
        video.createNewFile();
        return video;
    }

    private void start() {
        controller = StartApp.start();
        activity = controller.get();
        list = activity.findViewById(R.id.fastfolder_video_list);
    }

    /** Selects the downloads tab, which puts its menu in the action bar, and runs one of its items. */
    private void clickMenuItem(int id) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Runs the item as if tapped, then lets queued work finish so dialogs, toasts and list
        // changes can be checked.
        StartApp.optionsMenu(activity).performIdentifierAction(id, 0);
        StartApp.idle();
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so no layout
     * pass is needed.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private List<String> listedNames() {
        List<String> names = new ArrayList<String>();
        // A hidden list counts as empty, matching what a user sees when the no-video text is
        // shown.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            names.add(((FastItemVideoFolder) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private List<String> scannedPaths() {
        List<String> paths = new ArrayList<String>();
        // Broadcasts come back in the order sent, so index 0 is the first scan request.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                // getPath turns the file URI back into the plain path the test compares against.
                paths.add(intent.getData().getPath());
            }
        }
        return paths;
    }

    @Test
    public void listShowsEachSavedVideoAndTheFolderPath() throws IOException {
        saveVideo("clip.mp4");
        start();

        assertEquals(1, list.getAdapter().getCount());
        View row = row(0);
        assertEquals("clip.mp4", ((TextView) row.findViewById(R.id.foldername)).getText().toString());
        assertFalse(((CheckedTextView) row.findViewById(R.id.foldercheckbox)).isChecked());
        // The path label shows the folder being listed, external storage plus DownloadAll.
        assertEquals(Environment.getExternalStorageDirectory() + "/DownloadAll",
                ((TextView) activity.findViewById(R.id.fastvideo_folder_path)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.folder_no_video).getVisibility());
    }

    @Test
    public void anEmptyFolderShowsTheNoVideoTextAndTakesMarkAllAndUnmarkAll() {
        start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_no_video).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // With no rows, mark all and unmark all must run without failing, and delete still reports
        // that nothing is selected.
        clickMenuItem(R.id.markall);
        clickMenuItem(R.id.unmarkall);
        clickMenuItem(R.id.delete);
        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshListsAVideoAddedMeanwhileBehindTheLoadingDialog() throws IOException {
        saveVideo("first.mp4");
        start();
        // Saved after start, so only the refresh can bring it into the list.
        saveVideo("second.mp4");

        clickMenuItem(R.id.action_refresh);

        assertEquals(2, listedNames().size());
        assertTrue(listedNames().contains("second.mp4"));
        // Refresh shows a progress dialog while it reloads and has closed it by the time queued
        // work is done.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void markAllAndUnmarkAllSetEveryRow() throws IOException {
        saveVideo("a.mp4");
        saveVideo("b.mp4");
        start();

        clickMenuItem(R.id.markall);
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckedTextView) row(i).findViewById(R.id.foldercheckbox)).isChecked());
            // The item's check value follows the checkbox: 1 when marked, 0 when not.
            assertEquals(1, ((FastItemVideoFolder) list.getAdapter().getItem(i)).getCheck());
        }
        clickMenuItem(R.id.unmarkall);
        for (int i = 0; i < 2; i++) {
            assertFalse(((CheckedTextView) row(i).findViewById(R.id.foldercheckbox)).isChecked());
            assertEquals(0, ((FastItemVideoFolder) list.getAdapter().getItem(i)).getCheck());
        }
    }

    @Test
    public void deleteRemovesTheCheckedVideosOnlyAfterYes() throws IOException {
        File keep = saveVideo("keep.mp4");
        File gone = saveVideo("gone.mp4");
        start();
        // Rows are not assumed to follow creation order, so the row is found by name.
        int goneRow = listedNames().indexOf("gone.mp4");
        row(goneRow).findViewById(R.id.foldercheckbox).performClick();

        clickMenuItem(R.id.delete);
        // Answering no leaves the file on disk and both rows in the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StartApp.idle();
        assertTrue(gone.exists());
        assertEquals(2, listedNames().size());

        clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        // The deleted file's path goes out as the first scan request.
        assertEquals(gone.getPath(), scannedPaths().get(0));
        // Only the unchecked video remains, and it is the first and only row.
        assertEquals("keep.mp4", listedNames().get(0));
        assertEquals(1, listedNames().size());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteWithNothingCheckedAsksForASelection() throws IOException {
        saveVideo("clip.mp4");
        start();

        clickMenuItem(R.id.delete);

        assertEquals("No item selected", ShadowToast.getTextOfLatestToast());
        // With nothing checked, no confirmation dialog is made.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingARowPlaysItsFile() throws IOException {
        File clip = saveVideo("clip.mp4");
        start();

        // A tap on the row's layout, not its checkbox, starts playback.
        row(0).findViewById(R.id.videolayoutitem).performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FastVideoStream.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("video_url"));
        // Starts the player with the very intent the row sent, so the test also checks that
        // FastVideoStream reads the extra.
        FastVideoStream player = Robolectric.buildActivity(FastVideoStream.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        assertEquals(clip.getPath(), video.getVideoPath());
        // START records that start() was called on the view.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aFinishedDownloadIsScannedAndListedWhileTheReceiverIsRegistered() throws IOException {
        start();
        Application app = RuntimeEnvironment.getApplication();
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // While the activity is running, a broadcast lists the new file and sends it to the
        // scanner.
        File first = saveVideo("1.mp4");
        app.sendBroadcast(complete);
        StartApp.idle();
        assertEquals(first.getPath(), scannedPaths().get(0));
        assertEquals("1.mp4", listedNames().get(0));

        // Pause and stop unregister the receiver, so the broadcast for 2.mp4 causes no scan and
        // the count stays at 1.
        controller.pause().stop();
        assertTrue(shadowOf(app).getReceiversForIntent(complete).isEmpty());
        saveVideo("2.mp4");
        app.sendBroadcast(complete);
        StartApp.idle();
        assertEquals(1, scannedPaths().size());

        // After restart and resume, the receiver is back, and the next broadcast picks up 2.mp4,
        // which the stopped activity missed.
        controller.restart().resume();
        app.sendBroadcast(complete);
        StartApp.idle();
        assertEquals(2, scannedPaths().size());
        assertEquals(2, listedNames().size());
    }
}
