/*
 * Shows a pull-to-refresh list of fire safety check records, filtered by a check type picked from
 * a drop-down, and opens a detail screen to add, view or edit a record. At creation it requests
 * the fire hazard type dictionary into mDangerDict and sets the first of four check types as the
 * default filter, stored as the select TextView's text and tag. Before each detail launch,
 * initDangerType narrows that dictionary to entries that match the hard-coded hazard list for the
 * selected type. Deletes, type changes and a matching activity result all reload the list through
 * refreshListView.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.FireCheckAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.fire.FireResultBean;
import com.aldelin.sgcp.bean.fire.FireSelectBean;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.drop_view.ItemSelectBean;
import com.aldelin.sgcp.widget.drop_view.StarDropView;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the adapter's per-row callbacks (detail, modify, delete), the title bar's add and back
 * buttons, and clicks on the type selection row.
 */
public class FireCheckActivity extends GridActivity implements FireCheckAdapter.OnItemClickListener, TitleBar.OnAddCallable, TitleBar.OnBackCallable, View.OnClickListener {
    private PullToRefreshListView mLvCheck;
    private FireCheckAdapter mFireCheckAdapter;
    /**
     * The four check types; each name is shown in mTvSelect and its id is sent to the server as
     * checkRecord.type.
     */
    private final List<ItemSelectBean> mSelectList = new ArrayList<>();
    /**
     * The full hazard dictionary, appended to by requireDictList; it stays empty if the request
     * fails or has not returned yet.
     */
    private final List<FireSelectBean> mDangerDict = new ArrayList<>();
    /**
     * Rebuilt by initDangerType before every detail launch, then handed to
     * FireCheckDetailActivity.start.
     */
    private List<FireSelectBean> mCheckedDangerDic = new ArrayList<>();

    private TextView mTvSelect;

    /**
     * Mode strings passed to the detail screen to say whether it creates, edits or only shows a
     * record.
     */
    public static final String FIRE_ADD = "FIRE_ADD";
    public static final String FIRE_EDIT = "FIRE_EDIT";
    public static final String FIRE_DETAIL = "FIRE_DETAIL";

    /**
     * Hazard descriptions for the unit type. initDangerType keeps a dictionary entry when one of
     * these strings contains its name, so wording changes here change which entries reach the
     * detail screen.
     */
    private String[] socailArray = new String[]{"消防车通道未保持畅通", "安全出口锁闭，疏散通道堵塞，楼梯间堆放可燃易燃杂物",
            "室内消火栓配件缺失，无法出水或水压明显不足", "周边室外消火栓被埋压、圈占、遮挡", "灭火器未保持完好有效",
            "应急照明灯、疏散指示标志存在故障", "电气线路老化、私拉乱接", "违规用火、用电、用油、用气",
            "合用场所违规住人（超过2人）", "消防控制室值班人员不足2人", "违法经营、储存、使用易燃易爆危险品",
            "其他火灾隐患或消防安全违法行为"};

    private String[] naturaArray = new String[]{"消防车通道未保持畅通", "安全出口锁闭，疏散通道堵塞，楼梯间堆放可燃易燃杂物",
            "室外消火栓配件缺失，无法出水或水压明显不足", "（露天）堆积大量易燃可燃物", "电气线路老化、私拉乱接",
            "违规用火、用电、用油、用气", "阳台堆放可燃易燃杂物", "违规在楼梯间、楼道、疏散通道、安全出口停放电动车或充电",
            "消防设施、器材未保持完好有效", "违法经营、储存、使用易燃易爆危险品", "其他火灾隐患或消防安全违法行为"};

    private String[] communityArray = new String[]{"消防车通道未保持畅通", "安全出口锁闭，疏散通道堵塞，楼梯间堆放可燃易燃杂物",
            "室外消火栓配件缺失，无法出水或水压明显不足", "消防控制室值班人员不足2人", "电气线路老化、私拉乱接",
            "违规用火、用电、用油、用气", "阳台堆放可燃易燃杂物", "违规在楼梯间、楼道、疏散通道、安全出口停放电动车或充电",
            "消防设施、器材未保持完好有效", "违法经营、储存、使用易燃易爆危险品", "其他火灾隐患或消防安全违法行为"};

