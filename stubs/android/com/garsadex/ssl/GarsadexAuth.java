/*
 * Stand-in for the Garsadex SSL-VPN SDK front com.garsadex.ssl.GarsadexAuth (a native library in
 * the real SDK, not served by any registry). It logs in to the gateway over the line protocol of
 * GatewayLink (the stand-in gateway is stubs/server/com/aldelin/sgcp/server/vpn/VpnGateway) and
 * answers through IVpnDelegate: vpnInit says HELLO, vpnLogin sends LOGIN, and in L3VPN mode
 * the connection then becomes the tunnel (TUNNEL, after the VpnService consent). No packets are
 * tunnelled: the tunnel is that open connection. When the gateway drops it, the SDK asks for it
 * again (TUNNEL) every RETRY_MILLIS: back within RECONNECT_GRACE_MILLIS is reported as
 * RECONNECTING, later as DISCONNECTED and then CONNECTED once it is back.
 * Only password login (auth type 1) is offered by the stand-in gateway.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.l3vpn.service.VpnStatus;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GarsadexAuth {
  /** Request code of the VpnService consent screen; the activity passes its result to onActivityResult. */
  public static final int REQUEST_VPN_CONSENT = 1;
  private static final int STATUS_OFFLINE = 0;
  private static final int STATUS_INIT = 1;
  private static final int STATUS_AUTHENTICATED = 2;
  private static final int STATUS_ONLINE = 12;
  private static final int RECONNECT_GRACE_MILLIS = 1000;
  private static final int RETRY_MILLIS = 200;
  private static final GarsadexAuth INSTANCE = new GarsadexAuth();

  private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
  private final Map<String, String> mLoginParams = new HashMap<>();
  private Activity mActivity = null;
  private IVpnDelegate mDelegate = null;
  private int mVpnMode = 2;
  private String mHost = null;
  private int mPort = 0;
  private GatewayLink mLink = null;
  /** Counts sessions; a tunnel watcher of an older session stops. */
  private int mSession = 0;
  private volatile int mStatus = STATUS_OFFLINE;
  private volatile String mTwfid = "";
  private volatile String mError = "";
  private volatile int mErrorCode = 0;

  public static GarsadexAuth getInstance() {
    return INSTANCE;
  }

  public synchronized void init(Application application, Activity activity, IVpnDelegate delegate, int vpnMode) {
    mActivity = activity;
    mDelegate = delegate;
    mVpnMode = vpnMode;
    mLoginParams.clear();
    setError(0, "");
  }

  public synchronized void setLoginParam(String key, String value) {
    mLoginParams.put(key, value);
  }

  /** Connects to the gateway at ip:port in the background; vpnCallback(1) or (-2) follows. */
  public boolean vpnInit(long ip, int port) {
    if (ip < 0 || ip > 0xffffffffL || port <= 0 || port > 65535) {
      setError(ErrorCode.SF_ERROR_ADDRESS_FORMAT.value, "VPN地址无效");
      return false;
    }
    final int session;
    final String host = (ip >>> 24) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    synchronized (this) {
      session = endSession();
      mHost = host;
      mPort = port;
    }
    mWorker.execute(new Runnable() {
      @Override
      public void run() {
        try {
          GatewayLink link = new GatewayLink(host, port, connectTimeoutMillis());
          String[] answer = link.request("HELLO");
          if (!"OK".equals(answer[0])) {
            link.close();
            throw new IOException("not a VPN gateway: " + host + ":" + port);
          }
          if (!keep(session, link)) {
            link.close();
            return;
          }
          SystemConfiguration.getInstance().setVpnAddress(answer.length > 1 ? answer[1] : host, port);
          mStatus = STATUS_INIT;
          callback(1, 0);
        } catch (IOException e) {
          setError(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED.value, "连接VPN网关失败: " + e.getMessage());
          callback(-2, 0);
        }
      }
    });
    return true;
  }

  /** Sends the login of authType in the background; vpnCallback(2, 17) or (-1) follows. */
  public boolean vpnLogin(final int authType) {
    final GatewayLink link;
    final String name;
    final String password;
    synchronized (this) {
      link = mLink;
      name = mLoginParams.get("NamePasswordAuth.name");
      password = mLoginParams.get("NamePasswordAuth.password");
    }
    if (link == null) {
      setError(ErrorCode.SF_ERROR_AUTH_INIT_ERROR.value, "VPN未初始化");
      return false;
    }
    mWorker.execute(new Runnable() {
      @Override
      public void run() {
        String[] answer;
        try {
          answer = link.request("LOGIN", String.valueOf(authType), name, password);
        } catch (IOException e) {
          setError(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED.value, "连接VPN网关失败: " + e.getMessage());
          callback(-1, authType);
          return;
        }
        if (!"OK".equals(answer[0])) {
          setError(parseInt(answer, 1), answer.length > 2 ? answer[2] : "");
          callback(-1, authType);
          return;
        }
        mTwfid = answer[1];
        if (mVpnMode == 1) {
          mStatus = STATUS_ONLINE;
          callback(2, 17);
          return;
        }
        mStatus = STATUS_AUTHENTICATED;
        callback(2, 17);
        askVpnConsent();
      }
    });
    return true;
  }

  public void vpnLogout() {
    final GatewayLink link;
    synchronized (this) {
      link = mLink;
      mLink = null;
      endSession();
    }
    mWorker.execute(new Runnable() {
      @Override
      public void run() {
        if (link != null) {
          try {
            link.send("LOGOUT", mTwfid);
          } catch (IOException e) {
            // The gateway is gone; the session ends here anyway.
          }
          link.close();
        }
        mStatus = STATUS_OFFLINE;
        mTwfid = "";
        callback(3, 0);
      }
    });
  }

  public String vpnGeterr() {
    return mError;
  }

  public int vpnGetErrorCode() {
    return mErrorCode;
  }

  public int vpnQueryStatus() {
    return mStatus;
  }

  public int queryVpnStatus() {
    return mStatus;
  }

  /** The stand-in gateway sends no SMS codes: always -1. */
  public int vpnRegetSmsCodeBlock() {
    return -1;
  }

  /** The stand-in gateway asks for no graphic code: always -1. */
  public int vpnGetRndCode() {
    return -1;
  }

  public String getTwfid() {
    return mTwfid;
  }

  /** Result of the VpnService consent screen asked for after login in L3VPN mode. */
  public void onActivityResult(int requestCode, int resultCode) {
    if (requestCode != REQUEST_VPN_CONSENT || mStatus != STATUS_AUTHENTICATED) {
      return;
    }
    if (resultCode == Activity.RESULT_OK) {
      mWorker.execute(new Runnable() {
        @Override
        public void run() {
          startTunnel();
        }
      });
    } else {
      setError(ErrorCode.SF_ERROR_START_L3VPN_FAILED.value, "未允许建立VPN连接");
      callback(-3, 0);
    }
  }

  public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
    ChangePasswordResult result = new ChangePasswordResult();
    GatewayLink link = null;
    try {
      link = new GatewayLink(mHost, mPort, connectTimeoutMillis());
      String[] answer = link.request("PASSWORD", mTwfid, oldPassword, newPassword);
      result.isSuccess = "OK".equals(answer[0]);
      result.resultStr = result.isSuccess ? "" : (answer.length > 2 ? answer[2] : "");
    } catch (IOException e) {
      result.isSuccess = false;
      result.resultStr = "连接VPN网关失败: " + e.getMessage();
    } finally {
      if (link != null) {
        link.close();
      }
    }
    return result;
  }

  /** The stand-in gateway has no password policy. */
  public String getPasswordPolicy() {
    return "";
  }

  /** The stand-in gateway sends no RADIUS challenge. */
  public String getChallengeMessage() {
    return "";
  }

  /** The stand-in gateway sends no SMS codes. */
  public String getSmsPhoneNum() {
    return "";
  }

  /** The stand-in gateway sends no SMS codes: no countdown. */
  public String getSmsCountDown() {
    return "0";
  }

  /** In L3VPN mode the user must allow the app a VPN first; without a screen to ask, the tunnel starts. */
  private void askVpnConsent() {
    final Activity activity = mActivity;
    final Intent consent = activity == null ? null : VpnService.prepare(activity);
    if (consent == null) {
      startTunnel();
      return;
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        activity.startActivityForResult(consent, REQUEST_VPN_CONSENT);
      }
    });
  }

  private void startTunnel() {
    final GatewayLink link;
    final int session;
    synchronized (this) {
      link = mLink;
      session = mSession;
    }
    String[] answer;
    try {
      answer = link.request("TUNNEL", mTwfid);
    } catch (IOException e) {
      answer = new String[] {"ERR", String.valueOf(ErrorCode.SF_ERROR_START_L3VPN_FAILED.value), e.getMessage()};
    }
    if (!"UP".equals(answer[0])) {
      setError(ErrorCode.SF_ERROR_START_L3VPN_FAILED.value, answer.length > 2 ? answer[2] : "隧道未建立");
      callback(-3, 0);
      return;
    }
    mStatus = STATUS_ONLINE;
    callback(5, 0);
    callback(2, 100);
    watchTunnel(session, link);
  }

  /** Waits on its own thread for the gateway to drop the tunnel, then asks for it again. */
  private void watchTunnel(final int session, final GatewayLink tunnel) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          tunnel.awaitClose();
        } catch (IOException e) {
          // A broken connection is a dropped tunnel too.
        }
        tunnel.close();
        long lostAt = System.currentTimeMillis();
        boolean reportedDown = false;
        while (isSession(session)) {
          String[] answer;
          GatewayLink link = null;
          try {
            link = new GatewayLink(mHost, mPort, connectTimeoutMillis());
            answer = link.request("TUNNEL", mTwfid);
          } catch (IOException e) {
            answer = new String[] {"DOWN"};
          }
          if ("UP".equals(answer[0]) && keep(session, link)) {
            mStatus = STATUS_ONLINE;
            status(reportedDown ? VpnStatus.VPN_STATUS_CONNECTED : VpnStatus.VPN_STATUS_RECONNECTING);
            watchTunnel(session, link);
            return;
          }
          if (link != null) {
            link.close();
          }
          boolean sessionGone = "ERR".equals(answer[0]);
          if (!reportedDown && (sessionGone || System.currentTimeMillis() - lostAt >= RECONNECT_GRACE_MILLIS)) {
            reportedDown = true;
            mStatus = STATUS_OFFLINE;
            status(VpnStatus.VPN_STATUS_DISCONNECTED);
          }
          if (sessionGone) {
            return;
          }
          try {
            Thread.sleep(RETRY_MILLIS);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }, "garsadex-tunnel").start();
  }

  /** Ends the current session (its connection and tunnel watcher); returns the new session number. */
  private int endSession() {
    if (mLink != null) {
      mLink.close();
      mLink = null;
    }
    mStatus = STATUS_OFFLINE;
    return ++mSession;
  }

  private synchronized boolean isSession(int session) {
    return session == mSession;
  }

  /** Makes link the connection of session, unless that session has ended meanwhile. */
  private synchronized boolean keep(int session, GatewayLink link) {
    if (session != mSession) {
      return false;
    }
    mLink = link;
    return true;
  }

  private synchronized int connectTimeoutMillis() {
    try {
      return Integer.parseInt(mLoginParams.get("Auth.Connect.timeout")) * 1000;
    } catch (NumberFormatException e) {
      return 30 * 1000;
    }
  }

  private void setError(int code, String message) {
    mErrorCode = code;
    mError = message;
  }

  private void callback(int result, int authType) {
    IVpnDelegate delegate = mDelegate;
    if (delegate != null) {
      delegate.vpnCallback(result, authType);
    }
  }

  private void status(VpnStatus vpnStatus) {
    IVpnDelegate delegate = mDelegate;
    if (delegate != null) {
      delegate.vpnStatusCallback(vpnStatus);
    }
  }

  private static int parseInt(String[] fields, int index) {
    try {
      return Integer.parseInt(fields[index]);
    } catch (RuntimeException e) {
      return ErrorCode.SF_ERROR_OTHER_ERROR.value;
    }
  }
}
