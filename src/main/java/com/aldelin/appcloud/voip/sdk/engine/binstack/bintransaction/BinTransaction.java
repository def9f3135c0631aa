/*
 * Tracks one request and its response over the socket of the manager that created it, and passes
 * at most one outcome to its listener. sendRequest either hands the transaction to the socket or
 * reports a send failure at once. receiveResponse stores the response: a response with code -78
 * adds its bodies and re-registers the transaction, and any other response is delivered with the
 * gathered bodies. onSendFailed, timeOut and receiveResponse each notify the listener and then
 * clear it while holding a lock on _key, so only the first of these calls reaches the listener.
 * The manager reads _updatetime to expire the transaction and sets it to zero when it removes it.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.util.ArrayList;

public class BinTransaction {

	private final static String TAG = "BinTransaction";

	/**
	 * The manager this transaction was created by; null for create().
	 */
	private BinTransactionManager _manager;
	private BinRequest _request;
	private BinResponse _response;
	private ArrayList<BinBody> _bodyList;

	/**
	 * Caller data, like _stateTransaction: it is only stored and returned, never read here.
	 */
	private Object _stateObject;
	private BinTransaction _stateTransaction;
	private BinTransactionEvent _event;
	/**
	 * Time in milliseconds used by isExpired; zero means the manager removed the transaction with
	 * timenull set.
	 */
	private long _updatetime;
	/**
	 * Taken from the request; it is both the manager's map key and the monitor that guards _event.
	 */
	private String _key;

	BinTransaction(BinTransactionManager manager, BinRequest request,
			BinTransactionEvent event) {

		_manager = manager;
		_request = request;
		// Only a transaction that has a manager gets a sequence header, and only if the request
		// has none; create() leaves the request unchanged.
		if (null != _manager && null == _request.Csequence) {
			_request.addHeader(_manager.getCseqHeader());
		}
		_updatetime = System.currentTimeMillis();
		_event = event;

		String tempkey;
		tempkey = request.getKey();
		_key = tempkey;

		StringBuilder data = new StringBuilder(256);
		data.append("Method: [").append(_request.getMethod()).append("]")
				.append("; key:[").append(_key).append("]");

		FinLog.d(TAG, "CinStack CreateTransaction");
	}

	/**
	 * Passes false, so the timestamp is kept and a later response is still processed.
	 */
	public void removeKey() {
		if (null != _manager && null != _key) {
			_manager.remove(_key, false);
		}
	}

	public void setTransactionDateTime(long time) {
		_updatetime = time;
	}

	public BinRequest request() {
		return _request;
	}

	public BinResponse response() {
		return _response;
	}

	public void setResponse(BinResponse res) {
		this._response = res;
	}

	public synchronized void sendRequest() {
		if (null == _request) {
			return;
		}

		// Fails at once when there is no manager or the socket is down; clearing _event stops a
		// later timeout or response from notifying again.
		if (null == _manager || null == _manager.getSocket()
				|| !_manager.getSocket().isConnected()) {
			synchronized (_key) {
				if (null != _event) {
					_event.onSendFailed(this);
					_event = null;
				}
			}
			return;
		}
		_manager.getSocket().send(this);
	}

	public void sendResponse(byte code) {
		BinResponse response = new BinResponse(this._request, code);
		sendResponse(response);
	}

	public void sendResponse(BinResponse response) {

		if (null == response) {
			return;
		}

		// Stored before the connection check, so response() returns it even when nothing was sent.
		this._response = response;

		if (null == _manager || null == _manager.getSocket()
				|| !_manager.getSocket().isConnected()) {
			return;
		}
		_manager.getSocket().sendTo(this._response);
	}

	/**
	 * Example: updated at 1000, now 6001, timeout 5000 gives an age of 5001, so it is expired; at
	 * exactly 6000 it is not.
	 */
	boolean isExpired(long timeout) {
		return (System.currentTimeMillis() - _updatetime) > timeout;
	}

	public String getKey() {
		return _key;
	}

	public void saveBodies(ArrayList<BinBody> bodies) {
		if (null == _bodyList) {
			_bodyList = new ArrayList<BinBody>();
		}
		_bodyList.addAll(bodies);
	}

	public void receiveResponse(BinResponse response) {

		// A zero timestamp is set after a timeout or sweep, so a late response is dropped.
		if (0 == _updatetime) {
			return;
		}

		this._response = response;
		FinLog.d(TAG, "CinStack ResponseReceived. TransactionKey:\r\n" + _key);
		FinLog.d(TAG, "CinStack ResponseReceived. TransactionKey:\r\n"
				+ _response);

		// This response is not delivered: its bodies are kept, the expiry window restarts and the
		// transaction is put back to wait for a later response.
		if (response.isResponseCode((byte) -78)) {
			saveBodies(response.getBodys());
			update();
			_manager.put(_key, this);
			return;
		}

		synchronized (_key) {
			if (null != _event) {
				// Bodies saved from earlier -78 responses are appended to the final response
				// before delivery.
				if (null != this._bodyList) {
					this._response.addBodys(this._bodyList);
				}
				_event.onResponseReceived(this);
				_event = null;
			}
		}
	}

	public void timeOut() {
		synchronized (_key) {
			if (null != _event) {
				_event.onTimeout(this);
				_event = null;
			}
		}
	}

	public void setStateTransaction(BinTransaction stransaction) {
		_stateTransaction = stransaction;
	}

	public BinTransaction getStateTransaction() {
		return _stateTransaction;
	}

	public void setStateObject(Object obj) {
		_stateObject = obj;
	}

	public Object getStateObject() {
		return _stateObject;
	}

	/**
	 * With no manager, sendRequest always ends in onSendFailed, and the transaction is never swept
	 * for expiry.
	 */
	public static BinTransaction create(BinRequest request,
			BinTransactionEvent event) {
		return new BinTransaction(null, request, event);
	}

	public void onSendFailed() {
		synchronized (_key) {
			if (null != _event) {
				_event.onSendFailed(this);
				_event = null;
			}
		}
	}

	void update() {
		_updatetime = System.currentTimeMillis();
	}
}
