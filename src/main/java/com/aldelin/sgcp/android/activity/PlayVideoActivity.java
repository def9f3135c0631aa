/*
 * Plays a local video file full screen with the standard media controls and closes when playback
 * ends; a null or missing path shows a tip and closes at once.
 */
package com.aldelin.sgcp.android.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aldelin.sgcp.android.framework.BaseActivity;
import com.aldelin.sgcp.util.Utils;

import java.io.File;

/**
 * 播放本地视频附件：extra "path" 为视频文件路径，播放结束后关闭
 */
public class PlayVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		// Checked before any view is set, so a bad path never opens an empty player.
		if (path == null || !new File(path).exists()) {
			Utils.showTip("视频文件不存在", false);
			finish();
			return;
		}
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		// Finishing on completion sends the user straight back to the caller.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setVideoURI(Uri.fromFile(new File(path)));
		videoView.start();
	}
}
