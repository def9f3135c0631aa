/*
 * Builds a WebRTC PeerConnectionFactory and the local camera and microphone tracks that concrete
 * subclasses use for their connections. The constructor starts the executor, then builds the
 * factory on the calling thread. For normal (non-live) users it then creates the audio
 * constraints, opens a camera capturer, and creates the video and audio tracks. Mute,
 * camera-switch, capture-format and hangup requests are posted to the executor, so they run on its
 * thread against the shared capturer, source and track fields. Teardown calls the subclass's
 * closeVoipConnection before disposing the stream, the sources and the factory.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

import android.content.Context;
import android.os.Build;

import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext.ConfigParameter;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase14;
import org.webrtc.MediaCodecVideoEncoder;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public abstract class AudioVideoClient implements AudioVideoClientOperator {

    /**
     * Started in the constructor before the factory is built; every UI-triggered operation below
     * is queued on it.
     */
    LooperExecutor executor;
    private Context context;
    VoipConnectionEvents voipConnectionEvents;

    /**
     * Maps a user id to the timestamp passed to onUserJoined; a repeated id overwrites the earlier
     * timestamp.
     */
    public HashMap<String, Long> joinedUsers = new HashMap<String, Long>();

    private static final String TAG = "AudioVideoClient";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";
    public static final String VIDEO_TRACK_TYPE = "video";
    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String VIDEO_CODEC_H264_BASELINE = "H264 Baseline";
    private static final String VIDEO_CODEC_H264_HIGH = "H264 High";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String VIDEO_CODEC_PARAM_START_BITRATE = "x-google-start-bitrate";
    private static final String VIDEO_FLEXFEC_FIELDTRIAL = "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
    private static final String VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL = "WebRTC-IntelVP8/Enabled/";
    private static final String VIDEO_H264_HIGH_PROFILE_FIELDTRIAL = "WebRTC-H264HighProfile/Enabled/";
    private static final String DISABLE_WEBRTC_AGC_FIELDTRIAL = "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
    private static final String VIDEO_FRAME_EMIT_FIELDTRIAL = "VideoFrameEmit/Enabled/";

    private static final String AUDIO_CODEC_PARAM_BITRATE = "maxaveragebitrate";
    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "echoCancellation";
    private static final String AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT = "googAutoGainControl";
    private static final String AUDIO_HIGH_PASS_FILTER_CONSTRAINT = "googHighpassFilter";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";
    private static final String AUDIO_LEVEL_CONTROL_CONSTRAINT = "levelControl";
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";
    private static final int HD_VIDEO_WIDTH = 1280;
    private static final int HD_VIDEO_HEIGHT = 720;
    private static final int BPS_IN_KBPS = 1000;

    MediaStream mediaStream;

    private MediaConstraints audioConstraints;
    private MediaConstraints videoConstraints;

    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;

    /**
     * Becomes true only after the factory is built and the normal-user track setup has run. It is
     * reset to false when createVoipConnectionFactory catches an exception.
     */
    boolean isVoipconnectionFactoryInited = false;
    private static final String MIN_VIDEO_FPS_CONSTRAINT = "minFrameRate";
    private static final String MAX_VIDEO_FPS_CONSTRAINT = "maxFrameRate";
    private static final String MAX_VIDEO_WIDTH_CONSTRAINT = "maxWidth";
    private static final String MIN_VIDEO_WIDTH_CONSTRAINT = "minWidth";
    private static final String MAX_VIDEO_HEIGHT_CONSTRAINT = "maxHeight";
    private static final String MIN_VIDEO_HEIGHT_CONSTRAINT = "minHeight";
    private static final String AUDIO_ECHO_CANCELLATION2_CONSTRAINT = "googEchoCancellation2";
    private static final String AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT = "googDAEchoCancellation";
    private static final int MAX_VIDEO_WIDTH = 640;
    private static final int MIN_VIDEO_FPS = 15;
    private static final int MAX_VIDEO_HEIGHT = 640;
    /**
     * Device model to AGC level, looked up with Build.MODEL; a model not listed keeps
     * agcDefaultConfig. For example, "Nexus 5" maps to 12.
     */
    private static final Map<String, Integer> AGC_CONFIG_MAP = new HashMap<>();
    private int agcDefaultConfig = 12;

    private static final String AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";

    /**
     * Stays null when no camera could be opened; most capture and switch paths check for this and
     * return quietly.
     */
    private CameraVideoCapturer videoCapturer;
    /**
     * Counts every enumerated camera, front or back; switchCameraInternal needs at least 2.
     */
    private int numberOfCameras;

    private VideoSource videoSource;
    private AudioSource audioSource;

    PeerConnectionFactory factory;

    /**
     * Set only when EGL14 is supported and a shared base context exists; it selects texture
     * capture when the camera enumerator is built.
     */
    boolean isCaptureToTextureAvailable = false;

    static {
        AGC_CONFIG_MAP.put("Nexus 5", 12);
    }

    /**
     * Being private, this forces subclasses to go through the three-argument constructor.
     */
    private AudioVideoClient() {

    }

    public AudioVideoClient(Context context, LooperExecutor executor, VoipConnectionEvents voipConnectionEvents) {
        this.context = context;
        this.voipConnectionEvents = voipConnectionEvents;
        this.executor = executor;
        // The executor is started before any work is queued on it; the factory itself is then
        // built synchronously on this thread.
        executor.requestStart();
        createVoipConnectionFactory(context);
    }

    /**
     * Returns early, leaving factory null and the init flag false, if the native library isn't
     * loaded. It also returns early if a factory already exists, so repeated calls don't build a
     * second one.
     */
    private void createVoipConnectionFactory(final Context context) {
        try {
            if (!PeerConnectionFactory.nativeLibLoaded) {
                FinLog.e(TAG, ".so library file has not been loaded!");
                return;
            }
            FinLog.i(TAG, "createVoipConnectionFactory");
            if (factory != null) {
                FinLog.i(TAG, "factory is not null!");
                return;
            }
            // Default enable intel vp8 encoder.
            String fieldTrials = "";
            fieldTrials += VIDEO_VP8_INTEL_HW_ENCODER_FIELDTRIAL;
            fieldTrials += VIDEO_FRAME_EMIT_FIELDTRIAL;

                FinLog.d(TAG, "Allow OpenSL ES audio if device supports it");
                // Passing false to these WebRTC audio switches lets the device's built-in echo
                // cancellation, gain control and noise suppression be used where available,
                // instead of WebRTC's software versions.
                WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);

                WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);

                FinLog.d(TAG, "Enable built-in AGC if device supports it");
                WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(false);

                FinLog.d(TAG, "Enable built-in NS if device supports it");
                WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);

            // The factory is only built if this global initialisation reports success. On failure,
            // the engine's event handler is told DISCONNECTED and no tracks are created.
            boolean isSuccess = PeerConnectionFactory.initializeAndroidGlobals(context, true, true, true );
            if(isSuccess){
                // The field trials passed here are the ones in effect, and they must be set before
                // the factory is constructed.
                PeerConnectionFactory.initializeFieldTrials("WebRTC-ImprovedBitrateEstimate/Enabled/WebRTC-FlexFEC-03/Enabled/");

                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                options.disableNetworkMonitor = true;
                // Media encryption stays on only when ConfigParameter.isSRTP is true.
                options.disableEncryption = !ConfigParameter.isSRTP;

                factory = new PeerConnectionFactory(options);

                FinLog.e(TAG, "isH264Supported = " + MediaCodecVideoEncoder.isH264HwSupported());
                if (EglBase14.isEGL14Supported() && VoipVideoViewManager.baseContext != null) {
                    FinLog.i(TAG, "setVideoHwAccelerationOptions");
                    // The same shared EGL context from the view manager is passed for both
                    // encoding and decoding.
                    factory.setVideoHwAccelerationOptions(VoipVideoViewManager.baseContext, VoipVideoViewManager.baseContext);
                    isCaptureToTextureAvailable = true;
                }

                //如果是直播用户，则不创建媒体流音视频数据。
                if (ConfigParameter.userType == VoipEngine.UserType.Voip_User_Normal) {
                    createMediaConstraints();
                    createAudioVideoTrack();
                }

                isVoipconnectionFactoryInited = true;

                FinLog.d("--xxxxxxx-- Build Model : " + Build.MODEL);
                // The map is read by model name; a model without an entry keeps the default of 12.
                if (AGC_CONFIG_MAP.get(Build.MODEL) != null) {
                    agcDefaultConfig = AGC_CONFIG_MAP.get(Build.MODEL);
                    FinLog.d("--xxxxxxx---x-x-x-- Build agcDefaultConfig : " + String.valueOf(AGC_CONFIG_MAP.get(Build.MODEL)));
                }
                FinLog.d(TAG, "--xxxxxxx Java AGC set: " + agcDefaultConfig);

            }else{
                FinLog.e("init","VoipConnectionFactory init fail!");
                VoipEngine.getInstance().getVoipEngineEventHandler().onConnectionStateChanged(VoipEngine.ConnectionState.DISCONNECTED);
            }
        } catch (Exception e) {
            isVoipconnectionFactoryInited = false;
            e.printStackTrace();

        }
    }

    /**
     * If no capturer can be opened, this returns before the audio track is created, so a device
     * without a usable camera ends up with neither local track. Exceptions are printed and
     * swallowed.
     */
    private void createAudioVideoTrack() {

        try {
            // Texture capture is requested only when hardware acceleration was set up on the
            // factory.
            createCapturer(isCaptureToTextureAvailable ? new Camera1Enumerator(true) : new Camera1Enumerator(false));
            if (videoCapturer == null) {
                FinLog.e(TAG, "videoCapture is null");
                return;
            }
            createVideoTrack(videoCapturer);
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the factory from construction. Only tracks that were actually created are added, so
     * the stream can be empty for a live user or a camera-less device.
     */
    public void createLocalMediaStream(String id){
        mediaStream = factory.createLocalMediaStream(id);
        if (localVideoTrack != null)
            mediaStream.addTrack(localVideoTrack);
        if (localAudioTrack != null)
            mediaStream.addTrack(localAudioTrack);
    }

    /**
     * Searches in two passes. The first tries front-facing cameras, logging their supported
     * formats, and returns at the first capturer that opens. The second tries every non-front
     * camera the same way. If nothing opens, videoCapturer keeps its previous value.
     */
    private void createCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        numberOfCameras = deviceNames.length;
        FinLog.i(TAG,"Looking for front facing cameras.");
        //优先使用前置摄像头.
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                List<CameraEnumerationAndroid.CaptureFormat> formats = enumerator.getSupportedFormats(deviceName);
                for (CameraEnumerationAndroid.CaptureFormat captureFormat : formats) {
                    FinLog.i("capture format:  ", "W: " + captureFormat.width + "   H:" + captureFormat.height + "   FPS:" + (captureFormat.framerate));
                }

                FinLog.i(TAG,"Creating front facing camera capturer. deviceName : " + deviceName);
                // No camera event handler is passed, so camera open/close events are not observed
                // here.
                videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return;
                }
            }
        }
        //如果前置摄像头创建失败，则创建其他摄像头.
        FinLog.i(TAG,"Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                FinLog.i(TAG,"Creating other camera capturer.");
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return;
                }
            }
        }
    }

    /**
     * Relies on audioConstraints, so createMediaConstraints must run first. The track id is the
     * session UUID plus "a1"; for example, UUID "u7" gives "u7a1".
     */
    private AudioTrack createAudioTrack() {

        audioSource = factory.createAudioSource(audioConstraints);
        localAudioTrack = factory.createAudioTrack(VoipSessionManager.getInstance().getString(VoipContext.VOIP_UUID) + "a" + 1, audioSource);
        localAudioTrack.setEnabled(true);
        FinLog.i(TAG,"Create audio track");
        return localAudioTrack;
    }

    private VideoTrack createVideoTrack(CameraVideoCapturer capturer) {

        // The source is created from the capturer before capture starts, so frames have somewhere
        // to go.
        videoSource = factory.createVideoSource(capturer);
        capturer.startCapture(ConfigParameter.videoHeight, ConfigParameter.videoWidth,
                ConfigParameter.videoFps);
        // The video track id is the session UUID plus "v1"; for example, UUID "u7" gives "u7v1".
        localVideoTrack =
                factory.createVideoTrack(VoipSessionManager.getInstance().getString(VoipContext.VOIP_UUID)  + "v" + 1, videoSource);
        // In audio-only mode the track is created disabled even though the camera is already
        // capturing.
        localVideoTrack.setEnabled(!ConfigParameter.isAudioOnly);
        // Registered under the local user's id so the view manager can render the local preview.
        VoipVideoViewManager.getInstance().setVideoTrack(VoipVideoViewManager.getInstance().localUserId, localVideoTrack);
        FinLog.i(TAG,"Create video track: "+"VIDEO_WIDTH=" + ConfigParameter.videoWidth + " VIDEO_HEIGHT=" +  ConfigParameter.videoHeight + " VIDEO_FPS=" + ConfigParameter.videoFps);
        return localVideoTrack;
    }

    //UI button interface.
    public void setAudioEnabled(final boolean enable) {
        // Queued on the executor; it does nothing if no audio track exists, which is the case for
        // live users or when no camera opened.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enable);
                }
            }
        });

    }

    public void setVideoEnabled(final boolean enable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Turns off the echoCancellation, googEchoCancellation and googEchoCancellation2 constraints.
     * It turns on DA echo cancellation, automatic gain control, the high-pass filter and noise
     * suppression.
     */
    private void createMediaConstraints() {
        audioConstraints = new MediaConstraints();
        FinLog.i(TAG, "Disabling audio processing");
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_ECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_GOOGECHO_CANCELLATION_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                AUDIO_ECHO_CANCELLATION2_CONSTRAINT, "false"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                AUDIO_GOOGDAE_ECHOCANCELLATION_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_AUTO_GAIN_CONTROL_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_HIGH_PASS_FILTER_CONSTRAINT, "true"));
        audioConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair(AUDIO_NOISE_SUPPRESSION_CONSTRAINT, "true"));

    }


    public abstract boolean isInCall();

    /**
     * Does nothing at this level; the speaker argument is ignored.
     */
    @Override
    public void switchSpeaker(boolean speaker) {
    }

    private void switchCameraInternal() {
        // Needs at least two cameras and an open capturer; otherwise the switch is only logged.
        if (numberOfCameras < 2 || videoCapturer == null) {
            FinLog.e(TAG, "Failed to switch camera. Video: " + ConfigParameter.isAudioOnly
                    + ". Error : " + ". Number of cameras: " + numberOfCameras);
            return;
        }
        FinLog.i(TAG, "Switch camera");

        videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean newCaptureId) {
                if (VoipVideoViewManager.getInstance().getLocalRender() != null) {
                    if(newCaptureId){
                        VoipVideoViewManager.getInstance().getLocalRender().setMirror(true);
                    }else{
                        VoipVideoViewManager.getInstance().getLocalRender().setMirror(false);
                    }
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {

            }
        });
    }

    public void changeCaptureFormat(final int width, final int height, final int framerate) {
        // Queued so the format change runs on the executor thread, after any previously queued
        // control actions.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                changeCaptureFormatInternal(width, height, framerate);
            }
        });
    }

    private void changeCaptureFormatInternal(int width, int height, int framerate) {
        // Ignored in audio-only mode or when no capturer was opened.
        if (ConfigParameter.isAudioOnly || videoCapturer == null) {
            FinLog.e(TAG,
                    "Failed to change capture format. Video: " + ConfigParameter.isAudioOnly + ". Error : ");
            return;
        }
        FinLog.i(TAG, "changeCaptureFormat: " + width + "x" + height + "@" + framerate);
        videoCapturer.changeCaptureFormat(width, height, framerate);
    }

    /**
     * Order matters here. Capture stops first, so no frames reach sources that are about to be
     * disposed. The subclass's closeVoipConnection runs while the stream, sources and factory
     * still exist. The factory is disposed last. An exception part-way through skips every later
     * step.
     */
    private void closeInternal() {
        try {
            FinLog.i(TAG, "closing VoipConnectionFactory");
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer = null;
                FinLog.i(TAG, "stop videoCapture!");
            }
            closeVoipConnection();
            if(null != mediaStream){
                mediaStream.dispose();
                mediaStream = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
                FinLog.i(TAG, "close video source.");
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
                FinLog.i(TAG, "close audio source.");
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void closeVoipConnection();

    @Override
    public void hangup() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeInternal();
            }
        });
    }

    @Override
    public void switchCamera() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraInternal();
            }
        });
    }

    @Override
    public void muteAudio(boolean mute) {
        // The flag is inverted, so mute=true disables the local audio track.
        setAudioEnabled(!mute);
    }

    @Override
    public void muteVideo(boolean mute) {
        // The flag is inverted, so mute=true disables the local video track, as in muteAudio.
        setVideoEnabled(!mute);
    }

    @Override
    public VoipConnectionClient getVoipConnection(String uid) {
        // This base version returns null for every uid.
        return null;
    }

    public void onUserJoined(String uid,long timeStamp) {
        joinedUsers.put(uid, timeStamp);
    }

    /**
     * Only removes the uid from joinedUsers; an id that is not present is ignored.
     */
    public void removeVoipConnection(String uid){
        joinedUsers.remove(uid);
    }

    public void startCapture(){
        // Runs on the caller's thread rather than the executor. It restarts the capturer with the
        // configured size and frame rate, and does nothing when no capturer exists. Exceptions are
        // printed and swallowed.
        try{
            if(videoCapturer != null){
                videoCapturer.startCapture(ConfigParameter.videoHeight, ConfigParameter.videoWidth,
                        ConfigParameter.videoFps);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopCapture(){
        // Runs on the caller's thread and leaves the capturer open, so startCapture can resume it;
        // exceptions are printed and swallowed.
        try{
            if(videoCapturer != null){
                videoCapturer.stopCapture();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
