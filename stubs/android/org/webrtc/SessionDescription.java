/*
 * Stand-in for org.webrtc.SessionDescription of the old WebRTC Android library (native media
 * engine not rebuilt here): an SDP text and its type.
 */
package org.webrtc;

public class SessionDescription {
  public enum Type {
    OFFER, PRANSWER, ANSWER;

    public String canonicalForm() {
      return name().toLowerCase();
    }
  }

  public final Type type;
  public final String description;

  public SessionDescription(Type type, String description) {
    this.type = type;
    this.description = description;
  }
}
