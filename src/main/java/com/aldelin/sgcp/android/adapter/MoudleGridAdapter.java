/*
 * Supplies one page of a paged grid of module icons. The constructor copies up to twelve modules
 * for a given page index and precomputes their titles and icon ids by slot. getView then sizes
 * each cell so that a page fills three columns by four rows.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MoudleGridAdapter extends BaseAdapter {

	private Context mContext;
	private int APP_PAGE_SIZE = 0;
	private List<Moudle> mList;
	private Integer[] mImageIds = null;
	private String[] mImageTitle = null;

	public MoudleGridAdapter(Context context, List<Moudle> mList, int position) {
		// The page size of 12 matches the 3 by 4 cells sized in getView.
		APP_PAGE_SIZE = 12;
		this.mContext = context;
		this.mList = new ArrayList<Moudle>();
		// Copies the slice starting at position*12, capped at the end of the list: with 30
		// modules, page 2 takes indices 24 to 29, six items.
		for (int i = position * APP_PAGE_SIZE; i < mList.size()
				&& i < (APP_PAGE_SIZE + position * APP_PAGE_SIZE); i++) {
			this.mList.add(mList.get(i));
		}
		mImageIds = new Integer[this.mList.size()];
		mImageTitle = new String[this.mList.size()];
		for (int i = 0; i < this.mList.size(); i++) {
			// Modules whose icon resource is -1 keep a null title and id, so getView shows them
			// with image resource 0 and empty text.
			if (this.mList.get(i).getIconRes() != -1) {
				mImageTitle[i] = this.mList.get(i).getName();
				mImageIds[i] = this.mList.get(i).getIconRes();
			}
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_moudle_item, null);
			// Cell width is a third of getScreenInfo()[0]; cell height is getScreenInfo()[1] minus
			// the status bar and two action-bar heights, divided by four.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					Utils.getScreenInfo()[0] / 3,
					(Utils.getScreenInfo()[1] - Utils.getStateBarHeight() - Utils
							.getActionBarHeight() * 2) / 4);
			convertView.setLayoutParams(layoutParams);
			item = new AppItem();
			item.mAppIcon = (ImageView) convertView
					.findViewById(R.id.moudle_icon);
			item.mAppName = (TextView) convertView.findViewById(R.id.moudle_name);
			// The icon is square, with a side of getScreenInfo()[1]/7.5 truncated to int (for
			// example, 1920 gives 256); it is only set when the cell is inflated.
			item.mAppIcon.setLayoutParams(new RelativeLayout.LayoutParams((int)(Utils.getScreenInfo()[1]/7.5),(int)(Utils.getScreenInfo()[1]/7.5)));
			convertView.setTag(item);
		} else {
			item = (AppItem) convertView.getTag();
		}
		item.mAppIcon.setImageResource(mImageIds[position] != null ? mImageIds[position] : 0);
		item.mAppName.setText(mImageTitle[position]);

		return convertView;
	}

	class AppItem {
		ImageView mAppIcon;
		TextView mAppName;
	}

}
