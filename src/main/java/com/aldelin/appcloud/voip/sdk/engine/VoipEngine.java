package com.aldelin.appcloud.voip.sdk.engine;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FileLogUtil;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalSnifferManager;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalTransferManager;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoView;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoViewManager;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Exposed to external VOIP engine, including all VOIP external functions
 */
public class VoipEngine {
    /**
     * Lazily created without locking in getInstance, so two threads calling it first could each
     * build an instance.
     */
    private static VoipEngine instance;

    //VoipEngine will use looperExecutor instance to send message between the main thread and background thread.
    private static LooperExecutor looperExecutor = new LooperExecutor();

    //VoipEngine callback instance
    private VoipEngineEventHandler handler = null;

    private static String TAG = VoipEngine.class.getSimpleName();

    /**
     * Get VOIP engine instance
     *
     * @return
     */
    public static VoipEngine getInstance() {
        // Asked to start on every call, so the executor is running before any instance is
        // returned.
        looperExecutor.requestStart();
        if (instance == null) {
            instance = new VoipEngine();
        }
        return instance;
    }

    /**
     * Init VOIP engine
     *
     * @param appContext
     * @param cmpServerUrl
     * @param snifferServerUrl
     * @return
     */
    public synchronized static VoipEngine init(Context appContext, String cmpServerUrl, String snifferServerUrl) {
        looperExecutor.requestStart();
        // If VoipContext.getInstance() returned null, the call on the next line would throw; the
        // check only prevents re-initialising once appContext is set.
        if (VoipContext.getInstance() == null
                || VoipContext.getInstance().appContext == null) {
            VoipContext.getInstance().initial(appContext);
        }
        // Addresses are overwritten on every init call, even when the context was already
        // initialised.
        setVOIPServerAddress(cmpServerUrl, snifferServerUrl);
        return getInstance();
    }

    /**
     * Set VOIP service address
     *
     * @param cmpServerUrl
     * @param snifferServerUrl
     */
    public static void setVOIPServerAddress(String cmpServerUrl, String snifferServerUrl) {
        // Static fields, so these addresses apply to every engine instance and take effect for
        // connections made after this call.
        SignalTransferManager.cmpServerUrl = cmpServerUrl;
        SignalSnifferManager.snifferServerUrl = snifferServerUrl;
    }

    public static void setCertificate(InputStream cmpCert, InputStream snifferCert) {
        // The streams are stored, not read or closed here; the caller must keep them open until
        // they are used.
        SignalTransferManager.certificate = cmpCert;
        SignalSnifferManager.certificate = snifferCert;
    }

