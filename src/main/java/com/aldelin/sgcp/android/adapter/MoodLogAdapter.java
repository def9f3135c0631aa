/*
 * Backs a ListView of mood-log entries that is filled page by page. getNextPage posts the page
 * number, sort key and sort order through the shared mHttpSender to the action set by setAction,
 * then parses the JSON reply with Gson. getView binds each PeopleLog from the inherited
 * mDataSource into a recycled row. The mode in mTag, set through setmTag, decides both how the
 * reply is parsed and which controls a row shows: edit and delete for the user's own logs, a
 * comment button otherwise, and a bare entry in comment mode. Row and edit clicks go to the
 * MoodLogOnClickListener, while commenting and the full comment list open activities directly.
 * Deleting removes the row locally and sends the request through the same sender and parameter map
 * that paging uses.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.MoodCommentActivity;
import com.aldelin.sgcp.android.activity.MoodLogCommDetailActivity;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.moodlog.CommentLog;
import com.aldelin.sgcp.bean.moodlog.PeopleLog;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.SelectorDrawableTextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 民意日志主界面adapter
 * 
 */
public class MoodLogAdapter extends LoadingBaseAdapter<PeopleLog> {
	/**
	 * Last page parsed by getNextPage and returned by getAdapterData; it is null after a JSON
	 * syntax error.
	 */
	private GridPage<PeopleLog> mMoodLogList;
	private Context mContext;
	/**
	 * Action codes handed to SelectorOnClickListener; DELETE_TAG is also passed as the request tag
	 * in postDeleteRequest.
	 */
	private static final int COMMENT_TAG = 9999;
	private static final int DELETE_TAG = 8888;
	private static final int EDIT_TAG = 7777;
	private MoodLogOnClickListener mMoodLogOnClickListener;
	/**
	 * Row mode constants compared against mTag, whose default is TAG_MYLOG; setmTag takes a raw
	 * int, so callers must pass matching values.
	 */
	private static final int TAG_MYLOG = 83;
	private int mTag = TAG_MYLOG;
	private static final int TAG_SUBLOG = 1234;
	private static final int TAG_MYCOMMENT = 2345;
	/**
	 * Action used for paging; getNextPage reads it on every call, so setAction must run before the
	 * first page loads.
	 */
	private String action;
	public HttpSender mHttpSender;
	/**
	 * Request parameters shared by paging and deletion: postDeleteRequest clears them, and
	 * getNextPage re-puts page, sidx and sord on each call.
	 */
	public HashMap<String, String> mParams;
	/**
	 * Confirmation dialog builder, created on the first delete click and reused after that.
	 */
	private AlertDialog.Builder dialog;

	// 展示数据格式
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The sender and the context both come from the list view; the sender starts with the action
	 * field as it is at construction, and each later request replaces the action through
	 * updateParams.
	 */
	public MoodLogAdapter(ListView listView) {
		super(listView);
		mHttpSender = new HttpSender(listView.getContext(), HttpFactory.getInstance()
				.getHttpClient(), action, null, null, false, true, null,
				new int[] { -1 });
		mParams = new HashMap<String, String>();
		mContext = listView.getContext();

	}

