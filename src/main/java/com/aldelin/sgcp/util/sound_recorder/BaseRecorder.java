package com.aldelin.sgcp.util.sound_recorder;

import android.media.MediaPlayer;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.file.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * What Recorder and MP3Recorder share: the recording file in the recording cache, its playback,
 * and its deletion.
 */
public abstract class BaseRecorder {

	protected File mFile;
	private MediaPlayer mPlayer;

	/**
	 * Creates a file named by the time, with the given suffix, in the recording cache; shows a
	 * tip when it can not be created.
	 */
	protected static File newCacheFile(String extension) throws IOException {
		try {
			return FileUtils.creatNewFileInSdcard(CommonConstant.RECORDING_CACHE_PATH
					+ FileUtils.makeFileNameByTime() + extension);
		} catch (IOException e) {
			Utils.showTip(R.string.error_sdcard_access, false);
			throw e;
		}
	}

	/**
	 * Stops recording and playback, whichever is running.
	 */
	public abstract void stop();

	public void startPlayback() {
		stopPlayback();
		if (mFile == null || !mFile.exists()) {
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayback();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			Debug.Log(e);
			mPlayer.release();
			mPlayer = null;
			Utils.showTip(R.string.error_app_internal, false);
		}
	}

	public void stopPlayback() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
	}

	/**
	 * Stops, then deletes the recording file.
	 */
	public void delete() {
		stop();
		if (mFile != null) {
			mFile.delete();
		}
		mFile = null;
	}
}
