/*
 * Stand-in for org.webrtc.PeerConnection of the old WebRTC Android library. It negotiates like the
 * real one - creates offers and answers as SDP text for its local streams, checks descriptions
 * against the signalling state, gathers host ICE candidates for its local description, takes
 * remote candidates, announces the streams named in the remote description (onAddStream with the
 * remote msid label) and reports ICE as connected once both descriptions and a remote candidate
 * are there - but carries no media: there is no native engine, so no packets are sent or checked.
 * Callbacks run on the factory's signalling thread.
 */
package org.webrtc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

  public static class IceServer {
    public final String uri;
    public final String username;
    public final String password;

    public IceServer(String uri, String username, String password) {
      this.uri = uri;
      this.username = username;
      this.password = password;
    }

    @Override
    public String toString() {
      return uri + " [" + username + ":" + password + "]";
    }
  }

  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

  public enum SignalingState {
    STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
  }

  public enum TcpCandidatePolicy { ENABLED, DISABLED }

  public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

  public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public enum KeyType { RSA, ECDSA }

  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
    public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
    public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
    public KeyType keyType = KeyType.ECDSA;

    public RTCConfiguration(List<IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
  }

  private static final SecureRandom RANDOM = new SecureRandom();
  /**
   * Fixed codec lists go into every offer. The library offers what its media engine supports,
   * which includes more audio codecs and retransmission and error-correction entries for video.
   */
  private static final String[][] AUDIO_CODECS = {{"111", "opus/48000/2"}, {"0", "PCMU/8000"}};
  private static final String[][] VIDEO_CODECS = {{"96", "VP8/90000"}, {"98", "VP9/90000"}, {"100", "H264/90000"}};

  private final PeerConnectionFactory factory;
  /**
   * Stored but never read, so ICE servers and policies change nothing. The library uses these
   * servers to gather server-reflexive and relay candidates.
   */
  private final RTCConfiguration config;
  private final Observer observer;
  private final List<MediaStream> localStreams = Collections.synchronizedList(new ArrayList<MediaStream>());
  private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<String, MediaStream>();
  private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
  private final long sessionId = Math.abs(RANDOM.nextLong() % 1000000000000L);
  private volatile SessionDescription localDescription;
  private volatile SessionDescription remoteDescription;
  private volatile boolean closed;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private int sessionVersion;
  private String iceUfrag;
  private String icePwd;
  private String gatheredUfrag;
  private String connectedPair;
  private String remoteUfrag;

  /**
   * The constraints are not read. The library applies them to the new connection, for example to
   * turn DTLS off.
   */
  PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, MediaConstraints constraints,
      Observer observer) {
    this.factory = factory;
    this.config = config;
    this.observer = observer;
  }

  public boolean addStream(MediaStream stream) {
    if (closed || localStreams.contains(stream)) {
      return false;
    }
    localStreams.add(stream);
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        if (!closed) {
          observer.onRenegotiationNeeded();
        }
      }
    });
    return true;
  }

  /**
   * Unlike addStream, no onRenegotiationNeeded follows here. The library signals that
   * renegotiation is needed when a stream is removed as well.
   */
  public void removeStream(MediaStream stream) {
    localStreams.remove(stream);
  }

  public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        if (closed) {
          sdpObserver.onCreateFailure("PeerConnection is closed.");
          return;
        }
        if (iceUfrag == null || "true".equals(constraint(constraints, "IceRestart"))) {
          newIceCredentials();
        }
        List<Section> sections = new ArrayList<Section>();
        boolean audio = hasLocal("audio") || "true".equals(constraint(constraints, "OfferToReceiveAudio"));
        boolean video = hasLocal("video") || "true".equals(constraint(constraints, "OfferToReceiveVideo"));
        if (audio) {
          sections.add(offerSection("audio", AUDIO_CODECS, constraints, "OfferToReceiveAudio"));
        }
        if (video) {
          sections.add(offerSection("video", VIDEO_CODECS, constraints, "OfferToReceiveVideo"));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, write(sections, true)));
      }
    });
  }

  public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        if (closed) {
          sdpObserver.onCreateFailure("PeerConnection is closed.");
          return;
        }
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER || remoteDescription == null) {
          sdpObserver.onCreateFailure("CreateAnswer needs a remote offer; state is " + signalingState);
          return;
        }
        if (iceUfrag == null) {
          newIceCredentials();
        }
        List<Section> sections = new ArrayList<Section>();
        for (Section offered : parse(remoteDescription.description).sections) {
          Section answer = new Section(offered.kind, offered.mid);
          String[][] ours = "audio".equals(offered.kind) ? AUDIO_CODECS : VIDEO_CODECS;
          for (String[] codec : offered.codecs) {
            for (String[] own : ours) {
              if (own[1].equalsIgnoreCase(codec[1])) {
                answer.codecs.add(codec);
              }
            }
          }
          boolean send = hasLocal(offered.kind) && !"sendonly".equals(offered.direction)
              && !"inactive".equals(offered.direction);
          boolean receive = offered.direction.equals("sendrecv") || offered.direction.equals("sendonly");
          answer.direction = direction(send, receive);
          sections.add(answer);
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, write(sections, false)));
      }
    });
  }

  public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        Description description = parse(sdp.description);
        String error = description == null ? "Failed to parse SessionDescription." : checkState(sdp.type, true);
        if (closed || error != null) {
          sdpObserver.onSetFailure(closed ? "PeerConnection is closed." : error);
          return;
        }
        localDescription = sdp;
        if (description.ufrag != null) {
          iceUfrag = description.ufrag;
        }
        changeSignalingState(sdp.type, true);
        sdpObserver.onSetSuccess();
        // Candidates are reported right here, after onSetSuccess and in the same task, and
        // gathering is COMPLETE at once. The library gathers them asynchronously once the
        // description is applied.
        gatherCandidates(description);
        checkConnection();
      }
    });
  }

  public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        Description description = parse(sdp.description);
        String error = description == null ? "Failed to parse SessionDescription." : checkState(sdp.type, false);
        if (closed || error != null) {
          sdpObserver.onSetFailure(closed ? "PeerConnection is closed." : error);
          return;
        }
        remoteDescription = sdp;
        if (description.ufrag != null && !description.ufrag.equals(remoteUfrag)) {
          remoteUfrag = description.ufrag;
          remoteCandidates.clear();
        }
        for (String candidate : description.candidates) {
          remoteCandidates.add(new IceCandidate(description.sections.get(0).mid, 0, candidate));
        }
        changeSignalingState(sdp.type, false);
        updateRemoteStreams(description);
        sdpObserver.onSetSuccess();
        checkConnection();
      }
    });
  }

  /**
   * Takes a remote candidate; false while there is no remote description or when it is not a
   * candidate line.
   */
  public boolean addIceCandidate(final IceCandidate candidate) {
    if (closed || remoteDescription == null || candidate == null || candidate.sdp == null
        || !candidate.sdp.startsWith("candidate:")) {
      return false;
    }
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        remoteCandidates.add(candidate);
        checkConnection();
      }
    });
    return true;
  }

  public boolean removeIceCandidates(final IceCandidate[] candidates) {
    if (closed) {
      return false;
    }
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        for (IceCandidate removed : candidates) {
          for (Iterator<IceCandidate> it = remoteCandidates.iterator(); it.hasNext(); ) {
            if (it.next().sdp.equals(removed.sdp)) {
              it.remove();
            }
          }
        }
        if (remoteCandidates.isEmpty() && iceConnectionState == IceConnectionState.CONNECTED) {
          connectedPair = null;
          changeIceState(IceConnectionState.DISCONNECTED);
        }
      }
    });
    return true;
  }

  /**
   * Reports one "ssrc" report per local and remote track (of the given track only, when not
   * null). Sent video counts the frames its source produced; nothing is received, as no media
   * flows through this stand-in.
   */
  public boolean getStats(final StatsObserver statsObserver, final MediaStreamTrack track) {
    if (closed) {
      return false;
    }
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        List<StatsReport> reports = new ArrayList<StatsReport>();
        double now = System.currentTimeMillis();
        synchronized (localStreams) {
          for (MediaStream stream : localStreams) {
            for (MediaStreamTrack local : tracks(stream)) {
              if (track == null || track == local) {
                long packets = local instanceof VideoTrack ? ((VideoTrack) local).frameCount() : 0;
                reports.add(new StatsReport("ssrc_" + local.id() + "_send", "ssrc", now, new StatsReport.Value[] {
                    new StatsReport.Value("mediaType", local.kind()),
                    new StatsReport.Value("googTrackId", local.id()),
                    new StatsReport.Value("googCodecName", codecName(local.kind())),
                    new StatsReport.Value("packetsSent", String.valueOf(packets)),
                    new StatsReport.Value("packetsLost", "0")}));
              }
            }
          }
        }
        for (MediaStream stream : remoteStreams.values()) {
          for (MediaStreamTrack remote : tracks(stream)) {
            if (track == null || track == remote) {
              reports.add(new StatsReport("ssrc_" + remote.id() + "_recv", "ssrc", now, new StatsReport.Value[] {
                  new StatsReport.Value("mediaType", remote.kind()),
                  new StatsReport.Value("googTrackId", remote.id()),
                  new StatsReport.Value("googCodecName", codecName(remote.kind())),
                  new StatsReport.Value("packetsReceived", "0"),
                  new StatsReport.Value("packetsLost", "0")}));
            }
          }
        }
        statsObserver.onComplete(reports.toArray(new StatsReport[reports.size()]));
      }
    });
    return true;
  }

  public void dispose() {
    closed = true;
    // Local streams are only dropped from the list, not disposed. The library's dispose also
    // disposes each local stream it holds.
    localStreams.clear();
    factory.onSignalingThread(new Runnable() {
      @Override
      public void run() {
        for (MediaStream stream : remoteStreams.values()) {
          stream.dispose();
        }
        remoteStreams.clear();
        signalingState = SignalingState.CLOSED;
        iceConnectionState = IceConnectionState.CLOSED;
      }
    });
  }

  // ---------------------------------------------------------------- negotiation

  private String checkState(SessionDescription.Type type, boolean local) {
    SignalingState state = signalingState;
    boolean ok;
    if (type == SessionDescription.Type.OFFER) {
      ok = local ? (state == SignalingState.STABLE || state == SignalingState.HAVE_LOCAL_OFFER)
          : (state == SignalingState.STABLE || state == SignalingState.HAVE_REMOTE_OFFER);
    } else {
      ok = local ? (state == SignalingState.HAVE_REMOTE_OFFER || state == SignalingState.HAVE_LOCAL_PRANSWER)
          : (state == SignalingState.HAVE_LOCAL_OFFER || state == SignalingState.HAVE_REMOTE_PRANSWER);
    }
    return ok ? null : "Called in wrong state: " + state + " (" + (local ? "local " : "remote ") + type + ")";
  }

  private void changeSignalingState(SessionDescription.Type type, boolean local) {
    SignalingState next;
    if (type == SessionDescription.Type.OFFER) {
      next = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
    } else if (type == SessionDescription.Type.PRANSWER) {
      next = local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
    } else {
      next = SignalingState.STABLE;
    }
    if (next != signalingState) {
      signalingState = next;
      observer.onSignalingChange(next);
    }
  }

  private void gatherCandidates(Description description) {
    if (iceUfrag == null || iceUfrag.equals(gatheredUfrag) || description.sections.isEmpty()) {
      return;
    }
    gatheredUfrag = iceUfrag;
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    String mid = description.sections.get(0).mid;
    // Only host UDP candidates on IPv4 are made, all on one random port. The library also gathers
    // IPv6 and TCP host candidates.
    int port = 50000 + RANDOM.nextInt(10000);
    int foundation = 1;
    for (String address : hostAddresses()) {
      String line = "candidate:" + foundation + " 1 udp " + (2122260223L - foundation) + " " + address + " "
          + port + " typ host generation 0 ufrag " + iceUfrag;
      observer.onIceCandidate(new IceCandidate(mid, 0, line));
      foundation++;
    }
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
  }

  /**
   * Connected once both descriptions are set and there is a remote candidate; a new local or
   * remote ICE ufrag (an ICE restart) connects again.
   */
  private void checkConnection() {
    if (closed || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()
        || signalingState == SignalingState.HAVE_LOCAL_OFFER) {
      return;
    }
    String pair = iceUfrag + "/" + remoteUfrag;
    if (pair.equals(connectedPair)) {
      return;
    }
    connectedPair = pair;
    changeIceState(IceConnectionState.CHECKING);
    changeIceState(IceConnectionState.CONNECTED);
    observer.onIceConnectionReceivingChange(true);
  }

  private void changeIceState(IceConnectionState state) {
    iceConnectionState = state;
    observer.onIceConnectionChange(state);
  }

  private void updateRemoteStreams(Description description) {
    Map<String, MediaStream> current = new LinkedHashMap<String, MediaStream>();
    List<RtpReceiver> added = new ArrayList<RtpReceiver>();
    for (Section section : description.sections) {
      if (!"sendrecv".equals(section.direction) && !"sendonly".equals(section.direction)) {
        continue;
      }
      for (Map.Entry<String, String> msid : section.msids.entrySet()) {
        String trackId = msid.getKey();
        String label = msid.getValue();
        MediaStream stream = current.get(label);
        if (stream == null) {
          stream = remoteStreams.containsKey(label) ? remoteStreams.get(label) : new MediaStream(label);
          current.put(label, stream);
        }
        if (!hasTrack(stream, trackId)) {
          MediaStreamTrack track;
          if ("audio".equals(section.kind)) {
            AudioTrack audio = new AudioTrack(trackId, null);
            stream.addTrack(audio);
            track = audio;
          } else {
            VideoTrack video = new VideoTrack(trackId, null);
            stream.addTrack(video);
            track = video;
          }
          added.add(new RtpReceiver(track));
        }
      }
    }
    for (Map.Entry<String, MediaStream> old : new ArrayList<Map.Entry<String, MediaStream>>(remoteStreams.entrySet())) {
      if (!current.containsKey(old.getKey())) {
        remoteStreams.remove(old.getKey());
        observer.onRemoveStream(old.getValue());
        old.getValue().dispose();
      }
    }
    for (Map.Entry<String, MediaStream> entry : current.entrySet()) {
      if (!remoteStreams.containsKey(entry.getKey())) {
        remoteStreams.put(entry.getKey(), entry.getValue());
        observer.onAddStream(entry.getValue());
      }
    }
    for (RtpReceiver receiver : added) {
      for (MediaStream stream : current.values()) {
        if (stream.audioTracks.contains(receiver.track()) || stream.videoTracks.contains(receiver.track())) {
          observer.onAddTrack(receiver, new MediaStream[] {stream});
        }
      }
    }
  }

  // ---------------------------------------------------------------- SDP text

  private static class Section {
    final String kind;
    String mid;
    String direction = "sendrecv";
    final List<String[]> codecs = new ArrayList<String[]>();
    /** track id -> stream label */
    final Map<String, String> msids = new LinkedHashMap<String, String>();

    Section(String kind, String mid) {
      this.kind = kind;
      this.mid = mid;
    }
  }

  private static class Description {
    String ufrag;
    final List<Section> sections = new ArrayList<Section>();
    final List<String> candidates = new ArrayList<String>();
  }

  private Section offerSection(String kind, String[][] codecs, MediaConstraints constraints, String receiveKey) {
    Section section = new Section(kind, kind);
    for (String[] codec : codecs) {
      section.codecs.add(codec);
    }
    boolean receive = !"false".equals(constraint(constraints, receiveKey));
    section.direction = direction(hasLocal(kind), receive);
    return section;
  }

  private String write(List<Section> sections, boolean offer) {
    sessionVersion++;
    StringBuilder sdp = new StringBuilder();
    sdp.append("v=0\r\n");
    sdp.append("o=- ").append(sessionId).append(' ').append(sessionVersion).append(" IN IP4 127.0.0.1\r\n");
    sdp.append("s=-\r\n");
    sdp.append("t=0 0\r\n");
    if (!sections.isEmpty()) {
      sdp.append("a=group:BUNDLE");
      for (Section section : sections) {
        sdp.append(' ').append(section.mid);
      }
      sdp.append("\r\n");
    }
    sdp.append("a=msid-semantic: WMS");
    synchronized (localStreams) {
      for (MediaStream stream : localStreams) {
        sdp.append(' ').append(stream.label());
      }
    }
    sdp.append("\r\n");
    String proto = factory.encryptionDisabled() ? "RTP/AVPF" : "UDP/TLS/RTP/SAVPF";
    for (Section section : sections) {
      sdp.append("m=").append(section.kind).append(section.codecs.isEmpty() ? " 0 " : " 9 ").append(proto);
      for (String[] codec : section.codecs) {
        sdp.append(' ').append(codec[0]);
      }
      sdp.append("\r\n");
      sdp.append("c=IN IP4 0.0.0.0\r\n");
      sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
      sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
      // No a=fingerprint line is written, even with encryption on. The library's descriptions
      // carry the DTLS certificate fingerprint in that case.
      if (!factory.encryptionDisabled()) {
        sdp.append("a=setup:").append(offer ? "actpass" : "active").append("\r\n");
      }
      sdp.append("a=mid:").append(section.mid).append("\r\n");
      sdp.append("a=").append(section.direction).append("\r\n");
      sdp.append("a=rtcp-mux\r\n");
      for (String[] codec : section.codecs) {
        sdp.append("a=rtpmap:").append(codec[0]).append(' ').append(codec[1]).append("\r\n");
        if ("video".equals(section.kind)) {
          sdp.append("a=rtcp-fb:").append(codec[0]).append(" transport-cc\r\n");
        }
      }
      if ("sendrecv".equals(section.direction) || "sendonly".equals(section.direction)) {
        synchronized (localStreams) {
          for (MediaStream stream : localStreams) {
            for (MediaStreamTrack track : tracks(stream)) {
              if (track.kind().equals(section.kind)) {
                sdp.append("a=ssrc:").append(ssrc(track.id())).append(" msid:").append(stream.label())
                    .append(' ').append(track.id()).append("\r\n");
              }
            }
          }
        }
      }
    }
    return sdp.toString();
  }

  /**
   * The parsed description, or null when the text is not SDP with at least one media section.
   */
  private static Description parse(String text) {
    if (text == null) {
      return null;
    }
    String[] lines = text.split("\r?\n");
    if (lines.length == 0 || !lines[0].trim().equals("v=0")) {
      return null;
    }
    Description description = new Description();
    Section section = null;
    for (String raw : lines) {
      String line = raw.trim();
      if (line.startsWith("m=")) {
        String[] parts = line.substring(2).split(" ");
        section = new Section(parts[0], parts[0]);
        description.sections.add(section);
      } else if (line.startsWith("a=ice-ufrag:")) {
        description.ufrag = line.substring("a=ice-ufrag:".length());
      } else if (line.startsWith("a=candidate:")) {
        description.candidates.add(line.substring(2));
      } else if (section == null) {
        continue;
      } else if (line.startsWith("a=mid:")) {
        section.mid = line.substring("a=mid:".length());
      } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly")
          || line.equals("a=inactive")) {
        section.direction = line.substring(2);
      } else if (line.startsWith("a=rtpmap:")) {
        String[] parts = line.substring("a=rtpmap:".length()).split(" ", 2);
        if (parts.length == 2) {
          section.codecs.add(new String[] {parts[0], parts[1]});
        }
      } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
        String[] parts = line.substring(line.indexOf(" msid:") + " msid:".length()).split(" ");
        section.msids.put(parts.length > 1 ? parts[1] : parts[0], parts[0]);
      } else if (line.startsWith("a=msid:")) {
        String[] parts = line.substring("a=msid:".length()).split(" ");
        section.msids.put(parts.length > 1 ? parts[1] : parts[0], parts[0]);
      }
    }
    return description.sections.isEmpty() ? null : description;
  }

  // ---------------------------------------------------------------- helpers

  private void newIceCredentials() {
    iceUfrag = randomToken(4);
    icePwd = randomToken(24);
  }

  private boolean hasLocal(String kind) {
    synchronized (localStreams) {
      for (MediaStream stream : localStreams) {
        if ("audio".equals(kind) ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  private String codecName(String kind) {
    SessionDescription description = localDescription;
    Description parsed = description == null ? null : parse(description.description);
    if (parsed != null) {
      for (Section section : parsed.sections) {
        if (section.kind.equals(kind) && !section.codecs.isEmpty()) {
          return section.codecs.get(0)[1].split("/")[0];
        }
      }
    }
    return "";
  }

  private static List<MediaStreamTrack> tracks(MediaStream stream) {
    List<MediaStreamTrack> tracks = new ArrayList<MediaStreamTrack>();
    tracks.addAll(stream.audioTracks);
    tracks.addAll(stream.videoTracks);
    return tracks;
  }

  private static boolean hasTrack(MediaStream stream, String trackId) {
    for (MediaStreamTrack track : tracks(stream)) {
      if (track.id().equals(trackId)) {
        return true;
      }
    }
    return false;
  }

  private static String direction(boolean send, boolean receive) {
    return send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
  }

  private static String constraint(MediaConstraints constraints, String key) {
    return constraints == null ? null : constraints.find(key);
  }

  private static long ssrc(String trackId) {
    return (trackId.hashCode() & 0x7fffffffL) + 1;
  }

  private static String randomToken(int length) {
    String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
    StringBuilder token = new StringBuilder();
    for (int i = 0; i < length; i++) {
      token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
    }
    return token.toString();
  }

  /**
   * Non-loopback IPv4 addresses of the interfaces that are up; 127.0.0.1 when there are none.
   */
  private static List<String> hostAddresses() {
    List<String> addresses = new ArrayList<String>();
    try {
      for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!networkInterface.isUp() || networkInterface.isLoopback()) {
          continue;
        }
        for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
          if (address instanceof Inet4Address) {
            addresses.add(address.getHostAddress());
          }
        }
      }
    } catch (Exception e) {
      // no interface list: fall back to loopback
    }
    if (addresses.isEmpty()) {
      addresses.add("127.0.0.1");
    }
    return addresses;
  }
}
