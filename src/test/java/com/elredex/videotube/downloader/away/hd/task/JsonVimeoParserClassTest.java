/*
 * Plain JUnit tests for JsonVimeoParserClass. parse wraps a files object in a config of the form
 * {request:{files:...}}, passes it to the static prepare and returns the instance prepare set up,
 * so each call replaces the parser the call before made. Entries come back as maps of url, width
 * and height, with the numbers read as strings.
 */
package com.elredex.videotube.downloader.away.hd.task;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class JsonVimeoParserClassTest {

    private static JsonVimeoParserClass parse(String files) throws JSONException {
        JsonVimeoParserClass.prepare(new JSONObject("{\"request\":{\"files\":" + files + "}}"));
        return JsonVimeoParserClass.getInstance();
    }

    private static void assertEntry(String url, String width, String height, HashMap<String, String> entry) {
        assertEquals(url, entry.get("url"));
        assertEquals(width, entry.get("width"));
        assertEquals(height, entry.get("height"));
    }

    @Test
    public void getAllVideoListsEachProgressiveFileOrNullWhenOneLacksAKey() throws JSONException {
        JsonVimeoParserClass parser = parse("{\"progressive\":[{\"url\":\"http://a/1.mp4\",\"width\":1280,\"height\":720},"
                + "{\"url\":\"http://a/2.mp4\",\"width\":640,\"height\":360}]}");
        // Every progressive file is listed, in array order.
        assertEquals(2, parser.getAllVideo().size());
        assertEntry("http://a/1.mp4", "1280", "720", parser.getAllVideo().get(0));
        assertEntry("http://a/2.mp4", "640", "360", parser.getAllVideo().get(1));

        // One entry lacking height makes the whole result null, not a shorter list.
        assertNull(parse("{\"progressive\":[{\"url\":\"http://a/1.mp4\",\"width\":1280,\"height\":720},"
                + "{\"url\":\"http://a/2.mp4\",\"width\":640}]}").getAllVideo());
    }

    @Test
    public void getVideoMobileAndSdReadTheirH264EntriesOrGiveNull() throws JSONException {
        JsonVimeoParserClass parser = parse("{\"h264\":{\"mobile\":{\"url\":\"http://a/m.mp4\",\"width\":480,\"height\":270},"
                + "\"sd\":{\"url\":\"http://a/s.mp4\",\"width\":640,\"height\":360}}}");
        assertEntry("http://a/m.mp4", "480", "270", parser.getVideoMobile());
        assertEntry("http://a/s.mp4", "640", "360", parser.getVideoSd());

        // With only hd present, mobile and sd are each null.
        parser = parse("{\"h264\":{\"hd\":{\"url\":\"http://a/h.mp4\",\"width\":1280,\"height\":720}}}");
        assertNull(parser.getVideoMobile());
        assertNull(parser.getVideoSd());

        // mobile lacks height and sd lacks url; either gap alone gives null.
        parser = parse("{\"h264\":{\"mobile\":{\"url\":\"http://a/m.mp4\",\"width\":480},\"sd\":{\"width\":640,\"height\":360}}}");
        assertNull(parser.getVideoMobile());
        assertNull(parser.getVideoSd());
    }

    @Test
    public void aConfigWithoutARequestFailsAndDropsTheInstancePreparedBefore() throws JSONException {
        // Prepares a valid instance first, so the next step shows it being dropped.
        parse("{\"progressive\":[]}");

        // A config without the request key makes prepare throw JSONException.
        assertThrows(JSONException.class, () -> JsonVimeoParserClass.prepare(new JSONObject("{\"video\":{}}")));

        // The instance from the earlier prepare is gone too, and getInstance throws
        // IllegalAccessError.
        assertThrows(IllegalAccessError.class, JsonVimeoParserClass::getInstance);
    }
}
