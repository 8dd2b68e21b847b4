/*
 * Shows Vimeo in an embedded web view and, when the view lands on a video page, turns that page's
 * numeric id into a list of downloadable resolutions for the hosting activity. setUpWebView loads
 * the start page and installs the client from getIdVideo, whose onLoadResource watches the current
 * URL. A new video URL starts getLinkVideo, which fetches the player config on a background
 * thread, parses it through JsonVimeoParserClass and hands the list to
 * FastInitialActivity.setUpButtonDownload. The page callbacks also show and hide the activity's
 * loading dialog, while oldUrl and count keep one page from being fetched more than once.
 */
package com.elredex.videotube.downloader.away.hd.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.elredex.videotube.downloader.away.hd.FastInitialActivity;
import com.elredex.videotube.downloader.away.hd.R;
import com.elredex.videotube.downloader.away.hd.adapter.VideoResolution;
import com.elredex.videotube.downloader.away.hd.constutils.FastICloudMediaPlayerConstantUtils;
import com.elredex.videotube.downloader.away.hd.task.FurkiJVKey;
import com.elredex.videotube.downloader.away.hd.task.JsonVimeoParserClass;
import com.elredex.videotube.downloader.away.hd.task.TaskLoadItem;
import com.ypyproductions.abtractclass.fragment.DBFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FastSearchFragment extends DBFragment implements FastICloudMediaPlayerConstantUtils {
    private FastInitialActivity context;
    private Activity activity;
    private DMWebVideoView dmWebView;
    private WebSettings webSetting;
    private String curUrl;
    /**
     * Starts at 1 and becomes 2 once the first video page is handled; after that, only a URL that
     * differs from oldUrl starts a fetch.
     */
    private int count = 1;
    /**
     * Last video URL a fetch was started for; null until the first video page is seen.
     */
    private String oldUrl;
    private String videoId;
    private String urlConfig;
    private JSONObject jsonObject;
    private JsonVimeoParserClass jsonVimeoParser;
    /**
     * Static, so it is shared by every instance of this fragment and rewritten by each background
     * fetch.
     */
    private static ArrayList<HashMap<String, String>> arrayList;
    private String response;
    ArrayList<VideoResolution> resolutionArray;
    View rootView;


    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUpWebView reads rootView, so this inflation has to happen before findView.
        rootView = inflater.inflate(R.layout.fastsearch_fragment, container, false);
        activity = getActivity();
        return rootView;
    }

    
    @Override
    public void findView() {
        // The cast throws ClassCastException if any other activity hosts this fragment; the web
        // client callbacks use this reference later.
        context = (FastInitialActivity) getActivity();
        setUpWebView();
        // Assigned after setup, so the activity's static field points at a view that already has
        // its settings and client.
        FastInitialActivity.dmWebView = dmWebView;
    }

    public void setUpWebView() {
        dmWebView = rootView.findViewById(R.id.dmwebview);
        webSetting = dmWebView.getSettings();
        dmWebView.setWebChromeClient(new WebChromeClient());
        // JavaScript is switched on before the first loadUrl, so the start page can run its
        // scripts.
        webSetting.setJavaScriptEnabled(true);
        dmWebView.loadUrl(default_url);
        getIdVideo();
    }

    public void searchViaVimeo(String query) {
        // Uri.encode percent-escapes the query, so "cat videos" is appended as "cat%20videos".
        dmWebView.loadUrl(url_vemio_search + Uri.encode(query));
        // Installs a fresh client in place of the previous one; its callbacks read the same oldUrl
        // and count fields, so what was already fetched carries over between searches.
        getIdVideo();
        context.hiddenVirtualKeyBoard();
    }

    public void getIdVideo()
    {
        dmWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view, so navigation stays here and under the
                // onLoadResource check below.
                view.loadUrl(url);
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Paired with setUpDismissLoading in onPageFinished, so the dialog covers each
                // page load.
                context.setUpLoadingDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Once the page is a Vimeo video page, take the id from its URL and fetch the links
                if (view.getUrl() != null && view.getUrl().matches("https://vimeo.com/([0-9]+)")) {
                    curUrl = view.getUrl();
                    // onLoadResource fires for every resource a page loads, so without these
                    // checks one video page would start many fetches; the first video page is
                    // taken here because oldUrl is still null.
                    if(oldUrl==null&&count==1)
                    {
                        oldUrl = curUrl;
                        int locate = oldUrl.lastIndexOf("/");
                        if(locate!=-1)
                        {
                            videoId = oldUrl.substring(locate+1);
                            getLinkVideo();
                            // Switches to the second mode, so later pages are compared with oldUrl
                            // instead.
                            count++;
                        }

                    }else if(!oldUrl.equals(curUrl)&&count==2){
                        // A different video URL replaces oldUrl and starts one new fetch; further
                        // resources from the same URL are ignored.
                        oldUrl = curUrl;
                        int locate = oldUrl.lastIndexOf("/");
                        if(locate!=-1)
                        {
                            videoId = oldUrl.substring(locate+1);
                            getLinkVideo();
                        }
                    }
                }
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                context.setUpDismissLoading();
                super.onPageFinished(view, url);
            }
        });

    }
    public void getLinkVideo()
    {
        // The id of the page that asked, kept apart from the field that the next page sets.
        final String pageVideoId = videoId;
        new AsyncTask<Void, Void, ArrayList<VideoResolution>>() {

            @Override
            protected ArrayList<VideoResolution> doInBackground(Void... params) {
                urlConfig = "https://player.vimeo.com/video/" + pageVideoId + "/config";
                TaskLoadItem taskLoadData = new TaskLoadItem();
                // A null response, or a config that fails to parse, leaves resolutionArray null, so
                // no earlier video's links are shown for this one.
                resolutionArray = null;
                response = taskLoadData.makeServiceCall(urlConfig, TaskLoadItem.GET);

                if (response != null) {
                    try {
                        jsonObject = new JSONObject(response);
                        // Throws JSONException when the config has no request object; the catch
                        // below absorbs it and leaves resolutionArray null.
                        JsonVimeoParserClass.prepare(jsonObject);
                        jsonVimeoParser = JsonVimeoParserClass.getInstance();
                        arrayList = jsonVimeoParser.getAllVideo();
                        // getAllVideo returns null when files, progressive or any entry key is
                        // missing.
                        if (arrayList == null) {
                            return null;
                        }
                        resolutionArray = new ArrayList<VideoResolution>();
                        for(int i =0;i<arrayList.size();i++)
                        {
                            String width = arrayList.get(i).get(FurkiJVKey.Request.Files.Progressive.WIDTH);
                            String height = arrayList.get(i).get(FurkiJVKey.Request.Files.Progressive.HEIGHT);
                            // The label puts height first: a height of "360" and a width of "640"
                            // give "360x640".
                            String resolution = height+"x"+width;
                            String url = arrayList.get(i).get(FurkiJVKey.Request.Files.Progressive.URL);
                            // One VideoResolution per progressive entry, in the config's order; an
                            // empty progressive array yields an empty list, not null.
                            resolutionArray.add(new VideoResolution(resolution,url,pageVideoId));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return resolutionArray;
            }

            @Override
            protected void onPostExecute(ArrayList<VideoResolution> result) {
                // onPostExecute runs on the UI thread, so the activity's views can be updated
                // here. result is this task's list; the field may already belong to the next task.
                context.setUpButtonDownload(result);
                // An empty list still counts as captured and shows the message.
                if (result != null) {
                    Toast.makeText(context.getApplicationContext(), "Link captured please press download button to download file.", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute(null, null, null);
    }
    
}
