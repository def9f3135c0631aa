/*
 * Wraps one WebRTC peer connection for one remote user ID. The constructor builds the connection
 * from a shared factory and local stream. Callers then feed in offer or answer creation, remote
 * SDP and ICE candidates, while SDPObserver and PCObserver report results back through
 * VoipConnectionEvents. Local and remote SDP are rewritten by preferCodec before being applied:
 * the configured codec moves to the front of the video m-line and bitrate hints are added.
 * offerStatus tracks whether a local offer has been handed out and not yet answered, and remote
 * candidates are queued until the description exchange reaches the right step. After a disconnect,
 * an ICE timer retries offers with ICE restart and finally asks the signal manager to rejoin.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoTrack;

/**
 * Peerconnection client implementation.
 */
public class VoipConnectionClient {

    /**
     * Remote user key attached to the events this client raises; onAddStream is the exception and
     * uses the stream label instead.
     */
    public String userID;

    private static final String TAG = "VoipConnectionClient";
    /**
     * Set true by createOffer and false by createAnswer and by construction;
     * SDPObserver.onSetSuccess reads it to decide when to announce the local SDP and when to drain
     * queued candidates.
     */
    private boolean isInitiator;
    /**
     * Latched by reportError on the first failure and not cleared anywhere here; once set, most
     * entry points return early and no further error events are raised.
     */
    private boolean isError;
    /**
     * Non-null while remote candidates must wait for the descriptions; drainCandidates sets it to
     * null, after which addRemoteIceCandidate passes candidates straight to the connection.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates;
    /**
     * Guards the check-and-add in addRemoteIceCandidate and the swap in drainCandidates, so a
     * candidate is either queued before the drain or applied directly after it.
     */
    private final Object candidatesLock = new Object();
    private LooperExecutor executor;
    /**
     * Latest local description after codec rewriting; createOffer re-sends it unchanged while
     * offerStatus is SENDING.
     */
    SessionDescription localSdp;
    private final PCObserver pcObserver = new PCObserver();
    private PeerConnection voipConnection;
    private PeerConnectionFactory factory;
    private MediaConstraints sdpMediaConstraints;
    /**
     * Both observers share one class; the constructor flag tells onSetSuccess whether a local or a
     * remote description was just applied.
     */
    private final SDPObserver localSdpObserver = new SDPObserver(true);
    private final SDPObserver remoteSdpObserver = new SDPObserver(false);


    /**
     * SENDING means a local offer has been applied and handed to events, and no remote description
     * has been set since; DONE is the starting state and the state after setRemoteDescription.
     */
    enum OfferStatus {
        SENDING,
        DONE
    }

    private OfferStatus offerStatus = OfferStatus.DONE;
    private MediaStream mediaStream;
    private VoipConnectionEvents events;
    /**
     * Re-entrancy guard for closeInternal; it is reset at the end, so a later close runs again,
     * finds voipConnection null and only raises the closed event.
     */
    private boolean isClosing = false;
    /**
     * Stats polling timer; because getStats returns early when it is non-null, polling is started
     * at most once per client.
     */
    private Timer timer;
    /**
     * Forwards each stats batch tagged with this client's user ID.
     */
    private StatsObserver statsObserver = new StatsObserver() {
        @Override
        public void onComplete(final StatsReport[] statsReports) {
            events.onVoipConnectionStatsReady(userID, statsReports);
        }
    };

    /**
     * Interval between ICE restart attempts after a disconnect: 10 * 1000 = 10000 ms.
     */
    private static final long ICE_CONNECT_PERIOD = 10 * 1000;
    private Timer IceTimer = null;
    /**
     * Counts the restart offers sent by the ICE timer; after three, the timer stops, the count
     * goes back to 0 and signalling is rejoined.
     */
    private int IceConnectTimes = 0;

    /**
     * Builds the peer connection immediately, so factory and mediaStream must already be usable;
     * with a null factory the client has no connection, and the methods that check voipConnection
     * then return early.
     */
    VoipConnectionClient(String userID, VoipConnectionEvents events, LooperExecutor executor,
                         PeerConnectionFactory factory, MediaStream mediaStream) {
        this.userID = userID;
        this.events = events;
        this.executor = executor;
        this.factory = factory;
        this.mediaStream = mediaStream;

        createVoipConnectionInternal();
    }

