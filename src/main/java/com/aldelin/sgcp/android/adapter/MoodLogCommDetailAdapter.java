/*
 * Shows a list of comments, one row per CommentLog with its author and text, reading from the list
 * passed to the constructor on every bind.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.moodlog.CommentLog;

import java.util.List;

public class MoodLogCommDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentLog> commentLogList;

	public MoodLogCommDetailAdapter(Context mContext,
			List<CommentLog> commentLogList) {
		this.mContext = mContext;
		this.commentLogList = commentLogList;
	}

	@Override
	public int getCount() {
		// The list must not be null, since the row count is read straight from its size.
		return commentLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CommentLog commentLog = commentLogList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_moodlog_detail_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.moodlog_detail_user);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.moodlog_detail_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.clear();
		}
		holder.titleView.setText(commentLog.getCommentUser());
		holder.contentView.setText(commentLog.getComments());
		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
		TextView contentView;

		public void clear() {
			titleView.setText(null);
			contentView.setText(null);
		}
	}
}
