/*
 * Main screen: a pager with two tabs, a search page and a downloaded-videos page, with menu
 * actions routed between them. onCreate builds the tabs first, because the download receiver setup
 * and mFastDownloadFragment both look up fragments by index (0 for search, 1 for downloads). The
 * options menu is swapped per page. On the search page, queries go to the search fragment, and the
 * download button opens a resolution list, then a confirmation, then downloadVideo queues a
 * DownloadManager request into a DownloadAll folder. A download-complete receiver is registered in
 * onCreate, dropped in onStop and re-added in onResume, with isReg tracking its state.
 */
package com.elredex.videotube.downloader.away.hd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dailymotion.websdk.DMWebVideoView;
import com.elredex.videotube.downloader.away.hd.adapter.FastItemVideoFolder;
import com.elredex.videotube.downloader.away.hd.adapter.FastQualityAdapter;
import com.elredex.videotube.downloader.away.hd.adapter.SlidingTripAdapter;
import com.elredex.videotube.downloader.away.hd.adapter.VideoResolution;
import com.elredex.videotube.downloader.away.hd.constutils.FastICloudMediaPlayerConstantUtils;
import com.elredex.videotube.downloader.away.hd.fragment.FastDownloadFragment;
import com.elredex.videotube.downloader.away.hd.fragment.FastSearchFragment;
import com.elredex.videotube.downloader.away.hd.task.DownloadBcastReciever;
import com.elredex.videotube.downloader.away.hd.utility.FastSettingManager;
import com.elredex.videotube.downloader.away.hd.view.PagerAdapterSlidTab;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ypyproductions.abtractclass.fragment.IDBFragmentConstants;
import com.ypyproductions.dialog.utils.AlertDialogUtils;
import com.ypyproductions.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class FastInitialActivity extends FastFragmentActivity implements IDBFragmentConstants, FastICloudMediaPlayerConstantUtils{
	public static final String TAG = FastInitialActivity.class.getSimpleName();
	/**
	 * Tab strip that shows the page titles; it is bound to mViewPager in createTab.
	 */
	private PagerAdapterSlidTab mPagerAdapterSlidTab;
	private ViewPager mViewPager;
	private SlidingTripAdapter slidingTripAdapter;
	/**
	 * Pages in tab order, with titleList kept parallel; the index-based getters below rely on
	 * search at 0 and downloads at 1.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
	private ArrayList<String> titleList = new ArrayList<String>();
	private Menu menu;
	private MenuInflater menuInflater;
	/**
	 * Both items belong to the search-page menu and are looked up again each time that menu is
	 * inflated, because menu.clear() drops the old items.
	 */
	private MenuItem searchMenuItem, menuDownloadBtn;
	private SearchView searchView;
	private DownloadBcastReciever mDownloadBcastReciever;
	/**
	 * True while mDownloadBcastReciever is registered, so onResume and onStop never register or
	 * unregister it twice.
	 */
	private boolean isReg = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Screen width in pixels, cached by getWidthDevice and read by setUpDialogResolution to pick a
	 * dialog size.
	 */
	private int width;
	private AdView adView;
	FastDownloadFragment mFastDownloadFragment;
	/**
	 * Destination URI of the most recent download built by downloadVideo.
	 */
	private String filePath;
	IntentFilter intentFilter;
	/**
	 * Static view read by onKeyDown to step back through web history; it is not assigned in this
	 * class.
	 */
	public static DMWebVideoView dmWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastinitial_activity);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		FastSettingManager.setFirstTime(this, true);
		FastSettingManager.setOnline(this, true);
		mViewPager = findViewById(R.id.viewpager);
		mPagerAdapterSlidTab = findViewById(R.id.tabviewstrip);
		mPagerAdapterSlidTab.setVisibility(View.GONE);
		mPagerAdapterSlidTab.setIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
		mPagerAdapterSlidTab.setBackgroundColor(getResources().getColor(R.color.white));
		mPagerAdapterSlidTab.setTextColor(getResources().getColor(R.color.main_color));
		// createTab must run before setUpDownloadreceiver and getFragmentDownload, since both read
		// fragmentList by index and it is empty until createTab fills it.
		createTab();
		getWidthDevice();
		setUpDownloadreceiver();
		showAdMob();
		// The fragment is kept so menu actions and the delete dialog can reach the downloads page
		// without another lookup.
		mFastDownloadFragment = getFragmentDownload();
	}
	
	/**
	 * Reads the default display size, stores the x value in width and returns it.
	 */
	public int getWidthDevice(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		return width;
	}
	
	
	/**
	 * The receiver gets the downloads page's current video list when it is created. Registering
	 * here sets isReg, so the first onResume skips a second registration.
	 */
	private void setUpDownloadreceiver(){
		intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		FastDownloadFragment mFragmentDown = getFragmentDownload();
		ArrayList<FastItemVideoFolder> arrayList = mFragmentDown.getAllVideo(this);
		mDownloadBcastReciever = new DownloadBcastReciever(this, arrayList);
		registerReceiver(mDownloadBcastReciever, intentFilter);
		isReg = true;
	}
	
	@Override
	protected void onResume() {
		// After onStop has unregistered the receiver, this brings it back with the same filter and
		// receiver object.
		if (!isReg) {
			registerReceiver(mDownloadBcastReciever, intentFilter);
			isReg = true;
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		if (isReg) {
			unregisterReceiver(mDownloadBcastReciever);
			isReg = false;
		}
		super.onStop();
	}

	/**
	 * Returns the first page only if it is a FastSearchFragment; otherwise, or when the list is
	 * empty, returns null, which processSearchData checks.
	 */
	private FastSearchFragment getFragmentMainSearch() {
		if (fragmentList != null && fragmentList.size() > 0) {
			Fragment mFragment = fragmentList.get(0);
			if (mFragment instanceof FastSearchFragment) {
				return (FastSearchFragment) mFragment;
			}
		}
		return null;
	}
	
	/**
	 * Returns the page at index 1 as the downloads fragment, or null if that page is of another
	 * type or the list is empty.
	 */
	public FastDownloadFragment getFragmentDownload(){
		if (fragmentList != null && fragmentList.size() > 0) {
			Fragment mFragment = fragmentList.get(1);
			if (mFragment instanceof FastDownloadFragment) {
				return (FastDownloadFragment) mFragment;
			}
		}
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the web view's history. Only when there is no history left
		// does it ask whether to quit. The Back key is consumed in both cases; other keys go to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			 if(dmWebView.canGoBack()){
				 dmWebView.goBack();
			 }else {
					showQuitDialog();
			 }
			 return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Each fragment is added together with its upper-cased title so SlidingTripAdapter sees
	 * matching positions in both lists.
	 */
	private void createTab() {
		mPagerAdapterSlidTab.setVisibility(View.VISIBLE);
		Fragment mFragmentSearch = Fragment.instantiate(this, FastSearchFragment.class.getName(), null);
		fragmentList.add(mFragmentSearch);
		titleList.add(getString(R.string.title_home).toUpperCase(Locale.US));
		
		Fragment mFragmentDownload = Fragment.instantiate(this, FastDownloadFragment.class.getName(), null);
		fragmentList.add(mFragmentDownload);
		titleList.add(getString(R.string.title_hot_music).toUpperCase(Locale.US));
		
		slidingTripAdapter = new SlidingTripAdapter(getSupportFragmentManager(), fragmentList, titleList);
		mViewPager.setAdapter(slidingTripAdapter);
		
		mPagerAdapterSlidTab.setShouldExpand(true);
		mPagerAdapterSlidTab.setViewPager(mViewPager);

		mPagerAdapterSlidTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page except the first gets the hsmanager menu. Returning to page 0
				// restores the main menu and rewires search and the download button, because
				// clearing the menu discarded their listeners. This uses the menu and inflater
				// saved in onCreateOptionsMenu.
				if (position != 0) {
					menu.clear();
					menuInflater.inflate(R.menu.hsmanager, menu);
				} else {
					menu.clear();
					menuInflater.inflate(R.menu.mainnenu, menu);
					setUpButtonDownload(null);
					setUpSearch();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(0, true);
		// A limit of 2 covers both pages, so neither fragment is destroyed when the user swipes
		// between them.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu and inflater are kept in fields so onPageSelected can rebuild the menu later.
		menuInflater = getMenuInflater();
		getMenuInflater().inflate(R.menu.mainnenu, menu);
		this.menu = menu;
		//set up Search 
			setUpSearch();
		// Starting with null makes the download button only show a hint until a list of
		// resolutions is supplied.
		setUpButtonDownload(null); 
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Every action here acts on the downloads fragment; delete first requires at least one
			// checked video and otherwise only shows a toast.
			mFastDownloadFragment.openVideoFolder();
			break;
		case R.id.delete:
			if(mFastDownloadFragment.isVideoCheck()){
				deleteVideoDialog();
			}else{
				Toast.makeText(getApplicationContext(), "No item selected", Toast.LENGTH_SHORT).show();
			}
		break;
		case R.id.markall:
			mFastDownloadFragment.markAll();
			break;
		case R.id.unmarkall:
			mFastDownloadFragment.unMarkAll();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Switches to the search page before searching, then resets the download button to null, so
	 * any earlier resolution list can no longer be downloaded.
	 */
	public void processSearchData(String dataSearch) {
		FastSearchFragment mFragmentSearch = getFragmentMainSearch();
		if (mFragmentSearch != null) {
			mViewPager.setCurrentItem(0, true);
			mFragmentSearch.searchViaVimeo(dataSearch);
			 setUpButtonDownload(null);
		}
	}
	
	public void hiddenVirtualKeyBoard() {
		if (searchView != null) {
			searchView.clearFocus();
			ApplicationUtils.hiddenVirtualKeyboard(this, searchView);
		}
	}
	
	/**
	 * Replaces the click handler each call; the list captured here is what the next click offers.
	 * With null the click shows a prompt instead of the dialog.
	 */
	public void setUpButtonDownload(final ArrayList<VideoResolution> arrayList){
		menuDownloadBtn = menu.findItem(R.id.action_down);
		menuDownloadBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(arrayList == null){
					Toast.makeText(getApplicationContext(), "Please choose Video first.", Toast.LENGTH_SHORT).show();
					return false;
				}
				setUpDialogResolution(arrayList);
				return false;
			}
		});
	}
	
	/**
	 * Configures the search action view of the current menu, so it must be called after the main
	 * menu is inflated into menu.
	 */
	public void setUpSearch(){
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + 
														getResources().getString(R.string.title_search) + "</font>"));
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				processSearchData(query);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean queryTextFocused) {
				// On losing focus the search box collapses and its text is cleared without
				// submitting, so the next open starts empty.
				if (!queryTextFocused) {
					MenuItem mMenuSearchItem = menu.findItem(R.id.action_search);
					if (mMenuSearchItem != null) {
						mMenuSearchItem.collapseActionView();
					}
					searchView.setQuery("", false);
				}
			}
		});
	}
	
	/**
	 * Builds a list dialog of the given resolutions. Tapping a row opens the download confirmation
	 * for that position; either tapping a row or cancelling closes this dialog and shows an
	 * interstitial.
	 */
	public void setUpDialogResolution(final ArrayList<VideoResolution> arrResolution) {
		AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialog));
		View view = getLayoutInflater().inflate(R.layout.videoquality_item, null);
		ListView listView = view.findViewById(R.id.videoqualitieslist);
		final AlertDialog alertDialog = alert.create();
		TextView cancel = view.findViewById(R.id.videocancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				showIntertestialAds();
			}
		});
		
		FastQualityAdapter adapter = new FastQualityAdapter(this, arrResolution);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				showDownloadDialog(arrResolution, position);
				alertDialog.dismiss();
				showIntertestialAds();
			}
		});
		adapter.notifyDataSetChanged();
		alertDialog.setView(view);
		alertDialog.setCanceledOnTouchOutside(false);
		// Fixed sizes by screen width: width 1080 or more gives 1080x1200, for example 800 gives
		// 720x800, and 600 gives 480x533. width comes from getWidthDevice in onCreate.
		if(width>=1080){
			alertDialog.getWindow().setLayout(1080, 1200);
		}else if(width<1080 && width>=720){
			alertDialog.getWindow().setLayout(720, 800);
		}else if(width<720){
			alertDialog.getWindow().setLayout(480, 533);
		}
		alertDialog.show();
	}
	
	/**
	 * Confirms and downloads the entry at position. The toast appears only when downloadVideo
	 * reports the request as queued, but the interstitial is shown after a positive click either
	 * way.
	 */
	public void showDownloadDialog(final ArrayList<VideoResolution> arrayList, final int position){
		Dialog mDialog = AlertDialogUtils.createFullDialog(this, R.drawable.ic_launcher, R.string.title_down,
				R.string.yes_down, R.string.no_down, R.string.descript_down, new AlertDialogUtils.IOnDialogListener() {
					
					@Override
					public void onClickButtonPositive() {
						if (downloadVideo(arrayList.get(position).getLink(), arrayList.get(position).getIdVideo())) {
							Toast.makeText(FastInitialActivity.this.getApplicationContext(), "Downloading video! Please wait for a moment!", Toast.LENGTH_LONG).show();
						}
						showIntertestialAds();
					}

					@Override
					public void onClickButtonNegative() {
						
					}
				});
		mDialog.setCanceledOnTouchOutside(true);
		// Returning false lets the dialog handle every key itself, so Back still cancels it.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	/**
	 * Confirming deletes the checked videos through the downloads fragment; both buttons then show
	 * an interstitial.
	 */
	private void deleteVideoDialog(){
		Dialog mDialog = AlertDialogUtils.createFullDialog(this, R.drawable.ic_launcher, R.string.title_del,
				R.string.yes_del, R.string.no_del, R.string.descript_del, new AlertDialogUtils.IOnDialogListener() {
					
					@Override
					public void onClickButtonPositive() {
						mFastDownloadFragment.deleteVideo();
						showIntertestialAds();
					}

					@Override
					public void onClickButtonNegative() {
						showIntertestialAds();
					}
				});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		mDialog.setCancelable(true);
		mDialog.show();
	}
	/******download video into the DownloadAll folder*******/
	public boolean downloadVideo(String vid_url, String vid_id) {
		// Any failure while building or queuing the request is caught, printed and shown, and
		// false tells the caller that nothing was queued.
		try {
			// The folder is created with mkdir only, so this assumes the external storage root
			// already exists.
			String mBaseFolderPath = Environment.getExternalStorageDirectory()+ File.separator + "DownloadAll" + File.separator;
			if (!new File(mBaseFolderPath).exists()) {
				new File(mBaseFolderPath).mkdir();
			}
			// The extension is chosen by the first match, checked in the order .mp4, .3gp, .avi.
			// If the URL contains none of them, the file is named .mp4, like the first choice.
			if (vid_url.contains(".mp4")) {
				filePath = "file://" + mBaseFolderPath + "/" + vid_id + ".mp4";
			} else if (vid_url.contains(".3gp")) {
				filePath = "file://" + mBaseFolderPath + "/" + vid_id + ".3gp";
			} else if (vid_url.contains(".avi")) {
				filePath = "file://" + mBaseFolderPath + "/" + vid_id + ".avi";
			} else {
				filePath = "file://" + mBaseFolderPath + "/" + vid_id + ".mp4";
			}
			Uri downloadUri = Uri.parse(vid_url);

			DownloadManager.Request req = new DownloadManager.Request(
					downloadUri);
			req.setDestinationUri(Uri.parse(filePath));
			// The system notification stays visible during the download and after it completes;
			// completion is also seen by the registered receiver.
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

			dm.enqueue(req);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	/**
	 * Creates a new progress dialog each call and shows it; Back can cancel it, but touching
	 * outside cannot.
	 */
	public void setUpLoadingDialog(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("");
		mProgressDialog.setMessage("Loading data. Please wait...");
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}
	
	/**
	 * mProgressDialog is only assigned in setUpLoadingDialog, so that must have been called first.
	 */
	public void setUpDismissLoading(){
		mProgressDialog.dismiss();
	}
	
	
	private void showAdMob() {
		RelativeLayout layout = findViewById(R.id.adview);
		// The banner is only created and loaded when the device is online; otherwise its container
		// is hidden so it takes no space.
		if (ApplicationUtils.isOnline(this)) {
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			layout.addView(adView);
			AdRequest mAdRequest = new AdRequest.Builder().build();
			adView.loadAd(mAdRequest);

		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
}