    // Constraint key for enabling DtlsSrtpKeyAgreement.
    private static final String DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT = "DtlsSrtpKeyAgreement";

    /**
     * 创建Voip连接实例
     */
    private void createVoipConnectionInternal() {
        // A null factory or an earlier error leaves voipConnection null, which the public methods
        // check before acting.
        if (factory == null || isError) {
            FinLog.e(TAG, "VoipConnectionFactory is not created");
            return;
        }

        FinLog.d(TAG, "Create voip connection.");
        // Created fresh here so candidates that arrive before the descriptions are settled wait
        // for drainCandidates.
        queuedRemoteCandidates = new LinkedList<IceCandidate>();

        MediaConstraints pcConstraints = new MediaConstraints();
        // Concatenation turns the config value into the string form that MediaConstraints pairs
        // require.
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair(DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT, VoipContext.ConfigParameter.isSRTP + ""));

        FinLog.d(TAG, "DTLS_SRTP_KEY_AGREEMENT_CONSTRAINT= " + VoipContext.ConfigParameter.isSRTP);


        List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

        // Only connection mode "0" adds a TURN relay; in any other mode the ICE server list stays
        // empty.
        if (VoipContext.ConfigParameter.connectionMode.equals("0")) {
            iceServers.add(new PeerConnection.IceServer("turn:turn.example:3478?transport=udp", "TURN_USERNAME", "TURN_PASSWORD"));
        }

        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        // Bundling with mandatory RTCP mux carries all media and RTCP on one transport. Continual
        // gathering keeps producing candidates after the first round, and onIceCandidate forwards
        // each one as it appears.
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;


        // From here on, connection callbacks go to pcObserver.
        voipConnection = factory.createPeerConnection(rtcConfig, pcConstraints, pcObserver);
        isInitiator = false;

        FinLog.d(TAG, "voip connection created." + voipConnection);

        // In observer mode the local stream is not attached, so this peer only receives media.
        if (VoipContext.ConfigParameter.userType == VoipEngine.UserType.Voip_User_Observer) {
            FinLog.i(TAG, "处于观察者模式，不传递本地视频流");
            return;
        }

