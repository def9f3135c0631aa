/*
 * Holds one process-wide object that links the signaling layer to the per-user media connections.
 * initial() must run first: it stores the app context, creates the signal transfer and sniffer
 * managers and the local broadcast helper, makes sure a UUID is stored, then registers a local
 * broadcast receiver and a connectivity receiver. initialAudioVideoClient() then builds a relay or
 * P2P client from ConfigParameter.connectionMode and hands it voipConnectionEvents. signalEvents
 * feeds remote offers, descriptions and candidates from the signal manager into that client's
 * connections, while voipConnectionEvents sends local SDP and candidates back out through the
 * signal manager. App-facing events go to the VoipEngine event handler, some posted to the main
 * thread through the shared LooperExecutor, and stats reports are parsed into send and receive
 * summaries.
 */
package com.aldelin.appcloud.voip.sdk.engine.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.StatusReportRecv;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.StatusReportSend;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.broadcast.Broadcast;
import com.aldelin.appcloud.voip.sdk.engine.broadcast.DataBroadcast;
import com.aldelin.appcloud.voip.sdk.engine.connection.AudioVideoClient;
import com.aldelin.appcloud.voip.sdk.engine.connection.AudioVideoClientP2P;
import com.aldelin.appcloud.voip.sdk.engine.connection.AudioVideoClientRelay;
import com.aldelin.appcloud.voip.sdk.engine.connection.VoipConnectionClient;
import com.aldelin.appcloud.voip.sdk.engine.connection.VoipConnectionEvents;
import com.aldelin.appcloud.voip.sdk.engine.context.receiver.NetworkReceiver;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalEvents;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalSnifferManager;
import com.aldelin.appcloud.voip.sdk.engine.signal.SignalTransferManager;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public class VoipContext {
    /**
     * Set by initial(). Client construction and the connectivity receiver registration both read
     * it, so it must be set before either runs.
     */
    public Context appContext;

    /**
     * Null until initialAudioVideoClient() runs and again after releaseAudioVideoClient(). Every
     * signal callback that uses it checks for null first, so events arriving without a client are
     * dropped.
     */
    AudioVideoClient audioVideoClient;
    /**
     * Static, so it is shared by every user of the class. Each call to initial() replaces it with
     * a new manager built around this instance's signalEvents.
     */
    private static SignalTransferManager mSignalManager;
    /**
     * Created by initial(), or lazily by snifferTestRunnable if that runs first.
     */
    private static SignalSnifferManager mSignalSnifferManager;

    private DataBroadcast mBroadcast;
    private BroadcastReceiver localbroadcastReceiver;
    private NetworkReceiver networkReceiver;

    /**
     * The same executor is given to the signal manager and to each AudioVideoClient. It is used
     * here to post app callbacks to the main thread.
     */
    private LooperExecutor looperExecutor = new LooperExecutor();

    public static final String VOIP_CONFIG_PROFILE = "voip_config_profile";
    public static final String VOIP_CONFIG_VERSION = "voip_config_version";
    /**
     * Key under which initUUID reads and stores the generated identifier in VoipSessionManager.
     */
    public static final String VOIP_UUID = "voip_uuid";

    /**
     * Created eagerly when the class loads; getInstance() always returns this object.
     */
    private static final VoipContext instance = new VoipContext();

    public static VoipContext getInstance() {
        return instance;
    }

    /**
     * Global mutable settings read statically across the engine. In this file, connectionMode
     * chooses the client type and whether an answer is created, and enableSendLostReport gates the
     * loss-rate callback.
     */
    public static class ConfigParameter {
        /**
         * Values 0 and 1 match the talkType convention used in onIceConnected, where 1 means video
         * and 0 means audio.
         */
        public static final int TALK_TYPE_ADUIDO = 0;
        public static final int TALK_TYPE_VIDEO = 1;


        //码率控制
        public static int maxRate = 600;
        public static int minRate = 350;

        /**
         * initialAudioVideoClient builds the relay client for any value starting with "1" and the
         * P2P client otherwise. onOfferReceived creates an answer only when the value equals "0".
         */
        public static String connectionMode = ConfigParameter.CONNECTION_MODE_RELAY;
        public static String connectionCodecs = ConfigParameter.CONNECTION_VIDEO_CODECS_H264;

        public static boolean hasMediaId = false; //是否有媒体伺服器
        public static boolean isAudioOnly = false;
        public static boolean isSRTP = false;//是否开启SRTP

        public static final String CONNECTION_MODE_P2P = "0";
        public static final String CONNECTION_MODE_RELAY = "1";

        public static final String CONNECTION_VIDEO_CODECS_VP8 = "VP8";
        public static final String CONNECTION_VIDEO_CODECS_VP9 = "VP9";
        public static final String CONNECTION_VIDEO_CODECS_H264 = "H264";

        //打开发送丢包率回报
        public static boolean enableSendLostReport = false;

        // 是否支持美颜
        public static boolean isBeautyFilterUsed = false;
        // 配置视频的大小
        public static int videoWidth = VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_15f.getVideoWidth();
        /**
         * Width, height and fps defaults are all taken from the VOIP_VIDEO_PROFILE_480P_15f
         * profile.
         */
        public static int videoHeight = VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_15f.getVideoHeight();
        public static int videoFps = VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_15f.getVideoFps();

        public static VoipEngine.UserType userType = VoipEngine.UserType.Voip_User_Normal;
    }

    /**
     * Called after every stats parse with the current send summary and the list of video receive
     * summaries.
     */
    public interface VoipDebugCallbacks {
        void onConnectionStats(StatusReportSend statusReportSend, List<StatusReportRecv> statusReportRecvs);
    }

    /**
     * The default implementation logs each receive summary as JSON and ignores the send summary;
     * an empty or null list logs nothing. Because the field is public static and mutable it can be
     * replaced, and setting it to null simply skips the call.
     */
    public static VoipDebugCallbacks debugCallbacks = new VoipDebugCallbacks() {
        @Override
        public void onConnectionStats(StatusReportSend statusReportSend, List<StatusReportRecv> statusReportRecvs) {
            if (statusReportRecvs != null && statusReportRecvs.size() > 0) {
                Gson gson = new Gson();
                for (StatusReportRecv recv : statusReportRecvs) {
                    FinLog.i(gson.toJson(recv));
                }
            }
        }
    };

    /**
     * Static so it can run without an instance. It creates the sniffer manager if initial() has
     * not done so yet, then connects it to the sniffer server.
     */
    public static Runnable snifferTestRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSignalSnifferManager == null) {
                mSignalSnifferManager = new SignalSnifferManager();
            }
            mSignalSnifferManager.doConnectSnifferServer();
        }
    };

    /**
     * Passed to SignalTransferManager in initial(). Turns incoming signaling into calls on the
     * per-user connections held by audioVideoClient.
     */
    private SignalEvents signalEvents = new SignalEvents() {

        @Override
        public void onOfferRequest(String userID) {
            if (audioVideoClient != null) {
                //回应Offer请求
                VoipConnectionClient client = audioVideoClient.getVoipConnection(userID);
                client.createOffer(false);
            }
        }

        @Override
        public void onUserJoined(final String userID, final long role, final long talkType) throws Exception {
            if (null != audioVideoClient) {
                audioVideoClient.onUserJoined(userID, talkType);
            }
            if (role == 2) {
                // Posted to the main thread so the app handler runs there; userID and talkType are
                // final so the runnable can capture them.
                looperExecutor.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        FinLog.i("观察者： #" + userID + "#  加入房间");
                        if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                            VoipEngine.getInstance().getVoipEngineEventHandler().onUserJoined(userID,
                                    VoipEngine.UserType.Voip_User_Observer, talkType);
                        }
                    }
                });
            }
        }

        @Override
        public void onUserLeft(final String userID, final long role) throws Exception {
            if (audioVideoClient != null) {
                // The connection is removed before the app is told the user left. The video render
                // is released last, after the callback has been posted.
                audioVideoClient.removeVoipConnection(userID);
            }
            if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                looperExecutor.executeInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        VoipEngine.getInstance().getVoipEngineEventHandler().onUserLeft(userID);
                    }
                });
            }
            if (VoipVideoViewManager.getInstance() != null) {
                VoipVideoViewManager.getInstance().releaseRender(userID);
            }
        }

        @Override
        public void onOfferReceived(final String userID, final SessionDescription sdp) throws Exception {
            if (audioVideoClient == null) {
                return;
            }

            VoipConnectionClient conn = audioVideoClient.getVoipConnection(userID);
            // The remote SDP must be applied before createAnswer, since the answer is generated
            // against it.
            conn.setRemoteDescription(sdp);
            // In relay mode no answer is produced here, so the offer is only recorded on the
            // connection.
            if (ConfigParameter.connectionMode.equals(ConfigParameter.CONNECTION_MODE_P2P)) {
                //P2P模式下回应Answer
                conn.createAnswer();
            }
        }
        @Override
        public void onChannelError(String description) {

        }

        @Override
        public void onChannelClose() throws Exception {
        }

        @Override
        public void onRemoteDescription(String userID, SessionDescription sdp) throws Exception {
            if (audioVideoClient != null) {
                // Applies the remote SDP to that user's connection without creating an answer,
                // unlike onOfferReceived.
                audioVideoClient.getVoipConnection(userID).setRemoteDescription(sdp);
            }
        }

        @Override
        public void onRemoteIceCandidate(String userID, IceCandidate candidate) throws Exception {
            if (null != audioVideoClient) {
                // Each remote candidate goes to the connection for its user, which
                // getVoipConnection looks up by ID.
                audioVideoClient.getVoipConnection(userID).addRemoteIceCandidate(candidate);
            }
        }

        @Override
        public void onRemoteIceCandidatesRemoved(String userID, IceCandidate[] candidates) throws Exception {
            if (null != audioVideoClient) {
                audioVideoClient.getVoipConnection(userID).removeRemoteIceCandidates(candidates);
            }

        }

        @Override
        public void updateUserTalkType(final String userID, final long talkType) {
            // The handler is null-checked inside the posted runnable.
            looperExecutor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                        VoipEngine.getInstance().getVoipEngineEventHandler().updateUserTalkType(userID,
                                talkType);
                    }
                }
            });
        }
    };

    /**
     * Given to every AudioVideoClient that initialAudioVideoClient builds. Its stats fields
     * persist across callbacks, so the debug callback receives the same objects on every call, and
     * the next parse overwrites them.
     */
    private VoipConnectionEvents voipConnectionEvents = new VoipConnectionEvents() {
        // Besides holding the latest send stats, its packetsSent and packetsLost from the previous
        // parse are the baseline for the next loss-rate delta.
        private StatusReportSend statusReportSend = new StatusReportSend();
        // Rebuilt on each parse, with one entry per video receive report.
        private List<StatusReportRecv> statusReportRecvs = new ArrayList<>();

        // Whole-number percentage of sent video packets lost since the previous parse. It keeps
        // its old value when a stats round has no video send report.
        private int packetSendLossRate = 0; //发包丢包率

        @Override
        public void onLocalDescription(String userID, SessionDescription sdp) {
            // getSignalManager() returns the static manager set by initial(). Before that, local
            // SDP is silently dropped.
            if (getSignalManager() != null) {
                getSignalManager().sendSdpSignal(userID, sdp);
            }
        }

        @Override
        public void onIceCandidate(String userID, IceCandidate candidate) {
            if (getSignalManager() != null) {
                getSignalManager().sendLocalIceCandidate(userID, candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(String userID, IceCandidate[] candidates) {
            if (getSignalManager() != null) {
                getSignalManager().sendLocalIceCandidateRemovals(userID, candidates);
            }
        }

        @Override
        public void onIceConnected(String connectionID) {
            // The connection ID is treated as the user ID. The app learns about normal users here,
            // once ICE connects, rather than when signaling reports the join.
            if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                //加入用户
                final String userID = connectionID;
                FinLog.i("receive media stream : onIceConnected:--->" + userID);
                // Defaults to video. It stays 1 when there is no client or the user never appeared
                // in joinedUsers, for example when ICE connects before any join event.
                long talkType = 1;  //1video 0 audio
                if (audioVideoClient != null && audioVideoClient.joinedUsers.get(userID) != null) {
                    talkType = audioVideoClient.joinedUsers.get(userID);
                }
                VoipEngine.getInstance().getVoipEngineEventHandler().onUserJoined(userID,
                        VoipEngine.UserType.Voip_User_Normal, talkType);
            }
        }

        @Override
        public void onIceDisconnected(String userID) {

        }

        @Override
        public void onVoipConnectionClosed(String userID) {

        }

        @Override
        public void onVoipConnectionStatsReady(String userID, StatsReport[] reports) {
            // The parse runs first so that the debug callback and the loss-rate report both see
            // this round's numbers.
            parseStatusReport(reports);
            if (debugCallbacks != null) {
                debugCallbacks.onConnectionStats(statusReportSend, statusReportRecvs);
            }

            // Reports packetSendLossRate only when the flag is on and a handler exists. With no
            // video send report this round, the previous rate is reported again.
            if (ConfigParameter.enableSendLostReport && VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                VoipEngine.getInstance().getVoipEngineEventHandler().onNetworkSentLost(packetSendLossRate);
            }

        }

        @Override
        public void onVoipConnectionError(String userID, String description) {

        }

        // Walks every report, keeping only video ssrc reports, and splits them into receive
        // summaries and one send summary. For the send side it computes the loss rate as the
        // change in packets lost over the change in packets sent since the previous call.
        private void parseStatusReport(final StatsReport[] reports) {
            // The previous counters are saved before reset() so the delta can still be computed
            // after the summary is cleared.
            String lastPacketsSent = statusReportSend.packetsSent;
            String lastPacketsLost = statusReportSend.packetsLost;
            statusReportSend.reset();
            statusReportRecvs.clear();

            // Each report has its own try/catch, so a bad value such as a non-numeric counter
            // aborts only that report's remaining work. Later reports are still processed.
            for (StatsReport report : reports) {
                try {
                    // Audio reports and non-ssrc reports are skipped. Matching is done on the
                    // report's string form, so a report whose text holds both "packetsReceived"
                    // and "packetsSent" enters both branches.
                    if (report.type.equals("ssrc") && report.toString().contains("[mediaType: video]")) {
                        // Each matching report gets its own StatusReportRecv, so two incoming
                        // video streams produce two entries in the list.
                        if (report.toString().contains("packetsReceived")) {//视频接收统计


                            StatusReportRecv sendVideoRecv = new StatusReportRecv();
                            // Only the listed names are copied, as raw strings; any other value in
                            // the report is ignored.
                            for (StatsReport.Value value : report.values) {
                                if (value.name.equals("googTrackId")) {
                                    //UUID
                                    sendVideoRecv.googTrackId = value.value;
                                }
                                if (value.name.equals("googCodecName")) {
                                    //编码格式
                                    sendVideoRecv.googCodecName = value.value;
                                }
                                if (value.name.equals("googCurrentDelayMs")) {
                                    //当前延迟
                                    sendVideoRecv.googCurrentDelayMs = value.value;
                                }
                                if (value.name.equals("googDecodeMs")) {
                                    //解码时间
                                    sendVideoRecv.googDecodeMs = value.value;
                                }
                                if (value.name.equals("googFrameHeightReceived")) {
                                    //高
                                    sendVideoRecv.googFrameHeightReceived = value.value;
                                }
                                if (value.name.equals("googFrameRateDecoded")) {
                                    //解码后的真实帧
                                    sendVideoRecv.googFrameRateDecoded = value.value;
                                }
                                if (value.name.equals("googFrameRateOutput")) {
                                    //渲染帧率
                                    sendVideoRecv.googFrameRateOutput = value.value;
                                }
                                if (value.name.equals("googFrameRateReceived")) {
                                    //从网络送到来的帧率
                                    sendVideoRecv.googFrameRateReceived = value.value;
                                }
                                if (value.name.equals("googFrameWidthReceived")) {
                                    //宽
                                    sendVideoRecv.googFrameWidthReceived = value.value;
                                }
                                if (value.name.equals("packetsLost")) {
                                    //丢包数
                                    sendVideoRecv.packetsLost = value.value;
                                }
                                if (value.name.equals("packetsReceived")) {
                                    //接收包数
                                    sendVideoRecv.packetsReceived = value.value;
                                }

                            }
                            statusReportRecvs.add(sendVideoRecv);

                        }
                        if (report.toString().contains("packetsSent")) {//视频发送统计
                            // Reset here so a round that reaches this branch but cannot compute a
                            // rate reports 0 and not the old value.
                            packetSendLossRate = 0;
                            //上次发送包数
                            int prePacketSendCount = 0;
                            //上次丢包数
                            int prePacketSendLoseCount = 0;
                            // Previous counts come from what statusReportSend held before
                            // reset() at the start of this parse; an empty field counts as 0.
                            if (!TextUtils.isEmpty(lastPacketsSent)) {
                                // Integer.valueOf throws on non-numeric text; the catch below then
                                // skips the rest of this report.
                                prePacketSendCount = Integer.valueOf(lastPacketsSent);
                            }
                            if (!TextUtils.isEmpty(lastPacketsLost)) {
                                prePacketSendLoseCount = Integer.valueOf(lastPacketsLost);
                            }

                            // If several send reports match, later ones overwrite the fields, and
                            // the rate comes from the last one processed.
                            for (StatsReport.Value value : report.values) {
                                if (value.name.equals("googCodecName")) {
                                    //编码格式
                                    statusReportSend.googCodecName = value.value;
                                }
                                if (value.name.equals("googAvgEncodeMs")) {
                                    //编码实耗时间(均值)
                                    statusReportSend.googAvgEncodeMs = value.value;
                                }
                                if (value.name.equals("googFrameHeightInput")) {
                                    //编码高度
                                    statusReportSend.googFrameHeightInput = value.value;
                                }
                                if (value.name.equals("googFrameHeightSent")) {
                                    //编码发送高度
                                    statusReportSend.googFrameHeightSent = value.value;
                                }
                                if (value.name.equals("googFrameRateSent")) {
                                    //编码后的实际帧率
                                    statusReportSend.googFrameRateSent = value.value;
                                }
                                if (value.name.equals("googFrameWidthInput")) {
                                    //编码宽
                                    statusReportSend.googFrameWidthInput = value.value;
                                }
                                if (value.name.equals("googFrameWidthSent")) {
                                    //编码发送宽
                                    statusReportSend.googFrameWidthSent = value.value;
                                }
                                if (value.name.equals("googFrameRateInput")) {
                                    //输入帧率
                                    statusReportSend.googFrameRateInput = value.value;
                                }
                                if (value.name.equals("packetsLost")) {
                                    //丢包数
                                    statusReportSend.packetsLost = value.value;
                                }
                                if (value.name.equals("packetsSent")) {
                                    statusReportSend.packetsSent = value.value;
                                }

                            }

                            // Both counters are needed; if either is missing the rate stays at the
                            // 0 set above.
                            if (!TextUtils.isEmpty(statusReportSend.packetsSent) && !TextUtils.isEmpty(statusReportSend.packetsLost)) {
                                int packetsSent = Integer.valueOf(statusReportSend.packetsSent);
                                // On the first parse the baseline is 0, so the result covers
                                // everything sent since the connection started.
                                int curPacketSendDiff = packetsSent - prePacketSendCount;
                                // No new packets since the last parse means no denominator, so the
                                // rate is forced to 0 and an error is logged instead of dividing
                                // by zero.
                                if (curPacketSendDiff == 0) {
                                    packetSendLossRate = 0;

                                    FinLog.e("parseStatusReport", "ERROR:分母为0！！！！！");
                                } else {
                                    int packetsLost = Integer.valueOf(statusReportSend.packetsLost);
                                    int packetSendLossCount = packetsLost - prePacketSendLoseCount;

                                    // Example: baseline 1000 sent and 10 lost, now 1200 sent and
                                    // 16 lost, gives 6 * 100 / 200 = 3. Integer division
                                    // truncates, so 5 lost of 200 gives 2, not 2.5.
                                    packetSendLossRate = (packetSendLossCount * 100) / curPacketSendDiff;

                                }
                            }

                        }

                    }
                } catch (Exception e) {
                    // The trace is printed and the loop moves on to the next report.
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Order matters. mBroadcast must exist before registerLocalBroadcastReceiver uses it,
     * VoipSessionManager.init must run before initUUID reads from it, and appContext must be set
     * before registerServiceReceiver registers on it.
     */
    public void initial(Context context) {
        appContext = context;
        // The manager gets signalEvents and the shared executor, so incoming signaling is routed
        // into this object.
        mSignalManager = new SignalTransferManager(signalEvents, looperExecutor);
        mSignalSnifferManager = new SignalSnifferManager();
        mBroadcast = new DataBroadcast(context);
        VoipSessionManager.init(appContext);
        initUUID();
        registerLocalBroadcastReceiver();
        registerServiceReceiver();
    }

    //生成UUID,内部调用
    private void initUUID() {

        // A stored value is reused, so the UUID is generated only when none has been stored yet.
        String mUUID = VoipSessionManager.getInstance().getString(VOIP_UUID);
        if (TextUtils.isEmpty(mUUID)) {
            //用0替换-,保证长度不变
            mUUID = UUID.randomUUID().toString().replaceAll("-", "0");
            VoipSessionManager.getInstance().put(VOIP_UUID, mUUID);
        }
    }

    public SignalTransferManager getSignalManager() {
        return mSignalManager;
    }

    public SignalSnifferManager getSnifferManager() {
        return mSignalSnifferManager;
    }

    public AudioVideoClient getAudioVideoClient() {
        return audioVideoClient;
    }

    /**
     * Only the reference is cleared. Signal and broadcast handlers then skip client work until
     * initialAudioVideoClient runs again.
     */
    public void releaseAudioVideoClient() {
        audioVideoClient = null;
    }

    //根据连接模式创建客户端
    public AudioVideoClient initialAudioVideoClient() {
        // Each call builds a new client and replaces the previous reference; every client shares
        // the same executor and events listener.
        if (ConfigParameter.connectionMode.startsWith(ConfigParameter.CONNECTION_MODE_RELAY)) {
            audioVideoClient = new AudioVideoClientRelay(appContext, looperExecutor, voipConnectionEvents);
        } else {
            audioVideoClient = new AudioVideoClientP2P(appContext, looperExecutor, voipConnectionEvents);
        }
        return audioVideoClient;
    }

    /**
     * Listens on the local broadcast channel for join, leave, connection-failed and whiteboard-URL
     * results, and turns each into an event-handler callback.
     */
    private void registerLocalBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Broadcast.Event.EVENT_JOIN_CHANNAL);
        filter.addAction(Broadcast.Event.EVENT_LEAVE_CHANNEL);
        filter.addAction(Broadcast.Event.EVENT_CONNECTION_FAILED);
        filter.addAction(Broadcast.Event.EVENT_GET_EWB);

        //本地广播
        localbroadcastReceiver = mBroadcast.getReceiver(new DataBroadcast.DataBroadcasterListener() {
            @Override
            public void onReceive(String intentAction, int intentResult, Bundle bundleResult) {
                // TYPE_OPERATION_SUCCEED reports onJoinComplete(true) and TYPE_OPERATION_FAILED reports
                // false; any other result is ignored.
                if (Broadcast.Event.EVENT_JOIN_CHANNAL.equals(intentAction)) {
                    if (Broadcast.TYPE.TYPE_OPERATION_SUCCEED == intentResult) {
                        if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                            VoipEngine.getInstance().getVoipEngineEventHandler().onJoinComplete(true);
                            //只有在有操作成功回掉时才容许发起主动offer
                            if (null != audioVideoClient && getSignalManager() != null && audioVideoClient.isInCall()) {
                                VoipConnectionClient voipConnectionClient = audioVideoClient.getVoipConnection(getSignalManager()
                                        .getLocalUserID());
                                voipConnectionClient.createOffer(true);
                            }
                        }
                    } else if (Broadcast.TYPE.TYPE_OPERATION_FAILED == intentResult) {
                        if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                            VoipEngine.getInstance().getVoipEngineEventHandler().onJoinComplete(false);
                        }
                    }
                } else if (Broadcast.Event.EVENT_LEAVE_CHANNEL.equals(intentAction)) {
                    if (Broadcast.TYPE.TYPE_OPERATION_SUCCEED == intentResult) {
                        if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                            VoipEngine.getInstance().getVoipEngineEventHandler().onLeaveComplete(true);
                        }

                    } else if (Broadcast.TYPE.TYPE_OPERATION_FAILED == intentResult) {
                        if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                            VoipEngine.getInstance().getVoipEngineEventHandler().onLeaveComplete(false);
                        }

                    }
                    // The signal manager is disconnected after any leave result, whether it
                    // succeeded, failed or is neither.
                    if (getSignalManager() != null) {
                        getSignalManager().disConnect();
                    }

                } else if (Broadcast.Event.EVENT_GET_EWB.equals(intentAction)) {
                    // Any other result reports an empty URL; a missing handler reports nothing.
                    if (Broadcast.TYPE.TYPE_OPERATION_SUCCEED == intentResult && VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                        // On success the URL is read from the result bundle under
                        // Broadcast.Key.KEY.
                        VoipEngine.getInstance().getVoipEngineEventHandler().onWhiteBoardURL(bundleResult.getString(Broadcast.Key.KEY));

                    } else if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                        VoipEngine.getInstance().getVoipEngineEventHandler().onWhiteBoardURL("");
                    }

                } else if (Broadcast.Event.EVENT_CONNECTION_FAILED.equals(intentAction)) {
                    if (VoipEngine.getInstance().getVoipEngineEventHandler() != null) {
                        // A failed connection is reported as the DISCONNECTED state and nothing
                        // else is done here.
                        VoipEngine.getInstance().getVoipEngineEventHandler().onConnectionStateChanged(VoipEngine.ConnectionState.DISCONNECTED);
                    }
                }
            }
        });

        // The receiver only gets the four actions added to the filter above.
        mBroadcast.registerReceiver(localbroadcastReceiver, filter);
    }

    private void registerServiceReceiver() {
        // Registered on the app context, not through DataBroadcast, so it receives system
        // connectivity-change broadcasts.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        appContext.registerReceiver(networkReceiver, filter);
    }

    public DataBroadcast getBroadcast() {
        return mBroadcast;
    }
}
