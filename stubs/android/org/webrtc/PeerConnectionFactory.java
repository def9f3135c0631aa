/*
 * Stand-in for org.webrtc.PeerConnectionFactory of the old WebRTC Android library (plus the
 * project's nativeLibLoaded flag). No native library is loaded: the factory makes the Java
 * stand-ins of this package (peer connections that negotiate SDP and ICE, tracks, sources), whose
 * callbacks run on one signalling thread per factory.
 */
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class PeerConnectionFactory {
  /**
   * Set by the real library when its .so is loaded; this stand-in needs none.
   */
  public static boolean nativeLibLoaded = true;

  private static Context applicationContext;
  private static String fieldTrials = "";

  public static class Options {
    public int networkIgnoreMask;
    public boolean disableEncryption;
    public boolean disableNetworkMonitor;
  }

  private final Options options;
  private final ExecutorService signalingThread;
  private EglBase.Context localEglContext;
  private EglBase.Context remoteEglContext;

  public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
      boolean initializeVideo, boolean videoHwAcceleration) {
    applicationContext = context;
    return context != null;
  }

  /**
   * Trials are written "Name/Group/Name2/Group2/".
   */
  public static void initializeFieldTrials(String fieldTrialsInitString) {
    fieldTrials = fieldTrialsInitString == null ? "" : fieldTrialsInitString;
  }

  /**
   * The group of the named trial, or "" when it is not set.
   */
  public static String fieldTrialsFindFullName(String name) {
    String[] parts = fieldTrials.split("/");
    for (int i = 0; i + 1 < parts.length; i += 2) {
      if (parts[i].equals(name)) {
        return parts[i + 1];
      }
    }
    return "";
  }

  public PeerConnectionFactory(Options options) {
    this.options = options == null ? new Options() : options;
    signalingThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "SignalingThread");
        thread.setDaemon(true);
        return thread;
      }
    });
  }

  public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
    this.localEglContext = localEglContext;
    this.remoteEglContext = remoteEglContext;
  }

  public MediaStream createLocalMediaStream(String label) {
    return new MediaStream(label);
  }

  public AudioSource createAudioSource(MediaConstraints constraints) {
    return new AudioSource(constraints);
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    return new AudioTrack(id, source);
  }

  public VideoSource createVideoSource(CameraVideoCapturer capturer) {
    return new VideoSource(capturer);
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    return new VideoTrack(id, source);
  }

  public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
      MediaConstraints constraints, PeerConnection.Observer observer) {
    return new PeerConnection(this, rtcConfig, constraints, observer);
  }

  public void dispose() {
    signalingThread.shutdown();
  }

  boolean encryptionDisabled() {
    return options.disableEncryption;
  }

  /**
   * Runs the task on the signalling thread; dropped once the factory is disposed.
   */
  void onSignalingThread(Runnable task) {
    try {
      signalingThread.execute(task);
    } catch (RejectedExecutionException e) {
      // disposed
    }
  }
}