    private String[] buildArray = new String[]{"消防车通道未保持畅通", "安全出口锁闭，疏散通道堵塞，楼梯间堆放可燃易燃杂物",
            "室内消火栓配件缺失，无法出水或水压明显不足", "周边室外消火栓被埋压、圈占、遮挡", "灭火器未保持完好有效",
            "应急照明灯、疏散指示标志存在故障", "电气线路老化、私拉乱接", "违规用火、用电、用油、用气",
            "竖向管道井未封堵严密或堆放易燃可燃物", "阳台堆放可燃易燃杂物",
            "违规在楼梯间、楼道、疏散通道、安全出口停放电动车或充电", "违法经营、储存、使用易燃易爆危险品",
            "其他火灾隐患或消防安全违法行为"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrame = findViewById(R.id.content_frame);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_fire_check_list, contentFrame, false);
        contentFrame.addView(view);

        mLvCheck = findViewById(R.id.lv_fire_check);
        new TitleBar.Builder(this).setTitle("消防安全检查").enableAdd().addOnAddCallable(this).enableOnBack().addOnBackCallable(this).build();
        mTvSelect = view.findViewById(R.id.tv_fire_check_select);
        LinearLayout llSelect = view.findViewById(R.id.ll_fire_check_select);
        llSelect.setOnClickListener(this);

        // The request is asynchronous, so until it answers mDangerDict is empty and initDangerType
        // produces an empty list.
        requireDictList();

        mSelectList.clear();
        mSelectList.add(new ItemSelectBean("社会单位(场所)安全检查", "unit"));
        mSelectList.add(new ItemSelectBean("自然村安全检查", "village"));
        mSelectList.add(new ItemSelectBean("社区安全检查", "community"));
        mSelectList.add(new ItemSelectBean("建筑安全检查", "building"));
        // 为选择条件赋默认值
        mTvSelect.setText(mSelectList.get(0).getName());
        // The tag carries the type id that initListView reads for its filter, so it must be set
        // first; an unset tag is null and toString on it would throw.
        mTvSelect.setTag(mSelectList.get(0).getId());