	/**
	 * Ids are row positions, so an entry's id changes when a row above it is deleted.
	 */
	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	/**
	 * On reuse, clear() empties every text view, so any field this pass leaves unset shows nothing
	 * rather than the previous row's text; for example, the second preview when only one comment
	 * exists.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final PeopleLog peopleLog = (PeopleLog) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_moodlog_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.moodlog_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.moodlog_time);
			holder.placeView = (TextView) convertView
					.findViewById(R.id.moodlog_place);
			holder.commentNumView = (TextView) convertView
					.findViewById(R.id.moodlog_comment_num);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.moodlog_content);
			holder.commentAuthorOneView = (TextView) convertView
					.findViewById(R.id.moodlog_comment_author_one);
			holder.commentOneView = (TextView) convertView
					.findViewById(R.id.moodlog_comment_one);
			holder.commentAuthorTwoView = (TextView) convertView
					.findViewById(R.id.moodlog_comment_author_two);
			holder.commentTwoView = (TextView) convertView
					.findViewById(R.id.moodlog_comment_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.clear();
		}
		
		// The whole-row click passes the entry id to dataView, so setMoodLogOnClickListener must
		// be called before rows can be tapped.
		convertView.findViewById(R.id.moodlog_item_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mMoodLogOnClickListener.dataView(peopleLog.getId());
					}
				});

		holder.titleView.setText(peopleLog.getTitle());
		holder.contentView.setText(peopleLog.getContents());
		// publishDate is formatted with the same yyyy-MM-dd pattern that Gson uses to parse it in
		// getNextPage.
		holder.timeView.setText(formatter.format(peopleLog.getPublishDate()));
		holder.placeView.setText(peopleLog.getAddress());
		final View hiddenDividerLine = (convertView
				.findViewById(R.id.hidden_divider_line));
		final View moodlogLayout = (convertView
				.findViewById(R.id.moodlog_layout));
		final View moodlogLine = (convertView.findViewById(R.id.moodlog_line));
		final View commentViewLayout = (convertView
				.findViewById(R.id.moodlog_comment_view_layout));
		// Comment mode hides the action bar, preview area and dividers and returns early, so the
		// comment count and previews are never bound here; on reuse, clear() has already emptied
		// them.
		if (mTag == TAG_MYCOMMENT) {
			moodlogLine.setVisibility(View.GONE);
			commentViewLayout.setVisibility(View.GONE);
			moodlogLayout.setVisibility(View.GONE);
			hiddenDividerLine.setVisibility(View.GONE);
			return convertView;

		} else {
			moodlogLine.setVisibility(View.VISIBLE);
			commentViewLayout.setVisibility(View.VISIBLE);
			moodlogLayout.setVisibility(View.VISIBLE);
			hiddenDividerLine.setVisibility(View.VISIBLE);
		}
		SelectorDrawableTextView editView = (SelectorDrawableTextView) convertView
				.findViewById(R.id.moodlog_edit);
		SelectorDrawableTextView commentView = (SelectorDrawableTextView) convertView
				.findViewById(R.id.moodlog_comment);
		// Own-log mode shows edit and delete and hides the comment button; each listener carries
		// this row's position into SelectorOnClickListener.
		if (mTag == TAG_MYLOG) {
			editView.setVisibility(View.VISIBLE);
			editView.setOnClickListener(new SelectorOnClickListener(position,
					EDIT_TAG));
			View deleteView = convertView.findViewById(R.id.moodlog_delete);
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new SelectorOnClickListener(position, DELETE_TAG));
			commentView.setVisibility(View.GONE);

		} else {
			convertView.findViewById(R.id.moodlog_delete).setVisibility(View.GONE);
			editView.setVisibility(View.GONE);
			// Users cannot comment on their own entries, so the button is disabled and relabelled;
			// getCreateUser() must be non-null or equals throws.
			if (((PeopleLog) getItem(position)).getCreateUser().equals(
					Utils.getCurrentLoginUsername())) {
				commentView.setEnabled(false);
				commentView.setText(R.string.moodlog_cannot_comment);
			} else {
				commentView.setEnabled(true);
				commentView.setText(R.string.comment);
			}
			commentView.setVisibility(View.VISIBLE);
			commentView.setOnClickListener(new SelectorOnClickListener(position,
					COMMENT_TAG));
		}
		// A count below 1 shows placeholder text, hides all preview views and removes any click
		// listener left from a recycled row.
		if (peopleLog.getCommentNums() < 1) {
			holder.commentNumView.setText("暂无点评");
			hideCommentViews(holder);
			commentViewLayout.setOnClickListener(null);
		} else {
			// For example, a count of 5 shows 全部5条点评.
			holder.commentNumView.setText("全部"
					+ peopleLog.getCommentNums()
					+ "条点评");
			showCommentViews(holder);
			final List<CommentLog> logList = ((PeopleLog) getItem(position))
					.getComments();
			// At most the first two comments are previewed. With exactly one, the second pair
			// stays visible but empty, and a null list leaves both pairs empty.
			if (logList != null) {
				if (logList.size() == 1) {
					holder.commentAuthorOneView.setText(logList.get(0)
							.getCommentUser()
							+ " :");
					holder.commentOneView.setText(logList.get(0).getComments());
				}
				if (logList.size() >= 2) {
					holder.commentAuthorOneView.setText(logList.get(0)
							.getCommentUser()
							+ " :");
					holder.commentOneView.setText(logList.get(0).getComments());
					holder.commentAuthorTwoView.setText(logList.get(1)
							.getCommentUser()
							+ " :");
					holder.commentTwoView.setText(logList.get(1).getComments());
				}
			}

			// Opens the full comment list; the cast requires the list's runtime class to implement
			// Serializable.
			commentViewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("commentInfo", (Serializable) logList);
					intent.setClass(mContext, MoodLogCommDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private void hideCommentViews(ViewHolder holder) {
		holder.commentAuthorOneView.setVisibility(View.GONE);
		holder.commentAuthorTwoView.setVisibility(View.GONE);
		holder.commentOneView.setVisibility(View.GONE);
		holder.commentTwoView.setVisibility(View.GONE);
	}

	private void showCommentViews(ViewHolder holder) {
		holder.commentAuthorOneView.setVisibility(View.VISIBLE);
		holder.commentAuthorTwoView.setVisibility(View.VISIBLE);
		holder.commentOneView.setVisibility(View.VISIBLE);
		holder.commentTwoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends one log id as logIds under the delete action. Clearing mParams drops the paging keys,
	 * which getNextPage re-puts on its next call. The reply body is ignored; only a failure shows
	 * a tip.
	 */
	private void postDeleteRequest(long id) {
		mParams.clear();
		mParams.put("logIds", id + "");
		mHttpSender.updateParams(
				mContext.getString(R.string.action_moodlog_delete),
				HttpUtils.constructParameter(mParams), false, true,
				new HttpCallback() {

					@Override
					public void onReceive(String response, int... statusCode) {
					}

					@Override
					public void onFail(String errorMessage, int... statusCode) {
						Utils.showTip(errorMessage, false);
					}
				}, DELETE_TAG);
		HttpFactory.getInstance().execRequest(mHttpSender);
	}

