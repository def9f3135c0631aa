/*
 * Records audio clips, lists them in a dialog and lets the user play, download or delete each one.
 * The single record button is driven by the `state` field: each click runs the branch for the
 * current state in `onClick`, then `updateView` redraws the button. A finished take is appended to
 * `mLauncherRecorders` and, as an `AttachFile`, to `mAttachSoundFiles`, and the adapter reads both
 * lists by the same row position. A `Timer` thread counts elapsed seconds and hands the formatted
 * text to `mHandler`, which sets it on the timing view. Rows whose file is not on disk are fetched
 * into the recording cache folder by a `LoadingRecorders` task.
 */
package com.aldelin.sgcp.util.sound_recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileDownload;
import com.aldelin.sgcp.util.sound_recorder.Recorder.OnMicStatusChangeListener;
import com.aldelin.sgcp.util.sound_recorder.Recorder.OnStateChangedListener;
import com.aldelin.sgcp.widget.IndicatorView;
import com.aldelin.sgcp.widget.attachments.ListViewInScrollView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * DisCover Recorder Function Utility
 *
 */
public class DiscoverSoundRecorderLauncher implements OnClickListener,OnStateChangedListener {

	/**
	 * Set through `setRecorderPostDeleteRequestListener`; when it is null, a row deletion only
	 * removes the local entry.
	 */
	private PostRecorderDeleteRequestListener postRecorderDeleteRequestListener;

	/**
	 * Download targets are built by plain concatenation with this path, so it must end with a
	 * separator for the file name to land inside the folder.
	 */
	private final String recorderPath = CommonConstant.RECORDING_CACHE_PATH;
	private Context mContext;
	/**
	 * The recorder for the current or last take; a new instance replaces it each time recording
	 * restarts from `STATE_COMPLETE`, so stored list entries keep their own instances.
	 */
	Recorder mRecorder;
	public RecorderAdapter mRecorderAdapter;
	private View mDialogContentView;
	ImageButton mVUMeter;

	IndicatorView mIndicatorView;

	private Timer mTimer;
	private TimerTask mTimerTask;
	private long mStartTimeMillis = 0;
	/**
	 * Reused by every timer tick, which moves its time forward by one second before formatting it.
	 */
	private Date mStartDate = new Date(mStartTimeMillis);
	/**
	 * Formats an elapsed duration rather than a clock time, which is why the constructor pins the
	 * time zone to GMT+0.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Kept parallel to `mLauncherRecorders`: a row position picks the attachment used for download
	 * and delete requests.
	 */
	private List<AttachFile> mAttachSoundFiles = new ArrayList<AttachFile>();

	/**
	 * When set, `showRecordDialog` disables the record button.
	 */
	private boolean isView = false;
	/**
	 * Enables the per-row delete action, together with `isViewMode` being false.
	 */
	private boolean isDelete = false;

	public static final int STATE_BEFORE_RECORD = 10; // 录制声音前
	public static final int STATE_RECORDING = 11; // 录制声音中
	public static final int STATE_COMPLETE = 12; // 录制完毕
	public static final int STATE_PLAYING = 13;
	int state = STATE_BEFORE_RECORD;

	/**
	 * Download tasks started from rows are added here and never removed by the code in this class.
	 */
	private List<LoadingRecorders> currentLoadingList = new ArrayList<LoadingRecorders>();

	private TextView mTimingTextView;
	/**
	 * Created on the constructing thread, so timer ticks from the `Timer` thread reach the text
	 * view on that thread; message code 291 is the one the timer task sends.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Update the elapsed recording time text.
			switch (msg.what) {
			case 291:
				mTimingTextView.setText((String) msg.obj);
				break;
			}
		}
	};

	private List<Recorder> mLauncherRecorders;
	private boolean isViewMode = false;

	/**
	 * The initial recorder's `stop` override moves `state` to `STATE_COMPLETE`, so the dialog's
	 * dismiss handler leaves the launcher ready for a fresh take.
	 */
	public DiscoverSoundRecorderLauncher(Context context) {
		mContext = context;
		mLauncherRecorders = new ArrayList<Recorder>();
		// Construct the recorder
		mRecorder = new Recorder() {
			@Override
			public void stop() {
				super.stop();
				state = STATE_COMPLETE;

			}
		};
		// Without this, formatting a `Date` at 0 ms would add the device's offset to the hours, so
		// 65000 ms might not show as 00:01:05.
		format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		mRecorderAdapter = new RecorderAdapter();

	}

