/*
 * Binds FastItemVideoFolder rows to list items that show a thumbnail, a name and a checkbox.
 * Tapping a row starts FastVideoStream with the item's file path as the "video_url" extra. Tapping
 * the checkbox flips both the widget and the item's check flag. The list is the one the fragment
 * passes in, so the selection made here is what the fragment's mark, unmark and delete code reads.
 */
package com.elredex.videotube.downloader.away.hd.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elredex.videotube.downloader.away.hd.FastInitialActivity;
import com.elredex.videotube.downloader.away.hd.FastVideoStream;
import com.elredex.videotube.downloader.away.hd.R;

import java.util.ArrayList;

public class VideoFolderAdapter extends BaseAdapter {


	public static final int SHARE_ID = Menu.FIRST + 1;
	public static final int DELETE_ID = Menu.FIRST + 2;

	private FastInitialActivity activity;
	private Context mContext;
	private ArrayList<FastItemVideoFolder> dir_list;

	/**
	 * The activity is used to start the player, while the separate context is used only to inflate
	 * rows.
	 */
	public VideoFolderAdapter(FastInitialActivity mainActivity, Context context, ArrayList<FastItemVideoFolder> arrayList) {
		this.mContext = context;
		this.dir_list = arrayList;
		activity = mainActivity;
	}

	@Override
	public int getCount() {
		return dir_list != null ? dir_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dir_list != null ? dir_list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child views are cached in a ViewHolder stored as the row's tag, so findViewById runs only
	 * when a row is first inflated. Both listeners are set again on every bind, so a recycled row
	 * acts on its current position and not the one it was created for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.videofolder_item, null);
			holder = new ViewHolder();
			holder.rowLayout = convertView.findViewById(R.id.videolayoutitem);
			holder.img = convertView.findViewById(R.id.foldertumbnail);
			holder.name = convertView.findViewById(R.id.foldername);
			holder.checkedTextView = convertView.findViewById(R.id.foldercheckbox);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.img.setImageBitmap(dir_list.get(position).getBitmap());
		holder.name.setText(dir_list.get(position).getName());
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, FastVideoStream.class);
				i.putExtra("video_url", dir_list.get(position).getData());
				activity.startActivity(i);
			}
		});
		// The checkbox is set from the model on every bind. Without both branches, a recycled row
		// would still show the previous item's check.
		if (dir_list.get(position).getCheck() == 1) {
			holder.checkedTextView.setChecked(true);
		} else {
			holder.checkedTextView.setChecked(false);

		}
		holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle reads the widget rather than the model; the two agree because the
				// bind above set the widget from the model. For example, tapping an unchecked row
				// checks the widget and sets the flag to 1.
				if (!holder.checkedTextView.isChecked()) {
					Log.e(FastInitialActivity.TAG, "CheckTextView");
					holder.checkedTextView.setChecked(true);
					dir_list.get(position).setCheck(1);
				} else {
					Log.e(FastInitialActivity.TAG, "CheckTextViewNot");
					holder.checkedTextView.setChecked(false);
					dir_list.get(position).setCheck(0);
				}
			}
		});

		return convertView;
	}



	/**
	 * Keeps the four child views of one row so that binding skips repeated lookups.
	 */
	static class ViewHolder {
		RelativeLayout rowLayout;
		ImageView img;
		TextView name;
		CheckedTextView checkedTextView;

	}

}
