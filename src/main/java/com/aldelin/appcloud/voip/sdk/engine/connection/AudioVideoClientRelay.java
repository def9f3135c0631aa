/*
 * Shares a single VoipConnectionClient among all users: the first getVoipConnection call creates
 * it, and later calls return it whatever user ID they pass. removeVoipConnection drops the user
 * from joinedUsers and closes the shared connection once no joined users remain. isInCall is true
 * while that connection exists.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.LooperExecutor;

public class AudioVideoClientRelay extends AudioVideoClient {

	VoipConnectionClient voipConnectionClient;
	private String TAG = "AudioVideoClientRelay";

	public AudioVideoClientRelay(Context context,
			LooperExecutor executor, VoipConnectionEvents voipConnectionEvents) {
		super(context, executor, voipConnectionEvents);
	}

	/**
	 * Closes and clears the field, so getVoipConnection creates a new instance on the next request.
	 */
	protected void closeVoipConnection() {
		if (voipConnectionClient != null) {
			FinLog.d(TAG,"close VoipConnection!");
			voipConnectionClient.close();
			voipConnectionClient = null;
		}
	}

	public VoipConnectionClient getVoipConnection(String userID) {
		if (!isVoipconnectionFactoryInited) {
			FinLog.e("初始化VoipConnectionFactory 失败！");
		}
		if (voipConnectionClient == null) {
			// Only the first caller's userID reaches the constructor; if it throws, the field
			// stays null and null is returned.
			createVoipConnection(userID);
		}
		return voipConnectionClient;
	}

	private synchronized void createVoipConnection(String userID) {

		try {
			voipConnectionClient = new VoipConnectionClient(userID,
					voipConnectionEvents, executor, factory, mediaStream);
			FinLog.d(TAG,"create VoipConnection!");


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeVoipConnection(String userID) {

		if (joinedUsers.containsKey(userID)) {
			joinedUsers.remove(userID);
			FinLog.d(TAG,"remove peerconnetion for:"+ userID);
			// The last joined user to leave ends the shared connection.
			if (joinedUsers.size() == 0) {
				voipConnectionClient.close();
				voipConnectionClient = null;
				FinLog.d(TAG,"all user left, turn into waiting page!");
			}
		}
		// Also closes it when the ID was not in joinedUsers but no one is joined, for example
		// after a join was never recorded.
		if (joinedUsers.size() == 0 && voipConnectionClient != null) {
			voipConnectionClient.close();
			voipConnectionClient = null;

		}
	}


	public boolean isInCall() {
		return voipConnectionClient != null;
	}
}
