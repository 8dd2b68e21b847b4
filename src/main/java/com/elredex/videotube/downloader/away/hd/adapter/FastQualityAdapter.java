/*
 * Shows a list of VideoResolution entries as one text row each. A null list counts as empty in
 * getCount. Each row shows the entry's video name when it has one, otherwise its resolution label.
 */
package com.elredex.videotube.downloader.away.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elredex.videotube.downloader.away.hd.R;

import java.util.ArrayList;

public class FastQualityAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VideoResolution> quality_list;

	public FastQualityAdapter(Context context, ArrayList<VideoResolution> arrayList) {
		this.context = context;
		this.quality_list = arrayList;

	}

	@Override
	public int getCount() {
		return quality_list != null ? quality_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return quality_list != null ? quality_list.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, and a layout is inflated only when convertView is null, so the text has
	 * to be set on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.qualityresolution_item, null);
		}
		TextView videoQualityResolution = convertView.findViewById(R.id.videoqualityresolution);
		// The name wins over the resolution. If both are null, setText is not called, so a
		// recycled row keeps the text it showed for its earlier entry.
		if(quality_list.get(position).getNameVideo() != null){
			videoQualityResolution.setText(quality_list.get(position).getNameVideo());
		}else if(quality_list.get(position).getResolution() != null){
			videoQualityResolution.setText(quality_list.get(position).getResolution());
		}

		return convertView;
	}

}
