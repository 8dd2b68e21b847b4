/*
 * Wraps one parsed Vimeo player config and pulls video links out of its request.files section. A
 * caller first runs prepare with the config JSON, which builds a single shared instance, then
 * takes it through getInstance and asks for the progressive list or for the h264 mobile or sd
 * entry. Each prepare replaces the instance, so the config prepared last is the one every caller
 * gets. The getters return null instead of throwing when the keys they expect are absent.
 */
package com.elredex.videotube.downloader.away.hd.task;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonVimeoParserClass {
    private JSONObject json_object;
    /**
     * The request object, cached by the constructor so that each getter starts from it.
     */
    private JSONObject request;

    /**
     * Static, so it is shared by every caller in the process and replaced on each prepare.
     */
    private static JsonVimeoParserClass CLASS_INSTANCE;

    private JsonVimeoParserClass(JSONObject json) throws JSONException {
        this.json_object = json;
        // Throws if the "request" object is missing; prepare then clears the instance and rethrows.
        request = json_object.getJSONObject(FurkiJVKey.REQUESTKEY);
    }

    /**
     * On a JSONException, CLASS_INSTANCE is cleared and the error goes to the caller, so an
     * earlier video's config is never handed out for this one.
     */
    public static void prepare(JSONObject json) throws JSONException {
        try {
            CLASS_INSTANCE = new JsonVimeoParserClass(json);
        } catch (JSONException e) {
            e.printStackTrace();
            CLASS_INSTANCE = null;
            throw e;
        }
    }

    public static JsonVimeoParserClass getInstance() {
        if (CLASS_INSTANCE == null) {
            // Thrown when no prepare has run, or the last one failed.
            throw new IllegalAccessError("JsonPaser has null data. Must call prepare() first");
        }
        return CLASS_INSTANCE;
    }

    /**
     * Returns one map per element of request.files.progressive, holding url, width and height as
     * strings; getString turns a number such as 640 into "640". Any missing key makes the whole
     * result null rather than a partial list, and an empty array gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getAllVideo() {
        try {
            ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

            JSONObject filesObj = request.getJSONObject(FurkiJVKey.Request.FILEKEY);
            JSONArray mProgress = filesObj.getJSONArray(FurkiJVKey.Request.Files.PROGRESSIVE);
            for (int i = 0; i < mProgress.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject object = mProgress.getJSONObject(i);
                String url = object.getString(FurkiJVKey.Request.Files.Progressive.URL);
                String width = object.getString(FurkiJVKey.Request.Files.Progressive.WIDTH);
                String height = object.getString(FurkiJVKey.Request.Files.Progressive.HEIGHT);
                map.put(FurkiJVKey.Request.Files.Progressive.URL, url);
                map.put(FurkiJVKey.Request.Files.Progressive.WIDTH, width);
                map.put(FurkiJVKey.Request.Files.Progressive.HEIGHT, height);
                arr.add(map);
            }
            return arr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads request.files.h264.mobile into a map of url, height and width. Returns null when h264
     * has no mobile entry, or when files, h264 or any of the three keys is missing.
     */
    public HashMap<String, String> getVideoMobile() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject filesObj = request.getJSONObject(FurkiJVKey.Request.FILEKEY);
            JSONObject h264Obj = filesObj.getJSONObject(FurkiJVKey.Request.Files.H264KEY);
            if (h264Obj.has(FurkiJVKey.Request.Files.H264.MOBILEKEY)) {
                JSONObject mobileObj = h264Obj.getJSONObject(FurkiJVKey.Request.Files.H264.MOBILEKEY);
                // Each pass reads the same three keys, so the map ends up holding one url, one
                // height and one width.
                for (int i = 0; i < mobileObj.length(); i++) {
                    String urlStr = mobileObj.getString(FurkiJVKey.Request.Files.H264.Mobile.URLKEY);
                    String heightStr = mobileObj.getString(FurkiJVKey.Request.Files.H264.Mobile.HEIGHTKEY);
                    String widthStr = mobileObj.getString(FurkiJVKey.Request.Files.H264.Mobile.WIDTHKEY);
                    map.put(FurkiJVKey.Request.Files.H264.Mobile.URLKEY, urlStr);
                    map.put(FurkiJVKey.Request.Files.H264.Mobile.HEIGHTKEY, heightStr);
                    map.put(FurkiJVKey.Request.Files.H264.Mobile.WIDTHKEY, widthStr);
                }
                return map;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getVideoMobile but reads the sd entry of h264, with the same null cases.
     */
    public HashMap<String, String> getVideoSd() {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject filesObj = request.getJSONObject(FurkiJVKey.Request.FILEKEY);
            JSONObject h264Obj = filesObj.getJSONObject(FurkiJVKey.Request.Files.H264KEY);
            if (h264Obj.has(FurkiJVKey.Request.Files.H264.SDKEY)) {
                JSONObject sdObj = h264Obj.getJSONObject(FurkiJVKey.Request.Files.H264.SDKEY);
                for (int i = 0; i < sdObj.length(); i++) {
                    String urlStr = sdObj.getString(FurkiJVKey.Request.Files.H264.Sd.URLKEY);
                    String heightStr = sdObj.getString(FurkiJVKey.Request.Files.H264.Sd.HEIGHTKEY);
                    String widthStr = sdObj.getString(FurkiJVKey.Request.Files.H264.Sd.WIDTHKEY);
                    map.put(FurkiJVKey.Request.Files.H264.Sd.URLKEY, urlStr);
                    map.put(FurkiJVKey.Request.Files.H264.Sd.HEIGHTKEY, heightStr);
                    map.put(FurkiJVKey.Request.Files.H264.Sd.WIDTHKEY, widthStr);
                }
                return map;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
