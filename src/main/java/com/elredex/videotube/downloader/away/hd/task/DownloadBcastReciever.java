/*
 * Keeps the activity's list of saved videos in step with the DownloadAll folder. On each broadcast
 * it lists the folder, checks every file path against the list, adds what is missing and reloads
 * the downloads tab. The list is shared with the activity and changed in place, so the activity
 * sees the new entries. The tab is reloaded on every broadcast, even when nothing was added.
 */
package com.elredex.videotube.downloader.away.hd.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.elredex.videotube.downloader.away.hd.FastInitialActivity;
import com.elredex.videotube.downloader.away.hd.adapter.FastItemVideoFolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives DownloadManager.ACTION_DOWNLOAD_COMPLETE. Each file in DownloadAll that the list of
 * saved videos does not hold yet is a finished download: it is handed to the media scanner and
 * added to the list, and the downloads tab reloads.
 */
public class DownloadBcastReciever extends BroadcastReceiver {
	private final FastInitialActivity activity;
	/**
	 * The same list object the activity holds, not a copy, so additions here show in the
	 * activity's data.
	 */
	private final ArrayList<FastItemVideoFolder> savedVideos;

	public DownloadBcastReciever(FastInitialActivity activity, ArrayList<FastItemVideoFolder> savedVideos) {
		this.activity = activity;
		this.savedVideos = savedVideos;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DownloadAll").listFiles();
		// listFiles gives null when the folder is missing or not a directory. The empty array then
		// skips the loop, but the tab still reloads.
		for (File file : files != null ? files : new File[0]) {
			// The check is a linear scan per file, so n files against m saved entries cost up to
			// n×m comparisons.
			if (!isSaved(file.getPath())) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				// Only the name and path are known from the file, so the other fields stay null or
				// 0.
				savedVideos.add(new FastItemVideoFolder(file.getName(), file.getPath(), null, null, null, 0, null));
			}
		}
		activity.getFragmentDownload().openVideoFolder();
	}

	private boolean isSaved(String path) {
		for (FastItemVideoFolder video : savedVideos) {
			// path comes from File.getPath and is never null, so an entry whose data is null
			// simply does not match.
			if (path.equals(video.getData())) {
				return true;
			}
		}
		return false;
	}
}
