/*
 * Shows type names, each with a checkbox, and keeps their checked state in a map keyed by position
 * instead of in the recycled views. Each tap flips the tapped entry and rebuilds the public
 * selection fields from the whole map: checked positions, their names, and a comma-terminated
 * string of names. Callers read those fields once the user is done.
 */
package com.aldelin.sgcp.android.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldelin.sgcp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAdapter extends BaseAdapter {
	private List<String> keyList = new ArrayList<String>();
	private FragmentActivity context;
	/**
	 * Keyed by row position, not by name.
	 */
	private Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();
	public List<Integer> selectedPosition = new ArrayList<Integer>();
	public StringBuffer selectedSmallTypeBuffer = new StringBuffer();
	public List<String> selectedName = new ArrayList<String>();
	public String selectedSmallType = null;

	public ListAdapter(FragmentActivity context, List<String> typeNames) {
		this.context = context;
		this.keyList = typeNames;
	}

	@Override
	public int getCount() {
		return keyList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused as is; its checkbox state is reset from status below.
		if(view == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.issue_small_type_list_item, null);
		}
		TextView textview = (TextView) view.findViewById(R.id.type_name);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

		// Entries not yet recorded start unchecked, so a row scrolled back into view keeps
		// its earlier state.
		for (int i = 0; i < keyList.size(); i++) {
			if (!status.containsKey(i)) {
				status.put(i, false);
			}
		}

		// setChecked does not fire the OnClickListener, so binding a row never toggles its state.
		checkBox.setChecked(status.get(position));

		if (keyList != null) {
			textview.setText(keyList.get(position));
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					status.put(position, !status.get(position));
					if (!selectedPosition.isEmpty()) {
						selectedPosition.clear();
					}

					if (0 != selectedSmallTypeBuffer.length()) {
						selectedSmallTypeBuffer.setLength(0);
					}
					selectedName.clear();

	
					// HashMap iteration order is not specified, so the selection lists are not
					// guaranteed to follow row order.
					for (Map.Entry<Integer, Boolean> entry : status.entrySet()) {

						if (entry.getValue()) {
							selectedPosition.add(entry.getKey());
							
						}
					}
						
						for (int i = 0; i < selectedPosition.size(); i++) {
							
							// Every name, including the last, gets a trailing comma, so checking
							// "A" and "C" gives "A,C,".
							selectedSmallTypeBuffer.append(keyList.get(selectedPosition
									.get(i)) + ",");
							// selectedName is rebuilt on each tap from the checked positions.
							selectedName.add(keyList.get(selectedPosition.get(i)));

						}
					
					selectedSmallType = selectedSmallTypeBuffer.toString();
				}
			});
		}
		return view;
	}
}
