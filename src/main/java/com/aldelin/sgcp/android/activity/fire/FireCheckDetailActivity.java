/*
 * Shows one fire safety check record as a form in one of three modes, chosen by the "from" extra:
 * add, edit, or read-only detail. start opens the screen only when a hazard dictionary is
 * available, and passes the id, mode, dictionary and type as extras. In edit and detail modes,
 * onCreate requests the record, and updateNetData fills the fields once the reply arrives. It also
 * marks the dictionary entries that match the record's troubles. Submit validates the form,
 * collects the selected hazard ids, and posts them through submitToNet, which returns result 1113
 * and closes on success. occurOrgId, mSelectedTypeId and mDetailBean are shared between the load,
 * the dialogs and submit.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.FireCheckSelectAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.fire.FireCheckDetailBean;
import com.aldelin.sgcp.bean.fire.FireResultBean;
import com.aldelin.sgcp.bean.fire.FireSelectBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.SelectOrgDialog;
import com.aldelin.sgcp.widget.drop_view.ItemSelectBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick switches on view ids with R.id constants as case labels, which Android lint reports as
 * non-constant resource ids.
 */
@SuppressLint("NonConstantResourceId")
public class FireCheckDetailActivity extends GridActivity implements TitleBar.OnBackCallable, View.OnClickListener {

    private EditText mEtName, mEtCharger, mEtAddress, mEtCheckPerson;
    private TextView mTvOrganization;
    private TextView mTvDate;
    private RecyclerView mRvFireSelect;
    //隐患类型
    private List<FireSelectBean> mDangerDic;
    private FireCheckSelectAdapter mDangerSelectAdapter;
    //选中数据
    private final ArrayList<String> mSelectedData = new ArrayList<>();

    //来自新增/修改/详情
    private String mFrom;
    /**
     * Record id, used only as the key of the detail request.
     */
    private String mId;
    /**
     * Stays null until a detail reply parses; an edit submit is refused while it is null, because
     * submitToNet reads the record and base info ids from it.
     */
    private FireCheckDetailBean mDetailBean;

    private OptionsPickerView<ItemSelectBean> mPickerView;
    private final List<ItemSelectBean> mTypeSelectList = new ArrayList<>();

    /**
     * Starts as the "type" extra; submit refuses to send while it is empty.
     */
    private String mSelectedTypeId;
    /**
     * Comma-terminated id list rebuilt on each submit, e.g. ids 3 and 7 give "3,7,".
     */
    private final StringBuilder mSelectedIds = new StringBuilder();
    private SelectOrgDialog selectOrgDialog;
    /**
     * Organization id sent with the record; it starts as the user's own organization and is
     * replaced by the loaded record or by the organization dialog.
     */
    private String occurOrgId = null;

