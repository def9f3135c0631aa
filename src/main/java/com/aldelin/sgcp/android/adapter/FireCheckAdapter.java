/*
 * Shows fire-check records in pages, with the address, checker name and check date on each row.
 * Delete, modify and row taps are reported by record id to a single OnItemClickListener. One
 * HttpSender built in the constructor is reused for every load. getNextPage updates that sender
 * with the current action and a parameter map, fetches the reply and parses it into a GridPage.
 * The action is still null when the sender is built; getNextPage supplies the current value
 * through updateParams.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.fire.FireCheckBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;

public class FireCheckAdapter extends LoadingBaseAdapter<FireCheckBean> {
	private GridPage<FireCheckBean> mFireCheckBeanPage;
	private final Context mContext;
	/**
	 * Extra query parameters, replaced as a whole by setParams. They are merged before the fixed
	 * keys in getNextPage, so they cannot override those keys.
	 */
	public HashMap<String, String> mParams = new HashMap<String, String>();
	public HttpSender mHttpSender;
	private String action;
	private OnItemClickListener mOnItemClickListener;

	public FireCheckAdapter(ListView listView) {
		super(listView);
		mContext = listView.getContext();
		mHttpSender = new HttpSender(mContext,
				HttpFactory.getInstance().getHttpClient(), action, null, null,
				false, true, null, new int[] { -1 });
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The bean is read before binding so the listeners below capture this row's record, not a
		// later one.
		final FireCheckBean fireCheckBean = (FireCheckBean) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fire_check, parent, false);
			holder = new ViewHolder();
			holder.mTvAddress = (TextView) convertView
					.findViewById(R.id.tv_fire_check_address);
			holder.mTvCheckPerson = (TextView) convertView
					.findViewById(R.id.tv_fire_check_person);
			holder.mTvCheckDate = (TextView) convertView
					.findViewById(R.id.tv_fire_check_date);
			holder.mTvDelete = (TextView) convertView
					.findViewById(R.id.tv_fire_check_delete);
			holder.mTvModify = (TextView) convertView
					.findViewById(R.id.tv_fire_check_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears old text so a recycled row never shows stale values.
			holder.clear();
		}
		holder.mTvAddress.setText(fireCheckBean.getBaseInfo().getAddress());
		holder.mTvCheckPerson.setText(fireCheckBean.getUser().getName());
		holder.mTvCheckDate.setText(fireCheckBean.getCheckDate());

		holder.mTvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDelete(fireCheckBean.getId());
				}
			}
		});
		holder.mTvModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onModify(fireCheckBean.getId());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDetail(fireCheckBean.getId());
				}
			}
		});

		return convertView;
	}

	@Override
	public GridPage<FireCheckBean> getNextPage(int page) {
		// Any caller params go in first; orgId, page, rows, sidx and sord then always win. For
		// page 2 the request carries page "2", rows "20", sorted by id descending, for the current
		// user's organization.
		HashMap map = new HashMap<>(8);
		if (mParams != null && mParams.size() != 0) {
			map.putAll(mParams);
		}
		map.put("orgId", CommonVariable.currentUser.getOrganization().getId());
		map.put("page", page + "");
		map.put("rows", "20");
		map.put("sidx", "id");
		map.put("sord", "desc");
		// Reuses the single sender, replacing its action and parameters before each fetch.
		mHttpSender.updateParams(action, HttpUtils.constructParameter(map),
				false, true, null, -1);
		String json = mHttpSender.access();
		try {
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			// A failed parse returns null rather than the previous page object.
			mFireCheckBeanPage = gson.fromJson(json,
					new TypeToken<GridPage<FireCheckBean>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			mFireCheckBeanPage = null;
			Utils.showTip(R.string.error_msg_invalid, false);
		}
		return mFireCheckBeanPage;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setParams(HashMap<String, String> params) {
		this.mParams = params;
	}

	protected static class ViewHolder {
		TextView mTvAddress;
		TextView mTvCheckPerson;
		TextView mTvCheckDate;
		TextView mTvDelete;
		TextView mTvModify;

		public void clear() {
			mTvAddress.setText(null);
			mTvCheckPerson.setText(null);
			mTvCheckDate.setText(null);
		}
	}

	/**
	 * One callback per row action, each given the record id.
	 */
	public static interface OnItemClickListener {
		void onModify(String id);

		void onDelete(String id);

		void onDetail(String id);
	}

	/**
	 * Despite the name, this replaces any listener set earlier; only one is held.
	 */
	public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

}