	/**
	 * Each call builds a new `Timer` and task, since a cancelled `Timer` cannot be scheduled
	 * again; callers must schedule `mTimerTask` themselves.
	 */
	private void initTimeTask() {
		mStartTimeMillis = 0;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs immediately on scheduling, so the first tick already shows
				// 00:00:01; after 65 ticks the counter is 65000 ms and the text is 00:01:05.
				mStartTimeMillis += 1000;
				mStartDate.setTime(mStartTimeMillis);
				Message msg = new Message();
				msg.what = 291;
				msg.obj = format.format(mStartDate);
				mHandler.sendMessage(msg);
			}
		};
	}

	/**
	 * Canonical paths resolve ".." and links, so a file name such as "../x" that escapes the cache
	 * folder is rejected.
	 */
	private boolean isInRecorderPath(File file) {
		try {
			String base = new File(recorderPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling like "/cache/rec2/a" from matching a base of
			// "/cache/rec".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * store recorder for async task
	 *
	 */
	private class LoadingRecorders extends AsyncTask<Integer, Integer, File> {

		private ProgressBar progressBar;

		/**
		 * The progress bar belongs to the row that started the download; it is shown before and
		 * hidden after the copy.
		 */
		public LoadingRecorders(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * `params[0]` is the row position, used as an index into `mAttachSoundFiles`; it returns
		 * the local file, or null when the list is null, the path leaves the cache folder or the
		 * copy fails.
		 */
		@Override
		protected File doInBackground(Integer... params) {
			InputStream is = null;
			FileOutputStream fileOutStream = null;
			if (mAttachSoundFiles == null) {
				return null;
			}
			String filePath = recorderPath + mAttachSoundFiles.get(params[0]).getFileName();
			File file = new File(filePath);
			if (!isInRecorderPath(file)) {
				return null;
			}
			is = FileDownload.getInputStreamFromUrl(mAttachSoundFiles.get(params[0]).getFileActualUrl(), null);
			// Copies the stream in 1024-byte chunks; any exception deletes the partial file so the
			// row still reports the file as missing.
			try {
				fileOutStream = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int j = 0;
				while ((j = is.read(b)) != -1) {
					fileOutStream.write(b, 0, j);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				file.delete();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return null;
			} finally {
				// Both streams are closed here on success and on failure; a close error is only
				// logged.
				try {
					if (is != null) {
						is.close();
					}
					if (fileOutStream != null) {
						fileOutStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The local path is recorded only when the copy completed; a failed copy returns null.
			mAttachSoundFiles.get(params[0]).setFilePath(filePath);
			return file;
		}

		/**
		 * Runs on the UI thread whether or not the download succeeded, so the row re-reads file
		 * existence and size on refresh.
		 */
		@Override
		protected void onPostExecute(File file) {
			mHandler.post(refreshList);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * inner class adapter for sound recorder
	 *
	 */
	public class RecorderAdapter extends BaseAdapter {

		/**
		 * Scratch state overwritten on every `getView` call; `unit` holds the size label of the
		 * row being bound.
		 */
		Recorder recorder;
		String unit = "";
		long len = 0;

		@Override
		public int getCount() {
			return mLauncherRecorders.size();
		}

		@Override
		public Object getItem(int position) {
			return mLauncherRecorders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse the holder for the name and size views, but the button listener is rebuilt on
		 * every bind so it captures the current `position` and progress bar.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			recorder = (Recorder) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sound_recorder_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.recorderNameView = (TextView) convertView.findViewById(R.id.audio_name);
				viewHolder.recorderSizeView = (TextView) convertView.findViewById(R.id.audio_size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 显示下载进度
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.audio_download_progressbar);
			viewHolder.audioMoreBtn = (ImageButton) convertView.findViewById(R.id.audio_more_icon);
			viewHolder.audioMoreBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					View recorderDialogView = LayoutInflater.from(mContext).inflate(R.layout.recorder_play_dialog_layout, null);
					final BaseDialog.Builder dialog = new BaseDialog.Builder(mContext).addCloseIcon()
							.setTitle(R.string.operation).setDialogContentView(recorderDialogView);

					final TextView audioNameZone = (TextView) recorderDialogView.findViewById(R.id.recorder_name);
					final TextView audioRemoveZone = (TextView) recorderDialogView.findViewById(R.id.recorder_remove);

					// 如果有删除权限且不是查看模式，则删除可用
					if (!isViewMode() && isDelete) {
						audioRemoveZone.setEnabled(true);
						audioRemoveZone.setTextColor(mContext.getResources().getColor(R.color.Black));
						audioRemoveZone.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The server request is sent only for entries that have a remote
								// URL, and on a background thread because the listener may do
								// network work.
								if (mAttachSoundFiles.size() > 0
										&& mAttachSoundFiles.get(position).getFileActualUrl() != null
										&& postRecorderDeleteRequestListener != null) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											postRecorderDeleteRequestListener.postDeleteRecorderRequest(mAttachSoundFiles.get(position).getId());
										}
									}).start();
								}
								// The file delete and the list removal happen on the UI thread
								// before the refresh; the entry is removed from the list whether
								// or not the file delete succeeds.
								onRecordingRemove(position);
								if (mLauncherRecorders.get(position).sampleFile().delete()) {
									mLauncherRecorders.remove(position);
								} else {
									mLauncherRecorders.remove(position);
								}
								mHandler.post(refreshList);
								dialog.dismiss();

							}
						});

					} else {
						// 不可用
						audioRemoveZone.setEnabled(false);
						audioRemoveZone.setTextColor(mContext.getResources().getColor(R.color.sgcp_gray));
					}

					final TextView audioPathZone = (TextView) recorderDialogView.findViewById(R.id.recorder_show_path);
					final TextView audioPlayZone = (TextView) recorderDialogView.findViewById(R.id.recorder_play);
					// A missing file offers download instead of playback; after a download,
					// `onPostExecute` refreshes the list so the next dialog sees the file.
					if (((Recorder) getItem(position)).sampleFile().exists()) {
						audioPlayZone.setText(R.string.play);
						audioPlayZone.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								((Recorder) getItem(position)).startPlayback();
							}
						});
						audioPathZone.setText(((Recorder) getItem(position)).sampleFile().getPath());
					} else {
						audioPlayZone.setText(R.string.download);
						audioPlayZone.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A task instance can execute only once, so each click creates a
								// new one.
								LoadingRecorders loadingRecorders = new LoadingRecorders(progressBar);
								loadingRecorders.execute(position);
								currentLoadingList.add(loadingRecorders);
								dialog.dismiss();
							}
						});
						audioPathZone.setText(R.string.recorder_store_path);

					}
					audioNameZone.setText(((Recorder) getItem(position)).sampleFile().getName());
					dialog.show();
				}
			});
			viewHolder.recorderNameView.setText(recorder.sampleFile().getName());
			len = recorder.sampleFile().length();
			// Integer division truncates, so 2048 bytes shows "2KB" and 1572864 bytes shows "1MB";
			// only sizes below 1 GiB are labelled.
			if (len < 1024) {
				unit = len + "B";
			} else if (len < 1048576) {
				unit = len / 1024 + "KB";
			} else if (len < 1073741824) {
				unit = len / (1024 * 1024) + "MB";
			}
			viewHolder.recorderSizeView.setText(unit);
			return convertView;
		}

		/**
		 * Only the first three fields are filled by the adapter.
		 */
		class ViewHolder {
			TextView recorderNameView;
			TextView recorderSizeView;
			ImageButton audioMoreBtn;
			TextView dialogNameView;
			TextView dialogPlayView;
			TextView dialogRemoveView;
			TextView dialogRestoreView;
		}

	}

	/**
	 *
	 * Delete sound recording files without saving
	 */
	public void delete() {
		// Returns the launcher to `STATE_BEFORE_RECORD` so the next button click starts a new
		// recording.
		mRecorder.delete();
		state = STATE_BEFORE_RECORD;
	}

	public File getRecordingFile() {
		return mRecorder.sampleFile();
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * to show a dialog of recording
	 */
	public void showRecordDialog() {
		// A new content view is inflated on each call, and the fields set below point at the
		// latest dialog's views.
		mDialogContentView = LayoutInflater.from(mContext).inflate(R.layout.sound_record_layout, null);
		mVUMeter = (ImageButton) mDialogContentView.findViewById(R.id.uvMeter);
		ListViewInScrollView listView = (ListViewInScrollView) mDialogContentView
				.findViewById(R.id.discoverrecorder_list);

		if(isView){
			mVUMeter.setEnabled(false);
			mVUMeter.setClickable(false);
		}else{
			mVUMeter.setEnabled(true);
			mVUMeter.setClickable(true);
		}
		mVUMeter.setOnClickListener(this);
		listView.setAdapter(mRecorderAdapter);

		mTimingTextView = (TextView) mDialogContentView.findViewById(R.id.sound_timing_text);
		mTimingTextView.setText(format.format(mStartDate));
		mIndicatorView = (IndicatorView) mDialogContentView.findViewById(R.id.sound_indicator);
		// The indicator's range is 0 to 16; mic level callbacks from the recorder set its current
		// mark.
		mIndicatorView.setScale(0, 16);
		mRecorder.setOnMicStatusChangeListener(new OnMicStatusChangeListener() {
			@Override
			public void onMicStatusChange(int currentSide) {
				mIndicatorView.setCurrentScal(currentSide);
			}
		});
		// Draws the button for the current `state`, so reopening after a take shows the start
		// icon.
		updateView(state);
		// Not cancelable, so closing goes through the close icon and the dismiss listener below.
		BaseDialogWindow dialog = new BaseDialog.Builder(mContext).addCloseIcon()
				.setDialogContentView(mDialogContentView)
				.setContentPadding((int) mContext.getResources().getDimension(R.dimen.widget_medium))
				.setTitle(mContext.getString(R.string.record)).setCancelable(false).create();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing stores a take in progress, stops the recorder, which sets STATE_COMPLETE
				// through the override, and cancels the timer so ticks stop updating the text view.
				if (state == STATE_RECORDING && mRecorder.sampleFile() != null) {
					DiscoverSoundRecorderLauncher.this.onClick(mVUMeter);
				}
				mRecorder.stop();
				if (mTimer != null) {
					mTimer.cancel();
				}
				DiscoverSoundRecorderLauncher.this.onDismiss(mLauncherRecorders);
			}
		});
		dialog.show();
	}

	/**
	 * Hook called after the dialog closes, with the full recorder list; here it only logs.
	 */
	public void onDismiss(List<Recorder> mLauncherRecorders2) {
		Log.d("test", "onDismiss");

	}

	/**
	 * complete recording s
	 * 
	 * @param recorder
	 */
	public void onRecordingComplete(Recorder recorder) {
		// Hook called right after a finished take is added to both lists.
		Log.d("test", "onRecordingComplete");
	}

	/**
	 * delete some recording
	 * 
	 * @param position
	 */
	public void onRecordingRemove(int position) {
		// Hook called before a row's file and list entry are removed.
		Log.d("test", "onRecordingRemove");
	}

	/**
	 * refresh adapter
	 */
	public Runnable refreshList = new Runnable() {

		// Posted to `mHandler` so adapter changes are announced on the handler's thread.
		@Override
		public void run() {
			mRecorderAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * update view
	 * 
	 * @param CurrentStatus
	 */
	public void updateView(int CurrentStatus) {
		// Only the button background changes; `STATE_PLAYING` has no case, so the last background
		// stays.
		switch (CurrentStatus) {
		case STATE_BEFORE_RECORD: {
			mVUMeter.setBackgroundResource(R.drawable.start_recording_audio);
			break;
		}
		// 录制音频中
		case STATE_RECORDING: {
			mVUMeter.setBackgroundResource(R.drawable.stop_recording_audio);
			break;
		}
		case STATE_COMPLETE: {

			mVUMeter.setBackgroundResource(R.drawable.start_recording_audio);
			break;
		}
		}
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onError(int error) {
		// Code 1 maps to the storage access message and codes 2 and 3 to the internal error
		// message; any other code shows no tip.
		Resources res = mContext.getResources();
		String message = null;
		switch (error) {
		case 1:
			message = res.getString(R.string.error_sdcard_access);
			break;
		case 2:
		case 3:
			message = res.getString(R.string.error_app_internal);
			break;
		}
		if (message != null) {
			Utils.showTip(message, false);
		}
	}

	@Override
	public void onClick(View v) {
		// The branch is chosen by the state before the click; each branch leaves `state` set for
		// the redraw at the end.
		switch (state) {
		case STATE_BEFORE_RECORD: {
			startRecord();
			// The counter is cleared before the timer starts, so each take begins at 00:00:00.
			mStartTimeMillis = 0;
			initTimeTask();
			mTimer.schedule(mTimerTask, 0, 1000);
			break;
		}
		// 录制音频中
		case STATE_RECORDING: {
			// The finished recorder is stored in both lists at the same index, which keeps row
			// positions aligned.
			mRecorder.stopRecording();
			state = STATE_COMPLETE;
			mLauncherRecorders.add(mRecorder);
			AttachFile file = new AttachFile();
			file.setAttachFileByFile(mRecorder.sampleFile());
			mAttachSoundFiles.add(file);
			onRecordingComplete(mRecorder);
			mIndicatorView.clearCounts();
			// Stops the ticks, so the last elapsed time stays on screen.
			mTimer.cancel();
			break;
		}
		case STATE_COMPLETE: {
			// A fresh recorder keeps the stored take's file and instance untouched; its `stop`
			// override matches the one made in the constructor.
			mRecorder = new Recorder() {
				@Override
				public void stop() {
					super.stop();
					state = STATE_COMPLETE;
				}
			};
			initTimeTask();
			mTimer.schedule(mTimerTask, 0, 1000);
			startRecord();
			break;
		}
		// Recording restarts on the same recorder instance.
		case STATE_PLAYING: {
			startRecord();
			break;
		}
		}
		updateView(state);

	}

	/**
	 * Also reattaches the mic listener so the indicator follows the new recorder, then marks
	 * `state` as recording.
	 */
	void startRecord() {
		// Records in the 3GPP container with a ".3gpp" extension.
		mRecorder.startRecording(MediaRecorder.OutputFormat.THREE_GPP, ".3gpp", mContext);
		mRecorder.setOnMicStatusChangeListener(new OnMicStatusChangeListener() {
			@Override
			public void onMicStatusChange(int currentSide) {
				mIndicatorView.setCurrentScal(currentSide);
			}
		});
		state = STATE_RECORDING;
	}

	/**
	 * Deletes only the files directly inside the cache folder; the folder itself is kept.
	 */
	public static void clearCache() {
		File file = new File(CommonConstant.RECORDING_CACHE_PATH);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	public boolean isViewMode() {
		return isViewMode;
	}

	public void setViewMode(boolean isViewMode) {
		this.isViewMode = isViewMode;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public void setRecorderPostDeleteRequestListener(PostRecorderDeleteRequestListener deleteListener) {
		this.postRecorderDeleteRequestListener = deleteListener;
	}

	public List<Recorder> getmRecorders() {
		return mLauncherRecorders;
	}

	/**
	 * Replaces the list the adapter reads; callers should call `refreshList` or notify the adapter
	 * afterwards.
	 */
	public void setmRecorders(List<Recorder> mRecorders) {
		this.mLauncherRecorders = mRecorders;
	}

	public boolean isView() {
		return isView;
	}

	public void setView(boolean isView) {
		this.isView = isView;
	}

	public List<AttachFile> getmAttachSoundFiles() {
		return mAttachSoundFiles;
	}

	/**
	 * Row positions index this list too, so it should line up with the recorder list.
	 */
	public void setmAttachSoundFiles(List<AttachFile> mAttachSoundFiles) {
		this.mAttachSoundFiles = mAttachSoundFiles;
	}

	/**
	 * interface post recorder deletion request
	 * 
	 *
	 */
	public interface PostRecorderDeleteRequestListener {
		/**
		 * Receives the attachment id of a row being deleted; it is called on a background thread.
		 */
		public void postDeleteRecorderRequest(String fileId);
	}
}
