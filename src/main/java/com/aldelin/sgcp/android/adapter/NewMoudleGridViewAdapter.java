/*
 * Supplies a GridView with one cell per Moudle, showing the module's name and icon resource.
 * getCount and getItem read straight from the list given to the constructor. getView inflates a
 * cell layout only when no recycled view is offered, caches the cell's two child views in a holder
 * stored as the view's tag, and rebinds the text and image on every call.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;

import java.util.ArrayList;
import java.util.List;

public class NewMoudleGridViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, keeping the same reference,
	 * so a null argument makes getCount throw.
	 */
	private List<Moudle> mMoudleList = new ArrayList<Moudle>();
	private Context mContext = null;
	private View gridMainView = null;
	private Fragment mFragment = null;

	public NewMoudleGridViewAdapter(List<Moudle> moudleList, Context context,
			Fragment fragment) {
		mMoudleList = moudleList;
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mMoudleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMoudleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the module if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemViewHolder gridItemViewHolder;
		// The tag set here is what lets a recycled convertView skip inflation and the findViewById
		// lookups in the else branch.
		if (convertView == null) {
			gridMainView = LayoutInflater.from(mContext).inflate(
					R.layout.newmoudle_main_gridview_item_layout, null);
			gridItemViewHolder = new GridItemViewHolder();

			gridItemViewHolder.item_imgView = (ImageView) gridMainView
					.findViewById(R.id.gridItemImgId);
			gridItemViewHolder.item_textView = (TextView) gridMainView
					.findViewById(R.id.gridItemTxtId);
			gridMainView.setTag(gridItemViewHolder);

		} else {
			gridMainView = convertView;
			gridItemViewHolder = (GridItemViewHolder) gridMainView.getTag();
		}

		// Text and image are set on every call so a recycled cell never keeps the previous
		// module's content.
		gridItemViewHolder.item_textView.setText(mMoudleList.get(position)
				.getName());
		gridItemViewHolder.item_imgView.setImageResource(mMoudleList
				.get(position).getIconRes());
		return gridMainView;
	}

	private class GridItemViewHolder {
		private ImageView item_imgView;
		private TextView item_textView;
	}
}
