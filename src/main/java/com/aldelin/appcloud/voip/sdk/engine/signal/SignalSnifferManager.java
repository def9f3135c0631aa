/*
 * Keeps a BinClient connection to a sniffer server whose "host:port" comes from the static
 * snifferServerUrl. doConnectSnifferServer parses that address, optionally wraps the static
 * certificate stream, and connects with this object as both the connection callback and the
 * receive handler. Once connected, the SnifferBroker is asked for the sniffer list. Incoming
 * responses are matched to their pending transaction and queued on a thread pool. Incoming
 * requests get an immediate fixed reply.
 */
package com.aldelin.appcloud.voip.sdk.engine.signal;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers.SnifferBroker;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketCertificate;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocketHandlerThreadPool;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketCallback;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.IBinSocketReceiveHandler;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageType;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.io.InputStream;

public class SignalSnifferManager implements IBinSocketCallback,IBinSocketReceiveHandler{
	
	public BinClient binClient = BinClient.getInstanceNew();
	
	private static final String TAG = "SignalSnifferManager";
	private SnifferBroker snifferBroker;
	public static InputStream certificate;
	/**
	 * Static, so all instances share the address last parsed by chooseServer.
	 */
	private static String SERVER_HOST = "";
	private static int SERVER_PORT = 0;
	public static String snifferServerUrl = "";
	
 
	public SignalSnifferManager(){
		initBrokers();
	}
	
	private void initBrokers(){
		snifferBroker = new SnifferBroker();
	}
	
	/**
	 * For "h:8000" this gives host "h" and port 8000. An empty URL or one without a port throws
	 * when array[1] is read, and a non-numeric port throws NumberFormatException; the outer catch
	 * in doConnectSnifferServer absorbs both, so no connection is made.
	 */
	private void chooseServer()
	{
		// snifferServerUrl has the form "host:port"
		String[] array = snifferServerUrl.split(":");
		SERVER_HOST = array[0];
		SERVER_PORT = Integer.valueOf(array[1]);
	}
	
	BinSocketCertificate cer;
	public void doConnectSnifferServer(){
		try{
			chooseServer();
			if(binClient == null){
				binClient = BinClient.getInstanceNew();
			}
			// Repeated calls while already connected, or with an empty host, do nothing.
			if((binClient.isConnected() == false) && (TextUtils.isEmpty(SERVER_HOST) == false)){
				 try{
					 
					 // The certificate wrapper is built once and reused, and it is cleared
					 // whenever the stream is null, so that connection is made without one.
					 if(cer == null){
						 if(certificate != null){
							 cer = new BinSocketCertificate(null, certificate, "", "");
						 }
					 }
					 if(certificate == null){
						 cer = null;
					 }
					 
					 binClient.connect(SERVER_HOST, SERVER_PORT, this, this,cer);
					 FinLog.i(TAG, "Snifferserverlist: do Connect.... Host: "+ SERVER_HOST + " Port: "+ SERVER_PORT);
				 }catch(Exception e){
					 e.printStackTrace();
				 }
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	private void getSnifferList(){
		snifferBroker.getSnifferList();
	}

	@Override
	public void received(BinMessage message)
	{
		// Anything that is not a request is treated as a response.
		if (message.isMessageType(BinMessageType.CinRequest))
        {
			requestReceived(message.toRequest());
        }
        else
        {
        	responseReceived(message.toResponse());
        }
	}
	
	private void responseReceived(BinResponse response) {
		
		try
		{
		    // Without a transaction manager, the response is dropped.
		    if(binClient.getSocket().getManager() == null){
		    	return;
		    }
			
			BinTransaction t = binClient.getSocket().getManager().get(response.getKey());
			
			// The response is handed to its transaction on the pool before the transaction's key
			// is removed.
			BinSocketHandlerThreadPool.addTask(response, t);
			t.removeKey();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void requestReceived(BinRequest request)
	{
		try
		{
			BinTransaction t = binClient.getSocket().getManager().create(request, null);
			t.request().getMethod();
			 
			
			// Every incoming request gets this same reply code, whatever its method.
			t.sendResponse((byte) -128);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onconnected()
	{
		FinLog.i(TAG, "Sniffer Socket Connected....");
		// Fetching the list is tied to connection, so each reconnect requests it again.
		this.getSnifferList();
	}

	@Override
	public void disconnected()
	{
		
	}

	@Override
	public void connectFailed()
	{
		FinLog.w(TAG, "Sniffer Socket Failed!!!!");
	}

	@Override
	public void onSendBack(int sendBytes)
	{
		
	}

	@Override
	public void onRecvBack(int recvBytes)
	{
		
	}

}