    public static void start(Activity mActivity, String id, String from, List<FireSelectBean> dict, String type) {
        // A null or empty dictionary shows a wait toast and launches nothing, so the screen never
        // opens without hazard options.
        if (dict == null || dict.isEmpty()) {
            ToastUtils.showToast(mActivity, "请稍后，字典数据加载中...");
            return;
        }
        Intent mIntent = new Intent(mActivity, FireCheckDetailActivity.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("from", from);
        // The list goes into the intent as a Serializable, so its runtime type and elements must
        // be serializable.
        mIntent.putExtra("dict", (Serializable) dict);
        mIntent.putExtra("type", type);
        // The caller receives result code 1113 for this request when a submit succeeds.
        mActivity.startActivityForResult(mIntent, 1112);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mFlContent = findViewById(R.id.content_frame);
        View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_fire_check_detail, mFlContent, false);
        mFlContent.addView(mContentView);
        mRvFireSelect = mContentView.findViewById(R.id.rv_fire_check_danger);
        mTvOrganization = mContentView.findViewById(R.id.tv_organization);
        mTvDate = mContentView.findViewById(R.id.tv_fire_check_date);
        mEtCheckPerson = mContentView.findViewById(R.id.edt_fire_check_person);
        mEtName = mContentView.findViewById(R.id.edt_fire_check_name);
        mEtCharger = mContentView.findViewById(R.id.edt_fire_check_charge);
        mEtAddress = mContentView.findViewById(R.id.edt_fire_check_address);
        TextView mTvSubmit = mContentView.findViewById(R.id.tv_fire_check_submit);
        RelativeLayout mRlDate = mContentView.findViewById(R.id.rl_fire_check_date);
        RelativeLayout rlOrganization = mContentView.findViewById(R.id.rl_organization);

        rlOrganization.setOnClickListener(this);
        mRlDate.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");
        mId = getIntent().getStringExtra("id");
        mSelectedTypeId = getIntent().getStringExtra("type");
        // These defaults are set before the mode switch; in edit and detail modes updateNetData
        // later replaces them with the loaded record's values.
        occurOrgId = CommonVariable.currentUser.getOrganization().getId();
        mTvOrganization.setText(CommonVariable.currentUser.getOrganization().getOrgName());

        mTvDate.setText(DateUtils.getYMDFormatDateTime(new Date()));

        mDangerDic = (List<FireSelectBean>) getIntent().getSerializableExtra("dict");

        // A null "from" extra throws here, because a String switch dereferences its value; a value
        // matching no case builds no title bar.
        switch (mFrom) {
            case "FIRE_ADD":
                new TitleBar.Builder(this)
                        .setTitle("安全检查(新增)")
                        .enableOnBack()
                        .addOnBackCallable(this)
                        .build();
                mEtCheckPerson.setText(CommonVariable.currentUser.getName());
                break;
            case "FIRE_EDIT":
                new TitleBar.Builder(this)
                        .setTitle("安全检查(修改)")
                        .enableOnBack()
                        .addOnBackCallable(this)
                        .build();
                // In edit mode the organization stays fixed, while the date, text fields and
                // hazard list remain editable.
                rlOrganization.setEnabled(false);
                mTvSubmit.setText("修改");
                // The request is asynchronous, so the form shows its defaults until the reply
                // fills it.
                getDetailNetData();
                break;
            case "FIRE_DETAIL":
                new TitleBar.Builder(this)
                        .setTitle("安全检查(详情)")
                        .enableOnBack()
                        .addOnBackCallable(this)
                        .build();
                rlOrganization.setEnabled(false);
                // Detail mode disables every input and hides submit, so nothing on the screen can
                // change the record.
                mRlDate.setEnabled(false);

                mEtAddress.setEnabled(false);
                mEtCharger.setEnabled(false);
                mEtName.setEnabled(false);
                mEtCheckPerson.setEnabled(false);

                mTvSubmit.setVisibility(View.GONE);

                getDetailNetData();
                break;
        }
        // Runs after the switch and reads mFrom, which must therefore be non-null.
        initSelectListView();
    }

    private void initSelectListView() {
        // With both scroll directions turned off, the hazard list never scrolls on its own.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mDangerSelectAdapter = new FireCheckSelectAdapter(R.layout.item_fire_check_select);
        mRvFireSelect.setLayoutManager(mLinearLayoutManager);
        mRvFireSelect.setAdapter(mDangerSelectAdapter);
        // In detail mode the adapter is told not to allow changes to the selection.
        mDangerSelectAdapter.enable(!mFrom.equals("FIRE_DETAIL"));
        if (mDangerDic != null && !mDangerDic.isEmpty()) {
            mDangerSelectAdapter.setNewData(mDangerDic);
        }
    }

