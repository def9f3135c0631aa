/*
 * Runs a background thread that holds pending transactions in a keyed map, times them out and
 * issues sequence headers. create registers each transaction that has a listener, and put wakes
 * the thread and restores the sweep interval. Each loop waits up to _step ms, then walks the list
 * and removes and times out any transaction older than 5000 ms. When the map becomes empty _step
 * drops to 0, so the thread sleeps until a put or close. After close, every remaining transaction
 * is timed out.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinHeader;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.BinHashMap;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.BinLinkedNode;

import java.util.concurrent.atomic.AtomicLong;

public class BinTransactionManager extends Thread { // extends Thread

	private final static int DefaultTimeStep = 6000;

	private BinHashMap<String, BinTransaction> _manager;

	private boolean _running;

	private Object _lock;

	/**
	 * Zero makes wait(0) block until put or close calls notifyAll.
	 */
	private int _step;

	private BinSocket _socket;

	/**
	 * Atomic, so concurrent getCseqHeader calls get distinct values.
	 */
	private AtomicLong _cseq;

	public BinTransactionManager(BinSocket socket) {

		setName("BinTransactionManager");

		_manager = new BinHashMap<String, BinTransaction>();

		_running = true;

		_lock = new Object();

		_step = DefaultTimeStep;

		_socket = socket;

		_cseq = new AtomicLong();
	}

	public BinHeader getCseqHeader() {
		if (_cseq.longValue() > Long.MAX_VALUE) {
			_cseq.set(0);
		}
		// getAndIncrement makes the first header carry 0, then 1, and so on.
		BinHeader header = new BinHeader((byte) 4,
				_cseq.getAndIncrement());

		return header;
	}

	@Override
	public void run() {
		BinTransaction ti = null;

		long timeout = 5000;

		// while running: wait, then expire old transactions
		while (_running) {
			try {
				synchronized (_lock) {
					_lock.wait(_step);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Rewinds the list cursor; the inner loop ends when linkedListGet returns null.
			_manager.linkedListMoveToHead();

			while (null != (ti = _manager.linkedListGet())) {
				if (ti.isExpired(timeout)) {
					// Removing first sets the timestamp to zero before the listener runs, so
					// receiveResponse ignores responses that arrive late.
					remove(ti.getKey(), true);
					ti.timeOut();
				}
			}
		}

		// After close, every remaining transaction is swept, whatever its age.
		_manager.linkedListMoveToHead();

		while (null != (ti = _manager.linkedListGet())) {
			remove(ti.getKey(), true);
			ti.timeOut();
		}
	}

	public void run_bak2() {
		BinTransaction ti = null;

		long timeout = 5000;

		while (_running) {
			try {
				synchronized (_lock) {
					_lock.wait(_step);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				e.printStackTrace();
			}

			_manager.linkedListMoveToHead();
			while (null != (ti = _manager.linkedListGet())) {
				if (ti.isExpired(timeout)) {
					remove(ti.getKey(), true);
					ti.timeOut();
				}
			}
		}

		_manager.linkedListMoveToHead();
		while (null != (ti = _manager.linkedListGet())) {
			remove(ti.getKey(), true);
			ti.timeOut();
		}
	}

	/**
	 * With timenull set, the removed transaction's timestamp becomes zero.
	 */
	public synchronized void remove(String id, boolean timenull) {
		BinLinkedNode<BinTransaction> node;
		node = _manager.remove(id);
		if (null != node && null != node.object() && timenull) {
			node.object().setTransactionDateTime(0);
		}
		if (0 == _manager.length()) {
			_step = 0;
		}
	}

	public synchronized void put(String id, BinTransaction ti) {

		if (null == id) {
			return;
		}

		_manager.add(id, ti);
		// Restores the interval and wakes a thread that may be waiting with a step of zero.
		_step = DefaultTimeStep;

		synchronized (_lock) {
			_lock.notifyAll();
		}
	}

	public synchronized BinTransaction get(String id) {
		return _manager.get(id);
	}

	/**
	 * Only sets the flag and wakes the thread; run performs the final sweep itself.
	 */
	public void close() {
		if (_running) {

			_running = false;

			synchronized (_lock) {
				_lock.notifyAll();
			}
		}
	}

	public BinSocket getSocket() {
		return _socket;
	}

	public BinTransaction create(BinRequest request, BinTransactionEvent event) {
		BinTransaction ti = new BinTransaction(this, request, event);
		// A transaction without a listener is never registered, so it is neither swept nor found
		// by get.
		if (null != event) {
			put(request.getKey(), ti);
		}

		return ti;
	}

	public void timeoutAll() {
		BinTransaction ti = null;

		_manager.linkedListMoveToHead();

		while (null != (ti = _manager.linkedListGet())) {
			// Here the listener is notified before removal, so it sees the timestamp still set and
			// the transaction still in the map.
			ti.timeOut();
			remove(ti.getKey(), true);
		}
	}
}
