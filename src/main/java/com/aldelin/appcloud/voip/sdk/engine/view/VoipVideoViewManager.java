/*
 * Keeps one video pairing per user key: a view, a WebRTC video track, and the renderer that feeds
 * the track into the view. The view and the track can arrive in either order, through
 * setRemoteRender and setVideoTrack. Whichever call finds the other half already stored creates
 * the renderer and adds it to the track. The local user sits under the fixed key localUserId, and
 * each view is initialised with the shared EGL context baseContext.
 */
package com.aldelin.appcloud.voip.sdk.engine.view;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class VoipVideoViewManager {

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	static volatile VoipVideoViewManager manager;

	private String tag = VoipVideoViewManager.class.getSimpleName();

    /**
     * Created once at class load and passed to every view's init, so all views share one EGL
     * context.
     */
    public static EglBase.Context baseContext = EglBase.create().getEglBaseContext();
    /**
     * Keyed by user id; an entry may hold only a view, only a track, or both plus a renderer.
     */
    HashMap<String, VideoMode> renders = new HashMap<>();
	public String localUserId = "local_id";
	
	/**
	 * 单例
	 */
	public static VoipVideoViewManager getInstance() {
		if (manager == null) {
			synchronized (VoipVideoViewManager.class) {
				if (manager == null) {
					manager = new VoipVideoViewManager();
				}
			}
		}
		return manager;
	}

    private VoipVideoViewManager() {
		FinLog.i(tag, "init VoipVideoViewManager: " + getClass());
	}

    public class VideoMode {
		VoipVideoView voipVideoView;
		VideoTrack videoTrack;
		VideoRenderer videoRenderer;

		public VideoMode(VoipVideoView voipVideoView, VideoTrack videoTrack) {
			this.voipVideoView = voipVideoView;
			this.videoTrack = videoTrack;
		}
	}
	
	public VoipVideoView getLocalRender() {
		if (baseContext == null)
			baseContext = EglBase.create().getEglBaseContext();
		return getRemoteRender(localUserId);
	}

	public void setLocalRender(VoipVideoView voipVideoView) {
		voipVideoView.setIsLocal(true);
		setRemoteRender(voipVideoView, localUserId);
	}

	public VoipVideoView getRemoteRender(String key) {
		FinLog.i(tag, "getRemoteRender::" + key);
		// The key must already have an entry; for an unknown key get returns null and this
		// dereference throws NullPointerException.
		return renders.get(key).voipVideoView;
	}

	public void setRemoteRender(VoipVideoView voipVideoView, String key) {
		try{
		if (baseContext == null) {
			baseContext = EglBase.create().getEglBaseContext();
		}
		VideoMode videoMode;
		if (renders.containsKey(key)) {
			videoMode = renders.get(key);
			// Detaches the renderer bound to the previous view so the track stops drawing into it;
			// a fresh one is built below.
			if (videoMode.videoTrack != null && videoMode.videoRenderer != null) {
				videoMode.videoTrack.removeRenderer(videoMode.videoRenderer);
				videoMode.videoRenderer = null;
			}
			// The old view is released only when a different one replaces it, so passing the same
			// view again re-initialises it without releasing it.
			if (videoMode.voipVideoView != null && videoMode.voipVideoView != voipVideoView) {
				videoMode.voipVideoView.release();
			}
			videoMode.voipVideoView = voipVideoView;

		} else {
			videoMode = new VideoMode(voipVideoView, null);
			renders.put(key, videoMode);
		}
		voipVideoView.init(baseContext, null);
		if (key.equals(localUserId)) {
			voipVideoView.setMirror(false);
		}
		// Example: setVideoTrack("u1", t) first stores (null, t) with no renderer; a later
		// setRemoteRender(v, "u1") reaches here and attaches a new renderer for v to t.
		if (videoMode.videoTrack != null) {
			videoMode.videoRenderer = new VideoRenderer(voipVideoView);
			videoMode.videoTrack.addRenderer(videoMode.videoRenderer);
		}
		FinLog.i(tag, "init Render for user=" + key + " ::baseContext=" + baseContext);}catch (Exception e){e.printStackTrace();}
	}

	public void setVideoTrack(String key, VideoTrack videoTrack) {
		VideoMode videoMode;
		if (renders.containsKey(key)) {
			videoMode = renders.get(key);
			videoMode.videoTrack = videoTrack;
		} else {
			videoMode = new VideoMode(null, videoTrack);
			renders.put(key, videoMode);
		}
		FinLog.i(tag, "setVideoTrack for user==" + key);
		// A renderer is made only when a view is present; otherwise the entry waits for
		// setRemoteRender to complete the pair.
		if (videoMode.voipVideoView != null) {
			videoMode.videoRenderer = new VideoRenderer(
					videoMode.voipVideoView);
			videoMode.videoTrack.addRenderer(videoMode.videoRenderer);
		}
	}

	public void releaseRender(String userId) {
		// Unknown ids are ignored; the renderer is detached from its track before the view is
		// released and the entry dropped.
		if (renders.containsKey(userId)) {
			if (renders.get(userId).videoTrack != null && renders.get(userId).videoRenderer != null) {
				renders.get(userId).videoTrack.removeRenderer(renders.get(userId).videoRenderer);
			}
			if (renders.get(userId).voipVideoView != null) {
				renders.get(userId).voipVideoView.release();
			}
			renders.remove(userId);
			FinLog.i(tag, "release render for user=" + userId);
		}
	}
	
	
	public  void releaseAllRenders() {
		try{
		if(renders!=null&&renders.size()>0){
		      Iterator<Map.Entry<String, VideoMode>> it =  renders.entrySet().iterator();
			  // Views are gathered first and released after iteration; entries without a view are
			  // skipped here but still dropped by clear below.
			  ArrayList<VideoMode> videoModes = new ArrayList<>();
		       while (it.hasNext() ) {
		    	   Map.Entry<String, VideoMode> entry = it.next();
		    	   if(entry.getValue().voipVideoView!=null)
		    	      videoModes.add(entry.getValue());
		    	      FinLog.i(tag, "release render for : " +entry.getKey());
		       }
		       for(VideoMode videoMode:videoModes){
		    	   if (videoMode.videoTrack != null && videoMode.videoRenderer != null) {
		    		   videoMode.videoTrack.removeRenderer(videoMode.videoRenderer);
		    	   }
		    	   videoMode.voipVideoView.release();
		       }
		       renders.clear();
		       FinLog.i(tag, "all renders released!");
			}
		}catch (Exception e){e.printStackTrace();}
	}
	
}
