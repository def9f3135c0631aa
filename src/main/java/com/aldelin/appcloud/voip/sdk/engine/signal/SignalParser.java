/*
 * Reads signalling JSON back into WebRTC values, using the same key names SignalConstructor
 * writes.
 */
package com.aldelin.appcloud.voip.sdk.engine.signal;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

public class SignalParser
{
	private static final String KEY_ID = "id";
	private static final String KEY_CANDIDATE = "candidate";
	private static final String KEY_SDP = "sdp";

	private static final String KEY_LABEL ="label";
	
	/**
	 * Returns null if the text is not JSON or lacks an id, label or candidate field, and does so
	 * silently.
	 */
	public static IceCandidate parseCandidateFromJson(String message){
		 IceCandidate candidate = null;
        try
        {
            JSONObject json = new JSONObject(message);
            // Maps id to sdpMid, label to sdpMLineIndex and candidate to the candidate sdp.
            candidate = new IceCandidate(
            		json.getString(KEY_ID),
            		json.getInt(KEY_LABEL),
            		json.getString(KEY_CANDIDATE));
        }
        catch (Exception e)
        {
        }
        return candidate;
	}
	/**
	 * Returns an empty string when the text cannot be parsed or has no sdp field.
	 */
	public static String parseSdpFromJson(String message){
		 String sdp="";
        try
        {
            JSONObject json = new JSONObject(message);
            sdp = json.getString(KEY_SDP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return sdp;
	}
}
