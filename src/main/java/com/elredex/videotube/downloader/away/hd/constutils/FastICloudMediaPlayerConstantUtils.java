/*
 * Shared constants for ad unit ids, an ads switch, start indexes and a base search address with a
 * default query. Classes implement the interface so they can use these without qualification.
 */
package com.elredex.videotube.downloader.away.hd.constutils;

public interface FastICloudMediaPlayerConstantUtils {

    String ADMOB_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    String ADMOB_INTERTESTIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    boolean SHOW_ADs = true;
    int START_HIT_INDEX = 1;
    int START_INDEX = 0;
    String default_url = "https://vimeo.com/search/page:1/sort:relevance?q=funny";
    String url_vemio_search = "https://vimeo.com/search/page:1/sort:relevance?q=";
}
