/*
 * Shows one school record in one of three modes chosen by the "action" extra: read-only detail,
 * edit, or add. Detail and edit first fetch the record by id, parse it with Gson into mSchoolBean,
 * and fill the form through setData, which also replaces the user's organization with the
 * record's. Edit and add fetch the school-type dictionary so the type dialog has options. The type
 * dialog and area picker store their choices in fields rather than views. Submitting checks the
 * required fields, builds a form map through loadParams, posts it to the update or add path, and
 * on a non-empty reply returns REFRESH_RESULT_CODE to the caller.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.lib.dialog.AreaPickerDialog;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.CampusAroundDetailBean;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class CampusAroundOperateActivity extends AppCompatActivity implements View.OnClickListener,
        TitleBar.OnBackCallable {

    /**
     * Unused; submit success is judged by a non-empty reply instead.
     */
    private static final String REQUEST_SUCCESS = "y";
    /**
     * Request code used by start when launching this screen for result; the caller should match it
     * in onActivityResult.
     */
    public static final int REFRESH_REQUEST_CODE = 1112;
    /**
     * Result code set only after a submit whose reply is non-empty, so the caller knows to reload
     * its data; no result Intent is attached.
     */
    public static final int REFRESH_RESULT_CODE = 1113;

    private EditText mSchoolNameEdit;//学校名称
    private EditText mSchoolAddressEdit;//学校详细地址
    private EditText mSchoolStuNumEdit;//在校生数
    private EditText mPrincipalNameEdit;//校长姓名
    private EditText mPrincipalPhoneEdit;//校长电话
    private EditText mPrincipalMobileEdit;//校长手机
    private EditText mSecureHeadNameEdit;//安全副校长姓名
    private EditText mSecureHeadPhoneEdit;//安全副校长电话
    private EditText mSecureHeadMobileEdit;//安全副校长手机
    private EditText mChargeSecureHeadNameEdit;//安全责任人姓名
    private EditText mChargeSecureHeadPhoneEdit;//安全责任人电话
    private EditText mChargeSecureHeadMobileEdit;//安全责任人手机
    private EditText mOrderHeadNameEdit;//治安负责人姓名
    private EditText mOrderHeadPhoneEdit;//治安负责人电话
    private EditText mOrderHeadMobileEdit;//治安负责人手机
    private EditText mSchoolSecureNumEdit;//治安保卫人员数量
    private TextView mSchoolTypeTv;//学校办学类型
    private TextView mSchoolDepTv;//所属主管部门
    private TextView mSchoolSubmitTv;//提交按钮
    /**
     * Rows that open the type and area dialogs; setViewEdit disables them in detail mode so the
     * choices cannot change.
     */
    private RelativeLayout mSchoolTypeLayout;
    private RelativeLayout mSchoolDepLayout;


    /**
     * Stays null in add mode and until the detail reply parses. loadParams tests it to choose
     * between the record's creator and date and the current user and time.
     */
    private CampusAroundDetailBean mSchoolBean;
    /**
     * Compared against "CAMPUS_AROUND_DETAIL", "CAMPUS_AROUND_EDIT" and "CAMPUS_AROUND_ADD" to
     * pick the title, the requests, field visibility and the submit path.
     */
    private String mAction;
    /**
     * Replaced in onCreate by the "id" extra, which is null if the extra is absent; setData later
     * replaces it with the id from the record.
     */
    private String mId = "";
    /**
     * Null until the dictionary reply arrives. Its order defines the option indices used by the
     * type dialog.
     */
    private List<PropertyDict> mProperDictList;
    /**
     * Last area picker selection, handed back to the picker so it reopens on the same choice. Both
     * arrays are null before the first pick, and setData does not set them.
     */
    private String[] mInitDepNames;
    private int[] mInitDepIndexs;
    /**
     * Starts as the logged-in user's organization code and is replaced by the record's code in
     * setData. It is sent under two keys on submit.
     */
    private String mOrgInternalCode;
    /**
     * Starts as the logged-in user's organization; setData swaps in a new Organization built from
     * the record, so validation and submit use the record's organization id.
     */
    private Organization mOrg;
    /**
     * Set only by the detail record or a type selection. validateParams rejects an empty value, so
     * a type must be known before submit.
     */
    private String mSchoolTypeId;
    /**
     * Area names sent on submit and required by validateParams. mTownName is "" when the picker
     * returns only two levels, which blocks submit.
     */
    private String mProviceName;
    private String mCityName;
    private String mTownName;

    /**
     * Passes the id and mode as extras and starts for result with REFRESH_REQUEST_CODE, so the
     * caller can refresh when it gets REFRESH_RESULT_CODE back.
     */
    public static void start(Activity context, String id, String action) {
        final Intent starter = new Intent(context, CampusAroundOperateActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("action", action);
        context.startActivityForResult(starter, REFRESH_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_around_operate);

        // Both extras are read before setPageTitle, because the title and the later requests
        // depend on mAction.
        mId = getIntent().getStringExtra("id");
        mAction = getIntent().getStringExtra("action");
        // The default organization comes from the logged-in user. In detail and edit, setData
        // overwrites it once the record arrives.
        mOrg = CommonVariable.currentUser.getOrganization();
        mOrgInternalCode = mOrg.getOrgInternalCode();
        setPageTitle();
        initView();
        // Only modes that show an existing record fetch it. setData, and so setViewEdit, runs only
        // from that reply, so in add mode the views keep the state the layout gives them.
        if ("CAMPUS_AROUND_DETAIL".equals(mAction) || "CAMPUS_AROUND_EDIT".equals(mAction)) {
            getDetailNetData();
        }
        // Detail mode skips the dictionary because its type row is disabled and the list would
        // never be used.
        if ("CAMPUS_AROUND_EDIT".equals(mAction) || "CAMPUS_AROUND_ADD".equals(mAction)) {
            requestSchoolTypeDict();
        }
    }

    private void setPageTitle() {
        // Example: DETAIL gives "详情", EDIT gives "修改", and any other action, including ADD, gives
        // "新增".
        String title;
        if ("CAMPUS_AROUND_DETAIL".equals(mAction)) {
            title = "详情";
        } else {
            title = "CAMPUS_AROUND_EDIT".equals(mAction) ? "修改" : "新增";
        }
        // Registers this activity as the back callable, so the title bar's back action reaches
        // onBack, which finishes without setting a result.
        new TitleBar.Builder(this)
                .setTitle(title)
                .enableOnBack()
                .addOnBackCallable(this)
                .build();
    }

    private void initView() {
        mSchoolNameEdit = (EditText) findViewById(R.id.edt_school_name_value);
        mSchoolAddressEdit = (EditText) findViewById(R.id.edt_school_address_value);
        mSchoolStuNumEdit = (EditText) findViewById(R.id.edt_school_student_num);
        mPrincipalNameEdit = (EditText) findViewById(R.id.edt_principal_name);
        mPrincipalPhoneEdit = (EditText) findViewById(R.id.edt_principal_phone);
        mPrincipalMobileEdit = (EditText) findViewById(R.id.edt_principal_mobile);
        mSecureHeadNameEdit = (EditText) findViewById(R.id.edt_secure_head_name);
        mSecureHeadPhoneEdit = (EditText) findViewById(R.id.edt_secure_head_phone);
        mSecureHeadMobileEdit = (EditText) findViewById(R.id.edt_secure_head_mobile);
        mChargeSecureHeadNameEdit = (EditText) findViewById(R.id.edt_charge_secure_head_name);
        mChargeSecureHeadPhoneEdit = (EditText) findViewById(R.id.edt_charge_secure_head_phone);
        mChargeSecureHeadMobileEdit = (EditText) findViewById(R.id.edt_charge_secure_head_mobile);
        mOrderHeadNameEdit = (EditText) findViewById(R.id.edt_order_head_name);
        mOrderHeadPhoneEdit = (EditText) findViewById(R.id.edt_order_head_phone);
        mOrderHeadMobileEdit = (EditText) findViewById(R.id.edt_order_head_mobile);
        mSchoolSecureNumEdit = (EditText) findViewById(R.id.edt_school_secure_num);
        mSchoolTypeTv = (TextView) findViewById(R.id.tv_school_type_value);
        mSchoolDepTv = (TextView) findViewById(R.id.tv_school_dep_value);
        mSchoolSubmitTv = (TextView) findViewById(R.id.tv_school_submit);
        mSchoolTypeLayout = (RelativeLayout) findViewById(R.id.rl_school_type);
        mSchoolDepLayout = (RelativeLayout) findViewById(R.id.rl_school_dep);
        mSchoolSubmitTv.setOnClickListener(this);
        mSchoolTypeLayout.setOnClickListener(this);
        mSchoolDepLayout.setOnClickListener(this);

        // When the name field loses focus with non-empty text, the server is asked whether the
        // name is already taken; empty text skips the check.
        mSchoolNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(mSchoolNameEdit.getText().toString())) {
                    validateSchoolName();
                }

            }
        });
    }

    /**
     * Called only from the detail reply, after mSchoolBean is parsed.
     */
    private void setData() {
        if (mSchoolBean != null) {
            mSchoolNameEdit.setText(mSchoolBean.getSchool_chineseName());
            mSchoolAddressEdit.setText(mSchoolBean.getSchool_address());
            mSchoolStuNumEdit.setText(mSchoolBean.getSchool_atSchoolHeadcount());
            mPrincipalNameEdit.setText(mSchoolBean.getSchool_leader());
            // Each phone and mobile field is shown if the record has a value. When the value is
            // empty, it stays visible in edit mode so the user can fill it, and is hidden in
            // detail mode. Example: an empty leader phone is hidden in detail but visible in edit.
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_leaderPhone())) {
                mPrincipalPhoneEdit.setText(mSchoolBean.getSchool_leaderPhone());
                mPrincipalPhoneEdit.setVisibility(View.VISIBLE);
            } else {
                mPrincipalPhoneEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_leaderMobile())) {
                mPrincipalMobileEdit.setText(mSchoolBean.getSchool_leaderMobile());
                mPrincipalMobileEdit.setVisibility(View.VISIBLE);
            } else {
                mPrincipalMobileEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            mSecureHeadNameEdit.setText(mSchoolBean.getSchool_president());
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_telephone())) {
                mSecureHeadPhoneEdit.setText(mSchoolBean.getSchool_telephone());
                mSecureHeadPhoneEdit.setVisibility(View.VISIBLE);
            } else {
                mSecureHeadPhoneEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_mobileNumber())) {
                mSecureHeadMobileEdit.setText(mSchoolBean.getSchool_mobileNumber());
                mSecureHeadMobileEdit.setVisibility(View.VISIBLE);
            } else {
                mSecureHeadMobileEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            mChargeSecureHeadNameEdit.setText(mSchoolBean.getSchool_personLiable());
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_personLiableTelephone())) {
                mChargeSecureHeadPhoneEdit.setText(mSchoolBean.getSchool_personLiableTelephone());
                mChargeSecureHeadPhoneEdit.setVisibility(View.VISIBLE);
            } else {
                mChargeSecureHeadPhoneEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_personLiableMobileNumber())) {
                mChargeSecureHeadMobileEdit.setText(mSchoolBean.getSchool_personLiableMobileNumber());
                mChargeSecureHeadMobileEdit.setVisibility(View.VISIBLE);
            } else {
                mChargeSecureHeadMobileEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            mOrderHeadNameEdit.setText(mSchoolBean.getSchool_securityCharger());
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_securityChargerTelephone())) {
                mOrderHeadPhoneEdit.setText(mSchoolBean.getSchool_securityChargerTelephone());
                mOrderHeadPhoneEdit.setVisibility(View.VISIBLE);
            } else {
                mOrderHeadPhoneEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            if (!TextUtils.isEmpty(mSchoolBean.getSchool_securityChargerMobileNumber())) {
                mOrderHeadMobileEdit.setText(mSchoolBean.getSchool_securityChargerMobileNumber());
                mOrderHeadMobileEdit.setVisibility(View.VISIBLE);
            } else {
                mOrderHeadMobileEdit.setVisibility("CAMPUS_AROUND_EDIT".equals(mAction) ?
                        View.VISIBLE : View.GONE);
            }
            mSchoolSecureNumEdit.setText(String.valueOf(mSchoolBean.getSchool_managerNum()));
            mSchoolTypeTv.setText(mSchoolBean.getSchool_type_displayName());
            mSchoolTypeId = mSchoolBean.getSchool_type_id();
            mId = mSchoolBean.getSchool_id();
            // A new Organization is built from the record's organization fields, so later
            // validation and submit use the record's organization instead of the user's.
            mOrg = new Organization();
            mOrg.setOrgName(mSchoolBean.getSchool_organization_orgName());
            mOrg.setId(mSchoolBean.getSchool_organization_id());
            // Integer.parseInt throws on a null or non-numeric maxCode. The try in the detail
            // callback catches it, and the fields after this line stay unset.
            mOrg.setMaxCode(Integer.parseInt(mSchoolBean.getSchool_organization_maxCode()));
            mOrgInternalCode = mSchoolBean.getSchool_orgInternalCode();
            mProviceName = mSchoolBean.getSchool_eduAdminDepartmentProvince();
            mCityName = mSchoolBean.getSchool_eduAdminDepartmentCity();
            mTownName = mSchoolBean.getSchool_eduAdminDepartmentDistrict();
            // Label format: province, then "省", then city and district with no separator. Example:
            // A, B, C show as "A省BC".
            mSchoolDepTv.setText(mProviceName + "省" + mCityName + mTownName);
        }
        // Detail mode makes the form read-only and hides submit; edit mode turns everything on.
        if ("CAMPUS_AROUND_DETAIL".equals(mAction)) {
            setViewEdit(false);
        } else {
            setViewEdit(true);
        }
    }

    /**
     * Toggles every input and both dialog rows. The submit button is hidden rather than disabled,
     * so read-only mode shows no submit at all.
     */
    private void setViewEdit(boolean isEnable) {
        mSchoolNameEdit.setEnabled(isEnable);
        mSchoolAddressEdit.setEnabled(isEnable);
        mSchoolStuNumEdit.setEnabled(isEnable);
        mPrincipalNameEdit.setEnabled(isEnable);
        mPrincipalPhoneEdit.setEnabled(isEnable);
        mPrincipalMobileEdit.setEnabled(isEnable);
        mSecureHeadNameEdit.setEnabled(isEnable);
        mSecureHeadPhoneEdit.setEnabled(isEnable);
        mSecureHeadMobileEdit.setEnabled(isEnable);
        mChargeSecureHeadNameEdit.setEnabled(isEnable);
        mChargeSecureHeadPhoneEdit.setEnabled(isEnable);
        mChargeSecureHeadMobileEdit.setEnabled(isEnable);
        mOrderHeadNameEdit.setEnabled(isEnable);
        mOrderHeadPhoneEdit.setEnabled(isEnable);
        mOrderHeadMobileEdit.setEnabled(isEnable);
        mSchoolSecureNumEdit.setEnabled(isEnable);
        mSchoolSubmitTv.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mSchoolTypeLayout.setEnabled(isEnable);
        mSchoolDepLayout.setEnabled(isEnable);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the two dialog rows and the submit button have this activity as their listener; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.rl_school_dep:
                showDepDialog();
                break;

            case R.id.rl_school_type:
                showSchoolTypeDialog();
                break;

            case R.id.tv_school_submit:
                submitInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 判断学校名称是否可用
     */
    private void validateSchoolName() {
        // Sends the current id (from the intent or the record), the typed name and the
        // organization id, so the check runs within that organization.
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("school.id", mId);
        params.put("school.chineseName", mSchoolNameEdit.getText().toString());
        params.put("school.organization.id", mOrg.getId());

        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_campusaround_validate), HttpUtils.constructParameter(
                params), false, null, false, true, new HttpCallback() {

            @Override
            public void onReceive(String result, int... requestCode) {
                // Only the literal reply "true" counts as a duplicate. The user gets a toast and
                // focus returns to the name field; any other reply is accepted silently.
                if ("true".equals(result)) {
                    ToastUtils.showToast(CampusAroundOperateActivity.this, "学校名称重复，请重新输入", false);
                    mSchoolNameEdit.setFocusable(true);
                    mSchoolNameEdit.setFocusableInTouchMode(true);
                    mSchoolNameEdit.requestFocus();
                }
            }

            @Override
            public void onFail(String result, int... requestCode) {
                // A failed check is only logged, so it does not block editing or submit.
                Debug.Log(result);
            }
        });
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * 获取学校类型数据字典
     */
    private void requestSchoolTypeDict() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Asks the dictionary endpoint for the single domain named "学校办学类型".
        BasicNameValuePair param = new BasicNameValuePair("domainNames", "学校办学类型");
        params.add(param);

        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_dicts), params, null, false, true, new HttpCallback() {

            @Override
            public void onReceive(String result, int... requestCode) {
                Gson gson = new Gson();
                // The parsed list replaces mProperDictList. Unlike the detail reply, this parse is
                // not inside a try.
                mProperDictList = gson.fromJson(result, new TypeToken<List<PropertyDict>>() {
                }.getType());
            }

            @Override
            public void onFail(String result, int... requestCode) {
            }
        }, 0);
        // This is the only request run through the dialog instance with a progress display; the
        // others use the plain instance.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
    }

    /**
     * 展示学校类型选择对话框
     */
    private void showSchoolTypeDialog() {
        List<String> options = new ArrayList<String>();
        // With no dictionary loaded (null or empty), the dialog opens with an empty option list.
        if (mProperDictList != null && mProperDictList.size() > 0) {
            for (PropertyDict properDict : mProperDictList) {
                options.add(properDict.getDisplayName());
            }
        }

        DialogUtils.showSingleOptionDialog(this, options, "请选择",
                new SingleOptionDialog.SingleOptionDialogListener() {
                    @Override
                    public void onSingleOptionItemSelected(String selectedValue, int index) {
                        mSchoolTypeTv.setText(selectedValue);
                        // The options were built from mProperDictList in the same order, so the
                        // selected index picks the matching entry. Its id is what gets submitted;
                        // the display name only labels the view.
                        mSchoolTypeId = mProperDictList.get(index).getId();
                    }
                });
    }

    /**
     * 展示三级区域选择对话框
     */
    private void showDepDialog() {
        // Passes the previous selection back so the picker reopens on it. On the first open both
        // arrays are null.
        DialogUtils.showAreaPickerDialog(CampusAroundOperateActivity.this, mInitDepNames,
                mInitDepIndexs, new AreaPickerDialog.AreaPickerListener() {
                    @Override
                    public void onAreaPickResult(String fullAreaName,
                                                 String[] selectAreaNames,
                                                 int[] selectAreaIndexs) {
                        mInitDepNames = selectAreaNames;
                        mInitDepIndexs = selectAreaIndexs;
                        mSchoolDepTv.setText(fullAreaName);
                        // Assumes at least a province and a city. Example: a two-name result sets
                        // mTownName to "", and validateParams then rejects submit until a
                        // three-level area is chosen.
                        if (selectAreaNames != null) {
                            mProviceName = selectAreaNames[0];
                            mCityName = selectAreaNames[1];
                            mTownName = selectAreaNames.length > 2 ? selectAreaNames[2] : "";
                        }
                    }
                });
    }

    /**
     * 从网络获取详细信息
     */
    private void getDetailNetData() {
        Map<String, String> params = new HashMap<String, String>(10);
        // The detail request is keyed only by the id taken from the intent.
        params.put("id", mId);
        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                getString(R.string.action_campusaround_detail),
                HttpUtils.constructParameter(params), false, null, false, true,
                new HttpCallback() {

                    @Override
                    public void onReceive(String result, int... requestCode) {
                        // Dates in the reply are parsed with the yyyy-MM-dd pattern.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        // Parsing and filling share one try, so bad JSON or a failure inside
                        // setData leaves the form partly filled, with only a stack trace printed.
                        try {
                            mSchoolBean = gson.fromJson(result, CampusAroundDetailBean.class);
                            setData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result, int... requestCode) {
                        Debug.Log(result);

                    }
                });
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * Each of the four contacts needs a phone or a mobile. Example: an empty principal phone with
     * a filled principal mobile passes, while both empty returns false. After that, the names,
     * counts, type id and all three area names must be non-empty.
     */
    private boolean validateParams() {
        if (TextUtils.isEmpty(mSecureHeadPhoneEdit.getText().toString()) && TextUtils
                .isEmpty(mSecureHeadMobileEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mOrderHeadPhoneEdit.getText().toString()) && TextUtils
                .isEmpty(mOrderHeadMobileEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mPrincipalPhoneEdit.getText().toString()) && TextUtils
                .isEmpty(mPrincipalMobileEdit.getText().toString())) {
            return false;
        }
        if (TextUtils.isEmpty(mChargeSecureHeadPhoneEdit.getText().toString()) && TextUtils
                .isEmpty(mChargeSecureHeadMobileEdit.getText().toString())) {
            return false;
        }
        return !TextUtils.isEmpty(mSchoolNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(mSchoolAddressEdit.getText().toString()) &&
                !TextUtils.isEmpty(mSchoolStuNumEdit.getText().toString()) &&
                !TextUtils.isEmpty(mPrincipalNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(mSecureHeadNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(mOrderHeadNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(mSchoolSecureNumEdit.getText().toString()) &&
                !TextUtils.isEmpty(mSchoolTypeId) && !TextUtils.isEmpty(mProviceName) &&
                !TextUtils.isEmpty(mCityName) && !TextUtils.isEmpty(mTownName) &&
                !TextUtils.isEmpty(mChargeSecureHeadNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(mChargeSecureHeadNameEdit.getText().toString());
    }

    private void loadParams(Map<String, String> params) {
        // Organization values come from mOrg and mOrgInternalCode, which belong to the user in add
        // mode and to the record after setData.
        params.put("orgId", mOrg.getId());
        params.put("school.organization.orgInternalCode", mOrgInternalCode);
        params.put("school.orgInternalCode", mOrgInternalCode);
        params.put("school.organization.id", mOrg.getId());
        // Edit keeps the record's original creator and creation date. Add uses the current user's
        // name and the current time in the "yyyy-MM-dd HH:mm:ss" pattern.
        params.put("school.createUser", mSchoolBean != null ? mSchoolBean.getSchool_createUser() :
                CommonVariable.currentUser.getName());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("school.createDate", mSchoolBean != null ? mSchoolBean.getSchool_createDate() :
                simpleDateFormat.format(new Date()));
        params.put("orgName", mOrg.getOrgName());
        // The remaining keys copy the form as typed. Optional phone or mobile fields left empty
        // are sent as empty strings.
        params.put("school.chineseName", mSchoolNameEdit.getText().toString());
        params.put("school.address", mSchoolAddressEdit.getText().toString());
        params.put("school.type.id", mSchoolTypeId);
        params.put("school.eduAdminDepartmentProvince", mProviceName);
        params.put("school.eduAdminDepartmentCity", mCityName);
        params.put("school.eduAdminDepartmentDistrict", mTownName);
        params.put("school.atSchoolHeadcount", mSchoolStuNumEdit.getText().toString());
        params.put("school.leader", mPrincipalNameEdit.getText().toString());
        params.put("school.leaderMobile", mPrincipalMobileEdit.getText().toString());
        params.put("school.leaderPhone", mPrincipalPhoneEdit.getText().toString());
        params.put("school.personLiable", mChargeSecureHeadNameEdit.getText().toString());
        params.put("school.personLiableMobileNumber", mChargeSecureHeadMobileEdit.getText()
                .toString());
        params.put("school.personLiableTelephone", mChargeSecureHeadPhoneEdit.getText().toString());
        params.put("school.president", mSecureHeadNameEdit.getText().toString());
        params.put("school.mobileNumber", mSecureHeadMobileEdit.getText().toString());
        params.put("school.telephone", mSecureHeadPhoneEdit.getText().toString());
        params.put("school.securityCharger", mOrderHeadNameEdit.getText().toString());
        params.put("school.securityChargerMobileNumber", mOrderHeadMobileEdit.getText().toString
                ());
        params.put("school.securityChargerTelephone", mOrderHeadPhoneEdit.getText().toString());
        params.put("school.managerNum", mSchoolSecureNumEdit.getText().toString());
    }

    /**
     * 提交详细信息到网络
     */
    private void submitInfo() {
        // Nothing is sent unless validateParams passes; otherwise a single generic toast asks for
        // the required fields.
        if (!validateParams()) {
            ToastUtils.showToast(this, "请填写必填项");
            return;
        }
        String path = "";
        Map<String, String> params = new HashMap<String, String>();
        // Edit posts to the update path with the record id, and resends any existing image URL so
        // the update keeps it. Add posts to the add path without an id.
        if ("CAMPUS_AROUND_EDIT".equals(mAction)) {
            if (mSchoolBean != null && !TextUtils.isEmpty(mSchoolBean.getSchool_imgUrl())) {
                params.put("school.imgUrl", mSchoolBean.getSchool_imgUrl());
            }
            params.put("school.id", mId);
           path = getString(R.string.action_campusaround_update);
        } else if ("CAMPUS_AROUND_ADD".equals(mAction)) {
            path = getString(R.string.action_campusaround_add);
        }
        // Called after the mode-specific keys, so both modes share one set of form fields.
        loadParams(params);
        HttpSender sender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(),
                path,
                HttpUtils.constructParameter(params), false, null, false, true,new HttpCallback() {

            @Override
            public void onReceive(String result, int... requestCode) {
                // Any non-empty reply counts as success. The activity then returns
                // REFRESH_RESULT_CODE and closes; an empty reply keeps the form open with a
                // failure toast.
                if (!TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(getApplicationContext(), "提交成功");
                    setResult(REFRESH_RESULT_CODE);
                    finish();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败");
                }
            }

            @Override
            public void onFail(String result, int... requestCode) {
                // The failure message from the callback is appended to the toast text.
                ToastUtils.showToast(getApplicationContext(), "提交失败" + result);
            }
        }, (int[]) null);
        HttpFactory.getInstance().execRequest(sender);
    }
}
