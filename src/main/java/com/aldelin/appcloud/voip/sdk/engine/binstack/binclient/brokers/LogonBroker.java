/*
 * Manages the user's login session over the Logon method. logon sends the user ID as the body; on
 * success, onResponseOk marks the broker online and starts a timer that sends a keep-alive every
 * 60 seconds. A second consecutive keep-alive failure marks the user offline, stops the timer and
 * disconnects both BinClient instances. logoff clears isOnline and stops the timer immediately,
 * while the disconnect waits for the server's acknowledgement. An optional LogonEvents listener
 * hears the logon outcome.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.util.Timer;
import java.util.TimerTask;

public class LogonBroker extends BaseBroker {
    private String TAG = "LogonBroker";

    /**
     * All three events share the Logon method and are told apart only by getEvent.
     */
    public final static int EVENT_LOGON = 2;

    private BinSocket _socket;

    public final static int EVENT_KEEP_ALIVE = 4;
    /**
     * Used as both the initial delay and the repeat interval of the keep-alive timer, in
     * milliseconds.
     */
    private final static long KEEP_USER_ALIVE_PERIOD = 60000;
    public final static int EVENT_LOGOFF = 5;

    /**
     * Set true only by a successful logon reply; cleared by logoff or by a second consecutive
     * keep-alive failure.
     */
    public boolean isOnline = false;

    private LogonEvents logonEvents = null;

    private Timer keepAliveTimer = null;

    /**
     * Counts keep-alive failures since the last good reply or the last logon call.
     */
    private int keepAliveFailedTimes = 0;

    public void logon(String uid, BinClient binClient) {
        logon(uid, binClient, null);
    }

    public void logon(String uid, BinClient binClient, LogonEvents aLogonEvents) {
        // Replaces any earlier listener; the two-argument overload passes null, so no callback
        // fires for that logon.
        logonEvents = aLogonEvents;

        keepAliveFailedTimes = 0;

        FinLog.i(TAG, "LogonBroker.logon");

        _socket = binClient.getSocket();
        BinRequest request = getRequest(BinRequestMethod.Logon, EVENT_LOGON);
        // Header 21 is sent as the long value 1.
        addHeader(request, (byte) 21, 1L);
        BinBody body = new BinBody(uid);
        addBody(request, body);

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.e(TAG, "broker init error client == null. sendRequest: logon");
        }

    }

    public void keepAlive() {
        // Reads the socket from the BinClient singleton rather than from the client passed to
        // logon; the two match only if logon was given that singleton.
        _socket = BinClient.getInstance().getSocket();
        if (null != _socket && _socket.isConnected()) {
            BinRequest request = getRequest(BinRequestMethod.Logon, EVENT_KEEP_ALIVE);
            (_socket.getManager().create(request, this)).sendRequest();
        } else {

            // A lost socket stops the timer, so keep-alives cease until the next successful logon
            // starts it again.
            exitScheduleKeepAlive();

            FinLog.e(TAG, "broker init error client == null. sendRequest: keepAlive");
        }
    }

    private void startScheduleKeepAlive() {
        try {
            if (keepAliveTimer == null) {
                keepAliveTimer = new Timer();
            }

            // The task runs keepAlive on the Timer's own background thread, first after 60000 ms
            // and then every 60000 ms. Each call adds one more repeating task to the timer.
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepAlive();
                }
            }, KEEP_USER_ALIVE_PERIOD, KEEP_USER_ALIVE_PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitScheduleKeepAlive() {
        if (null == keepAliveTimer) {
            return;
        }

        keepAliveTimer.cancel();
        // A cancelled Timer rejects new tasks, so clearing the field makes startScheduleKeepAlive
        // create a fresh one next time.
        keepAliveTimer = null;
    }

    public void logoff(BinClient binClient) {
        _socket = binClient.getSocket();
        BinRequest request = getRequest(BinRequestMethod.Logon, EVENT_LOGOFF);

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.e(TAG, "broker init error client == null. sendRequest: logoff");
        }

        // The offline state is set without waiting for the reply; only the disconnect waits for
        // the EVENT_LOGOFF acknowledgement.
        isOnline = false;

        exitScheduleKeepAlive();
    }

    @Override
    public void onResponseOk(BinTransaction ta, BinResponse response) {
        switch (getEvent(ta)) {
            case EVENT_LOGON:
                isOnline = true;
                startScheduleKeepAlive();

                if (logonEvents != null) {
                    logonEvents.onSucceed();
                }
                FinLog.i(TAG, "logon succeed!!");
                break;
            case EVENT_KEEP_ALIVE:
                keepAliveFailedTimes = 0;
                FinLog.i(TAG, "keep alive!");
                break;
            case EVENT_LOGOFF:
                FinLog.i(TAG, "logout succeed!");
                // Both clients are disconnected with true here, whereas the keep-alive failure
                // path passes false.
                BinClient.getInstance().disconnect(true);
                BinClient.getInstanceNew().disconnect(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction ta) {

        BinRequest req = ta.request();
        // Only Logon method requests are handled; failures from other methods are ignored.
        if (!req.isMethod(BinRequestMethod.Logon))
            return;

        switch (getEvent(ta)) {
            case EVENT_LOGON:
                FinLog.e(TAG, "Logon failed!");
                if (logonEvents != null) {
                    logonEvents.onFailed();
                }
                break;
            case EVENT_KEEP_ALIVE:
                FinLog.e(TAG, "User is offline, try to logon again");
                // Trace: the first failure finds 0, skips the teardown and raises the counter to
                // 1. A second failure with no good reply in between finds 1 and tears the session
                // down.
                if (keepAliveFailedTimes > 0) {
                    isOnline = false;
                    exitScheduleKeepAlive();
                    BinClient.getInstance().disconnect(false);
                    BinClient.getInstanceNew().disconnect(false);
                }
                keepAliveFailedTimes += 1;
                break;
            default:
                break;
        }

    }

    /**
     * Reflects the socket cached by the most recent logon, keepAlive or logoff call, and returns
     * false before any of them has run.
     */
    public boolean isSocketAuthorized() {
        if (null == _socket)
            return false;
        return _socket.isAuthorized();
    }

    /**
     * Fires only for the logon reply; keep-alive and logoff outcomes are not reported through it.
     */
    public interface LogonEvents {
        public void onSucceed();

        public void onFailed();
    }

}
