/*
 * Lists the media-store videos whose path contains "DownloadAll", shows them through
 * VideoFolderAdapter, and lets the host activity check whether any are selected and mark, unmark
 * or delete them. findView starts openVideoFolder, which queries on a background thread and swaps
 * the result into arrayAllVideo on the UI thread. The adapter holds that same list, so the flags
 * set by the row checkboxes are what isVideoCheck and deleteVideo read. An interstitial ad is
 * created when the layout inflates, and a new one is requested after each close.
 */
package com.elredex.videotube.downloader.away.hd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elredex.videotube.downloader.away.hd.FastInitialActivity;
import com.elredex.videotube.downloader.away.hd.R;
import com.elredex.videotube.downloader.away.hd.adapter.FastItemVideoFolder;
import com.elredex.videotube.downloader.away.hd.adapter.VideoFolderAdapter;
import com.elredex.videotube.downloader.away.hd.constutils.FastICloudMediaPlayerConstantUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FastDownloadFragment extends DBFragment implements FastICloudMediaPlayerConstantUtils {
    private ListView listView;
    private VideoFolderAdapter videoFolderAdapter;
    View rootview;
    private FastInitialActivity context;
    private TextView videoPath;
    private TextView noVideo;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true from the background task each time a load starts; nothing in this class sets it
     * back to false.
     */
    public boolean isFrameFolderShow = false;
    /**
     * Stays true until the first load finishes. Only later loads show and dismiss the host's
     * loading dialog.
     */
    private boolean isFirst = true;
    private Activity activity;

    /**
     * The rows on screen. Each load replaces this list wholesale, and it is shared by reference
     * with the adapter.
     */
    private ArrayList<FastItemVideoFolder> arrayAllVideo = new ArrayList<FastItemVideoFolder>();

    public FastDownloadFragment() {

    }

    @Override
    public View onInflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootview = layoutInflater.inflate(R.layout.fastdownload_fragment, viewGroup, false);
        // Must run before the isLoaded check below, because that check needs mInterstitialAd to
        // exist.
        InterstitialAdmob();
        listView = rootview.findViewById(R.id.fastfolder_video_list);
        videoPath = rootview.findViewById(R.id.fastvideo_folder_path);
        activity = getActivity();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        return rootview;
    }

    @Override
    public void findView() {
        // openVideoFolder, getAllVideo and deleteVideo all use context, so it is set before the
        // load starts.
        context = (FastInitialActivity) getActivity();
        noVideo = rootview.findViewById(R.id.folder_no_video);
        openVideoFolder();
    }


    /**
     * Reloads the list by running the query off the UI thread and updating the views in
     * onPostExecute. The loading dialog appears only on reloads after the first, guarded by the
     * same isFirst check in both places.
     */
    public void openVideoFolder() {
        AsyncTask<Void, Void, ArrayList<FastItemVideoFolder>> asyncTask = new AsyncTask<Void, Void, ArrayList<FastItemVideoFolder>>() {

            @Override
            protected ArrayList<FastItemVideoFolder> doInBackground(Void... params) {
                isFrameFolderShow = true;
                if (!isFirst) {
                    // Showing the dialog touches the UI, so the background task posts it to the UI
                    // thread.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            context.setUpLoadingDialog();
                        }
                    });

                }
                // The rows go back as the result; the UI thread's list is replaced only in
                // onPostExecute, so checks, marks and deletes never see a half-built list.
                return getAllVideo(context);
            }

            @Override
            protected void onPostExecute(ArrayList<FastItemVideoFolder> result) {
                arrayAllVideo = result;
                // Shows the storage root followed by "/DownloadAll" as the folder path.
                videoPath.setText(Environment.getExternalStorageDirectory()+"/DownloadAll");
                if (arrayAllVideo.size() > 0) {
                    noVideo.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A new adapter is built around each new list, so later checkbox taps update
                    // the rows that were just loaded.
                    videoFolderAdapter = new VideoFolderAdapter(context, context.getApplicationContext(), arrayAllVideo);
                    videoFolderAdapter.notifyDataSetChanged();
                    listView.setAdapter(videoFolderAdapter);
                } else {
                    noVideo.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // isFirst is cleared only after this check, so this dismissal pairs with the
                // dialog shown in doInBackground of the same load.
                if (!isFirst) {
                    context.setUpDismissLoading();
                }
                isFirst = false;

                super.onPostExecute(result);
            }

        };

        // The null params go unused because doInBackground takes no input.
        asyncTask.execute(null, null, null);
    }

    /**
     * The selection uses LIKE with "%DownloadAll%", so any path that contains that text anywhere
     * matches, newest date taken first. Column indexes follow proj: 1 is the path, 2 the display
     * name, 3 the duration, 4 the artist and 5 the tags; the id at 0 is fetched but not read. Each
     * row starts unchecked and gets a thumbnail decoded from its file.
     */
    public ArrayList<FastItemVideoFolder> getAllVideo(FastInitialActivity mainActivity) {
        ArrayList<FastItemVideoFolder> arrayList = new ArrayList<FastItemVideoFolder>();
        String selection = MediaStore.Video.Media.DATA + " like?";
        String[] selectionArgs = new String[]{"%" + "DownloadAll" + "%"};
        String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.TAGS};

        Cursor videocursor = mainActivity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection,
                selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // When moveToFirst returns false there are no matches. The empty list then makes
        // onPostExecute show the no-video view.
        if (videocursor.moveToFirst()) {
            do {
                // The arguments follow the constructor order: name, path, duration, artist, then
                // tag.
                arrayList.add(new FastItemVideoFolder(videocursor.getString(2), videocursor.getString(1), videocursor
                        .getString(3), videocursor.getString(4), videocursor.getString(5), 0, getVidioThumbnail(videocursor
                        .getString(1))));

            } while (videocursor.moveToNext());

        }
        return arrayList;
    }

    /**
     * Counts the rows whose flag is 1 and reports whether there is at least one; an empty list
     * gives false.
     */
    public boolean isVideoCheck() {
        int countCheck = 0;
        for (int i = 0; i < arrayAllVideo.size(); i++) {
            if (arrayAllVideo.get(i).getCheck() == 1) {
                countCheck = countCheck + 1;
            }
        }
        if (countCheck > 0) {
            return true;
        }
        return false;
    }

    /**
     * Before the first load finishes the adapter is null, so only the flags change and nothing is
     * redrawn.
     */
    public void markAll() {
        for (int i = 0; i < arrayAllVideo.size(); i++) {
            arrayAllVideo.get(i).setCheck(1);
        }
        if (videoFolderAdapter != null) {
            videoFolderAdapter.notifyDataSetChanged();
        }
    }

    public void unMarkAll() {
        for (int i = 0; i < arrayAllVideo.size(); i++) {
            arrayAllVideo.get(i).setCheck(0);
        }
        if (videoFolderAdapter != null) {
            videoFolderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For each checked row, deletes the file, asks the media scanner to rescan that path so the
     * media store drops it, then removes the row. Any exception goes to the catch, which prints
     * the stack trace and skips the toast; rows removed before it stay removed.
     */
    public void deleteVideo() {
        try {

            for (int i = 0; i < arrayAllVideo.size(); i++) {
                if (arrayAllVideo.get(i).getCheck() == 1) {
                    new File(arrayAllVideo.get(i).getData()).delete();
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(arrayAllVideo
                            .get(i).getData()))));
                    // After remove(i), the next row moves into index i, so i-- makes the loop look
                    // at that index again. For example, with rows A, B and C where A and B are
                    // checked: at i=0, A is removed and i becomes 0 again, then B, now at index 0,
                    // is removed too.
                    arrayAllVideo.remove(i);
                    i--;
                }
            }
            videoFolderAdapter.notifyDataSetChanged();
            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a micro-kind thumbnail from ThumbnailUtils first. If that gives null, it uses
     * MediaMetadataRetriever through reflection and returns null if every attempt fails.
     */
    public static Bitmap getVidioThumbnail(String filePath) {
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= 8) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap != null) {
                return bitmap;
            }
        }
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();

            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, filePath);

            // On SDK 9 or lower, captureFrame is used. Otherwise the embedded picture is decoded
            // first, and getFrameAtTime is used only when that yields no bitmap.
            if (Build.VERSION.SDK_INT <= 9) {
                bitmap = (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            } else {
                byte[] data = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap == null) {
                    bitmap = (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
                }
            }
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // release runs whenever an instance was created, even after a failure, and any error
            // it throws is ignored.
            if (instance != null) {
                try {
                    clazz.getMethod("release").invoke(instance);
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Creates the interstitial with the ad unit id from the constants and requests the first ad.
     * The listener requests a fresh ad after each close, so another one is loading for the next
     * show.
     */
    public void InterstitialAdmob() {
        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(ADMOB_INTERTESTIAL);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Create ad request.
        requestNewInterstitial();
    }

    /**
     * Builds a default request and loads it into the existing interstitial, so InterstitialAdmob
     * must have created mInterstitialAd first.
     */
    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

}
