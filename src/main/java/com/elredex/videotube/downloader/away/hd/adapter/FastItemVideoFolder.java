/*
 * Holds one downloaded-video row for the folder list: display name, file path, duration, artist,
 * tag, a selection flag and a thumbnail. The fragment builds each row from one media-store record,
 * and the adapter reads and writes the flag as the user taps.
 */
package com.elredex.videotube.downloader.away.hd.adapter;

import android.graphics.Bitmap;

public class FastItemVideoFolder {

    /**
     * fast_data carries the file's path on disk, which is used to play, thumbnail and delete the
     * video.
     */
    String fast_name, fast_data, fast_duration, fast_tag, fast_artist;
    Bitmap fast_bitmap;
    /**
     * Selection state, where 1 means checked and any other value unchecked; the shown code writes
     * only 0 and 1.
     */
    int fast_check;

    /**
     * Parameter order puts artist before tag, unlike the field declaration, so callers must pass
     * artist fourth and tag fifth.
     */
    public FastItemVideoFolder(String d_name, String d_data, String d_duration, String d_artist, String d_tag, int d_check,
                               Bitmap d_bitmap) {
        super();
        fast_name = d_name;
        fast_data = d_data;
        fast_duration = d_duration;
        fast_check = d_check;
        fast_bitmap = d_bitmap;
        fast_artist = d_artist;
        fast_tag = d_tag;

    }

    public void setName(String name) {
        fast_name = name;
    }

    public void setData(String data) {
        fast_data = data;
    }

    public void setDuration(String duration) {
        fast_duration = duration;
    }

    public void setCheck(int check) {
        fast_check = check;
    }

    public void setBitmap(Bitmap bitmap) {
        fast_bitmap = bitmap;
    }

    public String getName() {
        return fast_name;
    }

    public String getData() {
        return fast_data;
    }

    public String getDuration() {
        return fast_duration;
    }

    public int getCheck() {
        return fast_check;
    }

    public Bitmap getBitmap() {
        return fast_bitmap;
    }

}