    /**
     * Set voip engine event handler to receive VOIP engine callback
     *
     * @param handler
     */
    public void setVoipEngineEventHandler(VoipEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Get voip engine event handler to receive VOIP engine callback
     */
    public VoipEngineEventHandler getVoipEngineEventHandler() {
        return this.handler;
    }

    public static class ParameterKey {

        public static final String KEY_IS_AUDIO_ONLY = "IS_AUDIO_ONLY";
        public static final String KEY_VIDEO_PROFILE = "VIDEO_PROFILE";
        public static final String KEY_VIDEO_MAX_RATE = "VIDEO_MAX_RATE";
        /**
         * The string value is "VIDEO_MIN_RAT"; callers must use this constant rather than the
         * literal key.
         */
        public static final String KEY_VIDEO_MIN_RATE = "VIDEO_MIN_RAT";
        public static final String KEY_USER_TYPE = "KEY_USER_TYPE";
        public static final String KEY_VIDEO_CODECS = "KEY_VIDEO_CODECS";
        public static final String KEY_MEDIA_ID = "KEY_MEDIA_ID";
        public static final String KEY_IS_BEAUTY_FILETER_USED = "KEY_IS_BEAUTY_FILETER_USED";
        public static final String KEY_IS_SRTP_USED = "KEY_IS_SRTP_USED";
    }

    /**
     * Set video parameters, including width, height, FPS, max send bitrate and min send bitrate
     *
     * @param params Video parameters (including width, height, FPS, max send bitrate and min send bitrate)
     */
    public void setVideoParameters(Map<String, Object> params) {

        // Each entry is handled on its own: a wrong value type throws ClassCastException, is
        // printed, and the remaining entries are still applied.
        for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext(); ) {

            try {
                Map.Entry<String, Object> entry = it.next();

                if (ParameterKey.KEY_IS_AUDIO_ONLY.equals(entry.getKey())) {
                    VoipContext.ConfigParameter.isAudioOnly = (Boolean) entry.getValue();
                } else if (ParameterKey.KEY_VIDEO_PROFILE.equals(entry.getKey())) {
                    // A null profile throws NullPointerException on the next line, which the catch
                    // swallows, leaving width, height and fps unchanged.
                    VoipVideoProfile videoProfile = (VoipVideoProfile) entry.getValue();

                    VoipContext.ConfigParameter.videoWidth = videoProfile.getVideoWidth();
                    VoipContext.ConfigParameter.videoHeight = videoProfile.getVideoHeight();
                    VoipContext.ConfigParameter.videoFps = videoProfile.getVideoFps();

                } else if (ParameterKey.KEY_VIDEO_MAX_RATE.equals(entry.getKey())) {
                    // Unboxing cast: the value must be an Integer; a Long or null fails and is
                    // skipped.
                    VoipContext.ConfigParameter.maxRate = (int) entry.getValue();
                } else if (ParameterKey.KEY_VIDEO_MIN_RATE.equals(entry.getKey())) {
                    VoipContext.ConfigParameter.minRate = (int) entry.getValue();
                } else if (ParameterKey.KEY_USER_TYPE.equals(entry.getKey())) {
                    VoipContext.ConfigParameter.userType = (UserType) entry.getValue();
                } else if (ParameterKey.KEY_VIDEO_CODECS.equals(entry.getKey())) {
                    VoipVideoCodecs codecs = (VoipVideoCodecs) entry.getValue();
                    // Anything other than VP8, including null, selects "H264".
                    if (codecs == VoipVideoCodecs.VP8) {
                        VoipContext.ConfigParameter.connectionCodecs = VoipContext.ConfigParameter.CONNECTION_VIDEO_CODECS_VP8;
                    } else {
                        VoipContext.ConfigParameter.connectionCodecs = VoipContext.ConfigParameter.CONNECTION_VIDEO_CODECS_H264;
                    }
                } else if (ParameterKey.KEY_MEDIA_ID.equals(entry.getKey())) {
                    // A null value throws on unboxing and leaves hasMediaId unchanged.
                    VoipContext.ConfigParameter.hasMediaId = (boolean) entry.getValue();
                } else if (ParameterKey.KEY_IS_BEAUTY_FILETER_USED.equals(entry.getKey())) {
                    VoipContext.ConfigParameter.isBeautyFilterUsed = (boolean) entry.getValue();
                } else if (ParameterKey.KEY_IS_SRTP_USED.equals(entry.getKey())) {
                    VoipContext.ConfigParameter.isSRTP = (boolean) entry.getValue();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request joining video call
     *
     * @param userNum
     * @param userToken
     * @param channelName
     */
    public void joinChannel(final String userNum, final String userToken, final String channelName) {
        // The channel name is prefixed with the connection mode
        final String newChannelName = VoipContext.ConfigParameter.connectionMode + channelName;
        // Local media is created only for a non-empty userNum, but the signalling join below is
        // queued regardless.
        if (!TextUtils.isEmpty(userNum)) {
            if (VoipContext.getInstance().getAudioVideoClient() == null) {
                VoipContext.getInstance().initialAudioVideoClient();
            }
            // Media setup runs on the calling thread before the join is queued, so the local
            // stream exists before signalling starts.
            VoipContext.getInstance().getAudioVideoClient().createLocalMediaStream(userNum);
        }

        // Signalling runs on the executor's background thread, so joinChannel returns before the
        // join completes; the result arrives via onJoinComplete.
        looperExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (VoipContext.getInstance().getSignalManager() != null) {
                    VoipContext.getInstance().getSignalManager().joinChannel(userNum, userToken, newChannelName);
                }
            }
        });
    }

    /**
     * Create audio & video client
     */
    public void initialAudioVideoClient() {
        VoipContext.getInstance().initialAudioVideoClient();
    }

    /**
     * Request leaving video call
     */
    public void leaveChannel() {
        // Signalling leaves first, then renders are released, then the call is hung up and the
        // client dropped; releaseAudioVideoClient runs even when no client existed.
        if (VoipContext.getInstance().getSignalManager() != null) {
            VoipContext.getInstance().getSignalManager().leaveChannel();
        }

        if (VoipVideoViewManager.getInstance() != null) {
            VoipVideoViewManager.getInstance().releaseAllRenders();
        }

        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().hangup();
        }
        VoipContext.getInstance().releaseAudioVideoClient();
    }

