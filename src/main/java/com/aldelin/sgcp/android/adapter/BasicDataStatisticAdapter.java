/*
 * Lists population counts per organization and lets the user drill down the organization tree by
 * tapping a row's name. Only page 1 triggers a request: getNextPage merges the current mParams
 * into a page and sort query, sends it to action, and parses a GridPage of count rows. Each tap
 * appends the org to mOrganizationList. A positive org level records the parent id in idMap under
 * the current step and reloads with the tapped org as orgId. Level zero opens the module's
 * activity with the collected orgs and finishes this one. Every tap also starts a background
 * thread that loads the org's children from the local database or the server into
 * CommonVariable.CURRENTORGLIST.
 */
package com.aldelin.sgcp.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.bean.StatisticsBaseInfoAddCountVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

public class BasicDataStatisticAdapter extends LoadingBaseAdapter<StatisticsBaseInfoAddCountVo> {
    private HashMap<String, String> mParams;
    public OnGridStaticClickListener onGridClick;
    /**
     * Trail of organizations tapped so far; it grows on each non-total tap and is handed to the
     * next activity as the selectOrg extra.
     */
    public List<Organization> mOrganizationList = new ArrayList<Organization>();
    /**
     * Shared by all rows; getView reassigns it on every call before using it.
     */
    private ViewHolder viewHolder = null;
    private Activity mContext;
    /**
     * Default request path; setAction replaces it together with the whole parameter map.
     */
    private String action = "/commonPopulation/getLeaderViewCurrentData.json";
    private com.aldelin.sgcp.bean.Moudle mMoudle;// 用于模块名称
    /**
     * Maps each drill-down step to the parent id of the org tapped at that step, so key 0 holds
     * the parent of the first org drilled into.
     */
    public Map<Integer, String> idMap = new HashMap<Integer, String>();
    /**
     * Incremented after each drill-down reload, so it counts the downward steps taken and gives
     * the next idMap key.
     */
    public int step = 0;// 操作map集合的步数

    public BasicDataStatisticAdapter(ListView listView, com.aldelin.sgcp.bean.Moudle moudle) {
        super(listView);
        // The list must sit in an Activity, because the click handler starts another activity,
        // sets its transition and finishes this one.
        this.mContext = (Activity) listView.getContext();
        this.mListView = listView;
        mMoudle = moudle;
    }

    public String getAction() {
        return action;
    }

    /**
     * Replaces both the path and the parameter map; the drill-down click uses this to reload with
     * a new orgId.
     */
    public void setAction(String action, HashMap<String, String> params) {
        this.action = action;
        this.mParams = params;
    }

    public List<StatisticsBaseInfoAddCountVo> getDatas() {
        return mDataSource;
    }

