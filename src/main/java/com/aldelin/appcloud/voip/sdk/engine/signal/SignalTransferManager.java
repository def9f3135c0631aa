/*
 * Connects to a signaling server over the shared BinClient socket, joins a channel and relays
 * WebRTC session descriptions and ICE candidates between the local user and the other members.
 * joinChannel resolves the host in the static cmpServerUrl into a shuffled IP list, and
 * connectToServer takes one address at a time from it: onconnected sends the join, while
 * connectFailed retries with the next address until the list runs out and a connection-failed
 * broadcast is sent. Incoming traffic enters through received: requests are dispatched to
 * SignalEvents and answered, and responses are handed to their pending transaction. Outgoing SDP
 * and candidates are sent on the LooperExecutor, which the constructor starts.
 */
package com.aldelin.appcloud.voip.sdk.engine.signal;

import android.os.Build;
import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers.ChannelBroker;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers.ChannelNotifyBroker;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers.ConfigBroker;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers.ExchangeBroker;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketCertificate;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketHandlerThreadPool;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketCallback;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageType;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.User;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.broadcast.Broadcast;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * The instance is both the socket callback and the receive handler, so connectToServer passes it
 * to binClient.connect twice.
 */
public class SignalTransferManager implements IBinSocketCallback, IBinSocketReceiveHandler {
    private static final String TAG = "SignalTransferManager";

    private final LooperExecutor executor;
    private final SignalEvents signalEvents;
    public BinClient binClient;
    private String channelId;
    private String localUserID;
    /**
     * Expected as "host:port" and read by each joinChannel; when it is empty, the address list is
     * cleared and the connection attempt ends in a failure broadcast.
     */
    public static String cmpServerUrl = "";

    private String token;
    /**
     * Working queue of addresses that connectToServer consumes from the front; savedIPs keeps the
     * full shuffled list from the last successful DNS lookup, so reJoinChannel can refill this
     * queue.
     */
    private List<String> serverIPs = new ArrayList<>();
    /**
     * Stays at its previous value (0 at first) when the port part of cmpServerUrl is missing or
     * not a number.
     */
    private int serverPort = 0;

    //config params
    private static String sdkVersion = "1.0";
    /**
     * These config values are static, so all instances share them and doGetConfig overwrites them
     * for everyone.
     */
    private static String configVersion = "0";
    private static String osType = "1";
    private static String osVersion = "";
    private static String deviceModel = "";

    /**
     * Built once from the static certificate stream and reused on later connects; it is reset to
     * null whenever that stream is null.
     */
    BinSocketCertificate cer;
    public static InputStream certificate;


    private ChannelBroker channelBroker;
    private ExchangeBroker exchangeBroker;
    private ConfigBroker configBroker;
    private String serverIP = "";
    /**
     * Turned into the join status: 0 for joinChannel, 1 for reJoinChannel.
     */
    private boolean isReJoin = false;
    private List<String> savedIPs = new ArrayList<>();

    /**
     * Signaling events are delivered to the given {@link SignalEvents}.
     */
    public SignalTransferManager(SignalEvents signalEvents, LooperExecutor looperExecutor) {
        this.executor = looperExecutor;
        this.binClient = BinClient.getInstance();
        this.signalEvents = signalEvents;

        initBrokers();
        looperExecutor.requestStart();
    }


    private void initBrokers() {
        channelBroker = new ChannelBroker();
        configBroker = new ConfigBroker();
        exchangeBroker = new ExchangeBroker();
    }

    public String getLocalUserID() {
        return localUserID;
    }

    /**
     * DNS resolution in chooseServer runs synchronously on the calling thread before the first
     * connection attempt.
     */
    public void joinChannel(String localuserID, String token, String channelId) {
        this.localUserID = localuserID;
        this.token = token;
        this.channelId = channelId;
        this.isReJoin = false;

        chooseServer();
        connectToServer();
    }

    /**
     * Skips DNS and reuses the addresses from the last lookup; if no lookup ever succeeded,
     * savedIPs is empty and connectToServer broadcasts a connection failure at once.
     */
    public void reJoinChannel() {
        this.isReJoin = true;
        this.serverIPs.clear();
        this.serverIPs.addAll(savedIPs);

        connectToServer();
    }


