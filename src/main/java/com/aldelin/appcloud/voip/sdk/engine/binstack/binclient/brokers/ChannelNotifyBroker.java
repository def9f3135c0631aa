/*
 * Sends channel-notify requests for join, leave and offer events, each tagged with its event code
 * and with channel_id under header 18. Each send method reads the socket from the inherited
 * _client, builds the request with getRequest, and hands it to the socket's transaction manager
 * only when the socket is non-null and connected; otherwise it logs the request as hex. Replies
 * arrive in onResponseOk and onRespNotOk, which switch on the recovered event but take no action
 * in any case.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

public class ChannelNotifyBroker extends BaseBroker {

    private BinSocket _socket;

    private String TAG = "ChannelNotifyBroker";

    /**
     * Event codes are passed to getRequest and read back from each transaction with getEvent;
     * EVENT_UPDATE_TALKTYPE is only matched in the callbacks.
     */
    public static final int EVENT_JOINED = 1;
    public static final int EVENT_LEFT = 2;
    public static final int EVENT_OFFER_REQUEST = 3;
    public static final int EVENT_UPDATE_TALKTYPE = 4;

    /**
     * Static and final, so every request from every instance carries this same value as header 18.
     */
    public static final String channel_id = "0058123456";

    public void joined() {

        // The socket is fetched again on each call, so the cached _socket always holds whatever
        // the latest call saw.
        _socket = _client.getSocket();

        BinRequest request = getRequest(BinRequestMethod.ChannelNotify,
                EVENT_JOINED);

        addHeader(request, (byte) 18, channel_id);

        // The null test must come first, or isConnected would throw on a missing socket; when
        // either check fails nothing is sent.
        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.i(TAG, "broker init error client == null. sendRequest:"
                    + request.toHexString());
        }

    }

    public void left() {

        _socket = _client.getSocket();

        BinRequest request = getRequest(BinRequestMethod.ChannelNotify,
                EVENT_LEFT);

        addHeader(request, (byte) 18, channel_id);

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.i(TAG, "broker init error client == null. sendRequest:"
                    + request.toHexString());
        }

    }

    public void OfferRequest() {

        _socket = _client.getSocket();

        BinRequest request = getRequest(BinRequestMethod.ChannelNotify, EVENT_OFFER_REQUEST);

        addHeader(request, (byte) 18, channel_id);

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();

        } else {
            FinLog.i(TAG, "broker init error client == null. sendRequest:"
                    + request.toHexString());
        }

    }

    @Override
    public void onResponseOk(BinTransaction ta, BinResponse response) {
        // getEvent returns the code given to getRequest; for example, a left() reply yields 2.
        switch (getEvent(ta)) {
            case EVENT_JOINED:
                break;
            case EVENT_LEFT:
                break;
            case EVENT_OFFER_REQUEST:
                break;
            case EVENT_UPDATE_TALKTYPE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction ta) {
        switch (getEvent(ta)) {
            case EVENT_JOINED:
                break;
            case EVENT_LEFT:
                break;
            case EVENT_OFFER_REQUEST:
                break;
            case EVENT_UPDATE_TALKTYPE:
                break;
            default:
                break;
        }
    }
}
