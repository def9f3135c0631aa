/*
 * Drives one form for adding, editing or viewing a mood log entry, with the mode chosen by
 * comparing mTitleRes with string resource ids. mAction is the request action posted on submit. In
 * onCreate the action bar, date picker and a ViewBehavioralController are set up. onCreateView
 * then inflates the form, finds the attachment view and the two recorder inputs for content and
 * summary, and calls applyConfig. The controller's data source reads mPeopleLog and fills those
 * views, so they must be assigned before applyConfig. On submit, postRequest validates the fields
 * and renames attachment files on disk to URL-encoded names. It uploads them with the recordings
 * and renames them back on success, failure or early abort.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.moodlog.CommentLog;
import com.aldelin.sgcp.bean.moodlog.PeopleLog;
import com.aldelin.sgcp.bean.moodlog.PeopleLogAttachFiles;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 新增/编辑/查看界面
 */
@SuppressLint("ValidFragment")
public class MoodLogEditFragment extends Fragment implements View.OnClickListener,
		ViewBehavioralController.OnViewFoundListener, AttachmentView.PostDeleteRequestListener,
		InputViewWithMP3Recorder.PostRecorderDeleteRequestListener {

	public static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
			"android.permission.READ_PHONE_STATE", "android.permission.VIBRATE", "android.permission.INTERNET"};

	private GridActivity mBaseContext;
	private String mAction;
	private PeopleLog mPeopleLog;
	private AttachmentView mAttachmentView;
	private InputViewWithMP3Recorder mContentInputView;
	private InputViewWithMP3Recorder mSummaryInputView;

	private InputView mPictureScan;
	private int mTitleRes;
	private DatePickerWidget mDatePicker;
	/**
	 * Original attachment names, index-aligned with mAttachments; entries stay null for
	 * zero-length files, which are never renamed.
	 */
	private String[] oldFileNames;
	private View mContentView ;
	private ViewBehavioralController mFactory;
	/**
	 * Taken from the arguments and handed back unchanged to the target fragment in sendResult;
	 * null when no arguments were given.
	 */
	private String select_action;

	// 从服务记录跳过来的标志
	private boolean isFromServiceRecord = false;
	private String mServiceRecordId;
	// 存放上传的文件用于修改名字
	private ArrayList<File> mAttachments = new ArrayList<File>();
	/**
	 * Directory part, trailing separator included, of the file currently being renamed;
	 * overwritten for each file in addAllFiles.
	 */
	private String mFileNameWithoutPath;
	// 提交成功时页面已停止，回到页面时返回上一个界面
	private boolean mBackOnResume;

	/**
	 * The framework recreates fragments through this constructor; the values the other
	 * constructors set then come back from the saved-state bundle in onCreate.
	 */
	public MoodLogEditFragment() {
		super();
	}

	/**
	 * 
	 * @param action
	 *            处理类型，add edit view
	 * @param peopleLog
	 *            vo，主要在view show编辑view
	 */
	public MoodLogEditFragment(String action, PeopleLog peopleLog) {
		// mTitleRes stays 0 here, so none of the title-based mode checks below match.
		this.mAction = action;
		this.mPeopleLog = peopleLog;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a GridActivity; the reference is
		// used for the action bar, the title, dialogs and the fragment manager.
		mBaseContext = (GridActivity) activity;
	}

	/**
	 * Sets the mode through titleRes, which must be one of the mood log title strings for the mode
	 * checks to apply.
	 */
	public MoodLogEditFragment(String action, PeopleLog peopleLog, int titleRes) {
		this.mAction = action;
		this.mPeopleLog = peopleLog;
		this.mTitleRes = titleRes;
	}
	
	/**
	 * Only this constructor sets isFromServiceRecord (a recreated fragment takes it back in onCreate).
	 * That later locks belonger, date and address, and adds the service record id and org name to
	 * the request.
	 */
	public MoodLogEditFragment(String action, PeopleLog peopleLog, int titleRes, String serviceRecordId) {
		this.mAction = action;
		this.mPeopleLog = peopleLog;
		this.mTitleRes = titleRes;
		this.mServiceRecordId = serviceRecordId;
		this.isFromServiceRecord = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated (rotation, process restore) through the no-argument constructor: take back the
		// values the other constructors set.
		if (savedInstanceState != null) {
			mAction = savedInstanceState.getString("action");
			mPeopleLog = (PeopleLog) savedInstanceState.getSerializable("peopleLog");
			mTitleRes = savedInstanceState.getInt("titleRes");
			mServiceRecordId = savedInstanceState.getString("serviceRecordId");
			isFromServiceRecord = savedInstanceState.getBoolean("isFromServiceRecord");
		}
		// 从fragment传过来的值，返回时回传，无则为null
		Bundle bundle = getArguments();
		if (bundle != null) {
			select_action = bundle.getString("select_action");
		}
		// The custom view is required here: a null return, when there is no support action bar,
		// makes the next lookup throw.
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		// actionbar加上 title
		TextView title = (TextView) actionBarView
				.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(mTitleRes);

		// actionbar 增加取消按钮
		ImageView searchId = (ImageView) actionBarView
				.findViewById(R.id.moodlog_addId);
		// The moodlog_addId slot is reused as the cancel button; ViewMenuClickListener tells the
		// buttons apart by view id.
		searchId.setImageResource(R.drawable.cancel);
		searchId.setOnClickListener(new ViewMenuClickListener());

		// actionbar 增加提交按钮
		ImageView titleCancel = (ImageView) actionBarView.findViewById(
				R.id.moodlog_searchId);
		// The moodlog_searchId slot carries the submit button, hidden in view mode so a read-only
		// entry cannot be posted.
		titleCancel.setImageResource(R.drawable.sumbit);
		titleCancel.setOnClickListener(new ViewMenuClickListener());
		//当前视图是查看的时候隐藏提交按钮
		if (mTitleRes == R.string.moodlog_view) {
			titleCancel.setVisibility(View.GONE);
		}else {
			titleCancel.setVisibility(View.VISIBLE);
		}

		// actionbar 隐藏spinner
		Spinner spinner = (Spinner) actionBarView.findViewById(
				R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);

		// actionbar 增加组织图标
		ImageView icon = (ImageView) actionBarView
				.findViewById(R.id.moodlog_icon);
		icon.setImageResource(R.drawable.org_normal);
		icon.setOnClickListener(new ViewMenuClickListener());

		// The picker writes the chosen date into whichever EditText was registered with
		// setPickerCaller in onClick; cancelling clears that field.
		mDatePicker = new DatePickerWidget(mBaseContext) {
			@Override
			public void onDatePicked(String date, View view) {
				((EditText) view).setText(date);
			}

			@Override
			public void onCanceled(View view) {
				((EditText) view).setText("");
			}
		};

		// The controller builds and validates the form fields. This subclass supplies their
		// initial values, keyed by view id, from makeConvenientDataSource.
		mFactory = new ViewBehavioralController() {
			@Override
			protected SparseArray<Object> getConvenientDataSource() {
				return makeConvenientDataSource();
			}
		}; //控制类的一些特殊对象的初始化

		// onFound is called for each view the controller sets up; view mode uses it to disable
		// every field.
		mFactory.setOnViewFoundListener(this);
	}

	/**
	 * Keys must match those read back in onCreate; without this, a recreated fragment would lose
	 * its mode, entry and service-record link.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("action", mAction);
		outState.putSerializable("peopleLog", mPeopleLog);
		outState.putInt("titleRes", mTitleRes);
		outState.putString("serviceRecordId", mServiceRecordId);
		outState.putBoolean("isFromServiceRecord", isFromServiceRecord);
	}

	// 设置actionbar的view
	private View setActionBarLayout(int resourceId) {
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View customView = inflater.inflate(resourceId, null);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			return customView;
		}
		return null;
	}

	// 控制类的对应的方法，填充数据
	protected SparseArray<Object> makeConvenientDataSource() {
		// Values are keyed by the form's view ids; with no mPeopleLog the map is empty and the
		// fields keep their defaults.
		SparseArray<Object> data = new SparseArray<Object>();
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		if (mPeopleLog != null) {
			data.put(R.id.moodlog_title, mPeopleLog.getTitle());
			data.put(R.id.moodlog_belonger, mPeopleLog.getBelonger());
			data.put(R.id.moodlog_publishdate, d.format(mPeopleLog.getPublishDate()));
			data.put(R.id.moodlog_address, mPeopleLog.getAddress());
			data.put(R.id.moodlog_content, mPeopleLog.getContents());
			data.put(R.id.moodlog_summary, mPeopleLog.getSummary());
			// 填充录音和附件数据
			ArrayList<AttachFile> attachFiles = new ArrayList<AttachFile>();
			if (mPeopleLog.getPeopleLogContentFiles()!=null) {
				convertPeopleLogFileToAtttachFiles(
						mPeopleLog.getPeopleLogContentFiles(), attachFiles);
				mContentInputView.convertFileToRecorder(attachFiles);
			}
			if (mPeopleLog.getPeopleLogSummaryFiles()!=null) {
				convertPeopleLogFileToAtttachFiles(
						mPeopleLog.getPeopleLogSummaryFiles(), attachFiles);
				mSummaryInputView.convertFileToRecorder(attachFiles);
			}
			if (mPeopleLog.getPeopleLogFiles()!=null) {
				convertPeopleLogFileToAtttachFiles(
						mPeopleLog.getPeopleLogFiles(), attachFiles);
				mAttachmentView.convertFileToAttachments(attachFiles);
			}
			// View mode also disables the attachment and record buttons, which onFound does not
			// reach.
			if(mTitleRes == R.string.moodlog_view){
				mAttachmentView.disableAttachmentBtns();
				mContentInputView.disableRecordBtn();
				mSummaryInputView.disableRecordBtn();
			}
		}
		return data;
	}
	
	/**
	 * 将peopleLog文件转换AttachFile文件，使用attachmentView显示
	 */
	private void convertPeopleLogFileToAtttachFiles(List<PeopleLogAttachFiles> peopleLogFiles,
			List<AttachFile> attachFiles) {
		// Clears the target first, so the caller may pass the same list repeatedly. Numeric ids
		// are turned into strings by concatenation.
		attachFiles.clear();
		for (PeopleLogAttachFiles file : peopleLogFiles) {
			AttachFile attachFile = new AttachFile();
			attachFile.setFileName(file.getFileName());
			attachFile.setFileActualUrl(file.getFileActualUrl());
			attachFile.setId(file.getId() + "");
			attachFiles.add(attachFile);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's layout params from the XML are not
		// applied.
		mContentView = inflater.inflate(R.layout.fragment_moodlog_edit, null);

		// The comment list is built only in view mode.
		if (mTitleRes == R.string.moodlog_view) {
			fillCommentData((LinearLayout) mContentView.findViewById(R.id.moodlog_comment_bottom));
		}
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.moodlog_attachment_view);
		mAttachmentView.setFragment(this);
		mContentInputView = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.moodlog_content);
		mSummaryInputView = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.moodlog_summary);
		
		// Must come after the three assignments above, because the data source dereferences the
		// attachment and recorder views.
		mFactory.applyConfig(mContentView, "Moodlog");
		
		return mContentView;
	}

	private void fillCommentData(LinearLayout layout) {
		ListView view = (ListView) layout
				.findViewById(R.id.moodlog_comment_listView);
		CommentsAdapter comAdapter = new CommentsAdapter();
		view.setAdapter(comAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the field is reset to the log's date, or today when there is
		// none, each time the fragment starts.
		mBaseContext.mTitle = getString(mTitleRes);
		InputView publishDate = (InputView) mContentView
				.findViewById(R.id.moodlog_publishdate);
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		if (mPeopleLog != null) {
			publishDate.setText(d.format(mPeopleLog.getPublishDate()));
		} else {
			publishDate.setText(d.format(new Date()));
		}
		publishDate.setOnClickListener(this);
		InputView belonger = (InputView) mContentView
				.findViewById(R.id.moodlog_belonger);
		// Only add mode fills the belonger with the logged-in user; edit and view take it from the
		// data source.
		if (mTitleRes == R.string.moodlog_add) {
			belonger.setText(Utils.getCurrentLoginUsername());
		}
		
		if(isFromServiceRecord){
			belonger.setEnabled(false);
			publishDate.setEnabled(false);
			View address = mContentView.findViewById(R.id.moodlog_address);
			address.setEnabled(false);
		}
		
		// This fragment receives the delete notices from the attachment view and both recorder
		// inputs, and forwards them in postDeleteRequest.
		mAttachmentView.setPostDeleteRequestListener(this);
		mContentInputView.setRecorderPostDeleteRequestListener(this);
		mSummaryInputView.setRecorderPostDeleteRequestListener(this);
	}

	// 表单点击提交后
	private void postRequest() {
		// With at least one content recording, the content text is no longer required.
		if (mContentInputView.getRecorders().size() > 0) {
			mFactory.ignoreRequired(R.id.moodlog_content);
		}
		
		Map params = mFactory.getRequestParams();
		// Nothing is sent when validation fails.
		if (mFactory.validateRequestParams(params)) {
			if (mTitleRes == R.string.moodlog_edit) {
				// Edit mode adds the existing entry's id; add modes leave it out.
				params.put("peopleLog.id", mPeopleLog.getId() + "");
			}
			// Checked before any file is renamed, so returning here leaves the disk untouched; for
			// example, a 101-character summary is rejected.
			if (mSummaryInputView.getText().toString().length()>100) {
				Utils.showTip("总结内容字数不得大于100字！", false);
				return;
			}
			params.put("peopleLog.organization.id",CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()+"");
			
			Map<String, List<File>> files = new HashMap<String, List<File>>();
			// From here on, attachment files may carry encoded names on disk, so every exit below
			// calls restoreAttachmentNames.
			addAllFiles(files) ;
			boolean isAttachment = false;
			// Sum in bytes, kept in an int. The check below compares the byte total with 8 MB
			// exactly, so anything above 8,388,608 bytes is rejected.
			int filesTotalSize = 0;
			// isAttachment becomes true if any of the three lists (attachments, content or summary
			// recordings) is non-empty.
			for(List<File> tmp:files.values()){
				if(tmp.size()>0){
					isAttachment = true;
					for (File file : tmp) {
						filesTotalSize += file.length();
					}
				}
			}
			
			if (filesTotalSize > 8 * 1024 * 1024) {
				restoreAttachmentNames();
				Utils.showTip("附件总量不得超过8M", false);
				return;
			}
			params.put("peopleLog.isAttachment", isAttachment+"");
			if (isFromServiceRecord) {
				params.put("peopleLog.serviceRecordId", mServiceRecordId);
				params.put("peopleLog.organization.orgName", mPeopleLog.getOrganization().getOrgName());
			}
			// Posts mAction with the encoded params and the three file lists; the callback handles
			// both outcomes.
			HttpSender sender = new HttpSender(mBaseContext, HttpFactory
					.getInstance().getHttpClient(), mAction,
					HttpUtils.constructParameter(params), true, files, false,
					true, new HttpCallback() {

						@Override
						public void onReceive(String result,
								final int... messages) {
							//将文件名修改回来
							Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									// Renames back on a separate thread, so the callback is not
									// kept waiting on disk work.
									restoreAttachmentNames();
								}
							});
							thread.start();
							
							// 收起键盘
							Utils.hideSoftInput(mBaseContext, mContentView);
							// 上一个界面（已离开本页则不再返回，页面已停止则回到页面时返回）
							if (isStateSaved()) {
								mBackOnResume = true;
							} else if (getActivity() != null) {
								mBaseContext.getSupportFragmentManager()
										.popBackStack();
							}
						}

						@Override
						public void onFail(String data, int... messages) {
							// On failure the names are restored at once and the server message is
							// shown.
							restoreAttachmentNames();
							Utils.showTip(data, false);
						}
					}, new int[]{-1});
			// Runs the request with a progress dialog.
			HttpFactory
					.getDialogInstance(mBaseContext)
					.execRequestShowProgress(sender);
		}
	}

	/**
	 * Undoes the renames in addAllFiles by index. Zero-length files are skipped, since they were
	 * never renamed. A file whose rename failed still has its original name, so renaming it to
	 * that name changes nothing.
	 */
	private void restoreAttachmentNames() {
		for (int i = 0; i < mAttachments.size(); i++) {
			File file = mAttachments.get(i);
			if (file.length()!=0) {
				file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
			}
		}
	}

	private void addAllFiles(Map<String, List<File>> files) {
		List<File> attachFiles = new LinkedList<File>();
		mAttachments.clear();
		// Edit uploads only the attachments returned for update, add modes upload all of them, and
		// other modes upload none.
		if(mTitleRes == R.string.moodlog_edit){
			mAttachments.addAll(mAttachmentView.getAttachmentsListForUpdate());
		}else if (mTitleRes == R.string.moodlog_add || mTitleRes == R.string.service_record_add_mood_log) {
			mAttachments.addAll(mAttachmentView.getAttachmentsList());
		}
		oldFileNames = new String[mAttachments.size()];
		for (int i = 0; i < mAttachments.size(); i++) {
			File file = mAttachments.get(i);
			// Zero-length files are neither renamed nor uploaded; File.length also returns 0 for a
			// file that does not exist.
			if (file.length()!=0) {
				oldFileNames[i] = file.getName();
				// The directory prefix comes from each file's own path, so every file is renamed
				// within its own directory.
				mFileNameWithoutPath = file.getPath().substring(0, file.getPath().length()-file.getName().length());
				try {
					// UTF-8 URL encoding, so "a b.jpg" becomes "a+b.jpg" and non-ASCII characters
					// become %XX sequences.
					String newPath = URLEncoder.encode(file.getName(),"utf-8");
					Log.v("test", "name:"+newPath);
					boolean action = file.renameTo(new File(mFileNameWithoutPath+newPath));
					// Only a successful rename replaces the entry; otherwise the file is uploaded
					// under its original name.
					if (action) {
						file = new File(mFileNameWithoutPath+newPath);
						// 记录改名后的文件，上传成功后改回原名
						mAttachments.set(i, file);
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch does not
					// run in practice.
					Debug.Log(e);
				}
				attachFiles.add(file);
			}
		}
		// The three lists are passed to HttpSender under these keys.
		files.put("attachFiles", attachFiles);
		
		List<File> contentFiles = new LinkedList<File>();
		List<File> summaryFiles = new LinkedList<File>();
		// Add (also from a service record) uploads every recording; edit uploads only those returned
		// by getRecordersForUpdate.
		if(mTitleRes == R.string.moodlog_add || mTitleRes == R.string.service_record_add_mood_log){
			for (MP3Recorder mp3 : mContentInputView.getRecorders()) {
				contentFiles.add(mp3.getmRecordFile());
			}
			for (MP3Recorder mp3 : mSummaryInputView.getRecorders()) {
				summaryFiles.add(mp3.getmRecordFile());
			}
		}else if (mTitleRes == R.string.moodlog_edit) {
			for (MP3Recorder mp3 : mContentInputView.getRecordersForUpdate()) {
				contentFiles.add(mp3.getmRecordFile());
			}
			for (MP3Recorder mp3 : mSummaryInputView.getRecordersForUpdate()) {
				summaryFiles.add(mp3.getmRecordFile());
			}
		}
		files.put("contentAttachFiles", contentFiles);
		files.put("summaryAttachFiles", summaryFiles);
		
		Log.v("test", "files:"+attachFiles);
	}

	@Override
	public void onClick(View v) {
		// Only the publish date field opens the picker, and dates after today cannot be picked.
		if (v.getId() == R.id.moodlog_publishdate) {
			mDatePicker.notAllowAfterToday().setPickerCaller(v).showDatePicker();
		}
	}

	@Override
	public void onFound(View view, ControllerCore.ViewAttribute attribute) {
		// View mode makes every field the controller finds read-only.
		if (mTitleRes == R.string.moodlog_view) {
			view.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the image selection request: each returned path is wrapped as an AttachFile
		// and added to the attachment view.
		if (requestCode == 1024 + 64 + 4 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> imageList = data.getStringArrayListExtra("return_image_path");
			if (imageList != null) {
				ArrayList<AttachFile> pictureList = new ArrayList<AttachFile>();
				for (String url : imageList) {
					File file = new File(url);
					AttachFile attachFile = new AttachFile();
					attachFile.setAttachFileByFile(file);
					pictureList.add(attachFile);
				}
				mAttachmentView.convertFileToAttachments(pictureList);
			}
		}
		// REQUEST_CODE_CAMERA is the camera result. The attachment view adds the captured file itself.
		if (requestCode == AttachmentView.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			mAttachmentView.addCameraFileToAttachments();
		}
	}

	// 附件被删除，通知服务器删除该附件
	@Override
	public void postDeleteRequest(String id) {
		// Tells the server to delete the attachment with the given id, appended to the query
		// string. It runs without a progress dialog or callback.
		HttpSender sender = new HttpSender(mBaseContext, HttpFactory
				.getInstance().getHttpClient(), mBaseContext
				.getString(R.string.action_attachment_delete)
				+ "?peopleLogAttachFile.id=" + id, null, null, false, false,
				null, new int[]{0});
		HttpFactory.getInstance().execRequest(sender);
	}

	@Override
	public void onResume() {
		// 获得焦点 并为键盘事件注册监听
		getFocus();
		super.onResume();
		// Performs the pop that onReceive deferred because state was already saved; the flag is
		// cleared first so it runs once.
		if (mBackOnResume) {
			mBackOnResume = false;
			mBaseContext.getSupportFragmentManager().popBackStack();
		}
	}

	private class ViewMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 判断 id 处理不同的菜单按钮
			switch (v.getId()) {
			// Cancel reports RESULT_OK to the target fragment and then leaves.
			case R.id.moodlog_addId:
				sendResult(Activity.RESULT_OK);
				// 上一个界面
				getActivity().getSupportFragmentManager().popBackStack();

				break;
			// Toggles the organization drawer on the start edge of the host's layout.
			case R.id.moodlog_icon:
				// 打开或关闭组织抽屉
				if (((GridActivity) getActivity()).mContentLayout
						.isDrawerOpen(Gravity.START)) {
					((GridActivity) getActivity()).mContentLayout
							.closeDrawer(Gravity.START);
				} else {
					((GridActivity) getActivity()).mContentLayout
							.openDrawer(Gravity.START);
				}
				break;
			case R.id.moodlog_searchId:
				postRequest();
				break;
			}
			// Runs after any button, so the keyboard is hidden on cancel, drawer toggle and
			// submit.
			Utils.hideSoftInput(mBaseContext, mContentInputView);
		}

	}

	/**
	 * Lists the entry's comments; with none, it shows a single placeholder row.
	 */
	private class CommentsAdapter extends BaseAdapter {

		List<CommentLog> comments = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		public CommentsAdapter() {
			if (mPeopleLog != null) {
				comments = mPeopleLog.getComments();
			} else {
				comments = new ArrayList<CommentLog>();
			}
		}

		@Override
		public int getCount() {
			// An empty list still reports one row for the placeholder: 0 comments give 1 row, 3
			// comments give 3.
			return comments.size() == 0 ? 1 : comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return comments.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews; recycled ones keep their color and size and only get new
			// text.
			if (convertView == null) {
				convertView = new TextView(mBaseContext);
				((TextView) convertView).setTextColor(getResources().getColor(
						R.color.Black));
				((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.text_medium));
			}
			if (comments.size() == 0) {
				((TextView) convertView).setText("暂无点评");
				return convertView;
			}

			CommentLog item = (CommentLog) getItem(position);
			StringBuffer sb = new StringBuffer();
			// Each row reads as user, "在", the comment date as yyyy-MM-dd, "点评:", then the comment
			// text.
			sb.append(item.getCommentUser()).append(" 在 ")
					.append(sdf.format(item.getCommentTime()))
					.append(" 点评: ").append(item.getComments());

			((TextView) convertView).setText(sb.toString());
			return convertView;
		}

	}

	public void sendResult(int resultCode) {
		// Without a target fragment, nothing is reported.
		if (getTargetFragment() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("select_action", select_action);
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
	}

	/**
	 * 获得焦点
	 */
	private void getFocus() {
		// Touch-mode focus lets the content view take focus and so receive the back key.
		mContentView.setFocusableInTouchMode(true);
		mContentView.requestFocus();
		mContentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP reports once per press; returning true consumes the
				// key, so the activity's default back handling does not also run.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// 回传结果
						sendResult(Activity.RESULT_OK);
						
						// 返回上一个界面
						getActivity().getSupportFragmentManager().popBackStack();
						
						return true;
					}
				}
				return false;
			}
		});
	}
}