        initListView();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mFireCheckAdapter = new FireCheckAdapter(mLvCheck.getRefreshableView());
        mFireCheckAdapter.addOnItemClickListener(this);
        mFireCheckAdapter.setAction(getString(R.string.action_fire_check_list));
        mLvCheck.getRefreshableView().setAdapter(mFireCheckAdapter);
        // A pull gesture clears the adapter and reloads it with its current params, then ends the
        // refresh indicator.
        mLvCheck.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean fromUser) {
                mFireCheckAdapter.resetAdapterAndRefresh();
                mLvCheck.onRefreshComplete();
            }
        });
        // 设置筛选条件
        HashMap<String, String> params = new HashMap<>(8);
        // The first load therefore uses the default "unit" type.
        params.put("checkRecord.type", mTvSelect.getTag().toString());
        mFireCheckAdapter.setParams(params);
    }

    @Override
    public void onAdd() {
        // The hazard subset is chosen from the displayed type name, not the tag, so names in
        // mSelectList must match the strings tested in initDangerType.
        initDangerType(mTvSelect.getText().toString());
        // An empty id is passed because a new record has none yet.
        FireCheckDetailActivity.start(this, "", FIRE_ADD, mCheckedDangerDic, String.valueOf(mTvSelect.getTag()));
    }

    @Override
    public void onDetail(String id) {
        initDangerType(mTvSelect.getText().toString());
        FireCheckDetailActivity.start(this, id, FIRE_DETAIL, mCheckedDangerDic, String.valueOf(mTvSelect.getTag()));
    }

    @Override
    public void onDelete(final String id) {
        // Only the positive button triggers the server delete; the negative one does nothing else.
        new BaseDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除吗?")
                .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View view) {
                        deleteFromNet(id);
                        return false;
                    }
                })
                .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View view) {
                        return false;
                    }
                })
                .show();

    }

    @Override
    public void onModify(String id) {
        initDangerType(mTvSelect.getText().toString());
        FireCheckDetailActivity.start(this, id, FIRE_EDIT, mCheckedDangerDic, String.valueOf(mTvSelect.getTag()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fire_check_select:
                StarDropView view = new StarDropView(this, mSelectList);
                view.showAsDropDown(mTvSelect, 0, 20);
                // On a pick, the name and id replace the current selection, the adapter params are
                // replaced with the new type, and the list reloads from scratch.
                view.setOnSelectListener((position, name, id) -> {
                    mTvSelect.setText(name);
                    mTvSelect.setTag(id);
                    // 设置筛选条件
                    HashMap<String, String> params = new HashMap<>(8);
                    params.put("checkRecord.type", id);
                    mFireCheckAdapter.setParams(params);
                    refreshListView();
                });
                break;
        }
    }

    /**
     * 删除当前记录
     */
    private void deleteFromNet(String id) {
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("checkRecord.id", id);
        // Sends checkRecord.id to the delete action; the outcome arrives in the callback below.
        HttpSender rqSender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(), getString(R.string.action_fire_check_delete),
                HttpUtils.constructParameter(params), false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String result, int... extra) {
                FireResultBean resultBean = null;
                try {
                    // A response that cannot be parsed is logged raw and leaves resultBean null,
                    // which the check below reports as a failure with empty info.
                    resultBean = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(result, FireResultBean.class);
                } catch (Exception e) {
                    Debug.Log(result);
                }
                // Only a parsed status of "y" counts as success and triggers a reload; anything
                // else shows the server's info text.
                if (resultBean != null && "y".equals(resultBean.getStatus())) {
                    ToastUtils.showToast(getApplicationContext(), "删除成功");
                    refreshListView();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "删除失败==>" + (resultBean != null ? resultBean.getInfo() : ""));
                }
            }

            @Override
            public void onFail(String result, int... extra) {
                Debug.Log(result);
                ToastUtils.showToast(getApplicationContext(), "删除失败");
            }
        }, 0);
        HttpFactory.getInstance().execRequest(rqSender);

    }

    /**
     * 请求选择字典数据
     */
    private void requireDictList() {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("domainNames", "消防网格化-火灾隐患类型"));
        // Asks the dictionary action for one domain; this request runs through the dialog instance
        // so a progress indicator is shown.
        HttpSender rqSender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(), getString(R.string.action_dicts), params, null, false,
                true, new HttpCallback() {
            @Override
            public void onReceive(String result, int... extra) {
                try {
                    List<PropertyDict> infoList = new Gson().fromJson(result, new TypeToken<List<PropertyDict>>() {
                    }.getType());
                    if (infoList != null) {
                        for (PropertyDict dict : infoList) {
                            // Each dictionary item becomes an unchecked FireSelectBean holding its
                            // display name and id; items are appended without clearing the list
                            // first.
                            mDangerDict.add(new FireSelectBean(dict.getDisplayName(), dict.getId(), false));
                        }
                    }
                } catch (Exception e) {
                    // On a parse error the user is told, and the dictionary keeps whatever items
                    // were added before the exception.
                    Toast.makeText(getApplicationContext(), getString(R.string.dict_convert_error), Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request is ignored, leaving the dictionary empty for this activity
            // instance.
            @Override
            public void onFail(String result, int... extra) {

            }
        }, 0);

        HttpFactory.getDialogInstance(this).execRequestShowProgress(rqSender);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only for this exact request and result code pair; every other result is
        // ignored.
        if (requestCode == 1112 && resultCode == 1113) {
            refreshListView();
        }
    }

    /**
     * Shared reload used after a type change, a delete and a returning detail screen.
     */
    private void refreshListView() {
        mFireCheckAdapter.resetAdapterAndRefresh();
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * For each dictionary entry, picks the hazard array for the selected type name, then adds the
     * entry once for every array string that contains its name. Example: with "自然村安全检查" selected,
     * an entry named "阳台堆放可燃易燃杂物" matches that string in naturaArray and is added; an entry whose
     * name appears in none of its strings is left out. An entry whose name occurs in several
     * strings is added several times.
     */
    private void initDangerType(String selectText) {
        mCheckedDangerDic.clear();
        // Starts empty, so a type name matching none of the four branches yields an empty result.
        String[] actionType = new String[0];
        for (FireSelectBean fireSelectBean : mDangerDict) {
            // The array choice depends only on selectText, so it comes out the same on every pass
            // of the loop.
            if ("社会单位(场所)安全检查".equals(selectText)) {
                actionType = socailArray;
            } else if ("自然村安全检查".equals(selectText)) {
                actionType = naturaArray;
            } else if ("社区安全检查".equals(selectText)) {
                actionType = communityArray;
            } else if ("建筑安全检查".equals(selectText)) {
                actionType = buildArray;
            }
            for (String s : actionType) {
                if (s.contains(fireSelectBean.getName())) {
                    mCheckedDangerDic.add(fireSelectBean);
                }
            }
        }
    }
}
