/*
 * Stand-in for the video SDK's DMWebVideoView (no registry serves that SDK): a plain WebView that
 * can be inflated from a layout.
 */
package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
