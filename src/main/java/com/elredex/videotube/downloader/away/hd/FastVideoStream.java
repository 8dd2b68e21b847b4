/*
 * Builds a screen with one VideoView and attaches a MediaController anchored to it. It starts
 * playback at once, without waiting for the media to be prepared. The downloads tab opens it with
 * a saved file's path.
 */
package com.elredex.videotube.downloader.away.hd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file or URL given as the extra "video_url".
 */
public class FastVideoStream extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastvideo_stream);
		VideoView videoView = findViewById(R.id.videoview);
		MediaController mediaController = new MediaController(this);
		// Anchoring places the controller's bar over the video view rather than at a default spot
		// in the window.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(getIntent().getStringExtra("video_url"));
		videoView.start();
	}
}
