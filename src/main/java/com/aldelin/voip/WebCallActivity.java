/*
 * Runs a video or meeting call by loading a web page into a WebView and bridging it to the native
 * call and push-message services. onCreate wakes the screen, copies intent extras into fields,
 * configures the WebView, builds the page URL from those fields and then loads it. For a single
 * call, each finished page load sends an OK response and destruction sends a reject response. The
 * page can end the activity through the JavaScript bridge. On destroy, the VoIP engine is closed
 * and push login is redone, after which the engine is initialised again.
 */
package com.aldelin.voip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldelin.appcloud.msgpush.sdk.MsgConfig;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ILoginListener;
import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipConstant;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.message.MessageUtil;
import com.aldelin.message.utils.StringUtils;
import com.aldelin.messagecenter.api.RespConstant;
import com.aldelin.voip.util.ResolutionUtils;
import com.aldelin.voip.util.SessionManager;

public class WebCallActivity extends Activity {

    private String TAG = "WebCallActivity";

    private WebView content;

    /**
     * Appended to the H5 server URL from VoipConfig to form the page address.
     */
    private String H5_PATH = "/tq-voip-h5-demo-inner/video.html";
    /**
     * Sent as the first resolution query parameter; it is a different value from the constants in
     * ResolutionUtils.
     */
    private String RESOLUTION_LOW = "320*240";
    /**
     * videoType values; dealUrl picks VOIP_VIDEO for a single call and VOIP_MEETING otherwise.
     */
    private String VOIP_MEETING = "voip-meeting";
    private String VOIP_VIDEO = "voip-video";
    private String sendServerUrl;
    private String customTitle;
    private String url = "";
    private String targetId;
    /**
     * Overwritten in initParams, which falls back to this same multi value when the extra is
     * empty.
     */
    private String callType = VoipConstant.callType_MULTI;
    /**
     * Sent to the page as convId and used in the call responses.
     */
    public String roomId;
    private String appKey;
    private String clientNamespace;
    private boolean isRoomCreator = false;
    private boolean isObserver = false;
    /**
     * Sent to the page as isCameraClose.
     */
    private boolean isVideoMute = false;

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature cannot be requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen show over the lock screen, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 加载视图
        setContentView(R.layout.activity_webview);
        content = (WebView) findViewById(R.id.content_webview);

        // initParams must come before dealUrl because the URL is built from the fields it sets.
        initParams();

        // The WebView clients and bridge are set before loadUrl so the first load already uses
        // them.
        setWebview();
        dealUrl();

