/*
 * Shows a per-type table of dispute statistics, each row with a type name, an added count and an
 * assist-handle count, loaded from the server as one JSON list. getNextPage builds the request
 * from the current org id, the load date and any params passed to setAction. Only page 1 makes a
 * request; any other page returns a GridPage from its no-argument constructor. getView binds each
 * row and, for rows other than the total row, attaches click handlers to the two count cells.
 * Those handlers open IssueActivity with the load date and the row's type name.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisputeStatisticAdapter extends LoadingBaseAdapter<DisputeStatistic> {
	private Activity mContext;
	private ListView mListView;
	private ViewHolder viewHolder = null;
	/**
	 * Default endpoint used until setAction replaces it.
	 */
	private String action = "/issueStatistic/findIssueTypeData.json";
	private HashMap<String, String> mParams;
	public Map<Integer, String> idMap = new HashMap<Integer, String>();
	public int step = 0;
	/**
	 * Sent as the "time" request value and passed to IssueActivity as the "choiceDate" extra.
	 */
	private String mLoadDate;
	public OnGridStaticClickListener onGridClick;

	public DisputeStatisticAdapter(ListView listView, String loadDate) {
		super(listView);
		mContext = (Activity) listView.getContext();
		mListView = listView;
		mLoadDate = loadDate;
	}

	public String getAction() {
		return action;
	}

	/**
	 * The new endpoint and params are used on the next getNextPage call. The params are merged
	 * after orgId and time, so they can override both.
	 */
	public void setAction(String action, HashMap<String, String> params) {
		this.action = action;
		mParams = params;
	}

	public List<DisputeStatistic> getDatas() {
		return mDataSource;
	}

	/**
	 * Replaces the whole backing list and redraws at once, without a request.
	 */
	public void setDatas(List<DisputeStatistic> datas) {
		mDataSource = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered. Its holder is stored as the
		// tag so later calls skip the findViewById lookups.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dispute_type_static_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.disputeType = (TextView) convertView
					.findViewById(R.id.tv_dispute_typeId);
			viewHolder.disputeAdd = (TextView) convertView
					.findViewById(R.id.tv_dispute_addId);
			viewHolder.disputeAssisthandle = (TextView) convertView
					.findViewById(R.id.tv_dispute_assisthandleId);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the recycled row's text before rebinding, so an old value never shows
			// through.
			resetViewHolder(viewHolder);
		}
		viewHolder.disputeType.setText(mDataSource.get(position).getDomainName());
		viewHolder.disputeAdd.setText(String.valueOf(mDataSource.get(position)
				.getIssueadd()));
		viewHolder.disputeAssisthandle.setText(mDataSource.get(position)
				.getAssisthandle()
				+ "");

		// The total row is found by comparing the bound type text with the R.string.total
		// resource. Its cells are disabled and their listeners removed, because a recycled view
		// may still carry listeners from an earlier row.
		if (viewHolder.disputeType.getText().toString()
				.equals(mContext.getString(R.string.total))) {
			viewHolder.disputeType.setEnabled(false);
			viewHolder.disputeAdd.setEnabled(false);
			viewHolder.disputeAssisthandle.setEnabled(false);
			viewHolder.disputeAdd.setOnClickListener(null);
			viewHolder.disputeAssisthandle.setOnClickListener(null);
		} else {
			viewHolder.disputeType.setEnabled(true);
			viewHolder.disputeAdd.setEnabled(true);
			viewHolder.disputeAssisthandle.setEnabled(true);
			// A fresh listener on each bind captures this call's position, so a recycled view
			// reports its current row rather than an old one.
			viewHolder.disputeAdd.setOnClickListener(new MyClickListerner(
					position));
			viewHolder.disputeAssisthandle.setOnClickListener(new MyClickListerner(
					position));
		}
		return convertView;
	}

	@Override
	public GridPage<DisputeStatistic> getNextPage(int page) {
		GridPage<DisputeStatistic> gridPage = new GridPage<DisputeStatistic>();
		// Only the first page requests data; later pages skip the request.
		if (page == 1) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg()
					.getId() + "");
			// The "time" value is the load date here, but a "time" entry in mParams replaces it in
			// the putAll below.
			map.put("time", mLoadDate);
			if (mParams != null) {
				map.putAll(mParams);
			}
			// Date fields in the reply are parsed in yyyy-MM-dd form.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			String _json = new HttpSender(mContext,
					HttpFactory.getInstance().getHttpClient(), action,
					HttpUtils.constructParameter(map), null, false, false,
					null, new int[] { 0 }).access();
			// A null or empty reply leaves the default GridPage in place.
			if (null != _json && !_json.equals("")) {
				try {
					List<DisputeStatistic> list = gson.fromJson(_json,
							new TypeToken<List<DisputeStatistic>>() {
							}.getType());
					gridPage = new GridPage<DisputeStatistic>(list);
				} catch (Exception e) {
					Debug.Log(e);
				}
			}
		}
		return gridPage;
	}

	private void resetViewHolder(ViewHolder viewHolder) {
		viewHolder.disputeType.setText(null);
		viewHolder.disputeAdd.setText(null);
		viewHolder.disputeAssisthandle.setText(null);
	}

	private class ViewHolder {
		private TextView disputeType;
		private TextView disputeAdd;
		private TextView disputeAssisthandle;
	}

	private class MyClickListerner implements View.OnClickListener {
		private int position;

		public MyClickListerner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The row's data is read from mDataSource when the click happens, not when the
			// listener was made.
			int id = v.getId();
			switch (id) {
			// Reloads the table for the clicked row's org: the row id is sent as orgId, the
			// endpoint stays the same, and resetAdapterAndRefresh is called.
			case R.id.tv_dispute_typeId:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("time", mLoadDate);
				map.put("orgId", String.valueOf(mDataSource.get(position).getId()));
				setAction(action, map);
				resetAdapterAndRefresh();
				Log.d("test", "tv_dispute_typeId");
				break;
			// Opens the issue list for the "add" through-type. The assist-handle case below
			// differs only in passing "done".
			case R.id.tv_dispute_addId:
				Intent intent1 = new Intent();
				intent1.setClass(mContext, IssueActivity.class);
				intent1.putExtra("choiceDate", mLoadDate);
				intent1.putExtra("throughType", "add");
				intent1.putExtra("operateType", "issue_through");
				intent1.putExtra("issueType", mDataSource.get(position).getDomainName());
				mContext.startActivity(intent1);
				Log.d("test", "tv_dispute_addId");
				break;
			case R.id.tv_dispute_assisthandleId:
				Intent intent2 = new Intent();
				intent2.setClass(mContext, IssueActivity.class);
				intent2.putExtra("choiceDate", mLoadDate);
				intent2.putExtra("throughType", "done");
				intent2.putExtra("operateType", "issue_through");
				intent2.putExtra("issueType", mDataSource.get(position).getDomainName());
				mContext.startActivity(intent2);
				Log.d("test", "tv_dispute_assisthandleId");
				break;
			}
		}
	}

	public OnGridStaticClickListener getOnfinish() {
		return onGridClick;
	}

	public void setOnfinish(OnGridStaticClickListener onfinish) {
		this.onGridClick = onfinish;
	}

	/**
	 * Callback carrying a dispute type name; the adapter only stores it through setOnfinish.
	 */
	public interface OnGridStaticClickListener {
		public void onJumpToAddViewClickListener(String issueTypeName);
	}

}
