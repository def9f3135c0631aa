/*
 * A LinearLayout that pairs a titled text input with a list of MP3 audio attachments. Recordings
 * arrive from the recorder dialog, opened by the record button, or from server attachments passed
 * to convertFileToRecorder. Each arrival appends matching entries to mRecorders and mAttachFiles,
 * then posts refreshList, which updates the count label and the list adapter. The adapter's
 * per-item dialog plays, stops or removes a recording; removal deletes the local file and notifies
 * the delete listeners on background threads. LoadingRecorders downloads a server attachment into
 * the recording cache, and getRecordersForUpdate separates fresh recordings from loaded ones.
 */
package com.aldelin.sgcp.widget.attachments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileDownload;
import com.aldelin.sgcp.util.sound_recorder.MP3Recorder;
import com.aldelin.sgcp.util.sound_recorder.SoundMP3RecorderLauncher;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InputViewWithMP3Recorder extends LinearLayout {

	/**
	 * Namespace used to read the raw android:hint attribute from the XML attribute set in init.
	 */
	private final String nameSpace = "http://schemas.android.com/apk/res/android";

	private EditText mInputText;
	private TextView mInputTitle;
	public ImageButton mRecorderIcon;
	public ImageButton mVideoIcon;
	public ImageButton mPhotoIcon;
	private ListViewInScrollView mRecordedList;
	private TextView rateMap;

	private String mContentType;
	private String mHint;
	private int mMaxLen;
	private int mMaxLine;
	private boolean mRequire;
	private String mTitle;
	private String name;
	private LinearLayout mContent_layout;

	private List<LoadingRecorders> currentLoadingList;
	private final String recorderPath = CommonConstant.RECORDING_CACHE_PATH;
	private TextView mRecorderNum;
	private SoundMP3RecorderLauncher mLauncher;
	private RecorderAdapter mRecorderAdapter;
	/**
	 * Default pixel height; init always replaces it with the requiredicon_height dimension before
	 * the required icon is drawn.
	 */
	private int mRequiredIconHeight = 45;
	private List<MP3Recorder> mRecorders = new ArrayList<MP3Recorder>();
	// 本地录音和android服务器上录音的List
	private List<AttachFile> mAttachFiles = new ArrayList<AttachFile>();
	/**
	 * File names of attachments added through convertFileToRecorder; used to skip duplicate names
	 * and to tell server-loaded recordings apart from new ones.
	 */
	private List<String> mNameListForCheck = new ArrayList<String>();
	/**
	 * Created on the thread that constructs the view, so every post of refreshList runs on that
	 * thread's looper, whichever thread the recording callback or task ran on.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Shared refresh step for every list change: it shows the current recording count and redraws
	 * the list from mRecorders.
	 */
	private Runnable refreshList = new Runnable() {

		@Override
		public void run() {
			setRecorderNums(mRecorders.size());
			mRecorderAdapter.notifyDataSetChanged();
		}
	};

	private LayoutInflater mInflater;
	private Fragment mFragment;

	public void setFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}

	public String getmContentType() {
		return mContentType;
	}

	public void setInputLine(int mMaxLine) {
		this.mMaxLine = mMaxLine;
		// Requires init to have run, since mInputText is bound there; every constructor calls init
		// first.
		mInputText.setLines(this.mMaxLine);
	}

	public void setmContentType(String mContentType) {
		this.mContentType = mContentType;
		// Only the exact string "content" removes the background; any other value, null included,
		// restores the bordered drawable.
		if ("content".equals(mContentType)) {
			mContent_layout.setBackground(null);
		} else {
			mContent_layout.setBackground(getResources().getDrawable(
					R.drawable.inputview_with_recorder_bg));
		}
	}

	public void setTitleVisible(boolean visible) {
		if (visible) {
			mInputTitle.setVisibility(View.VISIBLE);
		} else {
			mInputTitle.setVisibility(View.GONE);
		}
	}

	public InputViewWithMP3Recorder(Context context) {
		super(context);
		init(context, null);
	}

	public InputViewWithMP3Recorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public InputViewWithMP3Recorder(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private Context mContext;

	/**
	 * Inflates the layout, binds its views, applies XML attributes when present, then wires the
	 * recorder launcher, adapter and click listener.
	 */
	private void init(final Context context, AttributeSet attrs) {
		mContext = context;
		mInflater = LayoutInflater.from(context);

		View view = mInflater.inflate(R.layout.new_inputview_with_recorder,
				null);
		addView(view);

		mInputText = (EditText) view.findViewById(R.id.inputrecorder_edittext);
		mInputTitle = (TextView) view.findViewById(R.id.inputrecorder_title);
		mRecorderIcon = (ImageButton) view
				.findViewById(R.id.inputrecorder_icon_btn);
		mVideoIcon = (ImageButton) view.findViewById(R.id.inputvideo_icon_btn);
		mPhotoIcon = (ImageButton) view.findViewById(R.id.inputphoto_icon_btn);
		mRecordedList = (ListViewInScrollView) view
				.findViewById(R.id.inputrecorder_list);
		mRecorderNum = (TextView) view.findViewById(R.id.inputrecoder_num);
		rateMap = (TextView) view.findViewById(R.id.rateMap);

		mContent_layout = (LinearLayout) view
				.findViewById(R.id.content_layoutId);
		mRequiredIconHeight = context.getResources().getDimensionPixelSize(
				R.dimen.requiredicon_height);
		if (attrs != null) {
			// If android:hint is not a resource reference, getAttributeResourceValue returns the
			// default, so the use_recorder string is shown.
			mHint = context.getString(attrs.getAttributeResourceValue(
					nameSpace, "hint", R.string.use_recorder));
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.InputViewWithRecorder);
			// These indices must follow the attribute order in the InputViewWithRecorder
			// styleable, or the values land in the wrong fields.
			mRequire = a.getBoolean(2, false);
			mMaxLen = a.getInt(1, 0);
			mTitle = a.getString(3);
			mMaxLine = a.getInt(0, 0);
			a.recycle();
			setInputHint(mHint);
			setRequiredIcon();
			mInputTitle.setText(mTitle);
			// A value of 0 means the attribute was absent, so no length filter or line count is
			// applied.
			if (mMaxLen != 0)
				setMaxInputLength(mMaxLen);
			if (mMaxLine != 0)
				setInputLine(mMaxLine);
		}
		currentLoadingList = new ArrayList<InputViewWithMP3Recorder.LoadingRecorders>();

		mLauncher = new SoundMP3RecorderLauncher(context) {
			@Override
			public void onRecordingComplete(MP3Recorder recorder) {
				if (recorder.getmRecordFile() != null) {
					mRecorders.add(recorder);
					AttachFile file = new AttachFile();
					file.setAttachFileByFile(recorder.getmRecordFile());
					mAttachFiles.add(file);
					mHandler.post(refreshList);
				}
			}
		};
		mRecorderAdapter = new RecorderAdapter();
		mRecorderIcon.setOnClickListener(onClick);
		mVideoIcon.setOnClickListener(onClick);
		mPhotoIcon.setOnClickListener(onClick);
		mRecordedList.setAdapter(mRecorderAdapter);
	}

	public void setMaxInputLength(int length) {
		mMaxLen = length;
		// Replaces any filters already on the EditText with a single length limit.
		mInputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLen) });
	}

	public void setInputHint(String hint) {
		mHint = hint;
		mInputText.setHint(mHint);
	}

	public void setRequiredIcon() {
		mInputTitle.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getRequiredIcon(mRequiredIconHeight, mRequire), null,
				null, null);
	}

	public void disableRequiredIcon() {
		mRequire = false;
		setRequiredIcon();
	}

	public void enableRequiredIcon() {
		mRequire = true;
		setRequiredIcon();
	}

	public void setText(CharSequence text) {
		mInputText.setText(text);

	}

	public void setText(String text) {
		mInputText.setText(text);
	}

	public void setTitle(String text) {
		mInputTitle.setText(text);
	}

	public void setTitle(int text) {
		mInputTitle.setText(mContext.getString(text));
	}

	/**
	 * 获取EditText的输入文本
	 */
	public String getText() {
		return mInputText.getText().toString();
	}

	/**
	 * 显示录音数量
	 */
	private void setRecorderNums(int num) {
		// An empty label stands for zero recordings; for example, 3 recordings show "3".
		mRecorderNum.setText(num == 0 ? "" : num + "");
	}

	/** 转化file类型的录音 */
	public void convertFileToRecorder(List<AttachFile> list) {
		for (AttachFile attachfile : list) {

			if (attachfile.getFileName().endsWith(".mp3")
					&& isPlainFileName(attachfile.getFileName())
					&& !mNameListForCheck.contains(attachfile.getFileName())) {
				MP3Recorder recorder = new MP3Recorder();
				File file = new File(recorderPath + attachfile.getFileName());
				recorder.setmRecordFile(file);
				mAttachFiles.add(attachfile);
				mNameListForCheck.add(attachfile.getFileName());
				mRecorders.add(recorder);
			}
		}
		mHandler.post(refreshList);
	}

	/**
	 * File.getName keeps only the last path segment, so any name with a separator fails the check;
	 * for example, "a/b.mp3" yields "b.mp3", which differs from the input.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	/**
	 * Cancels running downloads with interruption before emptying all lists, then posts a refresh
	 * so the list and count show empty.
	 */
	public void clear() {
		for (LoadingRecorders lr : currentLoadingList) {
			if (!lr.isCancelled()) {
				lr.cancel(true);
			}
		}
		currentLoadingList.clear();
		mNameListForCheck.clear();
		mAttachFiles.clear();
		mRecorders.clear();
		mHandler.post(refreshList);
	}

	/**
	 * Builds new AttachFile objects from each recorder's file instead of returning the entries
	 * kept in mAttachFiles.
	 */
	public List<AttachFile> getAttachFileRecorder() {
		List<AttachFile> list = new ArrayList<AttachFile>();
		for (MP3Recorder recorder : mRecorders) {
			AttachFile mAttachFile = new AttachFile();
			mAttachFile.setAttachFileByFile(recorder.getmRecordFile());
			list.add(mAttachFile);
		}
		return list;
	}

	/**
	 * Returns only recordings whose file name was not registered by convertFileToRecorder, that
	 * is, those recorded in this view.
	 */
	public List<MP3Recorder> getRecordersForUpdate() {
		List<MP3Recorder> list = new ArrayList<MP3Recorder>();
		for (MP3Recorder mMpThreeRecorder : mRecorders) {
			if (!mNameListForCheck.contains(mMpThreeRecorder.getmRecordFile()
					.getName())) {
				list.add(mMpThreeRecorder);
			}
		}
		return list;
	}

	/** 获取录音集合 */
	public List<MP3Recorder> getRecorders() {
		// Returns the live list the adapter reads; changes made by callers show up on the next
		// refresh.
		return mRecorders;
	}

	public void disableRecordBtn() {
		mInputText.setFocusable(false);
		mInputText.setFocusableInTouchMode(false);
		mRecorderIcon.setEnabled(false);
		// View mode greys out and disables the Remove action in later play dialogs; the notify
		// redraws the list.
		isViewMode = true;
		mRecorderAdapter.notifyDataSetChanged();
	}

	public void setHideRecordBtn() {
		mRecorderIcon.setVisibility(GONE);
	}
	public void setVisibleRateMap(){
		
		rateMap.setVisibility(View.GONE);
	}

	/**
	 * Downloads the attachment at the given mAttachFiles index into the recording cache while
	 * showing the supplied progress bar.
	 */
	private class LoadingRecorders extends AsyncTask<Integer, Integer, File> {
		ProgressBar progressBar;

		public LoadingRecorders(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(VISIBLE);
		}

		@Override
		protected File doInBackground(Integer... position) {
			if (mAttachFiles == null) {
				return null;
			}
			if (!isPlainFileName(mAttachFiles.get(position[0]).getFileName())) {
				return null;
			}
			String fileUrl = mAttachFiles.get(position[0]).getFileActualUrl();
			InputStream is = FileDownload.getInputStreamFromUrl(fileUrl, null);
			File file = null;
			final String filePath = recorderPath
					+ mAttachFiles.get(position[0]).getFileName();
			// Creates the cache directory on first use so the FileOutputStream can open the target
			// file.
			File files = new File(recorderPath);

			if (!files.exists()) {
				files.mkdirs();
			}
			file = new File(filePath);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int len = -1;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The local path is set only when the copy loop finished.
			mAttachFiles.get(position[0]).setFilePath(filePath);
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			mHandler.post(refreshList);
			progressBar.setVisibility(INVISIBLE);
		}
	};

	public static final int MAP_CHOICE_ADDRESS = 1;
	public static final int REQUEST_CODE_CAMERA = 0x333;
	public static final int REQUEST_CODE_IMAGE_BROWSE = 0x444;

	/**
	 * Shared by all three icon buttons, but only the record button's id opens the recording
	 * dialog.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.inputrecorder_icon_btn) {
				mLauncher.showRecordDialog();
			}
		}
	};

	// 是否显示为查看模式
	private boolean isViewMode = false;

	// 录音事件的适配器
	private class RecorderAdapter extends BaseAdapter {
		/**
		 * Holds the most recently shown dialog; the Remove and Play handlers dismiss it or hand it
		 * the recorder.
		 */
		private BaseDialog.Builder dialog;
		private ViewHolder viewHolder = null;
		/**
		 * Play toggle state shared by the dialog: 0 means stopped, and a value above 0 means
		 * playing. The dismiss listener resets it to 0.
		 */
		private int playCount;

		private class ViewHolder {
			TextView recorderNameView;
			TextView recorderSizeView;
			LinearLayout llyout;
			public ImageButton audioMoreBtn;
		}

		String unit = "";
		long len = 0;
		View dialogView = null;

		/**
		 * Inflates a new dialog view on each call and binds it to the recorder at the given
		 * position.
		 */
		private void showPlayDialog(final int position) {
			final MP3Recorder recorder = (MP3Recorder) getItem(position);

			dialogView = mInflater.inflate(
					R.layout.recorder_play_dialog_layout, null);
			TextView recorderNameView = (TextView) dialogView
					.findViewById(R.id.recorder_name);
			TextView recorderRemoveView = (TextView) dialogView
					.findViewById(R.id.recorder_remove);
			TextView recorderShowPathView = (TextView) dialogView
					.findViewById(R.id.recorder_show_path);
			final TextView playView = (TextView) dialogView
					.findViewById(R.id.recorder_play);
			// In view mode the Remove action is disabled, greyed and has no listener; otherwise it
			// is enabled in black with the removal handler.
			if (isViewMode) {
				recorderRemoveView.setEnabled(false);
				recorderRemoveView
						.setTextColor(mContext.getResources().getColor(R.color.sgcp_gray));
				recorderRemoveView.setOnClickListener(null);
			} else {
				recorderRemoveView.setEnabled(true);
				recorderRemoveView
				.setTextColor(mContext.getResources().getColor(R.color.Black));
				recorderRemoveView
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The entry is removed only when its file was deleted or was never
								// cached. Otherwise a tip is shown, the entry stays and no server
								// request is sent.
								final AttachFile attachFile = mAttachFiles.get(position);
								if (!recorder.getmRecordFile().delete()
										&& recorder.getmRecordFile().exists()) {
									Utils.showTip(
											"移除失败", false);
									dialog.dismiss();
									return;
								}

								// The server delete requests run on their own threads and only for
								// attachments that have a remote URL. They use the attachment taken
								// from mAttachFiles at the adapter position, so that list must stay
								// index-aligned with mRecorders.
								if (attachFile.getFileActualUrl() != null
										&& postRecorderDeleteRequestListener != null) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											postRecorderDeleteRequestListener
													.postDeleteRequest(attachFile
															.getId());
										}
									}).start();
								}
								if (attachFile.getFileActualUrl() != null
										&& postDeleteRequestLegalListener != null) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											postDeleteRequestLegalListener
													.postDeleteRequestLegal(attachFile
															.getId(),attachFile.getCaseId());
										}
									}).start();
								}

								// Removes by object rather than by index, so both lists shrink at
								// the same spot when they are aligned.
								mRecorders.remove(recorder);
								mAttachFiles.remove(attachFile);
								mHandler.post(refreshList);
								dialog.dismiss();
							}
						});
			}

			recorderNameView.setText(recorder.getmRecordFile().getName());
			recorderRemoveView.setText("移除");

			playView.setText(R.string.play);
			playView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first tap passes the recorder to the dialog and starts playback; the
					// next tap stops it and resets the counter and label.
					if (playCount <= 0) {
						dialog.setmRecorder(recorder);
						recorder.startPlayback();
						playView.setText("停止");
						playCount++;
					} else {
						recorder.stopPlayback();
						playCount = 0;
						playView.setText("播放");
					}

				}
			});
			recorderShowPathView.setText(recorder.getmRecordFile().getPath());
			// The dialog is built after the view is filled in, and its dismiss listener resets the
			// play label and counter.
			dialog = new BaseDialog.Builder(mContext).addCloseIcon()
					.setTitle(R.string.operation)
					.setDialogContentView(dialogView)
					.setDismissListener(new BaseDialog.Builder.DismissListener() {

						@Override
						public void onDialogDismiss() {
							playCount = 0;
							playView.setText("播放");
						}
					});
			dialog.show();

		}

		/**
		 * Last item bound by getView; showPlayDialog uses its own local recorder instead.
		 */
		MP3Recorder recorder;

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			// Views are recycled through the ViewHolder tag, so every field is reset here,
			// including the click listener, which must capture this call's position.
			recorder = (MP3Recorder) getItem(position);
			if (contentView == null) {
				contentView = mInflater.inflate(
						R.layout.sound_recorder_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.recorderNameView = (TextView) contentView
						.findViewById(R.id.audio_name);
				viewHolder.recorderSizeView = (TextView) contentView
						.findViewById(R.id.audio_size);
				viewHolder.llyout = (LinearLayout) contentView
						.findViewById(R.id.audio_info_layout);
				viewHolder.audioMoreBtn = (ImageButton) contentView
						.findViewById(R.id.audio_more_icon);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			viewHolder.audioMoreBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showPlayDialog(position);
				}
			});
			String temp = recorder.getmRecordFile().getName();
			// Shows "recoder" plus everything from the first dot; for example, "abc.mp3" is shown
			// as "recoder.mp3".
			String str = temp.substring(temp.indexOf("."), temp.length());
			viewHolder.recorderNameView.setText("recoder" + str);
			len = recorder.getmRecordFile().length();
			// Sizes use integer division; for example, 500 gives "500B", 1536 gives "1KB" and
			// 3145728 gives "3MB".
			if (len < 1024) {
				unit = len + "B";
			} else if (len < 1024 * 1024) {
				unit = len / 1024 + "KB";
			} else if (len < 1024 * 1024 * 1024) {
				unit = len / (1024 * 1024) + "MB";
			}
			viewHolder.recorderSizeView.setText(unit);

			return contentView;
		}

		@Override
		public Object getItem(int position) {
			return mRecorders.get(position);
		}

		@Override
		public int getCount() {
			return mRecorders.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Called on a new background thread for each removed attachment that has a remote URL, so
	 * implementations must not touch views directly.
	 */
	private PostRecorderDeleteRequestListener postRecorderDeleteRequestListener;

	public void setRecorderPostDeleteRequestListener(
			PostRecorderDeleteRequestListener postRecorderDeleteRequestListener) {
		this.postRecorderDeleteRequestListener = postRecorderDeleteRequestListener;
	}

	public interface PostRecorderDeleteRequestListener {
		public void postDeleteRequest(String id);
	}

	/**
	 * Like the other listener, it is run on its own background thread, and it also receives the
	 * attachment's case id.
	 */
	private PostRecordDeleteRequestLegalListener postDeleteRequestLegalListener;

	public void setPostRecordDeleteRequestLegalListener(
			PostRecordDeleteRequestLegalListener postDeleteRequestLegalListener) {
		this.postDeleteRequestLegalListener = postDeleteRequestLegalListener;
	}

	public interface PostRecordDeleteRequestLegalListener {
		public void postDeleteRequestLegal(String id,String caseId);
	}
}
