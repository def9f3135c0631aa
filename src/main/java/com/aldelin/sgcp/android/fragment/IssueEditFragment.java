/*
 * Drives one issue form in three modes, chosen by the "action" argument: adding an issue, editing
 * one, and viewing one so it can be accepted or handled. onCreate reads the arguments,
 * onCreateView binds the views, and a ViewBehavioralController fills most fields from makeDataSrc;
 * the same controller later supplies and validates the request map that issueSubmit sends. Type
 * selection makes server calls for big and small types, and the chosen ids wait in string fields
 * such as selectedTypeId and defaultSelectedTypeId until submission. Attachments are renamed to
 * URL-encoded names before upload and renamed back once the response arrives. Coordinates from two
 * location sources are kept in fields that issueSubmit sends with the form.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.MainPeopleAddActivity;
import com.aldelin.sgcp.android.adapter.MainPartiesAdapter;
import com.aldelin.sgcp.android.adapter.MainPeopleAdapter;
import com.aldelin.sgcp.android.fragment.issue.AnotherIssueHandleFragment;
import com.aldelin.sgcp.android.fragment.issue.bean.IssueHandleData;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.MainPeopleSearchBean;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.PropertyDict;
import com.aldelin.sgcp.bean.PropertyDictSimple;
import com.aldelin.sgcp.bean.issue.GetIssueHandleData;
import com.aldelin.sgcp.bean.issue.IssueAttachFile;
import com.aldelin.sgcp.bean.issue.IssueCheck;
import com.aldelin.sgcp.bean.issue.IssueLogNew;
import com.aldelin.sgcp.bean.issue.IssueNew;
import com.aldelin.sgcp.bean.issue.IssueType;
import com.aldelin.sgcp.bean.issue.IssueTypeDomain;
import com.aldelin.sgcp.bean.issue.MainParties;
import com.aldelin.sgcp.bean.issue.NewIssueLogNew;
import com.aldelin.sgcp.bean.issue.NewIssueTypeDomain;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.location.LocationManager;
import com.aldelin.sgcp.util.location.LocationResultCallback;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorMultiOptional;
import com.aldelin.sgcp.util.tvf.behavior.BehaviorOptional;
import com.aldelin.sgcp.util.tvf.core.ControllerCore.ViewAttribute;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.SelectOrgDialog;
import com.aldelin.sgcp.widget.SettingCheckView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialog.Builder;
import com.aldelin.sgcp.widget.dialog.BaseDialog.Builder.OnDialogButtonClickListener;
import com.aldelin.sgcp.widget.dialog.BaseDialog.Builder.OnDialogItemClickListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建事件、编辑、审核
 */
