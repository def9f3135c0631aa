/*
 * Pages through job content items from a server endpoint and shows the title, content and creation
 * date of each. getNextPage sends the page number and a descending sort, plus any params passed to
 * setAction, to the current action. It parses the whole reply as a GridPage of JobContent. A null,
 * empty or unparseable reply yields null. getCount also enables the list view only while there are
 * rows.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.JobContent;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DotView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class DynamicWorkAdapter extends LoadingBaseAdapter<JobContent> {

	private Context mContext;
	private String mModuleType;
	private ViewHolder viewHolder = null;
	/**
	 * Empty until setAction is called, so requests before that go to an empty action.
	 */
	private String action = "";
	private SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private HashMap<String, String> mParams;

	public DynamicWorkAdapter(ListView listView) {
		super(listView);
		mContext = listView.getContext();
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action, HashMap<String, String> params) {
		this.action = action;
		mParams = params;
	}

	@Override
	public int getCount() {
		// Enables the list view only while it has rows. This happens as a side effect each time
		// the count is asked.
		if (mDataSource.size() > 0) {
			mListView.setEnabled(true);
		} else {
			mListView.setEnabled(false);
		}
		return mDataSource != null ? mDataSource.size() : 0;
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
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_dynamicwork_item, null);
			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.dynamicwork_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.dynamicwork_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.dynamicwork_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			resetViewHolder(viewHolder, convertView);
		}
		viewHolder.title.setText(mDataSource.get(position).getJobContentTitle());
		viewHolder.content.setText(mDataSource.get(position)
				.getJobContentMatter());
		viewHolder.time.setText(mDataSource.get(position).getCreateDate());
		
		return convertView;
	}

	/**
	 * Adjusts row sections by comparing action with three string resources. The done list hides
	 * the issue layout and its divider line. The completed list shows evaluate and hides delete,
	 * edit, urgent and comment. The jurisdictions-completed list hides all five. Supervision is
	 * disabled in every case.
	 */
	private void displayByAction(View convertView) {
		String doneList = mContext.getString(R.string.action_issue_donelist);
		String fulfilledList = mContext
			.getString(R.string.action_issue_Completedlist);
		String viewFulfilledList = mContext
			.getString(R.string.action_issue_JurisdictionsCompletedIssueslist);
		if (action.equals(doneList)) {
			convertView.findViewById(R.id.issue_layout).setVisibility(View.GONE);
			convertView.findViewById(R.id.issue_hidden_line).setVisibility(
					View.GONE);
			viewHolder.supervision.setEnabled(false);
		} else if (action.equals(fulfilledList)) {
			viewHolder.supervision.setEnabled(false);
			viewHolder.evaluate.setVisibility(View.VISIBLE);
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.urgent.setVisibility(View.GONE);
			viewHolder.comment.setVisibility(View.GONE);
		} else if (action.equals(viewFulfilledList)) {
			viewHolder.evaluate.setVisibility(View.GONE);
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.edit.setVisibility(View.GONE);
			viewHolder.urgent.setVisibility(View.GONE);
			viewHolder.comment.setVisibility(View.GONE);
			viewHolder.supervision.setEnabled(false);
		}
	}

	@Override
	public GridPage<JobContent> getNextPage(int page) {
		// Page and sort are put first, so entries in mParams with the same keys replace them.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("sord", "desc");
		if (mParams != null) {
			map.putAll(mParams);
		}
		// Stays null unless a non-empty reply parses.
		GridPage<JobContent> gridPage = null;
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
		String _json = new HttpSender(mContext,
				HttpFactory.getInstance().getHttpClient(), action,
				HttpUtils.constructParameter(map), null, false, false,
				null, new int[] { 0 }).access();
		if (_json != null && !_json.equals("")) {
			try {
				// The reply is parsed as a whole page object, not as a bare list as in the dispute
				// adapter.
				gridPage = gson.fromJson(_json,
						new TypeToken<GridPage<JobContent>>() {
						}.getType());
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return gridPage;
	}

	/**
	 * Only the three bound text fields are cleared; the convertView argument is not used.
	 */
	private void resetViewHolder(ViewHolder viewholder, View convertview) {
		viewholder.title.setText(null);
		viewholder.content.setText(null);
		viewholder.time.setText(null);
	}

	private class myClickListener implements View.OnClickListener {

		private int position;
		private List<JobContent> mDataSource;

		public myClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {

			}
		}

		@SuppressWarnings("unused")
		private void initPopupWindow() {
			View view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_issue_item_popuwindow, null);
			// The popup is given a third of the first value returned by Utils.getScreenInfo() as
			// its width, and wraps its content in height.
			int width = Utils.getScreenInfo()[0] / 3;
			PopupWindow popwindow = new PopupWindow(view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			popwindow.setOutsideTouchable(true);
		}

		public List<JobContent> getDatas() {
			return mDataSource;
		}

		/**
		 * Stores the list in this listener's own field, then asks the enclosing adapter to redraw.
		 */
		public void setDatas(List<JobContent> datas) {
			mDataSource = datas;
			notifyDataSetChanged();
		}
	}

	/**
	 * getView binds only title, content and time; the other fields are referenced only by
	 * displayByAction.
	 */
	private class ViewHolder {
		private TextView delete;
		private TextView title;
		private TextView edit;
		private TextView content;
		private TextView time;
		private TextView handlerCase;
		private TextView evaluate;
		private ImageView supervision;
		private DotView handleMessage;
		private TextView urgent;
		private TextView comment;
	}

}
