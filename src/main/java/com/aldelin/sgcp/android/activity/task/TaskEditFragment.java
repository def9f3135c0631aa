/*
 * Shows one task's details (title, state label, dates, completion text, HTML content in a WebView
 * and its attachment images) and, while the task status is 0, lets the user add photos from the
 * camera or a picker and submit a completion report. onCreate reads the "task", "isRoad" and
 * "select_action" arguments, and onCreateView, updateView, postRequest and AttachAdapter then rely
 * on task being set. isRoad chooses between the road guard task and the grid worker task, and
 * between two sets of request parameter names and endpoints. mAttachPaths is shared state: the
 * adapter displays it, onActivityResult and the delete icons change it, and postRequest turns it
 * into files. Before upload, addAllFiles renames those files to URL-encoded names, and they are
 * renamed back afterwards from oldFileNames.
 */
package com.aldelin.sgcp.android.activity.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.ImageScanActivity;
import com.aldelin.sgcp.android.activity.PhotoBrowserActivity;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.GridWorkerAndTask;
import com.aldelin.sgcp.bean.GridWorkerTask;
import com.aldelin.sgcp.bean.moodlog.PeopleLog;
import com.aldelin.sgcp.bean.moodlog.PeopleLogAttachFiles;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileUtils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.util.tvf.ViewBehavioralController;
import com.aldelin.sgcp.util.tvf.core.ControllerCore;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.GridViewInScrollView;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment") public class TaskEditFragment extends Fragment
		implements View.OnClickListener, ViewBehavioralController.OnViewFoundListener, AttachmentView.PostDeleteRequestListener, InputViewWithMP3Recorder.PostRecorderDeleteRequestListener {
	// Constant---------------------------------------------------------------------------
	public static final int REQUEST_CODE_CAMERA = 0x00000333;//照相
	public static final int REQUEST_CODE_IMAGE_BROWSE = 0x00000444;//选择图片

	// Variable Define------------------------------------------------------------------
	private String[] oldFileNames;
	private DatePickerWidget mDatePicker;// 日期选择器
	private InputViewWithMP3Recorder mSummaryInputView;// 文字输入框
	private InputViewWithMP3Recorder mContentInputView;// 文字输入框
	/**
	 * Taken from the "task" argument; the view setup, the adapter and postRequest dereference it.
	 */
	GridWorkerAndTask task; //网格员任务
	private InputView mPictureScan;
	/**
	 * Set to true only by the four-argument constructor.
	 */
	private boolean isFromServiceRecord = false;//是否网格工作台跳转过来
	private GridActivity mBaseContext;
	private AttachmentView mAttachmentView;
	private View mContentView;
	/**
	 * Files of the current submission, rebuilt on each addAllFiles call. After a successful rename
	 * an entry points at the encoded name, so the restore code can rename it back.
	 */
	private ArrayList<File> mAttachments = new ArrayList<File>();
	private ViewBehavioralController mFactory;
	private String mAction;
	private PeopleLog mPeopleLog;
	private int mTitleRes;
	/**
	 * File the camera app writes into; its path is appended to mAttachPaths when the camera result
	 * arrives.
	 */
	private File mCameraStorage;
	private String mServiceRecordId;    //工作台服务记录id
	private String select_action;

	//最新的图片数据
	private ArrayList<String> mAttachPaths = new ArrayList<String>();
	//选择的图片
	private List<String> mNameListForCheck = new ArrayList<String>();
	//适配器
	private AttachAdapter adapter;
	private GridViewInScrollView gridView;

	private Button bt_finish;
	private WebView mWebView;
	private TextView tv_title, tv_state, tv_taskDate, tv_requireDate, tv_realDate, tv_content, tv_situation;

	public static final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.VIBRATE,
			Manifest.permission.INTERNET};
	/**
	 * Read from the "isRoad" argument; stays false when no arguments are given. True selects the
	 * road guard task and its request fields.
	 */
	private boolean isRoad = false;

	/**
	 * The fragment framework recreates fragments through this no-argument constructor, so values
	 * set by the other constructors do not survive recreation; the arguments read in onCreate do.
	 */
	public TaskEditFragment() {
	}

	public TaskEditFragment(String action, PeopleLog bean) {
		this.mAction = action;
		this.mPeopleLog = bean;
	}

	public TaskEditFragment(String action, PeopleLog peopleLog, int titleRes) {
		this.mAction = action;
		this.mPeopleLog = peopleLog;
		this.mTitleRes = titleRes;
	}

	/**
	 * 网格员工作台构造方法
	 */
	public TaskEditFragment(String action, PeopleLog peopleLog, int title, String ServiceRecordId) {
		this.mAction = action;
		this.mPeopleLog = peopleLog;
		this.mTitleRes = title;
		this.mServiceRecordId = ServiceRecordId;
		this.isFromServiceRecord = true;
	}

	/*
	 * onAttach() 这个函数在Fragment第一次附加到Activity上的时候会调用。
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GridActivity, otherwise this cast throws ClassCastException.
		mBaseContext = (GridActivity) activity;

	}

	/*
	 * onCreate(Bundle savedInstanceState) 这个函数在创建Fragment的时候会被调用，
	 * 你一般会在这里做初始化工作。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These values are used in onCreateView, which the framework runs after onCreate.
		if (getArguments() != null) {
			select_action = getArguments().getString("select_action");
			task = (GridWorkerAndTask)getArguments().getSerializable("task");
			isRoad = getArguments().getBoolean("isRoad");
		}
	}

	private void getactionBarView() {
		// Swaps in the custom action bar layout, hides its search button and sets the title text.
		View titlebarlayout = setActionBarLayout(R.layout.activity_tasklist_actionbar);
		titlebarlayout.findViewById(R.id.moodlog_searchId).setVisibility(View.GONE);
		TextView center_text = (TextView) titlebarlayout.findViewById(R.id.moodlog_title);
		center_text.setText("任务详情");
	}

	//设置actionbar布局
	private View setActionBarLayout(int layoutId) {
		// Returns null when the activity has no support action bar; otherwise it clears the
		// default title and home icon and shows the inflated layout stretched to full width and
		// height, returning it so callers can find its children.
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (actionBar == null) return null;

		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(layoutId, null);
		actionBar.setCustomView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

		return layout;
	}

	/**
	 * 将[民情日志]附件转换为[附件]
	 */
	private void convertPeopleLogFileToAtttachFiles(
			List<PeopleLogAttachFiles> peopleLogAttachFiles, List<AttachFile> attachFiles) {
		// The target list is cleared first, so it ends up holding only the converted entries; each
		// id becomes text by concatenation, for example 42 becomes "42".
		attachFiles.clear();
		for (PeopleLogAttachFiles p : peopleLogAttachFiles) {
			AttachFile aFile = new AttachFile();
			aFile.setFileName(p.getFileName());
			aFile.setFileActualUrl(p.getFileActualUrl());
			aFile.setId(p.getId() + "");

			attachFiles.add(aFile);
		}
	}

	/*
	 * onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
	 * savedInstanceState) 当Fragment创建它的视图时该函数被调用。请注意这里必须返回该Fragment的布局。
	 * 若是该Fragement不提供UI，可以简单的返回null。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_task_edit, null);
		mAttachmentView = (AttachmentView) mContentView.findViewById(R.id.attachment_view);
		// The attachment view is display-only here: its buttons are hidden and disabled.
		mAttachmentView.hideBtn();
		mAttachmentView.setActivity(getActivity());
		mAttachmentView.disableAttachmentBtns();
		mAttachmentView.setBackgroundColor(getResources().getColor(R.color.work_bench_bg));

		tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
		tv_state = (TextView) mContentView.findViewById(R.id.tv_state);
		tv_taskDate = (TextView) mContentView.findViewById(R.id.tv_taskDate);
		tv_requireDate = (TextView) mContentView.findViewById(R.id.tv_requireDate);
		tv_realDate = (TextView) mContentView.findViewById(R.id.tv_realDate);
		tv_content = (TextView) mContentView.findViewById(R.id.tv_content);
		tv_situation = (TextView) mContentView.findViewById(R.id.et_situation);
		gridView = (GridViewInScrollView) mContentView.findViewById(R.id.gridView);
		bt_finish = (Button) mContentView.findViewById(R.id.bt_finish);
		bt_finish.setOnClickListener(this);
		// The same status test in AttachAdapter makes the grid editable, so the finish button and
		// the add/delete cells appear together only for status 0.
		if (task.getStatus() == 0) {
			bt_finish.setVisibility(View.VISIBLE);
		} else {
			bt_finish.setVisibility(View.GONE);
		}

		List<AttachFile> list = task.getTaskAttachFiles();
		if (list != null) {
			// Existing attachments become full URLs and sit at the front of mAttachPaths. A File
			// built from a URL has length 0, so addAllFiles leaves these out of the upload.
			for (AttachFile af : list) {
				mAttachPaths.add(URLManager.getRealUrl(af.getFileActualUrl()));
			}
		}

		adapter = new AttachAdapter(getActivity(), mAttachPaths);
		gridView.setAdapter(adapter);

		// updateView writes into the text views found above, so it must run after them.
		updateView();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// In editable mode the adapter reports one extra cell after the last path. With 2
				// paths, positions 0 and 1 open the viewer and position 2 opens the add dialog. In
				// read-only mode the count equals the list size, so this branch is never taken.
				if (position == mAttachPaths.size()) {
					addImage();
				} else {
					viewImage(position);
				}
			}

		});

		mWebView = (WebView) mContentView.findViewById(R.id.webview);
		WebSettings settings = mWebView.getSettings();
		// JavaScript and DOM storage are on for the task's HTML; file access and form-data saving
		// are off.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(false);
		settings.setSaveFormData(false);
		settings.setDomStorageEnabled(true);

		// 设置自适应屏幕，两者合用
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //将图片调整到适合webview的大小
		// This later call replaces the one above, so the layout algorithm in effect is
		// SINGLE_COLUMN.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load clicked links itself instead of passing
				// them to another app.
				return false; //返回false
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient());

		String content = "";
		// The HTML body comes from the road guard task or the grid worker task, as isRoad selects.
		if (isRoad == true) {
			content = task.getRoadGuardTask().getContent();
		} else {
			content = task.getGridWorkerTask().getContent();
		}

		// The attachment view is filled from the grid worker task's attachments, whatever isRoad
		// is.
		if (task != null && task.getGridWorkerTask() != null) {
			mAttachmentView.convertFileToAttachments(task.getGridWorkerTask()
					.getGridWorkerTaskAttachments());
		}

		// With a null base URL the string is rendered as UTF-8 HTML that has no page origin.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);


		getactionBarView();

		return mContentView;
	}

	/**
	 * Fills the text views from the road guard task or the grid worker task, as isRoad selects.
	 * Dates use the yyyy-MM-dd pattern, so a send date on the fifth of March of some year shows as
	 * that year followed by "-03-05".
	 */
	void updateView() {
		GridWorkerTask task1;
		if (isRoad == true) {
			task1 = task.getRoadGuardTask();
		} else {
			task1 = task.getGridWorkerTask();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		tv_title.setText(task1.getTitle());

		// Status 0 shows a label only for timeout status 700 or 800; any other combination leaves
		// tv_state as the layout set it.
		switch (task.getStatus()) {
			case 0:
				if (task.getTimeOutStatus() == 700) {//正常
					tv_state.setText("正常");
					tv_state.setTextColor(Color.parseColor("#0250D0"));
				} else if (task.getTimeOutStatus() == 800) {//超期
					tv_state.setText("已超期");
					tv_state.setTextColor(Color.parseColor("#F73E3E"));
				}
				break;
			case 100://完成
				tv_state.setText("按期完成");
				tv_state.setTextColor(Color.parseColor("#02D0B4"));
				break;
			case 200://延期
				tv_state.setText("延期完成");
				tv_state.setTextColor(Color.parseColor("#FF6C4C"));
				break;
			default:
				break;
		}

		tv_taskDate.setText(sdf.format(task1.getSendDate()));
		tv_requireDate.setText(sdf.format(task1.getDeadLine()));
		// Without a completion time the real-date field keeps its layout text.
		if (task.getCompleteTime() != null) {
			tv_realDate.setText(sdf.format(task.getCompleteTime()));
		}

		tv_content.setText(task1.getContent());
		tv_situation.setText(task.getCompleteContent());
	}


	/**
	 * 添加附件图片
	 */
	void addImage() {
		// Dialog item 0 starts the camera and item 1 the image picker; both return through
		// onActivityResult with the request codes above.
		new BaseDialog.Builder(getActivity()).addCloseIcon().setTitle(R.string.operation).
				setItems(getActivity().getResources().getStringArray(R.array.population_photo),
						new BaseDialog.Builder.OnDialogItemClickListener() {
							@Override
							public boolean onDialogItemClick(AdapterView<?> adapterView, View view, int
									position, boolean isChecked) {
								switch (position) {
									case 0:
										Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// The empty file is created before the camera starts so
										// that a URI exists for it. An IOException is only printed
										// and the camera still starts.
										mCameraStorage = new File(FileUtils.getRandomBitmapPath());
										try {
											if (!mCameraStorage.exists()) {
												FileUtils.creatNewFileInSdcard(mCameraStorage.getAbsolutePath());
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										// From Android N onward a content URI from the
										// FileProvider, whose authority is the package name plus
										// ".fileprovider", is handed to the camera, since file
										// URIs shared with other apps are refused there; older
										// versions get a plain file URI.
										Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
												? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", mCameraStorage)
												: Uri.fromFile(mCameraStorage);
										capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
										startActivityForResult(capture, REQUEST_CODE_CAMERA);
										break;
									case 1:
										Intent intent = new Intent(getActivity(), ImageScanActivity.class);
										// The cast holds because the field is created as an
										// ArrayList.
										intent.putStringArrayListExtra("SelectedFile", (ArrayList<String>)
												mNameListForCheck);
										startActivityForResult(intent, REQUEST_CODE_IMAGE_BROWSE);
										break;
									default:
										break;
								}
								return false;
							}
						}).show();
	}

	/**
	 * Opens the photo browser with the whole list and the tapped index, so it can page between
	 * images; paths that FileUtils.isImage rejects do nothing.
	 */
	void viewImage(int idx) {
		if (FileUtils.isImage(mAttachPaths.get(idx))) {
			PhotoBrowserActivity.launch(getActivity(), mAttachPaths,
					idx);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void postRequest() {
		// The emptiness check trims, so text of only spaces is refused. The length check below
		// does not trim, so 101 characters including spaces are refused.
		if (TextUtils.isEmpty(tv_situation.getText().toString().trim())) {
			Utils.showTip("请输入完成情况！", false);
			return;
		}
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		if (tv_situation.getText().toString().length() > 100) {
			Utils.showTip("完成情况字数不得大于100字！", false);
			return;
		}

		Map<String, List<File>> fileMap = new HashMap<String, List<File>>();
		// addAllFiles renames files on disk before the size check, so every return after this
		// point must restore the names, as the 8 MB branch does.
		addAllFiles(fileMap);
		int fileTotal = 0;
		boolean hasAttachment = false;
		Collection<List<File>> fileCollection = fileMap.values();
		Iterator<List<File>> it = fileCollection.iterator();
		while (it.hasNext()) {
			List<File> tempList = it.next();
			if (tempList.size() > 0) {
				Iterator<File> it1 = tempList.iterator();
				while (it1.hasNext()) {
					File ft = it1.next();
					// Sizes are summed into an int, and the check compares the bytes with 8 MB.
					fileTotal = (int) (fileTotal + ft.length());
				}
				// Set when the attachment list is non-empty; it is sent as the text "true" or
				// "false".
				hasAttachment = true;
			}
		}
		// The limit is 8 * 1024 * 1024 = 8388608 bytes; two files of 5 MB each total 10485760 and
		// are refused.
		if (fileTotal > 8 * 1024 * 1024) {
			restoreFileNames();
			Utils.showTip("附件总量不得超过8M", false);// 附件大小不得大于8M
			return;
		}

		// Both branches send the same four values under different prefixes, matching the endpoint
		// chosen below.
		if (isRoad == true) {
			paramsMap.put("roadGuardAndTask.user.id", CommonVariable.currentUser.getId());
			paramsMap.put("roadGuardAndTask.roadGuardTask.id", task.getRoadGuardTask().getId());
			paramsMap.put("roadGuardAndTask.completeContent", tv_situation.getText().toString());
			paramsMap.put("roadGuardAndTask.attachment", hasAttachment + "");
		} else {
			paramsMap.put("gridWorkerAndTask.user.id", CommonVariable.currentUser.getId());
			paramsMap.put("gridWorkerAndTask.gridWorkerTask.id", task.getGridWorkerTask().getId());
			paramsMap.put("gridWorkerAndTask.completeContent", tv_situation.getText().toString());
			paramsMap.put("gridWorkerAndTask.attachment", hasAttachment + "");
		}

		// The endpoint string depends on isRoad, the renamed files go in fileMap, and the request
		// runs behind a progress dialog.
		HttpSender request = new HttpSender(mBaseContext, HttpFactory.getInstance()
				.getHttpClient(), getString(isRoad == true?R.string.action_road_task_finish:R.string.action_task_finish),
				HttpUtils.constructParameter(paramsMap), true, fileMap, false, true,
				new HttpCallback() {

					@Override
					public void onReceive(String result, int... code) {
						// Renames the uploaded files back on a background thread. It uses the same
						// index pairing with oldFileNames and skips zero-length files, as
						// addAllFiles did.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i < mAttachments.size(); i++) {
									File file = mAttachments.get(i);
									long length =
											file.length();//当文件未找到时该值为0,当文件为空文件时值也为0,但是该方法不能用来判断文件是否存在否则当文件为空文件时不能更新
									if (length != 0) {
										file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
									}
								}
							}
						}).start();

						Utils.hideSoftInput(mBaseContext, mContentView);
						// Leaves the screen only on success. On failure the user stays on the form.
						mBaseContext.getSupportFragmentManager().popBackStack();
					}

					@Override
					public void onFail(String reason, int... code) {
						// Undoes the encoded names so the files keep their original names after a
						// failed upload.
						restoreFileNames();
						Utils.showTip(reason, false);
					}
				}, new int[]{-1});
		HttpFactory.getDialogInstance(mBaseContext).execRequestShowProgress(request);
	}

	/**
	 * For each non-empty file it saves the old name, renames the file to its URL-encoded name and
	 * adds it to the upload list; "a b.jpg" becomes "a+b.jpg". If the rename fails, the file is
	 * still added under its old name.
	 */
	private void addAllFiles(Map<String, List<File>> fileMap) {

		List<File> files = new LinkedList<File>();
		mAttachments.clear();
		mAttachments.addAll(getFilesForSubmit());
		// Sized to the new mAttachments so the indexes line up; zero-length files leave their slot
		// null.
		oldFileNames = new String[mAttachments.size()];
		for (int i = 0; i < mAttachments.size(); i++) {
			File file = mAttachments.get(i);
			long length = file.length();//当文件未找到时该值为0,当文件为空文件时值也为0,但是该方法不能用来判断文件是否存在否则当文件为空文件时不能更新
			if (length != 0) {
				oldFileNames[i] = file.getName();
				// Each rename targets the file's own directory.
				try {
					String name = URLEncoder.encode(file.getName(), "utf-8");
					Log.v("test", "name:" + name);
					boolean isSuccess = file.renameTo(new File(file.getParentFile(), name));
					if (isSuccess) {
						file = new File(file.getParentFile(), name);
						mAttachments.set(i, file);
					}
				} catch (UnsupportedEncodingException e) {
					Debug.Log(e);
				}
				files.add(file);
			}
		}
		// The upload field name is "attachFiles"; the list holds only the non-empty files.
		fileMap.put("attachFiles", files);
	}

	/**
	 * Uses oldFileNames from the latest addAllFiles call and skips null slots, which are the files
	 * that were never renamed.
	 */
	private void restoreFileNames() {
		for (int i = 0; i < mAttachments.size(); i++) {
			File file = mAttachments.get(i);
			if (file.length() != 0 && oldFileNames[i] != null) {
				file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
			}
		}
	}

	/**
	 * Builds a File for every non-null path, remote URLs included, without checking that any file
	 * exists.
	 */
	public List<File> getFilesForSubmit() {
		List<File> tempfiles = new ArrayList<File>();
		for (String f : mAttachPaths) {
			if (f != null) {
				tempfiles.add(new File(f));
			}
		}
		return tempfiles;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.moodlog_publishdate:
				mDatePicker.notAllowAfterToday().setPickerCaller(view).showDatePicker();
				break;
			// The finish button starts the same submit path as the menu's search button.
			case R.id.bt_finish:
				postRequest();
				break;
		}
	}

	@Override
	public void onFound(View view, ControllerCore.ViewAttribute viewAttribute) {
		// Views reported by the controller are disabled only when the title resource is the
		// view-only one.
		if (mTitleRes == R.string.moodlog_view) {
			view.setEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode,
								 int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_IMAGE_BROWSE && resultCode == Activity.RESULT_OK) {
			// The picker returns chosen paths under "return_image_path"; each is appended after
			// the current entries.
			ArrayList<String> pathList = data.getStringArrayListExtra("return_image_path");
			if (pathList != null) {
				List<AttachFile> attachs = new ArrayList<AttachFile>();
				for (String path : pathList) {
					File file = new File(path);
					AttachFile pic = new AttachFile();
					pic.setAttachFileByFile(file);
					attachs.add(pic);
					mAttachPaths.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		}

		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			// Adds the file created before the camera started, which now holds the photo.
			mAttachPaths.add(mCameraStorage.getAbsolutePath());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void postDeleteRequest(String attachId) {
		// The id is appended to the delete URL as given. No callback is passed, so the outcome is
		// not reported back here.
		HttpSender mDeleteAttachmentRequest = new HttpSender(mBaseContext,
				HttpFactory.getInstance().getHttpClient(),
				mBaseContext.getString(R.string.action_attachment_delete) + "?peopleLogAttachFile.id=" + attachId, null,
				null, false, false, null, new int[]{0});
		HttpFactory.getInstance().execRequest(mDeleteAttachmentRequest);
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the back-key listener is set again each time the fragment
		// resumes.
		getFocus();
		super.onResume();
	}

	/**
	 * Handles the custom action bar buttons: search submits, add reports RESULT_OK and leaves, and
	 * the icon toggles the side drawer. The soft keyboard is hidden after any click.
	 */
	private class ViewMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(android.view.View v) {
			switch (v.getId()) {
				case R.id.moodlog_searchId:
					postRequest();
					break;
				case R.id.moodlog_addId:
					sendResult(Activity.RESULT_OK);
					getActivity().getSupportFragmentManager().popBackStack();
					break;
				case R.id.moodlog_icon://返回键
					if (((GridActivity) getActivity()).mContentLayout.isDrawerOpen(Gravity.START)) {
						((GridActivity) getActivity()).mContentLayout.closeDrawer(Gravity.START);
					} else {
						((GridActivity) getActivity()).mContentLayout.openDrawer(Gravity.START);
					}
					break;
			}
			Utils.hideSoftInput(mBaseContext, mContentInputView);
		}
	}

	/**
	 * Type is fixed when the adapter is created: type 1 (status 0) adds a trailing add cell and
	 * delete icons, and type 2 is read-only with a placeholder image.
	 */
	private class AttachAdapter extends BaseAdapter {
		Context context;
		List<String> mDatas;

		private int type;

		public AttachAdapter(Context context, List<String> list) {
			this.context = context;
			this.mDatas = list;
			if (task.getStatus() == 0) {
				type = 1;
			} else {
				type = 2;
			}
		}

		@Override
		public int getCount() {
			// In editable mode 3 paths give 4 cells, the last being the add cell.
			if (type == 1) {
				return mDatas.size() + 1;
			}
			return mDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return mDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_grid_image, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_content = (ImageView) view.findViewById(R.id.iv_content);
				viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			if (type == 1) {
				// The listener is set again on every bind because cells are recycled, so the
				// captured index always matches the cell just bound. Removing from mDatas also
				// removes from mAttachPaths, since both names refer to one list.
				viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDatas.remove(i);
						notifyDataSetChanged();
					}
				});

				// Index equal to the list size is the add cell, which shows the add image and no
				// delete icon.
				if (i == mDatas.size()) {//最后一项
					viewHolder.iv_delete.setVisibility(View.GONE);
					Glide.with(context).load(R.drawable.add_pic).into(viewHolder.iv_content);
				} else {
					viewHolder.iv_delete.setVisibility(View.VISIBLE);

					Glide.with(context).load(mDatas.get(i)).into(viewHolder.iv_content);
				}
			} else if (type == 2) {//不能修改
				viewHolder.iv_delete.setVisibility(View.GONE);
				Glide.with(context).load(mDatas.get(i)).apply(new RequestOptions().placeholder(R.drawable.image_scan_null)).into(viewHolder.iv_content);
			}
			return view;
		}
	}

	class ViewHolder {
		ImageView iv_content;
		ImageView iv_delete;
	}

	private void getFocus() {

		// Making the root focusable and focused lets it receive the back key.
		mContentView.setFocusableInTouchMode(true);
		mContentView.requestFocus();
		mContentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release is handled; the press falls through with false.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						sendResult(Activity.RESULT_OK);
						getActivity().getSupportFragmentManager().popBackStack();
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing when no target fragment is set. The parameter is the result code forwarded
	 * as-is.
	 */
	public void sendResult(int resultCode) {
		if (getTargetFragment() == null) {

			return;
		}
		// The action read from the arguments is passed back unchanged, or null if none was given.
		Intent intents = new Intent();
		intents.putExtra("select_action", select_action);
		getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intents);
	}
}
