/*
 * Shows one road-line record in a form and, depending on the action extra, displays it read-only,
 * edits it or creates a new one. onCreate reads the id and action, builds the title bar and views,
 * then fetches the record for detail and edit, and fetches the two option dictionaries for edit
 * and add. A fetched record fills the form through setData, which then enables or disables the
 * inputs through setViewEdit. The dictionary lists feed the two choice dialogs, whose picks are
 * kept as ids. Submitting checks the required fields, copies every input into form parameters,
 * posts to the add or update endpoint and, on a non-empty reply, finishes with
 * REFRESH_RESULT_CODE.
 */
package com.aldelin.sgcp.android.activity;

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
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.RoadLineDetailBean;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the danger-level, road-type and organization rows and the
 * submit button, and as the title bar's back callback, which simply finishes the activity.
 */
public class RoadLineOperateActivity extends AppCompatActivity implements View.OnClickListener, TitleBar.OnBackCallable {

    /**
     * Entry point for callers: the "id" and "action" extras are the only inputs onCreate reads.
     * Starting for a result with REFRESH_REQUEST_CODE lets the caller see REFRESH_RESULT_CODE
     * after a successful submit.
     */
    public static void start(Activity activity, String id, String action) {
        Intent intent = new Intent(activity, RoadLineOperateActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, REFRESH_REQUEST_CODE);
    }

    /**
     * Record id from the intent; it is sent with the detail query, the name check and the update
     * request. It is not added to the add request.
     */
    private String mId;
    /**
     * One of "ROADLINE_DETAIL", "ROADLINE_EDIT" or "ROADLINE_ADD". Most methods branch on it, and
     * any other value takes the add branches of the title and the submit.
     */
    private String mAction;
    private EditText mRoadLineNameEdt;
    private EditText mUnitNameEdt;
    private EditText mUnitPhoneEdt;
    private EditText mUnitMobileEdt;
    private EditText mUnitAddressEdt;
    private EditText mContactsPhoneEdt;
    private EditText mContactsMobileEdt;
    private EditText mGoverUnitNameEdt;
    private EditText mGiverUnitPhoneEdt;
    private EditText mGiverUnitMobileEdt;
    private EditText mGoverUnitAddressEdt;
    private EditText mGoverContactsNameEdt;
    private EditText mGoverContactsPhoneEdt;
    private EditText mGoverContactsMobileEdt;
    private TextView mOrganizationTv;
    private TextView mDangerLevelTv;
    private TextView mRoadLineTypeTv;
    private EditText mDangerInfoEdt;
    private TextView mRoadLineSubmitTv;
    private EditText mContactsNameEdt;
    /**
     * Last record parsed from the detail reply; it stays null in add mode or when parsing fails,
     * and setData then skips filling the fields.
     */
    private RoadLineDetailBean mRoadLineDetailBean;


    private RelativeLayout mOrgLayout;
    private RelativeLayout mDangerLevelLayout;
    /**
     * Danger-level choices from the dictionary request. A dialog position is mapped back to an
     * entry by index, so the list must not change between building the dialog and the pick.
     */
    private List<PropertyDict> mDangerTypeProperDictList;
    /**
     * Ids actually submitted. They are filled by the dialogs or by setData and are checked for
     * emptiness in validateParams; the visible text views only show names.
     */
    private String mDangerLevelId;
    /**
     * Starts as the current user's organization in initView, and setData replaces it with the
     * record's organization once detail data arrives.
     */
    private String mOrgId;


    /**
     * Road-type choices, used the same way as the danger-level list and loaded only in edit and
     * add modes.
     */
    private List<PropertyDict> mRoadTypeProperDictList;
    private RelativeLayout mRoadLineTypeLayout;
    private String mRoadLineTypeId;

    /**
     * Request code passed to startActivityForResult by start.
     */
    public static final int REFRESH_REQUEST_CODE = 1112;
    /**
     * Result code set only after a successful submit, telling the caller to reload its data.
     */
    public static final int REFRESH_RESULT_CODE = 1113;

