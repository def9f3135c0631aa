/*
 * Loads and shows pages of fire handling records. The base adapter calls getNextPage with a page
 * number. That method posts the org id and paging values through one reused HttpSender, parses the
 * JSON with Gson and returns the page. getView binds the name, address and check date, and sends
 * taps to the item listener. setAction must be called before the first load, because every request
 * reads the action field.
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
import com.aldelin.sgcp.bean.fire.FireHandleBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;

/**
 * Paged list of fire hazard records of one handling tab; a tap opens the record, and each loaded
 * page reports the total record count to the listener (from the loading thread).
 */
public class FireHandleAdapter extends LoadingBaseAdapter<FireHandleBean> {
	/**
	 * Last parsed page; null after a parse failure.
	 */
	private GridPage<FireHandleBean> mFireHandleBeanPage;
	private final Context mContext;
	/**
	 * One sender is reused for every page; updateParams swaps in the action and parameters before
	 * each access.
	 */
	private HttpSender mHttpSender;
	/**
	 * Server action for the list, read at every request.
	 */
	private String action;
	private OnItemClickListener mOnItemClickListener;
	private OnNetDataChangeListener mOnNetDataChangeListener;

	public FireHandleAdapter(ListView listView) {
		super(listView);
		mContext = listView.getContext();
		mHttpSender = new HttpSender(mContext,
				HttpFactory.getInstance().getHttpClient(), action, null, null,
				false, true, null, new int[] { -1 });
	}

	@Override
	public int getCount() {
		// Counts the base class's mDataSource, which is filled from the pages getNextPage returns.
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
		final FireHandleBean bean = (FireHandleBean) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fire_handle, parent, false);
			holder = new ViewHolder();
			holder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_fire_handle_name);
			holder.mTvAddress = (TextView) convertView
					.findViewById(R.id.tv_fire_handle_address);
			holder.mTvDate = (TextView) convertView
					.findViewById(R.id.tv_fire_handle_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Records without base info get empty name and address, so a recycled row does not keep
		// the previous record's text.
		if (bean.getBaseInfo() != null) {
			holder.mTvName.setText(bean.getBaseInfo().getName());
			holder.mTvAddress.setText(bean.getBaseInfo().getAddress());
		} else {
			holder.mTvName.setText("");
			holder.mTvAddress.setText("");
		}
		holder.mTvDate.setText(bean.getCheckDate());
		// The listener is set on every bind, so a recycled view opens the bean it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onGoToDetail(bean);
				}
			}
		});
		return convertView;
	}

	@Override
	public GridPage<FireHandleBean> getNextPage(int page) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Needs a current user with an organization; records are filtered by that organization's
		// id.
		map.put("orgId", CommonVariable.currentUser.getOrganization().getId());
		// Asks for 20 rows per page, sorted by id in descending order.
		map.put("page", page + "");
		map.put("rows", "20");
		map.put("sidx", "id");
		map.put("sord", "desc");
		mHttpSender.updateParams(action, HttpUtils.constructParameter(map),
				false, true, null, -1);
		// Blocking request, run on the adapter's loading thread.
		String json = mHttpSender.access();
		try {
			// Dates in the JSON are parsed in yyyy-MM-dd form.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			mFireHandleBeanPage = gson.fromJson(json,
					new TypeToken<GridPage<FireHandleBean>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			// Malformed JSON gives a null page and a tip.
			mFireHandleBeanPage = null;
			Utils.showTip(R.string.error_msg_invalid, false);
		}
		// Reported for page 1 only, so later pages do not repeat it; a null page reports nothing.
		if (mFireHandleBeanPage != null && page == 1 && mOnNetDataChangeListener != null) {
			mOnNetDataChangeListener.onNetDataChange(mFireHandleBeanPage.getRecords());
		}
		return mFireHandleBeanPage;
	}

	public void setAction(String action) {
		this.action = action;
	}

	protected static class ViewHolder {
		TextView mTvName;
		TextView mTvAddress;
		TextView mTvDate;
	}

	public interface OnItemClickListener {
		void onGoToDetail(FireHandleBean bean);
	}

	public interface OnNetDataChangeListener {
		void onNetDataChange(int listSize);
	}

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setOnNetDataChangeListener(OnNetDataChangeListener listener) {
		this.mOnNetDataChangeListener = listener;
	}
}
