/*
 * Shows a paged list of PlatformMessage entries, each row with title, content, short send date,
 * sender, attachment icon and unread dot, and fetches further pages from the server. getNextPage
 * builds a GET URL from action, the optional messageTypes and the page number, sorted by send date
 * descending, and parses the JSON with Gson into a GridPage. Rows come from the inherited
 * mDataSource. Tapping a row replaces the content frame with a MessageDetailFragment that gets the
 * whole list and the position. isSender hides the unread dots and is passed on as listType; action
 * starts empty, so setAction must be called before pages load.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.MessageDetailFragment;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessage;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReceiveMsgAdapter extends LoadingBaseAdapter<PlatformMessage> {
	private Context mContext;
	/**
	 * Reassigned on every getView, so it only ever refers to the row bound most recently.
	 */
	private ViewHolder viewHolder = null;
	private String action = "";
	private String params = null;
	private boolean isSender;

	public ReceiveMsgAdapter(ListView view) {
		super(view);
		// This context is later cast to Activity and FragmentActivity, so the ListView must belong
		// to a FragmentActivity.
		mContext = view.getContext();
	}

	/**
	 * ViewHolder class is used to reduce the call frequency of findViewById in
	 * getView() and improve the performance
	 */
	private class ViewHolder {
		private TextView title;
		private TextView time;
		private TextView sender;
		private TextView detail;
		private ImageView attachment;
		private ImageView dot;
		private ImageView star;
	}

	@Override
	public int getCount() {
		// Returns 0 before any page has been loaded, when the data source is still null.
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int i) {
		return mDataSource.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_receive_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.msg_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.msg_time);
			viewHolder.sender = (TextView) convertView.findViewById(R.id.msg_sender);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.msg_detail);
			viewHolder.dot = (ImageView) convertView.findViewById(R.id.img_dot);
			viewHolder.attachment = (ImageView) convertView.findViewById(R.id.img_attachment);
			viewHolder.star = (ImageView) convertView.findViewById(R.id.img_star);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(mDataSource.get(position).getTitle());
		viewHolder.detail.setText(mDataSource.get(position).getContent());
		// A null, blank or unparsable send date leaves the date text empty.
		viewHolder.time.setText("");
		if (mDataSource.get(position).getSendDate() != null
				&& mDataSource.get(position).getSendDate().trim().length() > 0) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				format.parse(mDataSource.get(position).getSendDate());
				// After a successful parse, the formatter's calendar holds the parsed fields, and
				// Calendar.MONTH is zero-based: a date with month part 03 and day part 05 gives
				// MONTH 2, shown as 3月5日.
				Calendar calendar = format.getCalendar();
				viewHolder.time.setText(calendar.get(Calendar.MONTH) + 1 + "月"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		viewHolder.sender.setText(mDataSource.get(position).getSenderName());
		if (mDataSource.get(position).getHasAttachFiles()) {
			viewHolder.attachment.setVisibility(View.VISIBLE);
		}else{
			viewHolder.attachment.setVisibility(View.GONE);
		}
		// A read state of 0 shows the dot and any other value hides it; a null read state would
		// throw NullPointerException here.
		if (mDataSource.get(position).getReadState().intValue() == 0) {
			viewHolder.dot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dot.setVisibility(View.INVISIBLE);
		}
		// Sent-message lists never show the dot, overriding the read-state choice above.
		if(isSender){
			viewHolder.dot.setVisibility(View.GONE);
		}
		// A fresh listener on every bind captures the final position, so a recycled row opens the
		// message it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FragmentTransaction transaction = ((FragmentActivity) mContext)
						.getSupportFragmentManager().beginTransaction();
				MessageDetailFragment fragment = new MessageDetailFragment();
				Bundle bundle = new Bundle();
				// The cast requires the data source to be an ArrayList at runtime; the detail
				// fragment receives the full list, so it can show the other messages around the
				// tapped one.
				bundle.putSerializable("platformMessages",(ArrayList)mDataSource);
				bundle.putInt("currentPosition", position);
				bundle.putBoolean("listType", isSender);
				fragment.setArguments(bundle);
				transaction.replace(R.id.content_frame, fragment);
				// The back-stack entry lets the back key return from the detail to this list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
		return convertView;
	}

	@Override
	public GridPage<PlatformMessage> getNextPage(int page) {
		GridPage<PlatformMessage> receiveMsgList = null;
		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd");
		Gson gson = builder.create();
		String url = action;
		// For page 2 with params "x" the URL becomes action +
		// "?page=2&messageTypes=x&sidx=senddate&sord=desc"; with null params the messageTypes part
		// is left out.
		String paramsStr = params==null?"":"&messageTypes=" + params;
		url += "?page="+ page + paramsStr + "&sidx=senddate&sord=desc";
		HttpSender httpSender = new HttpSender((Activity) mContext,
				HttpFactory.getInstance().getHttpClient(), url, null, null,
				false, false, null, new int[] { 0 });
		String json = httpSender.accessByGet();
		// Any parse failure is printed and null is returned, so callers must handle a null page;
		// Date fields are read with the yyyy-MM-dd pattern.
		try {
			receiveMsgList = gson.fromJson(json,
					new TypeToken<GridPage<PlatformMessage>>() {
					}.getType());
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
		return receiveMsgList;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}

}
