/*
 * Loads pages of ranking rows from a server and shows each row's organization name, score and
 * rank, with alternating row colors. The base class calls getNextPage on a background thread with
 * an increasing page index. This class builds the request parameters, sends them through one
 * reused HttpSender and parses the JSON reply with Gson into a GridPage. Callers set the action
 * and optional filter params before loading. Without filters, the current year and month with type
 * "month" are sent.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.jurisdictionrank.JurisdictionRank;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.Calendar;
import java.util.HashMap;

public class JurisdictionRankAdapter extends LoadingBaseAdapter<JurisdictionRank> {
    private Context mContext;
    private GridPage<JurisdictionRank> mJurisdictionRankPage;
    private HttpSender mHttpSender;
    private String action;
    private HashMap<String, String> mParams;

    public JurisdictionRankAdapter(ListView listView) {
        super(listView);
        // Created while action is still unset. getNextPage passes the current action through
        // updateParams before each request, so setAction must run before the first load.
        mHttpSender = new HttpSender(listView.getContext(), HttpFactory.getInstance().getHttpClient(), action, null, null, false,
                true, null, new int[] { -1 });
        // Starts empty, so requests use the current month until setParams supplies filters.
        mParams = new HashMap<String, String>();
        mContext = listView.getContext();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // mDataSource only receives rows parsed as JurisdictionRank by the base class, so the cast
        // holds.
        JurisdictionRank rank = (JurisdictionRank) getItem(i);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jurisdiction_rank, null);
            holder = new ViewHolder();
            holder.mRootView = (LinearLayout) convertView.findViewById(R.id.root_view);
            holder.mOrgTextView = (TextView) convertView.findViewById(R.id.tv_org);
            holder.mScoreTextView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.mRankTextView = (TextView) convertView.findViewById(R.id.tv_rank);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Clears text and background of a recycled row before it is rebound below.
            holder.clear();
        }

        // Even positions are white and odd ones gray: rows 0 and 2 white, rows 1 and 3 gray.
        if (i % 2 == 0) {
            holder.mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        }
        holder.mOrgTextView.setText(rank.getOrganization().getOrgName());
        holder.mScoreTextView.setText(String.valueOf(rank.getScore()));
        holder.mRankTextView.setText(rank.getRank());

        return convertView;
    }

    @Override
    public GridPage<JurisdictionRank> getNextPage(int pageIndex) {
        HashMap params = new HashMap();
        // A null or empty filter map falls back to the current month. Calendar.MONTH is
        // zero-based, so +1 maps March to 3.
        if (mParams == null || mParams.size() == 0) {
            params.put("rankingVo.year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
            params.put("rankingVo.month", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1));
            params.put("rankingVo.type", "month");
        } else {
            // Copies the caller's filters into a new map, so the organization, paging and sort
            // keys added below never end up in mParams.
            params.putAll(mParams);
        }
        // Put after the caller's filters, so it overrides any organization id they contain.
        params.put("rankingVo.organization.id", CommonVariable.currentUser.getOrganization().getId());
        // pageIndex is 1 for the first request because the base class increments its counter
        // before calling.
        params.put("page", "" + pageIndex);
        params.put("rwos", "20");
        params.put("sidx", "id");
        params.put("sord", "desc");
        mHttpSender.updateParams(action, HttpUtils.constructParameter(params), false, true, null, -1);
        String result = mHttpSender.access();
        try {
            // Dates in the reply are parsed with the yyyy-MM-dd pattern; a new Gson is built for
            // each page.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            mJurisdictionRankPage = gson.fromJson(result, new TypeToken<GridPage<JurisdictionRank>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // On malformed JSON null is returned rather than the previous page.
            mJurisdictionRankPage = null;
            Utils.showTip(R.string.error_msg_invalid, false);
        }
        // A null page leaves the rows unchanged in the base class, and a page with empty rows ends
        // paging.
        return mJurisdictionRankPage;
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Kept by reference, so later edits to the caller's map affect subsequent requests. Null is
     * allowed and means the current-month default.
     */
    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    private class ViewHolder {
        LinearLayout mRootView;
        TextView mOrgTextView;
        TextView mScoreTextView;
        TextView mRankTextView;

        public void clear() {
            mOrgTextView.setText(null);
            mScoreTextView.setText(null);
            mRankTextView.setText(null);
            mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }
}