    /**
     * Order matters: views must be bound before any request is sent, because every callback writes
     * into them. The detail and dictionary requests run independently and may answer in any order.
     * That is harmless, since the dialogs read the lists only when clicked.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadline_operate);
        mId = getIntent().getStringExtra("id");
        mAction = getIntent().getStringExtra("action");
        setPageTitle();
        initView();
        // Only detail and edit have an existing record to load. In add mode neither setData nor
        // setViewEdit runs from here, so the inputs keep the state the layout gives them.
        if ("ROADLINE_DETAIL".equals(mAction) || "ROADLINE_EDIT".equals(mAction)) {
            getDetailNetData();
        }
        // Detail mode skips the dictionaries because setViewEdit disables both choice rows there.
        if ("ROADLINE_EDIT".equals(mAction) || "ROADLINE_ADD".equals(mAction)) {
            requestRoadLineTypeDict();
            requestDangerTypeDict();
        }
    }

    private void setPageTitle() {
        // Detail gives the detail title, edit gives the edit title, and every other action value,
        // null included, falls through to the add title.
        String pageTitle = "ROADLINE_DETAIL".equals(mAction) ? "详情" : ("ROADLINE_EDIT".equals(mAction) ? "修改" : "新增");

        new TitleBar.Builder(this)
            .setTitle(pageTitle)
            .enableOnBack()
            .addOnBackCallable(this)
            .build();
    }

    private void initView() {
        mRoadLineNameEdt = (EditText) findViewById(R.id.edt_roadLine_name_value);
        mUnitNameEdt = (EditText) findViewById(R.id.edt_unit_name_value);
        mUnitPhoneEdt = (EditText) findViewById(R.id.edt_unit_phone_value);
        mUnitMobileEdt = (EditText) findViewById(R.id.edt_unit_mobile_value);
        mUnitAddressEdt = (EditText) findViewById(R.id.edt_unit_address);
        mContactsPhoneEdt = (EditText) findViewById(R.id.edt_contacts_phone);
        mContactsMobileEdt = (EditText) findViewById(R.id.edt_contacts_mobile);
        mGoverUnitNameEdt = (EditText) findViewById(R.id.edt_gover_unit_name_value);
        mGiverUnitPhoneEdt = (EditText) findViewById(R.id.edt_gover_unit_phone_value);
        mGiverUnitMobileEdt = (EditText) findViewById(R.id.edt_gover_unit_mobile_value);
        mGoverUnitAddressEdt = (EditText) findViewById(R.id.edt_gover_unit_address_value);
        mGoverContactsNameEdt = (EditText) findViewById(R.id.edt_gover_contacts_name_value);
        mGoverContactsPhoneEdt = (EditText) findViewById(R.id.edt_gover_contacts_phone_value);
        mGoverContactsMobileEdt = (EditText) findViewById(R.id.edt_gover_contacts_mobile_value);
        mContactsNameEdt = (EditText) findViewById(R.id.edt_contacts_name);

        mOrganizationTv = (TextView) findViewById(R.id.tv_organization);
        mDangerLevelTv = (TextView) findViewById(R.id.tv_danger_level_value);
        mDangerInfoEdt = (EditText) findViewById(R.id.edt_danger_info);
        mRoadLineTypeTv = (TextView) findViewById(R.id.tv_roadLine_type_value);

        mRoadLineSubmitTv = (TextView) findViewById(R.id.tv_roadline_submit);

        mOrgLayout = (RelativeLayout) findViewById(R.id.rl_organization);
        mDangerLevelLayout = (RelativeLayout) findViewById(R.id.rl_danger_level);
        mRoadLineTypeLayout = (RelativeLayout) findViewById(R.id.rl_roadLine_type);

        mOrgLayout.setOnClickListener(this);
        mDangerLevelLayout.setOnClickListener(this);
        mRoadLineTypeLayout.setOnClickListener(this);
        mRoadLineSubmitTv.setOnClickListener(this);

        // Default organization for a new record. It must be set before the user leaves the name
        // field, because validateRoadLineName sends mOrgId.
        mOrganizationTv.setText(CommonVariable.currentUser.getOrganization().getOrgName());
        mOrgId = CommonVariable.currentUser.getOrganization().getId();

        // Checks the name against the server only when focus leaves the field and the text is
        // non-empty, so an empty name is left for validateParams to reject at submit time.
        mRoadLineNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mRoadLineNameEdt.getText().toString())) {
                        validateRoadLineName();
                    }
                }
            }
        });
    }

    /**
     * Copies the fetched record into the inputs and the three ids, then applies the mode's enabled
     * state. Each landline or mobile field follows one rule. A present value is shown, and an
     * empty one is shown in edit mode and hidden in detail mode. For example, a record with a unit
     * mobile but no unit landline shows only the mobile field in detail mode, and both fields in
     * edit mode.
     */
    private void setData() {
        if (mRoadLineDetailBean != null) {
            mRoadLineNameEdt.setText(mRoadLineDetailBean.getAttentionLine_name());
            mUnitNameEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitName());
            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_subUnitContact())) {
                mUnitPhoneEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitContact());
                mUnitPhoneEdt.setVisibility(View.VISIBLE);
            } else {
                mUnitPhoneEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }

            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_subUnitMobile())) {
                mUnitMobileEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitMobile());
                mUnitMobileEdt.setVisibility(View.VISIBLE);
            } else {
                mUnitMobileEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }
            mUnitAddressEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitAddress());
            mContactsNameEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitChargePerson());
            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_subUnitChargePersonContact())) {
                mContactsPhoneEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitChargePersonContact());
                mContactsPhoneEdt.setVisibility(View.VISIBLE);
            } else {
                mContactsPhoneEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }

            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_subUnitChargePersonMobile())) {
                mContactsMobileEdt.setText(mRoadLineDetailBean.getAttentionLine_subUnitChargePersonMobile());
                mContactsMobileEdt.setVisibility(View.VISIBLE);
            } else {
                mContactsMobileEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }


            mGoverUnitNameEdt.setText(mRoadLineDetailBean.getAttentionLine_ruleUnitName());
            mGoverUnitAddressEdt.setText(mRoadLineDetailBean.getAttentionLine_ruleUnitAddress());
            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_ruleUnitContact())) {
                mGiverUnitPhoneEdt.setText(mRoadLineDetailBean.getAttentionLine_ruleUnitContact());
                mGiverUnitPhoneEdt.setVisibility(View.VISIBLE);
            } else {
                mGiverUnitPhoneEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }


            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_ruleUnitMobile())) {
                mGiverUnitMobileEdt.setText(mRoadLineDetailBean.getAttentionLine_ruleUnitMobile());
                mGiverUnitMobileEdt.setVisibility(View.VISIBLE);
            } else {
                mGiverUnitMobileEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }

            mGoverContactsNameEdt.setText(mRoadLineDetailBean.getAttentionLine_branchPerson());

            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_branchPersonContact())) {
                mGoverContactsPhoneEdt.setText(mRoadLineDetailBean.getAttentionLine_branchPersonContact());
                mGoverContactsPhoneEdt.setVisibility(View.VISIBLE);
            } else {
                mGoverContactsPhoneEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);
            }

            if (!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_branchPersonMobile())) {
                mGoverContactsMobileEdt.setText(mRoadLineDetailBean.getAttentionLine_branchPersonMobile());
                mGoverContactsMobileEdt.setVisibility(View.VISIBLE);
            } else {
                mGoverContactsMobileEdt.setVisibility("ROADLINE_EDIT".equals(mAction) ? View.VISIBLE : View.GONE);

            }
            mOrganizationTv.setText(mRoadLineDetailBean.getAttentionLine_organization_orgName());
            mDangerLevelTv.setText(mRoadLineDetailBean.getAttentionLine_policeHiddenDangerGrade_displayName());

            mRoadLineTypeTv.setText(mRoadLineDetailBean.getAttentionLine_lineType_displayName());
            // An empty hazard description falls back to a fixed placeholder text. In edit mode
            // that text stays in the input and is submitted as typed text unless the user changes
            // it.
            mDangerInfoEdt.setText(!TextUtils.isEmpty(mRoadLineDetailBean.getAttentionLine_policeHiddenDanger()) ? mRoadLineDetailBean.getAttentionLine_policeHiddenDanger() : "无");
            // Keeping the stored ids here means an edit can be submitted without reopening either
            // dialog, and validateParams still finds them set.
            mDangerLevelId = mRoadLineDetailBean.getAttentionLine_policeHiddenDangerGrade_id();
            mRoadLineTypeId = mRoadLineDetailBean.getAttentionLine_lineType_id();
            mOrgId = mRoadLineDetailBean.getAttentionLine_organization_id();
        }

        // Edit, add and any other action are editable; only detail is read-only.
        boolean isEdit = !"ROADLINE_DETAIL".equals(mAction);
        setViewEdit(isEdit);
    }

    /**
     * Toggles every input and choice row together and hides the submit button when read-only. This
     * is the only place that makes the form read-only, so a new input must be added here too.
     */
    private void setViewEdit(boolean isEdit) {
        mRoadLineNameEdt.setEnabled(isEdit);
        mUnitNameEdt.setEnabled(isEdit);
        mUnitPhoneEdt.setEnabled(isEdit);
        mUnitMobileEdt.setEnabled(isEdit);
        mUnitAddressEdt.setEnabled(isEdit);
        mContactsNameEdt.setEnabled(isEdit);
        mContactsPhoneEdt.setEnabled(isEdit);
        mContactsMobileEdt.setEnabled(isEdit);
        mGoverUnitNameEdt.setEnabled(isEdit);
        mGiverUnitPhoneEdt.setEnabled(isEdit);
        mGiverUnitMobileEdt.setEnabled(isEdit);
        mGoverUnitAddressEdt.setEnabled(isEdit);
        mGoverContactsNameEdt.setEnabled(isEdit);
        mGoverContactsPhoneEdt.setEnabled(isEdit);

        mGoverContactsMobileEdt.setEnabled(isEdit);

        // Hiding submit in read-only mode keeps submitInfo from running in detail mode, where
        // neither URL branch would apply.
        mRoadLineSubmitTv.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        mOrgLayout.setEnabled(isEdit);
        mDangerLevelLayout.setEnabled(isEdit);
        mDangerInfoEdt.setEnabled(isEdit);
        mRoadLineTypeLayout.setEnabled(isEdit);
    }

    @Override public void onBack() {
        finish();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The organization row is registered as clickable but does nothing here, so mOrgId
            // changes only through initView and setData.
            case R.id.rl_organization:
                break;
            case R.id.rl_danger_level:
                showDangerLevelDialog();
                break;
            case R.id.rl_roadLine_type:
                showRoadLineTypeDialog();
                break;
            case R.id.tv_roadline_submit:
                submitInfo();
                break;
        }
    }


    /**
     * Builds display names in list order so that the dialog's position id indexes the same
     * PropertyDict. If the dictionary has not arrived or came back empty, the dialog gets an empty
     * name list.
     */
    private void showDangerLevelDialog() {

        List<String> nameList = new ArrayList<>();

        if (mDangerTypeProperDictList != null && mDangerTypeProperDictList.size() > 0) {
            for (PropertyDict dangerLevel : mDangerTypeProperDictList) {
                nameList.add(dangerLevel.getDisplayName());
            }
        }

        DialogUtils.showSingleOptionDialog(this, nameList, "请选择",
            new SingleOptionDialog.SingleOptionDialogListener() {
                @Override public void onSingleOptionItemSelected(String text, int id) {
                    mDangerLevelTv.setText(text);
                    // The text view receives the display name and mDangerLevelId receives the
                    // matching entry's id; only the id is submitted.
                    mDangerLevelId = mDangerTypeProperDictList.get(id).getId();

                }
            });
    }

    /**
     * Same pattern as the danger-level dialog, over the road-type dictionary.
     */
    private void showRoadLineTypeDialog() {

        List<String> nameList = new ArrayList<>();

        if (mRoadTypeProperDictList != null && mRoadTypeProperDictList.size() > 0) {
            for (PropertyDict dangerLevel : mRoadTypeProperDictList) {
                nameList.add(dangerLevel.getDisplayName());
            }
        }

        DialogUtils.showSingleOptionDialog(this, nameList, "请选择",
            new SingleOptionDialog.SingleOptionDialogListener() {
                @Override public void onSingleOptionItemSelected(String text, int id) {
                    mRoadLineTypeTv.setText(text);
                    // Stores the id of the chosen road type at the same index as the picked name,
                    // for validateParams and loadParams.
                    mRoadLineTypeId = mRoadTypeProperDictList.get(id).getId();

                }
            });

    }


    /**
     * Loads one record by mId and hands it to setData. Whether the reply succeeds, fails to parse
     * or the request fails, the mode's enabled state is applied, so detail mode ends up read-only
     * in every case.
     */
    private void getDetailNetData() {
        Map<String, String> map = new HashMap<>(10);
        map.put("id", mId);

        HttpSender httpSender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(), getString(R.string.action_roadline_detail),
            HttpUtils.constructParameter(map), false, null, false, true, new HttpCallback() {
            @Override public void onReceive(String result, int... formatCode) {
                // The date pattern applies to any Date fields Gson fills in RoadLineDetailBean.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                try {
                    // A parse failure is only printed and setData is never called, so the fields
                    // only receive the enabled state of the current mode.
                    mRoadLineDetailBean = gson.fromJson(result, RoadLineDetailBean.class);
                    setData();
                } catch (Exception e) {
                    e.printStackTrace();
                    setViewEdit(!"ROADLINE_DETAIL".equals(mAction));
                }

            }

            // A failed request leaves the form empty but still sets its enabled state.
            @Override public void onFail(String msg, int... statusCode) {
                Debug.Log(msg);
                setViewEdit(!"ROADLINE_DETAIL".equals(mAction));

            }
        });
        HttpFactory.getInstance().execRequest(httpSender);

    }

    /**
     * 校验地段名称
     */
    private void validateRoadLineName() {

        // Sends the record id as well as the name and organization. In add mode mId comes from the
        // intent and is whatever the caller passed.
        Map<String, String> map = new HashMap<>(10);
        map.put("attentionLine.id", mId);
        map.put("attentionLine.name", mRoadLineNameEdt.getText().toString());
        map.put("attentionLine.orgId", mOrgId);

        HttpSender httpSender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(), getString(R.string.action_roadline_validate),
            HttpUtils.constructParameter(map), false, null, false, true, new HttpCallback() {
            @Override public void onReceive(String result, int... formatCode) {
                // A reply of exactly "true" means the name is taken. Any other reply, including a
                // failure, leaves the name as it is and does not block a later submit.
                if ("true".equals(result)) {
                    ToastUtils.showToast(RoadLineOperateActivity.this, "地段名称重复，请重新输入", false);
                    // Making the field focusable again before requestFocus returns the cursor to
                    // it.
                    mRoadLineNameEdt.setFocusable(true);
                    mRoadLineNameEdt.setFocusableInTouchMode(true);
                    mRoadLineNameEdt.requestFocus();
                }
            }

            @Override public void onFail(String msg, int... statusCode) {
                Debug.Log(msg);
            }
        });
        HttpFactory.getInstance().execRequest(httpSender);
    }


    /**
     * 请求路线类型
     */
    private void requestRoadLineTypeDict() {

        // Both dictionary requests hit the same dicts endpoint and differ only in the domain name
        // they ask for.
        List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();
        parameter.add(new BasicNameValuePair("domainNames", "路线类型"));

        HttpSender httpSender = new HttpSender(RoadLineOperateActivity.this, HttpFactory.getInstance().getHttpClient(),
            getString(R.string.action_dicts), parameter, null, false, true, new HttpCallback() {
            // Replaces the whole list on each reply. A reply that is not a JSON list makes Gson
            // throw inside this callback, since nothing here catches it.
            @Override public void onReceive(String result, int... formatCode) {
                Gson gson = new Gson();
                mRoadTypeProperDictList = gson.fromJson(result, new TypeToken<List<PropertyDict>>() {
                }.getType());
            }

            // A failed dictionary request leaves the list null, and the road-type dialog then
            // opens with no choices.
            @Override public void onFail(String msg, int... statusCode) {

            }
        }, new int[] {0});
        // Sent through the dialog-bound HttpFactory instance with execRequestShowProgress, rather
        // than the plain instance used by the other requests.
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
    }

    /**
     * 社会治安关注程度
     */
    private void requestDangerTypeDict() {

        List<BasicNameValuePair> parameter = new ArrayList<BasicNameValuePair>();
        parameter.add(new BasicNameValuePair("domainNames", "社会关注程度"));

        HttpSender httpSender = new HttpSender(RoadLineOperateActivity.this, HttpFactory.getInstance().getHttpClient(),
            getString(R.string.action_dicts), parameter, null, false, true, new HttpCallback() {
            @Override public void onReceive(String result, int... formatCode) {
                Gson gson = new Gson();
                // Filled the same way as the road-type list; showDangerLevelDialog reads it on
                // each open.
                mDangerTypeProperDictList = gson.fromJson(result, new TypeToken<List<PropertyDict>>() {
                }.getType());
            }

            @Override public void onFail(String msg, int... statusCode) {

            }
        }, new int[] {0});
        HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
    }


    /**
     * Returns false if any of four contact pairs has both its landline and mobile empty. Those
     * pairs are the unit, the unit contact person, the governing unit and the governing contact
     * person. It also returns false if any required name, address or id is empty. For example, a
     * unit with a mobile filled and no landline passes its pair check. The hazard description is
     * not required.
     */
    private boolean validateParams() {

        boolean isUnitValidate = true;

        if (TextUtils.isEmpty(mUnitPhoneEdt.getText().toString()) && TextUtils.isEmpty(mUnitMobileEdt.getText().toString())) {
            isUnitValidate = false;
        }

        boolean isContactsValidate = true;
        if (TextUtils.isEmpty(mContactsPhoneEdt.getText().toString()) && TextUtils.isEmpty(mContactsMobileEdt.getText().toString())) {
            isContactsValidate = false;
        }

        boolean isGoverContactsValidate = true;
        // This pair holds the governing unit's landline and mobile fields.
        if (TextUtils.isEmpty(mGiverUnitPhoneEdt.getText().toString()) && TextUtils.isEmpty(mGiverUnitMobileEdt.getText().toString())) {
            isGoverContactsValidate = false;
        }

        boolean isGoverValidate = true;
        // This pair holds the governing contact person's landline and mobile fields.
        if (TextUtils.isEmpty(mGoverContactsPhoneEdt.getText().toString()) && TextUtils.isEmpty(mGoverContactsMobileEdt.getText().toString())) {
            isGoverValidate = false;
        }

        if (!isUnitValidate) {
            return false;
        }
        if (!isContactsValidate) {
            return false;
        }
        if (!isGoverContactsValidate) {
            return false;
        }
        if (!isGoverValidate) {
            return false;
        }

        // The three ids are checked as well as the text inputs. A new record with no danger level
        // or road type chosen is rejected even when every input is filled.
        return !(TextUtils.isEmpty(mRoadLineNameEdt.getText().toString())
            || TextUtils.isEmpty(mUnitNameEdt.getText().toString())

            || TextUtils.isEmpty(mUnitAddressEdt.getText().toString())
            || TextUtils.isEmpty(mContactsNameEdt.getText().toString())

            || TextUtils.isEmpty(mGoverUnitNameEdt.getText().toString())
            || TextUtils.isEmpty(mGoverUnitAddressEdt.getText().toString())

            || TextUtils.isEmpty(mGoverContactsNameEdt.getText().toString())
            || TextUtils.isEmpty(mDangerLevelId)
            || TextUtils.isEmpty(mOrgId)
            || TextUtils.isEmpty(mRoadLineTypeId)
        );
    }

    /**
     * Writes every input and the three ids into the caller's map under the server's form parameter
     * names. Existing keys are not cleared, so the record id that submitInfo puts in for edit is
     * kept. Empty optional fields are sent as empty strings.
     */
    private void loadParams(Map<String, String> map) {
        //所属组织
        map.put("attentionLine.orgId", mOrgId);
        //关注程度
        map.put("attentionLine.policeHiddenDangerGrade.id", mDangerLevelId);
        //地段名称
        map.put("attentionLine.name", mRoadLineNameEdt.getText().toString());
        //路线类型
        map.put("attentionLine.lineType.id", mRoadLineTypeId);

        //安全隐患
        map.put("attentionLine.policeHiddenDanger", mDangerInfoEdt.getText().toString());

        //责任单位名称
        map.put("attentionLine.subUnitName", mUnitNameEdt.getText().toString());
        //责任人
        map.put("attentionLine.subUnitChargePerson", mContactsNameEdt.getText().toString());
        //联系号码
        map.put("attentionLine.subUnitMobile", mUnitMobileEdt.getText().toString());
        //固定电话
        map.put("attentionLine.subUnitContact", mUnitPhoneEdt.getText().toString());
        //联系电话
        map.put("attentionLine.subUnitChargePersonMobile", mContactsMobileEdt.getText().toString());
        //固定电话
        map.put("attentionLine.subUnitChargePersonContact", mContactsPhoneEdt.getText().toString());
        //所在位置
        map.put("attentionLine.subUnitAddress", mUnitAddressEdt.getText().toString());

        //分管单位名称
        map.put("attentionLine.ruleUnitName", mGoverUnitNameEdt.getText().toString());
        //分管领导姓名
        map.put("attentionLine.branchPerson", mGoverContactsNameEdt.getText().toString());
        //分管单位-联系电话
        map.put("attentionLine.ruleUnitMobile", mGiverUnitMobileEdt.getText().toString());
        //分管单位-固定电话
        map.put("attentionLine.ruleUnitContact", mGiverUnitPhoneEdt.getText().toString());
        //分管领导-联系号码
        map.put("attentionLine.branchPersonMobile", mGoverContactsMobileEdt.getText().toString());
        //分管领导-固定电话
        map.put("attentionLine.branchPersonContact", mGoverContactsPhoneEdt.getText().toString());
        //所在位置
        map.put("attentionLine.ruleUnitAddress", mGoverUnitAddressEdt.getText().toString());
    }

    /**
     * The flow is validate, pick the URL by mode, add the id for edit, load all fields, then post.
     * Failing validation only shows a toast and sends nothing.
     */
    private void submitInfo() {
        if (!validateParams()) {
            ToastUtils.showToast(this, "请填写必填项");
            return;
        }

        String actionUrl = "";

        Map<String, String> map = new HashMap<>();

        // Edit posts to the update endpoint with the record id. Add posts to the add endpoint
        // without one.
        if ("ROADLINE_EDIT".equals(mAction)) {
            map.put("attentionLine.id", mId);
            actionUrl = getString(R.string.action_roadline_update);
        } else if ("ROADLINE_ADD".equals(mAction)) {
            actionUrl = getString(R.string.action_roadline_add);
        }

        loadParams(map);
        HttpSender httpSender = new HttpSender(this, HttpFactory.getInstance().getHttpClient(), actionUrl,
            HttpUtils.constructParameter(map), false, null, false, true, new HttpCallback() {
            @Override public void onReceive(String result, int... formatCode) {
                // Any non-empty reply body counts as success. The result code is set before finish
                // so the caller receives REFRESH_RESULT_CODE.
                if (!TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(getApplicationContext(), "提交成功");
                    setResult(REFRESH_RESULT_CODE);
                    RoadLineOperateActivity.this.finish();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "提交失败");
                }

            }

            @Override public void onFail(String msg, int... statusCode) {
                Debug.Log(msg);
                // Both an empty reply and a failed request keep the activity open with the inputs
                // intact, so the user can submit again.
                ToastUtils.showToast(getApplicationContext(), "提交失败");

            }
        }, null);
        HttpFactory.getInstance().execRequest(httpSender);
    }

}
