/*
 * Attaches the connection lifecycle handlers to the socket the manager currently holds and turns
 * socket events into manager state. Connect sets the connected flag and calls the configured
 * connect listener, disconnect clears the flag, and connect errors and timeouts go to the error
 * listener. The service keeps its own reference to the socket, taken from the manager, so the
 * manager must store the socket before initSocket runs.
 */
package com.aldelin.appcloud.msgpush.sdk;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class NewMsgPushService {

    private Socket mSocket;

    public NewMsgPushService() {

    }

    public void initSocket() {
        mSocket = MsgPushManager.getInstance().getSocket();
        if (this.mSocket != null) {
            // Handlers go on before connect() so the first connect event is not missed.
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on("connect_timeout", onConnectError);
            mSocket.connect();
        }
    }

    /**
     * Listeners are removed and then attached again with the same instances, so each handler is
     * registered only once.
     */
    public void reConnect() {
        mSocket = MsgPushManager.getInstance().getSocket();
        if (this.mSocket != null) {
            //先离开并断开，再重新连接
            mSocket.emit("leaveAndDisConnect", "");

            mSocket.disconnect();

            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("connect_timeout", onConnectError);

            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on("connect_timeout", onConnectError);

            mSocket.connect();
        }
    }

    public void disconnect() {
        if (mSocket != null) {
            mSocket.emit("leaveAndDisConnect", "");

            // Logout runs before doDisConnect because it reads msgConfig and the manager's socket,
            // which doDisConnect sets to null.
            MsgPushManager.getInstance().logout();

            mSocket.disconnect();

            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off("connect_timeout", onConnectError);
            // 必须把所有的Listener清掉
            MsgPushManager.getInstance().doDisConnect();
            // A second disconnect, or onDestroy after one, finds null and does nothing.
            mSocket = null;
        }

    }

    /**
     * Kept as fields so that disconnect and reConnect pass the same instances to off().
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The flag is set before the app's listener runs, so login or sendMsg called from
            // inside that listener already pass their connected check.
            MsgPushManager.getInstance().setConnect(true);
            if (MsgPushManager.getInstance().getConnectListener() != null) {
                MsgPushManager.getInstance().getConnectListener().call(args);
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Until the next connect event, login, sendMsg and the room calls return without doing
            // anything.
            MsgPushManager.getInstance().setConnect(false);
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MsgPushManager.getInstance().onConnectError(args);
        }
    };


    /**
     * 销毁时断开连接
     */
    public void onDestroy() {
        disconnect();
    }
}
