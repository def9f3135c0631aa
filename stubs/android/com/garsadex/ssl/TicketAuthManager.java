/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.TicketAuthManager (SDK not served by any
 * registry): keeps the session of the last login as a ticket a later ticket login can present.
 * The ticket lives in memory only, for the life of the process.
 */
package com.garsadex.ssl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garsadex.ssl.service.setting.SystemConfiguration;

public class TicketAuthManager {
  private static final TicketAuthManager INSTANCE = new TicketAuthManager();
  private String mTicketCode = null;
  private String mVpnAddress = null;

  public static TicketAuthManager getInstance() {
    return INSTANCE;
  }

  /** Nothing to load: the ticket is kept in memory. */
  public void init(Application application) {
  }

  public boolean ticketAuthAvailable(Context context) {
    return !TextUtils.isEmpty(mTicketCode) && !TextUtils.isEmpty(mVpnAddress);
  }

  public String getmTicketCode() {
    return mTicketCode;
  }

  public String getmVpnAddress() {
    return mVpnAddress;
  }

  /** Keeps the session id of a finished login and the gateway that gave it. */
  public void saveTicketInfo(boolean isSessionAuth) {
    if (!isSessionAuth) {
      return;
    }
    SystemConfiguration configuration = SystemConfiguration.getInstance();
    mTicketCode = GarsadexAuth.getInstance().getTwfid();
    mVpnAddress = configuration.getVpnDomain() + ":" + configuration.getVpnPort();
  }

  public void clearTicketInfo() {
    mTicketCode = null;
    mVpnAddress = null;
  }
}
