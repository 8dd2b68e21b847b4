/*
 * Describes one playable choice: a link plus either a quality label and a video id, or a display
 * name. The constructor used decides which getters return null. FastQualityAdapter shows the name
 * first and falls back to the quality.
 */
package com.elredex.videotube.downloader.away.hd.adapter;

public class VideoResolution {

	private String fast_quality;
	private String fast_link;
	private String video_id;
	private String video_name;

	public VideoResolution(String quality, String v_link, String v_id) {
		this.fast_quality = quality;
		this.fast_link = v_link;
		this.video_id = v_id;
	}

	public VideoResolution(String link, String nameVideo) {
		this.fast_link = link;
		this.video_name = nameVideo;
	}

	public String getResolution() {
		return this.fast_quality;
	}

	public void setResolution(String resolution) {
		this.fast_quality = resolution;
	}

	public void setLink(String link) {
		this.fast_link = link;
	}

	public String getLink() {
		return this.fast_link;
	}

	public String getIdVideo() {
		return this.video_id;
	}

	public void setIdVideo(String idVideo) {
		this.video_id = idVideo;
	}

	public void setNameVideo(String nameVideo) {
		this.video_name = nameVideo;
	}

	public String getNameVideo() {
		return this.video_name;
	}

}
