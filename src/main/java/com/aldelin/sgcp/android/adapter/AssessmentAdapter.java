/*
 * Shows a paged list of assessment records, each row giving the item, date, score and description.
 * The paging base class calls getNextPage with a page number. That method writes the page and a
 * value of 15 under rwos into the shared mParams map, and pushes them through the single
 * HttpSender built in the constructor, using whatever action setAction last stored. It parses the
 * reply with Gson into a GridPage, which is also kept for getAdapterData. getView reads rows from
 * the inherited mDataSource and reuses inflated rows through ViewHolder.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.myassess.Assessment;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 我的考评适配器
 */
public class AssessmentAdapter extends LoadingBaseAdapter<Assessment> {
	private Context mContext;
	private GridPage<Assessment> mAssessmentPage;
	private MoodLogOnClickListener mMoodLogOnClickListener;
	private int mTag = TAG_MONTH;
	private static final int TAG_MONTH = 0X101;
	private static final int TAG_QUATER = 0X102;
	private static final int TAG_HALF_YEAR = 0X103;
	private static final int TAG_YEAR = 0X104;
	public HttpSender mHttpSender;
	/**
	 * Kept across calls, so any key a caller adds stays in every later request, while page and
	 * rwos are overwritten on each call.
	 */
	public HashMap<String, String> mParams;
	private String action;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private AlertDialog.Builder dialog;

	public AssessmentAdapter(ListView listView) {
		super(listView);
		// The action is still null at this point; each getNextPage call supplies the current one
		// through updateParams.
		mHttpSender = new HttpSender(listView.getContext(), HttpFactory.getInstance()
				.getHttpClient(), action, null, null, false, true, null,
				new int[] { -1 });
		mParams = new HashMap<String, String>();
		mContext = listView.getContext();
	}

	@Override
	public int getCount() {

		return this.mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Assessment assessment = (Assessment) getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_assessment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.inspection = (TextView) convertView
					.findViewById(R.id.tv_assessment_inspection);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.tv_assessment_date);
			viewHolder.score = (TextView) convertView
					.findViewById(R.id.tv_assessment_score);
			// The layout's original score colours are saved once per inflated row so clear can
			// restore them when the row is reused.
			viewHolder.scoreColors = viewHolder.score.getTextColors();
			viewHolder.introduction = (TextView) convertView
					.findViewById(R.id.tv_assessment_introduction);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Reset is needed because a reused row may still carry the Lime or Red colour of an
			// earlier item, and a zero score sets no colour; a row that showed -2 in Red and is
			// reused for 0 would otherwise stay Red.
			viewHolder.clear();
		}
		viewHolder.inspection.setText("考核项：" + assessment.getProject());
		viewHolder.score.setText(assessment.getScore());
		// The score text must parse as a float; null or other text makes parseFloat throw here. A
		// score of exactly zero keeps the colour restored by clear.
		if (Float.parseFloat(assessment.getScore())>0) {
			viewHolder.score.setTextColor(mContext.getResources().getColor(R.color.Lime));
		}else if(Float.parseFloat(assessment.getScore())<0){
			viewHolder.score.setTextColor(mContext.getResources().getColor(R.color.Red));
		}
		viewHolder.date.setText("日期："+assessment.getCreateDate());
		viewHolder.introduction.setText("说明："+assessment.getDescribe());		
		return convertView;
	}
	public void setMoodLogOnClickListener(
			MoodLogOnClickListener moodLogOnClickListener) {
		this.mMoodLogOnClickListener = moodLogOnClickListener;
	}

	public interface MoodLogOnClickListener {
	}

	/**
	 * Returns the page from the latest getNextPage call, or null before any call or after a parse
	 * failure.
	 */
	public GridPage<Assessment> getAdapterData() {
		return this.mAssessmentPage;
	}

	@Override
	public GridPage<Assessment> getNextPage(int page) {
		// The page number is sent exactly as the caller gives it, and rwos is fixed at 15 for
		// every request.
		mParams.put("page", "" + page);
		mParams.put("rwos", "15");
		mHttpSender.updateParams(action, HttpUtils.constructParameter(mParams),
				false, true, null, -1);
		String jsonData = mHttpSender.access();
		try {
			this.mAssessmentPage = new GsonBuilder().setDateFormat("yyyy-MM-dd")
					.create()
					.fromJson(jsonData, new TypeToken<GridPage<Assessment>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			// On malformed JSON a tip is shown, and null is returned.
			this.mAssessmentPage = null;
			Utils.showTip(R.string.error_msg_invalid, false);
		}
		return mAssessmentPage;
	}

	public void setmTag(int tag) {
		this.mTag = tag;
	}

	private class ViewHolder {
		TextView inspection;
		TextView date;
		TextView score;
		TextView introduction;
		ColorStateList scoreColors;

		public void clear() {
			inspection.setText(null);
			date.setText(null);
			score.setText(null);
			score.setTextColor(scoreColors);
			introduction.setText(null);
		}
	}
	public void setAction(String action) {
		this.action = action;
	}

}
