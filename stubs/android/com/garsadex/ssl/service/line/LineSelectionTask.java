/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.line.LineSelectionTask (SDK not
 * served by any registry). Probes the one line of a gateway address: connects and asks HELLO.
 * Failure codes as GarsadexAuthManager.onSelectLineFailed reads them: -1 URL invalid, -2 gateway
 * not reachable, -3 not a gateway, -4 address format, -6 host not resolved.
 */
package com.garsadex.ssl.service.line;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.GatewayLink;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class LineSelectionTask implements Runnable {
  public enum TaskType {
    CONNECT
  }

  private static final String TAG = "LineSelectionTask";
  private static final int PROBE_TIMEOUT_MILLIS = 5000;
  private final String mAddress;
  private final SelectLineCallback mCallback;

  public LineSelectionTask(String address, SelectLineCallback callback) {
    mAddress = address;
    mCallback = callback;
  }

  @Override
  public void run() {
    URL url;
    try {
      url = new URL(mAddress);
    } catch (MalformedURLException e) {
      mCallback.onSelectLineFailed(-4);
      return;
    }
    if (url.getHost().isEmpty()) {
      mCallback.onSelectLineFailed(-1);
      return;
    }
    int port = url.getPort() < 0 ? 443 : url.getPort();
    GatewayLink link = null;
    try {
      link = new GatewayLink(url.getHost(), port, PROBE_TIMEOUT_MILLIS);
      String[] answer = link.request("HELLO");
      if (!"OK".equals(answer[0])) {
        mCallback.onSelectLineFailed(-3);
        return;
      }
    } catch (UnknownHostException e) {
      mCallback.onSelectLineFailed(-6);
      return;
    } catch (IOException e) {
      Log.warn(TAG, "probe of " + mAddress + " failed: " + e);
      mCallback.onSelectLineFailed(-2);
      return;
    } finally {
      if (link != null) {
        link.close();
      }
    }
    if (Thread.currentThread().isInterrupted()) {
      return;
    }
    LineResult result = new LineResult();
    result.selectUrl = mAddress;
    result.vpnAddress = mAddress;
    mCallback.onSelectLineSuccess(result, false);
  }
}
