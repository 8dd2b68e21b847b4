/*
 * Gives tab titles to a fragment pager built on DBFragmentAdapter by matching each page position
 * to the string at the same index.
 */
package com.elredex.videotube.downloader.away.hd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ypyproductions.abtractclass.fragment.DBFragmentAdapter;

import java.util.ArrayList;

public class SlidingTripAdapter extends DBFragmentAdapter {

	private ArrayList<String> fast_list_titles;

	public SlidingTripAdapter(FragmentManager fm, ArrayList<Fragment> listFragments, ArrayList<String> mListTitles) {
		super(fm, listFragments);
		fast_list_titles = mListTitles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null list, an empty list or an out-of-range position falls back to the superclass
		// title; for example, with three titles, position 3 uses super.
		if (fast_list_titles != null && fast_list_titles.size() > 0 && position < fast_list_titles.size() && position >= 0) {
			return fast_list_titles.get(position);
		}
		return super.getPageTitle(position);
	}
}
