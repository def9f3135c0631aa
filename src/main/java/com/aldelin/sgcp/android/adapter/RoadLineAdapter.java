/*
 * Lists RoadLineBean entries showing address, responsible unit and contact, each with delete and
 * modify actions, and loads pages from the server. getNextPage merges caller parameters from
 * setParams with fixed filter, paging and sort values, sends them through one reused HttpSender
 * aimed at action, and parses the result with Gson into a GridPage. Row taps and the two action
 * labels report the item's id to the one listener set with addOnItemClickListener; with no
 * listener they do nothing. The sender is built while action is still null, so setAction has to
 * come before loading.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.aldelin.sgcp.bean.RoadLineBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.HashMap;

public class RoadLineAdapter extends LoadingBaseAdapter<RoadLineBean> {
	private final Context mContext;
	private GridPage<RoadLineBean> mRoadLineBeanPage;
	private OnItemClickListener mOnItemClickListener;
	public HttpSender mHttpSender;
	private String action;
	/**
	 * Extra request parameters merged into every page request; setParams replaces the whole map.
	 */
	public HashMap<String, String> mParams = new HashMap<String, String>();

	public RoadLineAdapter(ListView listView) {
		super(listView);
		mContext = listView.getContext();
		// Created with a null action; getNextPage supplies the real URL and parameters through
		// updateParams before each access.
		mHttpSender = new HttpSender(mContext, HttpFactory.getInstance()
				.getHttpClient(), action, null, null, false, true, null,
				new int[] { -1 });

	}

	@Override
	public int getCount() {
		// Unlike a null-checked count, this needs the data source to be set before the list asks
		// for its size.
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
		final RoadLineBean roadLineBean = (RoadLineBean) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_road_line, parent, false);
			holder = new ViewHolder();
			holder.mTvRoadLineAddress = (TextView) convertView
					.findViewById(R.id.tv_roadLine_address);
			holder.mTvRoadLineUnit = (TextView) convertView
					.findViewById(R.id.tv_roadLine_unit);
			holder.mTvRoadLinePhone = (TextView) convertView
					.findViewById(R.id.tv_roadLine_phone);
			holder.mTvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.mTvModify = (TextView) convertView
					.findViewById(R.id.tv_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.clear();
		}
		holder.mTvRoadLineAddress.setText(roadLineBean.getName());
		holder.mTvRoadLineUnit.setText(roadLineBean.getSubUnitName());
		// The mobile number is shown when it is non-empty, otherwise the contact field: a mobile
		// of "" with contact "A" shows "A".
		holder.mTvRoadLinePhone
				.setText(!TextUtils.isEmpty(roadLineBean.getSubUnitMobile()) ? roadLineBean
						.getSubUnitMobile()
						: roadLineBean.getSubUnitContact());
		// All three listeners are rebuilt on every bind, capturing the current bean so a recycled
		// row reports the right id.
		holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDelete(roadLineBean.getId());
				}
			}
		});
		holder.mTvModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onModify(roadLineBean.getId());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onDetail(roadLineBean.getId());
				}
			}
		});

		return convertView;
	}

	@Override
	public GridPage<RoadLineBean> getNextPage(int page) {
		// Caller parameters go in first, so the fixed keys below override same-named entries: a
		// "page" of "5" in mParams is replaced by the page argument.
		HashMap<String, String> params = new HashMap<String, String>(8);

		if (mParams != null && mParams.size() != 0)
			params.putAll(mParams);
		// Needs CommonVariable.currentUser and its organization to be non-null, or this throws
		// NullPointerException.
		params.put("attentionLineVo.selectOrgId", CommonVariable
				.currentUser.getOrganization().getId());
		params.put("attentionLineVo.isEmphasis", String.valueOf(0));
		params.put("attentionLineVo.displayLevel", String.valueOf(3));
		params.put("page", "" + page);
		// The page size is fixed at 20 rows, sorted by id descending.
		params.put("rows", "20");
		params.put("sidx", "id");
		params.put("sord", "desc");

		// Aims the shared sender at the current action and the encoded parameters before access
		// sends the request.
		mHttpSender.updateParams(action,
				HttpUtils.constructParameter(params), false, true, null, -1);
		String result = mHttpSender.access();
		try {
			GsonBuilder builder = new GsonBuilder();
			builder.setDateFormat("yyyy-MM-dd");
			Gson gson = builder.create();
			mRoadLineBeanPage = gson
					.fromJson(result,
							new TypeToken<GridPage<RoadLineBean>>() {
							}.getType());
		} catch (JsonSyntaxException e) {
			// Malformed JSON gives a null page and an invalid-data tip; other exceptions are not
			// caught here.
			mRoadLineBeanPage = null;
			Utils.showTip(R.string.error_msg_invalid, false);
		}
		return mRoadLineBeanPage;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setParams(HashMap<String, String> propertyNameToValue) {
		this.mParams = propertyNameToValue;
	}

	public void addOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onDetail(String id);

		void onModify(String id);

		void onDelete(String id);
	}

	protected static class ViewHolder {
		TextView mTvRoadLineAddress;// 道路地址
		TextView mTvRoadLineUnit;// 责任单位
		TextView mTvRoadLinePhone;// 联系电话
		TextView mTvDelete;// 删除
		TextView mTvModify;// 修改

		/**
		 * Blanks only the three text fields; the delete and modify labels keep their text and get
		 * new listeners on rebind.
		 */
		public void clear() {
			mTvRoadLineAddress.setText(null);
			mTvRoadLineUnit.setText(null);
			mTvRoadLinePhone.setText(null);
		}
	}
}