    /**
     * Swaps in the rows directly and redraws without making a request.
     */
    public void setDatas(List<StatisticsBaseInfoAddCountVo> datas) {
        this.mDataSource = datas;
        this.notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.statistic_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.statisticsType = ((TextView) convertView
                .findViewById(R.id.statisticsTypeItemId));
            viewHolder.allCount = ((TextView) convertView.findViewById(R.id.allCountItemId));
            viewHolder.thisMonthCount = ((TextView) convertView
                .findViewById(R.id.thisMonthCountItemId));
            viewHolder.todayAddCount = ((TextView) convertView
                .findViewById(R.id.todayAddCountItemId));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            resetViewHolder(viewHolder);
        }
        viewHolder.allCount.setText(mDataSource.get(position).getAllCount() + "");
        viewHolder.statisticsType.setText(mDataSource.get(position).getStatisticsType());
        viewHolder.thisMonthCount.setText(mDataSource.get(position).getThisMonthCount() + "");
        viewHolder.todayAddCount.setText(mDataSource.get(position).getTodayAddCount() + "");
        // A new listener is made on each bind with the current position, so a recycled row
        // responds for the item it now shows.
        viewHolder.statisticsType.setOnClickListener(new MyClickListerner(position));
        return convertView;
    }

    private class ViewHolder {

        /**
         * 总人口数
         */
        private TextView allCount;
        /**
         * 本月新增数
         */
        private TextView thisMonthCount;
        /**
         * 本日新增数
         */
        private TextView todayAddCount;
        /**
         * 名称类别(区域)
         */
        private TextView statisticsType;
    }

    private class MyClickListerner implements View.OnClickListener {
        private int position;

        public MyClickListerner(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if (v.getId() != R.id.statisticsTypeItemId) {
                return;
            } else {
                // The summary row, whose type equals the total string, does nothing when tapped.
                if (mDataSource.get(position).getStatisticsType().equals(mContext.getString(R.string.total))) {
                    return;
                } else {
                    StatisticsBaseInfoAddCountVo curObj = mDataSource.get(position);
                    Organization org = new Organization();
                    // The tapped row is turned into an Organization, with its level wrapped in a
                    // PropertyDictSimple, and appended to the trail before branching.
                    int orgLevel = curObj.getOrgLevel();
                    org.setOrgName(curObj.getStatisticsType());
                    org.setId(curObj.getId());
                    PropertyDictSimple propertyDict = new PropertyDictSimple();
                    propertyDict.setInternalId(orgLevel);
                    org.setOrgLevel(propertyDict);
                    mOrganizationList.add(org);
                    // For a positive level, the same action is reloaded with only type from the
                    // module and orgId of the tapped org; tapping org 12 at step 0 stores its
                    // parent id under key 0, sends orgId=12 and moves step to 1.
                    if (orgLevel > 0) {
                        idMap.put(step, curObj.getParentId());
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("type", mMoudle.getmRequestMoudleName());
                        params.put("orgId", curObj.getId());
                        setAction(action, params);
                        resetAdapterAndRefresh();
                        step++;
                    } else if (orgLevel == 0) {
                        if (null != mMoudle) {
                            mOrganizationList.remove(mOrganizationList.size() - 1);
                            Intent intent = new Intent(mContext, mMoudle.getmClass());
                            intent.putExtra("path", mMoudle.getPath());
                            intent.putExtra("moudle", mMoudle);
                            intent.putExtra("selectOrg", (Serializable) mOrganizationList);
                            mContext.startActivity(intent);
                            mContext.overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                            mContext.finish();
                        }
                    }
                    // Runs for every level, including a negative one, which only extends the
                    // trail.
                    operateOrg(org);
                }
            }
        }
    };

    private class ThreadFactoryBuilder implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            return null;
        }
    }

    /**
     * Runs on its own thread because it reads the local database and may make a network request.
     */
    private void operateOrg(final Organization org) {
        // 保存点击的数据到本地
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseOperate mdoperate = new DatabaseOperate(mContext);
                OrganizationList organizationList = null;
                // A null or empty result from judgerRepeat leads to fetching the org's children
                // from the server and saving them locally; any other result skips the request.
                if (null == mdoperate.judgerRepeat(null, org)
                    || "".equals(mdoperate.judgerRepeat(null, org))) {
                    List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                    parameters.add(new BasicNameValuePair("orgId", org.getId()));
                    HttpSender httpSender = new HttpSender(mContext, HttpFactory.getInstance()
                        .getHttpClient(), "/orgInfo.json", parameters, null, false, false, null,
                        new int[] { 0 });
                    String submitResult = httpSender.access();
                    // On a request error or an unparsable reply the thread closes the database
                    // and returns, and CURRENTORGLIST is left unchanged.
                    if (!httpSender.isErrorCaught()) {
                        try {
                            organizationList = new Gson().fromJson(submitResult,
                                new TypeToken<OrganizationList>() {
                                }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (organizationList == null) {
                        mdoperate.Close();
                        return;
                    }
                    // Only reached with a parsed reply; the children and the current org are
                    // written to the local database.
                    mdoperate.addCommodityData(organizationList.getChildOrgList(),organizationList.getCurrentOrg());
                }
                // A fresh server reply is used directly. Otherwise the list is read from the
                // database with the tapped org's id as parent. The shared value is assigned from
                // this background thread.
                CommonVariable.CURRENTORGLIST = (null != organizationList) ? organizationList
                    : new DatabaseOperate(mContext).getOrgsByParentId(org.getId());

                mdoperate.Close();
            }
        }).start();

    }

    @Override
    public GridPage<StatisticsBaseInfoAddCountVo> getNextPage(int page) {
        GridPage<StatisticsBaseInfoAddCountVo> mTargetsGridPage = new GridPage<StatisticsBaseInfoAddCountVo>();
        // Pages after the first get the newly built GridPage without any request.
        if (page == 1) {// 第一页才有请求数据
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", page + "");
            params.put("sord", "desc");
            // Caller parameters are merged after page and sord, so they can override those two
            // keys.
            if (null != mParams) {
                params.putAll(mParams);
            }
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            final HttpSender httpSender = new HttpSender(mContext, HttpFactory.getInstance()
                .getHttpClient(), action, HttpUtils.constructParameter(params), null, false, false,
                null, new int[] { 0 });

            final String jsonString = httpSender.access();
            try {
                // A null or empty reply returns the GridPage created above instead of parsing.
                if (jsonString == null || "".equals(jsonString)) {
                    return mTargetsGridPage;
                }
                mTargetsGridPage = gson.fromJson(jsonString,
                    new TypeToken<GridPage<StatisticsBaseInfoAddCountVo>>() {
                    }.getType());
            } catch (Exception e) {
                // On any parse error the stack trace is printed and the GridPage created above is
                // returned.
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
        return mTargetsGridPage;
    }

    /**
     * All four counts are cleared so a recycled row shows no stale value before rebinding.
     */
    private void resetViewHolder(ViewHolder viewHode) {
        viewHode.allCount.setText(null);
        viewHode.statisticsType.setText(null);
        viewHode.thisMonthCount.setText(null);
        viewHode.todayAddCount.setText(null);
    }

    public interface OnGridStaticClickListener {
        public abstract void onJumpToAddViewClickListener(String currentSelectedTitle);
    }

    public OnGridStaticClickListener getOnfinish() {
        return onGridClick;
    }

    public void setOnfinish(OnGridStaticClickListener onfinish) {
        this.onGridClick = onfinish;
    }

}