    /**
     * Switch camera
     */
    public void switchCamera() {
        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().switchCamera();
        }
    }

    /**
     * outgoing video
     */
    public void closeLocalVideo(final boolean muted) {
        // Stored before the client check, so the setting also holds for a client created later.
        VoipContext.ConfigParameter.isAudioOnly = muted;
        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().muteVideo(muted);

            // Assumes a signal manager exists whenever a client does; unlike other methods there
            // is no null check here.
            VoipContext.getInstance().getSignalManager().updateTalkType();
        }
    }

    /**
     * outgoing audio
     */
    public void muteMicrophone(boolean mute) {
        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().muteAudio(mute);
        }
    }

    /**
     * Set local video view with localVideo.
     *
     * @param localVideo Render the local video stream to the view with localVideo,
     *                   views of any other type than {@link VoipVideoView} are ignored.
     */
    public void setLocalVideoView(final SurfaceView localVideo) {
        //When the parameter 'localVideo' is NOT instance of VoipVideoView, don't handle this event.
        if (!(localVideo instanceof VoipVideoView)) {
            return;
        }
        // View binding is posted to the main thread, so the render is not attached yet when this
        // method returns.
        looperExecutor.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                VoipVideoViewManager.getInstance().setLocalRender((VoipVideoView) localVideo);
            }
        });
    }

    /**
     * Set remote video view with remoteVideo.
     *
     * @param remoteVideo Render the remote video stream to the view with remoteVideo and uid,
     *                    views of any other type than {@link VoipVideoView} are ignored.
     * @param uid         The user id of the remote video stream.
     */
    public void setRemoteVideoView(final SurfaceView remoteVideo, final String uid) {
        // Non-VoipVideoView views, including null, are ignored silently.
        if (!(remoteVideo instanceof VoipVideoView)) {
            return;
        }
        looperExecutor.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                VoipVideoViewManager.getInstance().setRemoteRender((VoipVideoView) remoteVideo, uid);
            }
        });
    }

    /**
     * Request white board URL.
     */
    public void requestWhiteBoardURL() {
        if (VoipContext.getInstance().getSignalManager() != null) {
            VoipContext.getInstance().getSignalManager().requestWhiteBoardURL();
        }
    }

    /**
     * Create {@link VoipVideoView} instance.
     *
     * @param context
     * @return
     */
    public static VoipVideoView createVideoView(Context context) {
        return new VoipVideoView(context);
    }

    public void startCapture() {
        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().startCapture();
        }
    }

    public void stopCapture() {
        if (VoipContext.getInstance().getAudioVideoClient() != null) {
            VoipContext.getInstance().getAudioVideoClient().stopCapture();
        }
    }

    private AudioManager getAudioManager() {
        Context appContext = VoipContext.getInstance().appContext;
        // Returns null before init has supplied a context, which makes setEnableSpeakerphone a
        // no-op.
        if (appContext == null) return null;

        return (AudioManager) VoipContext.getInstance().appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Enables or disables the speakerphone
     *
     * @param isOnSpeaker Whether to use the speakerphone, the possible values are as follows:
     *                    true: Use the speakerphone.
     *                    false: Not use the speakerphone.
     */
    public void setEnableSpeakerphone(boolean isOnSpeaker) {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null)
            audioManager.setSpeakerphoneOn(isOnSpeaker);
    }

    /**
     * Whether to enable sending the network lost report.
     *
     * @param isEnable Whether to enable or disable the network lost report sending function. The possible values are as follows:
     *                 true: Enables the network lost report sending function.
     *                 false: Disable the network lost report sending function.
     */
    public void enableSendLostReport(boolean isEnable) {
        if (isEnable) {
            VoipContext.ConfigParameter.enableSendLostReport = true;
        } else {
            VoipContext.ConfigParameter.enableSendLostReport = false;
        }
    }

    /**
     * Turn on/off VoipSDK log
     *
     * @param isEnable
     */
    public void setVoipLogEnable(boolean isEnable) {
        FileLogUtil.setEnableFileLog(isEnable);
    }

    /**
     * Get sdk version
     * @return
     */
    public String getSDKVersion() {
        return "1.4.0";
    }

    public enum VoipVideoProfile {
        /**
         * Constructor order is (width, height, fps), so these profiles give width 288 and height
         * 352; for example, 720P_30f has width 720, height 1280 and 30 fps.
         */
        VOIP_VIDEO_PROFILE_INVALID(0, 0, 0),

        VOIP_VIDEO_PROFILE_288P_15f(288, 352, 15),

        VOIP_VIDEO_PROFILE_288P_24f(288, 352, 24),

        VOIP_VIDEO_PROFILE_288P_30f(288, 352, 30),

        VOIP_VIDEO_PROFILE_480P_15f(480, 640, 15),

        VOIP_VIDEO_PROFILE_480P_24f(480, 640, 24),

        VOIP_VIDEO_PROFILE_480P_30f(480, 640, 30),

        VOIP_VIDEO_PROFILE_720P_15f(720, 1280, 15),

        VOIP_VIDEO_PROFILE_720P_24f(720, 1280, 24),

        VOIP_VIDEO_PROFILE_720P_30f(720, 1280, 30),;

        private int videoWidth;

        private int videoHeight;

        private int videoFps;

        VoipVideoProfile(int videoWidth, int videoHeight, int videoFps) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public int getVideoFps() {
            return videoFps;
        }

        public int getVideoWidth() {
            return videoWidth;
        }
    }

    public enum VoipVideoCodecs {
        VP8,
        H264
    }

    /**
     * The connection state.
     */
    public enum ConnectionState {

        /**
         * Connected to the VOIP connection library
         */
        CONNECTED,

        /**
         * Disconnected from the VOIP connection library
         */
        DISCONNECTED
    }

    /**
     * user type
     */
    public enum UserType {
        /**
         * Normal user
         */
        Voip_User_Normal,
        /**
         * Observer user
         */
        Voip_User_Observer
    }

}
