/*
 * Maintains one client connection to a host and port: either a plain TCP link driven by an NIO
 * selector on this thread, or, when a certificate is supplied, a blocking TLS socket read by a
 * separate thread. Incoming bytes go through BinMessageParser, and each parsed message is handed
 * to the receive handler. Outgoing transactions are queued on BinSocketSendThread, which calls
 * sendTo. The _isConnecting and _isConnected flags track the link, and close() uses them to choose
 * between the disconnected and connectFailed callbacks. connect must be called first, because it
 * starts this thread, and the send thread is started only from run.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransactionManager;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageParser;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BinSocket extends Thread{
	/**
	 * Selector wait in milliseconds. connect sets it to 10000 to bound the wait for the connect
	 * event, and 0 after connecting makes select block with no limit.
	 */
	private int _timeout=0;
	/**
	 * Connection state read by close(). _isConnecting is true from connect until the link is up or
	 * closed, and then _isConnected takes over. close clears each flag before firing its callback.
	 */
	private boolean _isConnected;
	private boolean _isConnecting;
	private boolean _isAuthorized;
	private IBinSocketCallback _callback;
	private IBinSocketReceiveHandler _receiveHandler;
	private String _host;
	private int _port;
	private BinMessageParser parser;
	private Selector selector;
	private SocketChannel Channel;
	private BinSocketSendThread _sendThread;
	private BinTransactionManager _manager;
	
	
	// 针对SSL协议的SOCKET变量
	private SSLSocket socketSSL;
	// 区分传统的socket 或是 类TLS 的SSL通道
	private Boolean isSSL;
	// SSL 证书处理
	// 缓存的信任证书
	private X509Certificate cert;
	// 证书管理实例;
	private BinSocketCertificate certificate;

	
	/**
	 * Builds the parser, the send thread and the transaction manager, and starts only the manager
	 * here. A non-null certificate selects the TLS path for the life of this object.
	 */
	public BinSocket(IBinSocketCallback callback,IBinSocketReceiveHandler handler,BinSocketCertificate certificate){
		setName("CinSocketThread");
        parser = new BinMessageParser();
        _callback=callback;
        _sendThread=new BinSocketSendThread(this);
        _manager=new BinTransactionManager(this);
        _manager.start();
        _receiveHandler=handler;
        _isConnecting=false;
        _isAuthorized=false;
		if (certificate !=null ){
			this.certificate=certificate;
			isSSL=true;
		}else{
			isSSL=false;
		}
	}
	
	public BinTransactionManager getManager(){
		return _manager;
	}
	
	/**
	 * Records the target, marks the socket as connecting and starts this thread. On the plain path
	 * it returns early while an earlier channel is connected or its connect is pending. A Thread
	 * can be started only once, so a second start throws IllegalThreadStateException, which is
	 * caught and printed here.
	 */
	public synchronized void connect(String host,int port,int timeout){
		FinLog.d("-x-x------ Socket connect : SSL : "+isSSL);
		if (isSSL) {
			_host = host;
			_port = port;
			_isConnecting=true;
			try {
				connect(timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (Channel != null) {
				if (Channel.isConnected()) {
					return;
				}
				if (Channel.isConnectionPending()) {
					return;
				}
			}
			_host = host;
			_port = port;
			_isConnecting=true;
			try {
				connect(timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets the first select wait to 10000 ms and starts this thread, whose run method performs the
	 * actual connection.
	 */
	private void connect(int timeout) throws IOException {
		_timeout=10*1000;
		start();
	}

	
	public void setAuthorized(){
		_isAuthorized=true;
	}
	public boolean isAuthorized(){
		return _isAuthorized;
	}
	
	// 根据配置的信任证书生成SSLContext ，用于SSL通信
	private SSLContext getSslContext() throws NoSuchAlgorithmException,
			KeyStoreException, IOException, CertificateException,
			UnrecoverableKeyException, KeyManagementException {
		// The single trust manager accepts a server only when the leaf certificate chain[0] is
		// within its validity period and equals the configured certificate, which is loaded once
		// and cached in cert. Any failure, including an unloadable certificate or an empty chain,
		// is rethrown as CertificateException, so the handshake fails. Because the key managers
		// are null, the context presents no client certificate.
		TrustManager[] tm = new TrustManager[] { new X509TrustManager() {

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] chain, String type)
					throws CertificateException {

			}

			// 服务端信任检查，将证书与配置的信任证书作比较
			public void checkServerTrusted(X509Certificate[] chain, String type)
					throws CertificateException {
				try {
					// 检查服务端证书是否过期
					chain[0].checkValidity();

					if (cert == null){
						cert = certificate.getCertificate();
					}
					if (!chain[0].equals(cert)) {
						throw new CertificateException(
								"Certificate not valid or trusted.");
					}
				} catch (Exception e) {
					throw new CertificateException(
							"Certificate not valid or trusted.");
				}
			}
		} };
		// 实例化SSL上下文
		SSLContext ctx = SSLContext.getInstance("TLS");
		// 使用TrustManager初始化上下文
		ctx.init(null, tm, new SecureRandom());
		return ctx;
	}

	/**
	 * Opens a blocking TLS socket to _host:_port with no connect timeout, marks the link
	 * connected, notifies the callback and starts the reader. The TLS handshake, and with it
	 * checkServerTrusted, runs on the first read or write. On any failure the error is printed and
	 * close() runs, which reports connectFailed while _isConnecting is still set. sendTo also
	 * calls this to reconnect.
	 */
	private void connetToServer() {
		/**
		 * 此处处理socket的连接和数据发送 建立socket 实例 后 ，分别建立 outputstream 和inputstream 用于发送与接受
		 */
		try {
			SSLSocketFactory factory = getSslContext().getSocketFactory();
			socketSSL = (SSLSocket) factory.createSocket();
			socketSSL.setKeepAlive(true);
			SocketAddress sockaddr = new InetSocketAddress(_host, _port);
			socketSSL.connect(sockaddr);
			_isConnecting=false;
	        _isConnected=true;
	        onconnected();
			// 发送与接收 使用线程 分别处理
			startReceive();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
	}

	/**
	 * Reader for the TLS path. At most one reader is live at a time, because startReceive returns
	 * while the previous one is still alive.
	 */
	Thread receiveThread;

	private void startReceive() {
		if (receiveThread != null && receiveThread.isAlive()) {
			return;
		}
		receiveThread = new Thread(new Runnable() {
			public void run() {
				// Each read fills up to 16 KB from the start of the buffer, and the parser gets
				// the first m bytes. Each message it yields goes to the handler, and a null list
				// is skipped.
				byte[] buffer = new byte[1024 * 16];
				int m = 0;
				LinkedList<BinMessage> list;
				try {
					// Reads block until the server closes (-1) or an exception occurs. The thread
					// then calls close() and ends.
					while ((m = socketSSL.getInputStream().read(buffer)) != -1) {
						 if (m >0){
							 byte[] tmp = buffer;
							list = parser.parse(tmp, m);
							if (list == null) {
				                continue;
				            } else {
				                for (BinMessage message:list){
				                    _receiveHandler.received(message);
				                }
				            }
						 }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached on end of stream or on any exception, so a dropped TLS link always ends
				// in close().
				close();
			}
		});
		receiveThread.start();
	}

	/**
	 * The TLS path connects and then starts the send thread. The plain path opens a non-blocking
	 * channel registered for OP_CONNECT and loops on select. For example, if the server does not
	 * answer within the 10000 ms wait, select returns 0, the loop ends, and close() reports
	 * connectFailed because _isConnecting is still true.
	 */
	@Override
    public void run() {
		
		if (isSSL){
			connetToServer();
			_sendThread.start();
		}else{
			
			
	        try {
	            selector = Selector.open();
	           
	            Channel = SocketChannel.open();
	            Channel.configureBlocking(false); //设置为非阻塞方式
	            Channel.socket().setKeepAlive(false);
	            Channel.socket().setTcpNoDelay(true);
	            // Registering for OP_CONNECT before connect is called means the completion is
	            // reported through the selector.
	            Channel.register(selector, SelectionKey.OP_CONNECT);
	            Channel.connect(new InetSocketAddress(_host, _port));
	            ByteBuffer readBuff = ByteBuffer.allocate(8192);
	            boolean _good=true;   
	            // _good becomes false when a read returns no data, which ends both loops so that
	            // close() runs below.
	            while (_good&&(selector.select(_timeout) > 0)) {
	                Set<SelectionKey> keys = selector.selectedKeys();
	                Iterator<SelectionKey> i = keys.iterator();
	                while (_good&&i.hasNext()) {
	                    SelectionKey key = i.next();
	                    // The selector never removes keys from the selected set itself, so without
	                    // this removal a handled key would be processed again on the next pass.
	                    i.remove();
	                    if (key.isConnectable()) {
	                        // finishConnect completes the connection. Re-registering replaces the
	                        // connect interest with OP_READ, _timeout 0 lets later selects wait
	                        // without limit, and the send thread starts only now that writes can
	                        // succeed.
	                        if (Channel.isConnectionPending()) {
	                            Channel.finishConnect();
	                            Channel.register(selector, SelectionKey.OP_READ); 
	                            _timeout=0;
	                            _isConnecting=false;
	                            _isConnected=true;
	                            _sendThread.start();
	                            onconnected();
	                        }
	                    }else if (key.isReadable()) {
	                        SocketChannel sc = (SocketChannel) key.channel();
	                        // read returns -1 at end of stream, and a result of 0 also ends the
	                        // loop here.
	                        int len = sc.read(readBuff); 
	                        if (len <= 0) {
	                            _good=false;
	                            break;
	                        }else{
	                            // The parser reads the backing array from index 0 for len bytes.
	                            // clear() then resets the buffer so the next read starts at 0
	                            // again.
	                            readBuff.flip(); 
	                            LinkedList<BinMessage> list = parser.parse(readBuff.array(), len);
	                            if (list != null) {
	                                for (BinMessage message:list){
	                                    _receiveHandler.received(message);
	                                }
	                            }
	                            readBuff.clear();
	                        }
	                    }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	            close();
		}
    }

	
	public void run_bak() {
		
		if (isSSL){
			connetToServer();
			_sendThread.start();
		}else{
			
			
	        try {
	            selector = Selector.open();
	           
	            Channel = SocketChannel.open();
	            Channel.configureBlocking(false); //设置为非阻塞方式
	            Channel.socket().setKeepAlive(false);
	            Channel.socket().setTcpNoDelay(true);
	            Channel.register(selector, SelectionKey.OP_CONNECT);
	            Channel.connect(new InetSocketAddress(_host, _port));
	            ByteBuffer readBuff = ByteBuffer.allocate(8192);
	            //接收数据
	            while (selector.select(_timeout) > 0) {
	                Set<SelectionKey> keys = selector.selectedKeys();
	                Iterator<SelectionKey> i = keys.iterator();
	                while (i.hasNext()) {
	                    SelectionKey key = i.next();
	                    i.remove();
	                    if (key.isConnectable()) {
	                        if (Channel.isConnectionPending()) {
	                            Channel.finishConnect();
	                            Channel.register(selector, SelectionKey.OP_READ); 
	                            _timeout=0;
	                            _isConnecting=false;
	                            _isConnected=true;
	                            _sendThread.start();
	                            onconnected();
	                        }
	                    }else if (key.isReadable()) {
	                        SocketChannel sc = (SocketChannel) key.channel();
	                        int len = sc.read(readBuff); 
	                        if (len <= 0) {
	                            close();
	                            return;
	                        }else{
	                            readBuff.flip(); 
	                            LinkedList<BinMessage> list = parser.parse(readBuff.array(), len);
	                            if (list != null) {
	                                for (BinMessage message:list){
	                                    _receiveHandler.received(message);
	                                }
	                            }
	                            readBuff.clear();
	                        }
	                    }
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            close();
	        }
		}
    }
	
	
	/**
	 * Tears down the link and reports each state once: each flag is cleared before its callback,
	 * so a repeat close fires no callback again. A closed established link reports disconnected,
	 * and a link still connecting reports connectFailed; in both cases the manager is closed and
	 * the send thread stopped. This method shares the monitor with connect and sendTo, and write
	 * re-enters it when a write fails inside sendTo.
	 */
	public synchronized void close() {
		if (isSSL){
			try {
				socketSSL.close();
				if (_isConnected) {
					_isConnected = false;
					_manager.close(); // 关闭成功收发
					_sendThread.stopRunning(); // 停止send线程
					disconnected(); // 断开连接
				}
				if (_isConnecting) {
					_isConnecting = false;
					if (_manager != null) {
						_manager.close();
					}
					if (_sendThread != null) {
						_sendThread.stopRunning();
					}
					if (_callback != null) {
						_callback.connectFailed();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			try {
	            if (_isConnected) {
	                _isConnected = false;
	
	                if ( Channel.isOpen()) {
	                    Channel.close();
	                }
	                if (selector.isOpen()) {
	                    selector.close();
	                }
	
	                _manager.close(); // 关闭成功收发
	                _sendThread.stopRunning(); // 停止send线程
	                disconnected(); // 断开连接
	            }
	            if (_isConnecting){
	                _isConnecting=false;
	                if (Channel != null && Channel.isOpen()) {
	                    Channel.close();
	                }
	                if (selector != null && selector.isOpen()) {
	                    selector.close();
	                }
	                if (_manager!=null){
	                    _manager.close();
	                }
	                if (_sendThread!=null){
	                    _sendThread.stopRunning();
	                }
	                if (_callback!=null){
	                    _callback.connectFailed();
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}
	
	
	/**
	 * Queues the transaction for the send thread, which later calls sendTo with its request. This
	 * method returns without waiting for the write.
	 */
	public void send(BinTransaction trans){
		_sendThread.send(trans);
	}
	
	
	// 发送数据
	public synchronized boolean sendTo(BinMessage message){
		
		// Returns false when the bytes could not be written. The callback gets the byte count only
		// after a successful write.
		if (isSSL) {
			if (message.containsHeader((byte) 13)) {
				message.getHeader((byte) 13).getInt64();
			}
			byte[] bytes = message.toBytes();
			int size = bytes.length;
			// 检查SOCKET 是否关闭
			if (!(socketSSL != null && isConnected())) {
				// socket断开, 则进行重连并发送数据
				connetToServer();
			}
			// When the TLS socket is down, the check above reconnects through connetToServer,
			// which also starts a new reader if the old one has ended. If the socket is still not
			// connected, write returns false.
			if (!write(bytes)) {
				return false;
			}
			if (_callback != null) {
				_callback.onSendBack(size);
			}
		} else {

			if (message.containsHeader((byte) 13)) {
				message.getHeader((byte) 13).getInt64();
			}
			ByteBuffer buff = message.toByteBuffer();
			// A non-blocking channel may accept only part of the buffer per write, even nothing,
			// so the loop repeats until the buffer is drained. write returns false once the
			// channel is closed or not connected.
			while (buff.hasRemaining()) {
				if (!write(buff)) 
				{
					return false;
				}
			}

			// The final position counts the bytes written when toByteBuffer returns a buffer
			// positioned at 0. For example, a 40-byte message drained from position 0 leaves
			// position 40.
			int size = 0 + buff.position();
			if (_callback!=null){
				_callback.onSendBack(size);
			}
		}
        return true;
    }
	
	/**
	 * Performs a blocking write and flush on the TLS stream. It returns false when not connected,
	 * and on an I/O error it closes the socket before returning false.
	 */
	private boolean write(byte[] buff) {
		try {
			if (socketSSL != null && isConnected()) {
				socketSSL.getOutputStream().write(buff);
				socketSSL.getOutputStream().flush();
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			close();
		}
		return false;
	}

	/**
	 * Writes whatever the channel accepts right now. A true result means only that no error
	 * occurred, not that the buffer was drained.
	 */
	private boolean write(ByteBuffer buff) {
        try {
            if (Channel!=null && Channel.isConnected()) {
                Channel.write(buff);
                return true;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
            close();
        }
        return false;
    }
	
	/**
	 * Each callback helper checks _callback for null, since removeCallback may clear it.
	 */
	void onconnected() {
		if (_callback != null) {
			_callback.onconnected();
		}
	}

	void connectFailed() {
		if (_callback != null) {
			_callback.connectFailed();
		}
	}

	void disconnected() {
		if (_callback != null) {
			_callback.disconnected();
		}
	}

	void onRecvBack(int size) {
		if (_callback != null) {
			_callback.onRecvBack(size);
		}
	}

	public void removeCallback() {
		_callback = null;
	}

	public boolean isConnecting() {
		return _isConnecting;
	}

	public boolean isConnected() {
		return _isConnected;
	}
}
