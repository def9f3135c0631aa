/*
 * Shows a form for carrying out one operation on an issue and sends it to the server with
 * attachments and voice recordings. onCreate reads the issue data from the arguments and builds
 * the map the view controller serves. onCreateView binds the views and sets up that controller.
 * Picking an operation stores it in mCanDoBean and shows only the fields that operation uses.
 * Unit, notify-org and leader pickers load their options from the server and store the chosen ids
 * in fields. exeSubmit then checks the input and adds each operation's parameters, renames
 * attachments for upload and puts their names back once the request ends.
 */
package com.aldelin.sgcp.android.fragment.issue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.lib.dialog.DialogUtils;
import com.aldelin.lib.dialog.MultiOptionDialog;
import com.aldelin.lib.dialog.SingleOptionDialog;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.issue.bean.CanDoBean;
import com.aldelin.sgcp.android.fragment.issue.bean.IssueHandleData;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.android.helper.CommonUtils;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.android.helper.http.SimpleHttpCallback;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.bean.issue.AutoCompleteData;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.MultiOptionalView;
import com.aldelin.sgcp.widget.SettingCheckView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own title-bar submit and back handler and as the click listener for every picker
 * field, so all user actions meet in onSubmit, onBack and onClick.
 */
public class AnotherIssueHandleFragment extends Fragment implements
		TitleBar.OnBackCallable, TitleBar.OnSubmitCallable, View.OnClickListener {
	private View mContentView;
	private InputView handleType;
	private InputView hostUnit;
	private InputView mReplyUnitInput;
	private LinearLayout layoutClose;
	/**
	 * Read from the "issueHandleData" argument and supplies the allowed operations, keyId and
	 * current operation; only showHandleTypeDialog checks it for null, so the other paths assume
	 * the argument was supplied.
	 */
	private IssueHandleData issueHandleData;
	/**
	 * The operation chosen in the type dialog; it stays null until a choice is made, and both the
	 * host-unit lookup and exeSubmit refuse to go on while it is null.
	 */
	private CanDoBean mCanDoBean;
	/**
	 * Holds the attachments in the order addAllFiles read them, so restoreFileNames can pair each
	 * entry with oldFileNames by index.
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();
	/**
	 * Value of the unit picked in showHostUnitDialog; the empty string means none, and exeSubmit
	 * checks for it on "上报" and "交办".
	 */
	private String selectHostUnit = "";
	private AttachmentView mAttachmentView;
	/**
	 * Parallel to mFiles by index; entries for zero-length files stay null because addAllFiles
	 * skips them.
	 */
	private String[] oldFileNames;
	/**
	 * Created in onCreateView; it supplies the request parameter map, applies the view config and
	 * checks required fields, which exeSubmit can relax per view id.
	 */
	private ViewBehavioralController mFactory;
	/**
	 * Built by getDataSource from the current operation's deal user name and mobile, under the
	 * keys "issue_handler" and "handler_phone".
	 */
	private HashMap<String, Object> mIssueData;
	private SparseArray<Object> mDataSrc;
	private MultiOptionalView mov = null;
	private InputView targetType;
	private InputView handlerName;
	private InputView targetphone;
	private InputView handle_Org;
	private SettingCheckView scv;
	/**
	 * Static, so it is shared by every instance; it is set to true after a successful submit and
	 * nothing here sets it back to false.
	 */
	public static boolean handleFinish = false;
	private LinearLayout layoutAssign;
	private InputView timeInput;
	/**
	 * From the "isLinkage" argument (default false); when true, the host-unit lookup and the
	 * submit both send issueFlag=1.
	 */
	private boolean isLinkage;
	/**
	 * Only the value "mdjf" keeps the attachment view's video button visible.
	 */
	private String mLinkType;
	private InputViewWithMP3Recorder mRecorder;

	private InputView mTellOrgsInput;
	/**
	 * Comma-joined values of the orgs picked in the notify dialog, sent as tellOrgIds for "转告".
	 */
	private String mTellOrgIds;

	/**
	 * Comma-joined ids of the picked leaders, kept in the same order as the names shown in
	 * mReportLeadersInput.
	 */
	private String mReportLeaderIds;
	private InputView mReportLeadersInput;

	private InputView mDelayDateInput;
	private DatePickerWidget mDatePickerWidget;

	/**
	 * Sets up the title bar first, so submit and back reach this fragment, and then reads the
	 * arguments.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new TitleBar.Builder((AppCompatActivity) getActivity())
				.setTitle("事件办理").enableSubmit()
				.addOnSubmitCallable(this).enableOnBack()
				.addOnBackCallable(this).build();
		// Without arguments, issueHandleData, mLinkType and mIssueData all stay null.
		Bundle args = getArguments();
		if (args != null) {
			issueHandleData = (IssueHandleData) args
					.getSerializable("issueHandleData");
			isLinkage = args.getBoolean("isLinkage", false);
			mLinkType = args.getString("linkageType");
			// Builds mIssueData now, so it exists before onResume makes the controller read it.
			getDataSource();
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast below requires the host activity to be a GridActivity.
		mContentView = inflater.inflate(R.layout.fragment_another_issue_handle,
				container, false);
		((GridActivity) getActivity()).mTitle = getActivity().getString(
				R.string.issue_handle);
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.issue_attachment_handle);
		mAttachmentView.setFragment(this);
		// Comparing from the literal makes a null mLinkType hide the video button too.
		if (!"mdjf".equals(mLinkType)) {
			mAttachmentView.hideVideoAddBtn();
		}
		// 操作类型
		handleType = (InputView) mContentView.findViewById(R.id.handle_type);
		handleType.setOnClickListener(this);

		layoutClose = (LinearLayout) mContentView
				.findViewById(R.id.layout_close);
		layoutAssign = (LinearLayout) mContentView
				.findViewById(R.id.layout_assign);
		// 办结时间
		timeInput = (InputView) mContentView.findViewById(R.id.end_time);
		timeInput.setOnClickListener(this);
		mReplyUnitInput = (InputView) mContentView
				.findViewById(R.id.input_reply_unit);
		mReplyUnitInput.setOnClickListener(this);
		mRecorder = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.iv_recorder);
		hostUnit = (InputView) mContentView.findViewById(R.id.host_unit);
		// 调解结果
		scv = (SettingCheckView) mContentView.findViewById(R.id.handle_isok);
		// 调解方式
		targetType = (InputView) mContentView
				.findViewById(R.id.handle_targettype);
		// 调解人
		handlerName = (InputView) mContentView.findViewById(R.id.handler_name);
		// 联系方式
		targetphone = (InputView) mContentView
				.findViewById(R.id.handler_targetphone);
		// 调解机构
		handle_Org = (InputView) mContentView.findViewById(R.id.handle_org);
		// 主办单位
		hostUnit.setOnClickListener(this);
		mTellOrgsInput = (InputView) mContentView.findViewById(R.id.input_tell_orgs);
		mTellOrgsInput.setOnClickListener(this);
		mReportLeadersInput = (InputView) mContentView.findViewById(R.id.input_report_leaders);
		mReportLeadersInput.setOnClickListener(this);
		mDelayDateInput = (InputView) mContentView.findViewById(R.id.input_delay_date);
		mDelayDateInput.setOnClickListener(this);
		
		// The caller view must be an EditText, because of the casts; a picked date is written into
		// it and a cancel clears it.
		mDatePickerWidget = new DatePickerWidget(getActivity()) {
			
			@Override
			public void onDatePicked(String dateStr, View pikerCaller) {
				super.onDatePicked(dateStr, pikerCaller);
				((EditText)pikerCaller).setText(dateStr);
			}
			@Override
			public void onCanceled(View pikerCaller) {
				super.onCanceled(pikerCaller);
				((EditText)pikerCaller).setText("");
			}
		};

		// The controller reads the mIssueData field at call time, so a later getDataSource call is
		// visible to it, and each call to getConvenientDataSource builds a fresh array.
		mFactory = new ViewBehavioralController() {
			@Override
			public HashMap<String, Object> getDataSource() {
				return mIssueData;
			}

			@Override
			protected SparseArray<Object> getConvenientDataSource() {
				return makeDataSrc();
			}
		};
		return mContentView;

	}

	/**
	 * Replaces mIssueData with a new map on each call.
	 */
	public HashMap<String, Object> getDataSource() {
		mIssueData = new HashMap<String, Object>();
		mIssueData.put("issue_handler", issueHandleData.getOperation().getDealUserName());
		mIssueData.put("handler_phone",
				issueHandleData.getOperation().getMobile());
		return mIssueData;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume with the config key "IssueHandle"; mFactory already exists because
		// onCreateView runs before onResume.
		mFactory.applyConfig(mContentView, "IssueHandle");
	}

	/**
	 * The parameter list is separate from the field of the same name: the field gets every
	 * attachment, renamed where possible, and the parameter gets only the non-empty ones and then
	 * every recording file. For example, attachments a.jpg (10 bytes) and e.txt (0 bytes) plus one
	 * recording give the field [encoded a.jpg, e.txt], oldFileNames ["a.jpg", null] and the list
	 * [encoded a.jpg, recording].
	 */
	private void addAllFiles(List<File> mFiles) {
		// Clearing first stops a repeated submit from stacking up the entries of an earlier call.
		this.mFiles.clear();

		this.mFiles.addAll(mAttachmentView.getAttachmentsList());

		// Sized to all attachments, including empty ones, so that indexes line up with the field
		// list.
		oldFileNames = new String[this.mFiles.size()];
		for (int i = 0; i < this.mFiles.size(); i++) {
			File file = this.mFiles.get(i);
			// Zero-length files are neither renamed nor uploaded.
			if (file.length() != 0) {
				oldFileNames[i] = file.getName();
				// Each file is renamed in its own directory.
				// Attachments are renamed to their URL-encoded name before upload. For example,
				// "photo 1.jpg" becomes "photo+1.jpg". The old name is kept in oldFileNames so it
				// can be restored after a successful submit.
				try {
					String encodeFile = URLEncoder.encode(file.getName(),
							"utf-8");
					// If the rename fails, the old File stays in both lists and is uploaded under
					// its original name.
					if (file.renameTo(new File(file.getParentFile(), encodeFile))) {
						file = new File(file.getParentFile(), encodeFile);
						this.mFiles.set(i, file);
					}
				} catch (UnsupportedEncodingException e) {
					Debug.Log(e);
				}

				mFiles.add(file);
			}
		}
		// Recordings are appended after the attachments and are never renamed or put in the field
		// list, so restoreFileNames never touches them.
		for (MP3Recorder recorder : mRecorder.getRecorders()) {
			mFiles.add(recorder.getmRecordFile());
		}
	}

	/**
	 * Maps the targettype view id to its label for the controller, building a new array on each
	 * call.
	 */
	public SparseArray<Object> makeDataSrc() {
		mDataSrc = new SparseArray<Object>();
		mDataSrc.put(R.id.handle_targettype, "调解方式");
		return mDataSrc;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_time:
			// Sets today, as yyyy-MM-dd, as the minimum date, so an end time before today cannot
			// be picked.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			String curDate = simpleDateFormat.format(new Date());
			mDatePickerWidget.setMinDate(curDate);
			mDatePickerWidget.setPickerCaller(v).showDatePicker();
			break;
		case R.id.handle_type:
			showHandleTypeDialog();
			break;
		case R.id.host_unit:
			// The lookup sends the chosen operation's code, so an operation has to be picked
			// first.
			if (mCanDoBean == null
					|| TextUtils.isEmpty(handleType.getEditText().getText()
							.toString())) {
				Utils.showTip("请选择操作类型!", false);
				return;
			}
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("keyId", ""
					+ issueHandleData.getKeyId()));
			params.add(new BasicNameValuePair("dealCode", ""
					+ mCanDoBean.getCode()));
			if (mov != null) {
				String exceptIds = mov.getCheckedValue();
				if (exceptIds != null) {
					params.add(new BasicNameValuePair("exceptIds", exceptIds));
				}
			}
			if (isLinkage) {
				params.add(new BasicNameValuePair("issueFlag", "1"));
			}
			// The response is parsed as a GridPage of AutoCompleteData and its rows go to
			// showHostUnitDialog; a parse exception is only printed, so no dialog appears.
			HttpSender httpSender = new HttpSender(getActivity(),
					HttpFactory.getInstance().getHttpClient(),
					getActivity().getString(R.string.action_issue_hostUnit),
					params, null, false, true, new HttpCallback() {

						@Override
						public void onReceive(String msg, int... args) {
							try {
								Gson gson = new Gson();
								GridPage<AutoCompleteData> gridPage = gson
										.fromJson(
												msg,
												new TypeToken<GridPage<AutoCompleteData>>() {
												}.getType());
								ArrayList<AutoCompleteData> hostUnit = (ArrayList<AutoCompleteData>) gridPage
										.getRows();
								showHostUnitDialog(hostUnit);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String msg, int... args) {

						}

					});
			HttpFactory.getDialogInstance(getActivity())
					.execRequestShowProgress(httpSender);

			break;
			
		case R.id.input_tell_orgs:
			// Asks for the orgs that can be notified from the current operation's dealing org.
			List<BasicNameValuePair> paramsAuto = new ArrayList<BasicNameValuePair>(2);
			paramsAuto.add(new BasicNameValuePair("issueFlag", "1"));
			paramsAuto.add(new BasicNameValuePair("orgId", issueHandleData.getOperation().getDealOrg().getId()));
			httpSender = new HttpSender(getActivity(),
					HttpFactory.getInstance().getHttpClient(),
					getActivity().getString(
							R.string.action_getTellTargetAto),
					paramsAuto, null, false, true, new SimpleHttpCallback() {
						@Override
						public void onReceive(String msg, int... args) {
							final List<AutoCompleteData> orgList = JsonUtils.jsonToObjList(msg, AutoCompleteData.class);
							if (orgList!=null && orgList.size()!=0) {
								List<String> orgNames = new ArrayList<String>();
								for (AutoCompleteData autoCompleteData : orgList) {
									orgNames.add(autoCompleteData.getLabel());
								}
								// The ids and labels are joined in the order of the selected
								// positions, and then removeLastComma drops the trailing comma;
								// picking values "11" and "13" gives "11,13".
								final StringBuilder tellOrgIds = new StringBuilder();
								final StringBuilder tellOrgNames = new StringBuilder();
								MultiOptionDialog.MultiOptionDialogListener orgsListener = new MultiOptionDialog.MultiOptionDialogListener() {
									
									@Override
									public void onMultiOptionItemSelected(List<Integer> itemPositions,
											List<String> items) {
										for (Integer po : itemPositions) {
											AutoCompleteData autoCompleteData = orgList.get(po);
											tellOrgIds.append(autoCompleteData.getValue()).append(",");
											tellOrgNames.append(autoCompleteData.getLabel()).append(",");
										}
										mTellOrgIds = CommonUtils.removeLastComma(tellOrgIds);
										mTellOrgsInput.setContent(CommonUtils.removeLastComma(tellOrgNames));
									}
								};
								DialogUtils.showMultiOptionDialog(getActivity(), orgNames, null, "单位", orgsListener);
							} else {
								Utils.showTip("未获取到相关告知单位", false);
							}
						}
					});
			HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(httpSender);
			break;
		case R.id.input_report_leaders:
			// Asks for the leaders who can receive this issue, by keyId.
			List<BasicNameValuePair> leadersParams = new ArrayList<BasicNameValuePair>(2);
			leadersParams.add(new BasicNameValuePair("issueFlag", "1"));
			leadersParams.add(new BasicNameValuePair("keyId", issueHandleData.getKeyId()+""));
			HttpSender leaderSender = new HttpSender(getActivity(),
					HttpFactory.getInstance().getHttpClient(),
					getActivity().getString(R.string.action_getSubmitLeaders),
					leadersParams, null, false, true, new SimpleHttpCallback() {
						@Override
						public void onReceive(String msg, int... args) {
							final List<User> convertObjList = JsonUtils.jsonToObjList(msg, User.class);
							if (convertObjList == null || convertObjList.size()==0) {
								Utils.showTip("未获取到报送领导", false);
								return;
							}
							List<String> nameList = new ArrayList<String>();
							for (User u : convertObjList) {
								nameList.add(u.getName());
							}
							final StringBuilder sbNames = new StringBuilder();
							final StringBuilder sbIds = new StringBuilder();
							MultiOptionDialog.MultiOptionDialogListener multiOptionDialogListener = new MultiOptionDialog.MultiOptionDialogListener() {
								
								@Override
								public void onMultiOptionItemSelected(List<Integer> itemPositions,
										List<String> items) {
									// Names and ids are appended in the same loop, so position k
									// in submitLeaders matches position k in submitUserIds.
									for (Integer po : itemPositions) {
										sbNames.append(convertObjList.get(po).getName()).append(",");
										sbIds.append(convertObjList.get(po).getId()).append(",");
									}
									mReportLeaderIds = CommonUtils.removeLastComma(sbIds);
									mReportLeadersInput.setContent(CommonUtils.removeLastComma(sbNames));
								}
							};
							DialogUtils.showMultiOptionDialog(getActivity(), nameList, null, "请选择报送领导", multiOptionDialogListener);
						}
					});
			HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(leaderSender);
			break;
		case R.id.input_delay_date:
			// Only the label is stored here; getDelayDays turns it into a day count at submit.
			DialogUtils.showSingleOptionDialog(getActivity(), Arrays.asList("一天","三天","五天"), "延期时间", new SingleOptionDialog.SingleOptionDialogListener() {
				
				@Override
				public void onSingleOptionItemSelected(String item, int position) {
					mDelayDateInput.setContent(item);
				}
			});
			break;
		default:
			break;
		}
	}

	private void showHandleTypeDialog() {
		if (issueHandleData == null) {
			return;
		}

		// Labels are built in can-do list order, so a dialog position indexes the same list.
		String[] items = new String[issueHandleData.getCanDoList().size()];
		for (int i = 0; i < issueHandleData.getCanDoList().size(); i++) {
			items[i] = issueHandleData.getCanDoList().get(i).getDesc();
		}
		new BaseDialog.Builder(getActivity())
				.setTitle("操作类型")
				.setItems(items,
						new BaseDialog.Builder.OnDialogItemClickListener() {
							@Override
							public boolean onDialogItemClick(
									AdapterView<?> parent, View view,
									int position, boolean isFromUser) {

								// The same list index selects the stored operation.
								mCanDoBean = issueHandleData.getCanDoList()
										.get(position);
								String domValue = mCanDoBean.getDesc();

								handleType.getEditText().getText().clear();
								handleType.getEditText().setText(domValue);

								// Every optional section is hidden first, so switching operation
								// leaves no fields from the earlier one; a label not matched below
								// keeps them all hidden and leaves the recorder title as it was.
								timeInput.setVisibility(View.GONE);
								mReplyUnitInput.setVisibility(View.GONE);
								layoutAssign.setVisibility(View.GONE);
								layoutClose.setVisibility(View.GONE);
								mTellOrgsInput.setVisibility(View.GONE);
								mReportLeadersInput.setVisibility(View.GONE);
								mDelayDateInput.setVisibility(View.GONE);
								if ("办理".equals(domValue)) {
									layoutAssign.setVisibility(View.GONE);
									layoutClose.setVisibility(View.GONE);
									mRecorder.setTitle(R.string.handl_content);
								}else if ("回退".equals(domValue)) {
									mRecorder.setTitle("回退理由：");
								} else if ("办结".equals(domValue)) {
									// 当办理结果选中办结的时候
									if (issueHandleData.getOperation() != null
											&& issueHandleData.getOperation()
													.getIssue() != null
											&& issueHandleData.getOperation()
													.getIssue().getMediate()) {
										layoutClose.setVisibility(View.VISIBLE);
										targetType.setVisibility(View.VISIBLE);
										handlerName.setVisibility(View.VISIBLE);
										targetphone.setVisibility(View.VISIBLE);
										handle_Org.setVisibility(View.VISIBLE);
									}
									layoutAssign.setVisibility(View.GONE);
									mRecorder.setTitle("办结内容：");
									timeInput.setTitle("办结时间：");
								} else if ("上报".equals(domValue)) {
									layoutAssign.setVisibility(View.VISIBLE);
									layoutClose.setVisibility(View.GONE);
									hostUnit.setTitle("上报单位：");
									mRecorder.setTitle("上报意见：");
								} else if ("交办".equals(domValue)) {
									layoutAssign.setVisibility(View.VISIBLE);
									layoutClose.setVisibility(View.GONE);
									timeInput.setVisibility(View.VISIBLE);
									hostUnit.setTitle("主办单位：");
									mRecorder.setTitle(R.string.handl_content);
								} else if ("批示".equals(domValue)) {
									mRecorder.setTitle("批示内容：");
								}else if("转告".equals(domValue)){
									mTellOrgsInput.setVisibility(View.VISIBLE);
									mRecorder.setTitle("告知内容：");
								}else if ("提交领导批示".equals(domValue)) {
									mReportLeadersInput.setVisibility(View.VISIBLE);
									mRecorder.setTitle("报送内容：");
								}else if ("申请延期".equals(domValue)) {
									mDelayDateInput.setVisibility(View.VISIBLE);
									// Preset to "五天", which getDelayDays maps to "5".
									mDelayDateInput.setContent("五天");
									mRecorder.setTitle("续报理由：");
								}
								return false;
							}
						}).show();
	}

	/**
	 * Image paths are read only when the result is OK, and super is called after both checks.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns image paths. The camera request means a shot, which the attachment view
		// stores itself.
		if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> paths = data
					.getStringArrayListExtra("return_image_path");
			if (paths != null) {
				// Each returned path is wrapped in an AttachFile and then handed to the attachment
				// view in one call.
				ArrayList<AttachFile> attachFileList = new ArrayList<AttachFile>();
				for (String path : paths) {
					File file = new File(path);
					AttachFile attachFile = new AttachFile();
					attachFile.setAttachFileByFile(file);
					attachFileList.add(attachFile);
				}
				mAttachmentView.convertFileToAttachments(attachFileList);
			}
		}
		if (requestCode == AttachmentView.REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			mAttachmentView.addCameraFileToAttachments();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A null or empty list shows a tip and no dialog.
	 */
	private void showHostUnitDialog(final ArrayList<AutoCompleteData> units) {
		if (units == null || units.size() == 0) {
			Utils.showTip("没有可选的主办单位!", false);
			return;
		}
		final String[] options = new String[units.size()];
		for (int i = 0; i < units.size(); i++) {
			options[i] = units.get(i).getLabel();
		}
		new BaseDialog.Builder(getActivity())
				.setTitle("单位选择")
				.addCloseIcon()
				.setItems(options,
						new BaseDialog.Builder.OnDialogItemClickListener() {
							@Override
							public boolean onDialogItemClick(
									AdapterView<?> parent, View view,
									int position, boolean isFromUser) {
								// The label fills the visible field and the value at the same
								// position goes to selectHostUnit; both must be set for submit to
								// accept "上报" or "交办".
								hostUnit.getEditText().setText(
										options[position]);
								selectHostUnit = units.get(position)
										.getValue();

								return false;
							}
						}).show();
	}

	@Override
	public void onSubmit() {
		exeSubmit();
	}

	/**
	 * Leaves by popping the back stack, without saving anything.
	 */
	@Override
	public void onBack() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Steps: get the controller's parameter map, require an operation, add that operation's
	 * parameters and required-field exemptions, validate, add the shared ids, gather and rename
	 * the files, check size and content, and then send.
	 */
	private void exeSubmit() {
		// The map is fetched before any ignoreRequired calls, and the same map is passed to
		// validateRequestParams later.
		Map<String, String> params = mFactory.getRequestParams();
		if (mCanDoBean == null
				|| TextUtils.isEmpty(handleType.getEditText().getText()
						.toString())) {
			Utils.showTip("请选择操作类型!", false);
			return;
		}

		String operationDesc = mCanDoBean.getDesc();
		// For these operations the four mediation fields are exempt from the required check, since
		// the form only shows them for a mediated "办结".
		if ("批示".equals(operationDesc) || "申请延期".equals(operationDesc) || "提交领导批示".equals(operationDesc) 
				|| "转告".equals(operationDesc)|| "上报".equals(operationDesc)
				|| "交办".equals(operationDesc)|| "办理".equals(operationDesc) || "回退".equals(operationDesc)) {
			mFactory.ignoreRequired(R.id.handle_targettype);
			mFactory.ignoreRequired(R.id.handler_name);
			mFactory.ignoreRequired(R.id.handler_targetphone);
			mFactory.ignoreRequired(R.id.handle_org);
		}
		
		if ("上报".equals(operationDesc)) {
			if (selectHostUnit.equals("")
					|| TextUtils.isEmpty(hostUnit.getContent())) {
				Utils.showTip("请选择主办单位", false);
				return;
			}
			params.put("operation.targeOrg.id", selectHostUnit);
			params.put("operation.targeOrg.orgName", hostUnit.getContent());
		}
		if ("回退".equals(operationDesc)) {
			// "回退" always sends a deadline of 5 days.
			params.put("operation.deadlineDays", "5");
		}
		if ("交办".equals(operationDesc)) {
			if (selectHostUnit.equals("")
					|| TextUtils.isEmpty(hostUnit.getContent())) {
				Utils.showTip("请选择主办单位", false);
				return;
			}

			params.put("operation.targeOrg.id", selectHostUnit);
			if (mov != null) {
				String exceptIds = mov.getCheckedValue();
				if (exceptIds != null) {
					params.put("tellOrgIds", exceptIds);
				}
			}
		}
		if ("办结".equals(operationDesc)) {
			// A non-mediated issue exempts the mediation fields; a mediated one keeps them
			// required.
			if (!issueHandleData.getOperation().getIssue().getMediate()) {
				mFactory.ignoreRequired(R.id.handle_targettype);
				mFactory.ignoreRequired(R.id.handler_name);
				mFactory.ignoreRequired(R.id.handler_targetphone);
				mFactory.ignoreRequired(R.id.handle_org);
			}
		}
		if ("转告".equals(operationDesc)) {
			params.put("tellOrgIds", mTellOrgIds);
			params.put("operation.dealOrg.orgName", issueHandleData.getOperation().getDealOrg().getOrgName());
		}
		if ("提交领导批示".equals(operationDesc)) {
			if (TextUtils.isEmpty(mReportLeadersInput.getContent())) {
				Utils.showTip("请选择报送领导", false);
				return;
			}
			params.put("submitLeaders", mReportLeadersInput.getContent());
			params.put("submitUserIds", mReportLeaderIds);
		}
		if ("申请延期".equals(operationDesc)) {
			// For example, "三天" gives "3".
			params.put("operation.deadlineDays", getDelayDays(mDelayDateInput.getContent()));
		}
		// The shared ids, the files and the content are added only after the controller accepts
		// the map.
		if (mFactory.validateRequestParams(params)) {
			params.put(
					"operation.dealOrg.id",
					""
							+ issueHandleData.getOperation().getDealOrg()
									.getId());

			params.put("operation.issue.id", ""
					+ issueHandleData.getOperation().getIssue().getId());

			params.put("keyId", "" + issueHandleData.getKeyId());

			params.put("dealCode", "" + mCanDoBean.getCode());

			// This local list, filled by addAllFiles, is what gets uploaded; the field of the same
			// name is kept for restoring names.
			List<File> mFiles = new ArrayList<File>();
			addAllFiles(mFiles);

			File files[] = new File[mFiles == null ? 0 : mFiles.size()];
			mFiles.toArray(files);
			int length = 0;
			for (File file : files) {
				length += file.length();
			}
			// The sum is an int, so files totalling more than about 2 GB would overflow.
			// 判断上传附件总和，不得超过8M
			if (length > 8 * 1024 * 1024) {
				restoreFileNames();
				Utils.showTip("附件总量不得超过8M", false);
				return;
			}

			// Text content is required unless at least one recording exists.
			if (mRecorder.getRecorders().size() == 0
					&& mRecorder.getText().toString().trim().length() < 1) {
				Utils.showTip("必填字段不能为空!", false);
				restoreFileNames();
				return;
			}
			if (mRecorder.getRecorders().size() > 0
					&& mRecorder.getText().toString().trim().length() < 1) {
				// With recordings but no text, "录音附件" becomes the content, so the parameter is
				// never empty.
				mRecorder.setText("录音附件");
			}

			params.put("operation.content", mRecorder.getText().toString());

			if (isLinkage) {
				params.put("issueFlag", "1");
			}
			HttpSender httpSender = new HttpSender(
					getActivity(),
					HttpFactory.getInstance().getHttpClient(),
					getActivity().getString(R.string.action_issue_handle),
					HttpUtils.constructParameter(params), mFiles, false, true,
					new HttpCallback() {

						@Override
						public void onReceive(String msg, int... args) {
							// The names are restored off the main thread after success, and at
							// once on failure.
							new Thread(new Runnable() {

								@Override
								public void run() {
									restoreFileNames();
								}
							}).start();
							// Marks completion and then leaves the form.
							handleFinish = true;
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}

						@Override
						public void onFail(String msg, int... args) {
							// On failure the server message is shown, so the user can edit and
							// submit again with the files under their original names.
							restoreFileNames();
							Utils.showTip(msg, false);
						}
					}, 0);
			HttpFactory.getDialogInstance(getActivity())
					.execRequestShowProgress(httpSender);
		}
	}

	/** restore the original names of the URL-encoded attachments, each in its own directory */
	private void restoreFileNames() {
		// This depends on oldFileNames and the field list still matching the order from
		// addAllFiles.
		for (int i = 0; i < mFiles.size(); i++) {
			// Zero-length files are skipped here just as in addAllFiles, so the null entries of
			// oldFileNames are never used.
			File file = mFiles.get(i);
			if (file.length() != 0) {
				file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
			}
		}
	}
	
	/**
	 * Maps "一天" to "1" and "三天" to "3"; any other value, including "五天", empty or null, gives "5".
	 */
	private String getDelayDays(String content) {
		if ("一天".equals(content)) {
			return "1";
		} else if ("三天".equals(content)) {
			return "3";
		}
		return "5";
	}
}
