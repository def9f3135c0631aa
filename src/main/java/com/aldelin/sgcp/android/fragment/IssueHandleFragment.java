/*
 * Drives the form for acting on one issue, from the issue data passed in the fragment arguments to
 * an HTTP submission with attachments. onCreate reads those arguments and seeds handler name and
 * phone into mIssueData, which the ViewBehavioralController built in onCreateView serves as
 * defaults and applies in onResume. The user first picks an operation in a dialog, which sets code
 * and desc and shows the matching layout; the host unit and copy targets are then fetched from the
 * server. Submitting relaxes required checks by operation, renames attachments to URL-encoded
 * names, posts the form, and renames them back on success or failure.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.issue.AutoCompleteData;
import com.aldelin.sgcp.bean.issue.GetIssueHandleData;
import com.aldelin.sgcp.util.CommonConstant;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件--处理页面
 */
public class IssueHandleFragment extends Fragment implements View.OnClickListener {
	private View mContentView;
	private LinearLayout layoutClose;
	private LinearLayout layoutAssign;
	private InputView handleType;
	private InputView endTime;
	private Button copyTarget;
	private InputView hostUnit;
	private InputView targetType;
	private InputView handlerName;
	private InputView targetphone;
	private InputView handle_Org;
	private InputViewWithMP3Recorder mRecorder;
	/**
	 * Set to true here only after a successful submission and never reset by this class; being
	 * static, it is shared across every instance.
	 */
	public static boolean handleFinish = false;
	private DatePickerWidget mDatePickerWidget;
	private GetIssueHandleData issueHandleData;
	/**
	 * Attachments of the latest submission, holding the renamed File where a rename succeeded;
	 * index i lines up with oldFileNames[i].
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();
	private GridActivity mBaseContext;
	/**
	 * Built in onCreateView and used in onResume and on submit, so it relies on the normal
	 * lifecycle order in which onCreateView runs first.
	 */
	private ViewBehavioralController mFactory;
	private HashMap<String, Object> mIssueData;
	private SparseArray<Object> mDataSrc;
	private boolean isLinkage;
	private String mLinkType;
	private AttachmentView mAttachmentView;
	private SettingCheckView scv;//是否调解成功
	/**
	 * Original names parallel to mFiles; an entry stays null for a zero-length file, which is
	 * neither renamed nor uploaded.
	 */
	private String[] oldFileNames;
	// 处理类型
	private int code = -1;
	/**
	 * Label of the chosen operation; it stays empty until the type dialog sets it, and submission
	 * refuses to proceed while it is empty.
	 */
	private String desc = "";
	// 主协办单位id
	private String selectHostUnit = "";
	/**
	 * Null until the copy-target button is first pressed; each press replaces it, dropping any
	 * earlier selection.
	 */
	private MultiOptionalView mov = null;//抄告

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a GridActivity, otherwise it throws
		// ClassCastException.
		this.mBaseContext = (GridActivity) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			issueHandleData = (GetIssueHandleData) mBundle
					.getSerializable("issueHandleData");
			isLinkage = mBundle.getBoolean("isLinkage", false);
			mLinkType = mBundle.getString("linkageType");
			// Only reached when arguments exist, and it dereferences issueHandleData, so the
			// arguments must carry "issueHandleData".
			getDataSource();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout params are not taken from the container.
		mContentView = inflater.inflate(R.layout.fragment_issue_handle, null);
		((GridActivity) getActivity()).mTitle = getActivity().getString(
				R.string.issue_handle);
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.issue_attachment_handle);
		mAttachmentView.setFragment(this);
		// The video button is kept only for the linkage type "mdjf"; a null or any other type
		// hides it.
		if (!"mdjf".equals(mLinkType)) {
			mAttachmentView.hideVideoAddBtn();
		}
		// ////////////////////////actionbar//////////////////////
		View actionbarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);// 加载自定义actionbar
		TextView title = (TextView) actionbarView
				.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.issue_handle);
		ImageView back = (ImageView) actionbarView
				.findViewById(R.id.moodlog_addId);
		back.setImageResource(R.drawable.cancel);
		// Both action bar buttons share one listener class that dispatches on the view id.
		back.setOnClickListener(new ViewMenuClickListener());
		ImageView save = (ImageView) actionbarView
				.findViewById(R.id.moodlog_searchId);
		save.setImageResource(R.drawable.sumbit);
		save.setOnClickListener(new ViewMenuClickListener());
		Spinner spinner = (Spinner) actionbarView
				.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);
		ImageView icon = (ImageView) actionbarView
				.findViewById(R.id.moodlog_icon);
		icon.setVisibility(View.GONE);

		// ///////////////////////actionbar//////////////////////////
		handleType = (InputView) mContentView.findViewById(R.id.handle_type);
		handleType.setOnClickListener(this);
		this.layoutClose = (LinearLayout) mContentView
				.findViewById(R.id.layout_close);
		this.layoutAssign = (LinearLayout) mContentView
				.findViewById(R.id.layout_assign);
		endTime = (InputView) mContentView.findViewById(R.id.end_time);
		endTime.setOnClickListener(this);
		this.mRecorder = (InputViewWithMP3Recorder) mContentView
				.findViewById(R.id.iv_recorder);
		this.hostUnit = (InputView) mContentView.findViewById(R.id.host_unit);
		this.copyTarget = (Button) mContentView.findViewById(R.id.cop_target);

		this.scv = (SettingCheckView) mContentView
				.findViewById(R.id.handle_isok);
		this.targetType = (InputView) mContentView
				.findViewById(R.id.handle_targettype);
		this.handlerName = (InputView) mContentView
				.findViewById(R.id.handler_name);
		this.targetphone = (InputView) mContentView
				.findViewById(R.id.handler_targetphone);
		this.handle_Org = (InputView) mContentView
				.findViewById(R.id.handle_org);

		this.copyTarget.setOnClickListener(this);
		this.hostUnit.setOnClickListener(this);
		// Writes the chosen date into the calling view and clears it on cancel; the caller is cast
		// to EditText.
		mDatePickerWidget = new DatePickerWidget(getActivity()) {
			@Override
			public void onDatePicked(String date, View targetCaller) {
				super.onDatePicked(date, targetCaller);
				((EditText) targetCaller).setText(date);
			}

			@Override
			public void onCanceled(View targetCaller) {
				super.onCanceled(targetCaller);
				((EditText) targetCaller).setText("");
			}
		};
		// 认定类型控件校验
		mFactory = new ViewBehavioralController() {
			public HashMap<String, Object> getDataSource() {
				return mIssueData;
			}

			protected SparseArray<Object> getConvenientDataSource() {
				return makeDataSrc();
			}
		};

		return mContentView;
	}

	/**
	 * Builds a fresh map on each call and replaces mIssueData, so the controller always reads the
	 * latest one.
	 */
	public HashMap<String, Object> getDataSource() {
		mIssueData = new HashMap<String, Object>();
		mIssueData.put("issue_handler", issueHandleData.getOperation()
				.getDealUserName());
		mIssueData.put("handler_phone", issueHandleData.getOperation()
				.getMobile());
		return mIssueData;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the "IssueHandle" configuration to the form on every resume.
		mFactory.applyConfig(mContentView, "IssueHandle");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items added by the activity from mixing with this fragment's menu.
		menu.clear();
		inflater.inflate(R.menu.menu_issue_handle1, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.issuehandle_menu_return) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	/** 设置自定义的ActionBar布局 **/
	private View setActionBarLayout(int layoutId) {
		ActionBar actionBar = mBaseContext.getSupportActionBar();

		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(layoutId, null);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			return v;
		}
		return null;
	}

	/** actionBar中的标题 附件 提交 */
	private class ViewMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The submit branch checks its input in order and stops at the first failure with a
			// tip.
			switch (v.getId()) {
			case R.id.moodlog_searchId:// 发送
				Map<String, String> requestParams = mFactory.getRequestParams();

				// 判断处理类型为空，提示选择处理类型
				if ("".equals(desc)) {
					Utils.showTip("请选择操作类型!", false);
					return;
				}

				// 针对上报、交办、办理、回退操作，忽略以下认定类型校验
				if ("上报".equals(desc) || "交办".equals(desc) || "办理".equals(desc)
						|| "回退".equals(desc)) {
					// These operations never show the mediation fields, so their required checks
					// are dropped before validation.
					mFactory.ignoreRequired(R.id.handle_targettype);
					mFactory.ignoreRequired(R.id.handler_name);
					mFactory.ignoreRequired(R.id.handler_targetphone);
					mFactory.ignoreRequired(R.id.handle_org);
				}

				// 若是上报或交办，请选择主协办单位;
				if ("上报".equals(desc) || "交办".equals(desc)) {
					if (selectHostUnit.equals("")) {
						Utils.showTip("请选择主办单位", false);
						return;
					}
					// Only report and assign send a target org; copy targets are added only when
					// some were checked.
					requestParams.put("operation.targeOrg.id", selectHostUnit);
					if (mov != null && mov.getCheckedValue() != null) {
						requestParams
								.put("tellOrgIds", mov.getCheckedValue());
					}
				}

				// 页面是结案操作，且事件需要调解时，需要对认定类型，调解人，手机号，所属机构进行校验。否则忽略校验
				if ("结案".equals(desc)) {
					// When the issue does not need mediation, the mediation fields are hidden and
					// their checks dropped as for other operations.
					if (!issueHandleData.getOperation().getIssue()
							.getMediate()) {
						mFactory.ignoreRequired(R.id.handle_targettype);
						mFactory.ignoreRequired(R.id.handler_name);
						mFactory.ignoreRequired(R.id.handler_targetphone);
						mFactory.ignoreRequired(R.id.handle_org);
					}
				}

				if (mFactory.validateRequestParams(requestParams)) {
					// These ids are added after validation, so they take no part in the required
					// checks.
					requestParams
							.put("operation.dealOrg.id", ""
									+ issueHandleData.getOperation()
											.getDealOrg().getId());
					requestParams
							.put("operation.issue.id", ""
									+ issueHandleData.getOperation().getIssue()
											.getId());
					requestParams
							.put("keyId", "" + issueHandleData.getKeyId());
					requestParams.put("dealCode", "" + code);
					List<File> fileList = new ArrayList<File>();
					// Attachments are renamed on disk here, which is why every early return below
					// calls restoreFileNames.
					addAllFiles(fileList);

					// Summed into an int and compared with 8 MB; more shows the tip and stops the
					// submission.
					int totalSize = 0;
					// Example: files of 5 MB and 4 MB total 9,437,184 bytes, above 8,388,608, so
					// the tip is shown.
					if (fileList.size() > 0) {
						for (File file : fileList) {
							totalSize += file.length();
						}
					}
					if (totalSize > 8 * 1024 * 1024) {
						Utils.showTip("附件总量不得超过8M", false);
						restoreFileNames();
						return;
					}
					// Blank text with no recordings is rejected; blank text with recordings is
					// filled with a fixed label so content is never empty.
					if (mRecorder.getRecorders().size() == 0
							&& mRecorder.getText().toString().trim().length() < 1) {
						Utils.showTip("请填写操作意见!", false);
						restoreFileNames();
						return;
					}
					if (mRecorder.getRecorders().size() > 0
							&& mRecorder.getText().toString().trim().length() < 1) {
						mRecorder.setText("录音附件");
					}
					requestParams.put("operation.content", mRecorder.getText()
							.toString());
					// Linkage issues are flagged with issueFlag=1 here, as in the host and
					// copy-target lookups.
					if (isLinkage) {
						requestParams.put("issueFlag", "1");
					}

					// The upload list holds the renamed attachments followed by the recorder
					// files.
					HttpSender sender = new HttpSender(getActivity(),
							HttpFactory.getInstance().getHttpClient(),
							getActivity().getString(
									R.string.action_issue_handle),
							HttpUtils.constructParameter(requestParams),
							fileList, false, true, new HttpCallback() {

								@Override
								public void onReceive(String jsonString,
										int... requestCode) {
									// 上传完成后把附件恢复为原文件名
									new Thread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < mFiles.size(); i++) {
												File file = mFiles.get(i);
												if (file.length() != 0) {
													file.renameTo(new File(
															file.getParentFile(),
															oldFileNames[i]));
												}
											}
										}
									}).start();
									// Set before leaving the form, so whoever reads it after the
									// pop sees the submission as finished.
									handleFinish = true;
									// The tip on failure leaves the form in place and restores the
									// file names, so a retry calls addAllFiles again.
									getActivity().getSupportFragmentManager()
											.popBackStack();
								}

								@Override
								public void onFail(String errorMessage,
										int... requestCode) {
									// Names are restored before the tip, so a retry renames from
									// the original names again.
									restoreFileNames();
									Utils.showTip(errorMessage, false);
								}
							}, 0);
					// The request runs through the shared dialog instance, which shows progress
					// while it runs.
					HttpFactory.getDialogInstance(getActivity())
							.execRequestShowProgress(sender);
				}
				break;
			case R.id.moodlog_icon:// 抽屉键
				if (((GridActivity) getActivity()).mContentLayout
						.isDrawerOpen(Gravity.START)) {
					((GridActivity) getActivity()).mContentLayout
							.closeDrawer(Gravity.START);
				} else {
					((GridActivity) getActivity()).mContentLayout
							.openDrawer(Gravity.START);
				}
				break;
			case R.id.moodlog_addId:// 返回
				// Cancel leaves without sending and without touching attachment names.
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			}
		}
	}

	/**
	 * Fills fileList with attachments renamed to URL-encoded names, then recorder files, and
	 * records the original names in oldFileNames.
	 */
	private void addAllFiles(List<File> fileList) {
		// Cleared first, so mFiles and oldFileNames describe only this submission.
		mFiles.clear();
		mFiles.addAll(mAttachmentView.getAttachmentsList());
		oldFileNames = new String[mFiles.size()];
		for (int i = 0; i < mFiles.size(); i++) {
			File file = mFiles.get(i);
			// Zero-length files are skipped entirely: not renamed, not uploaded, and their old
			// name stays null.
			if (file.length() != 0) {
				oldFileNames[i] = file.getName();
				// Each attachment is renamed within its own directory.
				try {
					// Example: "a b.jpg" encodes to "a+b.jpg"; non-ASCII characters become %XX
					// byte sequences.
					String fileName = URLEncoder.encode(file.getName(), "utf-8");
					File x = new File(file.getParentFile(), fileName);
					// If the rename fails, the file is uploaded under its original name and mFiles
					// keeps the old File.
					if (file.renameTo(x)) {
						file = x;
						mFiles.set(i, x);
					}
				} catch (UnsupportedEncodingException e) {
					// On this exception the file is still added under its original name.
					Debug.Log(e);
				}
				fileList.add(file);
			}
		}
		// Recordings are appended unrenamed and are not tracked in mFiles, so restoring never
		// touches them.
		for (MP3Recorder recorder : mRecorder.getRecorders()) {
			fileList.add(recorder.getmRecordFile());
		}
	}

	/**
	 * Must follow addAllFiles, since it indexes oldFileNames in step with mFiles; null entries are
	 * skipped.
	 */
	private void restoreFileNames() {
		for (int i = 0; i < mFiles.size(); i++) {
			File file = mFiles.get(i);
			if (oldFileNames[i] != null) {
				file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
			}
		}
	}

	/**
	 * Maps a control id to the label used in its prompt; only the mediation type control has one.
	 */
	public SparseArray<Object> makeDataSrc() {
		mDataSrc = new SparseArray<Object>();
		// 控件id对应的提示文字
		mDataSrc.put(R.id.handle_targettype, "调解方式");
		return mDataSrc;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle_type:
			// 处理类型
			showHandleTypeDialog();
			break;
		case R.id.end_time:
			// The date picker's minimum is today's date formatted as yyyy-MM-dd, so past dates
			// cannot be chosen.
			String today = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			mDatePickerWidget.setMinDate(today);
			mDatePickerWidget.setPickerCaller(v).showDatePicker();
			break;
		case R.id.host_unit:
			// 主办单位
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			// dealCode is -1 if no operation has been chosen yet.
			param.add(new BasicNameValuePair("keyId", ""
					+ issueHandleData.getKeyId()));
			param.add(new BasicNameValuePair("dealCode", code + ""));
			param.add(new BasicNameValuePair("issue.id", ""
					+ issueHandleData.getOperation().getIssue().getId()));
			// Units already checked as copy targets are excluded from the host choices.
			if (mov != null && mov.getCheckedValue() != null) {
				param.add(new BasicNameValuePair("exceptIds", mov
						.getCheckedValue()));
			}
			if (isLinkage) {
				param.add(new BasicNameValuePair("issueFlag", "1"));
			}

			HttpSender sender = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(), getActivity().getString(
					R.string.action_issue_hostUnit), param, null, false, true,
					new HttpCallback() {
						@Override
						public void onReceive(String jsonString,
								int... requestCode) {
							try {
								Gson gson = new Gson();
								GridPage<AutoCompleteData> page = gson
										.fromJson(
												jsonString,
												new TypeToken<GridPage<AutoCompleteData>>() {
												}.getType());
								ArrayList<AutoCompleteData> host = (ArrayList<AutoCompleteData>) page
										.getRows();
								// Any parse failure is printed and no dialog appears.
								showHostUnitDialog(host);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFail(String errorMessage,
								int... requestCode) {
							Utils.showTip(errorMessage, false);
						}
					});
			HttpFactory.getDialogInstance(getActivity())
					.execRequestShowProgress(sender);
			break;
		case R.id.cop_target:
			// 抄告单位
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("keyId", ""
					+ issueHandleData.getKeyId()));
			list.add(new BasicNameValuePair("dealCode", code + ""));

			// The chosen host unit is excluded from the copy-target choices, mirroring the host
			// lookup.
			if (selectHostUnit.trim().length() > 0) {
				list.add(new BasicNameValuePair("exceptIds", selectHostUnit));
			}
			if (isLinkage) {
				list.add(new BasicNameValuePair("issueFlag", "1"));
			}

			// A new view per press means earlier copy-target choices are discarded.
			mov = new MultiOptionalView(getActivity());
			mov.getDatas(copyTarget, list, "抄告", R.string.action_issue_copyTarget);
			break;
		}
	}

	private void showHandleTypeDialog() {
		// Without issue data there are no operations to list, so the dialog is not shown.
		if (issueHandleData == null) {
			return;
		}
		String[] list = new String[issueHandleData.getCanDoList().size()];
		for (int i = 0; i < issueHandleData.getCanDoList().size(); i++) {
			list[i] = issueHandleData.getCanDoList().get(i).getDesc();
		}
		new BaseDialog.Builder(getActivity()).setTitle("操作类型")
				.setItems(list, new BaseDialog.Builder.OnDialogItemClickListener() {
					@Override
					public boolean onDialogItemClick(AdapterView<?> parent,
							View view, int position, boolean checked) {
						// Code and label come from the same canDo entry, so they always match.
						code = issueHandleData.getCanDoList().get(position).getCode();
						desc = issueHandleData.getCanDoList().get(position).getDesc();
						// 清空输入框
						handleType.getEditText().getText().clear();
						handleType.getEditText().setText(desc);
						// Handle and return hide both the assign and close sections.
						if ("办理".equals(desc) || "回退".equals(desc)) {
							layoutAssign.setVisibility(View.GONE);
							layoutClose.setVisibility(View.GONE);
							mRecorder.setTitle(R.string.handl_content);
						} else if ("结案".equals(desc)) {
							// The close fields appear only for issues that need mediation;
							// otherwise layoutClose keeps its current visibility.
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
							mRecorder.setTitle(R.string.handl_comment);
						} else if ("上报".equals(desc)) {
							layoutAssign.setVisibility(View.VISIBLE);
							layoutClose.setVisibility(View.GONE);
							// Report hides the end time, while assign shows it.
							endTime.setVisibility(View.GONE);
							mRecorder.setTitle(R.string.handl_content);
						} else if ("交办".equals(desc)) {
							layoutAssign.setVisibility(View.VISIBLE);
							layoutClose.setVisibility(View.GONE);
							endTime.setVisibility(View.VISIBLE);
							mRecorder.setTitle(R.string.handl_content);
						}
						return false;
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从图片选择页返回
		if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> imagePathList = data
					.getStringArrayListExtra(CommonConstant.ATTACHMENT_IMAGE_RESULT_TAG);
			if (imagePathList != null) {
				ArrayList<AttachFile> attachFiles = new ArrayList<AttachFile>();
				for (String path : imagePathList) {
					File mConfirm_attachment = new File(path);// 照片上传
					AttachFile attachFile = new AttachFile();
					// 设置附件文件名并上传
					attachFile.setAttachFileByFile(mConfirm_attachment);
					attachFiles.add(attachFile);
				}
				mAttachmentView.convertFileToAttachments(attachFiles);
			}
		}
		// 拍照返回
		if (requestCode == AttachmentView.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			mAttachmentView.addCameraFileToAttachments();
		}
		// Passing the result on lets the superclass handle the remaining request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 主办 协办
	private void showHostUnitDialog(final ArrayList<AutoCompleteData> acd) {
		// An empty or missing list shows a tip instead of an empty dialog.
		if (acd == null || acd.size() == 0) {
			Utils.showTip("没有可选的主办单位!", false);
			return;
		}
		final String[] options = new String[acd.size()];
		for (int i = 0; i < acd.size(); i++) {
			options[i] = acd.get(i).getLabel();
		}
		new BaseDialog.Builder(getActivity()).setTitle("主办单位").addCloseIcon()
				.setItems(options, new BaseDialog.Builder.OnDialogItemClickListener() {
					@Override
					public boolean onDialogItemClick(AdapterView<?> parent,
							View view, int position, boolean checked) {
						hostUnit.getEditText().setText(options[position]);
						// The stored value, not the shown label, is what submission sends and what
						// the copy-target lookup excludes.
						selectHostUnit = acd.get(position).getValue();
						return false;
					}
				}).show();
	}
}
