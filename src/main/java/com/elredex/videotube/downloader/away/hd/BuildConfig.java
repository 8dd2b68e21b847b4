package com.elredex.videotube.downloader.away.hd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
