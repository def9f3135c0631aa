/*
 * Part of the stand-in for the Garsadex SSL-VPN SDK (SDK not served by any registry): one TCP
 * connection to the gateway, speaking the stand-in gateway's line protocol (see
 * stubs/server/com/aldelin/sgcp/server/vpn/VpnGateway): one UTF-8 line per request and per
 * answer, fields separated by tabs. Plain TCP, no TLS, even for an https:// gateway address.
 */
package com.garsadex.ssl;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

public class GatewayLink implements Closeable {
  private static final Charset UTF_8 = Charset.forName("utf-8");
  private final Socket mSocket;
  private final BufferedReader mIn;
  private final Writer mOut;

  public GatewayLink(String host, int port, int timeoutMillis) throws IOException {
    mSocket = new Socket();
    try {
      mSocket.connect(new InetSocketAddress(host, port), timeoutMillis);
      mSocket.setSoTimeout(timeoutMillis);
      mIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), UTF_8));
      mOut = new OutputStreamWriter(mSocket.getOutputStream(), UTF_8);
    } catch (IOException e) {
      mSocket.close();
      throw e;
    }
  }

  /** Sends one request line and returns the fields of the answer. */
  public String[] request(String... fields) throws IOException {
    send(fields);
    String line = mIn.readLine();
    if (line == null) {
      throw new IOException("gateway closed the connection");
    }
    return line.split("\t", -1);
  }

  public void send(String... fields) throws IOException {
    StringBuilder line = new StringBuilder();
    for (String field : fields) {
      if (line.length() > 0) {
        line.append('\t');
      }
      line.append(field == null ? "" : field.replace('\t', ' ').replace('\n', ' '));
    }
    mOut.write(line.append('\n').toString());
    mOut.flush();
  }

  /** Blocks until the gateway closes this connection (a tunnel carries no more answers). */
  public void awaitClose() throws IOException {
    mSocket.setSoTimeout(0);
    while (mIn.readLine() != null) {
      // A tunnel carries no answers; anything read is skipped.
    }
  }

  @Override
  public void close() {
    try {
      mSocket.close();
    } catch (IOException e) {
      // Closing a broken socket fails harmlessly.
    }
  }
}