        //加载需要显示的网页
        content.loadUrl(url);
    }

    /**
     * Builds the page URL by string concatenation; a null extra shows up as the text "null".
     * Booleans become digits: with isVideoMute false, isObserver true and isRoomCreator false the
     * query holds isCameraClose=0, userType=2 and isCreator=0.
     */
    private void dealUrl() {
        VoipConfig voipConfig = VoipManager.getInstance().getVoipConfig();
        // Resolution saved in the session under the ResolutionUtils.RESOLUTION key; it is sent as
        // a second resolution parameter.
        String resolution = SessionManager.getInstance(WebCallActivity.this).getString(ResolutionUtils.RESOLUTION);
        url = voipConfig.getH5ServerUrl() + H5_PATH
                + "?convId=" + roomId
                + "&isCameraClose=" + (isVideoMute ? "1" : "0")
                + "&userType=" + (isObserver ? "2" : "1")
                + "&resolution=" + RESOLUTION_LOW
                + "&isCreator=" + (isRoomCreator ? "1" : "0")
                + "&clientNamespace=" + clientNamespace
                + "&userId=" + VoipManager.getInstance().getUserName()
                + "&resolution=" + resolution
                + "&videoType=" + (isSingleCall() ? VOIP_VIDEO  : VOIP_MEETING)
                + "&appId=" + appKey;
        FinLog.i("url", url);
    }

    private void initParams() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra(VoipConstant.EXTRA_ROOMID);
        appKey = intent.getStringExtra(VoipConstant.EXTRA_AppKey);
        clientNamespace = intent.getStringExtra(VoipConstant.EXTRA_ClientNamespace);
        isVideoMute = intent.getBooleanExtra(VoipConstant.EXTRA_CAMERA, false);
        isObserver = intent.getBooleanExtra(VoipConstant.EXTRA_OBSERVER, false);
        customTitle = intent.getStringExtra(VoipConstant.EXTRA_ROOM_TITLE);
        isRoomCreator = intent.getBooleanExtra(VoipConstant.EXTRA_ROOM_CREATOR, false);
        sendServerUrl = intent.getStringExtra(VoipConstant.EXTRA_SEND_URL);
        // Copies the creator flag into the shared VoipManager so other code reading it sees this
        // call's role.
        VoipManager.getInstance().setRoomCreator(isRoomCreator);

        callType = intent.getStringExtra(VoipConstant.EXTRA_callType);
        targetId = intent.getStringExtra(VoipConstant.EXTRA_TARGETID);
        if (StringUtils.isEmpty(callType))
            callType = VoipConstant.callType_MULTI;
        // A missing or empty room ID returns RESULT_CANCELED and finishes the activity.
        if (roomId == null || roomId.length() == 0) {
            FinLog.e(TAG, "Incorrect room ID in intent!");
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebview() {
        WebSettings webSettings = content.getSettings();
        // 启用JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 增加新的窗口。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        // setDisplayZoomControls exists only from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Replaces the NARROW_COLUMNS layout set above, since the later call wins.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // Remote WebView debugging is switched on only in debuggable builds on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(
                    WebView view,
                    SslErrorHandler handler,
                    SslError error
            ) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page load, so a single call can send an OK response more
                // than once.
                super.onPageFinished(view, url);
                if (isSingleCall())
                    MessageUtil.sendCallResp(clientNamespace, roomId, targetId, sendServerUrl, RespConstant.STATUS_OK);
            }
        });
        content.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every requested resource, such as camera or microphone, only to pages
                // whose origin matches the H5 server; others are denied, and below API 21 nothing
                // is done.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (isH5Origin(request.getOrigin())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });
        // Exposes this activity to page scripts as TqvoipNativeJs; on API 17 and up only methods
        // marked @JavascriptInterface, here close, can be called.
        content.addJavascriptInterface(WebCallActivity.this, "TqvoipNativeJs"); //4.2以上 @JavascriptInterface
    }

    private boolean isSingleCall() {
        // Compares constant-first, so a null callType gives false.
        return VoipConstant.callType_SINGLE.equals(callType);
    }

    /**
     * True only when scheme, host and effective port all match the configured H5 server URL;
     * scheme and host are compared case-insensitively. For example, a base of https with no port
     * and an origin of https with port 443 both give 443 and match.
     */
    private boolean isH5Origin(Uri uri) {
        String h5ServerUrl = VoipManager.getInstance().getVoipConfig().getH5ServerUrl();
        if (uri == null || h5ServerUrl == null)
            return false;
        Uri base = Uri.parse(h5ServerUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && effectivePort(base) == effectivePort(uri);
    }

    /**
     * Returns the explicit port, else the default for the scheme (443 for https, 80 for http),
     * else -1.
     */
    private static int effectivePort(Uri uri) {
        int port = uri.getPort();
        if (port != -1)
            return port;
        if ("https".equalsIgnoreCase(uri.getScheme()))
            return 443;
        if ("http".equalsIgnoreCase(uri.getScheme()))
            return 80;
        return -1;
    }

    /**
     * super is not called, so back does not finish the activity itself; it presses the page's
     * hangup button and leaves ending the call to the page.
     */
    @Override
    public void onBackPressed() {
        closeJS();
    }

    /**
     * Called from page JavaScript.
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @SuppressWarnings("unused")
    public void closeJS() {
        // Clicks the element named hangupButton in the page's global scope.
        content.loadUrl("javascript:hangupButton.click()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The push connection and engine are restored before the reject response and WebView
        // teardown.
        reconnect();
        if (isSingleCall())
            MessageUtil.sendCallResp(clientNamespace, roomId, targetId, sendServerUrl, RespConstant.STATUS_REJECT);
        // The WebView is cleared, destroyed and its field nulled so no later call reaches a
        // destroyed view.
        if (content != null) {
            content.clearHistory();
            content.clearCache(true);
            content.clearView();
            content.destroy();
            content = null;
        }
    }

    /**
     * Reads the user name before the engine is closed, installs a connect listener that logs in
     * again, then closes VoipManager. If push is disconnected, init connects it and the listener
     * triggers relogin; if it is already connected, relogin runs directly.
     */
    public void reconnect() {
        final String userName = VoipManager.getInstance().getUserName();
        MsgConfig msgConfig = MsgPushManager.getInstance().getMsgConfig();
        msgConfig.setConnectListener(new IConnectListener() {
            @Override
            public void call(Object... args) {
                relogin(userName);
            }
        });
        VoipManager.getInstance().close();
        if (!MsgPushManager.getInstance().isConnect())
            MsgPushManager.getInstance().init(msgConfig);// 连接消息推送
        else
            relogin(userName);
    }

    /**
     * Logs in to push with the given name; once the login callback fires, VoipManager is
     * re-initialised with its own stored context and config. Errors from either step are only
     * printed.
     */
    public void relogin(String userName) {
        try {
            MsgPushManager.getInstance().login(userName, new ILoginListener() {
                @Override
                public void call(Object... args) {
                    try {
                        VoipManager.getInstance().init(VoipManager.getInstance().getContext(), VoipManager.getInstance().getVoipConfig());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
