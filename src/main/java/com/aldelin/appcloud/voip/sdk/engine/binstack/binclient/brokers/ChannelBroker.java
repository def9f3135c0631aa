/*
 * Drives one voice channel session over the binary protocol: join, leave, talk-type updates,
 * fetching an EWB URL and a periodic ping. join stores the channel id that later pings and
 * talk-type updates reuse. A successful join starts a 10 s keep-alive timer and hands the parsed
 * member list to OnJoinedListener, and leave stops the timer. Outcomes reach the app as broadcasts
 * through VoipContext; repeated ping failures raise a connection-failed broadcast and stop the
 * timer.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.brokers;

import android.os.Bundle;
import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket.BinSocket;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequestMethod;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.json.module.User;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.broadcast.Broadcast;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelBroker extends BaseBroker {
	public static String TAG = "ChannelBroker";

	/**
	 * Binds to the first BinClient singleton, creating it on first use.
	 */
	public ChannelBroker() {
		super();
		_client = BinClient.getInstance();
	}

	/**
	 * Event codes carried in header 13 of each request; EVENT_GET is used only with the EWBService
	 * method.
	 */
	public static final int EVENT_GET = 1;
	public static final int EVENT_LEAVE = 2;
	public static final int EVENT_PING = 3;
	public static final int EVENT_JOIN = 4;
	public static final int EVENT_UPDATE_TALKTYPE = 5;
	
	/**
	 * Delay before the first ping and the gap between pings, in milliseconds as java.util.Timer
	 * takes them.
	 */
	private static final long KEEP_USER_ALIVE_PERIOD = 10000;
	private Timer keepAliveTimer = null;
	String channelId;
	/**
	 * Counts consecutive failed pings; join and each successful ping reset it.
	 */
	private int keepAliveFailedTimes = 0;
	/**
	 * Refreshed from the client before each send.
	 */
	private BinSocket _socket;

	/**
	 * Sends the join with the user ids as the body. Header 10 is 2 for an observer user and 1 for
	 * anyone else. Header 32 carries the to value only when media ids are configured. Talk type
	 * (header 22) is 0 when audio-only and 1 otherwise. The socket's own manager sends the
	 * request; with no connected socket, a connection-failed broadcast goes out at once and
	 * nothing is sent.
	 */
	public void join(String userIds, String cnlId, int chnValue, String to) {
		keepAliveFailedTimes = 0;
		// Stored for keepAlive and updateTalkType, which take no channel id of their own.
		this.channelId = cnlId;

		FinLog.i(TAG, "ChannelBroker.join");
		_socket = _client.getSocket();
		BinRequest req = getRequest(BinRequestMethod.Channel, EVENT_JOIN);
		addHeader(req, (byte) 18, cnlId);
        addHeader(req, (byte) 10, 
        		VoipContext.ConfigParameter.userType == VoipEngine.UserType.Voip_User_Observer ? 2 : 1);
        addHeader(req, (byte) 20, VoipSessionManager.getInstance().getString(VoipContext.VOIP_UUID));
        addHeader(req, (byte) 21, 2);
        if (VoipContext.ConfigParameter.hasMediaId) {
        	addHeader(req, (byte) 32, to);
		}
        addHeader(req, (byte) 19, chnValue);
        //send audio_only talk_type
        int talkType = VoipContext.ConfigParameter.isAudioOnly ? 0 : 1;
        addHeader(req, (byte) 22, talkType);
		addBody(req, new BinBody(userIds));
		if (_socket != null && _socket.isConnected()) {
			_socket.getManager().create(req, this).sendRequest();
		} else {
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_CONNECTION_FAILED, Broadcast.TYPE.TYPE_OPERATION_FAILED);
			FinLog.e("broker init error client == null. sendRequest: EVENT_JOIN");
		}
	}

	public void leave(String cnlId) {
		// The timer stops first, so no ping follows the leave even if the leave request fails.
		exitScheduleKeepAlive();
		FinLog.i(TAG, "ChannelBroker.leave");
		_socket = BinClient.getInstance().getSocket();
		BinRequest req = getRequest(BinRequestMethod.Channel, EVENT_LEAVE);
		addHeader(req, (byte) 18, cnlId);
		if (_socket != null && _socket.isConnected()) {
			_socket.getManager().create(req, this).sendRequest();
		} else {
			FinLog.e("broker init error client == null. sendRequest: leave");
		}
	}

	public void getEWBURL(String cnlId) {
		FinLog.i(TAG, "ChannelBroker.getEWBURL");
		_socket = BinClient.getInstance().getSocket();
		// The reply is recognised by its EWBService method, not by EVENT_GET.
		BinRequest req = getRequest(BinRequestMethod.EWBService, EVENT_GET);
		addHeader(req, (byte) 18, cnlId);
		addHeader(req, (byte) 60, "mobile");
		if (_socket != null && _socket.isConnected()) {
			_socket.getManager().create(req, this).sendRequest();
		} else {
			FinLog.e("broker init error client == null. sendRequest: getEWBURL");
		}
	}

	/**
	 * Runs on the Timer thread. Unlike the other requests, it goes through sendRequest. With no
	 * connected socket, BinClient then builds a standalone transaction instead of the send being
	 * skipped.
	 */
	public void keepAlive() {
		FinLog.i(TAG, "ChannelBroker.keepAlive");
		_socket = BinClient.getInstance().getSocket();
		BinRequest req = getRequest(BinRequestMethod.Channel, EVENT_PING);
		addHeader(req, (byte) 18, channelId);
		FinLog.e(TAG, "-x-x-x-x-x-x channel broker send keepAlive........");
		sendRequest(req);
	}

	private void keepAliveFailed() {
		// Checks before counting. From 0, failures raise the count to 1, 2, 3 and 4. The fifth
		// failure sees 4 > 3, so it broadcasts connection failed, stops the timer and resets to 0;
		// the increment after that leaves the count at 1.
		if (keepAliveFailedTimes > 3) {
			VoipContext.getInstance().getBroadcast()
			.sendBroadcast(Broadcast.Event.EVENT_CONNECTION_FAILED, Broadcast.TYPE.TYPE_OPERATION_FAILED);
			
			// stop the keep-alive timer
			exitScheduleKeepAlive();
			keepAliveFailedTimes = 0;
			FinLog.e(TAG, "-x-x-x-x-x-x Keep Alive Failed!!! Stop Timer and Leave Channel........");
		}
		keepAliveFailedTimes++;
	}

	@Override
	public void onRespNotOk(byte failedType, BinTransaction t) {
		
		// EWBService is the EWB URL request, detected before the event switch since it is not a
		// channel event.
		if (t.request().isMethod(BinRequestMethod.EWBService)) {
			FinLog.e(TAG, "get EWB url failed: " + failedType);
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_GET_EWB, Broadcast.TYPE.TYPE_OPERATION_FAILED);
			return;
		}
		
		// getEvent gives 0 when the event is missing, which falls through to default.
		int event = getEvent(t);
		switch(event) {
		case EVENT_JOIN:
			FinLog.e(TAG, "channel broker onRespNotOk: EVENT_JOIN     \nfailedType:  " + failedType);
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_CONNECTION_FAILED, Broadcast.TYPE.TYPE_OPERATION_FAILED);
			break;
		case EVENT_PING:
			FinLog.e(TAG, "channel broker onRespNotOk:  EVENT_PING  times == " + keepAliveFailedTimes + " failedType: " + failedType);
			// Ping failures broadcast nothing until keepAliveFailed's threshold is passed.
			keepAliveFailed();
			break;
		case EVENT_LEAVE:
			FinLog.e(TAG, "channel broker onRespNotOk:  EVENT_LEAVE     \nfailedType:   " + failedType);
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_LEAVE_CHANNEL, Broadcast.TYPE.TYPE_OPERATION_FAILED);
			break;
		case EVENT_UPDATE_TALKTYPE:
			FinLog.d("xxxxxx updateType OnResponse Not OK !!!!!FailType : "
					+ failedType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponseOk(BinTransaction t, BinResponse res) {

		if (t.request().isMethod(BinRequestMethod.EWBService)) {
			
			Bundle b = new Bundle();
			// The EWB URL is the response body's string, sent in the bundle under
			// Broadcast.Key.KEY.
			b.putString(Broadcast.Key.KEY, res.getBody().getString());
			
			FinLog.i(TAG, "get EWB url successfully: " + res.getBody().getString());
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_GET_EWB, Broadcast.TYPE.TYPE_OPERATION_SUCCEED, b);
			return;
		}
		
		int event = getEvent(t);
		switch(event) {
		case EVENT_JOIN:
			FinLog.i(TAG, "join channel successfully!");
			// Pinging starts before the member list is parsed, so a malformed body does not stop
			// the keep-alive.
			startScheduleKeepAlive();
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_JOIN_CHANNAL, Broadcast.TYPE.TYPE_OPERATION_SUCCEED);
			try {
				BinBody tempBody = null;
				// With exactly two bodies the list comes from the second; any other count uses
				// getBody().
				if (res.getBodys().size() == 2) {
					tempBody = (BinBody) res.getBodys().get(1);// 成员列表
				} else
					tempBody = res.getBody();
				String body = tempBody.getString();
				FinLog.d(TAG, "body-----" + body);
				if (!TextUtils.isEmpty(body)) {
					List<User> users = new ArrayList<User>();
					String userId = null;
					long type = 0;
					long talktype = 0;
					JSONArray jsonArry = null;
					try {
						// Expects a JSON array of objects with userId and type, plus an optional
						// talktype that defaults to 1; for example [{"userId":"a","type":1}] gives
						// one User with talktype 1.
						jsonArry = new JSONArray(body);
						// isNull(0) is also true for an empty array, which then yields an empty
						// list.
						if (jsonArry != null && !jsonArry.isNull(0)) {
							for (int i = 0; i < jsonArry.length(); i++) {
								User user = new User();
								JSONObject object = jsonArry.getJSONObject(i);
								userId = object.getString("userId");
								user.userId = userId;
								type = object.getLong("type");
								user.type = type;
								talktype = 1;
								if (object.has("talktype")) {
									talktype = object.getLong("talktype");
								}
								user.talktype = talktype;
								users.add(user);
								FinLog.d(TAG, "userId-----" + userId + "  type----"
										+ type + " talktype---- " + talktype);
							}
						}
					} catch (Exception e) {
						// A parse error ends the loop, but the users read before it are still
						// passed to the listener.
						e.printStackTrace();
					}

					// The listener is called only when the body is non-empty.
					if (null != onJoinedListener && users != null) {
						onJoinedListener.succeed(users);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case EVENT_PING:
			// Each successful ping clears the failure count, so only consecutive failures reach
			// the threshold.
			keepAliveFailedTimes = 0;
			FinLog.e(TAG, "-x-x-x-x-x-x channel broker send keepAlive onResponse OK !");
			break;
		case EVENT_LEAVE:
			FinLog.i(TAG, "leave channel successfully");
			VoipContext.getInstance().getBroadcast()
				.sendBroadcast(Broadcast.Event.EVENT_LEAVE_CHANNEL, Broadcast.TYPE.TYPE_OPERATION_SUCCEED);
			break;
		case EVENT_UPDATE_TALKTYPE:
			FinLog.d("xxxxxx updateType OnResponse OK !");
			break;
		default:
			break;
		}

	}


	private void startScheduleKeepAlive() {
		try {
			// Any running timer is cancelled first, so a repeated join leaves exactly one timer
			// pinging.
			if (null != keepAliveTimer) {
				exitScheduleKeepAlive();
			}
			keepAliveTimer = new Timer();
			keepAliveTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					keepAlive();
				}

			}, KEEP_USER_ALIVE_PERIOD, KEEP_USER_ALIVE_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void exitScheduleKeepAlive() {
		// Returns at once when no timer exists; otherwise cancel stops further pings and the field
		// is cleared so the next start makes a new Timer.
		if (keepAliveTimer == null) {
			return;
		}
		keepAliveTimer.cancel();
		keepAliveTimer = null;
	}

	private OnJoinedListener onJoinedListener;

	public void setOnJoinedListener(OnJoinedListener listener) {
		onJoinedListener = listener;
	}

	/**
	 * Uses the channel id from the last join and the same talk type rule as join; nothing is sent
	 * without a connected socket.
	 */
	public void updateTalkType() {
		_socket = BinClient.getInstance().getSocket();
		
		int talkType = VoipContext.ConfigParameter.isAudioOnly ? 0 : 1;
		FinLog.i(TAG, "xxxxxx ChannelBroker  updateTalkType: " + talkType);
		BinRequest req = getRequest(BinRequestMethod.Channel, EVENT_UPDATE_TALKTYPE);
		addHeader(req, (byte) 22, talkType);
		addHeader(req, (byte) 18, channelId);
		if (_socket != null && _socket.isConnected()) {
			_socket.getManager().create(req, this).sendRequest();
		} else {
			FinLog.e("broker init error client == null. sendRequest: updateTalkType");
		}
	}
	
	/**
	 * Receives the channel members parsed from a successful join response.
	 */
	public interface OnJoinedListener {
		void succeed(List<User> infos);
	}

}
