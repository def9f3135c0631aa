/*
 * Builds list rows that each hold a module name and a grid of that row's child modules, read
 * through NewMoudleOfficeFragment.prepareData from the newmoudle_items raw resource. The child
 * list is loaded again on every getView call, with no cache keyed by subset. Each bind installs a
 * new click listener that captures the list just loaded, and a tap on a module whose used flag is
 * "true" opens the statistics activity with that module.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.fragment.NewMoudleOfficeFragment;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewMoudleOfficeListAdapter extends BaseAdapter{
	private List<Moudle> mMoudleList = null;
	private View adapterView = null;
	private Context mContext = null;
	private Fragment mFragment = null;
	private List<List<Moudle>> moudleLists = new ArrayList<List<Moudle>>();
	public NewMoudleOfficeListAdapter(Context context, List<Moudle> moudleList, Fragment fragment){
		mContext = context;
		mMoudleList = moudleList;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHandler viewHandler;
		if (convertView == null) {

			adapterView = LayoutInflater.from(mContext).inflate(R.layout.newmoudle_main_listview_item_layout, null);
			viewHandler = new ViewHandler();
			viewHandler.moudleGridView = (GridView) adapterView.findViewById(R.id.newmoudle_item_gridViewId);
			viewHandler.moudleImgView  = (ImageView) adapterView.findViewById(R.id.newmoudle_itemImgId);
			viewHandler.moudleTxtView  = (TextView) adapterView.findViewById(R.id.newmoudle_itemTextId);
			
			adapterView.setTag(viewHandler);
		} else {
			adapterView = convertView;
			viewHandler = (ViewHandler) adapterView.getTag();
		}
		
		// The fragment given to the constructor must be a NewMoudleOfficeFragment, or this cast
		// throws.
		NewMoudleOfficeFragment m_fragment   = (NewMoudleOfficeFragment)mFragment;
		List<Moudle> moudleList = new ArrayList<Moudle>();
			// prepareData runs on every bind, including rebinding a recycled row, so the raw
			// resource is reread each time a row scrolls into view.
			moudleList = m_fragment.prepareData(R.raw.newmoudle_items,mMoudleList.get(position).getSubsetname());
			moudleLists.add(moudleList);
		// A final copy lets the anonymous listener capture this row's list; because the listener
		// is replaced on every bind, a tap resolves against the item the row currently shows.
		final List<Moudle> rowMoudleList = moudleList;
		NewMoudleOfficeGridViewAdapter mAdapter = new NewMoudleOfficeGridViewAdapter(moudleList, mContext, mFragment);
		
		viewHandler.moudleTxtView.setText(mMoudleList.get(position).getName());
		
		viewHandler.moudleGridView.setAdapter(mAdapter);
		viewHandler.moudleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position2, long id) {
				List<Moudle> moudles = new ArrayList<Moudle>();
				
				// Uses the module list that was loaded for this row when it was bound.
				moudles = rowMoudleList;
				String used = moudles.get(position2).getUsed();
				// Only the exact string "true" opens the page; anything else, null included, shows
				// the hint tip.
				if(used != null && !used.equals("") && used.equals("true")){
					openNewPage(moudles.get(position2));
				}else{
					Utils.showTip(R.string.hint, false);
				}
			}
			 
		 });
		return adapterView;
	}
	private class ViewHandler {
		private ImageView moudleImgView;
		private TextView moudleTxtView;
		private GridView moudleGridView;
	}
	
	/**
	 * Starts the statistics activity with the tapped module under the "moudle" extra key.
	 */
	private void openNewPage(Moudle moudle){
		Intent intent  = new Intent(mContext, BasicDataMoudleStatisticsActivity.class);
		intent.putExtra("moudle", moudle);
		
		mContext.startActivity(intent);
	}
}
