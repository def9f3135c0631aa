/*
 * Builds the JSON text sent for WebRTC session descriptions and ICE candidates, returning an empty
 * string if building fails.
 */
package com.aldelin.appcloud.voip.sdk.engine.signal;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class SignalConstructor
{
	private static final String KEY_ID = "id";
	private static final String KEY_CANDIDATE = "candidate";
	private static final String KEY_SDP = "sdp";
	private static final String KEY_TYPE = "type";
	private static final String KEY_LABEL ="label";
	
	
	
	public static String constructSdp(String sdp,SessionDescription.Type type){
		 try
         {
             JSONObject json = new JSONObject();
             // The enum name is lowercased, so Type.OFFER becomes "offer".
             json.put(KEY_TYPE,type.name().toLowerCase());
             json.put(KEY_SDP, sdp);
             return json.toString();
         }
         catch (Exception e)
         {
             e.printStackTrace();
             return "";
         }
	}
	public static String constructCandidate(IceCandidate candidate){
		 try
	        {
	            JSONObject json = new JSONObject();
	            // The label and id keys match what SignalParser reads back, and type is fixed to
	            // "candidate".
	            json.put(KEY_LABEL, candidate.sdpMLineIndex);
	            json.put(KEY_ID, candidate.sdpMid);
	            json.put(KEY_TYPE, "candidate");
	            json.put(KEY_CANDIDATE, candidate.sdp);
	            return json.toString();
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	            return "";
	        }
	}
}
