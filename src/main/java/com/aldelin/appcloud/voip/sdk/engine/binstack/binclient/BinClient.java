/*
 * Holds the process-wide connection to the binary signaling server through two lazily created
 * client singletons, each owning at most one BinSocket at a time. initialize or initializeNew
 * starts the shared socket handler pool and builds a client. connect opens a socket and disconnect
 * closes and forgets it. createTransaction builds requests through the current socket's manager
 * when connected. Static fields carry a tracer, the pool size and the crash-report details that
 * the uncaught-exception handler writes to disk.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketCertificate;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketHandlerThreadPool;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketCallback;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransactionEvent;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageParser;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BinClient {

	/**
	 * Read only by initialize and initializeNew, so setThreadPoolSize takes effect only if called
	 * before them.
	 */
	private static int _threadPoolSize = 6;

	/**
	 * Default connect timeout, passed on by the public connect overload.
	 */
	private static int CONNECT_TIMEOUT = 10000;

	private static BinTracer _tracer;

	private BinSocket _socket;

	private static BinClient instance;

	/**
	 * Set true by either initializer and false by stopProcess, which also stops the handler pool.
	 */
	private static boolean mainProcessRunning;

	private static BinClient instanceNew;

	private X509Certificate cert;

	/**
	 * A non-null crashPath turns on crash files; phone, versionId and versionCode go into the file
	 * name, and msg is written ahead of the crash line.
	 */
	public static String crashPath = null;
	public static String phone = null;
	public static String versionId = null;
	public static String versionCode = null;
	public static String msg = null;

	public static synchronized BinClient initialize() {
		mainProcessRunning = true;
		BinSocketHandlerThreadPool.initialize(_threadPoolSize);
		instance = new BinClient();
		return instance;
	}

	/**
	 * Same as initialize but fills the second singleton; each call initializes the shared handler
	 * pool again.
	 */
	public static synchronized BinClient initializeNew() {
		mainProcessRunning = true;
		BinSocketHandlerThreadPool.initialize(_threadPoolSize);
		instanceNew = new BinClient();
		return instanceNew;
	}

	public static BinClient getInstance() {
		if (instance == null) {
			initialize();
		}

		return instance;
	}

	public static BinClient getInstanceNew() {
		if (instanceNew == null) {
			initializeNew();
		}

		return instanceNew;
	}

	public static synchronized void stopProcess() {
		mainProcessRunning = false;
		BinSocketHandlerThreadPool.stop();
	}

	public static boolean isMainProcessRunning() {
		return mainProcessRunning;
	}

	private BinClient() {
		BinMessageParser.initialize();
	}

	/**
	 * Does nothing while a socket is connecting or connected. Otherwise the previous socket's
	 * pending transactions are timed out through its manager before a new socket replaces it.
	 */
	private void connect(String addr, int port, int timeout, IBinSocketCallback callback,
			IBinSocketReceiveHandler handler, BinSocketCertificate cer) {
		
		if (_socket != null && (_socket.isConnecting() || _socket.isConnected())) {
			return;
		}

		if (_socket != null && _socket.getManager() != null)
			_socket.getManager().timeoutAll();

		_socket = new BinSocket(callback, handler, cer);
		_socket.connect(addr, port, timeout);
	}

	public void connect(String addr, int port, IBinSocketCallback callback, IBinSocketReceiveHandler handler,
			BinSocketCertificate cer) {
		connect(addr, port, CONNECT_TIMEOUT, callback, handler, cer);
	}

	public static BinTracer getTracer() {
		return _tracer;
	}

	public static void setTracer(BinTracer tracer) {
		_tracer = tracer;
	}

	public static void setThreadPoolSize(int size) {
		BinClient._threadPoolSize = size;
	}

	/**
	 * Only an active disconnect (isPassive false) removes the socket callback before closing. In
	 * every case the field is cleared, so isConnected reports false and the next connect builds a
	 * fresh socket.
	 */
	public synchronized void disconnect(boolean isPassive) {
		if (_socket != null && (_socket.isConnected() || _socket.isConnecting())) {

			if (!isPassive)
				_socket.removeCallback();

			_socket.close();
		}

		_socket = null;
	}

	public boolean isConnecting() {
		return _socket != null && _socket.isConnecting();
	}

	public boolean isConnected() {
		return _socket != null && _socket.isConnected();
	}

	/**
	 * When not connected, the transaction comes from BinTransaction.create instead of a socket
	 * manager.
	 */
	public BinTransaction createTransaction(BinRequest req, BinTransactionEvent _binTransactionEvent) {
		if (_socket != null && _socket.isConnected()) {
			return _socket.getManager().create(req, _binTransactionEvent);
		}

		return BinTransaction.create(req, _binTransactionEvent);
	}

	/**
	 * True only when the socket is neither connecting nor connected, which includes having no
	 * socket at all.
	 */
	public boolean needReconnect() {
		if (isConnecting()) {
			return false;
		}

		return !isConnected();
	}



	/**
	 * Installs the handler on the calling thread only. Without crashPath the exception is only
	 * printed. With it, the directory is created if needed and the trace goes to a file named
	 * android_<versionId>_<versionCode>_<phone>_<time>.crash.
	 */
	public static void attachCurrentThreadUncatchExceptionHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				throwable.printStackTrace();

				if (crashPath != null) {
					File pathNode = new File(crashPath);
					if (!pathNode.exists()) {
						pathNode.mkdirs();
					}

					// Dashes in the time keep colons out of the file name.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
					String dateTime = df.format(new Date(System.currentTimeMillis()));
					String fileName = crashPath + "/android_" + versionId + "_" + versionCode + "_" + phone + "_"
							+ dateTime + ".crash";
					File file = new File(fileName);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					try {
						PrintWriter err = new PrintWriter(fileName);
						String strInfo = String.format("crashed by uncaught exception at CMCoreService" + dateTime
								+ ", version is " + versionId + ", thread: %s\r\n", thread.getName());
						err.write(msg + strInfo);
						throwable.printStackTrace(err);
						err.flush();
						err.close();

					} catch (FileNotFoundException e) {
						// If the crash file cannot be opened for writing, the process exits with
						// status 0.
						System.exit(0);
					}
				}
			}
		});
	}

	public BinSocket getSocket() {
		return _socket;
	}
}
