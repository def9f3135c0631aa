package com.aldelin.appcloud.voip.sdk.engine.view;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * The SDK's video view: a renderer for one user's video, made by VoipEngine.createVideoView and
 * bound to a track by VoipVideoViewManager.
 */
public class VoipVideoView extends SurfaceViewRenderer {

	private boolean isLocal;

	public VoipVideoView(Context context) {
		super(context);
	}

	public VoipVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Marks the view as the local camera preview.
	 */
	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public boolean isLocal() {
		return isLocal;
	}
}
