/*
 * Shows a paged ranking list in a ListView through LoadingBaseAdapter. getNextPage builds the
 * request parameters, sends them with the shared HttpSender and parses the JSON reply into a
 * GridPage, and getView draws each loaded row from mDataSource. setAction and setParams must be
 * called before a page loads, because each request reads them at that moment. A tap on a data row
 * passes that row's item to the single registered callable.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.gridrank.GridRank;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Pages grid-worker ranking rows (rank, grid and worker, score) from the server; a tapped row is
 * reported to the onItemSimpleClickCallable.
 */
public class GridRankAdapter extends LoadingBaseAdapter<GridRank> {
    private Context mContext;
    /**
     * Built once and reused; each page request swaps in the current action and parameters through
     * updateParams.
     */
    private HttpSender mHttpSender;
    private String action;
    /**
     * Caller-supplied filters; when they are null or empty, getNextPage falls back to the current
     * month's ranking.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>();
    private onItemSimpleClickCallable mCallable;

    public interface onItemSimpleClickCallable {
        void onDetail(GridRank item);
    }

    public GridRankAdapter(final ListView listView) {
        super(listView);
        mContext = listView.getContext();
        // action is still null here, because setAction can only run after the constructor; the
        // real action reaches the sender in getNextPage.
        mHttpSender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(), action, null, null, false,
                true, null, new int[] { -1 });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header rows first.
                int index = position - listView.getHeaderViewsCount();
                // Header rows give a negative index and rows past the data give an index of at
                // least size, so both are ignored, as is any tap made before a callable is set.
                if (mCallable != null && index >= 0 && index < mDataSource.size()) {
                    mCallable.onDetail(mDataSource.get(index));
                }
            }
        });
    }

    /**
     * Holds one callable only; a later call replaces the earlier one.
     */
    public void addOnItemClickCallable(onItemSimpleClickCallable callable) {
        mCallable = callable;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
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
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridRank rank = mDataSource.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jurisdiction_rank, null);
        }
        LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root_view);
        // Alternates row colors by position: row 0 is white, row 1 gray, row 2 white again.
        root.setBackgroundColor(mContext.getResources().getColor(i % 2 == 0 ? R.color.white : R.color.gray));
        // A rank with no organization shows only a leading space before the worker's name.
        String org = rank.getOrganization() == null ? "" : rank.getOrganization().getOrgName();
        ((TextView) convertView.findViewById(R.id.tv_org)).setText(org + " " + rank.getGridUserName());
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.valueOf(rank.getScore()));
        ((TextView) convertView.findViewById(R.id.tv_rank)).setText(rank.getRank());
        return convertView;
    }

    @Override
    public GridPage<GridRank> getNextPage(int pageIndex) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (mParams == null || mParams.size() == 0) {
            Calendar calendar = Calendar.getInstance();
            params.put("rankingVo.year", String.valueOf(calendar.get(Calendar.YEAR)));
            // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
            params.put("rankingVo.month", String.valueOf(calendar.get(Calendar.MONTH) + 1));
            params.put("rankingVo.type", "month");
        } else {
            params.putAll(mParams);
        }
        // These keys are put after the caller's params, so they override any same keys given
        // through setParams; currentUser and its organization must already be set.
        params.put("rankingVo.organization.id", CommonVariable.currentUser.getOrganization().getId());
        params.put("page", "" + pageIndex);
        params.put("rwos", "20");
        params.put("sidx", "id");
        params.put("sord", "desc");
        mHttpSender.updateParams(action, HttpUtils.constructParameter(params), false, true, null, -1);
        // Returns the reply text within this call, and the parse below works on that text.
        String result = mHttpSender.access();
        try {
            // Dates in the reply are parsed as yyyy-MM-dd; on malformed JSON a tip is shown and
            // null is returned in place of a page.
            return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(result,
                    new TypeToken<GridPage<GridRank>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            Utils.showTip(R.string.error_msg_invalid, false);
            return null;
        }
    }
}