    /**
     * 选择服务器
     */
    private void chooseServer() {
        // Example: "signal.host:9000" splits into domain "signal.host" and port 9000; with
        // "signal.host" alone, tempHost[1] throws, the domain is still set and the port keeps its
        // old value.
        String serverUrl = cmpServerUrl;
        if (TextUtils.isEmpty(serverUrl)) {
            FinLog.e("cmpServer url can not be null!");
            serverIPs.clear();
            return;
        }
        String domain = "";
        try {
            String[] tempHost = serverUrl.split(":");
            domain = tempHost[0];
            serverPort = Integer.valueOf(tempHost[1]);
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.e(TAG, "cmpServer url is in wrong format!");
        }

        parseDNSAdrresses(domain);
    }

    /**
     * serverIPs is cleared before the lookup, so a failed lookup leaves it empty; savedIPs is only
     * replaced after a successful one, keeping the previous list otherwise.
     */
    private void parseDNSAdrresses(String domain) {
        try {
            serverIPs.clear();
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                serverIPs.add(address.getHostAddress());

                FinLog.d(TAG, "serverIP：" + address.getHostAddress());
            }

            // The connection attempts then go through the resolved addresses in random order.
            Collections.shuffle(serverIPs);
            savedIPs.clear();
            savedIPs.addAll(serverIPs);
        } catch (Exception e) {
            e.printStackTrace();
            FinLog.e(TAG, "解析DSN失败！");
        }

    }


    private void connectToServer() {
        try {
            // This is also where the connectFailed retry chain stops: once every address has been
            // tried, a failure broadcast is sent instead of another connect.
            if (serverIPs.size() == 0) {
                FinLog.e(TAG, "no serverIP is available");
                VoipContext.getInstance().getBroadcast().sendBroadcast(Broadcast.Event.EVENT_CONNECTION_FAILED, Broadcast.TYPE.TYPE_OPERATION_FAILED);
                return;
            }

            // Removing the address means each failed attempt moves on to the next one; the same
            // address is not tried twice until reJoinChannel refills the list.
            serverIP = serverIPs.remove(0);

            if (binClient == null) {
                binClient = BinClient.getInstance();
            }

            // When the socket is already up, the join is sent directly; otherwise onconnected
            // sends it once the connection is made.
            if (!binClient.isConnected()) {
                if (cer == null && certificate != null) {
                    cer = new BinSocketCertificate(null, certificate, "", "");
                }
                if (certificate == null) {
                    cer = null;
                }
                binClient.connect(serverIP, serverPort, this, this, cer);
                FinLog.i(TAG, "first time to connect!  serverIP:" + serverIP + " serverPort: " + serverPort);
            } else {
                doJoinChannel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void doJoinChannel() {
        // The listener below handles the member list returned by a successful join.
        int status = isReJoin ? 1 : 0;

        // The listener is set before join is sent, so an early reply still reaches it.
        channelBroker.setOnJoinedListener(new ChannelBroker.OnJoinedListener() {
            @Override
            public void succeed(List<User> userList) {

                for (User user : userList) {
                    // Empty ids and the local user are skipped; each callback has its own try, so
                    // one failing user does not stop the rest. localUserID must be non-null here.
                    if (!TextUtils.isEmpty(user.userId) && !localUserID.equals(user.userId)) {
                        if (signalEvents != null) {
                            try {
                                signalEvents.onUserJoined(user.userId, user.type, user.talktype);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    FinLog.d("xxxxxx UserJoined ...  talktype : " + user.talktype);

                }


            }
        });
        // Uses the token, channelId and localUserID stored by joinChannel; a rejoin sends the
        // values stored by the last joinChannel.
        channelBroker.join(token, channelId, status, localUserID);
        FinLog.i(TAG, "join channel with channelId==" + channelId + "  status==" + status);
    }

    private void doGetConfig() {
        if (!TextUtils.isEmpty(VoipSessionManager.getInstance().getString(VoipContext.VOIP_CONFIG_VERSION))) {
            configVersion = VoipSessionManager.getInstance().getString(VoipContext.VOIP_CONFIG_VERSION);
        }
        sdkVersion = VoipEngine.getInstance().getSDKVersion();
        osVersion = String.valueOf(Build.VERSION.RELEASE);
        deviceModel = String.valueOf(Build.MODEL);
        this.configBroker.CheckClinetParams(sdkVersion, configVersion, osType, osVersion, deviceModel);
    }

    /**
     * Uses the current channelId, which is empty after leaveChannel.
     */
    public void requestWhiteBoardURL() {
        this.channelBroker.getEWBURL(channelId);
    }

    /**
     * The leave is sent with the old id before it is cleared; later sends then carry an empty
     * channel id.
     */
    public void leaveChannel() {
        this.channelBroker.leave(channelId);
        this.channelId = "";
        FinLog.i(TAG, "leave channel");
    }

    /**
     * The socket is closed on the executor, after any sends already queued there.
     */
    public void disConnect() {
        if (binClient != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    binClient.disconnect(false);
                    FinLog.d(TAG, "关闭socket通道！");
                }
            });
        }
    }

    public void updateTalkType() {
        channelBroker.updateTalkType();
    }


    /**
     * channel连接成功
     */
    @Override
    public void onconnected() {
        // Fires after binClient.connect succeeds, which completes the connect-then-join order
        // started by connectToServer.
        FinLog.i(TAG, "cinclient connected!");
        doJoinChannel();
    }

    /**
     * channel 连接失败
     */
    @Override
    public void connectFailed() {
        //如果连接失败报错
        if (signalEvents != null) {
            // Reported on every failed address, not only the last one, so listeners may see
            // several errors during a single join.
            signalEvents.onChannelError("connectFailed!!");
        }

        FinLog.i(TAG, "cinclient connect failed!!");

        // 连接IP失败后重试
        connectToServer();
        FinLog.i(TAG, "Retry to connect with other cmp servers");

    }

    /**
     * channel 链接断开
     */
    @Override
    public void disconnected() {

    }

    @Override
    public void onSendBack(int size) {

    }

    @Override
    public void onRecvBack(int size) {

    }

    /**
     * 收到信令消息
     */
    @Override
    public void received(BinMessage message) {
        // Anything that is not a request is treated as a response.
        if (message.isMessageType(BinMessageType.CinRequest)) {
            requestReceived(message.toRequest());
        } else {
            responseReceived(message.toResponse());
        }
    }


    /**
     * 分发返回的信令
     */
    private void responseReceived(BinResponse response) {
        // The transaction is found by the response key, given to the handler pool and then has its
        // key removed; an exception in any of these steps is caught and printed.
        try {
            if (binClient.getSocket().getManager() != null) {
                BinTransaction manager = binClient.getSocket().getManager().get(response.getKey());
                BinSocketHandlerThreadPool.addTask(response, manager);
                manager.removeKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 分发即将接受到的信令
     */
    private void requestReceived(BinRequest request) {
        try {
            // A server transaction is created for each request, so that after dispatch a reply is
            // sent for every method, including unknown ones; the handlers catch their own
            // exceptions, so the reply still goes out when parsing fails.
            BinTransaction binTransaction = binClient.getSocket().getManager().create(request, null);

            //分发接受到的信令
            switch (binTransaction.request().getMethod()) {
                case BinRequestMethod.Exchange://收到交换PEER数据
                    handleExchange(binTransaction.request(), binTransaction.request().Type.getInt64());
                    break;

                case BinRequestMethod.ChannelNotify://收到频道通知
                    handleChannelNofity(binTransaction.request(), binTransaction.request().Event.getInt64());
                    break;

                default:
                    break;
            }

            //回复信令服务器
            binTransaction.sendResponse((byte) -128);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sender comes from the From header and the JSON body is parsed by SignalParser; an offer
     * goes to onOfferReceived, an answer to onRemoteDescription, and other types are ignored.
     */
    private void handleExchange(BinMessage message, long type) {
        try {
            String userID = message.From.getString();
            if (type == ExchangeBroker.TYPE_CANDIDATE) {
                if (signalEvents != null) {
                    signalEvents.onRemoteIceCandidate(userID, SignalParser.parseCandidateFromJson(message.getBody().getString()));
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_CANDIDATE userID:" + userID);
            } else if (type == ExchangeBroker.TYPE_OFFER) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, SignalParser.parseSdpFromJson(message.getBody().getString()));
                if (signalEvents != null) {
                    signalEvents.onOfferReceived(userID, sdp);
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_OFFER userID:" + userID);
            } else if (type == ExchangeBroker.TYPE_ANSWER) {
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, SignalParser.parseSdpFromJson(message.getBody().getString()));
                if (signalEvents != null) {
                    signalEvents.onRemoteDescription(userID, sdp);
                }
                FinLog.i(TAG, "ExchangeBroker.TYPE_ANSWER userID:" + userID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleChannelNofity(BinMessage message, long evnet) {
        try {
            // The user id comes from a header that every event here needs; if it is missing, the
            // catch below drops the whole notification.
            String userID = message.getHeader((byte) -5).getString();

            if (evnet == ChannelNotifyBroker.EVENT_JOINED) {
                long type = message.getHeader((byte) 10).getInt64();
                // Defaults to 1 when the join notification has no talk-type header.
                long talkType = 1;
                if (message.containsHeader((byte) 22)) {
                    talkType = message.getHeader((byte) 22).getInt64();
                }

                if (signalEvents != null) {
                    signalEvents.onUserJoined(userID, type, talkType);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_JOINED userID:" + userID + "  Type == " + type);
            } else if (evnet == ChannelNotifyBroker.EVENT_OFFER_REQUEST) {
                if (signalEvents != null) {
                    signalEvents.onOfferRequest(userID);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_OFFER_REQUEST userID:" + userID);
            } else if (evnet == ChannelNotifyBroker.EVENT_LEFT) {
                long type = message.getHeader((byte) 10).getInt64();
                if (signalEvents != null) {
                    signalEvents.onUserLeft(userID, type);
                }
                FinLog.i(TAG, "ChannelNotifyBroker.EVENT_LEFT userID:" + userID);
            } else if (evnet == ChannelNotifyBroker.EVENT_UPDATE_TALKTYPE) {
                // Unlike the join case there is no default here: a missing header throws, the
                // catch logs it, and updateUserTalkType is not called.
                long talkType = message.getHeader((byte) 22).getInt64();

                if (signalEvents != null) {
                    signalEvents.updateUserTalkType(userID, talkType);
                }
                FinLog.d("xxxxxx handleChannelNofity updateUserTalkType " + talkType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送SDP信令
     */
    public void sendSdpSignal(final String userID, final SessionDescription sdp) {
        // channelId and localUserID are read when the Runnable runs, not when it is queued; SDP
        // types other than offer and answer are only logged.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (SessionDescription.Type.OFFER.equals(sdp.type)) {
                    exchangeBroker.exchangOffer(channelId,
                            localUserID,
                            userID,
                            SignalConstructor.constructSdp(sdp.description, sdp.type));
                } else if (SessionDescription.Type.ANSWER.equals(sdp.type)) {
                    exchangeBroker.exchangAnswer(channelId,
                            localUserID,
                            userID,
                            SignalConstructor.constructSdp(sdp.description, sdp.type));
                }

                FinLog.i(TAG, "sendSdpSignal:" + sdp.type + "\nto:" + userID + "\nsdp:" + SignalConstructor.constructSdp(sdp.description, sdp.type));
            }
        });
    }

    /**
     * 发送candidate
     */
    public void sendLocalIceCandidate(final String userID, final IceCandidate candidate) {
        // Runs on the executor after any earlier queued sends, so candidates go out in the order
        // they were queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                exchangeBroker.exchangCandidate(channelId,
                        localUserID,
                        userID,
                        SignalConstructor.constructCandidate(candidate));

                FinLog.i(TAG, "sendLocalIceCandidate:" + candidate.sdp + "\nto:" + userID);
            }
        });
    }

    public void sendLocalIceCandidateRemovals(final String userID, final IceCandidate[] candidates) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public enum ServerMode {
        EXTERNAL, INTERNAL, TEST, ORACLE
    }

}