    /**
     * 更新控件数据
     */
    private void updateNetData() {

        // The record's type is adopted only when it equals an entry's id in mTypeSelectList;
        // otherwise the type from the intent stays.
        for (ItemSelectBean typeBean : mTypeSelectList) {
            if (typeBean.getId().equals(mDetailBean.getType())) {
                mSelectedTypeId = mDetailBean.getType();
            }
        }

        // The shown organization name comes from the record's noticeOrg, but the id that will be
        // submitted comes from baseInfo.org.
        mTvOrganization.setText(mDetailBean.getNoticeOrg());
        occurOrgId = mDetailBean.getBaseInfo().getOrg().getId();
        mTvDate.setText(mDetailBean.getCheckDate());
        mEtName.setText(mDetailBean.getBaseInfo().getName());
        mEtCharger.setText(mDetailBean.getBaseInfo().getFireSafetyPerson());
        mEtAddress.setText(mDetailBean.getBaseInfo().getAddress());
        // Submit always sends the current user as the checker, so edit mode shows the current user
        // rather than the original checker.
        if (mFrom.equals("FIRE_EDIT")) {
            mEtCheckPerson.setText(CommonVariable.currentUser.getName());
        } else {
            mEtCheckPerson.setText(mDetailBean.getUser().getName());
        }

        // Marks every dictionary entry whose id matches a trouble's propertyDictId; flags are only
        // set, never cleared. For example, troubles with ids 3 and 7 select exactly those two
        // entries.
        if (mDangerDic != null && !mDangerDic.isEmpty() && mDetailBean.getTroubles() != null) {
            for (FireSelectBean select : mDangerDic) {
                for (FireCheckDetailBean.TroublesBean bean : mDetailBean.getTroubles()) {
                    if (bean.getPropertyDictId().equals(select.getId())) {
                        select.setSelected(true);
                    }
                }
            }
            // Sets the same list again so the adapter redraws the new selection flags.
            mDangerSelectAdapter.setNewData(mDangerDic);
        }
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_organization:
                // A new dialog is created on each tap.
                selectOrgDialog = new SelectOrgDialog(this);
                selectOrgDialog.show();
                selectOrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The organization is read from the shared linkage state on every
                        // dismissal, however the dialog was closed.
                        Organization organization = CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg();
                        occurOrgId = organization.getId();
                        mTvOrganization.setText(organization.getOrgName());
                    }
                });
                break;
            case R.id.rl_fire_check_date:
                new DatePickerWidget(this) {
                    @Override
                    public void onDatePicked(String selectedDate, View v) {
                        // The picked day is parsed to its start, so today always passes and any
                        // later day is rejected. For example, picking tomorrow's date gives a time
                        // past now, so the toast is shown and the field keeps its value.
                        if (DateUtils.getFormatDate("yyyy-MM-dd", selectedDate).getTime() > System.currentTimeMillis()) {
                            ToastUtils.showToast(FireCheckDetailActivity.this.getApplicationContext(), "检查时间只能选择当前及以前的日期");
                        } else {
                            mTvDate.setText(selectedDate);
                        }
                    }

                    @Override
                    public void onCanceled(View v) {

                    }
                }.showDatePicker();
                break;
            case R.id.tv_fire_check_submit:
                // Checks run in this order, and only the first failure is shown before returning.
                if (mFrom.equals("FIRE_EDIT") && mDetailBean == null) {
                    ToastUtils.showToast(getApplicationContext(), "详情数据未加载，无法修改");
                    return;
                }
                if (TextUtils.isEmpty(occurOrgId)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择辖区");
                    return;
                }

                if (TextUtils.isEmpty(mSelectedTypeId)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择类型");
                    return;
                }
                // The date and checker fields are tested as typed, while the three text fields
                // below are trimmed, so blanks alone fail only for those three.
                if (TextUtils.isEmpty(mTvDate.getText())) {
                    ToastUtils.showToast(getApplicationContext(), "请选择时间");
                    return;
                }
                if (TextUtils.isEmpty(mEtCheckPerson.getText())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入检查人");
                    return;
                }
                if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入名称");
                    return;
                }
                if (TextUtils.isEmpty(mEtCharger.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入负责人");
                    return;
                }
                if (TextUtils.isEmpty(mEtAddress.getText().toString().trim())) {
                    ToastUtils.showToast(getApplicationContext(), "请输入地址");
                    return;
                }
                // Cleared first so that repeated submits do not accumulate entries from earlier
                // attempts.
                mSelectedData.clear();
                mSelectedIds.setLength(0);
                // For example, with entries 3 and 7 selected, the ids become "3,7,"; with none
                // selected, the string stays empty.
                if (!mDangerSelectAdapter.getData().isEmpty()) {
                    for (FireSelectBean bean : mDangerSelectAdapter.getData()) {
                        if (bean.isSelected()) {
                            mSelectedData.add(bean.getName());
                            mSelectedIds.append(bean.getId()).append(",");
                        }
                    }
                }
                submitToNet();
                break;
            default:
                break;

        }
    }

    /**
     * 将表单数据组装为Map并提交
     */
    private void submitToNet() {
        Map<String, String> params = new HashMap<>(10);
        String userId = CommonVariable.currentUser.getId();
        String userName = CommonVariable.currentUser.getName();
        String org = occurOrgId;

        params.put("checkRecord.type", mSelectedTypeId);
        params.put("checkRecord.checkDate", mTvDate.getText().toString());
        // The user id and name always come from the current user, whatever the mode.
        params.put("checkRecord.user.id", userId);
        params.put("checkRecord.user.name", userName);
        params.put("checkRecord.baseInfo.org.id", org);
        params.put("checkRecord.baseInfo.name", mEtName.getText().toString().trim());
        params.put("checkRecord.baseInfo.fireSafetyPerson", mEtCharger.getText().toString().trim());
        params.put("checkRecord.baseInfo.address", mEtAddress.getText().toString().trim());
        // Sent with its trailing comma, or as an empty string when no hazard is selected.
        params.put("propertyDictIdList", mSelectedIds.toString());

        // Only edit mode sends the existing record and base info ids, which the update action
        // needs in order to target the stored record.
        if (mFrom.equals("FIRE_EDIT")) {
            params.put("checkRecord.id", mDetailBean.getId());
            params.put("checkRecord.baseInfo.id", mDetailBean.getBaseInfo().getId());
        }

        // The mode picks the endpoint: the update action for edit, and the add action otherwise.
        String actionName = getString(mFrom.equals("FIRE_EDIT") ? R.string.action_fire_check_update :
                R.string.action_fire_check_add);

        HttpSender sender = new HttpSender(this, HttpFactory
                .getInstance()
                .getHttpClient(), actionName, HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String s, int... ints) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                try {
                    FireResultBean resultBean = gson.fromJson(s, FireResultBean.class);
                    // Only status "y" counts as success; the screen then returns 1113 to the
                    // caller and closes.
                    if ("y".equals(resultBean.getStatus())) {
                        ToastUtils.showToast(getApplicationContext(), "提交成功");
                        setResult(1113);
                        finish();
                    } else {
                        // Any other status keeps the form open and shows the server's info text.
                        ToastUtils.showToast(getApplicationContext(), "提交失败==>" + resultBean.getInfo());
                    }
                } catch (Exception e) {
                    // Unparseable replies keep the form open as well, so the user can retry.
                    e.printStackTrace();
                    ToastUtils.showToast(getApplicationContext(), "提交失败");
                }
            }

            @Override
            public void onFail(String s, int... ints) {
                Debug.Log(s);
            }
        }, null);
        HttpFactory.getInstance().execRequest(sender);
    }

    private void getDetailNetData() {
        Map<String, String> params = new HashMap<>(10);
        // The record id from the intent is the only parameter.
        params.put("checkRecord.id", mId);

        HttpSender sender = new HttpSender(this, HttpFactory
                .getInstance()
                .getHttpClient(), getString(R.string.action_fire_check_detail), HttpUtils.constructParameter(params),
                false, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String s, int... ints) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                try {
                    // A null or unparseable result leaves the form showing its defaults and tells
                    // the user that loading failed.
                    mDetailBean = gson.fromJson(s, FireCheckDetailBean.class);
                    if (mDetailBean != null) {
                        updateNetData();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), "详情数据加载失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDetailBean = null;
                    ToastUtils.showToast(getApplicationContext(), "详情数据加载失败");
                }
            }

            @Override
            public void onFail(String s, int... ints) {
                Debug.Log(s);
                // Unlike a failed submit, a failed load also tells the user; mDetailBean keeps its
                // previous value.
                ToastUtils.showToast(getApplicationContext(), "详情数据加载失败");
            }
        }, null);
        HttpFactory.getInstance().execRequest(sender);
    }

    @Override
    public void onBack() {
        // Back closes the screen without setting a result, so the caller receives no 1113.
        finish();
    }

}
