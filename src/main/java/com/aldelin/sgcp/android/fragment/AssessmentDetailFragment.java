/*
 * Lets the user give a grid user a manual score increase or decrease with a reason and file
 * attachments. onCreate reads the target, direction and month from the hosting activity's intent,
 * and onCreateView labels the screen from them. Tapping commit runs submit, which checks both
 * inputs, gathers the attachment files through addAllFiles, checks their total size and posts the
 * form and files. addAllFiles renames each file to its URL-encoded name and records the old names
 * in shared fields. restoreFileNames then runs on every exit after that point to rename the files
 * back.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.gridrank.GridRank;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.attachments.AttachmentView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加减分界面
 */
public class AssessmentDetailFragment extends Fragment implements
		View.OnClickListener, AttachmentView.PostDeleteRequestListener {
	private View mContentView;
	private GridRank gridRank;
	private String yearMonth;
	private boolean isAdd = false;
	private AttachmentView mAttachmentView;
	private TextView mScoreTextView;
	private TextView mReasonTextView;
	private EditText mScoreEditText;
	private EditText mReasonEditText;
	/**
	 * Files taken from the attachment view for the current submit; their indexes line up with
	 * oldFileNames so restoreFileNames can pair them.
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();
	private String mFileNameWithoutPath;
	/**
	 * Original names, indexed like mFiles; an entry stays null for a zero-length file, which is
	 * not renamed.
	 */
	private String[] oldFileNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gridRank = (GridRank) getActivity().getIntent().getSerializableExtra(
				"gridRank");
		isAdd = getActivity().getIntent()
				.getBooleanExtra("isAdd", false);
		yearMonth = getActivity().getIntent().getStringExtra("year_month");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires the host to be an AppCompatActivity with a support action bar; only the title
		// is shown, with no home or up control.
		ActionBar actionBar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		if (isAdd) {
			actionBar.setTitle("人工加分");
		} else {
			actionBar.setTitle("人工减分");
		}
		mContentView = inflater.inflate(R.layout.activity_assessment_operation,
				container, false);
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.attachment_view);
		// The attachment view gets this fragment so that picker and camera results come back
		// through onActivityResult here and deletions through postDeleteRequest.
		mAttachmentView.setFragment(this);
		mAttachmentView
				.setPostDeleteRequestListener(AssessmentDetailFragment.this);
		mContentView.findViewById(R.id.tv_commit).setOnClickListener(this);
		mScoreTextView = (TextView) mContentView.findViewById(R.id.tv_score);
		mReasonTextView = (TextView) mContentView.findViewById(R.id.tv_reason);
		mScoreEditText = (EditText) mContentView.findViewById(R.id.et_score);
		mReasonEditText = (EditText) mContentView.findViewById(R.id.et_reason);
		if (isAdd) {
			mScoreTextView.setText("加分");
			mReasonTextView.setText("加分原因");
			mReasonEditText.setHint("请输入加分原因");
		} else {
			mScoreTextView.setText("减分");
			mReasonTextView.setText("减分原因");
			mReasonEditText.setHint("请输入减分原因");
		}
		return mContentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			submit(R.string.action_assess_operation);
			break;
		default:
			break;
		}
	}

	private void submit(int actionId) {
		Map map = new HashMap();
		// Blank or whitespace-only input stops the submit with a tip before any file is renamed.
		if ("".equals(mScoreEditText.getText().toString().trim())) {
			Utils.showTip("请输入分值", false);
			return;
		}
		if ("".equals(mReasonEditText.getText().toString().trim())) {
			Utils.showTip("请输入原因", false);
			return;
		}
		map.put("userAssessmentLogger.organization.id", gridRank
				.getOrganization().getId());
		map.put("userAssessmentLogger.userName", gridRank.getGridUserName());
		map.put("userAssessmentLogger.yearMonth", yearMonth);
		map.put("type", isAdd ? "plusScore" : "minusScore");
		map.put("userAssessmentLogger.project", isAdd ? "人工加分" : "人工减分");
		// The score is sent as typed for an add and with a leading minus otherwise, so entering 5
		// to subtract sends "-5"; the text is not checked to be numeric here.
		map.put(
				"userAssessmentLogger.score",
				isAdd ? mScoreEditText.getText().toString().trim() : "-"
						+ mScoreEditText.getText().toString().trim());
		map.put("userAssessmentLogger.describe", mReasonEditText.getText()
				.toString().trim());
		
		List<File> files = new ArrayList<File>();
		// Renames attachments on disk; from here on every exit path calls restoreFileNames.
		addAllFiles(files);

		int sum = 0;
		if (files.size() > 0) {
			for (File f : files) {
				// Each long length is added into an int; for example, files of 3 MB and 6 MB give
				// 9437184 bytes, which is over the 8388608 limit.
				sum += f.length();
			}
		}
		// The total is compared in bytes, so anything above 8 MB is rejected.
		if (sum > 8 * 1024 * 1024) {
			restoreFileNames();
			Utils.showTip("附件总量不得超过8M", false);
			return;
		}
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(),
				getActivity().getString(actionId),
				HttpUtils.constructParameter(map), files, false, true,
				new HttpCallback() {
					@Override
					public void onReceive(String result, int... tag) {
						restoreFileNames();
						// Only the literal reply "true" closes the screen with RESULT_OK; any
						// other reply leaves the screen open without a message.
						if ("true".equals(result)) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}

					@Override
					public void onFail(String result, int... tag) {
						restoreFileNames();
						Utils.showTip(result, false);
					}
				}, 0);
		HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
				sender);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returned path is wrapped as an AttachFile and handed to the attachment view in one
		// batch; a null path list adds nothing.
		if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE
				&& resultCode == Activity.RESULT_OK) {
			ArrayList<String> paths = data
					.getStringArrayListExtra(CommonConstant.ATTACHMENT_IMAGE_RESULT_TAG);
			if (paths != null) {
				ArrayList<AttachFile> attachFiles = new ArrayList<AttachFile>();
				for (String path : paths) {
					File file = new File(path);
					AttachFile attachFile = new AttachFile();
					attachFile.setAttachFileByFile(file);
					attachFiles.add(attachFile);
				}
				// 将File添加到附件控件
				mAttachmentView.convertFileToAttachments(attachFiles);
			}
		}
		if (requestCode == AttachmentView.REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			// 拍照返回，将拍照文件添加到附件控件
			mAttachmentView.addCameraFileToAttachments();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The url argument becomes the attachmentId value in a GET to the delete action; no callback
	 * is passed, so the outcome is not reported here.
	 */
	@Override
	public void postDeleteRequest(String url) {
		// 删除操作
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(),
				getString(R.string.action_issue_attachment_delete)
						+ "?attachmentId=" + url, null, null, false, false,
				null, 0);
		sender.accessByGet();
	}

	/**
	 * 添加附件控件中的所有文件到list里
	 * 
	 * @param dest 目标列表
	 */
	private void addAllFiles(List<File> dest) {
		// Rebuilt on every submit so that files from an earlier attempt are dropped.
		mFiles.clear();
		mFiles.addAll(mAttachmentView.getAttachmentsList());

		oldFileNames = new String[mFiles.size()];
		for (int i = 0; i < mFiles.size(); i++) {
			final File f = mFiles.get(i);
			// Zero-length files are neither renamed nor uploaded.
			if (f.length() == 0)	
				continue;
			oldFileNames[i] = f.getName();
			// The directory is taken from each file, so every renamed file stays in its own
			// directory.
			// 记录路径
			mFileNameWithoutPath = f.getPath().substring(0,
					f.getPath().length() - f.getName().length());
			try {
				// For example, "/sdcard/a/photo 1.jpg" gives the prefix "/sdcard/a/" and the
				// encoded name "photo+1.jpg"; if the rename fails, the file is uploaded under its
				// current name.
				String encodeName = URLEncoder.encode(f.getName(), "utf-8");
				// 更改文件名
				if (f.renameTo(new File(mFileNameWithoutPath + encodeName))) {
					dest.add(new File(mFileNameWithoutPath + encodeName));
				} else {
					dest.add(f);
				}
			} catch (UnsupportedEncodingException e) {
				Debug.Log(e);
				dest.add(f);
			}
		}
	}

	/**
	 * Undoes addAllFiles: for each recorded name it rebuilds the encoded path next to the original
	 * and moves that file back; names that encode to themselves need no move.
	 */
	private void restoreFileNames() {
		for (int i = 0; i < mFiles.size(); i++) {
			// Skips an index when addAllFiles has not run or recorded no name for it.
			if (oldFileNames == null || i >= oldFileNames.length
					|| oldFileNames[i] == null)
				continue;
			File original = mFiles.get(i);
			try {
				File renamed = new File(original.getParentFile(),
						URLEncoder.encode(oldFileNames[i], "utf-8"));
				if (!renamed.equals(original) && renamed.exists())
					renamed.renameTo(original);
			} catch (UnsupportedEncodingException e) {
				Debug.Log(e);
			}
		}
	}

}
