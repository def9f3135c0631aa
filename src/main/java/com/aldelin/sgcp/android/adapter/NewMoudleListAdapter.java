/*
 * Builds a list where each row shows a Moudle's name above an embedded grid of child modules for
 * that row's subset name. Child lists are loaded through the fragment's prepareData from the
 * newmoudle_items raw resource the first time a subset name is bound, then kept in a map keyed by
 * that name. Each row's GridView carries one click listener, created with the row view and stored
 * as the grid's tag. getView updates the listener's key, so a tap looks up the grid's current
 * subset in the map and opens the statistics activity only for modules whose used flag is "true".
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
import com.aldelin.sgcp.android.fragment.NewMoudleBaseFragment;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMoudleListAdapter extends BaseAdapter {
	private List<Moudle> mMoudleList = null;
	private View adapterView = null;
	private Context mContext = null;
	private Fragment mFragment = null;
	/**
	 * Cache of child-module lists keyed by subset name; entries are never removed, so rows with
	 * the same subset name share one list.
	 */
	private Map<String, List<Moudle>> moudleMaps = new HashMap<String, List<Moudle>>();

	public NewMoudleListAdapter(Context context, List<Moudle> moudleList,
			Fragment fragment) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHandler viewHandler;
		if (convertView == null) {

			adapterView = LayoutInflater.from(mContext).inflate(
					R.layout.newmoudle_main_listview_item_layout, null);
			viewHandler = new ViewHandler();
			viewHandler.moudleGridView = (GridView) adapterView
					.findViewById(R.id.newmoudle_item_gridViewId);
			viewHandler.moudleImgView = (ImageView) adapterView
					.findViewById(R.id.newmoudle_itemImgId);
			viewHandler.moudleTxtView = (TextView) adapterView
					.findViewById(R.id.newmoudle_itemTextId);
			// One listener per inflated row, kept as the grid's tag so a recycled row reuses it
			// and only its key changes on rebind.
			GridViewClicklistener mGridViewClickListener = new GridViewClicklistener();
			viewHandler.moudleGridView
					.setOnItemClickListener(mGridViewClickListener);
			viewHandler.moudleGridView.setTag(mGridViewClickListener);
			adapterView.setTag(viewHandler);
		} else {
			adapterView = convertView;
			viewHandler = (ViewHandler) adapterView.getTag();
		}
		// The fragment passed to the constructor must be a NewMoudleBaseFragment, or this cast
		// throws ClassCastException.
		NewMoudleBaseFragment m_fragment = (NewMoudleBaseFragment) mFragment;
		String mapKey = mMoudleList.get(position).getSubsetname();
		// Grid items are loaded once per subset and cached
		if (!moudleMaps.containsKey(mapKey)) {
			List<Moudle> moudleList = new ArrayList<Moudle>();

			moudleList
					.addAll(m_fragment.prepareData(R.raw.newmoudle_items, mMoudleList.get(position).getSubsetname()));

			moudleMaps.put(mapKey, moudleList);
		}
		// A new grid adapter is made on every bind, but it wraps the cached list, so the raw
		// resource is not read again.
		NewMoudleGridViewAdapter mAdapter = new NewMoudleGridViewAdapter(
				moudleMaps.get(mapKey), mContext, mFragment);

		viewHandler.moudleTxtView.setText(mMoudleList.get(position).getName());
		viewHandler.moudleGridView.setAdapter(mAdapter);

		((GridViewClicklistener)viewHandler.moudleGridView.getTag()).setMapKey(mapKey);
		return adapterView;
	}

	/**
	 * Resolves a tapped grid cell to a module through the shared map, using the key set by the
	 * last bind of its row.
	 */
	private class GridViewClicklistener implements AdapterView.OnItemClickListener {

		String mapKey = null;

		public GridViewClicklistener() {
			super();
		}

		public void setMapKey(String subsetName) {
			this.mapKey = subsetName;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				List<Moudle> moudles = moudleMaps.get(mapKey);

				// A missing map entry or an out-of-range position throws inside the try and is
				// only printed, so the tap does nothing.
				if (moudles.get(position) != null) {
					String used = moudles.get(position).getUsed();
					// Only the exact string "true" opens the page; null, empty or any other value
					// shows the hint tip.
					if (used != null && !used.equals("") && used.equals("true")) {
						openNewPage(moudles.get(position));
					} else {
						Utils.showTip(R.string.hint,false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void openNewPage(Moudle moudle) {
			Intent intent = new Intent(mContext,
					BasicDataMoudleStatisticsActivity.class);
			// The module travels under the "moudle" extra key, which is the key the receiving
			// activity has to read.
			intent.putExtra("moudle", moudle);
			mContext.startActivity(intent);
		}

	}

	private class ViewHandler {
		private ImageView moudleImgView;
		private TextView moudleTxtView;
		private GridView moudleGridView;
	}
}
