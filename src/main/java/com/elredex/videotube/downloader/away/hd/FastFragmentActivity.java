/*
 * Gives its subclasses two shared behaviours. On creation it starts loading one interstitial ad,
 * which showIntertestialAds later shows only if that load has finished. showQuitDialog asks before
 * finishing the activity. The ad object is made in onCreate, so showIntertestialAds must not run
 * before onCreate has.
 */
package com.elredex.videotube.downloader.away.hd;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elredex.videotube.downloader.away.hd.constutils.FastICloudMediaPlayerConstantUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.dialog.utils.AlertDialogUtils;

/**
 * Base of the app's activities: the quit dialog and the interstitial ad.
 */
public class FastFragmentActivity extends FragmentActivity {
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(FastICloudMediaPlayerConstantUtils.ADMOB_INTERTESTIAL);
		// Loading starts here and completes later. Calling showIntertestialAds before then shows
		// nothing and does not wait for the load.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Asks whether to quit; only the positive button finishes the activity.
	 */
	public void showQuitDialog() {
		AlertDialogUtils.createFullDialog(this, R.drawable.ic_launcher, R.string.title_quit, R.string.yes_quit,
				R.string.no_quit, R.string.descript_quit, new AlertDialogUtils.IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						finish();
					}

					// The negative button runs no code, so the activity stays open.
					@Override
					public void onClickButtonNegative() {
					}
				}).show();
	}

	/**
	 * Shows the interstitial only when its load has finished.
	 */
	public void showIntertestialAds() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
