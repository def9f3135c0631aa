/*
 * Drives a socket.io push connection and the HTTP calls that go with it, as one shared instance.
 * init builds the socket from a ready MsgConfig and hands it to NewMsgPushService, which wires the
 * connect, disconnect and error handlers, calls connect and flips the connected flag. App
 * listeners are wrapped, kept in listenerMap under their event name and attached to the socket.
 * This lets reconnect attach them to a new socket and doDisConnect detach them all. Login, send
 * and room calls do nothing until the flag says connected, and their HTTP requests run on a
 * background thread; onDestroy tears everything down so a later init starts fresh.
 */
package com.aldelin.appcloud.msgpush.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.msgpush.sdk.bean.PushNotifyRequestBean;
import com.aldelin.appcloud.msgpush.sdk.bean.RoomBaseBean;
import com.aldelin.appcloud.msgpush.sdk.bean.RoomBean;
import com.aldelin.appcloud.msgpush.sdk.bean.RoomOperateBean;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ILoginListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IMsgListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IRoomOperateListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ISendListener;
import com.aldelin.appcloud.msgpush.sdk.notification.NotificationConfig;
import com.aldelin.appcloud.msgpush.sdk.notification.NotificationUtil;
import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;
import com.aldelin.message.HttpUtil;
import com.aldelin.appcloud.msgpush.sdk.util.IconUtil;
import com.aldelin.message.MessageUtil;
import com.aldelin.appcloud.msgpush.sdk.util.PermissionPageUtils;
import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.Result;
import com.aldelin.messagecenter.api.util.StringUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MsgPushManager {

    private static MsgPushManager instance;
    private MsgConfig msgConfig;
    private Socket mSocket;
    /**
     * Connected flag, set by the connect and disconnect handlers; login, sendMsg and the room
     * calls test this field, whereas isConnect() asks the socket itself.
     */
    private boolean isConnect = false;
    /**
     * Set only when the server answers a login event; cleared by logout and onDestroy.
     */
    private String mUserName;
    NewMsgPushService newMsgPushService;
    /**
     * One wrapped listener per event name, and the first registration for a name wins; this map is
     * what reconnect re-attaches and doDisConnect removes.
     */
    private ConcurrentMap<String, Emitter.Listener> listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
    /**
     * Set after a successful init and cleared by onDestroy; while it is set, further init calls
     * return early unless the socket URL changes.
     */
    private boolean isInited = false;
    private boolean isDoneConnect = false ;

    /**
     * Parses notification payloads in the notification-style regListener.
     */
    Gson gson = new Gson();

    public static MsgPushManager getInstance() {
        if (instance == null) {
            instance = new MsgPushManager();
        }
        return instance;
    }

    private void putListenerMap(String key, Emitter.Listener listener) {
        if (listenerMap != null) {
            // doDisConnect holds the same lock while it detaches and clears, so a put cannot land
            // between its loop and clear().
            synchronized (listenerMap) {
                listenerMap.put(key, listener);
            }
        }
    }

    /**
     * 初始化服务，同时建立socket连接
     */
    public void init(MsgConfig msgConfig) {
        // A config that fails isReady is ignored silently: nothing is thrown and no socket is
        // made.
        if (msgConfig == null || !msgConfig.isReady()) {
            return;
        }
        if (msgConfig.getConnectListener() == null) {
            //如果未设置连接监听器，则初始化一个
            msgConfig.setConnectListener(new IConnectListener() {
                @Override
                public void call(Object... args) {
                    setConnect(true);
                }
            });
        }
        // 如果之前进行过初始化，并且连接没有断开，此时又传递了其他socket地址，则进行重连
        if (isInited && isConnect()
                && this.msgConfig != null
                && !msgConfig.getSocketUrl().equals(this.msgConfig.getSocketUrl())) {
            // Only the raw socketUrl is compared, so a changed token or user name with the same
            // URL does not lead here.
            this.msgConfig = msgConfig;
            reconnect();
            return;
        }

        // A second init with the same socketUrl, or one made while not connected, stops here and
        // keeps the old config.
        if (isInited) {
            return;
        }

        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
        }
        this.msgConfig = msgConfig;

        try {
            IO.Options oo = new IO.Options();
            // Connection attempt timeout in milliseconds, 30 s.
            oo.timeout = 30000;
            //设置连接断开时的尝试连接次数
            oo.reconnectionAttempts = 500;
            //设置连接断开时自动尝试连接的时间间隔
            oo.reconnectionDelay = 1000;

            // Cap on the delay between retries: 1000 × 60 × 5 = 300000 ms, five minutes.
            oo.reconnectionDelayMax = 1000L * 60 * 5;

            // Lets each retry delay vary by up to half its value.
            oo.randomizationFactor = 0.5;

            // The socket must be stored before initSocket, which fetches it back through
            // getSocket().
            mSocket = IO.socket(msgConfig.getSocketUrl4Params(), oo);

            newMsgPushService = new NewMsgPushService();
            // Registers the lifecycle handlers and starts connecting; isInited is set only after
            // this returns.
            newMsgPushService.initSocket();
            isInited = true;
        } catch (Exception e) {
            // A failure leaves isInited false, so a later init may try again; the cause is
            // rethrown unchecked.
            isInited = false;
            throw new RuntimeException(e);
        }


    }

    public MsgConfig getMsgConfig() {
        return msgConfig;
    }

    /**
     * 使用当前配置重新创建socket并连接
     */
    public void reconnect() {
        // Rebuilds only after a successful init with a ready config, and picks up the config's
        // current token and user name through getSocketUrl4Params.
        if (!isInited || msgConfig == null || !msgConfig.isReady()) {
            return;
        }
        try {
            // Uses the same timeout and reconnection settings as init.
            IO.Options oo = new IO.Options();
            oo.timeout = 30000;
            oo.reconnectionAttempts = 500;
            oo.reconnectionDelay = 1000;
            oo.reconnectionDelayMax = 1000L * 60 * 5;
            oo.randomizationFactor = 0.5;

            // The previous socket is closed and its listeners removed; listeners in listenerMap
            // are attached to the new socket.
            if (mSocket != null) {
                // off() with no arguments drops every handler on the old socket, including the old
                // service's lifecycle handlers, before the socket is closed.
                mSocket.off();
                mSocket.close();
            }
            mSocket = IO.socket(msgConfig.getSocketUrl4Params(), oo);
            if (listenerMap != null) {
                // This is how listeners registered by the app survive the swap; without it their
                // events would stop arriving on the new socket.
                for (Map.Entry<String, Emitter.Listener> entry : listenerMap.entrySet()) {
                    mSocket.on(entry.getKey(), entry.getValue());
                }
            }

            // A new service is made because the old one still holds the closed socket.
            newMsgPushService = new NewMsgPushService();
            newMsgPushService.initSocket();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    protected IConnectListener getConnectListener() {
        return msgConfig.getConnectListener();
    }

    protected void setConnect(boolean connect) {
        this.isConnect = connect;
    }

    /**
     * 是否连接socket完成
     *
     * @return
     */
    public boolean isConnect() {
        // Asks the socket directly, so the answer can differ from the isConnect field, which
        // changes only when the handlers run.
        if (mSocket != null) {
            return mSocket.connected();
        }
        return false;
    }

    protected void onConnectError(Object... args) {
        // Forwards connect_error and connect_timeout arguments; with no error listener set they
        // are dropped.
        if (msgConfig.getmIConnectErrorListner() != null) {
            msgConfig.getmIConnectErrorListner().call(args);
        }
    }

    public void destroy() {
        // Only closes the socket. isInited, the listener map and the user name stay, so a
        // following init returns early; onDestroy does the full teardown.
        if (mSocket != null) {
            mSocket.close();
        }
    }

    protected Socket getSocket() {
        return mSocket;
    }


    /**
     * 用户登录到推送服务端
     *
     * @param userName
     *         用户账户名
     */
    public void login(final String userName, final ILoginListener listener) {
        // Without a connection nothing is emitted and the listener is never called.
        if (isConnect) {
            // An earlier login listener is removed first, so this login's listener and userName
            // are kept.
            Emitter.Listener oldLogin = listenerMap == null ? null : listenerMap.remove("login");
            if (oldLogin != null && mSocket != null) {
                mSocket.off("login", oldLogin);
            }
            // mUserName is set only when the server answers with a login event, so isLogined stays
            // false until then.
            regListener("login", new IMsgListener() {
                @Override
                public void call(Object... args) {
                    mUserName = userName;
                    listener.call(args);
                }
            });
            // The id sent is built the same way as the clientid parameter of the socket URL: from
            // the configured namespace and this user name.
            mSocket.emit("login", ClientNameSpaceUtil.generateClientId(msgConfig.getClientNameSpace(), userName));
        }
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isLogined() {
        // True from the server's login reply until logout or onDestroy.
        if (mUserName != null && mUserName.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 用户从推送服务端登出
     */
    public void logout() {
        // The logout event is sent only if a login was confirmed; the name is cleared either way.
        if (mUserName != null) {
            mSocket.emit("logout", ClientNameSpaceUtil.generateClientId(msgConfig.getClientNameSpace(), mUserName));
        }
        mUserName = null;
    }

    /**
     * 注册socket监听回调
     *
     * @param eventType
     *         socket事件类型
     * @param listner
     *         socket事件回调函数
     */
    public void regListener(final String eventType, final IMsgListener listner) {
        if (mSocket == null) {
            return;
        }
        // connect belongs to NewMsgPushService, whose handler sets the connected flag and calls
        // the config's connect listener.
        if ("connect".equals(eventType)) {
            // 不允许注册connect事件
            return;
        }
        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
        } else {
            // A second listener for an event already in the map is dropped silently. To replace a
            // listener, its entry must leave the map first, as login does for its own event.
            if (listenerMap.containsKey(eventType)) {
                return;
            }
        }
        Emitter.Listener emitterListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                listner.call(args);
            }
        };
        // Stored before attaching, so reconnect and doDisConnect can find this exact wrapper
        // instance.
        putListenerMap(eventType, emitterListener);
        mSocket.on(eventType, emitterListener);
    }

    /**
     * 注册监听房间成员加入的回调
     *
     * @param listner
     */
    public void regJoinRoomListener(final IRoomOperateListener listner) {
        if (mSocket == null) {
            return;
        }
        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
        } else {
            // Shares the joined key with regListener, so whichever registers joined first is the
            // one kept.
            if (listenerMap.containsKey("joined")) {
                return;
            }
        }
        Emitter.Listener emitterListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String message = MessageUtil.getMessage(args);
                // Payloads that do not yield a RoomOperateBean are skipped without calling the
                // listener.
                RoomOperateBean bean = RoomOperateBean.toRoomOperateBean(message);

                if (null != bean) {
                    listner.call(bean);
                }
            }
        };
        putListenerMap("joined", emitterListener);
        mSocket.on("joined", emitterListener);
    }

    /**
     * 注册监听房间成员离开的回调
     *
     * @param listner
     */
    public void regLeaveRoomListener(final IRoomOperateListener listner) {
        if (mSocket == null) {
            return;
        }
        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
        } else {
            // Same rules as regJoinRoomListener, on the leaved event.
            if (listenerMap.containsKey("leaved")) {
                return;
            }
        }
        Emitter.Listener emitterListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String message = MessageUtil.getMessage(args);
                RoomOperateBean bean = RoomOperateBean.toRoomOperateBean(message);

                if (null != bean) {
                    listner.call(bean);
                }
            }
        };
        putListenerMap("leaved", emitterListener);
        mSocket.on("leaved", emitterListener);
    }

    /**
     * 注册socket监听回调，并且将socket回调消息在android原生通知栏显示
     *
     * @param evenType
     *         socket事件类型
     * @param listner
     *         socket事件回调函数
     * @param config
     *         Notification通知样式配置信息
     */
    public void regListener(final String evenType, final IMsgListener listner,
                            final NotificationConfig config) throws Exception {

        // Nothing is registered before init, and connect is reserved as in the plain regListener.
        if (mSocket == null || "connect".equals(evenType)) {
            return;
        }

        if (listenerMap == null) {
            listenerMap = new ConcurrentHashMap<String, Emitter.Listener>();
        } else {
            if (listenerMap.containsKey(evenType)) {
                return;
            }
        }
        Emitter.Listener emitterListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The app listener runs for every event, first and regardless of what the
                // notification steps below do.
                listner.call(args);

                // The notification config is checked per event, not at registration; an incomplete
                // one only prints a stack trace.
                if (!config.isReady()) {
                    try {
                        throw new Exception("创建通知栏参数不全：必须设置type,context,SmallIcon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String message = MessageUtil.getMessage(args);

                        // The payload text from the event args is parsed as JSON into the server's
                        // notification fields.
                        final PushNotifyRequestBean bean =
                                gson.fromJson(message, PushNotifyRequestBean.class);

                        // With notifications disabled for the app, the listener has still run but
                        // nothing is shown.
                        boolean enabled = PermissionPageUtils.isNotificationEnabled(config.context);

                        if (!enabled) {
                            Log.e("msgpush notify", "未开启通知栏权限,请在系统设置中开启通知栏权限");
                            return;
                        }

                        // 根据服务器下发的消息实体来赋值notify内容
                        final NotificationConfig notificationConfig
                                = new NotificationConfig();
                        // A fresh config per event leaves the caller's config unchanged and gives
                        // overlapping events separate values, such as one still waiting on an
                        // image download.
                        notificationConfig.SmallIcon = config.SmallIcon;
                        notificationConfig.context = config.context;
                        notificationConfig.type = config.type;

                        // Click target and reminder style come from the payload.
                        notificationConfig.targetType = bean.getOpenAppType();
                        notificationConfig.targetString = bean.getOpenAppPath();
                        notificationConfig.targetParams = bean.getOpenAppParams();
                        notificationConfig.remindType = bean.getRemindType();

                        String title = bean.getTitle();
                        String content = bean.getContent();
                        bean.getIcon();
                        final String iconLargeImageUrl = bean.getImage();

                        // Title and body are set only when the payload has them; otherwise the new
                        // config's own defaults stay.
                        if (!StringUtil.isEmpty(title)) {
                            notificationConfig.title = bean.getTitle();
                        }
                        if (!StringUtil.isEmpty(content)) {
                            notificationConfig.body = bean.getContent();
                        }
                        // The http prefix also admits https addresses. Any other image value is
                        // ignored and a plain notification is posted.
                        if (!StringUtil.isEmpty(iconLargeImageUrl) && iconLargeImageUrl.startsWith("http")) {
                            // 网络下载大图片地址，需要在线程中创建bitmap 在创建通知栏 因为是耗时操作
                            if (ThreadUtil.isMainThread()) {
                                ThreadUtil.executThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doLargIconNotify(iconLargeImageUrl, evenType, notificationConfig);
                                    }
                                });
                            } else {
                                // Already off the main thread, so the download runs inline.
                                doLargIconNotify(iconLargeImageUrl, evenType, notificationConfig);
                            }
                        } else {
                            NotificationUtil.notification(notificationConfig, evenType);
                        }
                    } catch (Throwable e) {
                        // Any failure while parsing or posting is printed here, so it does not
                        // escape into the socket's event dispatch.
                        e.printStackTrace();
                    }
                }
            }
        };
        // Registered under the event name like the plain regListener, so reconnect re-attaches it
        // and doDisConnect removes it.
        putListenerMap(evenType, emitterListener);
        mSocket.on(evenType, emitterListener);
    }

    /**
     * 此方法不应该放到主线程
     */
    private void doLargIconNotify(String iconLargeImageUrl, String evenType,
                                  NotificationConfig notificationConfig) {

        // A failed download leaves LargeIcon unset, and the notification is still posted.
        Bitmap bitmap = IconUtil.getIcon(iconLargeImageUrl, notificationConfig.context);
        if (bitmap != null) {
            notificationConfig.LargeIcon = bitmap;
        }
        NotificationUtil.notification(notificationConfig, evenType);
    }

    /**
     *
     * 发送消息
     * @param info
     *        要发送的MessageInfo消息体
     * @param listener
     *        消息发送回调
     */
    public void sendMsg(final MessageInfo info, final ISendListener listener) {
        // These checks fail silently: without a connection or a non-blank sendUrl the listener is
        // never called.
        if (isConnect) {
            if (msgConfig.getSendUrl() == null || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            if (msgConfig.getClientNameSpace() != null && msgConfig.getClientNameSpace().length() > 0) {
                // Writes the configured namespace into the caller's MessageInfo; an empty
                // namespace leaves whatever the object held.
                info.setClientNamespace(msgConfig.getClientNameSpace());
            }
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking HTTP call on the worker thread. The listener also runs there,
                        // so UI work in it must be moved to the main thread.
                        Result result = HttpUtil.sendMsg(msgConfig.getSendUrl(), info);
                        if (listener != null) {
                            listener.call(result);
                        }
                    } catch (Exception e) {
                        // On an exception the listener is not called.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 加入群聊房间
     *
     * @param info
     *         房间信息
     * @param listener
     *         结果回调
     */
    public void joinRoom(final RoomBean info, final ISendListener listener) {
        if (isConnect) {
            if (msgConfig.getSendUrl() == null || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            if (msgConfig.getClientNameSpace() != null && msgConfig.getClientNameSpace().length() > 0) {
                info.setClientNamespace(msgConfig.getClientNameSpace());
            }
            // The msgType marks this as a join; the room is then sent to sendUrl as a MessageInfo.
            info.setMsgType("join");
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Result result = HttpUtil.sendMsg(msgConfig.getSendUrl(), info.toMessageInfo());
                        if (listener != null) {
                            listener.call(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 离开群聊房间
     *
     * @param info
     *         房间信息
     * @param listener
     *         结果回调
     */
    public void leaveRoom(final RoomBean info, final ISendListener listener) {
        if (isConnect) {
            if (msgConfig.getSendUrl() == null || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            if (msgConfig.getClientNameSpace() != null && msgConfig.getClientNameSpace().length() > 0) {
                info.setClientNamespace(msgConfig.getClientNameSpace());
            }
            // Same flow as joinRoom, with msgType leave.
            info.setMsgType("leave");
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Result result = HttpUtil.sendMsg(msgConfig.getSendUrl(), info.toMessageInfo());
                        if (listener != null) {
                            listener.call(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取房间所有成员
     *
     * @param info
     *         房间信息
     * @param listener
     *         结果回调
     */
    public void getRoomMembers(final RoomBaseBean info, final ISendListener listener) {
        if (isConnect) {
            if (msgConfig.getSendUrl() == null || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            if (msgConfig.getClientNameSpace() != null && msgConfig.getClientNameSpace().length() > 0) {
                info.setClientNamespace(msgConfig.getClientNameSpace());
            }
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request goes to getRoomMembersUrl, while the guard above checks
                        // sendUrl.
                        Result result = HttpUtil.sendMsg(msgConfig.getGetRoomMembersUrl(), info.toMessageInfo());
                        if (listener != null) {
                            listener.call(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取自己加入的所有房间
     *
     * @param info
     *         房间信息
     * @param listener
     *         结果回调
     */
    public void getMyRooms(final RoomBaseBean info, final ISendListener listener) {
        if (isConnect) {
            if (msgConfig.getSendUrl() == null || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            if (msgConfig.getClientNameSpace() != null && msgConfig.getClientNameSpace().length() > 0) {
                info.setClientNamespace(msgConfig.getClientNameSpace());
            }
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Posted to getMyRoomsUrl; otherwise the same as getRoomMembers.
                        Result result = HttpUtil.sendMsg(msgConfig.getGetMyRoomsUrl(), info.toMessageInfo());
                        if (listener != null) {
                            listener.call(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 销毁时断开连接并重置状态
     */
    public void onDestroy() {
        if (newMsgPushService != null) {
            // The service's disconnect logs out and then calls doDisConnect, which clears the
            // listener map and nulls msgConfig, mSocket and the service.
            newMsgPushService.onDestroy();
        }
        // With these reset, the next init builds a new socket from whatever config it is given.
        isInited = false;
        isConnect = false;
        mUserName = null;
    }

    // 断开连接时调用，注销所有已注册的监听
    public void doDisConnect() {
        if (this.listenerMap != null) {
            synchronized (listenerMap) {
                try {
                    // Each wrapper is removed from the socket by the exact instance stored when it
                    // was registered.
                    for (Map.Entry<String, Emitter.Listener> entry : this.listenerMap.entrySet()) {
                        String key = entry.getKey();
                        Emitter.Listener value = entry.getValue();
                        mSocket.off(key, value);
                    }
                    this.listenerMap.clear();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // Every later call that reads msgConfig or mSocket needs a new init first.
        msgConfig = null;
        mSocket = null;
        newMsgPushService = null;
    }

    private void startService() {
        Intent intent = new Intent(msgConfig.getContext(), MsgPushService.class);
        msgConfig.getContext().startService(intent);
    }

}