        voipConnection.addStream(mediaStream);

    }

    /**
     * 关闭会议连接
     */
    public synchronized void close() {
        // Synchronized on the client, which is the same lock the stats TimerTask takes, so
        // disposal cannot overlap a getStats call.
        closeInternal();
    }

    private void closeInternal() {
        if (isClosing) {
            return;
        }
        isClosing = true;

        // Stops the ICE retry timer first so no further restart offer or rejoin is scheduled for
        // this client.
        exitScheduleIce();

        if (voipConnection != null) {
            if (timer != null) {
                timer.cancel();
            }
            FinLog.d(TAG, "trying to close voip connetion: " + voipConnection.getClass().toString());
            if (mediaStream != null) {
                // Detaches the local stream before dispose; the stream object itself is not
                // disposed here.
                voipConnection.removeStream(mediaStream);
            }
            voipConnection.dispose();
            voipConnection = null;
            FinLog.d(TAG, "voip connection closed.");
        }

        // Raised even when there was no connection to close.
        events.onVoipConnectionClosed(userID);
        isClosing = false;
    }

    /**
     * Polls stats once per second after a one-second delay. It is called from onAddStream, so
     * polling begins only once remote media arrives, and the timer check keeps later streams from
     * starting more timers.
     */
    private void getStats() {

        if (timer != null) {
            return;
        }

        if (voipConnection == null || isError) {
            return;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; holds the client lock so close cannot dispose
                // voipConnection meanwhile.
                synchronized (VoipConnectionClient.this) {
                    if (voipConnection == null) {
                        return;
                    }
                    if (!voipConnection.getStats(statsObserver, null)) {
                        FinLog.e(TAG, "getStats() returns false!");
                    }
                }
            }
        }, 1000, 1000);
    }

    /**
     * Builds fresh constraints on every call and overwrites the field. Both directions are always
     * requested, and IceRestart is set explicitly to true or false, so a restart offer differs
     * only in that key.
     */
    private MediaConstraints getSdpMediaConstraints(boolean iceRestart) {

        sdpMediaConstraints = new MediaConstraints();

        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        if (iceRestart) {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        } else {
            sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "false"));
        }

        return sdpMediaConstraints;
    }

    /**
     * 创建本地Offer SDP
     */
    public void createOffer(boolean iceRestart) {
        if (voipConnection == null || isError) {
            return;
        }

        // While an offer is outstanding, a repeat request re-sends the stored localSdp instead of
        // creating a new one. This also applies to ICE restart requests from the retry timer,
        // which then carry no new ICE credentials.
        if (offerStatus == OfferStatus.SENDING) {
            FinLog.e(TAG, "已经创建过Offer，本次不创建，再次发送！");
            events.onLocalDescription(userID, localSdp);
            return;
        }

        FinLog.d(TAG, " Create OFFER");

        // Marks this side as the offerer before the asynchronous callbacks run, because
        // onSetSuccess reads the flag.
        isInitiator = true;
        voipConnection.createOffer(localSdpObserver, getSdpMediaConstraints(iceRestart));
    }

    /**
     * 创建本地Answer SDP
     */
    public void createAnswer() {
        if (voipConnection == null || isError) {
            return;
        }

        FinLog.d(TAG, " create ANSWER");

        // Expected after setRemoteDescription with an offer; the answer's onSetSuccess then
        // announces it and drains queued candidates.
        isInitiator = false;
        voipConnection.createAnswer(localSdpObserver, getSdpMediaConstraints(false));
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        // Runs on the executor so candidate handling is ordered with the other executor tasks.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (voipConnection == null || isError) {
                    return;
                }

                // Before drainCandidates has run, the candidate is queued; afterwards the queue is
                // null and the candidate is applied directly.
                synchronized (candidatesLock) {
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                        return;
                    }
                }
                voipConnection.addIceCandidate(candidate);
            }
        });
    }

    /**
     * 移除IceCandidates
     */
    public void removeRemoteIceCandidates(final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (voipConnection == null || isError) {
                    return;
                }

                // Drain the queued remote candidates if there is any so that
                // they are processed in the proper order.
                drainCandidates();
                voipConnection.removeIceCandidates(candidates);
            }
        });
    }

    /**
     * 设置远端SDP
     */
    public void setRemoteDescription(SessionDescription sdp) {
        if (voipConnection == null || isError) {
            FinLog.e(TAG, "voipConnection == null，放弃本次设置");
            return;
        }

        // An answer that arrives when no offer is outstanding, such as a duplicate, is dropped.
        if (offerStatus == OfferStatus.DONE && sdp.type == SessionDescription.Type.ANSWER) {
            FinLog.e(TAG, "已经设置过一次SDP，放弃本次设置");
            return;
        }

        // An incoming offer is dropped while this side's own offer is outstanding; this side keeps
        // its offer and waits for the answer.
        if (offerStatus == OfferStatus.SENDING && sdp.type == SessionDescription.Type.OFFER) {
            FinLog.e(TAG, "有未发送的OFFER SDP，放弃本次设置");
            return;
        }

        String sdpDescription = sdp.description;

        // The remote SDP gets the same rewriting as local SDP and is always treated as video.
        sdpDescription = preferCodec(sdpDescription, VoipContext.ConfigParameter.connectionCodecs, false);

        FinLog.d(TAG, "Set remote SDP:" + sdpDescription.toString());
        SessionDescription sdpRemote = new SessionDescription(sdp.type, sdpDescription);
        voipConnection.setRemoteDescription(remoteSdpObserver, sdpRemote);
        // Set before remoteSdpObserver reports success, so a second answer is rejected even if
        // applying this one later fails.
        offerStatus = OfferStatus.DONE;
    }

    /**
     * SDPObserver
     */
    private class SDPObserver implements SdpObserver {

        private boolean isSetLocal = false;
        public SDPObserver(boolean isLocal) {
            isSetLocal = isLocal;
        }

        /**
         * Handles both offer and answer creation; in audio-only mode preferCodec is skipped and
         * the created SDP is applied unmodified.
         */
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {

            String sdpDescription = sdp.description;

            if (!VoipContext.ConfigParameter.isAudioOnly) {
                sdpDescription = preferCodec(sdpDescription, VoipContext.ConfigParameter.connectionCodecs, false);
            }
            // Stored before the connection check, so the field holds the latest created
            // description even if the connection has since closed.
            localSdp = new SessionDescription(sdp.type, sdpDescription);

            if (voipConnection == null || isError) {
                return;
            }

            FinLog.d(TAG, "Set local SDP from " + localSdp.type);
            voipConnection.setLocalDescription(localSdpObserver, localSdp);
        }

        @Override
        public void onSetSuccess() {
            if (voipConnection == null || isError) {
                return;
            }

            // On the offerer, a successful local set announces the offer and marks SENDING, and a
            // successful remote set drains candidates. On the answerer, a successful local set
            // announces the answer and drains candidates, and a successful remote set only logs.
            if (isInitiator) {
                // For offering peer connection we first create offer and set
                // local SDP, then after receiving answer set remote SDP.
                if (isSetLocal) {
                    FinLog.d(TAG, "Local SDP set succesfully");
                    events.onLocalDescription(userID, localSdp);
                    // SENDING is set only after the local offer is applied; from then on,
                    // createOffer re-sends it and setRemoteDescription accepts an answer.
                    offerStatus = OfferStatus.SENDING;
                } else {
                    FinLog.d(TAG, "Remote SDP set succesfully");
                    drainCandidates();
                }
            } else {
                // For answering peer connection we set remote SDP and then
                // create answer and set local SDP.
                if (isSetLocal) {
                    FinLog.d(TAG, "Local SDP set succesfully");
                    events.onLocalDescription(userID, localSdp);
                    drainCandidates();
                } else {
                    FinLog.d(TAG, "Remote SDP set succesfully");
                }
            }
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }

    /**
     * Only the first error raises an event; later ones are logged only.
     */
    private void reportError(final String errorMessage) {
        FinLog.e(TAG, "voip connection error: " + errorMessage);
        if (isError) {
            return;
        } else {
            isError = true;
            events.onVoipConnectionError(userID, errorMessage);
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Candidate forwarding is moved onto the executor instead of running inside the
            // observer callback.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidate(userID, candidate);
                }
            });
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidatesRemoved(userID, candidates);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            FinLog.d(TAG, "SignalingState: " + newState);
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            FinLog.e(TAG, "IceConnectionState: " + newState);

            // CONNECTED cancels any ICE retry timer and DISCONNECTED starts one; FAILED takes no
            // action here.
            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                exitScheduleIce();
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                startScheduleIce();
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {

            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            FinLog.d(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            FinLog.d(TAG, "IceGatheringState: " + newState);
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            // Stream handling is posted to the main thread, where the video view manager is
            // updated.
            executor.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (voipConnection == null || isError) {
                        return;
                    }
                    // A stream with more than one audio or video track is treated as an error,
                    // which also latches isError.
                    if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }

                    getStats();

                    // The stream label, not this client's userID, keys the connected event and the
                    // video view.
                    String userid = stream.label();

                    FinLog.d(TAG, "onAddStream!!  userid == " + userid);
                    events.onIceConnected(userid);

                    if (stream.videoTracks.size() == 1) {
                        VideoTrack videoTrack = stream.videoTracks.get(0);
                        FinLog.d(TAG, "onAddStream!!  videoTrack == " + videoTrack);
                        VoipVideoViewManager.getInstance().setVideoTrack(userid, videoTrack);
                    }

                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            FinLog.i(TAG, "onRemoveStream -- userId == " + stream.label());
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            // Any data channel opened by the remote peer latches an error.
            reportError("AppRTC doesn't use data channels, but got: " + dc.label()
                    + " anyway!");
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        }
    }

    /**
     * Swaps the queue out under the lock and applies the candidates outside it. The queue then
     * stays null, so candidates are drained at most once per client and later calls do nothing.
     */
    private void drainCandidates() {
        LinkedList<IceCandidate> candidates;
        synchronized (candidatesLock) {
            candidates = queuedRemoteCandidates;
            queuedRemoteCandidates = null;
        }
        if (candidates != null) {
            FinLog.d(TAG, "Add " + candidates.size() + " remote candidates");
            for (IceCandidate candidate : candidates) {
                voipConnection.addIceCandidate(candidate);
            }
        }
    }

    /**
     * Restarts the schedule from zero if a timer already exists. The first tick comes 1000 ms
     * later and the rest every 10000 ms, running on the Timer thread.
     */
    private void startScheduleIce() {
        try {
            if (IceTimer != null) {
                exitScheduleIce();
            }
            IceTimer = new Timer();
            IceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // With the count at 0, 1 and 2, an ICE restart offer is requested at about 1
                    // s, 11 s and 21 s after the disconnect; at 31 s the count is 3 and the rejoin
                    // path runs.
                    if (IceConnectTimes < 3) {
                        createOffer(true);
                        IceConnectTimes++;
                    } else {
                        exitScheduleIce();
                        IceConnectTimes = 0;

                        VoipContext.getInstance().getSignalManager().disConnect();
                        VoipContext.getInstance().getSignalManager().reJoinChannel();

                    }
                }
            }, 1000, ICE_CONNECT_PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitScheduleIce() {
        if (IceTimer == null) {
            return;
        }
        IceTimer.cancel();
        IceTimer = null;
    }

    /**
     * Rewrites an SDP line by line. The first payload type whose rtpmap names codec moves to the
     * front of the last matching m-line. It also adds a bandwidth line after a=mid:video, adds a
     * bitrate fmtp after that payload's transport-cc feedback line, and drops extmap:5 and empty
     * lines. The result is returned CRLF-terminated.
     */
    private String preferCodec(String sdp, String codec, boolean isAudio) {
        String[] lines = sdp.split("\r\n");
        // SDP with bare "\n" line endings is normalized to "\r\n" first
        if (lines.length == 1) {
            String[] lfLines = sdp.split("\n");
            if (lfLines.length > 0) {
                StringBuilder crlfSdp = new StringBuilder();
                for (String line : lfLines) {
                    crlfSdp.append(line).append("\r\n");
                }
                sdp = crlfSdp.toString();
                lines = sdp.split("\r\n");
            }
        }
        int mLineIndex = -1;
        String codecRtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        String mediaDescription = "m=video ";
        if (isAudio) {
            mediaDescription = "m=audio ";
        }
        // These templates are filled once the codec's payload type is known; until then,
        // rctpFBFormat still holds the literal %s and matches no line.
        String rtcpFB = "a=rtcp-fb:%s transport-cc";
        String fmtp = "\r\na=fmtp:%s x-google-min-bitrate=%d; x-google-start-bitrate=%d";

        String fmtpFormat = fmtp;
        String rctpFBFormat = rtcpFB;
        // Single pass: on each line the feedback check runs before the rtpmap match, so fmtp is
        // appended only to feedback lines that come after the codec's rtpmap line.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(mediaDescription)) {
                // Keeps the index of the last m-line of the requested media kind.
                mLineIndex = i;
                continue;
            }

            if (lines[i].startsWith(rctpFBFormat)) {
                if (codecRtpMap != null) {
                    // The appended text starts with CRLF, so the fmtp becomes its own line in the
                    // rebuilt SDP.
                    lines[i] = lines[i] + fmtpFormat;
                }
            }

            if (lines[i].startsWith("a=mid:video")) {
                // For maxRate 1000, "a=mid:video" becomes "a=mid:video\r\nb=AS:1000".
                lines[i] = lines[i] + String.format("\r\nb=AS:%d",
                        VoipContext.ConfigParameter.maxRate);
            }

            if (lines[i].startsWith("a=candidate")) {
                FinLog.d(TAG, lines[i]);
            }

            // Blanked lines are dropped by the empty-line filter when the SDP is rebuilt.
            if (lines[i].contains("extmap:5")) {
                lines[i] = "";
            }

            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            // Only the first matching rtpmap is used; other payload types of the same codec stay
            // where they are.
            if (codecMatcher.matches() && codecRtpMap == null) {
                codecRtpMap = codecMatcher.group(1);
                rctpFBFormat = String.format(rctpFBFormat, codecRtpMap);
                // With minRate 50 and payload 96, min becomes 100 and the text is "a=fmtp:96
                // x-google-min-bitrate=50; x-google-start-bitrate=100"; with minRate 300, both
                // values are 300.
                int min = (VoipContext.ConfigParameter.minRate < 100) ? 100
                        : VoipContext.ConfigParameter.minRate;
                fmtpFormat = String.format(fmtpFormat, codecRtpMap,
                        VoipContext.ConfigParameter.minRate, min);


            }
        }
        // 没有需要设置preferCodec，则将无效数据去掉后直接返回
        if ((mLineIndex == -1) || (codecRtpMap == null)) {

            // Even with nothing to prefer, the lines are re-joined, so the blanked extmap lines
            // and the added b=AS still take effect.
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                sb.append(line).append("\r\n");
            }

            sdp = sb.toString();
        }
        if (mLineIndex == -1) {
            FinLog.w(TAG, "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdp;
        }
        if (codecRtpMap == null) {
            FinLog.w(TAG, "No rtpmap for " + codec);
            return sdp;
        }
        FinLog.d(TAG, "Found " + codec + " rtpmap " + codecRtpMap + ", prefer at "
                + lines[mLineIndex]);
        String mLine = lines[mLineIndex];
        // An m-line is "m=<media> <port> <proto> <fmt> ...", so more than three parts means at
        // least one payload type.
        String[] origineLineParts = mLine.split(" ");
        if (origineLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            int origLineIndex = 0;
            // Example: "m=video 9 UDP/TLS/RTP/SAVPF 100 96 97" with payload 96 becomes "m=video 9
            // UDP/TLS/RTP/SAVPF 96 100 97".
            newMLine.append(origineLineParts[origLineIndex++]).append(" ");
            newMLine.append(origineLineParts[origLineIndex++]).append(" ");
            newMLine.append(origineLineParts[origLineIndex++]).append(" ");
            newMLine.append(codecRtpMap);
            for (; origLineIndex < origineLineParts.length; origLineIndex++) {
                if (!origineLineParts[origLineIndex].equals(codecRtpMap)) {
                    newMLine.append(" ").append(origineLineParts[origLineIndex]);

                }
            }
            lines[mLineIndex] = newMLine.toString();
            FinLog.d(TAG, "Change media description: " + lines[mLineIndex]);
        } else {
            FinLog.e(TAG, "Wrong SDP media description format: " + lines[mLineIndex]);
        }

        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            newSdpDescription.append(line).append("\r\n");
        }

        // As a last step, the text "rtpmap:98 VP9" is replaced with "rtpmap:98 H264".
        return newSdpDescription.toString().replace("rtpmap:98 VP9", "rtpmap:98 H264");
    }

    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the items with delimiter and adds a trailing one when asked; an empty iterable gives
     * "" even when delimiterAtEnd is set.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * Returns null for an m-line with no payload types. Otherwise the preferred types go first in
     * the given order and are removed from the rest, so none appears twice; preferred types absent
     * from the m-line are still added.
     */
    private static String movePayloadTypesToFront(
            List<String> preferredPayloadTypes, String mLine) {
        // The format of mLine is "m=<media> <port> <proto> <fmt> ...".
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            FinLog.e(TAG, "Wrong SDP media description format: " + mLine);
            return null;
        }
        // These are views over the fixed-size Arrays.asList list; the payload part is copied into
        // an ArrayList because removeAll cannot remove from a fixed-size list.
        List<String> header = origLineParts.subList(0, 3);
        List<String> unpreferredPayloadTypes = new ArrayList<String>(
                origLineParts.subList(3, origLineParts.size()));
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload
        // types.
        List<String> newLineParts = new ArrayList<String>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Unlike preferCodec, this moves every payload type whose rtpmap names codec to the front of
     * the first m-line. It splits only on CRLF and adds no bitrate or bandwidth lines, but ends
     * with the same VP9 to H264 rename.
     */
    private static String preferCodec_new(String sdpDescription, String codec, boolean isAudio) {
        final String[] lines = sdpDescription.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            FinLog.w(TAG, "No mediaDescription line, so can't prefer " + codec);
            return sdpDescription;
        }
        // A list with all the payload types with name |codec|, stored as strings.
        final List<String> codecPayloadTypes = new ArrayList<String>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        final Pattern p = Pattern.compile(pattern);
        for (int i = 0; i < lines.length; ++i) {
            Matcher m = p.matcher(lines[i]);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        // With no matching rtpmap, or with a malformed m-line, the input is returned untouched and
        // without the rename.
        if (codecPayloadTypes.isEmpty()) {
            FinLog.w(TAG, "No payload types with name " + codec);
            return sdpDescription;
        }

        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdpDescription;
        }
        FinLog.d(TAG, "Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */).replace("rtpmap:98 VP9", "rtpmap:98 H264");
    }
}
