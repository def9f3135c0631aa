/*
 * Drives VPN login for the host app, as one singleton that wraps the auth core held in mSFAuth. A
 * start*Login call checks its inputs, initializes the core with this object as delegate and stores
 * login parameters, then runs line selection. The selected address reaches vpnInit through the
 * single-thread executor, and vpnCallback then runs the stored mLoginType. The core answers
 * through vpnCallback, which either finishes the login, probes the L3VPN tunnel until it answers,
 * or hands the app a next-step message so it can call a do*Auth method. Outcomes reach the app's
 * listeners on the main thread, at most one per round because of mIsCallBacked, while the static
 * sVpnStatus keeps duplicate status events from reaching StatusChangeManager.
 */
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.EnumHelperUtil;
import com.garsadex.ssl.common.ErrorCode;
import com.garsadex.ssl.common.ReasonCode;
import com.garsadex.ssl.common.SFError;
import com.garsadex.ssl.common.Values;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.l3vpn.service.AppStore;
import com.garsadex.ssl.l3vpn.service.DTGarsadexTunnelSocket;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;
import com.garsadex.ssl.l3vpn.service.VpnStatus;
import com.garsadex.ssl.service.auth.AuthNativesManager;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkHelper;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * VPN认证管理类
 */
public class GarsadexAuthManager implements SelectLineCallback, IVpnDelegate {
  /**
   * One worker thread shared by WaitForLogoutEndTask and DetectTunnelOnlineTask, so those tasks
   * run strictly one after another in submission order.
   */
  public static final ExecutorService VPN_AUTH_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
  public static String SDK_JAVA_VERSION = "M7.6.3_01_JAVA_18";
  private static final String TAG = "GarsadexAuthManager";
  private static final String EXCEPTION_LOGIN_RESULT_LISTENER = "LoginResultListener should not be null.";
  private static final String EXCEPTION_RAND_CODE_LISTENER = "RandCodeListener should not be null.";
  private static final String EXCEPTION_STATUS_CHANGE_LISTENER = "StatusChangeListener should not be null.";
  private static final int DEFAULT_PORT = 443;
  private static final int DETECT_TUNNEL_MAX_COUNT = 100;
  private static final int DETECT_TUNNEL_DEFAULT_DELAY_MILLIS = 100;
  /**
   * Eagerly built singleton; the private constructor binds it to the auth core instance once, so
   * every public entry point shares the same mSFAuth and field state.
   */
  private static final GarsadexAuthManager INSTANCE = new GarsadexAuthManager();
  /**
   * Last status reported to listeners; both notify methods compare against it so only real changes
   * are forwarded. It is static, so it survives across login rounds.
   */
  private static IConstants.VPNStatus sVpnStatus = IConstants.VPNStatus.VPNOFFLINE;
  /**
   * Number of tunnel probes made in the current wait; reset to 0 only when DetectTunnelOnlineTask
   * finishes with success.
   */
  private static int mCurrentDetectTunnelCount = 0;
  /**
   * Every listener callback is posted here, so app code always runs on the main thread whatever
   * thread the core calls back on.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Held weakly; if the app lets its listener be collected, the send* methods only log a warning
   * and the login outcome is dropped.
   */
  private WeakReference<LoginResultListener> mLoginResultListener = null;
  private WeakReference<RandCodeListener> mRandCodeListener = null;
  private Application mApplication = null;
  private GarsadexAuth mSFAuth = null;
  /**
   * One-shot guard for a login round: each start*Login and do*Auth resets it to false, and the
   * first posted success, failure or process callback sets it to true, so later posts in the same
   * round are discarded.
   */
  private boolean mIsCallBacked = false;
  /**
   * Defaults to 4 and setLogLevel maps WARN, ERROR and FATAL to 5, 6 and 7; getLogLevel hands the
   * number out as is.
   */
  private int mLogLevel = 4;
  private IConstants.SdkMode mSdkMode = IConstants.SdkMode.COMMON;
  private String mAddress = "";
  private String mHostStr = "";
  /**
   * Auth type replayed by vpnCallback once the core reports init success (result 1); each
   * start*Login overwrites it before line selection begins.
   */
  private int mLoginType = 0x11;
  /**
   * Set by vpnModeInit to 1 for EASYAPP and 2 otherwise; vpnCallback tests for 1 to decide whether
   * login success waits for the tunnel.
   */
  private int mVPNMode = 2;
  private int mAuthConnectTimeOut = 30;
  private String mUserPassword = null;
  private String mDefaultLanguage = "zh_CN";
  private boolean mAutoLoginOff = false;

  private GarsadexAuthManager() {
    mSFAuth = GarsadexAuth.getInstance();
  }

  public static GarsadexAuthManager getInstance() {
    return INSTANCE;
  }

  /**
   * Only a weak reference is stored, so the caller must keep the listener alive for the whole
   * login; passing null throws instead of clearing the listener.
   */
  public GarsadexAuthManager setLoginResultListener(@NonNull LoginResultListener loginResultListener) throws SFException {
    if (null == loginResultListener)
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    mLoginResultListener = new WeakReference<>(loginResultListener);
    return this;
  }

  public GarsadexAuthManager setRandCodeListener(@NonNull RandCodeListener randCodeListener) throws SFException {
    if (null == randCodeListener)
      throw new SFException(EXCEPTION_RAND_CODE_LISTENER);
    mRandCodeListener = new WeakReference<>(randCodeListener);
    return this;
  }

  /**
   * Only ENGLISH selects en_US; null and every other value fall back to zh_CN. The choice is
   * applied to Values at once and later sent to the core by initCommonParams.
   */
  public GarsadexAuthManager setDeviceLanguage(IConstants.DeviceLanguage language) {
    if (null == language) {
      Log.warn(TAG, "Language param is null.");
      mDefaultLanguage = "zh_CN";
    } else {
      switch (language) {
        case ENGLISH:
          mDefaultLanguage = "en_US";
          break;
        default:
          mDefaultLanguage = "zh_CN";
          break;
      }
    }
    Values.initStringsLanguage(mDefaultLanguage);
    return this;
  }

  /**
   * Zero or negative values restore the default 30; the number is later passed to the core as the
   * string parameter Auth.Connect.timeout.
   */
  public GarsadexAuthManager setAuthConnectTimeOut(int timeOut) {
    if (timeOut <= 0) {
      mAuthConnectTimeOut = 30;
    } else {
      mAuthConnectTimeOut = timeOut;
    }
    return this;
  }

