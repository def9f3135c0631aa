/*
 * Sends offer, answer and candidate messages between two users in a session, each as an Exchange
 * request whose body is the caller's text as bytes. All three send methods share one layout:
 * header 10 holds the type, 18 the session ID, and 1 and 2 the two user IDs. The request is sent
 * only if the singleton client's socket is connected. Replies are matched back to their type with
 * getType. Success is logged for every type, while failure is logged only for offers.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.util.HashMap;

public class ExchangeBroker extends BaseBroker {
    private BinSocket _socket;

    private String TAG = "ExchangeBroker";

    /**
     * 交换数据类型
     */
    public final static int TYPE_OFFER = 1;
    /**
     * answer type
     */
    public final static int TYPE_ANSWER = 2;

    public final static int TYPE_CANDIDATE = 3;

    /**
     * Maps each type code to a readable name used in failure logs; because it is static, it is
     * filled once when the class loads.
     */
    private static HashMap<Integer, String> types = new HashMap<Integer, String>();

    static {
        types.clear();
        types.put(TYPE_OFFER, "TYPE_OFFER");
        types.put(TYPE_ANSWER, "TYPE_ANSWER");
        types.put(TYPE_CANDIDATE, "TYPE_CANDIDATE");

    }

    public ExchangeBroker() {
        _client = BinClient.getInstance();
    }


    public void exchangAnswer(String sessionID, String oneUid, String twoUid, String body) {
        _socket = _client.getSocket();
        // Built directly with Exchange rather than through getRequest, so the type is read back
        // with getType instead of getEvent.
        BinRequest request = new BinRequest(BinRequestMethod.Exchange);
        // Header 10 carries the type code, here 2; getType reads it back from the transaction in
        // both callbacks.
        addHeader(request, (byte) 10, TYPE_ANSWER);
        addHeader(request, (byte) 18, sessionID);
        addHeader(request, (byte) 1, oneUid);
        addHeader(request, (byte) 2, twoUid);
        // getBytes encodes with the platform default charset. A null body throws a
        // NullPointerException here, before the socket is checked.
        request.addBody(body.getBytes());

        // On a missing or closed socket the message is not sent, only logged, and nothing retries
        // it.
        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.e(TAG, "socket error. sendRequest: exchangAnswer");
        }
    }

    /**
     * Same layout as exchangAnswer but with type 1; only the type header and the log text differ.
     */
    public void exchangOffer(String sessionID, String oneUid, String twoUid, String body) {
        _socket = _client.getSocket();
        BinRequest request = new BinRequest(BinRequestMethod.Exchange);
        addHeader(request, (byte) 10, TYPE_OFFER);
        addHeader(request, (byte) 18, sessionID);
        addHeader(request, (byte) 1, oneUid);
        addHeader(request, (byte) 2, twoUid);
        request.addBody(body.getBytes());

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.e(TAG, "socket error. sendRequest:  exchangOffer");
        }
    }

    /**
     * Same layout again, with type 3 in header 10.
     */
    public void exchangCandidate(String sessionID, String oneUid, String twoUid, String body) {
        _socket = _client.getSocket();
        BinRequest request = new BinRequest(BinRequestMethod.Exchange);
        addHeader(request, (byte) 10, TYPE_CANDIDATE);
        addHeader(request, (byte) 18, sessionID);
        addHeader(request, (byte) 1, oneUid);
        addHeader(request, (byte) 2, twoUid);
        request.addBody(body.getBytes());

        if (null != _socket && _socket.isConnected()) {
            (_socket.getManager().create(request, this)).sendRequest();
        } else {
            FinLog.e(TAG, "socket error. sendRequest: exchangCandidate");
        }
    }

    @Override
    public void onResponseOk(BinTransaction ta, BinResponse response) {
        // For example, the reply to an exchangOffer request logs "Event: 1".
        int type = getType(ta);
        FinLog.i(TAG, "ExchangeBroker onResponseOk! Event: " + type);
    }

    @Override
    public void onRespNotOk(byte failedType, BinTransaction ta) {
        int type = getType(ta);

        // Answer and candidate failures pass through silently; only an offer failure is logged,
        // with its name taken from types.
        switch (type) {
            case TYPE_ANSWER:
                break;

            case TYPE_CANDIDATE:
                break;

            case TYPE_OFFER:
                FinLog.e(TAG, "ExchangeBroker onRespNotOk : " + types.get(type) + "    failedType= "
                        + failedType);
                break;

            default:
                break;
        }

    }

}
