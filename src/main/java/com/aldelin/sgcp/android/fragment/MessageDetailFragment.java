/*
 * Shows one platform message taken from a list passed in the fragment arguments, fetching its
 * detail over HTTP and drawing it on the main thread through a Handler. onCreate reads the list,
 * the start position and the sent/received flag, and onCreateView starts the request for that
 * position before inflating the views and action bar. The response callback parses JSON into
 * platformMessage and posts what 0 with the position as arg1; the handler then commits
 * platformPosition and fills every view. The action bar arrows load neighbouring positions, the
 * reply icon opens a reply/forward popup that hands the message to SendMessageEditFragment, and
 * delete asks for confirmation, calls the server and loads the next remaining message.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessage;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessagesAttachFile;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
	private TextView mSender;
	private TextView mOrg;
	private TextView mType;
	private TextView mTime;
	private InputViewWithMP3Recorder mDetail;
	private TextView txtTime;
	private TextView mTitle;
	private AttachmentView mAttach;
	private ImageView mDelete;
	private ImageView mReply;
	private ImageView mStar;
	private ImageView mMore;

	/**
	 * True when showing a sent message; it selects the outbox or inbox actions, the labels, the
	 * delete parameter name and how the reply entry is hidden.
	 */
	private boolean isSender;
	private View mContentView;
	private LinearLayout layoutBottom;
	/**
	 * Caller-supplied list that platformPosition indexes; requestDelete removes entries from it
	 * after a successful delete.
	 */
	private List<PlatformMessage> platformMessages;
	/**
	 * One handler per instance, created in onCreate; a response is delivered to the handler of
	 * the instance that made the request.
	 */
	private Handler mHandle;
	/**
	 * -1 means nothing to show, because requestMessageDetail returns at once for negative
	 * positions; the value changes only when a detail response arrives or a delete shifts the
	 * list.
	 */
	private int platformPosition = -1;
	/**
	 * Built again on each showReply; the reply and forward branches of listener dismiss it if it
	 * is still showing.
	 */
	private PopupWindow popuWindow;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionBarActivity = (AppCompatActivity) context;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			platformMessages = (List<PlatformMessage>) bundle.getSerializable("platformMessages");
			platformPosition = bundle.getInt("currentPosition");
			// isSender is read only for a valid position; otherwise it stays false and the screen
			// behaves as an inbox.
			if (platformPosition > -1) {
				isSender = bundle.getBoolean("listType");
			}
		}
		// A no-argument Handler binds to the looper of the creating thread, here the main thread,
		// so the view updates below run on the UI thread even though the HTTP callback posts to
		// it.
		mHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The position is committed only after a successful parse, so a failed request
					// leaves the up/down buttons relative to the message still on screen.
					platformPosition = msg.arg1;
					mTitle.setText(platformMessage.getTitle());
					if (platformMessage.getSender() != null) {
						mSender.setText(platformMessage.getSender().getName());
						if (platformMessage.getSender().getOrganization() != null) {
							mOrg.setText(platformMessage.getSender().getOrganization()
									.getOrgName());
						} else {
							mOrg.setText("");
						}
					}
					// For sent messages the sender field is overwritten with the receiver names.
					if (isSender)
						mSender.setText(platformMessage.getReceiverNames());
					// A null or unrecognised receiver type leaves the type label empty.
					String type = "";
					if ("role".equals(platformMessage.getReceiverType())) {
						type = "岗位";
					} else if ("org".equals(platformMessage.getReceiverType())) {
						type = "部门";
					} else if ("user".equals(platformMessage.getReceiverType())) {
						type = "个人";
					}
					mType.setText(type);
					if (platformMessage.getSendDate() != null)
						mTime.setText(platformMessage.getSendDate());
					else
						mTime.setText("");
					mDetail.setText(platformMessage.getContent());
					// Both views are cleared before rebuilding so attachments from the previously
					// shown message do not pile up.
					mAttach.clear();
					mDetail.clear();
					if (platformMessage.getPmAttachFiles() != null
							&& platformMessage.getPmAttachFiles().size() > 0) {
						// Only the URL and file name are copied, and the same list feeds both the
						// attachment view and the recorder view.
						List<AttachFile> fileList = new ArrayList<AttachFile>();
						for (PlatformMessagesAttachFile pm : platformMessage
								.getPmAttachFiles()) {
							AttachFile attachFile = new AttachFile();
							attachFile.setFileActualUrl(pm.getFileActualUrl());
							attachFile.setFileName(pm.getFileName());
							fileList.add(attachFile);
						}
						mAttach.convertFileToAttachments(fileList);
						mDetail.convertFileToRecorder(fileList);
					} else {
						mAttach.clear();
						mDetail.clear();
					}
					// The detail screen is read-only, so adding attachments and recording are
					// turned off after every fill.
					mAttach.disableAttachmentBtns();
					mDetail.disableRecordBtn();
				}

				super.handleMessage(msg);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request is queued before initView inflates the views that the handler will later
		// fill.
		requestMessageDetail(platformPosition);
		initView(inflater);
		initActionBar();
		return mContentView;
	}
	 
	
	@Override
	public void onResume() {
		super.onResume();
		if (isSender) {
			mTitleTv.setText("发件");
		}else {
			mTitleTv.setText("收件");
		}
	}

	private TextView mTitleTv;
	private ImageView mCancelImg;
	private ImageView mSelectOrgImg;
	private ImageView mSubmitImg;

	/**
	 * The up and down icons act as previous and next, and the left icon as back; all three go to
	 * listener rather than this.
	 */
	private void initActionBar() {
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		mTitleTv = (TextView) actionBarView.findViewById(R.id.moodlog_title);
		mTitleTv.setVisibility(View.VISIBLE);
		mCancelImg = (ImageView) actionBarView.findViewById(R.id.moodlog_addId);
		mCancelImg.setImageResource(R.drawable.icon_up);
		mCancelImg.setOnClickListener(listener);
		mCancelImg.setVisibility(View.VISIBLE);
		mSubmitImg = (ImageView) actionBarView.findViewById(R.id.moodlog_searchId);
		mSubmitImg.setImageResource(R.drawable.icon_down);
		mSubmitImg.setOnClickListener(listener);
		mSubmitImg.setVisibility(View.VISIBLE);
		Spinner sp = (Spinner) actionBarView.findViewById(R.id.moodlog_spinner);
		sp.setVisibility(View.GONE);
		mSelectOrgImg = (ImageView) actionBarView.findViewById(R.id.moodlog_icon);
		mSelectOrgImg.setImageResource(R.drawable.org_normal);
		mSelectOrgImg.setOnClickListener(listener);

	}



	private void initView(LayoutInflater inflater) {
		mContentView = inflater
				.inflate(R.layout.fragment_receive_message_detail, null);
		mStar = (ImageView) mContentView.findViewById(R.id.img_star);
		mReply = (ImageView) mContentView.findViewById(R.id.img_reply);
		mDelete = (ImageView) mContentView.findViewById(R.id.img_delete);
		mMore = (ImageView) mContentView.findViewById(R.id.img_more);
		mSender = (TextView) mContentView.findViewById(R.id.tv_sender);
		mOrg = (TextView) mContentView.findViewById(R.id.tv_org);
		mType = (TextView) mContentView.findViewById(R.id.tv_type);
		mTime = (TextView) mContentView.findViewById(R.id.tv_time);
		txtTime = (TextView) mContentView.findViewById(R.id.txt_time);
		mDetail = (InputViewWithMP3Recorder) mContentView.findViewById(R.id.tv_detail);
		mTitle = (TextView) mContentView.findViewById(R.id.tv_title);
		mAttach = (AttachmentView) mContentView.findViewById(R.id.attachment_view);
		// The time label and the sender/receiver label depend on whether this is a sent message.
		if (!isSender)
			txtTime.setText("接收时间:");
		else
			txtTime.setText("发送时间:");
		TextView detailmsg_sender = (TextView) mContentView.findViewById(R.id.detailmsg_sender);
		if (isSender) {
			detailmsg_sender.setText("收件人:");
		}
		layoutBottom = (LinearLayout) mContentView.findViewById(R.id.layout_bottom);

		mStar.setOnClickListener(this);
		mReply.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mMore.setOnClickListener(this);

	}

	private PlatformMessage platformMessage;

	/**
	 * Example: pos 3 sends the id of platformMessages.get(3) as "platformMessage.id", and on
	 * success the handler receives arg1 3 and sets platformPosition to 3.
	 */
	private void requestMessageDetail(final int pos) {
		if (pos < 0)
			return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("platformMessage.id", platformMessages.get(pos).getId() + "");
		HttpFactory factory = HttpFactory.getDialogInstance(getActivity());
		HttpSender sender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
				getActivity().getString(isSender ? R.string.action_outmsg_detail
						: R.string.action_inmsg_detail),
				HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
					@Override
					public void onReceive(String result, int... statusCode) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						try {
							platformMessage = gson.fromJson(result,
									PlatformMessage.class);
							// Gson yields null for an empty body, and then the screen is not
							// updated.
							if (platformMessage != null)
								mHandle.obtainMessage(0, pos, 0).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String errString, int... statusCode) {
						Utils.showTip(errString, false);
					}
				}, new int[] { 0 });
		factory.execRequestShowProgress(sender);
	}

	@SuppressWarnings("unchecked")
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The transaction and fragment are created on every click but committed only in the
			// reply and forward branches.
			FragmentTransaction transaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			SendMessageEditFragment fragment = new SendMessageEditFragment();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.moodlog_icon:
				getActivity().getSupportFragmentManager().popBackStack();
				break;
				
			case R.id.moodlog_addId:
				// At index 0 or at the last index a tip is shown instead of requesting past the
				// ends of the list.
				if (platformPosition == 0) {
					Utils.showTip("当前已经是第一封了!", false);
					return;
				}
				requestMessageDetail(platformPosition - 1);
				break;
			case R.id.moodlog_searchId:
				if (platformPosition == platformMessages.size() - 1) {
					Utils.showTip("当前已经是最后一封了!", false);
					return;
				}
				requestMessageDetail(platformPosition + 1);
				break;
			case R.id.msg_reply:
				if (popuWindow.isShowing()) {
					popuWindow.dismiss();
				}
				// The edit fragment gets the mode and the displayed message, and the back stack
				// entry lets back return to this screen.
				bundle.putSerializable("action", Action.Reply);
				bundle.putSerializable("platformMessage", platformMessage);
				fragment.setArguments(bundle);
				transaction.replace(R.id.content_frame, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case R.id.msg_forward:
				if (popuWindow.isShowing()) {
					popuWindow.dismiss();
				}
				bundle.putSerializable("action", Action.Forward);
				bundle.putSerializable("platformMessage", platformMessage);
				fragment.setArguments(bundle);
				transaction.replace(R.id.content_frame, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_reply:
			showReply();
			break;
		case R.id.img_delete:
			// Deletion runs only from the positive button; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(getActivity()).setMessage("确定删除吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mAttach.clear();
							requestDelete();

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * The popup width is a third of the first value from Utils.getScreenInfo(), and its height
	 * wraps the two entries.
	 */
	private void showReply() {
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.msg_reply_popuwindow, null);
		TextView tvReply = (TextView) linearLayout.findViewById(R.id.msg_reply);
		TextView tvForward = (TextView) linearLayout.findViewById(R.id.msg_forward);
		popuWindow = new PopupWindow(linearLayout,
				Utils.getScreenInfo()[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving a PopupWindow a background drawable together with outside-touchable lets taps
		// outside it dismiss it.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOutsideTouchable(true);
		if (popuWindow.isShowing()) {
			popuWindow.dismiss();
		} else {
			// Messages with send type 1 cannot be replied to, so that entry is removed, while for
			// sent messages it is made invisible but keeps its space.
			if (platformMessage != null && platformMessage.getSendType() != null && platformMessage.getSendType() == 1) {
				tvReply.setVisibility(View.GONE);
			}
			// 获得焦点
			popuWindow.setFocusable(true);
			int[] location = new int[2];
			mReply.getLocationOnScreen(location);

			// measure(0, 0) measures with unspecified size so the height is known before showing;
			// for example a 120 px popup over a 100 px bottom bar gets a y offset of -220, placing
			// it above the bar.
			linearLayout.measure(0, 0);
			// 显示在底部栏上方
			popuWindow.showAsDropDown(mReply, 0, -(linearLayout.getMeasuredHeight() + layoutBottom.getHeight()));
			tvReply.setOnClickListener(listener);
			tvForward.setOnClickListener(listener);
			if (isSender) {
				tvReply.setVisibility(View.INVISIBLE);

			}
		}
	}

	private void requestDelete() {
		HttpFactory factory = HttpFactory.getDialogInstance(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		// The server expects "deleteIds" for sent messages and "ids" for received ones.
		params.put(isSender ? "deleteIds" : "ids", platformMessages.get(platformPosition).getId()
				+ "");
		HttpSender sender = new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
				getActivity().getString(isSender ? R.string.action_outmsg_delete
						: R.string.action_inmsg_delete), HttpUtils.constructParameter(params),
				null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... statusCode) {
						// Only the literal body "true" counts as success; any other reply leaves
						// the list untouched.
						if ("true".equals(result)) {
							platformMessages.remove(platformPosition);
							// When the last message is deleted the screen pops back to the list.
							if (platformMessages.size() <= 0) {
								getActivity().getSupportFragmentManager().popBackStack();
								return;
							}
							// Example: in a list of 5, deleting index 4 leaves size 4, so the
							// position drops to 3; deleting index 2 keeps position 2, which now
							// holds the former index 3.
							if (platformPosition == platformMessages.size())
								--platformPosition;
							requestMessageDetail(platformPosition);
						}
					}

					@Override
					public void onFail(String errString, int... statusCode) {
						Utils.showTip(errString, false);
					}
				}, new int[] { 0 });
		factory.execRequestShowProgress(sender);
	}

}