	/**
	 * Caches the row's text views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView placeView;
		TextView commentNumView;
		TextView commentAuthorOneView;
		TextView commentOneView;
		TextView commentAuthorTwoView;
		TextView commentTwoView;

		public void clear() {
			titleView.setText(null);
			contentView.setText(null);
			timeView.setText(null);
			placeView.setText(null);
			commentNumView.setText(null);
			commentAuthorOneView.setText(null);
			commentOneView.setText(null);
			commentAuthorTwoView.setText(null);
			commentTwoView.setText(null);
		}
	}

	public void setMoodLogOnClickListener(
			MoodLogOnClickListener mMoodLogOnClickListener) {
		this.mMoodLogOnClickListener = mMoodLogOnClickListener;
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	public GridPage<PeopleLog> getAdapterData() {
		return mMoodLogList;
	}

	public interface MoodLogOnClickListener {
		void dataView(String id);

		void dataEdit(String id);

		void dataDeleted();
	}

	/**
	 * Button handler bound to one position and one action code; the position is read at click
	 * time, so it refers to the row as bound in the last getView.
	 */
	private class SelectorOnClickListener implements View.OnClickListener {
		int position = -1;
		int tag = -1;

		public SelectorOnClickListener(int position, int tag) {
			this.position = position;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			switch (tag) {
			case DELETE_TAG:
				// The builder is created once, and the positive button is reset on every click so
				// that it deletes the row just clicked.
				if (dialog == null) {
					dialog = new AlertDialog.Builder(mContext)
							.setTitle(R.string.tip)
							.setMessage(R.string.if_delete)
							.setNegativeButton(R.string.cancel, null);
				}
				dialog.setPositiveButton(R.string.canfirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
								// The id must parse as a long, or Long.parseLong throws. The row
								// is removed and the list refreshed right away, without waiting
								// for the server's reply.
								postDeleteRequest(Long.parseLong(((PeopleLog) getItem(position)).getId()));
								mDataSource.remove(position);
								notifyDataSetChanged();
							}
						});
				dialog.show();
				break;
			case EDIT_TAG:
				mMoodLogOnClickListener.dataEdit(((PeopleLog) getItem(position))
						.getId());
				break;
			case COMMENT_TAG:
				PeopleLog dataLog = (PeopleLog) getItem(position);
				Intent intent = new Intent(mContext, MoodCommentActivity.class);
				// FLAG_ACTIVITY_NO_HISTORY keeps the comment screen off the back stack once the
				// user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("logId", dataLog.getId());
				intent.putExtra("title", dataLog.getTitle());
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Requests page pageIndex ordered by id descending, takes the reply from mHttpSender.access()
	 * and parses it according to the mode. A JsonSyntaxException sets the result to null and shows
	 * a tip. For an mTag outside the three modes, no case runs and the previous mMoodLogList is
	 * returned unchanged.
	 */
	@Override
	public GridPage<PeopleLog> getNextPage(int pageIndex) {
		mParams.put("page", pageIndex + "");
		mParams.put("sidx", "id");
		mParams.put("sord", "desc");
		mHttpSender.updateParams(action,
				HttpUtils.constructParameter(mParams), false, true, null, -1);

		String response = mHttpSender.access();
		switch (mTag) {
		case TAG_SUBLOG:
			try {
				mMoodLogList = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd")
						.create()
						.fromJson(response,
								new TypeToken<GridPage<PeopleLog>>() {
								}.getType());
			} catch (JsonSyntaxException e) {
				mMoodLogList = null;
				Utils.showTip(R.string.error_msg_invalid, false);
			}
			break;
		case TAG_MYLOG:
			try {
				mMoodLogList = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd")
						.create()
						.fromJson(response,
								new TypeToken<GridPage<PeopleLog>>() {
								}.getType());
			} catch (JsonSyntaxException e) {
				mMoodLogList = null;
				Utils.showTip(R.string.error_msg_invalid, false);
			}
			break;
		// Comment mode turns each CommentLog into its embedded PeopleLog so getView can show it:
		// contents become the comment text, the address becomes the belonger, the publish date
		// becomes the comment time and the id becomes the log id. Page, records and total are then
		// copied over; this relies on a new GridPage having a non-null rows list.
		case TAG_MYCOMMENT:
			try {
				GridPage<CommentLog> mCommentList = new GsonBuilder()
						.setDateFormat("yyyy-MM-dd")
						.create()
						.fromJson(response,
								new TypeToken<GridPage<CommentLog>>() {
								}.getType());
				mMoodLogList = new GridPage<PeopleLog>();
				for (int i = 0; i < mCommentList.getRows().size(); i++) {
					mCommentList.getRows().get(i).getPeopleLog()
							.setContents(mCommentList.getRows().get(i).getComments());
					mCommentList.getRows().get(i).getPeopleLog()
							.setAddress(
									mCommentList.getRows().get(i).getPeopleLog()
											.getBelonger());
					mCommentList.getRows().get(i).getPeopleLog()
							.setPublishDate(mCommentList.getRows().get(i).getCommentTime());
					mCommentList.getRows().get(i).getPeopleLog()
					.setId(mCommentList.getRows().get(i).getLogId());
					
					mMoodLogList.getRows().add(
							mCommentList.getRows().get(i).getPeopleLog());
				}
				mMoodLogList.setPage(pageIndex);
				mMoodLogList.setRecords(mCommentList.getRecords());
				mMoodLogList.setTotal(mCommentList.getTotal());
			} catch (JsonSyntaxException e) {
				mMoodLogList = null;
				Utils.showTip(R.string.error_msg_invalid, false);
			}
			break;
		}
		return mMoodLogList;
	}

	/**
	 * Parsing and binding both read mTag, so it must match the action set before pages load.
	 */
	public void setmTag(int mTag) {
		this.mTag = mTag;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
