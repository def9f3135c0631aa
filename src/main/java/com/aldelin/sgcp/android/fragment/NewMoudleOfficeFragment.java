package com.aldelin.sgcp.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.NewMoudleOfficeListAdapter;

/**
 * 办公模块: the office groups of R.raw.newmoudles (tag "office_moudle"), each row a grid of the
 * modules of its subset in R.raw.newmoudle_items.
 */
public class NewMoudleOfficeFragment extends NewMoudleBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newmoudle_main_layout, container, false);
		ListView listView = (ListView) view.findViewById(R.id.newmoudle_listView);
		listView.setAdapter(new NewMoudleOfficeListAdapter(getActivity(),
				prepareData(R.raw.newmoudles, "office_moudle"), this));
		return view;
	}
}