  /**
   * Unlisted levels and null both fall back to 4.
   */
  public GarsadexAuthManager setLogLevel(IConstants.LogLevel level) {
    if (null == level) {
      mLogLevel = 4;
    } else {
      switch (level) {
        case WARN:
          mLogLevel = 5;
          break;
        case ERROR:
          mLogLevel = 6;
          break;
        case FATAL:
          mLogLevel = 7;
          break;
        default:
          mLogLevel = 4;
          break;
      }
    }
    return this;
  }

  /**
   * Passes the list straight to AppStore; this call does not depend on bypass mode or login state.
   */
  public GarsadexAuthManager addAllowedL3VPNApps(List<String> appList) {
    AppStore.getInstance().addWhiteAppList(appList);
    return this;
  }

  /**
   * Sticky: no method here sets mAutoLoginOff back to false. It takes effect at the next
   * initCommonParams.
   */
  public GarsadexAuthManager disableAutoLogin() {
    mAutoLoginOff = true;
    return this;
  }

  protected int getLogLevel() {
    return mLogLevel;
  }

  /**
   * 获取twfid
   *
   * @return twfid,如果返回空则说明没有登录
   */
  public String getSession() {
    // Bypass mode never has a session, and a null twfid from the core is also turned into an empty
    // string, so callers can test for emptiness instead of null.
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return "";
    }
    String twfid = mSFAuth.getTwfid();
    return twfid == null ? "" : twfid;
  }

  /**
   * 切换VPN模式(L3VPN/EasyApp)
   *
   * @param vpnMode
   */
  public void changeVpnMode(int vpnMode) {
    mVPNMode = vpnMode;
  }

  /**
   * 获取当前VPN模式
   *
   * @return vpnMode
   */
  public int getVpnMode() {
    return mVPNMode;
  }

  /**
   * Activity的onActivityResult函数获取结果之后，调用该方法
   *
   * @param requestCode
   * @param resultCode
   */
  public void onActivityResult(int requestCode, int resultCode) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }
    mSFAuth.onActivityResult(requestCode, resultCode);
  }

  /**
   * 重新获取短信验证码
   *
   * @return 如果重新获取短信验证码失败,则为NULL,否则返回短信消息重新认证
   */
  public SmsMessage reacquireSmsCode() {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return new SmsMessage();
    }
    // A non-zero code from the blocking resend means failure and yields null; on success the phone
    // number and countdown are read back through getAuthMessage with type 2.
    int errorCode = mSFAuth.vpnRegetSmsCodeBlock();
    if (errorCode != 0) {
      return null;
    }
    return (SmsMessage) getAuthMessage(2);
  }

  /**
   * 刷新验证码
   */
  public void reacquireRandCode() {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    // Only -1 is treated as failure, and it is only logged; the new image arrives later through
    // vpnRndCodeCallback.
    int errorCode = GarsadexAuth.getInstance().vpnGetRndCode();
    if (errorCode == -1) {
      Log.warn(TAG, "reacquire rand code fail.");
    }
  }

  /**
   * 注册VPN状态变化监听器
   *
   * @param listener
   * @return this
   * @throws SFException
   */
  public GarsadexAuthManager addStatusChangedListener(@NonNull OnStatusChangedListener listener) throws SFException {
    // In bypass mode the listener is silently ignored, even when it is null, so the null check
    // below only applies in normal mode.
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return this;
    }

    if (null == listener) {
      throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
    }
    StatusChangeManager.getInstance().addStatusChangedListener(listener);
    return this;
  }

  /**
   * 删除VPN状态变化监听器
   *
   * @param listener
   * @return
   * @throws SFException
   */
  public GarsadexAuthManager removeStatusChangedListener(@NonNull OnStatusChangedListener listener) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return this;
    }

    if (null == listener) {
      throw new SFException(EXCEPTION_STATUS_CHANGE_LISTENER);
    }
    StatusChangeManager.getInstance().removeStatusChangedListener(listener);
    return this;
  }

  /**
   * 清除VPN状态变化监听器
   *
   * @return
   */
  public GarsadexAuthManager clearStatusChangedListener() {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return this;
    }
    StatusChangeManager.getInstance().clearStatusChangedListener();
    return this;
  }

  /**
   * 获取VPN当前状态
   *
   * @return VPN当前状态
   */
  public IConstants.VPNStatus queryStatus() {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return IConstants.VPNStatus.VPNOFFLINE;
    }

    // Core status 12 is the only value that counts as online; every other value reads as
    // VPNOFFLINE.
    if (mSFAuth.queryVpnStatus() == 12) {
      return IConstants.VPNStatus.VPNONLINE;
    } else {
      return IConstants.VPNStatus.VPNOFFLINE;
    }
  }

  /**
   * 修改密码
   *
   * @return 如果修改密码:成功，则返回success:true; 失败，则返回false
   */
  public ChangePasswordResult changePassword(String oldPassword, String newPassword) {
    // In bypass mode this freshly built result is returned untouched, so its fields keep whatever
    // defaults ChangePasswordResult gives them.
    ChangePasswordResult changePswRet = new ChangePasswordResult();

    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return changePswRet;
    }

    changePswRet.isSuccess = false;
    // Checks run in this order: offline first, then a null password, then equal passwords, and
    // only after all pass does the core perform the change and supply the whole result.
    if (queryStatus() == IConstants.VPNStatus.VPNOFFLINE) {
      changePswRet.resultStr = Values.strings.CHANGE_PASSWORD_ILLEGAL;
    } else if (oldPassword != null && newPassword != null) {
      if (TextUtils.equals(oldPassword, newPassword)) { // 新密码与旧密码一样
        changePswRet.resultStr = Values.strings.CHANGE_PASSWORD_NEW_PASSWORD_SAME_AS_OLD;
      } else {
        changePswRet = mSFAuth.changePassword(oldPassword, newPassword);
      }
    } else {
      changePswRet.resultStr = Values.strings.CHANGE_PASSWORD_VALUE_EMPTY;
    }
    return changePswRet;
  }

  /**
   * 账户密码认证，VPN环境初始化完成后， 利用用户录入的用户名和密码访问VPN网关，完成VPN登录认证。
   *
   * @param application
   * @param activity
   * @param vpnType
   * @param vpnAddress
   * @param userName
   * @param password
   */
  public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode vpnType, URL vpnAddress,
                                     String userName, String password) throws SFException {
    // Logs a new Throwable so the log shows the stack trace of whoever started the login.
    Log.info(TAG, "startPasswordAuthLogin invoked", new Throwable());
    // Starts a new round so its first outcome can reach the listener.
    mIsCallBacked = false;

    // Has to run before the bypass test below, because running inside an encapsulation app
    // switches the SDK into bypass mode for good.
    initSdkMode(application);
    // Stored ticket info is dropped for every non-ticket login, including ones that then fail
    // validation.
    clearTicketInfo();

    // A missing listener is the one case reported by exception rather than by callback, because a
    // failure callback would have no receiver.
    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    // Bypass mode skips all validation and networking and reports success at once.
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      sendSuccessMessage();
      return;
    }

    // A null application, activity, mode or URL is reported as an invalid URL rather than by its
    // own error code.
    if (!checkVPNInitParameters(application, activity, vpnType) || null == vpnAddress) {
      sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
      return;
    }
    if (TextUtils.isEmpty(userName) || password == null) {
      sendFailedMessage(ErrorCode.SF_ERROR_PASSWOR_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_PASSWOR_INVALID));
      return;
    }

    // Checked before vpnModeInit so the core is not initialized when there is no network.
    if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }

    // vpnModeInit must come before the login parameters are set, since it binds the core to this
    // delegate and picks the VPN mode first.
    try {
      vpnModeInit(application, activity, vpnType);
    } catch (SFException e) {
      Log.error(TAG, Log.getExceptionContent(e));
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
      return;
    }

    // Timeout, auto-login flag and language are set on every login, so setters called between
    // logins take effect at the next start.
    initCommonParams();
    mSFAuth.setLoginParam("NamePasswordAuth.name", userName);
    mSFAuth.setLoginParam("NamePasswordAuth.password", password);

    // Type 1 is replayed by vpnCallback after init succeeds, and vpnCallback also uses it to
    // decide how a passed image code continues.
    mLoginType = 1;
    mApplication = application;
    // Kept so the one-argument doRenewPasswordAuth can reject a new password equal to this one.
    mUserPassword = password;
    // Records host and full URL; mAddress later keys the saved line selection in
    // onSelectLineSuccess.
    String vpnAddressNew = dealVPNAddress(vpnAddress);
    // Returns before login completes; the rest of the flow continues in onSelectLineSuccess or
    // onSelectLineFailed.
    startVpnLine(vpnAddressNew);
  }

  /**
   * 证书认证登录，使用p12证书文件及其密码完成VPN登录认证。
   *
   * @param application
   * @param activity
   * @param vpnType
   * @param vpnAddress
   * @param p12Path
   * @param p12Password
   */
  public void startCertificateAuthLogin(Application application, Activity activity, IConstants.VPNMode vpnType, URL vpnAddress,
                                        String p12Path, String p12Password) throws SFException {
    Log.info(TAG, "startCertificateAuthLogin invoked", new Throwable());
    mIsCallBacked = false;

    // Same order of steps as startPasswordAuthLogin; only the parameter check, the certificate
    // parameters and login type 0 differ.
    initSdkMode(application);
    clearTicketInfo();

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      sendSuccessMessage();
      return;
    }

    if (!checkVPNInitParameters(application, activity, vpnType) || null == vpnAddress) {
      sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
      return;
    }
    if (TextUtils.isEmpty(p12Path) || p12Password == null) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }

    try {
      vpnModeInit(application, activity, vpnType);
    } catch (SFException e) {
      Log.error(TAG, Log.getExceptionContent(e));
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
      return;
    }

    initCommonParams();
    mSFAuth.setLoginParam("CertAuth.Certs.P12File", p12Path);
    mSFAuth.setLoginParam("CertAuth.Certs.PassWord", p12Password);
    // Type 0 tells vpnCallback to start certificate auth once the core reports init success.
    mLoginType = 0;
    mApplication = application;
    String vpnAddressNew = dealVPNAddress(vpnAddress);
    startVpnLine(vpnAddressNew);
  }

  /**
   * session认证方式登录。
   */
  public void startSessionAuthLogin(Application application, Activity activity, IConstants.VPNMode vpnType, URL vpnAddress,
                                    String session) throws SFException {
    // No caller stack trace is logged here, unlike the password and certificate starts; otherwise
    // the steps match them.
    mIsCallBacked = false;

    initSdkMode(application);
    clearTicketInfo();

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      sendSuccessMessage();
      return;
    }

    if (!checkVPNInitParameters(application, activity, vpnType) || null == vpnAddress) {
      sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
      return;
    }
    if (TextUtils.isEmpty(session)) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }

    if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }

    try {
      vpnModeInit(application, activity, vpnType);
    } catch (SFException e) {
      Log.error(TAG, Log.getExceptionContent(e));
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
      return;
    }

    initCommonParams();
    mSFAuth.setLoginParam("TwfidAuth.twfid", session);

    // Type 16 is replayed after init; the session value was stored under TwfidAuth.twfid just
    // above.
    mLoginType = 16;
    mApplication = application;
    String vpnAddressNew = dealVPNAddress(vpnAddress);
    startVpnLine(vpnAddressNew);
  }

  /**
   * 钉钉认证方式登录。
   */
  public void startDingTalkCodeAuthLogin(Application application, Activity activity, IConstants.VPNMode vpnType, URL vpnAddress,
                                         String dingTalkCode) throws SFException {
    mIsCallBacked = false;

    initSdkMode(application);
    clearTicketInfo();

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      sendSuccessMessage();
      return;
    }

    if (!checkVPNInitParameters(application, activity, vpnType) || null == vpnAddress) {
      sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
      return;
    }
    if (TextUtils.isEmpty(dingTalkCode)) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }

    if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }

    try {
      vpnModeInit(application, activity, vpnType);
    } catch (SFException e) {
      Log.error(TAG, Log.getExceptionContent(e));
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
      return;
    }

    initCommonParams();
    mSFAuth.setLoginParam("CodeAuth.code", dingTalkCode);

    // Type 11 is replayed after init with the code stored under CodeAuth.code.
    mLoginType = 11;
    mApplication = application;
    String vpnAddressNew = dealVPNAddress(vpnAddress);
    startVpnLine(vpnAddressNew);
  }

  /**
   * 套件票据认证方式登录。
   */
  public void startTicketAuthLogin(Application application, Activity activity, IConstants.VPNMode vpnType) throws SFException {
    // Ticket info is not cleared here: the ticket code and address come from TicketAuthManager,
    // which must be initialized before ticketAuthAvailable is checked.
    mIsCallBacked = false;

    initSdkMode(application);

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      sendSuccessMessage();
      return;
    }

    // Runs before the availability check below, which asks the same manager.
    TicketAuthManager.getInstance().init(application);

    // An unavailable ticket is reported with the same invalid-URL error as bad init parameters.
    if (!checkVPNInitParameters(application, activity, vpnType)
        || !ticketAuthAvailable(application)) {
      Log.info(TAG, "ticket auth invalid");
      sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
      return;
    }

    if (!NetworkHelper.isNetworkConnected(application.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }

    try {
      vpnModeInit(application, activity, vpnType);
    } catch (SFException e) {
      Log.error(TAG, Log.getExceptionContent(e));
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    // Both values are read only after the VPN mode is initialized; the address may lack a scheme
    // and is fixed up below.
    String ticketCode = TicketAuthManager.getInstance().getmTicketCode();
    String vpnAddress = TicketAuthManager.getInstance().getmVpnAddress();

    initCommonParams();
    mSFAuth.setLoginParam("auth.ticket.key", ticketCode);

    // Type 2048 is replayed after init, and vpnCallback also tests it to clear ticket info when
    // the ticket is rejected.
    mLoginType = 2048;
    mApplication = application;

    // 处理vpn地址
    if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
      vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
    }
    URL vpnUrl;
    try {
      // A parse failure ends the login with an init error, after the core was already initialized
      // above.
      vpnUrl = new URL(vpnAddress);
    } catch (MalformedURLException e) {
      Log.error(TAG, "vpn address invalid");
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
      return;
    }

    String vpnAddressNew = dealVPNAddress(vpnUrl);
    startVpnLine(vpnAddressNew);

  }

  /**
   * 套件票据认证方式是否可用
   */
  public boolean ticketAuthAvailable(Context context) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return false;
    }

    return TicketAuthManager.getInstance().ticketAuthAvailable(context);
  }

  /**
   * 启用旁路模式
   */
  public void enableByPassMode() {
    // Nothing in this class switches back to COMMON, so bypass mode lasts for the life of the
    // process.
    mSdkMode = IConstants.SdkMode.BYPASS;
  }

  /**
   * Sends the timeout, the auto-login flag and the language to the core as strings, and copies the
   * flag and language into SettingManager global values.
   */
  private void initCommonParams() {
    mSFAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(mAuthConnectTimeOut));
    mSFAuth.setLoginParam("GarsadexSdk.AutoLogin.Off.Key", String.valueOf(mAutoLoginOff));
    mSFAuth.setLoginParam("Auth.Device.language", mDefaultLanguage);
    // The auto-login flag is stored as a boolean here, while the core got its string form above.
    SettingManager.getInstance().setGlobalValue("global_auto_login_off", mAutoLoginOff);
    SettingManager.getInstance().setGlobalValue("global_language", mDefaultLanguage);
  }

  /**
   * Can only turn bypass on; a non-encapsulation context leaves the current mode unchanged.
   */
  private void initSdkMode(Context context) {
    if (VpnCommon.isEncapsulationApp(context)) {
      mSdkMode = IConstants.SdkMode.BYPASS;
    }
  }

  /**
   * 完成验证码图片的认证
   *
   * @param randCode
   * @throws SFException
   */
  public void doRandCodeAuth(String randCode) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    // The round is reset before validation, so even an empty-code failure reaches the listener.
    mIsCallBacked = false;
    if (TextUtils.isEmpty(randCode)) {
      Log.error(TAG, "the graphic code is not set.");
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }

    // mApplication is only set by a start*Login call, so every do*Auth method expects one to have
    // run first.
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    // The image code is added next to the name and password already stored; doVPNAuth then sends
    // it as type 1.
    mSFAuth.setLoginParam("NamePasswordAuth.svpn_rand_code", randCode);
    // Type 22 is accepted by doVPNAuth and turned into password auth there.
    doVPNAuth(22);
  }

  /**
   * 完成用户名，密码的认证
   *
   * @param name
   * @param password
   * @throws SFException
   */
  public void doPasswordAuth(String name, String password) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (TextUtils.isEmpty(name) || null == password) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }

    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    // Updated so a later one-argument renew compares against the password the user most recently
    // entered.
    mUserPassword = password;
    mSFAuth.setLoginParam("NamePasswordAuth.name", name);
    mSFAuth.setLoginParam("NamePasswordAuth.password", password);
    doVPNAuth(1);
  }

  /**
   * 完成证书的认证
   *
   * @param certPath
   * @param certPsw
   * @throws SFException
   */
  public void doCertificateAuth(String certPath, String certPsw) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (TextUtils.isEmpty(certPath) || null == certPsw) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }

    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("CertAuth.Certs.P12File", certPath);
    mSFAuth.setLoginParam("CertAuth.Certs.PassWord", certPsw);
    // Certificate auth runs again with the new path and password; the core answers through
    // vpnCallback.
    doVPNAuth(0);
  }

  /**
   * 完成短信的认证
   *
   * @param smsCode
   * @throws SFException
   */
  public void doSMSAuth(String smsCode) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (TextUtils.isEmpty(smsCode)) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("Message.Auth.Code", smsCode);
    doVPNAuth(2);
  }

  /**
   * 完成RADIUS挑战/应答的认证
   *
   * @param responseMsg
   * @throws SFException
   */
  public void doRadiusAuth(String responseMsg) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (TextUtils.isEmpty(responseMsg)) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("Challenge.Auth.Reply", responseMsg);
    doVPNAuth(6);
  }

  /**
   * 完成Token认证
   *
   * @param tokenCode
   * @throws SFException
   */
  public void doTokenAuth(String tokenCode) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (TextUtils.isEmpty(tokenCode)) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("Token.Auth.Code", tokenCode);
    doVPNAuth(7);
  }

  /**
   * 旧密码不需要重新输入时，需要强制更改密码时，请用该方式
   *
   * @param newPassword
   * @throws SFException
   */
  public void doRenewPasswordAuth(String newPassword) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    // mUserPassword is only set by password logins, so after any other login this reports empty
    // parameters.
    if (mUserPassword == null || newPassword == null) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    // Compared with the stored password because the caller gives no old one; equal values fail
    // before any network check.
    if (TextUtils.equals(mUserPassword, newPassword)) {
      sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD, SFError.getErrorDesc(ErrorCode
          .SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPassword);
    // Type 18 sends only the new password; a forced-change error for this type gets the policy
    // text added in vpnCallback.
    doVPNAuth(18);
  }

  /**
   * 旧密码需要重新输入时，需要强制更改密码时，请用该方式
   *
   * @param oldPassword
   * @param newPassword
   * @throws SFException
   */
  public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    if (null == mLoginResultListener || null == mLoginResultListener.get()) {
      Log.warn(TAG, "LoginResultListener is null");
      throw new SFException(EXCEPTION_LOGIN_RESULT_LISTENER);
    }

    mIsCallBacked = false;
    if (oldPassword == null || newPassword == null) {
      sendFailedMessage(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_PARAM_EMPTY));
      return;
    }
    if (TextUtils.equals(oldPassword, newPassword)) {
      sendFailedMessage(ErrorCode.SF_ERROR_NEW_PASSWORD_SAME_AS_OLD, SFError.getErrorDesc(ErrorCode
          .SF_ERROR_NEW_PASSWORD_SAME_AS_OLD));
      return;
    }
    if (!NetworkHelper.isNetworkConnected(mApplication.getApplicationContext())) {
      Log.info(TAG, "Network is not enable.");
      sendFailedMessage(ErrorCode.SF_ERROR_NET_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_NET_INVALID));
      return;
    }
    mSFAuth.setLoginParam("NamePasswordAuth.password", oldPassword);
    mSFAuth.setLoginParam("NamePasswordAuth.password.new", newPassword);
    // Type 20 sends the old and new passwords stored just above.
    doVPNAuth(20);
  }

  /**
   * Logs the reason and returns false on the first missing argument; callers map false to a URL
   * error.
   */
  private boolean checkVPNInitParameters(Application application, Activity activity, IConstants.VPNMode vpnType) {
    if (application == null || activity == null) {
      Log.error(TAG, "Application or context should not be null.");
      return false;
    }
    if (vpnType == null) {
      Log.error(TAG, "VPN type is invlid.");
      return false;
    }
    return true;
  }

  /**
   * Any mode other than EASYAPP, null included, selects mode 2; callers check for null beforehand.
   */
  private void vpnModeInit(Application application, Activity activity, IConstants.VPNMode vpnType) throws SFException {
    if (vpnType == IConstants.VPNMode.EASYAPP) {
      mVPNMode = 0x01;
    } else {
      mVPNMode = 0x02;
    }

    // Registers this object as the core's delegate, so vpnCallback, vpnRndCodeCallback and
    // vpnStatusCallback receive its events.
    mSFAuth.init(application, activity, this, mVPNMode);
  }

  /**
   * Reached only from WaitForLogoutEndTask on the main thread; failures go to the listener rather
   * than being thrown.
   */
  private void vpnAddressInit(String vpnAddress) {
    try {
      // 打开VPN初始化接口：通知VPN网关地址或域名，判断此地址是否为VPN网关地址
      if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
        vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
      }
      URL vpnUrl = new URL(vpnAddress);

      // Only the host part goes to the converter; the scheme and path of the address play no part
      // in vpnInit.
      long host = VpnCommon.ipToLong(vpnUrl.getHost());
      int port = vpnUrl.getPort();
      if (port < 0) {
        port = DEFAULT_PORT; // 如果参数里面没有配置端口号，则使用默认值
      }
      // A true result only means the request started; vpnCallback later reports success (1) or
      // failure (-2).
      if (!mSFAuth.vpnInit(host, port)) {
        Log.error(TAG, "vpn init fail, error is " + mSFAuth.vpnGeterr());
        sendFailedMessage(ErrorCode.SF_ERROR_AUTH_INIT_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_INIT_ERROR));
        return;
      }
    } catch (MalformedURLException e) {
      Log.error(TAG, "Malformed URL Error, ", e);
      sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT, SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
    }
  }

  /**
   * 注销VPN
   */
  public void vpnLogout() {
    // Stops monitoring only when a login has stored mApplication, then cancels any pending connect
    // line selection before the core logout, so a selection finishing late cannot start a new
    // init.
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }
    clearTicketInfo();
    // 停止网络监控
    if (mApplication != null) {
      NetworkMonitor.getInstance().stopMonitor(mApplication);
    }
    LineSelectionModel.getInstance().doCancelLineTask(LineSelectionTask.TaskType.CONNECT);
    mSFAuth.vpnLogout();
  }

  /**
   * VPN回调
   *
   * @param result
   * @param authType
   */
  @Override
  public void vpnCallback(int result, int authType) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }
    // Error code and text are read from the core once up front and used by every failure branch
    // below; a null text becomes empty.
    ErrorCode errorCode = EnumHelperUtil.getByIntegerCode(ErrorCode.class, "value",
        mSFAuth.vpnGetErrorCode());
    String strErrorInfo = mSFAuth.vpnGeterr() == null ? "" : mSFAuth.vpnGeterr();
    switch (result) {
      // Init failure: the core's own code and text go to the listener.
      case -2:
        Log.info(TAG, "init vpn fail, error info:" + strErrorInfo + Log.getTimestamp());
        sendFailedMessage(errorCode, strErrorInfo);
        break;
      case -1:
        Log.info(TAG, "vpn auth fail, error info:" + strErrorInfo);
        // A ticket login rejected with the ticket-failed text drops the saved ticket, so the next
        // ticket attempt does not reuse it.
        if (authType == 2048
            && strErrorInfo.contains(Values.strings.AUTH_TICKET_FAILED)) {
          clearTicketInfo();
        }
        String policyMessage = strErrorInfo;
        // Only type 18 gets the policy appended; the message is the fixed error line, a newline,
        // then the core's policy text.
        if (authType == 18
            && strErrorInfo.contains(Values.strings.FORCE_CHANGE_PASSWORD_ERROR)) {
          policyMessage = Values.strings.FORCE_CHANGE_PASSWORD_ERROR + "\n" + mSFAuth.getPasswordPolicy();
        }
        sendFailedMessage(errorCode, policyMessage);
        break;
      // Init success: certificate public keys are reloaded and the login type chosen by the start
      // method begins.
      case 1:
        Log.info(TAG, "vpn init success, current vpn status is " + mSFAuth.vpnQueryStatus());
        Log.info(TAG, "VPN初始化成功,开始认证流程..." + Log.getTimestamp());
        // VPN初始化成功，重新加载pem证书
        AuthNativesManager.getInstance().reInitCertPublicKeyFile();
        doVPNAuth(mLoginType);
        break;
      case 4:
        Log.info(TAG, "vpn auth cancel.");
        sendFailedMessage(ErrorCode.SF_ERROR_OTHER_ERROR, SFError.getErrorDesc(ErrorCode.SF_ERROR_OTHER_ERROR));
        break;
      case -5:
        Log.info(TAG, "L3VPN relogin.");
        break;
      case 5:
        Log.info(TAG, ("L3VPN startup successful."));
        break;
      case -3:
        Log.info(TAG, "L3VPN failed to start, error:" + strErrorInfo);
        sendFailedMessage(ErrorCode.SF_ERROR_START_L3VPN_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_START_L3VPN_FAILED));
        break;
      case 2:
        // Auth step passed. Type 17 ends auth: mode 1 reports success at once, while other modes
        // wait until the tunnel reports type 100.
        if (17 == authType) {
          Log.info(TAG, "welcome to garsadex sslvpn!");
          if (1 == mVPNMode) {
            notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
            sendSuccessMessage();
          } else {
            Log.info(TAG, "VPN认证成功,开始启动L3VPN服务..." + Log.getTimestamp());
          }
          // Ticket info is saved on every completed auth, whatever the VPN mode.
          saveTicketInfo(true);
        } else if (100 == authType) {
          Log.info(TAG, "L3VPN tunnel OK!" + Log.getTimestamp());
          waitForDetectTunnelSuccess();
        } else if (22 == authType && 1 != mLoginType) {
          // 验证码通过后，继续原登录方式的认证
          doVPNAuth(mLoginType);
        } else {
          // Any other passed step asks the app for more input; types that getAuthMessage does not
          // map reach onLoginProcess with a null message.
          Log.info(TAG, "auth success, and need next auth, next auth type is " + authType);
          BaseMessage msg = getAuthMessage(authType);
          sendProcessMessage(authType, msg);
        }
        break;
      // Result 3 maps to a user-logout status change; results -5 and 5 are only logged.
      case 3:
        notifyStatusChanged(ReasonCode.STATUS_USER_LOGOUT.value(), "");
        break;
      default:
        break;
    }
  }

  /**
   * Captures the VPN domain once; each retry runs the same Runnable, which builds a new task
   * because an AsyncTask can only execute once.
   */
  private void waitForDetectTunnelSuccess() {
    final String vpnHost = SystemConfiguration.getInstance().getVpnDomain();
    final Handler detectTunnelMainHandler = new Handler(Looper.getMainLooper());

    detectTunnelMainHandler.post(new Runnable() {
      public void run() {
        // Here this is the anonymous Runnable, so DetectTunnelOnlineTask can post it again to
        // retry after a delay.
        new DetectTunnelOnlineTask(detectTunnelMainHandler, this).executeOnExecutor(VPN_AUTH_TASK_EXECUTOR, vpnHost);
      }
    });
  }

  /**
   * 保存票据认证信息
   */
  private void saveTicketInfo(boolean isSessionAuth) {
    Log.info(TAG, "save ticket info");
    TicketAuthManager.getInstance().saveTicketInfo(isSessionAuth);
  }

  /**
   * 清除票据认证信息
   */
  private void clearTicketInfo() {
    Log.info(TAG, "clear ticket info");
    TicketAuthManager.getInstance().clearTicketInfo();
  }

  /**
   * 通知VPN状态发生变化
   *
   * @param reasonCode
   * @param reasonDes
   */
  private void notifyStatusChanged(int reasonCode, String reasonDes) {
    // Reads the live status from the core, so the reason code only labels the change and does not
    // set the status reported.
    IConstants.VPNStatus vpnStatus = queryStatus();
    // Events that leave the status unchanged are dropped, along with their reason code.
    if (vpnStatus != sVpnStatus) {
      Log.debug(TAG, "sVpnStatus:" + sVpnStatus + " vpnStatus:" + vpnStatus + " current Threadid: " + Process.myTid());
      final StatusChangedReason statusChangedReason = new StatusChangedReason();
      statusChangedReason.reasonCode = ReasonCode.valueOf(reasonCode);
      statusChangedReason.reasonDes = reasonDes;
      // The status is captured now and delivered later on the main thread, so listeners see the
      // value from the moment of the change.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          StatusChangeManager.getInstance().notifyStatusListener(vpnStatus, statusChangedReason);
        }
      });
      // Updated right after posting; a VPN info error then also logs out, which clears ticket info
      // and cancels line selection.
      sVpnStatus = vpnStatus;

      // 处理特殊reasonCode的情况
      switch (statusChangedReason.reasonCode) {
        case STATUS_VPNINFO_ERROR:
          vpnLogout(); // VPN信息错误的事件，清除vpn信息
          break;
        default:
          break;
      }
    }
  }

  /**
   * tunnel发生变化时通知
   *
   * @param tunnelStatus
   */
  private void notifyTunnelStatusChanged(VpnStatus tunnelStatus) {
    IConstants.VPNStatus vpnStatus;
    // Tunnel states other than connected, reconnecting and disconnected are ignored.
    switch (tunnelStatus) {
      case VPN_STATUS_CONNECTED:
        vpnStatus = IConstants.VPNStatus.VPNONLINE;
        break;
      case VPN_STATUS_RECONNECTING:
        vpnStatus = IConstants.VPNStatus.VPNRECONNECTED;
        break;
      case VPN_STATUS_DISCONNECTED:
        vpnStatus = IConstants.VPNStatus.VPNOFFLINE;
        break;
      default:
        return;
    }

    // Repeats of the last reported status are ignored.
    if (sVpnStatus == vpnStatus) {
      return;
    }

    // A reconnect while already offline is not reported, so listeners never see reconnecting
    // without first seeing online.
    if (sVpnStatus == IConstants.VPNStatus.VPNOFFLINE
        && vpnStatus == IConstants.VPNStatus.VPNRECONNECTED) {
      return;
    }

    Log.debug(TAG, "sVpnStatus: " + sVpnStatus + " vpnStatus: " + vpnStatus + " current Threadid: " + Process.myTid());
    sVpnStatus = vpnStatus;
    final StatusChangedReason statusChangedReason = new StatusChangedReason();
    // Every tunnel-driven change carries the tunnel-reconnected reason, even when the new status
    // is online or offline.
    statusChangedReason.reasonCode = ReasonCode.STATUS_TUNNEL_RECONNECTED;
    statusChangedReason.reasonDes = "";
    final IConstants.VPNStatus finalVpnStatus = vpnStatus;
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        StatusChangeManager.getInstance().notifyStatusListener(finalVpnStatus, statusChangedReason);
      }
    });
  }

  /**
   * Builds the extra data the app needs for a follow-up step: challenge text for 6, phone and
   * countdown for 2, password policy for 18 and 20; other types yield null.
   */
  private BaseMessage getAuthMessage(int authType) {
    BaseMessage message = null;
    switch (authType) {
      case 6:
        message = new ChallengeMessage();
        ((ChallengeMessage) message).challengeMsg = mSFAuth.getChallengeMessage();
        break;
      // The countdown comes from the core as text and is read with Integer.parseInt, so it must be
      // a decimal integer.
      case 2:
        message = new SmsMessage();
        ((SmsMessage) message).phoneNum = mSFAuth.getSmsPhoneNum();
        ((SmsMessage) message).countDown = Integer.parseInt(mSFAuth.getSmsCountDown());
        break;
      case 18:
      case 20:
        // Both forced-change types share one message carrying the password policy text.
        message = new ChangePswMessage();
        ((ChangePswMessage) message).policyMsg = mSFAuth.getPasswordPolicy();
        break;
      default:
        break;
    }
    return message;
  }

  @Override
  public void vpnRndCodeCallback(byte[] randCode) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    // The image bytes are decoded into a Drawable named rand_code and handed to the listener; null
    // bytes and a missing listener are only logged.
    if (null != mRandCodeListener) {
      RandCodeListener listener = mRandCodeListener.get();
      if (null != listener) {
        if (null != randCode) {
          InputStream is = new ByteArrayInputStream(randCode);
          listener.onShowRandCode(Drawable.createFromStream(is, "rand_code"));
        } else {
          Log.error(TAG, "Randcode data is empty");
        }
        return;
      }
    }
    Log.warn(TAG, "RandCodeListener is null");
  }

  /**
   * 状态改变回调
   *
   * @param reasonCode
   */
  public void statusChangedCallback(int reasonCode) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    notifyStatusChanged(reasonCode, "");
  }

  /**
   * Sends one auth step to the core; the result arrives later through vpnCallback, and only an
   * immediate refusal is reported from here.
   */
  private void doVPNAuth(int authType) {
    if (mSdkMode == IConstants.SdkMode.BYPASS) {
      return;
    }

    Log.info(TAG, "start certification:" + authType);
    // Only the listed types are allowed; any other value fails the round with an unsupported-type
    // error without calling the core.
    switch (authType) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 6:
      case 7:
      case 11:
      case 16:
      case 18:
      case 20:
      case 22:
      case 2048:
        break;
      default:
        Log.error(TAG, "incorrect authentication type.");
        sendFailedMessage(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT, SFError.getErrorDesc(ErrorCode.SF_ERROR_AUTH_TYPE_UNSPPORT));
        return;
    }
    // 验证码方式，在入参加入rand_code后，再进行密码认证
    if (authType == 22) {
      authType = 1;
    }

    // A false return means the core refused the request at once; its error code and text go
    // straight to the listener.
    if (!mSFAuth.vpnLogin(authType)) {
      Log.warn(TAG, "authentication failed.");

      // 认证失败
      sendFailedMessage(EnumHelperUtil.getByIntegerCode(ErrorCode.class, "value",
          mSFAuth.vpnGetErrorCode()), mSFAuth.vpnGeterr() == null ? "" : mSFAuth.vpnGeterr());
    }
  }

  /**
   * 开始启动选路模块
   */
  private void startVpnLine(String address) {
    // The selector gets the application context before each task; this needs mApplication, which
    // the start methods set just before calling here.
    Log.info(TAG, "开始选路..." + Log.getTimestamp());
    LineSelectionModel.getInstance().init(mApplication.getApplicationContext());
    // A CONNECT task with this object as callback; vpnLogout cancels tasks of this same type.
    LineSelectionModel.getInstance().postLineSelectTask(address, LineSelectionTask.TaskType.CONNECT, this, null);
  }

  /**
   * 选路成功
   *
   * @param lineResult
   * @param hasMoreUrl 是否存在多个服务器地址
   */
  @Override
  public void onSelectLineSuccess(final LineResult lineResult, boolean hasMoreUrl) {
    // A success without a usable URL is treated as a line-selection failure.
    if (lineResult == null || TextUtils.isEmpty(lineResult.selectUrl)) {
      Log.warn(TAG, "select line success,but the address is empty");
      sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED,
          SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
      return;
    }
    Log.info(TAG, "Select Line Success, url:" + lineResult.selectUrl);
    Log.info(TAG, "选路成功,开始初始化VPN...!" + Log.getTimestamp());

    // The choice is stored under the address from dealVPNAddress; init only goes ahead if the save
    // succeeds.
    boolean saveFlag = LineSelectionModel.getInstance().saveSelectInfo(mAddress, lineResult);
    if (saveFlag) {
      Runnable logoutTask = new Runnable() {
        @Override
        public void run() {
          // Uses lineResult.vpnAddress rather than selectUrl, and goes through the single-thread
          // executor so init waits behind any task already queued there.
          new WaitForLogoutEndTask(lineResult.vpnAddress).executeOnExecutor(VPN_AUTH_TASK_EXECUTOR);
        }
      };
      mainHandler.post(logoutTask);
    } else {
      Log.info(TAG, "Save select line info failed.");
      sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
    }
  }

  /**
   * 选路失败
   */
  @Override
  public void onSelectLineFailed(int errCode) {
    Log.error(TAG, "Select Line Failed:" + errCode);
    Log.info(TAG, "选路失败!" + Log.getTimestamp());
    // Maps the selector's codes -1 to -6 to SDK error codes; any other code reports a generic
    // line-selection failure.
    switch (errCode) {
      case -1:
        sendFailedMessage(ErrorCode.SF_ERROR_URL_INVALID, SFError.getErrorDesc(ErrorCode.SF_ERROR_URL_INVALID));
        break;
      case -2:
        sendFailedMessage(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED));
        break;
      case -3:
        sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
        break;
      case -4:
        sendFailedMessage(ErrorCode.SF_ERROR_ADDRESS_FORMAT, SFError.getErrorDesc(ErrorCode.SF_ERROR_ADDRESS_FORMAT));
        break;
      case -5:
        sendFailedMessage(ErrorCode.SF_ERROR_OUT_OF_MEMORY, SFError.getErrorDesc(ErrorCode.SF_ERROR_OUT_OF_MEMORY));
        break;
      case -6:
        sendFailedMessage(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_DOMAN_RESOLVE_FAILED));
        break;
      default:
        sendFailedMessage(ErrorCode.SF_ERROR_SELECT_LINE_FAILED, SFError.getErrorDesc(ErrorCode.SF_ERROR_SELECT_LINE_FAILED));
        break;
    }
  }

  /**
   * 处理VPN网关的地址，通知VPN网关地址或域名
   *
   * @return 要打开VPN的url
   */
  String dealVPNAddress(URL url) {
    mHostStr = url.getHost();
    mAddress = url.toString();
    return mAddress;
  }

  /**
   * The listener is resolved when the message is sent, not when it runs, so one collected
   * afterwards still receives it.
   */
  private void sendFailedMessage(final ErrorCode errorCode, final String errorMsg) {
    if (null != mLoginResultListener) {
      final LoginResultListener listener = mLoginResultListener.get();
      if (null != listener) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // Checked on the main thread, so only the first of several messages posted in the same
            // round is delivered.
            if (mIsCallBacked) {
              return;
            }
            mIsCallBacked = true;
            listener.onLoginFailed(errorCode, errorMsg);
          }
        });
        return;
      }
    }
    Log.warn(TAG, "LoginResultListener is null");
  }

  private void sendSuccessMessage() {
    Log.info(TAG, "VPN启动成功,欢迎使用!" + Log.getTimestamp());
    if (null != mLoginResultListener) {
      final LoginResultListener listener = mLoginResultListener.get();
      if (null != listener) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mIsCallBacked) {
              return;
            }
            mIsCallBacked = true;
            listener.onLoginSuccess();
          }
        });
        return;
      }
    }
    Log.warn(TAG, "LoginResultListener is null");
  }

  /**
   * Carries the next auth type to the app; the app answers with the matching do*Auth call, which
   * starts a new round.
   */
  private void sendProcessMessage(final int nextAuthType, final BaseMessage message) {
    if (null != mLoginResultListener) {
      final LoginResultListener listener = mLoginResultListener.get();
      if (null != listener) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (mIsCallBacked) {
              return;
            }
            mIsCallBacked = true;
            listener.onLoginProcess(nextAuthType, message);
          }
        });
        return;
      }
    }
    Log.warn(TAG, "LoginResultListener is null");
  }

  /**
   * Tunnel state from the core reaches listeners only through the filtering in
   * notifyTunnelStatusChanged.
   */
  @Override
  public void vpnStatusCallback(VpnStatus vpnStatus) {
    notifyTunnelStatusChanged(vpnStatus);
  }

  public String packLogs(String path) throws Exception {
    return Log.packLogs(path);
  }

  public String uploadLogsToGarsadex(@Nullable String password) throws Exception {
    return Log.uploadLogsToGarsadex(password);
  }

  /**
   * Probes on the calling thread; a scheme is added if missing, and an unparseable address throws
   * MalformedURLException to the caller.
   */
  public Boolean detectTunnel(String vpnAddress) throws MalformedURLException {
    // 处理vpn地址
    if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
      vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
    }
    URL vpnUrl;
    vpnUrl = new URL(vpnAddress);
    String vpnHost = vpnUrl.getHost();
    return DTGarsadexTunnelSocket.detectTunnel(vpnHost);
  }

  /**
   * Writes to a fixed directory on external storage; if the directory is missing and cannot be
   * created, capture is not started.
   */
  public void startCapture() {
    String pcapRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
        + "/garsadex";

    final File path = new File(pcapRoot);
    // isDirectory is tested first, so mkdirs only runs when the directory is missing.
    if (!(path.isDirectory() || path.mkdirs())) {
      Log.warn(TAG, "start capture failed! create dir failed! " + path);
      return;
    }
    // The capture file name is fixed, so every capture uses the same path.
    final File capFile = new File(path, "test.pcap");
    Log.info(TAG, "startCapturePacket....s capFile:" + capFile);

    final boolean startRet = VpnServiceManager.getInstance().startCapturePacket(capFile.getAbsolutePath(), // 抓包文件的存储的位置(可读可写)
        1024 * 256, // 抓包文件大小的配置(256k)
        1000L * 1000L * 1000L, // 最长的抓包时间配置
        1024 * 1024L * 100, // 最大抓包文件的配置(100M)
        false); // 指定是否包含控制包的抓取
    Log.info(TAG, "startCapturePacket....e running:" + startRet);
  }

  public void stopCapture() {
    Log.info(TAG, "stopCapturePacket....s");
    VpnServiceManager.getInstance().stopCapturePacket();
    Log.info(TAG, "stopCapturePacket....e isCapturing:" + VpnServiceManager.getInstance().isCapturing());
  }

  /**
   * 等待VPN登出的异步任务
   */
  private class WaitForLogoutEndTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set from lineResult.vpnAddress by onSelectLineSuccess and passed to vpnAddressInit once the
     * task finishes.
     */
    String vpnAddress = "";

    public WaitForLogoutEndTask(String address) {
      this.vpnAddress = address;
    }

    @Override
    protected Void doInBackground(Void... params) {
      Log.info(TAG, "WaitForLogoutEndTask begin" + Log.getTimestamp());
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      Log.info(TAG, "WaitForLogoutEndTask end" + Log.getTimestamp());
      // Runs on the main thread once the background step, which only logs, has passed through the
      // shared executor.
      vpnAddressInit(vpnAddress);
    }
  }

  /**
   * DNS完成后回调接口
   *
   */
  interface DNSCallback {
    /**
     * DNS解析完成后回调
     *
     * @param resolveSuccess 解析成功
     * @param destAddress    目标地址
     */
    void doAfterDNSTask(boolean resolveSuccess, String destAddress);
  }

  /**
   * 检测通道是否在线的异步任务
   */
  class DetectTunnelOnlineTask extends AsyncTask<String, Void, Boolean> {
    /**
     * The handler and Runnable that schedule the next probe when this one fails.
     */
    private Handler mMainHandler = null;
    private Runnable mRunnable = null;

    public DetectTunnelOnlineTask(Handler handler, Runnable runnable) {
      this.mMainHandler = handler;
      this.mRunnable = runnable;
    }

    @Override
    protected Boolean doInBackground(String... params) {
      // Starts true, so an exception thrown by the probe leaves the result online and the wait
      // ends; a missing or extra host argument gives false.
      boolean bOnline = true;
      try {
        if (null != params && params.length == 1) {
          String vpnHost = params[0];
          Log.info(TAG, "vpnHost: " + vpnHost);
          bOnline = DTGarsadexTunnelSocket.detectTunnel(vpnHost);
        } else {
          bOnline = false;
        }
      } catch (Exception e) {
        Log.error(TAG, "detect online with an exception", e);
      }
      return bOnline;
    }

    @Override
    protected void onPostExecute(Boolean bOnline) {
      // Runs on the main thread; the count is static, so it carries over between the tasks of one
      // wait.
      ++mCurrentDetectTunnelCount;
      Log.info(TAG, "detectTunnel count=" + mCurrentDetectTunnelCount
          + " online=" + bOnline);

      // After 100 probes success is forced, whatever the last probe returned; with 100 ms between
      // tries that is at most 99 delays, about 9.9 seconds plus probe time.
      bOnline = mCurrentDetectTunnelCount >= DETECT_TUNNEL_MAX_COUNT || bOnline;
      if (bOnline) {
        Log.info(TAG, "detect tunnel online ok!" + Log.getTimestamp());
        notifyStatusChanged(ReasonCode.STATUS_LOGIN_SUCCESS.value(), "");
        sendSuccessMessage();
        mCurrentDetectTunnelCount = 0;
      } else {
        // Schedules the same Runnable, which starts a fresh task on the shared executor.
        mMainHandler.postDelayed(mRunnable, DETECT_TUNNEL_DEFAULT_DELAY_MILLIS);
      }
    }
  }
}
