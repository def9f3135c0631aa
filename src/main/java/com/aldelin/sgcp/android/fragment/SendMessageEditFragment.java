/*
 * Composes a platform message as a new message, a reply or a forward, picked by the "action"
 * argument, with "platformMessage" supplying the message being answered or forwarded. onCreateView
 * builds a custom action bar and the form, then fillData prefills it for reply or forward.
 * Receivers come back from SelectContacterActivity as comma-joined ids and names, and attachments
 * come from the attachment view and audio recordings. sendMessage validates, gathers files through
 * addAllFiles (which renames attachments on disk to URL-encoded names), enforces a size limit and
 * posts; restoreFileNames puts the names back after a size rejection, success or failure.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.SelectContacterActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessage;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessageSendType;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessageType;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessagesAttachFile;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as click listener for the action-bar icons and the receiver field.
 */
public class SendMessageEditFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Null when no arguments are given; every branch then treats it as a new message.
	 */
	private Action mAction;

	private View mContentView;

	private InputView mReceiver, mTitle, mMsgContent;

	private InputViewWithMP3Recorder mContentWithRecorder;
	private PlatformMessage platformMessage;
	/**
	 * Comma-separated contact ids built in onActivityResult and sent as "userReceivers"; empty
	 * until contacts are picked.
	 */
	private String receiverIds = "";

	private AttachmentView mAttachmentView;

	/**
	 * Both lists are kept so the picker can be reopened with the current selection checked.
	 */
	private ArrayList<ContactMobileManage> mCheckedGroupContacts;
	private ArrayList<ContactMobileManage> mCheckedContacts;
	/**
	 * Parallel to fileList by index; slots for zero-length files stay null.
	 */
	private String[] oldFileNames;
	/**
	 * After addAllFiles holds the renamed File objects, which restoreFileNames renames back.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	// 发送成功时页面已停止，回到页面时返回列表页
	private boolean mBackOnResume;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cast requires an AppCompatActivity host.
		actionBarActivity = (AppCompatActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAction = (Action) bundle.getSerializable("action");
			platformMessage = (PlatformMessage) bundle
					.getSerializable("platformMessage");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_sendmessage, null);
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView title = (TextView) actionBarView
				.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		ImageView add = (ImageView) actionBarView
				.findViewById(R.id.moodlog_addId);
		add.setImageResource(R.drawable.cancel);
		add.setVisibility(View.GONE);
		ImageView searh = (ImageView) actionBarView
				.findViewById(R.id.moodlog_searchId);
		// The search icon doubles as the submit button; onClick sends the message for its id.
		searh.setImageResource(R.drawable.sumbit);
		searh.setOnClickListener(this);
		searh.setVisibility(View.VISIBLE);
		Spinner spinner = (Spinner) actionBarView
				.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);
		ImageView icon = (ImageView) actionBarView
				.findViewById(R.id.moodlog_icon);
		icon.setImageResource(R.drawable.org_normal);
		
		// mMsgContent is only looked up here, so fillData's reply branch depends on this branch
		// having run.
		if (mAction == Action.Reply) {
			title.setText(R.string.title_reply);
			mMsgContent = (InputView) mContentView
					.findViewById(R.id.reply_content);
			mMsgContent.setEnabled(false);
			mMsgContent.setVisibility(View.VISIBLE);
		} else if (mAction == Action.Forward) {
			title.setText(R.string.title_forward);
		}else{
			title.setText(R.string.txt_sendmessage);
		}
		mReceiver = (InputView) mContentView.findViewById(R.id.iv_receiver);
		mTitle = (InputView) mContentView.findViewById(R.id.iv_title);
		mContentWithRecorder = (InputViewWithMP3Recorder) mContentView
				.findViewById(R.id.msg_content);

		// 附件
		mAttachmentView = (AttachmentView) mContentView
				.findViewById(R.id.msg_attachment_view);
		mAttachmentView.setFragment(this);
		icon.setOnClickListener(this);
		mReceiver.setOnClickListener(this);
		// Runs after every view above is found, since it writes into them.
		fillData();
		mTitle.setInputMaxLength(50);
		return mContentView;
	}

	/**
	 * Reply fills the receiver with the original sender, locks it, and shows the original content
	 * and title; forward copies title, content and attachments. A new message, or a missing
	 * platformMessage, leaves the form empty.
	 */
	private void fillData() {
		if (mAction == Action.Reply) {
			if (platformMessage != null) {
				mReceiver.getEditText().setText(
						platformMessage.getSender().getName());
				mMsgContent.getEditText().setText(
						platformMessage.getContent());
				mTitle.getEditText().setText(platformMessage.getTitle());
				mReceiver.setEnabled(false);
				mContentWithRecorder.setTitle("回复内容:");
			}
		} else if (mAction == Action.Forward) {
			if (platformMessage != null) {
				mTitle.getEditText().setText(platformMessage.getTitle());
				mContentWithRecorder.setText(platformMessage.getContent());
				// Each attached file is copied into an AttachFile with its URL and name, and the
				// same list feeds both the attachment view and the recorder view; with no
				// attachments both are cleared.
				if (platformMessage.getPmAttachFiles() != null&&platformMessage.getPmAttachFiles().size()>0) {
					List<AttachFile> attach = new ArrayList<AttachFile>();
					for (PlatformMessagesAttachFile file : platformMessage
							.getPmAttachFiles()) {
						AttachFile attachFile = new AttachFile();
						attachFile.setFileActualUrl(file.getFileActualUrl());
						attachFile.setFileName(file.getFileName());
						attach.add(attachFile);
					}
					mAttachmentView.convertFileToAttachments(attach);
					mContentWithRecorder.convertFileToRecorder(attach);
				}else{
					mAttachmentView.clear();
					mContentWithRecorder.clear();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set in onReceive when success arrives after state was saved; the support FragmentManager
		// throws if the back stack is popped after that, so the pop waits until the page is back.
		if (mBackOnResume) {
			mBackOnResume = false;
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items the host or other fragments added, leaving only the send
		// menu.
		menu.clear();
		inflater.inflate(R.menu.menu_msg_send, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Both the app's own home id and the platform home id go back.
		case R.id.home:
		case android.R.id.home:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.msg_menu_sumbie:
			sendMessage();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validation order is receiver, title, then content; content may be blank only if at least one
	 * recording exists.
	 */
	private void sendMessage() {
		if ("".equals(mReceiver.getContent().trim())) {
			Utils.showTip("收件人不能为空!", false);
			return;
		}

		if ("".equals(mTitle.getContent().trim())) {
			Utils.showTip("标题不能为空!", false);
			return;
		}

		if ("".equals(mContentWithRecorder.getText().trim())
				&& mContentWithRecorder.getAttachFileRecorder().isEmpty()) {
			Utils.showTip("内容不能为空!", false);
			return;
		}

		String actionName = getActivity().getString(
				R.string.action_inbox_sendmsg);
		Map<String, String> params = new HashMap<String, String>();
		params.put("platformMessage.title", mTitle.getContent());
		params.put("platformMessage.content", mContentWithRecorder.getText());
		if(mAction == Action.Forward){
			params.put("platformMessage.messageType",
					PlatformMessageType.GENERAL_MESSAGE + "");
			params.put("platformMessage.sendType",
					PlatformMessageSendType.MANUAL_SNED + "");
		}
		// A reply targets the original sender and message id and switches to the reply endpoint.
		if (mAction == Action.Reply) {
			params.put("platformMessage.replyMessageId", platformMessage.getId()
					+ "");
			params.put("platformMessage.receiverId", platformMessage.getSender()
					.getId()
					+ "");
			params.put("platformMessage.receiverNames", platformMessage
					.getSender().getName());
			actionName = getActivity().getString(R.string.action_inmsg_reply);
		} else {
			params.put("userReceivers", receiverIds);
			params.put("platformMessage.messageType", "0");
			params.put("platformMessage.sendType", "0");
		}

		List<File> mFiles = new ArrayList<File>();
		// Attachments are renamed on disk from here on, so each later exit (size rejection,
		// success, failure) restores their names.
		addAllFiles(mFiles);

		// Sums recordings and non-empty attachments. The limit is 8*1024*1024 = 8388608 bytes, so
		// two 5 MB files (10485760 bytes) are rejected.
		int fileLength = 0;
		if (mFiles.size() > 0) {
			for (File file : mFiles) {
				fileLength += file.length();
			}
		}
		if (fileLength > 8 * 1024 * 1024) {
			restoreFileNames();
			Utils.showTip("附件总量不得超过8M", false);
			return;
		}

		HttpFactory
				.getDialogInstance(getActivity())
				.execRequestShowProgress(
						new HttpSender(getActivity(), HttpFactory.getInstance()
								.getHttpClient(), actionName, HttpUtils
								.constructParameter(params), mFiles, false,
								true, new HttpCallback() {

									@Override
									public void onReceive(String json, int... code) {
										// 恢复附件的原文件名，并返回列表页（已离开本页则不再返回，页面已停止则回到页面时返回）
										new Thread(new Runnable() {
											
											@Override
											public void run() {
												restoreFileNames();
											}
										}).start();
										if (isStateSaved()) {
											mBackOnResume = true;
										} else if (getActivity() != null) {
											getActivity().getSupportFragmentManager()
											.popBackStack();
										}

									}

									@Override
									public void onFail(String reason, int... code) {
										// Restores names on the callback thread and shows the
										// server's reason.
										restoreFileNames();
										Utils.showTip(reason, false);
									}
								}, 0));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.moodlog_icon) {
			getActivity().getSupportFragmentManager().popBackStack();

		} else if (id == R.id.moodlog_searchId) {
			sendMessage();
		} else if (id == R.id.iv_receiver) {
			// Request code 100 matches the contact branch in onActivityResult; earlier selections
			// are passed so the picker starts with them checked.
			Intent intent = new Intent();
			if (mCheckedContacts != null) {
				intent.putExtra("hasSelectedContacts", mCheckedContacts);
			}
			if (mCheckedGroupContacts != null) {
				intent.putExtra("hasSelectedGroupContacts", mCheckedGroupContacts);
			}
			intent.setClass(getActivity(), SelectContacterActivity.class);
			this.startActivityForResult(intent, 100);
		}

	}

	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AttachmentView.REQUEST_CODE_IMAGE_BROWSE
				&& resultCode == Activity.RESULT_OK) {
			// Each returned path becomes an AttachFile and is added to the attachment view.
			ArrayList<String> files = data
					.getStringArrayListExtra("return_image_path");
			if (files != null) {
				ArrayList<AttachFile> attach = new ArrayList<AttachFile>();
				for (String string : files) {
					File file = new File(string);
					AttachFile attachFile = new AttachFile();
					attachFile.setAttachFileByFile(file);
					attach.add(attachFile);
				}
				mAttachmentView.convertFileToAttachments(attach);
			}
		}

		if (requestCode == AttachmentView.REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			mAttachmentView.addCameraFileToAttachments();
		}

		//联系人
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {

			// sb collects ids and sb1 names, individual contacts first, then groups: ids 3 and 7
			// plus group 12 give "3,7,12" after the trailing comma is removed.
			StringBuilder sb = new StringBuilder();
			StringBuilder sb1 = new StringBuilder();
			Bundle bundle = data.getExtras();

			mCheckedContacts = (ArrayList<ContactMobileManage>) bundle
					.getSerializable("checkedList");
			mCheckedGroupContacts = (ArrayList<ContactMobileManage>) bundle
					.getSerializable("checkedGroup");
			if (mCheckedContacts != null && mCheckedContacts.size() > 0) {
				for (ContactMobileManage contact : mCheckedContacts) {
					sb.append(contact.getId() + ",");
					sb1.append(contact.getName() + ",");
				}
			}
			if (mCheckedGroupContacts != null && mCheckedGroupContacts.size() > 0) {
				for (ContactMobileManage contact : mCheckedGroupContacts) {
					sb.append(contact.getId() + ",");
					sb1.append(contact.getName() + ",");
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.lastIndexOf(","));
			}
			if (sb1.length() > 0) {
				sb1.deleteCharAt(sb1.lastIndexOf(","));
			}
			// Replaces the previous selection entirely rather than merging.
			receiverIds = sb.toString();
			mReceiver.getEditText().setText(sb1.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recordings are added first, unchanged. Each non-empty attachment is renamed in its own
	 * directory to its URL-encoded name, so "my photo.jpg" becomes "my+photo.jpg". The renamed
	 * file is sent if the rename works; otherwise the file is sent under its old name.
	 */
	private void addAllFiles(List<File> mFiles) {
		// Reset on every send so indices line up with the freshly sized oldFileNames.
		fileList.clear();
		fileList.addAll(mAttachmentView.getAttachmentsList());
		List<MP3Recorder> recorders = mContentWithRecorder.getRecorders();
		for (MP3Recorder mp3Recorder : recorders) {
			mFiles.add(mp3Recorder.getmRecordFile());
		}
		File fileWithSpace=null;
		oldFileNames = new String[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);
			//有些情况file长度为0 可能是多重选择，然后删除某个或多个,
			if(file.length() == 0)
				continue;
			String oldFileName = file.getName();
			oldFileNames[i]=oldFileName;
			
			try{
				String encode=URLEncoder.encode(file.getName(),"utf-8");
				fileWithSpace=new File(file.getParentFile(), encode);
				boolean rename = file.renameTo(fileWithSpace);
				if(rename){
					file = fileWithSpace;
					fileList.set(i, fileWithSpace);
				}
				
			}catch(UnsupportedEncodingException e){
				Debug.Log(e);
			}
			mFiles.add(file);
		}
	}

	/** 恢复附件的原文件名，各在其原目录 */
	private void restoreFileNames() {
		// Skips zero-length files exactly as addAllFiles did, so their null slots in oldFileNames
		// are never read.
		for (int i = 0; i < fileList.size(); i++) {
			File file = fileList.get(i);
			if(file.length()==0)
				continue;
			// A file whose earlier rename failed still has its old name and is renamed to itself.
			file.renameTo(new File(file.getParentFile(), oldFileNames[i]));
		}
	}

}