@SuppressLint("SimpleDateFormat")
public class IssueEditFragment extends Fragment implements OnClickListener,
        BehaviorMultiOptional.CheckedNumberListener, ViewBehavioralController.OnViewFoundListener,
        AttachmentView.PostDeleteRequestListener, InputViewWithMP3Recorder.PostRecorderDeleteRequestListener, AMapLocationListener {

    /**
     * Only the ListAdapter constructor assigns this field, and ListAdapter.getView inflates its
     * rows from it.
     */
    private FragmentActivity mContext;

    private static final String TAG = IssueEditFragment.class.getSimpleName();
    private View mContentView;
    private ViewBehavioralController mFactory;
    private SettingCheckView scv;
    private InputView mTimeView;
    private InputView mMediateTime;
    /**
     * Holds the description text and its voice recordings; addAllFiles adds the recordings to the
     * upload list, and the text becomes issue.issueContent.
     */
    private InputViewWithMP3Recorder mContentInputView;
    private LinearLayout layout_mediation_organization;
    private LinearLayout layout_mediate;
    private AttachmentView mAttachmentView;
    private ImageButton addPerson;
    private LinearLayout layout_addperson;
    private InputView issuePerson;
    private InputView issueName;
    private InputView issuePosition;
    private InputView peopleCount;
    private InputView mMediateDepart;
    private InputView mMediatePerson;
    private InputView mMediateSuccess;
    private InputView mMediatePhone;
    private InputView mMediateWay;
    private InputView occurOrg;
    private InputView serialNumber;
    private InputView mBigType;
    private InputView mSmallType;
    private Button mSeletedType;
    private TextView typeContent;
    /**
     * Set by mOnOptionClick when a mediation_way option is picked. issueSubmit sends it as
     * issue.resolvingWay.id unless the shown way still matches the issue's stored resolving way.
     */
    private String mediateWayId;
    private InputView mMediateDescription;
    private TextView mTvJinji;
    private Action mAction;
    /**
     * Null when no "issueCheck" argument is passed, which is normal in Add mode. The Edit and View
     * paths dereference it without checks in onCreate and initView, so those modes need the
     * argument.
     */
    private IssueCheck mIssue;
    /**
     * Processing history passed in as "issueDealLogs". It is handed to IssueFlowFragment and
     * paired with per-log attachments in addDealLogsToIssueFlowFragment.
     */
    private List<IssueLogNew> mIssueDealLogs;
    /**
     * Rebuilt from scratch on every makeDataSrc call; it holds only the latest map given to
     * mFactory.
     */
    private SparseArray<Object> mDataSrc;
    private SelectOrgDialog selectOrgDialog;
    /**
     * These three lists are replaced by checkedNumber whenever the matching multi-option group
     * changes. Each keeps the latest selection for its group key.
     */
    private ArrayList<PropertyDictSimple> mSelectedLive;
    private ArrayList<PropertyDictSimple> mSelectedSalf;
    private ArrayList<PropertyDictSimple> mSelectedDisupte;
    /**
     * Big-type list parsed from the server. It is replaced on every tap of the type button, and
     * the dialog methods copy the reference into mIssueTypeDomains.
     */
    private List<NewIssueTypeDomain> newIssueTypeDomain;

    private InputView mSelectMap;
    private InputView mIssueScale;
    private MainPartiesAdapter mpAdapter;
    private SharedPreferences mPreferences;
    private EditText mMobile1;
    private EditText mMobile2;
    private TextView titleTextView;
    private GridView mainparties;
    private DatePickerWidget mDatePickerWidget;
    private DatePickerWidget mDatePickerWidget1;
    /**
     * Reacts to option picks made through mFactory. It fires for every optional view the
     * controller manages, so each branch first filters on optionName.
     */
    private BehaviorOptional.OnOptionClickListener mOnOptionClick = new BehaviorOptional.OnOptionClickListener() {
        @Override
        public void onOptionClick(String optionName, int index, String itemId, String description) {
            // All three conditions must hold: the option group, the description text and position
            // 2. When they do, both the important and urgency switches are forced on. Unchecking
            // them again is left to the user.
            if ("issue_scale".equals(optionName) && "重大群体性事件".equals(description) && index == 2) {
                SettingCheckView scv0 = (SettingCheckView) mContentView.findViewById(R.id.issue_important);
                SettingCheckView scv1 = (SettingCheckView) mContentView.findViewById(R.id.issue_urgency);
                scv0.setChecked(true);
                scv1.setChecked(true);
            }
            // Stores the dictionary id rather than the display text, because the display text
            // alone cannot be sent as issue.resolvingWay.id.
            if ("mediation_way".equals(optionName)) {
                mediateWayId = itemId;
            }
        }
    };
    /**
     * mIssueTypes holds the small types returned by the last small-type request. mIssueTypeDomains
     * holds the big types that the open dialog lists, and name lookups search it.
     */
    private List<IssueType> mIssueTypes;
    private List<NewIssueTypeDomain> mIssueTypeDomains;
    private String bigTypeId;
    private Button mDispute;
    private List<String> mIssueSmallTypeName;
    private String smalltypeName;
    private String bigtypeName;
    /**
     * Built in onCreate from the issue's stored types. In Edit mode issueSubmit resends it when
     * typeContent still shows defaultIssueType.
     */
    private String defaultSelectedTypeId;
    private Button mLivelihood;
    /**
     * The type text shown for an existing issue: "big-small1,small2", or only the big name when
     * linkageType is "mdjf". issueSubmit compares typeContent with it to detect a type change.
     */
    private String defaultIssueType;
    private GridActivity mBaseContext;
    /**
     * Certificate-type id from the last option click in the add-person dialog. It is a fragment
     * field, so a later dialog keeps the previous value until a new option is picked.
     */
    private String personId = "";
    /**
     * Attachment files picked for upload, in the same order as oldFileNames. issueSubmit's
     * response thread walks this list to restore the original names.
     */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * Original names indexed parallel to mFiles. Slots for empty files stay null because
     * addAllFiles skips those files.
     */
    private String[] oldFileNames;
    /**
     * A non-blank title means the form was opened from a saved draft. It becomes the action-bar
     * title, and the draft is deleted from the database after a successful submit.
     */
    private String draftTitle = null;
    /**
     * Filled only in Edit mode from the issue's stored occurOrg. issueSubmit resends these when
     * the currently selected org's level is above 20.
     */
    private String occurOrgId = null;
    private String occurName = null;
    private static final int GET_ADDRESS = 1;
    /**
     * Request code for MainPeopleAddActivity.
     */
    private static final int ADD_PERSON = 2;
    private Button mSafe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAction = (Action) bundle.getSerializable("action");

            // Missing keys fall back to false and "", so a plain add needs only the "action"
            // argument.
            isLinkage = bundle.getBoolean("isLinkage", false);
            //显示联动网格对应联动事件类型名
            linkageType = bundle.getString("linkageType", "");

            mIssue = (IssueCheck) bundle.getSerializable("issueCheck");
            // Per-log attachments are read only in View mode; they feed
            // addDealLogsToIssueFlowFragment. Other modes keep the empty map.
            if (mAction == Action.View && mIssue != null) {
                issueLogAttachList = mIssue.getIssueLogAttachFiles();
            }
            draftTitle = bundle.getString("draftTitle");
            // With a bundle present, a missing key gives false here and overrides the field's
            // default of true, so the handle button stays hidden unless the caller asks for it.
            isShowHandleBtn = bundle.getBoolean("isShowHandleBtn");
            mIssueDealLogs = (List<IssueLogNew>) bundle.getSerializable("issueDealLogs");
            if (mAction == Action.Edit || mAction == Action.View) {
                List<IssueType> mIssuetypes = mIssue.getIssueNew().getIssueTypes();
                // Both buffers are cleared before rebuilding, so the strings reflect only this
                // issue's types.
                if (smallTypeNameBuffer.length() != 0) {
                    smallTypeNameBuffer.setLength(0);
                }
                if (smallTypeIdBuffer.length() != 0) {
                    smallTypeIdBuffer.setLength(0);
                }
                // The big type is always taken from the first type's domain. Example: types A (id
                // 11) and B (id 12) in domain D give smallTypeNameBuffer "A,B," and
                // smallTypeIdBuffer "11,12,"; after the trailing comma is cut, smalltypeName is
                // "A,B".
                for (int i = 0; i < mIssuetypes.size(); i++) {
                    bigtypeName = mIssuetypes.get(0).getIssueTypeDomain().getDomainName();
                    bigTypeId = mIssuetypes.get(0).getIssueTypeDomain().getId();
                    smallTypeNameBuffer.append(mIssuetypes.get(i).getIssueTypeName() + ",");
                    smallTypeIdBuffer.append(mIssuetypes.get(i).getId() + ",");
                }
                if (smallTypeNameBuffer.length() > 0) {
                    smalltypeName = smallTypeNameBuffer.substring(0, smallTypeNameBuffer.length() - 1);
                }
                if (smallTypeIdBuffer.length() > 0 && bigTypeId != null) {
                    defaultSelectedTypeId = bigTypeId + "," + smallTypeIdBuffer.substring(0, smallTypeIdBuffer.length() - 1);
                }
                // Continuing the example, the shown text is "D" for mdjf linkage and "D-A,B"
                // otherwise.
                if (linkageType.equals("mdjf")) {
                    defaultIssueType = bigtypeName;
                } else {
                    defaultIssueType = bigtypeName + "-" + smalltypeName;
                }
                // Linkage submissions send only small-type ids, so the example becomes "11,12"
                // with no big-type id in front.
                if (isLinkage && smallTypeIdBuffer.length() > 0 && bigTypeId != null) {
                    defaultSelectedTypeId = smallTypeIdBuffer.substring(0, smallTypeIdBuffer.length() - 1);
                }
            }

        }
    }

    private String mCurrentLat;
    private String mCurrentLng;

    /**
     * Asks LocationManager for one fix. A result is written both to fields and to the
     * "location_info" preferences, so the next form can start from the cached value in
     * initLocation.
     */
    private void startLoacation() {
        LocationManager.newInstance().startLocation(getContext(), false, new LocationResultCallback() {

            @Override
            public void onLocationResult(double latitude, double longitude, String address) {
                Log.e(TAG, "onLocationResult latitude=" + latitude + ", longitude=" + longitude);
                // A fix is kept only when both values are positive. A zero or negative coordinate
                // is dropped, and the previous cached value stays in place.
                if (latitude > 0 && longitude > 0) {
                    mCurrentLat = String.valueOf(latitude);
                    mCurrentLng = String.valueOf(longitude);
                    Editor editor = mPreferences.edit();
                    editor.putString("longitude", mCurrentLng);
                    editor.putString("latitude", mCurrentLat);

                    // commit() writes synchronously on the callback thread, so the stored pair is
                    // updated before the callback returns.
                    editor.commit();
                }
            }

            @Override
            public void onLocationFailed(int errorCode, String errorInfo) {
                Log.e(TAG, "basewebview onLocationFailed errorCode = " + errorCode
                        + ", errorInfo=" + errorInfo);
                // The tip appears only when the error text contains both the status phrase and
                // "GPS". Other failures are logged only.
                if (errorInfo != null && errorInfo.contains("状态差") && errorInfo.contains("GPS")) {
                    Utils.showTip("GPS 定位失败，由于设备当前 GPS 状态差,建议持设备到相对开阔的露天场所再次尝试", true);
                }
            }
        });
    }

    private Location mLocation;
    private double mLatitude;
    private double mLongitude;

    /**
     * Null locations are ignored, which keeps the last good coordinates. transLocalAddress reads
     * mLatitude and mLongitude.
     */
    private void updateToNewLocation(Location location) {
        if (location != null) {
            this.mLocation = location;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseContext = (GridActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the fragment container
        // when the view is attached.
        mContentView = inflater.inflate(R.layout.fragment_issue_edit, null, false);
        ((GridActivity) getActivity()).mTitle = getActivity().getString(R.string.issue_add);
        initActionBar();
        initView();
        initLocation();
        return mContentView;
    }

    /**
     * Loads cached coordinates first, so issueSubmit has values even before a new fix. Then it
     * starts locating for linkage forms that are not read-only.
     */
    private void initLocation() {
        if (mPreferences == null) {
            mPreferences = getActivity().getSharedPreferences("location_info", Context.MODE_PRIVATE);
        }
        // Empty strings mean no fix was ever saved. issueSubmit sends them unchanged as
        // issue.centerX and issue.centerY.
        mCurrentLat = mPreferences.getString("latitude", "");
        mCurrentLng = mPreferences.getString("longitude", "");
        // When GPS is off this only calls toggleGPS; locating starts in this call only when GPS is
        // already on.
        if (isLinkage && mAction != Action.View) {
            if (!Utils.getGPSState()) {
                Utils.toggleGPS(getActivity());
            } else {
                startLoacation();
            }
        }
        if (BuildConfig.FLAVOR.equals("xingtai_mobile") && mAction != Action.View) {
            if (!Utils.getGPSState()) {
                Utils.toggleGPS(getActivity());
            } else {
                startMapLoacation();
            }
        }
    }

    /**
     * Installs a custom action-bar layout and reuses its buttons for this form: moodlog_addId
     * submits or handles, moodlog_processId opens the flow, moodlog_searchId goes back. All of
     * them go through ViewMenuClickListener.
     */
    private void initActionBar() {
        View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
        titleTextView = (TextView) actionBarView.findViewById(R.id.moodlog_title);
        titleTextView.setVisibility(View.VISIBLE);

        ImageButton addBtn = (ImageButton) actionBarView.findViewById(R.id.moodlog_addId);
        addBtn.setOnClickListener(new ViewMenuClickListener());

        ImageButton cancelBtn = (ImageButton) actionBarView.findViewById(R.id.moodlog_processId);
        cancelBtn.setOnClickListener(new ViewMenuClickListener());

        // This button gets the cancel image and acts as back in ViewMenuClickListener, whatever
        // its id suggests.
        ImageButton sumbmitBtn = (ImageButton) actionBarView.findViewById(R.id.moodlog_searchId);
        sumbmitBtn.setOnClickListener(new ViewMenuClickListener());
        sumbmitBtn.setImageResource(R.drawable.cancel);

        Spinner spinner = (Spinner) actionBarView.findViewById(R.id.moodlog_spinner);
        spinner.setVisibility(View.GONE);

        ImageView iconView = (ImageView) actionBarView.findViewById(R.id.moodlog_icon);
        iconView.setImageResource(R.drawable.org_normal);
        iconView.setVisibility(View.GONE);
        iconView.setOnClickListener(new ViewMenuClickListener());

        // In View mode the flow button appears, and the main button becomes the handle action,
        // shown only when isShowHandleBtn allows it. Add and Edit show the submit image.
        if (mAction == Action.View) {
            cancelBtn.setVisibility(View.VISIBLE);
            addBtn.setImageResource(R.drawable.issue_handle);
            if (!isShowHandleBtn) {
                addBtn.setVisibility(View.GONE);
            } else {
                addBtn.setVisibility(View.VISIBLE);
            }
        } else {
            cancelBtn.setVisibility(View.GONE);
            addBtn.setImageResource(R.drawable.sumbit);
        }
    }

    /**
     * Binds every view and chooses visibility by mode and linkage. It creates the date pickers and
     * builds mFactory, whose applyConfig pulls data through makeDataSrc. Last, it wires the
     * mediation switch and the content-field keyboard.
     */
    public void initView() {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_enter);
        View view = mContentView.findViewById(R.id.issue_type_layout);
        view.setAnimation(animation);
        mSeletedType = (Button) mContentView.findViewById(R.id.issue_type_select);
        typeContent = (TextView) mContentView.findViewById(R.id.tv_type_content);
        // A non-blank draftTitle wins over the default add title. View and Edit also show
        // defaultIssueType, which onCreate derived.
        if (mAction == Action.Add) {
            if (draftTitle != null && !"".equals(draftTitle.trim())) {
                titleTextView.setText(draftTitle);
            } else {
                titleTextView.setText(R.string.issue_add);
            }
            mSeletedType.setText(getString(R.string.select_issue_type));
        } else if (mAction == Action.View) {
            titleTextView.setText(R.string.issue_check);
            mSeletedType.setText(getString(R.string.view_issue_type));
            typeContent.setText(defaultIssueType);
        } else if (mAction == Action.Edit) {
            titleTextView.setText(R.string.issue_edit);
            mSeletedType.setText(getString(R.string.select_issue_type));
            typeContent.setText(defaultIssueType);
        }

        mTimeView = (InputView) mContentView.findViewById(R.id.issue_time);
        mContentInputView = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.issue_content);
        mAttachmentView = (AttachmentView) mContentView.findViewById(R.id.issue_attachment_view);
        mAttachmentView.setFragment(this);
        mAttachmentView.setPostDeleteRequestListener(this);
        if (BuildConfig.FLAVOR.equals("xianghe_mobile") && !"mdjf".equals(linkageType)) {
            mAttachmentView.hideVideoAddBtn();
        }
        mMainPeoplerecyclerView = (RecyclerView) mContentView.findViewById(R.id.main_people_recycleview);
        mContentInputView.setRecorderPostDeleteRequestListener(this);
        addPerson = (ImageButton) mContentView.findViewById(R.id.add_people);
        issuePerson = (InputView) mContentView.findViewById(R.id.issue_people);
        layout_addperson = (LinearLayout) mContentView.findViewById(R.id.layout_addperson);
        issueName = (InputView) mContentView.findViewById(R.id.issue_name);

        issuePosition = (InputView) mContentView.findViewById(R.id.issue_position);
        peopleCount = (InputView) mContentView.findViewById(R.id.issue_people_count);
        // Caps the people-count field at 6 characters; longer input is cut off by the filter.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        peopleCount.getEditText().setFilters(filters);
        occurOrg = (InputView) mContentView.findViewById(R.id.issue_org);
        serialNumber = (InputView) mContentView.findViewById(R.id.issue_serialNum);
        TextView tvType = (TextView) mContentView.findViewById(R.id.tv_type);
        tvType.setCompoundDrawablesWithIntrinsicBounds(
                Utils.getRequiredIcon(getResources().getDimensionPixelSize(R.dimen.requiredicon_height)), null, null, null);

        scv = (SettingCheckView) mContentView.findViewById(R.id.is_mediate);
        mMediateTime = (InputView) mContentView.findViewById(R.id.mediate_time);
        layout_mediate = (LinearLayout) mContentView.findViewById(R.id.layout_mediate);

        // The mediation block starts hidden for new issues; existing issues show it only if they
        // were stored with mediation on.
        if (mAction == Action.Add) {
            layout_mediate.setVisibility(View.GONE);
        } else {
            if (mIssue.getIssueNew().getMediate()) {
                layout_mediate.setVisibility(View.VISIBLE);
            } else {
                layout_mediate.setVisibility(View.GONE);
            }
        }

        mainparties = (GridView) mContentView.findViewById(R.id.mainparties);
        // Tapping a party in the grid opens showAddPersonDialog with that party, which gives the
        // read-only details view.
        mainparties.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                MainParties mp = mpAdapter.getMpList().get(position);
                showAddPersonDialog(mp);
            }
        });

        mMediateDepart = (InputView) mContentView.findViewById(R.id.mediate_department);
        mMediatePerson = (InputView) mContentView.findViewById(R.id.mediate_person);
        mMediateWay = (InputView) mContentView.findViewById(R.id.mediation_way);
        mMediateSuccess = (InputView) mContentView.findViewById(R.id.mediation_success);
        mMediatePhone = (InputView) mContentView.findViewById(R.id.mediator_phone);
        mMediateDescription = (InputView) mContentView.findViewById(R.id.mediate_description);
        mMobile1 = (EditText) mContentView.findViewById(R.id.mobile1);
        mMobile2 = (EditText) mContentView.findViewById(R.id.mobile2);
        layout_mediation_organization = (LinearLayout) mContentView.findViewById(R.id.mediation_organization_layout);
        mMobile1.setInputType(InputType.TYPE_CLASS_PHONE);
        mMobile2.setInputType(InputType.TYPE_CLASS_PHONE);

        mIssueScale = (InputView) mContentView.findViewById(R.id.issue_scale);

        mContentView.findViewById(R.id.ll_main_people).setOnClickListener(this);
        mContentView.findViewById(R.id.issue_main_people).setOnClickListener(this);

        // Linkage forms hide serial number, people count, scale, main characters and the
        // group-event block, so none of these are filled on screen.
        if (isLinkage) {
            serialNumber.setVisibility(View.GONE);
            peopleCount.setVisibility(View.GONE);
            mIssueScale.setVisibility(View.GONE);
            issuePerson.setVisibility(View.GONE);
            View groupEvent = mContentView.findViewById(R.id.group_event);
            groupEvent.setVisibility(View.GONE);
        }

        // One branch shows the searchable main-people row and hides the manual add-person layout
        // and the free-text people field; the other branch shows only the free-text field.
        if (BuildConfig.FLAVOR.equals("hebei_mobile") || BuildConfig.FLAVOR.equals("xingtai_mobile")) {
            mContentView.findViewById(R.id.ll_main_people).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.layout_addperson).setVisibility(View.GONE);
            issuePerson.setVisibility(View.GONE);

        } else {
            mContentView.findViewById(R.id.ll_main_people).setVisibility(View.GONE);
            issuePerson.setVisibility(View.VISIBLE);
        }

        mMediatePhone.setOnClickListener(this);
        mMediateWay.setOnClickListener(this);
        mMediateSuccess.setOnClickListener(this);
        mSeletedType.setOnClickListener(this);
        mMediateTime.setOnClickListener(this);
        occurOrg.setOnClickListener(this);
        addPerson.setOnClickListener(this);
        mTimeView.setOnClickListener(this);

        // The special-character warning fires on both focus gain and focus loss. It only warns;
        // issueSubmit is what blocks submission.
        issueName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (Utils.isSpecialCharacter(issueName.getContent())) {
                    Utils.showTip(getString(R.string.tip_issue_name_special_character), false);
                }
            }
        });

        // Picker for the mediation deadline: a picked date is written into the calling EditText,
        // and cancelling clears it.
        mDatePickerWidget = new DatePickerWidget(getActivity()) {

            @Override
            public void onDatePicked(String date, View view) {
                super.onDatePicked(date, view);
                ((EditText) view).setText(date);
            }

            @Override
            public void onCanceled(View view) {
                super.onCanceled(view);
                ((EditText) view).setText("");
            }
        };

        // For linkage forms the picker runs in two steps. The first callback stores the date in
        // occurData and opens the time picker; the second writes occurData, a space and the time,
        // then resets isDateSelected. Other forms take the date alone.
        mDatePickerWidget1 = new DatePickerWidget(getActivity()) {

            @Override
            public void onDatePicked(String date, View view) {
                super.onDatePicked(date, view);
                Boolean isLinkage = IssueEditFragment.this.isLinkage;
                if (isLinkage == true) {
                    if (isDateSelected == false) {
                        occurData = date;
                        mDatePickerWidget1.showTimePicker();
                        isDateSelected = true;
                    } else {
                        ((EditText) view).setText(occurData + " " + date);
                        isDateSelected = false;
                    }
                } else {
                    ((EditText) view).setText(date);
                }
            }

            @Override
            protected void execSetTextMethod(View view, String time) {
            }

            // A cancelled time step resets the flag, so the next pick starts again with the date.
            @Override
            public void onTimerCanceled() {
                isDateSelected = false;
            }

            @Override
            public void onCanceled(View view) {
                super.onCanceled(view);
                ((EditText) view).setText("");
            }
        };


        // Every applyConfig call pulls fresh field values through makeDataSrc, so that method also
        // runs its view side effects at that point.
        mFactory = new ViewBehavioralController() {
            @Override
            protected SparseArray<Object> getConvenientDataSource() {
                return makeDataSrc();
            }
        };
        // Registers this fragment through a static setter, so checkedNumber receives counts from
        // BehaviorMultiOptional.
        BehaviorMultiOptional.setCheckedNumber(this);
        mFactory.setOnViewFoundListener(this);
        mFactory.setOnOptionClickListener(mOnOptionClick);

        // Chooses the controller config by form kind. "Issue" is used only for an existing issue
        // stored with mediation; new and unmediated issues use "IssueAdd", and linkage always uses
        // "Linkage".
        if (isLinkage) {
            mFactory.applyConfig(mContentView, "Linkage");
        } else {
            if (mAction == Action.Add) {
                mFactory.applyConfig(mContentView, "IssueAdd");
            } else {
                if (mIssue.getIssueNew().getMediate()) {
                    mFactory.applyConfig(mContentView, "Issue");
                } else {
                    mFactory.applyConfig(mContentView, "IssueAdd");
                }
            }
        }

        // View mode locks the org, mediation and phone fields here. onFound locks the
        // controller-managed views as the controller finds them.
        if (mAction == Action.View) {
            occurOrg.setEnabled(false);
            scv.setEnabled(false);
            mMediateDepart.setEnabled(false);
            mMediateTime.setEnabled(false);
            mMediatePerson.setEnabled(false);
            mMediateDepart.setEnabled(false);
            mMediateSuccess.setEnabled(false);
            mMediatePhone.setEnabled(false);
            mMobile1.setEnabled(false);
            mMobile2.setEnabled(false);
        }
        // Toggling mediation swaps the free-text people field for the party list. Unchecking
        // clears no mediation text but tells mFactory to stop requiring four mediation fields.
        scv.setOnCheckEvent(new SettingCheckView.OnCheckListener() {
            @Override
            public void onChecked(View v, Boolean isChecked) {
                if (isChecked) {
                    layout_addperson.setVisibility(View.VISIBLE);
                    issuePerson.setVisibility(View.GONE);
                    issuePerson.getEditText().getText().clear();
                    mMediateTime.setVisibility(View.VISIBLE);
                    layout_mediation_organization.setVisibility(View.VISIBLE);
                } else {
                    layout_addperson.setVisibility(View.GONE);
                    issuePerson.setVisibility(View.VISIBLE);
                    mMediateTime.setVisibility(View.GONE);
                    layout_mediation_organization.setVisibility(View.GONE);
                    // Without these calls, validateRequestParams in issueSubmit would still reject
                    // the form for hidden, empty mediation fields.
                    mFactory.ignoreRequired(R.id.mediate_department);
                    mFactory.ignoreRequired(R.id.mediation_way);
                    mFactory.ignoreRequired(R.id.mediate_description);
                    mFactory.ignoreRequired(R.id.mediate_person);
                }
            }
        });
        // Geocoding runs only for a new issue with a stored Location. Other cases show the issue's
        // saved location, or leave the field empty when there is no issue.
        if (mAction == Action.Add && mLocation != null) {
            issuePosition.setText(transLocalAddress());
        } else {
            if (mIssue != null && mIssue.getIssueNew() != null)
                issuePosition.setText(mIssue.getIssueNew().getOccurLocation());
        }
        if ((mAction == Action.Edit || mAction == Action.View)
                && mIssue != null && mIssue.getIssueNew() != null) {
            mContentInputView.setText(mIssue.getIssueNew().getIssueContent());
        }

        if (BuildConfig.FLAVOR.equals("shijiazhuang_mobile")) {
            LinearLayout llJinji = (LinearLayout) mContentView.findViewById(R.id.ll_jinji);
            mTvJinji = (TextView) mContentView.findViewById(R.id.tv_jinji);
            llJinji.setVisibility(View.VISIBLE);
            RadioGroup rg = (RadioGroup) mContentView.findViewById(R.id.radioGroup1);
            if (mAction == Action.Add || mAction == Action.Edit) {
                rg.setVisibility(View.VISIBLE);
                mTvJinji.setVisibility(View.GONE);
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb1:
                                mSelectRadio = 0;
                                break;
                            case R.id.rb2:
                                mSelectRadio = 1;
                                break;
                            case R.id.rb3:
                                mSelectRadio = 2;
                                break;
                        }
                    }
                });
                if (mIssue != null) {
                    switch (mIssue.getIssueNew().getUrgency()) {
                        case 0:
                            RadioButton rb1 = (RadioButton) mContentView.findViewById(R.id.rb1);
                            rb1.setChecked(true);
                            break;
                        case 1:
                            RadioButton rb2 = (RadioButton) mContentView.findViewById(R.id.rb2);
                            rb2.setChecked(true);
                            break;
                        case 2:
                            RadioButton rb3 = (RadioButton) mContentView.findViewById(R.id.rb3);
                            rb3.setChecked(true);
                            break;
                        default:
                            RadioButton rbDefault = (RadioButton) mContentView.findViewById(R.id.rb1);
                            rbDefault.setChecked(true);
                            break;
                    }
                } else {
                    RadioButton rb1 = (RadioButton) mContentView.findViewById(R.id.rb1);
                    rb1.setChecked(true);
                }
            } else {
                rg.setVisibility(View.GONE);
                mTvJinji.setVisibility(View.VISIBLE);
                if (mIssue != null) {
                    switch (mIssue.getIssueNew().getUrgency()) {
                        case 0:
                            mTvJinji.setText("平级");
                            break;
                        case 1:
                            mTvJinji.setText("紧急");
                            break;
                        case 2:
                            mTvJinji.setText("特急");
                            break;

                        default:
                            break;
                    }
                }

            }
        }

        // Tapping anywhere on the content widget moves focus to its inner EditText and brings up
        // the keyboard.
        EditText etInputContent = (EditText) mContentInputView.findViewById(R.id.inputrecorder_edittext);
        mContentInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(getActivity(), etInputContent);
            }
        });
    }

    /**
     * Focuses the field and puts the cursor at the end after 300 ms. A Timer toggles the soft
     * keyboard after 200 ms, so the toggle is requested before focus is set.
     */
    public static void showSoftInputFromWindow(final Activity activity, final EditText editText) {
        editText.postDelayed(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            int length = editText.getText().toString().length();
            editText.setSelection(length);//光标移动到文本的末尾
        }, 300);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                Log.i("csc", "运行了多少次");
            }
        };

        timer.schedule(task, 200);
    }

    /**
     * Returns the first address line for mLatitude and mLongitude, or "" when geocoding throws,
     * finds nothing, or gives an empty line.
     */
    private String transLocalAddress() {
        String cityAddress = "";
        /*
         * Geocoder类为Android提供的地址编码类，可以获得一个经度、维度对应的地址信息。
         * */
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> result = null;
        try {
            /*
             * 根据维度、经度值返回地址信息，最后一个参数指定返回结果最大值
             * */
            result = geocoder.getFromLocation(mLatitude, mLongitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only one result is requested, so index 0 is the only candidate.
        if (result != null && result.size() > 0) {
            Address address = result.get(0);
            cityAddress = address.getAddressLine(0);

            if (!TextUtils.isEmpty(cityAddress)) {
                return cityAddress;
            }
        }
        return "";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (mAction == Action.View) {
            inflater.inflate(R.menu.menu_issue_handle, menu);
            // For issues at dealCode 61 the item at index 1 is retitled to the receive string, and
            // that same item is shown only when isShowHandleBtn is true.
            if (mIssue != null && mIssue.getDealCode() == 61) {
                menu.getItem(1).setTitle(getString(R.string.receive));
            }
            menu.getItem(1).setVisible(isShowHandleBtn);
        } else if (mAction == Action.Add) {
            inflater.inflate(R.menu.menu_issue_add, menu);
            menu.add(Menu.NONE, R.id.issue_menu_draft, Menu.NONE, "存草稿");
        } else if (mAction == Action.Edit) {
            inflater.inflate(R.menu.menu_issue_edit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.issue_menu_handle:
                if (mIssue.getDealCode() == 61) {
                    issueAccept();
                } else {
                    issueHandle();
                }
                break;
            case R.id.issue_menu_edit:
                issueSubmit(R.string.action_issue_edit);
                break;
            case R.id.issue_menu_cancel:
            case R.id.issue_menu_return:
                // Forms started from the issue-add activities leave through onBackPressed.
                // Otherwise the fragment pops itself off the back stack.
                if (getArguments() != null && (getArguments().getBoolean("fromLinkPageIssueAddActivity")
                        || getArguments().getBoolean("fromIssueAddActivity"))) {
                    getActivity().onBackPressed();
                    return true;
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.issue_menu_draft:
                addToDataBase();
                break;
            case R.id.issue_menu_sumbie:
                // Linkage adds post to their own action. The menu's edit item below always uses
                // action_issue_edit.
                issueSubmit(isLinkage ? R.string.action_linkage_add : R.string.action_issue_add);
                break;
            // This path passes only the logs; the action-bar flow button also pairs them with
            // attachments through addDealLogsToIssueFlowFragment.
            case R.id.issue_menu_flow:
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                IssueFlowFragment issueFlow = new IssueFlowFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("issueLogs", (Serializable) mIssueDealLogs);
                issueFlow.setArguments(bundle);
                ft.replace(R.id.content_frame, issueFlow);
                ft.addToBackStack(null);
                ft.commit();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of acceptance: requests the pending operation for this issue. showAcceptDialog
     * then lets the user confirm the accepter's name and phone.
     */
    private void issueAccept() {
        Map<String, String> params = new HashMap<String, String>();
        //步骤code 61表示受理
        params.put("dealCode", "61");
        params.put("keyId", mIssue.getKeyId() + "");
        if (isLinkage) {
            params.put("issueFlag", "1");
        }

        HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance()
                .getHttpClient(), getString(R.string.action_issue_accept), HttpUtils
                .constructParameter(params), null, false, true,
                new HttpCallback() {

                    @Override
                    public void onReceive(String result, int... actionId) {
                        // The response shape differs by form kind. A linkage response wraps the
                        // operation under "operation", while a plain response is the operation
                        // itself.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        if (isLinkage) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                IssueLogNew operatn = gson.fromJson(jo.getJSONObject("operation").toString(), IssueLogNew.class);
                                showAcceptDialog(operatn);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                IssueLogNew operatn = gson.fromJson(result.toString(), IssueLogNew.class);
                                showAcceptDialog(operatn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(String errorMsg, int... actionId) {
                        Utils.showTip(errorMsg, false);
                    }
                }, 0);

        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
    }

    /**
     * Prefills the accepter dialog from the fetched operation. OK posts the acceptance with
     * dealCode 61 to action_issue_handle; Cancel only closes the dialog.
     */
    public void showAcceptDialog(final IssueLogNew operatn) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_accept, null);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final InputView accepter = (InputView) view.findViewById(R.id.edit_accepter);
        final InputView phone = (InputView) view.findViewById(R.id.edit_phone);
        phone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        final BaseDialog.Builder builder = new BaseDialog.Builder(getActivity()).addCloseIcon()
                .setDialogContentView(view).setTitle(getActivity().getResources().getString(R.string.receive));
        accepter.getEditText().setText(operatn.getDealUserName());
        phone.getEditText().setText(operatn.getMobile());

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields must be non-empty. Whitespace is not trimmed, so a lone space
                // passes.
                if ("".equals(accepter.getEditText().getText().toString())) {
                    Utils.showTip(getActivity().getResources().getString(R.string.tip_input_receiver), false);
                    return;
                }
                if ("".equals(phone.getEditText().getText().toString())) {
                    Utils.showTip(getActivity().getResources().getString(R.string.tip_input_mobile), false);
                    return;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("keyId", mIssue.getKeyId() + "");
                param.put("dealCode", "61");

                // The org and issue ids come from the fetched operation rather than mIssue, so
                // this dialog needs the operation returned by issueAccept.
                param.put("operation.dealOrg.id", operatn.getDealOrg().getId() + "");
                param.put("operation.issue.id", operatn.getIssue().getId() + "");
                param.put("operation.dealUserName", accepter.getEditText().getText().toString());
                param.put("operation.mobile", phone.getEditText().getText().toString());
                if (isLinkage) {
                    param.put("issueFlag", "1");
                }
                HttpSender sender = new HttpSender(getActivity(), HttpFactory.getInstance()
                        .getHttpClient(), getString(R.string.action_issue_handle), HttpUtils
                        .constructParameter(param), null, false, true,
                        new HttpCallback() {
                            @Override
                            public void onReceive(String result, int... actionId) {
                                // Only the exact text "true" counts as success; any other reply
                                // leaves the dialog open with no message.
                                if ("true".equals(result)) {
                                    Utils.showTip(getActivity().getResources().getString(R.string.tip_receive_success), false);
                                    Builder.removeDialog(true);
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }

                            @Override
                            public void onFail(String errorMsg, int... actionId) {
                                Utils.showTip(errorMsg, false);
                            }
                        }, 0);

                HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(sender);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Fetches handle data for the current step, then replaces this screen with the handle fragment
     * and adds it to the back stack. onResume pops this form after handling finishes.
     */
    private void issueHandle() {
        Map<String, String> param = new HashMap<String, String>();
        // The step id sent here is the issue's keyId.
        param.put("issueStepId", "" + mIssue.getKeyId());

        if (isLinkage) {
            param.put("issueFlag", "1");
        }

        HttpSender sender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_issue_getHandleData), HttpUtils.constructParameter(param),
                null, false, true, new HttpCallback() {

            @Override
            public void onReceive(String result, int... actionId) {
                Bundle bundle = new Bundle();
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                Fragment fragment;
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                try {
                    if (BuildConfig.FLAVOR.equals("xianghe_mobile") && !"mdjf".equals(linkageType)) {
                        IssueHandleData data = gson.fromJson(result, IssueHandleData.class);
                        fragment = new AnotherIssueHandleFragment();
                        bundle.putSerializable("issueHandleData", data);
                    } else {
                        GetIssueHandleData data = gson.fromJson(result, GetIssueHandleData.class);
                        fragment = new IssueHandleFragment();
                        bundle.putSerializable("issueHandleData", data);
                    }
                    // isLinkage goes into the bundle only when true. linkageType is always passed,
                    // and it may be "".
                    if (isLinkage) {
                        bundle.putSerializable("isLinkage", isLinkage);
                    }
                    bundle.putString("linkageType", linkageType);
                    fragment.setArguments(bundle);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showTip(result, false);
                }

            }

            @Override
            public void onFail(String errorMsg, int... actionId) {
                Utils.showTip(errorMsg, false);
            }
        }, 0);
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(sender);
    }

    /**
     * Fills files for upload and mFiles for the later rename back. Edit mode uses only the
     * attachments marked for update, Add mode uses all of them; other modes add nothing.
     */
    private void addAllFiles(List<File> files) {
        mFiles.clear();

        // Recordings go straight into files; they are not renamed and have no slot in
        // oldFileNames, unless they are already among the attachments.
        if (mAction == Action.Edit) {
            mFiles.addAll(mAttachmentView.getAttachmentsListForUpdate());
            List<MP3Recorder> records = mContentInputView.getRecordersForUpdate();
            for (MP3Recorder recorder : records) {
                files.add(recorder.getmRecordFile());
            }
        } else if (mAction == Action.Add) {
            mFiles.addAll(mAttachmentView.getAttachmentsList());
            List<MP3Recorder> records = mContentInputView.getRecorders();
            for (MP3Recorder recorder : records) {
                // A reopened draft's voice notes are in the attachment strip too; each goes once.
                if (!mFiles.contains(recorder.getmRecordFile())) {
                    files.add(recorder.getmRecordFile());
                }
            }
        }

        // The array is sized to mFiles, so oldFileNames[i] always belongs to mFiles.get(i).
        oldFileNames = new String[mFiles.size()];
        File mFile = null;
        for (int i = 0; i < mFiles.size(); i++) {
            mFile = mFiles.get(i);
            // Zero-length files are neither renamed nor uploaded, and their name slot stays null.
            if (mFile.length() == 0) {
                continue;
            }
            oldFileNames[i] = mFile.getName();

            String newFileName = "";
            try {
                // URLEncoder turns a space into "+" and non-ASCII characters into percent-encoded
                // UTF-8. For example, "a b.jpg" becomes "a+b.jpg".
                newFileName = URLEncoder.encode(mFile.getName(), "utf-8");
                boolean flag = mFile.renameTo(new File(mFile.getParentFile(), newFileName));
                // If renameTo fails, the file is still uploaded under its original name.
                if (flag == true) {
                    mFile = new File(mFile.getParentFile(), newFileName);
                    mFiles.set(i, mFile);
                }
            } catch (UnsupportedEncodingException e) {
                Debug.Log(e);
            }

            files.add(mFile);
        }
    }

    /** Gives the renamed attachments their original names again, each in its own folder. */
    private void restoreFileNames() {
        for (int i = 0; i < mFiles.size(); i++) {
            File originalFile = mFiles.get(i);
            if (originalFile.length() != 0) {
                originalFile.renameTo(new File(originalFile.getParentFile(), oldFileNames[i]));
            }
        }
    }

    /**
     * 转为数据源
     */
    @SuppressLint("SimpleDateFormat")
    public SparseArray<Object> makeDataSrc() {

        // Builds the map mFactory uses to fill the form: plain view ids hold display strings, and
        // negated ids hold stored option values. It also writes mediation, party, attachment and
        // org views directly, so it has view side effects.
        mDataSrc = new SparseArray<Object>();
        // These labels go in even when there is no issue, so the option views get them in Add mode
        // too.
        mDataSrc.put(R.id.issue_scale, "事件性质");
        mDataSrc.put(R.id.mediation_way, "化解方式");
        if (mIssue == null) {
            return mDataSrc;
        }

        mDataSrc.put(R.id.issue_name, mIssue.getIssueNew().getSubject());
        mDataSrc.put(R.id.issue_position, mIssue.getIssueNew().getOccurLocation());
        mDataSrc.put(R.id.issue_time, mIssue.getIssueNew().getOccurDate());
        mDataSrc.put(R.id.issue_people_count, mIssue.getIssueNew().getRelatePeopleCount());
        mDataSrc.put(R.id.issue_people, mIssue.getIssueNew().getMainCharacters());
        mDataSrc.put(-R.id.issue_scale, mIssue.getIssueNew().getIssueKind());
        mDataSrc.put(R.id.issue_important, mIssue.getIssueNew().getImportant());
        mDataSrc.put(R.id.issue_urgency, mIssue.getIssueNew().getIsEmergency());

        // The deadline row appears only when viewing an issue at dealCode 61 whose first log has a
        // deadline, and it is read-only.
        if (mAction == Action.View && mIssue.getDealCode() == 61 && mIssue.getIssueLogs() != null
                && mIssue.getIssueLogs().size() > 0 && mIssue.getIssueLogs().get(0).getDealDeadline() != null) {
            mContentView.findViewById(R.id.layout_end_time).setVisibility(View.VISIBLE);
            InputView mtime = (InputView) mContentView.findViewById(R.id.issue_end_time);
            mtime.setContent(mIssue.getIssueLogs().get(0).getDealDeadline());
            mtime.setEnabled(false);
        }
        // scv is set from the issue before isChecked is read, so the mediation fields load only
        // for issues stored with mediation on.
        scv.setChecked(mIssue.getIssueNew().getMediate());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (scv.isChecked()) {
            layout_mediation_organization.setVisibility(View.VISIBLE);
            mDataSrc.put(-R.id.mediation_way, mIssue.getIssueNew().getResolvingWay());
            mDataSrc.put(R.id.mediate_person, mIssue.getIssueNew().getHandleOwner());
            mDataSrc.put(R.id.mediate_department, mIssue.getIssueNew().getHandleOrg());
            mDataSrc.put(R.id.mediate_description, mIssue.getIssueNew().getHandleSituation());
            // The handle time is written as yyyy-MM-dd.
            mDataSrc.put(R.id.mediate_time, format.format(mIssue.getIssueNew().getHandleTime()));
            mMobile = mIssue.getIssueNew().getHandleOwnerMobile();
            mPhone = mIssue.getIssueNew().getHandleOwnerPhone();
            // The three checks run in order, and later ones overwrite earlier ones. With only a
            // phone, the phone goes into mMobile1. With both, the last block sets the combined
            // label and puts the mobile in mMobile1 and the phone in mMobile2.
            if (mMobile != null) {
                mMediatePhone.setText(getString(R.string.mobile));
                mMobile1.setText(mMobile);
            }
            if (mPhone != null) {
                mMediatePhone.setText(getString(R.string.setting_update_workphone));
                mMobile1.setText(mPhone);
            }
            if (mMobile != null && mPhone != null) {
                mMediatePhone.setText("两者兼有");
                mMobile1.setText(mMobile);
                mMobile2.setText(mPhone);
            }

            // Only a true value writes the success text; otherwise the field keeps whatever it
            // showed.
            if (mIssue.getIssueNew().getHandleSuccessed())
                mMediateSuccess.setText(getString(R.string.is_true));
        }
        if (mIssue.getMainPartieList() != null && mIssue.getMainPartieList().size() > 0) {
            if (BuildConfig.FLAVOR.equals("hebei_mobile") || BuildConfig.FLAVOR.equals("xingtai_mobile")) {
                // The flexbox manager wraps party chips into rows, and it reports no vertical
                // scrolling so the list does not scroll on its own.
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                mMainPeoplerecyclerView.setLayoutManager(flexboxLayoutManager);
                MainPeopleSearchBean mainPeopleSearchBean;
                mMainPersonBean = new ArrayList<>();
                // Each stored party becomes a search bean with ID number, name and contact.
                // issueSubmit later sends this list as the mainParties parameters.
                for (MainParties mainParties : mIssue.getMainPartieList()) {
                    mainPeopleSearchBean = new MainPeopleSearchBean();
                    mainPeopleSearchBean.setIdCardNo(mainParties.getCertifivateNumber());
                    mainPeopleSearchBean.setName(mainParties.getPartyName());
                    mainPeopleSearchBean.setMobileNumber(mainParties.getPartyLinkPattern());
                    mMainPersonBean.add(mainPeopleSearchBean);
                }

                MainPeopleAdapter adapter = new MainPeopleAdapter(getActivity(), mMainPersonBean);
                mMainPeoplerecyclerView.setAdapter(adapter);
                mMainPeoplerecyclerView.setItemAnimator(new DefaultItemAnimator());
            } else {
                // This branch uses the manual party grid. View mode locks adding and deleting.
                layout_addperson.setVisibility(View.VISIBLE);
                issuePerson.setVisibility(View.GONE);
                mpAdapter = new MainPartiesAdapter(getActivity());
                if (mAction == Action.View) {
                    addPerson.setEnabled(false);
                    mpAdapter.setCanDelete(false);
                }
                mpAdapter.setMpList(mIssue.getMainPartieList());
                mainparties.setAdapter(mpAdapter);
            }

        } else {
            // Without stored parties, the free-text main-characters value goes back into the
            // people field.
            issuePerson.getEditText().setText(mIssue.getIssueNew().getMainCharacters());
        }
        mContentInputView.setText(mIssue.getIssueNew().getIssueContent());
        // The same attachment list goes to both views; each one converts it with its own method.
        if (mIssue.getIssueAttachFiles() != null && mIssue.getIssueAttachFiles().size() > 0) {
            mContentInputView.convertFileToRecorder(mIssue.getIssueAttachFiles());
            mAttachmentView.convertFileToAttachments(mIssue.getIssueAttachFiles());
        }

        if (mAction == Action.View) {
            mAttachmentView.disableAttachmentBtns();
            mContentInputView.disableRecordBtn();
        }

        // Keeps the issue's original org, which issueSubmit resends when the current org is above
        // level 20.
        if (mAction == Action.Edit) {
            occurOrgId = "" + mIssue.getIssueNew().getOccurOrg().getId();
            occurName = mIssue.getIssueNew().getOccurOrg().getOrgName();
        }
        if (mIssue.getIssueNew().getOccurOrg() != null) {
            occurOrg.setText(mIssue.getIssueNew().getOccurOrg().getOrgName());
        }
        // The serial number is shown read-only and hidden again for linkage.
        if (mIssue.getIssueNew() != null && mIssue.getIssueNew().getSerialNumber() != null) {
            serialNumber.setContent(mIssue.getIssueNew().getSerialNumber());
            serialNumber.setVisibility(isLinkage ? View.GONE : View.VISIBLE);
            serialNumber.setEnabled(false);
        }
        return mDataSrc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_people:
                showAddPersonDialog(null);
                break;
            case R.id.ll_main_people:
            case R.id.issue_main_people:
                // Sends the mode and the current people list. The result returns under ADD_PERSON
                // and replaces mMainPersonBean.
                Intent intent = new Intent(getActivity(), MainPeopleAddActivity.class);
                intent.putExtra("action", mAction);
                intent.putExtra("mainPerson", mMainPersonBean);
                startActivityForResult(intent, ADD_PERSON);
                break;
            case R.id.mediation_success:
                final String[] options = getActivity().getResources().getStringArray(R.array.success_or_no);
                final BaseDialog.Builder builders = new BaseDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_tip)).setItems(options, new OnDialogItemClickListener() {
                            @Override
                            public boolean onDialogItemClick(AdapterView<?> parent, View view, int position, boolean isChecked) {
                                mMediateSuccess.setText(options[position]);
                                return false;
                            }
                        });
                builders.show();
                break;
            case R.id.issue_org:
                // Linkage forms pick the org in SelectOrgDialog and read the choice from
                // LINKAGE_CURRENTORGLIST on dismiss. Other forms open the side drawer, whose close
                // handler in onResume copies the current org name.
                if (isLinkage) {
                    selectOrgDialog = new SelectOrgDialog(getContext());
                    selectOrgDialog.show();
                    selectOrgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            Organization currentOrg = CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg();
                            occurOrg.setText(currentOrg.getOrgName());
                        }
                    });
                } else {
                    ((GridActivity) getActivity()).switchLeftView();
                }
                break;
            case R.id.mediator_phone:
                final String[] array = getActivity().getResources().getStringArray(
                        R.array.mediator_phone_type);
                final BaseDialog.Builder builder = new BaseDialog.Builder(getActivity())
                        .setTitle(getString(R.string.dialog_tip)).setItems(array, new OnDialogItemClickListener() {
                            @Override
                            public boolean onDialogItemClick(AdapterView<?> parent, View view, int position, boolean isChecked) {
                                // The third phone type, position 2, also needs the second number
                                // field, so that field is revealed.
                                if (position == 2) {
                                    mMobile2.setVisibility(View.VISIBLE);
                                }
                                mMediatePhone.setText(array[position]);
                                return false;
                            }
                        });
                builder.show();
                break;
            case R.id.mediate_time:
                // Mediation deadlines cannot be earlier than today.
                String today1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                mDatePickerWidget.setMinDate(today1);
                mDatePickerWidget.setPickerCaller(v).showDatePicker();
                break;
            case R.id.issue_bigType:
                showIssueBigTypeDialog();
                break;
            case R.id.issue_smallType:
                // A small type can be picked only after a big type is filled, because the request
                // needs the big type's id.
                if ("".equals(mBigType.getContent())) {
                    Utils.showTip(getString(R.string.first_select_bigtype), false);
                    return;
                }
                showSmallTypeDialog();
                break;
            case R.id.issue_type_select:
                // Add and Edit fetch fresh big types on every tap. The reply opens the big-type
                // dialog directly for the Xianghe mdjf case and the combined big and small dialog
                // otherwise.
                if (mAction == Action.Add || mAction == Action.Edit) {
                    Map<String, String> param = new HashMap<String, String>();
                    if (isLinkage) {
                        param.put("issueFlag", "1");
                    }
                    HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                            getActivity().getString(R.string.action_get_issue_bigtype), HttpUtils
                            .constructParameter(param), null, false, true, new HttpCallback() {
                        @Override
                        public void onReceive(String result, int... statusCode) {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                            newIssueTypeDomain = new ArrayList<NewIssueTypeDomain>();
                            newIssueTypeDomain = gson.fromJson(result, new TypeToken<List<NewIssueTypeDomain>>() {
                            }.getType());
                            if (isXiangheMDJF()) {
                                showIssueBigTypeDialog();
                            } else {
                                if (!BuildConfig.FLAVOR.equals("xingtai_mobile")) {
                                    showIssueTypeSlectDialog();
                                } else {
                                    showXTIssueType();
                                }
                            }

                        }

                        @Override
                        public void onFail(String errorMsg, int... statusCode) {
                            Utils.showTip(errorMsg, false);
                        }
                    }, 0);
                    HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
                }

                // View mode opens a read-only dialog with the stored names. No request is made,
                // and the small type is hidden for mdjf.
                if (mAction == Action.View) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.select_type_dialog, null);
                    mBigType = (InputView) view.findViewById(R.id.issue_bigType);
                    mSmallType = (InputView) view.findViewById(R.id.issue_smallType);
                    mBigType.setText(bigtypeName);
                    mSmallType.setText(smalltypeName);
                    mBigType.setEnabled(false);
                    mSmallType.setEnabled(false);
                    if (linkageType.equals("mdjf")) {
                        mSmallType.setVisibility(View.GONE);
                    }
                    new BaseDialog.Builder(getActivity()).setDialogContentView(view)
                            .addCloseIcon().setTitle(getString(R.string.select_tip)).show();
                }
                if (mAction == Action.Edit && isLinkage) {
                    View view = getActivity().getLayoutInflater().inflate(R.layout.select_type_dialog, null);
                    mBigType = (InputView) view.findViewById(R.id.issue_bigType);
                    mBigType.setEnabled(false);
                    mSmallType = (InputView) view.findViewById(R.id.issue_smallType);
                    mSmallType.setText(smalltypeName);

                }
                break;
            case R.id.issue_time:
                // Occurrence dates are capped at today; notAllowAfterToday and setMaxDate both
                // apply that limit.
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                mDatePickerWidget1.notAllowAfterToday();
                mDatePickerWidget1.setMaxDate(today);
                mDatePickerWidget1.setPickerCaller(v).showDatePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Urgency choice; -1 means none was picked, and then issue.urgency is not sent.
     */
    private int mSelectRadio = -1;

    public void showXTIssueType() {
        mIssueTypeDomains = new ArrayList<NewIssueTypeDomain>();
        int i = newIssueTypeDomain.size();
        if (!mIssueTypeDomains.isEmpty()) {
            mIssueTypeDomains.clear();
        }
        mIssueTypeDomains = newIssueTypeDomain;
        final String[] BigTypeName = new String[mIssueTypeDomains.size()];
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            BigTypeName[j] = mIssueTypeDomains.get(j).getDomainName();
        }
        new BaseDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_tip))
                .setItems(BigTypeName, new OnDialogItemClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onDialogItemClick(AdapterView<?> parent, View view, int position, boolean isChecked) {
                        getXTSmallType(BigTypeName[position]);
                        typeContent.setText(BigTypeName[position]);
                        return false;
                    }
                }).show();
    }

    private void getXTSmallType(final String bigType) {
        String id = null;
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            if (bigType.equals(mIssueTypeDomains.get(j).getDomainName())) {
                id = mIssueTypeDomains.get(j).getId();
            }
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("issueType.issueTypeDomain.id", id);
        HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_get_issue_smalltype), HttpUtils
                .constructParameter(param), null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String result, int... statusCode) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                mIssueTypes = new ArrayList<IssueType>();
                mIssueTypes = gson.fromJson(result, new TypeToken<List<IssueType>>() {
                }.getType());

                if (selectedSmallTypeId.length() != 0) {
                    selectedSmallTypeId.setLength(0);
                }
                selectedSmallTypeId.append(mIssueTypes.get(0).getId());
                selectedBigTypeId = mIssueTypes.get(0).getIssueTypeDomain().getId();
                selectedTypeId = selectedBigTypeId + "," + selectedSmallTypeId;

            }

            @Override
            public void onFail(String errorMsg, int... statusCode) {
                Utils.showTip(errorMsg, false);
            }
        }, 0);
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);

    }

    /**
     * With a party given, shows its details read-only. With null, collects a new party and adds it
     * to the grid through showPerson after each field passes validation.
     */
    private void showAddPersonDialog(final MainParties mp) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_addperson, null);
        final InputView name = (InputView) view.findViewById(R.id.name);
        final InputView papersType = (InputView) view.findViewById(R.id.papers_type);
        final InputView papersNum = (InputView) view.findViewById(R.id.papers_number);
        papersNum.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        final InputView contacts = (InputView) view.findViewById(R.id.contacts);
        contacts.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        final InputView address = (InputView) view.findViewById(R.id.address);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity()).addCloseIcon()
                .setDialogContentView(view);

        String title = "添加当事人";
        ViewBehavioralController factory = new ViewBehavioralController() {

            @Override
            protected SparseArray<Object> getConvenientDataSource() {
                // The certificate-type label is always present; the other values are filled only
                // when showing an existing party.
                SparseArray<Object> dataSrc = new SparseArray<Object>();
                dataSrc.put(R.id.papers_type, "证件类型");
                if (mp != null) {
                    dataSrc.put(R.id.name, mp.getPartyName());
                    dataSrc.put(-R.id.papers_type, mp.getCertifivateType());
                    dataSrc.put(R.id.papers_number, mp.getCertifivateNumber());
                    dataSrc.put(R.id.contacts, mp.getPartyLinkPattern());
                    dataSrc.put(R.id.address, mp.getPartyAddress());
                }
                return dataSrc;
            }

        };
        if (mp != null) {
            name.setEnabled(false);
            papersType.setEnabled(false);
            papersNum.setEnabled(false);
            contacts.setEnabled(false);
            address.setEnabled(false);
            ok.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            title = "当事人详情";
        } else {
            // A fresh MainParties is created each time the dialog opens for adding, so earlier
            // additions are not changed.
            vo = new MainParties();
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("".equals(name.getText().toString().trim())) {
                        Utils.showTip("请填写姓名！", false);
                        return;
                    }
                    if ("".equals(papersType.getText().toString().trim())) {
                        Utils.showTip("请选择证件类型！", false);
                        return;
                    }
                    if ("".equals(papersNum.getText().toString().trim())) {
                        Utils.showTip("请填写证件号码！", false);
                        return;
                    }
                    // When the certificate type is the resident-ID literal, the number must also
                    // pass Utils.iDCardValidate. This check returns with no tip of its own.
                    if ("居民身份证".equals(papersType.getText().toString().trim()) && !Utils.iDCardValidate(papersNum.getText().toString())) {
                        return;
                    }
                    if ("".equals(contacts.getText().toString().trim())) {
                        Utils.showTip("请填写联系方式！", false);
                        return;
                    }

                    if ("".equals(address.getText().toString().trim())) {
                        Utils.showTip("请填写居住详址！", false);
                        return;
                    }
                    vo.setPartyName(name.getText().toString());
                    vo.setCertifivateNumber(papersNum.getText().toString());
                    PropertyDictSimple simple = new PropertyDictSimple();
                    // The type is stored by id only, from the last option click. If no option was
                    // clicked since the fragment started, personId is still "".
                    simple.setId(personId);
                    vo.setCertifivateType(simple);
                    vo.setPartyAddress(address.getText().toString());
                    vo.setPartyLinkPattern(contacts.getText().toString());
                    showPerson(vo);
                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Option clicks are tracked only in add mode, since the detail view cannot change the
            // type.
            factory.setOnOptionClickListener(new BehaviorOptional.OnOptionClickListener() {

                @Override
                public void onOptionClick(String optionName, int index, String itemId,
                                          String description) {
                    personId = itemId;
                }
            });
        }
        factory.applyConfig(view, "addPerson");
        dialog.setTitle(title);
        dialog.show();

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Image browse results carry image paths under "return_image_path"; each path becomes
        // an AttachFile.
        if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> resultlist = data.getStringArrayListExtra(CommonConstant.ATTACHMENT_IMAGE_RESULT_TAG);
            if (resultlist != null) {
                ArrayList<AttachFile> attachList = new ArrayList<AttachFile>();
                for (String imagePath : resultlist) {
                    File imageFile = new File(imagePath);
                    AttachFile attachFile = new AttachFile();
                    attachFile.setAttachFileByFile(imageFile);
                    attachList.add(attachFile);
                }
                mAttachmentView.convertFileToAttachments(attachList);
            }
        }
        if (requestCode == AttachmentView.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            mAttachmentView.addCameraFileToAttachments();
        } else if (requestCode == ADD_PERSON && resultCode == Activity.RESULT_OK) {
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            mMainPeoplerecyclerView.setLayoutManager(flexboxLayoutManager);
            mMainPersonBean = (ArrayList<MainPeopleSearchBean>) data.getSerializableExtra("mainPerson");
            MainPeopleAdapter adapter = new MainPeopleAdapter(getActivity(), mMainPersonBean);
            mMainPeoplerecyclerView.setAdapter(adapter);
            mMainPeoplerecyclerView.setItemAnimator(new DefaultItemAnimator());

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void checkedNumber(int number, ViewAttribute atrribute,
                              ArrayList<PropertyDictSimple> slected) {
        if (!clickAble()) {
            return;
        }
        // Checking at least one dispute type turns mediation on and shows the party list. Clearing
        // every dispute type turns it off and wipes the deadline text.
        if ("issue_dispute".equals(atrribute.key)) {//矛盾纠纷
            if (number > 0) {
                layout_mediate.setVisibility(View.VISIBLE);
                scv.setChecked(true);

                layout_addperson.setVisibility(View.VISIBLE);
                issuePerson.setVisibility(View.GONE);
                issuePerson.getEditText().getText().clear();
                mMediateTime.setVisibility(View.VISIBLE);
            } else {
                scv.setChecked(false);
                layout_mediate.setVisibility(View.GONE);
                mMediateTime.getEditText().getText().clear();
                mMediateTime.setVisibility(View.GONE);
                layout_addperson.setVisibility(View.GONE);
                issuePerson.setVisibility(View.VISIBLE);
            }
            mSelectedDisupte = slected;
        } else if ("issue_safe".equals(atrribute.key)) {
            mSelectedSalf = slected;
        } else if ("issue_livelihood".equals(atrribute.key)) {
            mSelectedLive = slected;
        }
    }

    /**
     * The grid adapter is created on first use, so the first manual party added on a new form also
     * attaches the adapter.
     */
    private void showPerson(MainParties mp) {
        if (mpAdapter == null) {
            mpAdapter = new MainPartiesAdapter(getActivity());
            mainparties.setAdapter(mpAdapter);
        }
        mpAdapter.addMainParties(mp);
    }

    /**
     * Remembers between the two picker callbacks whether the date step of a linkage pick is done;
     * occurData holds that date until the time arrives.
     */
    boolean isDateSelected = false;

    String occurData;

    /**
     * Collects the controller's params, then adds type, org, mediation, party, location, urgency
     * and content fields, with checks that can stop early. It renames the attachments and posts
     * everything with the files. On the reply "true" it deletes the draft and leaves the screen.
     */
    private void issueSubmit(int action) {

        Map<String, String> param = mFactory.getRequestParams();
        if (isLinkage) {
            // Linkage forms send the combined date-time text from the field, overriding what the
            // controller produced.
            param.put("issue.occurDate", mTimeView.getText().toString());
        }

        if (Utils.isSpecialCharacter(issueName.getContent())) {
            Utils.showTip("事件名称不能包含特殊字符!", false);
            return;
        }

        if (isLinkage) {
            param.put("issueFlag", "1");

            // Latitude goes into centerX and longitude into centerY, both taken from the cached or
            // new LocationManager fix.
            param.put("issue.centerX", mCurrentLat);
            param.put("issue.centerY", mCurrentLng);
        }

        if (mAction == Action.Edit) {
            param.put("issue.id", mIssue.getIssueNew().getId() + "");
            param.put("issue.serialNumber", mIssue.getIssueNew().getSerialNumber());
            param.put("stepId", "" + mIssue.getIssueLogs().get(0).getIssueStep().getId());
            // An unchanged type text reuses the ids derived in onCreate. After any change,
            // selectedTypeId from the dialogs must be set unless the form is the Xianghe mdjf
            // case.
            if (typeContent.getText().toString().equals(defaultIssueType)) {
                param.put("selectedTypes", defaultSelectedTypeId);
            } else {
                param.put("selectedTypes", selectedTypeId);
                if (!isXiangheMDJF() && TextUtils.isEmpty(selectedTypeId)) {
                    Utils.showTip("请选择小类", false);
                    return;
                }
            }

        }

        if (mAction == Action.Add) {
            param.put("selectedTypes", selectedTypeId);
            if (!isXiangheMDJF() && TextUtils.isEmpty(selectedTypeId)) {
                Utils.showTip("请选择小类", false);
                return;
            }
        }

        // Controller validation runs after the type checks, so a missing small type is reported
        // first.
        if (!mFactory.validateRequestParams(param)) {
            return;
        }

        // A new issue cannot be filed while the current org's level is above 20. An edit at that
        // level keeps the issue's original org; otherwise the current org's id and name are sent.
        if (isLinkage) {
            if (CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg().getOrgLevel()
                    .getInternalId() > 20 && mAction == Action.Add) {
                Utils.showTip("请为该事件选择一个乡镇(街道)及以下级别的发生地点所属部门!", false);
                return;
            }
            if (mAction == Action.Edit
                    && CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg().getOrgLevel()
                    .getInternalId() > 20) {
                param.put("issue.occurOrg.id", occurOrgId);
                param.put("selectOrgName", occurName);
            } else {
                param.put("issue.occurOrg.id", CommonVariable.LINKAGE_CURRENTORGLIST
                        .getCurrentOrg().getId() + "");
                param.put("selectOrgName", CommonVariable.LINKAGE_CURRENTORGLIST.getCurrentOrg()
                        .getOrgName());
            }
        } else {
            if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
                    .getInternalId() > 20 && mAction == Action.Add) {
                Utils.showTip("请为该事件选择一个乡镇(街道)及以下级别的发生地点所属部门!", false);
                return;
            }
            if (mAction == Action.Edit
                    && CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
                    .getInternalId() > 20) {
                param.put("issue.occurOrg.id", occurOrgId);
                param.put("selectOrgName", occurName);
            } else {
                param.put("issue.occurOrg.id",
                        CommonVariable.CURRENTORGLIST.getCurrentOrg().getId() + "");
                param.put("selectOrgName", CommonVariable.CURRENTORGLIST.getCurrentOrg()
                        .getOrgName());
            }
        }
        // The mediation checks run in a fixed order and stop at the first empty field, so only one
        // tip shows at a time.
        if (scv.isChecked() && "".equals(mMediateDepart.getContent())) {
            Utils.showTip("请选择调处部门！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediatePerson.getContent())) {
            Utils.showTip("请填写调处人！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediateWay.getContent())) {
            Utils.showTip("请填写调处方式！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediateDescription.getContent())) {
            Utils.showTip("请填写调处情况！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediatePhone.getContent())) {
            Utils.showTip("请填写调处人电话！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediateSuccess.getContent())) {
            Utils.showTip("请填写调处是否成功！", false);
            return;
        }
        if (scv.isChecked() && "".equals(mMediateTime.getContent())) {
            Utils.showTip("请选择调处时限！", false);
            return;
        }
        if (scv.isChecked()) {
            param.put("issue.mediate", scv.isChecked() + "");
            param.put("issue.handleTime", mMediateTime.getContent());
            // Only the exact yes literal counts as success; any other text sends false.
            if ("是".equals(mMediateSuccess.getContent())) {
                param.put("issue.handleSuccessed", String.valueOf(true));
            } else {
                param.put("issue.handleSuccessed", String.valueOf(false));
            }
            param.put("issue.handleOrg", mMediateDepart.getContent());
            param.put("issue.handleOwner", mMediatePerson.getContent());
            // a newly added issue has no stored resolving way yet
            if (mIssue != null && mIssue.getIssueNew() != null
                    && mIssue.getIssueNew().getResolvingWay() != null
                    && mMediateWay.getContent().equals(
                    mIssue.getIssueNew().getResolvingWay().getDisplayName())) {
                // When the shown way still matches the stored one, its id is reused, because
                // mediateWayId is set only after a new pick in this session.
                param.put("issue.resolvingWay.id", mIssue.getIssueNew().getResolvingWay().getId());
            } else {
                param.put("issue.resolvingWay.id", mediateWayId);
            }
            // The phone type decides the parameters. Mobile validates mMobile1 and sends it as the
            // mobile; the landline literal sends mMobile1 unvalidated as the phone; any other text
            // validates mMobile1 and sends both numbers.
            if ("手机".equals(mMediatePhone.getContent())) {
                if (!Utils.validateMobile(mMobile1.getText().toString())) {
                    return;
                }
                param.put("issue.handleOwnerMobile", mMobile1.getText().toString());
            } else if ("固定电话".equals(mMediatePhone.getContent())) {
                param.put("issue.handleOwnerPhone", mMobile1.getText().toString());
            } else {
                if (!Utils.validateMobile(mMobile1.getText().toString())) {
                    return;
                }
                param.put("issue.handleOwnerMobile", mMobile1.getText().toString());
                param.put("issue.handleOwnerPhone", mMobile2.getText().toString());
            }
            param.put("issue.handleSituation", mMediateDescription.getContent());
        } else {
            param.put("issue.mediate", scv.isChecked() + "");
        }

        // Parties are indexed from 0 as mainParties[i].*; a missing certificate type sends an
        // empty id.
        if (mpAdapter != null && mpAdapter.getMpList() != null) {
            for (int i = 0; i < mpAdapter.getMpList().size(); i++) {
                MainParties mp = mpAdapter.getMpList().get(i);
                param.put("mainParties[" + i + "].partyName", mp.getPartyName());
                param.put(
                        "mainParties[" + i + "].certifivateType.id",
                        mp.getCertifivateType() != null ? (mp.getCertifivateType().getId() + "")
                                : "");
                param.put("mainParties[" + i + "].certifivateNumber", mp.getCertifivateNumber());
                param.put("mainParties[" + i + "].partyLinkPattern", mp.getPartyLinkPattern());
                param.put("mainParties[" + i + "].partyAddress",
                        mp.getPartyAddress() == null ? "" : mp.getPartyAddress());
            }
        }
        // This loop writes the same mainParties[i] keys, so for shared indices its values replace
        // those from the grid adapter above.
        if (BuildConfig.FLAVOR.equals("hebei_mobile") || BuildConfig.FLAVOR.equals("xingtai_mobile")) {
            if (mMainPersonBean != null && mMainPersonBean.size() != 0) {
                MainPeopleSearchBean mainPeopleSearchBean;
                for (int i = 0; i < mMainPersonBean.size(); i++) {
                    mainPeopleSearchBean = mMainPersonBean.get(i);
                    param.put("mainParties[" + i + "].partyName", mainPeopleSearchBean.getName() == null ? "" : mainPeopleSearchBean.getName());
                    param.put("mainParties[" + i + "].certifivateNumber", mainPeopleSearchBean.getIdCardNo() == null ? "" : mainPeopleSearchBean.getIdCardNo());
                    param.put("mainParties[" + i + "].partyLinkPattern", mainPeopleSearchBean.getMobileNumber() == null ? "" : mainPeopleSearchBean.getMobileNumber());
                    param.put("mainParties[" + i + "].partyType", mainPeopleSearchBean.getType() == null ? "" : mainPeopleSearchBean.getType());
                }
            }
        }
        // These come from the AMap fix. Without one they are sent as "".
        param.put("issue.centerLat", mLocationLat + "");
        param.put("issue.centerLon", mLocationLon + "");

        List<File> files = new ArrayList<File>();
        addAllFiles(files);

        // Sums the sizes of the renamed files, plus the recordings in Edit and Add; empty
        // attachments were skipped and count for nothing.
        int fileSize = 0;
        if (files.size() > 0) {
            for (File mFile : files) {
                fileSize += mFile.length();
            }
        }
        if (mSelectRadio != -1) {
            param.put("issue.urgency", mSelectRadio + "");
        }
        // A form with recordings but no text gets a placeholder description. The empty-content
        // check and issue.issueContent below then see that text.
        if (mContentInputView.getRecorders().size() > 0 && mContentInputView.getText().toString().trim().length() < 1) {
            mContentInputView.setText("录音附件");
        }
        // The byte total is compared with 8 MB.
        if (fileSize > 8 * 1024 * 1024) {
            restoreFileNames();
            Utils.showTip("附件总量不得超过8M", false);
            return;
        }
        // A description is required only when nothing is attached.
        if (files.size() < 1 && mContentInputView.getText().toString().trim().length() < 1) {
            Utils.showTip("请填写事件描述！", false);
            return;
        }

        if (mAction == Action.Edit) {
            param.put("mobileAttach", "true");
        }
        param.put("issue.issueContent", mContentInputView.getText().toString().trim());

        HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(action), HttpUtils.constructParameter(param), files, false, true, new HttpCallback() {

            @Override
            public void onReceive(String result, int... statusCode) {

                // Restores the original names on a background thread. It runs for any reply,
                // success or not; onFail restores them too.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        restoreFileNames();
                    }
                }).start();

                // Only the exact "true" reply leaves the screen. Any other reply keeps the form
                // open with no tip.
                if (result != null && "true".equals(result)) {
                    if (draftTitle != null && !"".equals(draftTitle.trim())) {
                        new DatabaseOperate(getActivity()).deleteIssueDraft(mIssue.getId());
                    }
                    if (getArguments() != null && (getArguments().getBoolean("fromLinkPageIssueAddActivity")
                            || getArguments().getBoolean("fromIssueAddActivity"))) {
                        getActivity().onBackPressed();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            }

            @Override
            public void onFail(String errorMsg, int... statusCode) {
                restoreFileNames();
                Utils.showTip(errorMsg, false);
            }
        }, 0);
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
    }

    @Override
    public void onResume() {
        if (IssueHandleFragment.handleFinish) {
            IssueHandleFragment.handleFinish = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (AnotherIssueHandleFragment.handleFinish) {
            AnotherIssueHandleFragment.handleFinish = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
        super.onResume();
        ((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(),
                ((GridActivity) getActivity()).getContentLayout(), R.drawable.login_logo,
                R.string.pass, R.string.cancel) {
            @Override
            public void onDrawerClosed(View view) {
                // Only Add and Edit copy the org picked in the drawer into the form. Orgs above
                // level 20 are ignored, which matches the submit rule.
                if (mAction == Action.Add || mAction == Action.Edit) {
                    if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
                            .getInternalId() > 20)
                        return;
                    occurOrg.setText(CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgName());
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        });
        super.onResume();
    }

    private void addToDataBase() {
        IssueCheck is = new IssueCheck();
        IssueNew in = new IssueNew();
        in.setSubject(issueName.getEditText().getText().toString());
        in.setOccurLocation(issuePosition.getEditText().getText().toString());
        in.setOccurDate(mTimeView.getEditText().getText().toString());
        in.setIssueContent(mContentInputView.getText());
        SettingCheckView importantView = (SettingCheckView) mContentView.findViewById(R.id.issue_important);
        in.setImportant(importantView.isChecked());
        SettingCheckView urgencyView = (SettingCheckView) mContentView.findViewById(R.id.issue_urgency);
        in.setIsEmergency(urgencyView.isChecked());

        List<IssueType> types = new ArrayList<IssueType>();
        if (mSelectedDisupte != null && mSelectedDisupte.size() > 0) {
            for (PropertyDictSimple dictSimple : mSelectedDisupte) {
                IssueType issueType = new IssueType();
                issueType.setIndexId(dictSimple.getInternalId());
                issueType.setId(dictSimple.getId());
                issueType.setIssueTypeName(dictSimple.getDisplayName());
                IssueTypeDomain issueTypeDomain = new IssueTypeDomain();
                issueTypeDomain.setId("1");
                issueType.setIssueTypeDomain(issueTypeDomain);
                types.add(issueType);
            }
        }
        if (mSelectedSalf != null && mSelectedSalf.size() > 0) {
            for (PropertyDictSimple dictSimple : mSelectedSalf) {
                IssueType issueType = new IssueType();
                issueType.setIndexId(dictSimple.getInternalId());
                issueType.setId(dictSimple.getId());
                issueType.setIssueTypeName(dictSimple.getDisplayName());
                IssueTypeDomain issueTypeDomain = new IssueTypeDomain();
                issueTypeDomain.setId("2");
                issueType.setIssueTypeDomain(issueTypeDomain);
                types.add(issueType);
            }
        }
        if (mSelectedLive != null && mSelectedLive.size() > 0) {
            for (PropertyDictSimple dictSimple : mSelectedLive) {
                IssueType issueType = new IssueType();
                issueType.setIndexId(dictSimple.getInternalId());
                issueType.setId(dictSimple.getId());
                issueType.setIssueTypeName(dictSimple.getDisplayName());
                IssueTypeDomain issueTypeDomain = new IssueTypeDomain();
                issueTypeDomain.setId("3");
                issueType.setIssueTypeDomain(issueTypeDomain);
                types.add(issueType);
            }
        }
        in.setIssueTypes(types);

        String issuerPerson = mFactory.getRequestParams().get("issue.mainCharacters");
        if (issuerPerson != null && issuerPerson.trim().length() > 0) {
            in.setMainCharacters(issuerPerson);
        }

        if (peopleCount.getEditText().getText().toString().trim().length() > 0) {
            try {
                in.setRelatePeopleCount(Integer.valueOf(peopleCount.getEditText().getText()
                        .toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String kindId = mFactory.getRequestParams().get("issue.issueKind.id");

        if (kindId != null && kindId.length() > 0) {
            PropertyDict issueKind = new PropertyDict();
            try {
                issueKind.setId(kindId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            in.setIssueKind(issueKind);
        }

        if (layout_addperson.getVisibility() == View.VISIBLE) {
            if (mpAdapter != null && mpAdapter.getMpList().size() > 0) {
                is.setMainPartieList(mpAdapter.getMpList());
            }
        }

        List<AttachFile> attachFiles = new ArrayList<AttachFile>(mAttachmentView.getAttachFiles());
        attachFiles.addAll(mContentInputView.getAttachFileRecorder());
        if (attachFiles.size() > 0) {
            is.setIssueAttachFiles(attachFiles);
        }

        is.setIssueNew(in);

        String gsonStr = new Gson().toJson(is);
        DatabaseOperate dbHelper = new DatabaseOperate(getActivity());
        long flag = -1;
        if (mIssue != null && mIssue.getId() != null && !"".equals(mIssue.getId())) {
            flag = dbHelper.updateIssueDraft(mIssue.getId(), gsonStr);
            if (flag > 0) {
                Utils.showTip("修改成功!", false);
            }
        } else {
            flag = dbHelper.addIssueDraft(gsonStr);
            if (flag > 0) {
                Utils.showTip("保存成功!", false);
            }
        }

        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFound(View view, ViewAttribute attribute) {
        if (mAction == Action.View) {
            view.setEnabled(false);
        }

    }

    @Override
    public boolean clickAble() {
        return mAction == Action.Add || mAction == Action.Edit;
    }

    @Override
    public void postDeleteRequest(final String attachmentId) {
        HttpSender sender = new HttpSender(getActivity(),
                HttpFactory.getInstance().getHttpClient(), getString(R.string.action_issue_attachment_delete)
                + "?attachmentId=" + attachmentId, null, null, false, false, null, new int[]{0});
        sender.accessByGet();
    }

    /**
     * Handles the custom action-bar buttons. Every tap ends by hiding the soft keyboard from the
     * content field.
     */
    private class ViewMenuClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moodlog_addId:
                    if (Action.Add == mAction) {
                        issueSubmit(isLinkage ? R.string.action_linkage_add : R.string.action_issue_add);
                    } else if (Action.Edit == mAction) {
                        // Linkage edits post to action_linkage_update, unlike the options-menu
                        // edit item.
                        issueSubmit(isLinkage ? R.string.action_linkage_update : R.string.action_issue_edit);
                    } else if (Action.View == mAction) {
                        if (mIssue.getDealCode() == 61) {
                            issueAccept();
                        } else {
                            issueHandle();
                        }

                    }
                    break;
                case R.id.moodlog_processId:
                    addDealLogsToIssueFlowFragment();
                    break;
                case R.id.moodlog_icon:
                    // The icon toggles the host's start drawer.
                    if (mBaseContext.mContentLayout.isDrawerOpen(Gravity.START)) {
                        mBaseContext.mContentLayout.closeDrawer(Gravity.START);
                    } else {
                        mBaseContext.mContentLayout.openDrawer(Gravity.START);
                    }
                    break;
                case R.id.moodlog_searchId:
                    if (getArguments() != null && (getArguments().getBoolean("fromLinkPageIssueAddActivity")
                            || getArguments().getBoolean("fromIssueAddActivity"))) {
                        getActivity().onBackPressed();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    break;
                default:
                    break;
            }
            Utils.hideSoftInput(mBaseContext, mContentInputView);
        }
    }

    /**
     * The party being built in the add-person dialog; a new object is assigned each time that
     * dialog opens.
     */
    private MainParties vo;
    /**
     * Mediator numbers read in makeDataSrc; they are used only to fill the phone fields.
     */
    private String mPhone = null;
    private String mMobile = null;

    /**
     * Defaults to true, but onCreate overwrites it whenever arguments exist.
     */
    boolean isShowHandleBtn = true;

    /**
     * Checkbox list of small-type names. Each click rebuilds selectedPosition, selectedName and
     * selectedSmallType from the status map, and the small-type dialog reads them when confirmed.
     */
    class ListAdapter extends BaseAdapter {
        public ListAdapter(FragmentActivity activity, List<String> dateShow) {
            // The constructor writes the outer fields mContext and keyList, so the fragment and
            // the adapter share that state.
            mContext = activity;
            keyList = dateShow;
        }

        @Override
        public int getCount() {
            return keyList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.issue_small_type_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.type_name);
                viewHolder.ck = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The status map is rebuilt with every row unchecked whenever its size differs from
            // the list, for example on the first row of a new list.
            if (status.size() != getCount()) {
                for (int i = 0; i < keyList.size(); i++) {
                    status.put(i, false);
                }
            }

            viewHolder.ck.setChecked(status.get(position));

            if (keyList != null) {
                viewHolder.name.setText(keyList.get(position));

                viewHolder.ck.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Linkage forms allow a single small type: all states are cleared before
                        // the tapped row toggles.
                        if (isLinkage) {
                            status.clear();
                            for (int i = 0; i < keyList.size(); i++) {
                                status.put(i, false);
                                viewHolder.ck.setChecked(false);
                            }
                        }

                        // Flips the tapped row. The selections are then rebuilt from scratch so
                        // that they match the map.
                        status.put(position, !status.get(position));
                        viewHolder.ck.setChecked(status.get(position));
                        if (!selectedPosition.isEmpty()) {
                            selectedPosition.clear();
                        }

                        if (selectedSmallTypeBuffer.length() != 0) {
                            selectedSmallTypeBuffer.setLength(0);
                        }
                        if (!selectedName.isEmpty()) {
                            selectedName.clear();
                        }
                        // Positions follow the HashMap's iteration order, and the names are
                        // appended in that order.
                        Iterator<Entry<Integer, Boolean>> it = status
                                .entrySet().iterator();
                        while (it.hasNext()) {
                            Entry<Integer, Boolean> entry = it
                                    .next();
                            if (entry.getValue()) {
                                selectedPosition.add(entry.getKey());
                            }
                        }
                        for (int i = 0; i < selectedPosition.size(); i++) {
                            selectedSmallTypeBuffer.append(keyList
                                    .get(selectedPosition.get(i)) + ",");
                            selectedName.add(keyList.get(selectedPosition.get(i)));
                        }
                        // Keeps the trailing comma, for example "A,B,". The dialog's confirm step
                        // removes the last character.
                        selectedSmallType = selectedSmallTypeBuffer
                                .toString();
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Caches the checkbox and name views of a recycled small-type row.
     */
    public class ViewHolder {
        CheckBox ck;
        TextView name;
    }

    /**
     * Selection state shared by ListAdapter and the type dialogs. status maps row position to
     * checked; the buffers gather comma-ended names and ids.
     */
    private List<String> keyList = new ArrayList<String>();
    private Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();
    public List<Integer> selectedPosition = new ArrayList<Integer>();
    public StringBuffer selectedSmallTypeBuffer = new StringBuffer();
    public List<String> selectedName = new ArrayList<String>();
    public String selectedSmallType = null;
    private ListAdapter adapter;
    /**
     * Small-type ids joined with trailing commas; it is cleared before each rebuild.
     */
    private StringBuffer selectedSmallTypeId = new StringBuffer();
    private StringBuffer smallTypeNameBuffer = new StringBuffer();
    private StringBuffer smallTypeIdBuffer = new StringBuffer();
    private String selectedBigTypeId = null;
    /**
     * Type ids sent on submit: "big,small1,small2" normally, only "small1,small2" for linkage, or
     * "" right after a new big type is picked.
     */
    private String selectedTypeId = null;

    /**
     * Opens the combined big and small type dialog, bound to onClick through mBigType and
     * mSmallType. Confirming writes the chosen text into typeContent.
     */
    private void showIssueTypeSlectDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.select_type_dialog, null);
        mBigType = (InputView) view.findViewById(R.id.issue_bigType);
        mSmallType = (InputView) view.findViewById(R.id.issue_smallType);
        mBigType.setOnClickListener(this);
        mSmallType.setOnClickListener(this);
        if (linkageType.equals("mdjf")) {
            mSmallType.setVisibility(View.GONE);
        }
        // Linkage forms lock the big type to a default derived from linkageType.
        if (isLinkage) {
            mBigType.setEnabled(false);
            selectIssueBigTypeDefault();
        }
        new BaseDialog.Builder(getActivity()).setDialogContentView(view)
                .setTitle(getString(R.string.select_tip)).addCloseIcon()
                .setCancelable(true)
                .addPositiveButton(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        // Returns true when the big type, or a shown small type, is empty, so
                        // typeContent is left unchanged. mdjf hides the small type and takes the
                        // first one when the big type is picked.
                        if (TextUtils.isEmpty(mBigType.getText())
                                || (!linkageType.equals("mdjf") && TextUtils.isEmpty(mSmallType.getText()))) {
                            return true;
                        } else {
                            if (linkageType.equals("mdjf")) {
                                typeContent.setText(mBigType.getText());
                            } else {
                                typeContent.setText(mBigType.getText()
                                        + "-" + mSmallType.getText());
                            }
                        }
                        return false;
                    }
                }).addNegativeButton(new OnDialogButtonClickListener() {
            @Override
            public boolean onDialogButtonClick(View v) {

                return false;
            }
        }).show();
    }

    private boolean isLinkage;
    private String linkageType;

    /**
     * Lists the fetched big types. Picking one resets selectedTypeId and the small-type checks;
     * for mdjf it also requests the small type automatically. mBigType and mSmallType must
     * already be bound by showIssueTypeSlectDialog.
     */
    public void showIssueBigTypeDialog() {
        mIssueTypeDomains = new ArrayList<NewIssueTypeDomain>();
        int i = newIssueTypeDomain.size();
        if (!mIssueTypeDomains.isEmpty()) {
            mIssueTypeDomains.clear();
        }
        mIssueTypeDomains = newIssueTypeDomain;

        final String[] BigTypeName = new String[mIssueTypeDomains.size()];
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            BigTypeName[j] = mIssueTypeDomains.get(j).getDomainName();
        }
        new BaseDialog.Builder(getActivity()).setTitle(getString(R.string.select_bigtype))
                .setItems(BigTypeName, new OnDialogItemClickListener() {

                    @Override
                    public boolean onDialogItemClick(AdapterView<?> parent, View view, int position,
                                                     boolean isChecked) {
                        // The small-type checks belong to the previous big type's list.
                        status.clear();
                        selectedPosition.clear();
                        selectedName.clear();
                        if (isXiangheMDJF()) {
                            selectedTypeId = "";
                            typeContent.setText(BigTypeName[position]);
                            getSmallType();
                        } else {
                            mBigType.setText(BigTypeName[position]);
                            mSmallType.setText("");
                            selectedTypeId = "";
                            if (linkageType.equals("mdjf")) {
                                getSmallType();
                            }
                        }
                        return false;
                    }
                }).show();
    }

    //默认显示的大类
    public void selectIssueBigTypeDefault() {
        // Maps the linkageType code to a fixed big-type name and clears the small type. Codes not
        // listed leave both fields untouched.
        mIssueTypeDomains = new ArrayList<NewIssueTypeDomain>();
        int i = newIssueTypeDomain.size();
        if (!mIssueTypeDomains.isEmpty()) {
            mIssueTypeDomains.clear();
        }
        mIssueTypeDomains = newIssueTypeDomain;

        final String[] BigTypeName = new String[mIssueTypeDomains.size()];
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            BigTypeName[j] = mIssueTypeDomains.get(j).getDomainName();
        }

        String defaultBigType = "";
        if (BuildConfig.FLAVOR.equals("xianghe_mobile")) {
            switch (linkageType) {
                case "bmfw":
                    defaultBigType = "便民服务";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "hjbh":
                    defaultBigType = "环境保护";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "mdjf":
                    defaultBigType = "矛盾纠纷";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "tdcj":
                    defaultBigType = "土地城建";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "shfw":
                    defaultBigType = "生活服务";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "shzhzl":
                    defaultBigType = "社会综合治理";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "djgl":
                    defaultBigType = "党建管理";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
            }
        } else {
            switch (linkageType) {
                case "bmfw":
                    defaultBigType = "便民服务";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "scjg":
                    defaultBigType = "市场监管";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "zhzf":
                    defaultBigType = "综合执法";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;
                case "zzgz":
                    defaultBigType = "综治工作";
                    mBigType.setText(defaultBigType);
                    mSmallType.setText("");
                    break;

            }
        }
    }

    /**
     * Looks up the big type's id by name and fetches its small types. The first returned type is
     * taken as the selection and turned into selectedTypeId without showing a list.
     */
    private void getSmallType() {
        String id = null;
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            // If no domain name matches, id stays null and is sent that way. With duplicate names,
            // the last match wins.
            String bType = isXiangheMDJF() ? typeContent.getText().toString() : mBigType.getText();
            if (bType.equals(mIssueTypeDomains.get(j).getDomainName())) {
                id = mIssueTypeDomains.get(j).getId();
            }
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("issueType.issueTypeDomain.id", id);
        if (isLinkage) {
            param.put("issueFlag", "1");
        }
        HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_get_issue_smalltype), HttpUtils
                .constructParameter(param), null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String result, int... statusCode) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                mIssueTypes = new ArrayList<IssueType>();
                mIssueTypes = gson.fromJson(result, new TypeToken<List<IssueType>>() {
                }.getType());
                List<String> typeName = new ArrayList<String>();
                for (int j = 0; j < mIssueTypes.size(); j++) {
                    typeName.add(mIssueTypes.get(j).getIssueTypeName());
                }
                // The first small type is chosen automatically. An empty reply would make get(0)
                // throw.
                selectedSmallTypeBuffer.append(typeName.get(0) + ",");
                selectedName.add(typeName.get(0));
                if (selectedSmallTypeId.length() != 0) {
                    selectedSmallTypeId.setLength(0);
                }
                for (int i = 0; i < selectedName.size(); i++) {
                    for (int j = 0; j < mIssueTypes.size(); j++) {
                        if (selectedName.get(i).equals(
                                mIssueTypes.get(j).getIssueTypeName())) {
                            selectedSmallTypeId.append(mIssueTypes.get(j).getId() + ",");
                            selectedBigTypeId = mIssueTypes.get(j).getIssueTypeDomain().getId();
                        }
                    }
                }
                // Same format as the dialog path: with domain 5 and small id 11, non-linkage gives
                // "5,11" and linkage gives "11".
                selectedTypeId = selectedBigTypeId + ","
                        + selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                if (isLinkage) {
                    selectedTypeId = selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                } else {
                    selectedTypeId = selectedBigTypeId + ","
                            + selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                }
            }

            @Override
            public void onFail(String errorMsg, int... statusCode) {
                Utils.showTip(errorMsg, false);
            }
        }, 0);
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
    }

    /**
     * Resolves the big type's id from the displayed name, fetches its small types, and then opens
     * the checkbox list in showIssueSmallType.
     */
    private void showSmallTypeDialog() {
        String id = null;
        for (int j = 0; j < mIssueTypeDomains.size(); j++) {
            if (mBigType.getText().equals(mIssueTypeDomains.get(j).getDomainName())) {
                id = mIssueTypeDomains.get(j).getId();
            }
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("issueType.issueTypeDomain.id", id);
        if (isLinkage) {
            param.put("issueFlag", "1");
        }
        HttpSender httpSender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_get_issue_smalltype), HttpUtils
                .constructParameter(param), null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String result, int... statusCode) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                mIssueTypes = new ArrayList<IssueType>();
                mIssueTypes = gson.fromJson(result, new TypeToken<List<IssueType>>() {
                }.getType());
                showIssueSmallType();
            }

            @Override
            public void onFail(String errorMsg, int... statusCode) {
                Utils.showTip(errorMsg, false);
            }
        }, 0);
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
    }

    /**
     * Returns the inflated custom bar, or null when the activity has no support action bar.
     */
    private View setActionBarLayout(int layoutId) {
        ActionBar actionBar = mBaseContext.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("");
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflator.inflate(layoutId, null);
            actionBar.setCustomView(view, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
        return null;
    }

    /**
     * Shows the checkbox list of small types. Confirming needs at least one checked row and turns
     * the selected names back into ids.
     */
    public void showIssueSmallType() {
        mIssueSmallTypeName = new ArrayList<String>();
        if (TextUtils.isEmpty(mBigType.getText())) {
            return;
        }
        if (!mIssueSmallTypeName.isEmpty()) {
            mIssueSmallTypeName.clear();
        }
        for (int i = 0; i < mIssueTypes.size(); i++) {
            mIssueSmallTypeName.add(mIssueTypes.get(i).getIssueTypeName());
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.issue_small_type_list, null);
        ListView smallTypeList = (ListView) view.findViewById(R.id.small_type_list);
        adapter = new ListAdapter(getActivity(), mIssueSmallTypeName);
        smallTypeList.setAdapter(adapter);
        new BaseDialog.Builder(getActivity()).setTitle(getString(R.string.select_smalltype))
                .setDialogContentView(view)
                .addPositiveButton(new OnDialogButtonClickListener() {

                    @Override
                    public boolean onDialogButtonClick(View v) {
                        // Returning true after the toast keeps the choice unconfirmed until a row
                        // is checked.
                        if (selectedPosition.isEmpty()) {
                            Toast.makeText(getActivity(), "请选择事件类型！", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Removes the trailing comma kept by ListAdapter, so "A,B," shows as
                        // "A,B".
                        mSmallType.setText(selectedSmallType.substring(0, selectedSmallType.length() - 1));

                        if (selectedSmallTypeId.length() != 0) {
                            selectedSmallTypeId.setLength(0);
                        }
                        // Ids are found by name, so two small types with the same name would both
                        // be added.
                        for (int i = 0; i < selectedName.size(); i++) {
                            for (int j = 0; j < mIssueTypes.size(); j++) {
                                if (selectedName.get(i).equals(mIssueTypes.get(j).getIssueTypeName())) {
                                    selectedSmallTypeId.append(mIssueTypes.get(j).getId() + ",");
                                    selectedBigTypeId = mIssueTypes.get(j).getIssueTypeDomain().getId();
                                }
                            }
                        }
                        selectedTypeId = selectedBigTypeId + "," + selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                        if (isLinkage) {
                            selectedTypeId = selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                        } else {
                            selectedTypeId = selectedBigTypeId + "," + selectedSmallTypeId.substring(0, selectedSmallTypeId.length() - 1);
                        }

                        return false;
                    }
                }).addNegativeButton(new OnDialogButtonClickListener() {

            @Override
            public boolean onDialogButtonClick(View v) {

                return false;
            }
        }).show();
    }

    public boolean isXiangheMDJF() {
        return BuildConfig.FLAVOR.equals("xianghe_mobile") && "mdjf".equals(linkageType);
    }

    /**
     * Pairs each log with its attachment list, keyed by log id, and adds the remaining logs with a
     * null list. The combined list is sorted newest first before opening IssueFlowFragment.
     */
    private void addDealLogsToIssueFlowFragment() {
        List<NewIssueLogNew> issueLogAttachmentList = new ArrayList<NewIssueLogNew>();
        if (!issueLogAttachmentList.isEmpty()) {
            issueLogAttachmentList.clear();
        }
        if (issueLogAttachList != null && issueLogAttachList.size() > 0) {
            List<IssueAttachFile> attachFiles = new ArrayList<IssueAttachFile>();
            for (Entry<String, List<IssueAttachFile>> entry : issueLogAttachList.entrySet()) {
                String key = entry.getKey();
                List<IssueAttachFile> value = entry.getValue();
                NewIssueLogNew newIssueLogNew = null;
                for (int i = 0; i < mIssueDealLogs.size(); i++) {
                    newIssueLogNew = new NewIssueLogNew();
                    if (key.equals(mIssueDealLogs.get(i).getId())) {
                        newIssueLogNew.setIssueLogNew(mIssueDealLogs.get(i));
                        newIssueLogNew.setIssueLogAttachList(value);
                        issueLogAttachmentList.add(newIssueLogNew);
                    }
                }
            }
            List<IssueLogNew> mNewIssueLog = new ArrayList<IssueLogNew>();
            for (NewIssueLogNew newIssueLogNew : issueLogAttachmentList) {
                mNewIssueLog.add(newIssueLogNew.getIssueLogNew());
            }
            // removeAll relies on IssueLogNew.equals to drop the logs that already have
            // attachments.
            List<IssueLogNew> result = new ArrayList<IssueLogNew>(mIssueDealLogs);
            result.removeAll(mNewIssueLog);
            if (result != null && result.size() > 0) {
                for (IssueLogNew issueLog : result) {
                    NewIssueLogNew newIssueLogNew = new NewIssueLogNew();
                    newIssueLogNew.setIssueLogAttachList(null);
                    newIssueLogNew.setIssueLogNew(issueLog);
                    issueLogAttachmentList.add(newIssueLogNew);
                }
            }
            ListSort(issueLogAttachmentList);
        } else {
            NewIssueLogNew newIssueLogNew = null;
            for (IssueLogNew issueLog : mIssueDealLogs) {
                newIssueLogNew = new NewIssueLogNew();
                newIssueLogNew.setIssueLogNew(issueLog);
                newIssueLogNew.setIssueLogAttachList(null);
                issueLogAttachmentList.add(newIssueLogNew);
            }
        }
        gotoIssueFlowtFragment(issueLogAttachmentList);
    }

    /**
     * Passes both the raw logs and the paired list, and adds the flow screen to the back stack so
     * Back returns here.
     */
    private void gotoIssueFlowtFragment(List<NewIssueLogNew> issueLogAttachmentList) {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        IssueFlowFragment issueFlow = new IssueFlowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("issueLogs", (Serializable) mIssueDealLogs);
        bundle.putSerializable("issueLogAttachList", (Serializable) issueLogAttachmentList);
        issueFlow.setArguments(bundle);
        ft.replace(R.id.content_frame, issueFlow);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Deal times are parsed in this pattern; it is shared by every comparison.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Sorts by deal time, descending. Example: a log dealt later is placed before an earlier one.
     * A parse failure returns 1, which moves the left element after the right.
     */
    private static void ListSort(List<NewIssueLogNew> list) {
        Collections.sort(list, new Comparator<NewIssueLogNew>() {
            @Override
            public int compare(NewIssueLogNew o1, NewIssueLogNew o2) {
                try {
                    Date date1 = sdf.parse(o1.getIssueLogNew().getDealTime());
                    Date date2 = sdf.parse(o2.getIssueLogNew().getDealTime());
                    if (date1.getTime() < date2.getTime()) {
                        return 1;
                    } else if (date1.getTime() > date2.getTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
    }

    /**
     * Replaced in onCreate with the issue's map in View mode; otherwise it stays empty and the
     * logs get null attachment lists.
     */
    private Map<String, List<IssueAttachFile>> issueLogAttachList = new HashMap<String, List<IssueAttachFile>>();
    private RecyclerView mMainPeoplerecyclerView;
    private ArrayList<MainPeopleSearchBean> mMainPersonBean;


    /**
     * Created by startMapLoacation and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;

    /**
     * AMap coordinates as strings; "" until a successful fix. issueSubmit sends them as
     * issue.centerLat and issue.centerLon.
     */
    private String mLocationLon = "";
    private String mLocationLat = "";

    /**
     * Starts AMap locating with the sign-in purpose. This fragment is the listener, so results
     * arrive in onLocationChanged.
     */
    private void startMapLoacation() {
        locationClient = new AMapLocationClient(getActivity());
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // 定位成功回调信息，设置相关消息
        if (location.getErrorCode() == 0) {
            mLocationLat = String.valueOf(location.getLatitude());
            mLocationLon = String.valueOf(location.getLongitude());
            issuePosition.setContent(location.getAddress());
        } else {
            Log.e("AMap", "定位失败，错误码：" + location.getErrorCode() + ", " + location.getLocationDetail());
            Utils.showTip("获取定位失败,建议持设备到相对开阔的露天场所再次尝试", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null)
            locationClient.onDestroy();
    }

}
