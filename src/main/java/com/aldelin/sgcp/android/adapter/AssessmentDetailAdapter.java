/*
 * Shows a paged list of assessment records, using the same row layout and score colouring as the
 * assessment list, but rebuilds its request parameters on each load. getNextPage copies any caller
 * parameters set through setParams and adds page, a value of 20 under rwos, and sort keys for id
 * descending. It sends them with the action from setAction through the single HttpSender created
 * in the constructor. The reply is parsed with Gson into a GridPage for the paging base class,
 * while getView binds rows from the inherited mDataSource and recycles them through ViewHolder.
 */
package com.aldelin.sgcp.android.adapter;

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

import java.util.HashMap;

public class AssessmentDetailAdapter extends LoadingBaseAdapter<Assessment> {

    private Context             mContext;
    /**
     * Last parsed page; it is set to null when parsing fails and returned as is.
     */
    private GridPage<Assessment> mAssessmentPage;
    private HttpSender          mHttpSender;
    private HashMap<String, String> mParams;
    private String              action;

    public AssessmentDetailAdapter(final ListView listView) {
        super(listView);
        // Built while action is still null; each getNextPage call passes the current action
        // through updateParams.
        mHttpSender = new HttpSender(listView.getContext(), HttpFactory.getInstance().getHttpClient(), action,
            null, null, false, true, null, new int[] { -1 });
        mParams = new HashMap<String, String>();
        mContext = listView.getContext();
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
        final Assessment assessment = (Assessment) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.fragment_assessment_item, null);
            viewHolder = new ViewHolder();
            viewHolder.inspection = (TextView) convertView
                .findViewById(R.id.tv_assessment_inspection);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_assessment_date);
            viewHolder.score = (TextView) convertView.findViewById(R.id.tv_assessment_score);
            // Captured once per inflated row so ViewHolder.clear can restore the default score
            // colour.
            viewHolder.scoreColors = viewHolder.score.getTextColors();
            viewHolder.introduction = (TextView) convertView
                .findViewById(R.id.tv_assessment_introduction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Recycled rows are cleared first so a Lime or Red colour from a previous item does
            // not carry over to a zero score, which sets no colour of its own.
            viewHolder.clear();
        }
        viewHolder.inspection.setText("考核项：" + assessment.getProject());
        viewHolder.score.setText(assessment.getScore());
        // getScore must return a numeric string; null or non-numeric text makes Float.parseFloat
        // throw. Positive scores show in Lime and negative ones in Red. Zero keeps the layout's
        // default colour.
        if (Float.parseFloat(assessment.getScore()) > 0) {
            viewHolder.score.setTextColor(mContext.getResources().getColor(R.color.Lime));
        } else if (Float.parseFloat(assessment.getScore()) < 0) {
            viewHolder.score.setTextColor(mContext.getResources().getColor(R.color.Red));
        }
        viewHolder.date.setText("日期：" + assessment.getCreateDate());
        viewHolder.introduction.setText("说明：" + assessment.getDescribe());
        return convertView;
    }

    @Override
    public GridPage<Assessment> getNextPage(int page) {
        // A fresh map per call leaves the caller's map from setParams unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        // A null or empty caller map is skipped, so setParams(null) still gives a valid request.
        if (mParams != null && mParams.size() != 0) {
            params.putAll(mParams);
        }
        // These keys are put after the copy, so they override any page, rwos, sidx or sord the
        // caller supplied; for page 3 the request carries page=3, rwos=20, sidx=id and sord=desc.
        params.put("page", "" + page);
        params.put("rwos", "20");
        params.put("sidx", "id");
        params.put("sord", "desc");
        mHttpSender.updateParams(action, HttpUtils.constructParameter(params),false, true,
            null, -1);
        String jsonData = mHttpSender.access();
        try {
            // Dates in the reply use yyyy-MM-dd. On a syntax error null is returned.
            this.mAssessmentPage = new GsonBuilder().setDateFormat("yyyy-MM-dd").create()
                    .fromJson(jsonData, new TypeToken<GridPage<Assessment>>(){}.getType());
        } catch (JsonSyntaxException e) {
            this.mAssessmentPage = null;
            Utils.showTip(R.string.error_msg_invalid, false);
        }
        return mAssessmentPage;
    }

    private class ViewHolder {
        TextView inspection;
        TextView date;
        TextView score;
        TextView introduction;
        ColorStateList scoreColors;

        public void clear() {
            // The colour saved at inflation is restored before the texts are cleared.
            score.setTextColor(scoreColors);
            inspection.setText(null);
            date.setText(null);
            score.setText(null);
            introduction.setText(null);
        }
    }
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * The map is kept by reference, so later changes made by the caller show up in the next
     * request.
     */
    public void setParams(HashMap<String, String> mParams) {
        this.mParams = mParams;
    }
}
