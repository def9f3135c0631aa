/*
 * Base class for request brokers: it sends BinRequests through a BinClient and routes each
 * transaction outcome to one of two callbacks. A response with code -128 goes to onResponseOk. Any
 * other code, a send failure or a timeout goes to onRespNotOk, with a FAILED_TYPE value saying
 * which. Static helpers build requests carrying the event in header 13 and read typed header
 * values, returning null or 0 when a header is absent.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransactionEvent;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinHeader;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;

public abstract class BaseBroker implements BinTransactionEvent {


	protected static final int NONE_EVENT = 0;

	protected BinClient _client;

	protected BaseBrokerListener _listener;

	/**
	 * Empty marker; init stores any implementation of it in _listener.
	 */
	protected interface BaseBrokerListener {}

	public void init(BinClient client, BaseBrokerListener listener) {
		_client = client;
		_listener = listener;
	}

	/**
	 * A null client is ignored, so the broker keeps the one it had.
	 */
	public void setCinClient(BinClient client) {
		if (client != null) {
			_client = client;
		}
	}

	/**
	 * Passed to onRespNotOk: 1 for a non-OK response code, 2 for a send failure, 3 for a timeout;
	 * nothing here raises UNKNOWN.
	 */
	public static final byte FAILED_TYPE_NOT_OK = 1;
	public static final byte FAILED_TYPE_SEND_FAILED = 2;
	public static final byte FAILED_TYPE_TIME_OUT = 3;
	public static final byte FAILED_TYPE_UNKNOWN = 4;

	public void onResponseReceived(BinTransaction t) {
		// response code -128 means OK
		if (t.response().isResponseCode((byte) -128)) {
			onResponseOk(t, t.response());
		} else {
			onRespNotOk(FAILED_TYPE_NOT_OK, t);
		}
	}

	public void onSendFailed(BinTransaction t) {
		onRespNotOk(FAILED_TYPE_SEND_FAILED, t);
	}

	public void onTimeout(BinTransaction t) {
		onRespNotOk(FAILED_TYPE_TIME_OUT, t);
	}

	public abstract void onResponseOk(BinTransaction t, BinResponse res);
	public abstract void onRespNotOk(byte failedType, BinTransaction t);

	/**
	 * Passes no event handler, so this broker's callbacks are not attached to the transaction.
	 */
	public void sendRequestWithoutEvent(BinRequest req) {
		if (_client != null) {		
			_client.createTransaction(req, null).sendRequest();
		}
	}

	/**
	 * All three send methods do nothing when no client is set, with no callback and no error.
	 */
	public void sendRequest(BinRequest req) {
		if (_client != null) {		
			_client.createTransaction(req, this).sendRequest();
		}
	}

	/**
	 * The object is set before sending so the callbacks can read it back from the transaction.
	 */
	public void sendRequestWithObj(BinRequest req, Object obj) {
		if (_client != null) {		
			BinTransaction trans = _client.createTransaction(req, this); 
			trans.setStateObject(obj);
			trans.sendRequest();
		}
	}

	// -----------------------------------------------------------------------	
	// Header Related
	
	public static BinRequest getRequest(byte method, long event) {
		BinRequest req = new BinRequest(method);
		// header 13 carries the event
		req.addHeader(new BinHeader((byte) 13, event));
		return req;
	}

	public static void addHeader(BinMessage msg, byte type, String value) {
		msg.addHeader(new BinHeader(type, value));
	}

	public static void addHeader(BinMessage msg, byte type, byte[] value) {
		msg.addHeader(new BinHeader(type, value));
	}

	public static void addHeader(BinMessage msg, byte type, long value) {
		msg.addHeader(new BinHeader(type, value));
	}

	public static void addBody(BinMessage msg, byte[] value) {
		msg.addBody(value);
	}
	
	public static void addBody(BinMessage msg, BinBody body) {
		msg.addBody(body);
	}

	public byte[] getValue(BinMessage msg, byte type) {
        if (msg.containsHeader(type)) { 
			return msg.getHeader(type).getValue();
        }
		
		return null;
	}

	/**
	 * Returns 0 for a missing header, which callers cannot tell apart from a header holding 0.
	 */
	public static long getLong(BinMessage msg, byte type) {
        if (msg.containsHeader(type)) { 
			return msg.getHeader(type).getInt64();
        }
		
		return 0;
	}

	public static String getString(BinMessage msg, byte type) {
        if (msg.containsHeader(type)) {
			return msg.getHeader(type).getString();
        }
		
		return null;
	}

	/**
	 * Reads the request's Event field and casts it from 64 bits to int. Returns NONE_EVENT (0)
	 * when the field is absent, and 0 matches no ChannelBroker event.
	 */
	public int getEvent(BinTransaction trans) {
        if (!(trans.request().Event == null)) { 
			return (int) trans.request().Event.getInt64();
        }
		
		return NONE_EVENT;
	}
	
	/**
	 * Same as getEvent but for the request's Type field, with the same NONE_EVENT fallback.
	 */
	public int getType(BinTransaction trans) {
        if (!(trans.request().Type == null)) { 
			return (int) trans.request().Type.getInt64();
        }
		
		return NONE_EVENT;
	}

	/**
	 * Null when there is no response or the response has no body.
	 */
	public static String getErrMsg(BinTransaction trans) {
        if (trans.response()!=null && trans.response().getBody() != null) { 
			return trans.response().getBody().getString();
        }
		
		return null;
	}

}
