/*
 * Stand-in for the ad service's listener: no ad loads, so no callback is ever made.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed is declared here; the real AdListener also has load, open, click and failure
 * callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
