/*
 * Callbacks a connection raises, each keyed by a user ID: local SDP and ICE candidates (added or
 * removed) to send out, ICE connected or disconnected, connection closed, errors, and stats
 * reports.
 */
package com.aldelin.appcloud.voip.sdk.engine.connection;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface VoipConnectionEvents {
  void onLocalDescription(String userID, final SessionDescription sdp);
  void onIceCandidate(String userID, final IceCandidate candidate);
  void onIceCandidatesRemoved(String userID, final IceCandidate[] candidates);
  void onIceConnected(String userID);
  void onIceDisconnected(String userID);
  void onVoipConnectionClosed(String userID);
  void onVoipConnectionError(String userID, final String description);
  void onVoipConnectionStatsReady(String userID, final StatsReport[] reports);
}
