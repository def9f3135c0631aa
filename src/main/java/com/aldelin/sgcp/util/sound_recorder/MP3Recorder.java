package com.aldelin.sgcp.util.sound_recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aldelin.ecommunity.common.util.lame.LameMP3Util;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MP3录音与回放: records 16 bit mono PCM with AudioRecord and encodes it to MP3 with LAME
 * (LameMP3Util, native library "mp3lame"). Recordings go to the recording cache. Subclasses
 * override stop() to learn that recording has ended.
 */
public class MP3Recorder extends BaseRecorder {

	private static final int SAMPLE_RATE = 44100;
	private static final int OUT_SAMPLE_RATE = 22050;
	private static final int OUT_BITRATE = 32;

	private static boolean sLameLoaded;

	private AudioRecord mAudioRecord;
	private Thread mEncodeThread;
	private volatile boolean mIsRecording;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	public File getmRecordFile() {
		return mFile;
	}

	public void setmRecordFile(File file) {
		mFile = file;
	}

	private static synchronized void loadLame() throws IOException {
		if (sLameLoaded) {
			return;
		}
		try {
			System.loadLibrary("mp3lame");
			sLameLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			throw new IOException("The MP3 encoder library is not available", e);
		}
	}

	/**
	 * Starts recording into a new file with the given suffix (".mp3") in the recording cache.
	 *
	 * @throws IOException when the file can not be created, the encoder is missing or the
	 *             microphone can not be opened
	 */
	public void start(String extension, Context context) throws IOException {
		if (mIsRecording) {
			return;
		}
		try {
			loadLame();
		} catch (IOException e) {
			Utils.showTip(R.string.error_app_internal, false);
			throw e;
		}
		final File file = newCacheFile(extension);
		int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 10 * 2);
		final AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
		} catch (RuntimeException e) {
			file.delete();
			Utils.showTip(R.string.error_app_internal, false);
			throw new IOException("Can not open the microphone", e);
		}
		final FileOutputStream out = new FileOutputStream(file);
		LameMP3Util.init(SAMPLE_RATE, 1, OUT_SAMPLE_RATE, OUT_BITRATE);
		mFile = file;
		mAudioRecord = audioRecord;
		mIsRecording = true;
		mEncodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] pcm = new short[bufferSize / 2];
				byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
				try {
					while (mIsRecording) {
						int read = audioRecord.read(pcm, 0, pcm.length);
						if (read > 0) {
							int encoded = LameMP3Util.encode(pcm, pcm, read, mp3);
							if (encoded > 0) {
								out.write(mp3, 0, encoded);
							}
						}
					}
					int flushed = LameMP3Util.flush(mp3);
					if (flushed > 0) {
						out.write(mp3, 0, flushed);
					}
				} catch (IOException e) {
					Debug.Log(e);
				} finally {
					LameMP3Util.close();
					try {
						out.close();
					} catch (IOException e) {
						Debug.Log(e);
					}
				}
			}
		}, "MP3Recorder");
		mEncodeThread.start();
	}

	/**
	 * Stops recording, waiting until the file is complete, and stops playback.
	 */
	@Override
	public void stop() {
		if (mIsRecording) {
			mIsRecording = false;
			try {
				mEncodeThread.join();
			} catch (InterruptedException e) {
				Debug.Log(e);
			}
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
			mEncodeThread = null;
		}
		stopPlayback();
	}
}
