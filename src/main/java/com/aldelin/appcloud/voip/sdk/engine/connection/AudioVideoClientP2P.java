/*
 * Keeps one VoipConnectionClient per user ID, created on the first getVoipConnection call for that
 * user from the factory, media stream, executor and event callbacks inherited from
 * AudioVideoClient. removeVoipConnection closes and drops one entry, closeVoipConnection closes
 * all entries and empties the map, and isInCall is true while any entry remains.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;

import java.util.HashMap;

public class AudioVideoClientP2P extends AudioVideoClient {

	private static final String TAG = "AudioVideoClientP2P";

	/**
	 * Keyed by user ID; an entry is stored only when the constructor returns without throwing.
	 */
	private HashMap<String, VoipConnectionClient> voipConnections = new HashMap<String, VoipConnectionClient>();

	public AudioVideoClientP2P(Context context,
			LooperExecutor executor, VoipConnectionEvents voipConnectionEvents) {
		super(context, executor, voipConnectionEvents);
	}

	protected void closeVoipConnection() {
		
		FinLog.d(TAG,"closing all peerconnecions !");
		
		if(voipConnections.size() == 0){
			FinLog.d(TAG,"no peerconnecion to close!");
			return;
		}
		
		try {
			
			for(VoipConnectionClient voipConnection : voipConnections.values()){
				if(voipConnection != null){
					FinLog.d(TAG,"close peerconnecion: "+ voipConnection.userID);
					// Each close has its own try, so one failing connection does not stop the rest
					// from closing.
					try {
						voipConnection.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Cleared after every connection has been asked to close, even if one of them threw.
			voipConnections.clear();
			
			FinLog.d(TAG,"all peerconnecions have been closed!");
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public VoipConnectionClient getVoipConnection(String userID) {
		if (!isVoipconnectionFactoryInited) {
			// The failure is only logged, and creation still goes ahead.
			FinLog.e("初始化VoipConnectionFactory 失败！");
		}
		if (!voipConnections.containsKey(userID)) {
			createVoipConnection(userID);
		}
		// If construction threw, nothing was stored, so this returns null.
		return voipConnections.get(userID);
	}

	private synchronized void createVoipConnection(String userID) {

		try {
			VoipConnectionClient peerConnection = new VoipConnectionClient(
					userID, voipConnectionEvents, executor, factory, mediaStream);
			voipConnections.put(userID, peerConnection);
			
			FinLog.d(TAG,"create peerconnecion for:"+ userID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeVoipConnection(String userID) {	
		if (!voipConnections.containsKey(userID)) return;
		
		FinLog.d(TAG,"removing peerconnecion for:"+ userID);

		// The key was checked above, so this returns the existing entry instead of creating one.
		VoipConnectionClient voipConnection = getVoipConnection(userID);
		voipConnection.close();
		voipConnections.remove(userID);
	}

	public boolean isInCall() {
		return voipConnections.size() != 0;
	}
}
