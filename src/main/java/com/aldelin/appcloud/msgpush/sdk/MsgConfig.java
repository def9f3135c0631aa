/*
 * Holds the push client's connection settings in one shared instance: socket and HTTP endpoints,
 * app key, namespace, listeners, Android context, and the token and user name. MsgPushManager
 * reads it when it builds the socket, and isReady is the first thing it checks.
 * getSocketUrl4Params combines socketUrl, token and userName into the address the socket connects
 * to. Token and userName must therefore be set before init or reconnect for the server to receive
 * them.
 */
package com.aldelin.appcloud.msgpush.sdk;

import android.content.Context;

import com.aldelin.appcloud.msgpush.sdk.listener.IConnectErrorListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;

/**
 *  MessagePush socketio 参数配置
 */
public class MsgConfig {

    /**
     * Lazily created singleton; setters return this, so chaining configures the object it starts on.
     */
    private static MsgConfig instance = null;


    private String socketUrl;// socketio的地址
    private String sendUrl;//发送消息的url
    private String clientNameSpace;//平台的名称空间服务器端
    private String appKey;

    private String getRoomMembersUrl;// 获取房间所有成员的接口
    private String getMyRoomsUrl;// 获取自己所有房间的接口

    private IConnectErrorListener mIConnectErrorListner;//连接错误监听接口
    private IConnectListener connectListener;// 连接成功监听，未设置时init中会设置默认监听
    private Context context;

    private String token;//用户认证令牌
    private String userName;//当前用户登录名

    /**
     * Locking on the class stops two threads from each creating an instance on first use.
     */
    public static MsgConfig getInstance() {
        synchronized (MsgConfig.class) {
            if ((instance == null)) {
                instance = new MsgConfig();
            }
        }

        return instance;
    }

    /**
     * Only context, socketUrl, sendUrl and appKey are required; the namespace and the room URLs
     * may stay unset. An empty string counts as missing.
     */
    public boolean isReady() {
        if (context != null
                && (socketUrl != null && socketUrl.length() > 0)
                && (sendUrl != null && sendUrl.length() > 0)
                && (appKey != null && appKey.length() > 0)
                ) {
            return true;
        }
        return false;
    }

    public String getSocketUrl() {
        return socketUrl;
    }

    /**
     * 拼接token和clientid参数后的socket地址
     *
     * @return
     */
    public String getSocketUrl4Params() {
        // socketUrl must not be null here; the shown callers reach this only after isReady. Each
        // parameter goes after ? if the URL has none yet, otherwise after &, and values are
        // appended as given, without encoding. Example: base host:3000/push with token t1 and
        // userName bob gives host:3000/push?token=t1&clientid=<id built from namespace and bob>.
        String url = socketUrl;
        if (token != null && token.length() > 0) {
            if (url.contains("?")) {
                url += "&token=" + token;
            } else {
                url += "?token=" + token;
            }
        }

        if (userName != null && userName.length() > 0) {
            String clientNameSpace4NodeServer = ClientNameSpaceUtil.
                    generateClientId(getClientNameSpace(), userName);
            if (url.contains("?")) {
                url += "&clientid=" + clientNameSpace4NodeServer;
            } else {
                url += "?clientid=" + clientNameSpace4NodeServer;
            }
        }

        return url;
    }

    public MsgConfig setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
        return this;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public MsgConfig setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public MsgConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getClientNameSpace() {
        return clientNameSpace;
    }

    public MsgConfig setClientNameSpace(String clientNameSpace) {
        this.clientNameSpace = clientNameSpace;
        return this;
    }

    public IConnectErrorListener getmIConnectErrorListner() {
        return mIConnectErrorListner;
    }

    public MsgConfig setmIConnectErrorListner(IConnectErrorListener mIConnectErrorListner) {
        this.mIConnectErrorListner = mIConnectErrorListner;
        return this;
    }

    public IConnectListener getConnectListener() {
        return connectListener;
    }

    public MsgConfig setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public MsgConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getGetRoomMembersUrl() {
        return getRoomMembersUrl;
    }

    public MsgConfig setGetRoomMembersUrl(String getRoomMembersUrl) {
        this.getRoomMembersUrl = getRoomMembersUrl;
        return this;
    }

    public String getGetMyRoomsUrl() {
        return getMyRoomsUrl;
    }

    public MsgConfig setGetMyRoomsUrl(String getMyRoomsUrl) {
        this.getMyRoomsUrl = getMyRoomsUrl;
        return this;
    }

    public String getToken() {
        return token;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained; the token is read
     * only when the socket URL is built.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Also void; the name feeds the clientid parameter together with the namespace.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
