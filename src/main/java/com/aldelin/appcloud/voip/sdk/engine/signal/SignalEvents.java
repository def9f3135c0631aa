/*
 * Callback contract through which signalling code reports channel events: users joining, leaving
 * or changing talk type, offer requests, remote descriptions, offers and ICE candidates, and
 * channel close or error. Most methods may throw, so callers must handle failures.
 */
package com.aldelin.appcloud.voip.sdk.engine.signal;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface SignalEvents {

	public void updateUserTalkType(String userId, long payloadType);

	public void onUserLeft(String userId, long payloadType) throws Exception;
	
	public void onUserJoined(String userId, long payloadType, long volumn) throws Exception;
	
	public void onOfferRequest(String userId);

	public void onRemoteIceCandidate(String userId, final IceCandidate candidate) throws Exception;

	/**
	 * Carries several candidates at once, unlike the single-candidate callback above.
	 */
	public void onRemoteIceCandidatesRemoved(String userId, final IceCandidate[] candidates) throws Exception;

	public void onRemoteDescription(String userId, final SessionDescription sdp) throws Exception;

	public void onOfferReceived(String userId, final SessionDescription sdp)  throws Exception;
	
	public void onChannelClose()  throws Exception;

	public void onChannelError(final String description);
}
