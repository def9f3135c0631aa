package com.aldelin.sgcp.widget.left_view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.widget.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The organisation list of the left drawer, sorted by initial letter with a letter heading above
 * the first organisation of each letter. A tap on a row goes to the onItemOrgClickListener, unless
 * the list is disabled (while a refresh runs).
 */
public class IndexListAdapter extends BaseAdapter {

	public interface onItemOrgClickListener {
		void onItemOrgClick(int position);
	}

	private static final String OTHER_INITIAL = "#";

	private final Context mContext;
	private final List<Organization> mOrganizations = new ArrayList<Organization>();
	private final List<String> mInitials = new ArrayList<String>();
	private onItemOrgClickListener mOnItemOrgClickListener;

	public IndexListAdapter(List<Organization> organizations, Context context) {
		mContext = context;
		prepareDate(organizations);
	}

	public void setOnItemOrgClickListener(onItemOrgClickListener listener) {
		mOnItemOrgClickListener = listener;
	}

	/**
	 * Shows these organisations instead of the current ones, ordered A to Z by initial letter
	 * ("#" last). The given list is copied, not changed.
	 */
	public void prepareDate(List<Organization> organizations) {
		mOrganizations.clear();
		if (organizations != null) {
			mOrganizations.addAll(organizations);
		}
		Collections.sort(mOrganizations, new Comparator<Organization>() {
			@Override
			public int compare(Organization o1, Organization o2) {
				String i1 = initialOf(o1);
				String i2 = initialOf(o2);
				if (OTHER_INITIAL.equals(i1) != OTHER_INITIAL.equals(i2)) {
					return OTHER_INITIAL.equals(i1) ? 1 : -1;
				}
				return i1.compareTo(i2);
			}
		});
		mInitials.clear();
		for (Organization org : mOrganizations) {
			mInitials.add(initialOf(org));
		}
		notifyDataSetChanged();
	}

	/** The position of the first organisation with this initial letter, or -1 if there is none. */
	public int getPositionForInitial(String initial) {
		if (initial == null) {
			return -1;
		}
		for (int i = 0; i < mInitials.size(); i++) {
			if (mInitials.get(i).equalsIgnoreCase(initial)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The upper-case initial letter: the organisation's own initial, else the first letter of its
	 * pinyin or of its name read as pinyin; "#" when that is not A–Z.
	 */
	private static String initialOf(Organization org) {
		String source = org.getInitial();
		if (source == null || source.trim().length() == 0) {
			source = org.getSimplePinyin();
		}
		if (source == null || source.trim().length() == 0) {
			source = org.getFullPinyin();
		}
		if (source == null || source.trim().length() == 0) {
			source = CharacterParser.getInstance().getSelling(org.getOrgName());
		}
		source = source == null ? "" : source.trim();
		if (source.length() == 0) {
			return OTHER_INITIAL;
		}
		char c = Character.toUpperCase(source.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : OTHER_INITIAL;
	}

	@Override
	public int getCount() {
		return mOrganizations.size();
	}

	@Override
	public Organization getItem(int position) {
		return mOrganizations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			holder = new RowHolder();
			convertView = buildRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		String initial = mInitials.get(position);
		boolean firstOfLetter = position == 0 || !initial.equals(mInitials.get(position - 1));
		holder.letter.setText(initial);
		holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);
		holder.name.setText(getItem(position).getOrgName());
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemOrgClickListener != null && (parent == null || parent.isEnabled())) {
					mOnItemOrgClickListener.onItemOrgClick(position);
				}
			}
		});
		return convertView;
	}

	private View buildRow(RowHolder holder) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density + 0.5f);
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		holder.letter = new TextView(mContext);
		holder.letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		holder.letter.setTextColor(Color.rgb(102, 102, 102));
		holder.letter.setBackgroundColor(Color.rgb(238, 238, 238));
		holder.letter.setPadding(padding, padding / 4, padding, padding / 4);
		row.addView(holder.letter, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		holder.name = new TextView(mContext);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.name.setTextColor(Color.rgb(51, 51, 51));
		holder.name.setPadding(padding, padding, padding, padding);
		row.addView(holder.name, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static class RowHolder {
		TextView letter;
		TextView name;
	}
}
