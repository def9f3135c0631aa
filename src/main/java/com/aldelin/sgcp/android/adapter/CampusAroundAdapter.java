/*
 * Shows a paged list of places around the campus in a ListView and fetches each page over HTTP.
 * getNextPage merges the caller's filters with the organisation id and fixed paging and sort
 * fields, sends them through the shared HttpSender to the path set by setAction, and parses the
 * JSON reply into a GridPage. getView binds one bean per row and passes delete, modify and row
 * clicks to the registered listener by the bean's id. setAction must be called before a page is
 * loaded, because the sender is built while the action field is still null and only receives it in
 * getNextPage.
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
import com.aldelin.sgcp.bean.CampusAroundBean;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CampusAroundAdapter extends LoadingBaseAdapter<CampusAroundBean> {
    private final Context mContext;
    /**
     * One sender is reused for every page request; getNextPage replaces its action and parameters
     * before each access.
     */
    public HttpSender mHttpSender;
    /**
     * Holds the most recently parsed page, or null after a JSON error.
     */
    private GridPage<CampusAroundBean> mCampusAroundBeanPage;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Extra query filters merged into every page request; setParams may replace it or set it to
     * null.
     */
    public HashMap<String, String> mParams = new HashMap<String, String>();
    private String action;

    public CampusAroundAdapter(ListView listView) {
        super(listView);
        mContext = listView.getContext();
        mHttpSender = new HttpSender(mContext, HttpFactory.getInstance()
                .getHttpClient(), action, null, null, false, true, null,
                new int[]{-1});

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is captured as final so the click listeners below report this row's id, not the
        // id of whatever item later reuses the view.
        final CampusAroundBean campusAroundBean = (CampusAroundBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_campus_around, parent, false);
            holder = new ViewHolder();
            holder.mTvCampusName = (TextView) convertView.findViewById(R.id.tv_campus_around_name);
            holder.mTvCampusAddress = (TextView) convertView.findViewById(R.id.tv_campus_around_address);
            holder.mTvCampusType = (TextView) convertView.findViewById(R.id.tv_campus_around_type);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.mTvModify = (TextView) convertView.findViewById(R.id.tv_modify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous item's text, so it is cleared before the new
            // values are set.
            holder.clear();
        }
        holder.mTvCampusName.setText(campusAroundBean.getChineseName());
        holder.mTvCampusAddress.setText(campusAroundBean.getAddress());
        holder.mTvCampusType.setText(campusAroundBean.getType().getDisplayName());
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one added after the rows were bound still
                // receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelete(campusAroundBean.getId());
                }
            }
        });
        holder.mTvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onModify(campusAroundBean.getId());
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDetail(campusAroundBean.getId());
                }
            }
        });
        return convertView;
    }

    @Override
    public GridPage<CampusAroundBean> getNextPage(int page) {
        Map<String, String> data = new HashMap<String, String>(8);
        if (mParams != null && mParams.size() != 0) {
            data.putAll(mParams);
        }
        // These keys are put after the caller's filters, so they override any entries with the
        // same name. Page 3, for example, sends page=3 and rows=20, sorted by id in descending
        // order. A current user with an organisation must exist.
        data.put("orgId", CommonVariable.currentUser.getOrganization().getId());
        data.put("page", page + "");
        data.put("rows", "20");
        data.put("sidx", "id");
        data.put("sord", "desc");
        // The action field is passed here on every call, so a later setAction takes effect from
        // the next page on.
        mHttpSender.updateParams(action, HttpUtils.constructParameter(data), false, true, null, -1);
        String result = mHttpSender.access();
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            Type type = new TypeToken<GridPage<CampusAroundBean>>() {
            }.getType();
            // Gson returns null rather than throwing for a null or empty reply, so the page can
            // also be null without the error tip.
            mCampusAroundBeanPage = gson.fromJson(
                    result, type);
        } catch (JsonSyntaxException e) {
            // On malformed JSON the page becomes null and an invalid-data tip is shown instead of
            // throwing.
            mCampusAroundBeanPage = null;
            Utils.showTip(R.string.error_msg_invalid, false);
        }
        return mCampusAroundBeanPage;
    }

    protected static class ViewHolder {
        TextView mTvCampusName;
        TextView mTvCampusAddress;
        TextView mTvCampusType;
        TextView mTvDelete;
        TextView mTvModify;

        /**
         * Only the three text fields are reset; the delete and modify buttons get new listeners on
         * each bind anyway.
         */
        public void clear() {
            mTvCampusName.setText(null);
            mTvCampusAddress.setText(null);
            mTvCampusType.setText(null);
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The map is stored, not copied, so later changes made by the caller affect the requests that
     * follow.
     */
    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onModify(String id);

        void onDelete(String id);

        void onDetail(String id);
    }
}
