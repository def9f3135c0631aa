/*
 * Shows main parties by name, each with a delete icon. While deletion is allowed, the icon removes
 * that entry and refreshes the list. Entries come from addMainParties or a whole list passed to
 * setMpList. getMpList returns the same list object, so callers see additions and removals.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.issue.MainParties;

import java.util.ArrayList;
import java.util.List;

public class MainPartiesAdapter extends BaseAdapter {

	private List<MainParties> mpList;
	private Context mContext;
	private boolean canDelete = true;

	public MainPartiesAdapter(Context context) {
		this.mContext = context;
		mpList = new ArrayList<MainParties>();
	}

	public int getCount() {
		// The null check lets setMpList(null) show an empty list.
		return mpList == null ? 0 : mpList.size();
	}

	public Object getItem(int position) {
		return mpList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflates a new row on every call and ignores convertView, so no row carries an old
		// listener.
		View view = inflater.inflate(R.layout.issue_person_item, null);
		final TextView person = (TextView) view.findViewById(R.id.person_name);
		// 删除当前主体
		final ImageView img_del = (ImageView) view.findViewById(R.id.img_del);
		if (mpList.get(position) != null) {
			person.setText(mpList.get(position).getPartyName());
		}
		// With deletion off no listener is set, but the icon still shows.
		if (canDelete) {
			img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured position stays valid because notifyDataSetChanged rebinds every
					// row with its new position after the removal.
					mpList.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}

	public void addMainParties(MainParties mp) {
		mpList.add(mp);
		notifyDataSetChanged();
	}

	public List<MainParties> getMpList() {
		return mpList;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list.
	 */
	public void setMpList(List<MainParties> mpList) {
		this.mpList = mpList;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}
	
}
