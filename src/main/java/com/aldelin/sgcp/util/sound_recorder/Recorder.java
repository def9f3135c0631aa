package com.aldelin.sgcp.util.sound_recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * 录音(MediaRecorder, 如3GPP)与回放。录音文件保存在录音缓存目录。
 * Subclasses override stop() to learn that recording or playback has ended.
 */
public class Recorder extends BaseRecorder {

	/** Interval of the microphone level reports while recording. */
	private static final int MIC_STATUS_INTERVAL = 100;

	/** Highest level reported to OnMicStatusChangeListener (the indicators show 0..16). */
	private static final int MIC_STATUS_MAX = 16;

	private MediaRecorder mRecorder;
	private OnMicStatusChangeListener mOnMicStatusChangeListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mUpdateMicStatus = new Runnable() {
		@Override
		public void run() {
			if (mRecorder == null) {
				return;
			}
			if (mOnMicStatusChangeListener != null) {
				int amplitude = mRecorder.getMaxAmplitude();
				// 20*log10(amplitude) is 0..~90 dB, spread over 0..16.
				double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
				int level = (int) Math.round(db * MIC_STATUS_MAX / 90);
				mOnMicStatusChangeListener.onMicStatusChange(Math.min(MIC_STATUS_MAX, level));
			}
			mHandler.postDelayed(this, MIC_STATUS_INTERVAL);
		}
	};

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	public interface OnMicStatusChangeListener {
		void onMicStatusChange(int statusValue);
	}

	public void setOnMicStatusChangeListener(OnMicStatusChangeListener listener) {
		mOnMicStatusChangeListener = listener;
	}

	public File sampleFile() {
		return mFile;
	}

	public void setSampleFile(File file) {
		mFile = file;
	}

	/**
	 * Records from the microphone into a new file in the recording cache.
	 *
	 * @param outputfileformat a MediaRecorder.OutputFormat value, e.g. THREE_GPP
	 * @param extension the file name suffix, e.g. ".3gpp"
	 */
	public void startRecording(int outputfileformat, String extension, Context context) {
		stopRecording();
		stopPlayback();
		try {
			mFile = newCacheFile(extension);
		} catch (IOException e) {
			Debug.Log(e);
			mFile = null;
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(outputfileformat);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			// IOException from prepare, IllegalStateException/RuntimeException when the
			// microphone is busy (e.g. during a call).
			Debug.Log(e);
			mRecorder.release();
			mRecorder = null;
			mFile.delete();
			mFile = null;
			Utils.showTip(R.string.error_app_internal, false);
			return;
		}
		mHandler.postDelayed(mUpdateMicStatus, MIC_STATUS_INTERVAL);
	}

	public void stopRecording() {
		if (mRecorder == null) {
			return;
		}
		mHandler.removeCallbacks(mUpdateMicStatus);
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any audio was captured: the file holds no valid recording.
			Debug.Log(e);
		}
		mRecorder.release();
		mRecorder = null;
	}

	@Override
	public void stop() {
		stopRecording();
		stopPlayback();
	}
}
