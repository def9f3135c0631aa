/*
 * Runs one audio/video call screen. It reads room, server and call settings from the launching
 * intent, then prepares audio, views and engine callbacks, and checks runtime permissions before
 * it configures the video engine and logs on. Logon fetches a token over HTTP on a background
 * thread and joins the channel with it. Engine callbacks then add and remove remote video views,
 * start the traffic and duration display, and end the screen when the connection drops or, in a
 * single call, when the last peer leaves. Call responses arrive through EventBus and can also
 * close the screen. setCallbacks runs before preStartCall, so the engine handler is in place
 * before joinChannel can be reached.
 */
package com.aldelin.voip;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipConstant;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.engine.VoipEngine;
import com.aldelin.appcloud.voip.sdk.engine.VoipEngineEventHandler;
import com.aldelin.appcloud.voip.sdk.engine.binstack.http.VoipHttpClient;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.TrafficInfo;
import com.aldelin.appcloud.voip.sdk.engine.binstack.util.VoipSessionManager;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.appcloud.voip.sdk.engine.view.VoipVideoView;
import com.aldelin.appcloud.voip.sdk.util.VoipCheckUtil;
import com.aldelin.calllib.RongCallAction;
import com.aldelin.message.MessageUtil;
import com.aldelin.message.RespConstantExtend;
import com.aldelin.message.utils.StringUtils;
import com.aldelin.messagecenter.api.RespConstant;
import com.aldelin.messagecenter.api.data.CallRespData;
import com.aldelin.voip.util.ResolutionUtils;
import com.aldelin.voip.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallActivity extends Activity {

    final static private String TAG = CallActivity.class.getSimpleName();
    final static private String TAG2 = "by mzhao";
    /**
     * Checked one by one on Android M and later; any entry not yet granted is requested before the
     * call starts.
     */
    private static final String[] MANDATORY_PERMISSIONS = { "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.RECORD_AUDIO", "android.permission.INTERNET", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE"
                                                          };
    /***
     * from input props.
     */
    public String roomId;
    private String serverURL;
    private String appKey;
    private String clientNamespace;
    private boolean isVideoMute = false;
    /**
     * Starts true and is cleared only by disconnect(boolean). onDestroy leaves the channel and
     * frees audio and the speed meter only while it is still true, so a screen closed through
     * disconnect does not release them a second time.
     */
    private boolean isConnected = true;
    /**
     * An observer gets no local preview, its camera and mic buttons are disabled, and remote users
     * of observer type get no view.
     */
    private boolean isObserver = false;
    /**
     * Copied into VoipManager in initParams and reset there to false in onDestroy.
     */
    private boolean isRoomCreator;
    private String customTitle;

    private String sendServerUrl;

    /**
     * Compared against the incoming-call action name in isInComingCall.
     */
    private String sCallAction;
    // 通话类型
    private String callType = VoipConstant.callType_MULTI;
    //接收方Id
    private String targetId;

    private WebView whiteboardView;
    private TextView textViewRoomNumber;
    private TextView textViewTime;
    private TextView textViewNetSpeed;
    private Button buttonHangUp;
    private LinearLayout waitingTips;
    private TextView waitingUserJoinTxt;
    private AppRTCAudioManager audioManager = null;
    private VideoViewManager renderViewManager;
    /**
     * Traffic meter. It is non-null while the speed display runs and is set back to null when the
     * room returns to waiting, so the next joiner can start it again.
     */
    TrafficInfo speed;
    /**
     * Main-thread handler, used here only to post and cancel memoryRunnable.
     */
    private Handler handler = new Handler();
    private CheckBox btmMore;
    private CheckBox btnSwitchCamera, btnCloseCamera, btnMuteMic, btnMuteSpeaker, btnWhiteBoard;
    private LinearLayout moreContainer;
    private PhoneStateListener phoneStateListener;
    /**
     * Count of speed messages since the meter started, shown as seconds by getFormatTime; reset to
     * 0 when the room returns to waiting.
     */
    private int time = 0;

    /**
     * Filled by checkPermissions and rebuilt from each permission result; it is assigned only on
     * Android M and later, where both of those methods run.
     */
    List<String> unGrantedPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed for every thread of the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnhandledExceptionHandler(this));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets the call screen wake the device and show over the lock screen, and keeps the
        // display on for the length of the call.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON
                             | LayoutParams.FLAG_DISMISS_KEYGUARD
                             | LayoutParams.FLAG_SHOW_WHEN_LOCKED
                             | LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(getLayoutResource());

        // From here on, CallRespData events reach onEventMainThread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initParams must run first because the views, audio and callbacks read the fields it
        // fills.
        initParams();
        initAudioManager();
        initViews();
        setCallbacks();
        preStartCall();
    }

    /**
     * 初始化属性
     */
    private void initParams() {
        Intent intent = getIntent();
        roomId = intent.getStringExtra(VoipConstant.EXTRA_ROOMID);
        serverURL = intent.getStringExtra(VoipConstant.EXTRA_SERVER_URL);
        appKey = intent.getStringExtra(VoipConstant.EXTRA_AppKey);
        clientNamespace = intent.getStringExtra(VoipConstant.EXTRA_ClientNamespace);
        isVideoMute = intent.getBooleanExtra(VoipConstant.EXTRA_CAMERA, false);
        isObserver = intent.getBooleanExtra(VoipConstant.EXTRA_OBSERVER, false);
        customTitle = intent.getStringExtra(VoipConstant.EXTRA_ROOM_TITLE);

        isRoomCreator = intent.getBooleanExtra(VoipConstant.EXTRA_ROOM_CREATOR, false);
        VoipManager.getInstance().setRoomCreator(isRoomCreator);
        sendServerUrl = intent.getStringExtra(VoipConstant.EXTRA_SEND_URL);
        sCallAction = intent.getStringExtra(VoipConstant.EXTRA_callAction);
        // The extra may be absent, so an empty value falls back to a multi-party call below.
        callType = intent.getStringExtra(VoipConstant.EXTRA_callType);
        if (StringUtils.isEmpty(callType)) {
            callType = VoipConstant.callType_MULTI;
        }
        targetId = intent.getStringExtra(VoipConstant.EXTRA_TARGETID);
        // An empty room ID closes the screen with RESULT_CANCELED; finish() only schedules the
        // closing, and the return ends just this method.
        if (roomId == null || roomId.length() == 0) {
            FinLog.e(TAG, "Incorrect room ID in intent!");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
    }

    protected int getLayoutResource() {
        return R.layout.activity_call;
    }

    /**
     * 初始化audioManager
     */
    private void initAudioManager() {
        // Hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = AppRTCAudioManager.create(this, new Runnable() {
            @Override
            public void run() {
                onAudioManagerChangedState();
            }
        });

        FinLog.d(TAG, "Initializing the audio manager...");
        // init() is paired with close() in disconnect or onDestroy; each of those nulls the field
        // after closing, so close runs once.
        audioManager.init();
    }

    public void initViews() {
        textViewRoomNumber = (TextView) findViewById(R.id.call_room_number);
        waitingUserJoinTxt = (TextView) findViewById(R.id.waiting_user_join_txt);
        textViewTime = (TextView) findViewById(R.id.call_time);
        textViewNetSpeed = (TextView) findViewById(R.id.call_net_speed);
        buttonHangUp = (Button) findViewById(R.id.call_btn_hangup);

        btmMore = (CheckBox) findViewById(R.id.call_btn_more);
        moreContainer = (LinearLayout) findViewById(R.id.call_more_container);
        btnSwitchCamera = (CheckBox) findViewById(R.id.menu_switch);
        // Observers cannot switch, close or mute a camera or mic, because startCall never sets up
        // a local preview for them.
        btnSwitchCamera.setEnabled(!isObserver);
        btnCloseCamera = (CheckBox) findViewById(R.id.menu_close);
        btnCloseCamera.setChecked(isVideoMute);
        btnCloseCamera.setEnabled(!isObserver);
        btnMuteMic = (CheckBox) findViewById(R.id.menu_mute_mic);
        btnMuteMic.setEnabled(!isObserver);
        btnMuteSpeaker = (CheckBox) findViewById(R.id.menu_mute_speaker);
        waitingTips = (LinearLayout) findViewById(R.id.call_waiting_tips);
        btnWhiteBoard = (CheckBox) findViewById(R.id.menu_whiteboard);
        whiteboardView = (WebView) findViewById(R.id.call_whiteboard);

        // Audio-only calls hide camera switching. btmMore starts checked, so the first tap
        // unchecks it and hides moreContainer.
        btnSwitchCamera.setVisibility(isVideoMute ? View.GONE : View.VISIBLE);
        if (!VoipManager.getInstance().getVoipConfig().isUseWhiteBoard())
            btnWhiteBoard.setVisibility(View.GONE);
        btmMore.setChecked(true);

        // The whiteboard is the web page loaded in onWhiteBoardURL. These settings let it run
        // scripts and fit the view's width, and on Lollipop and later let it load plain HTTP
        // content inside a secure page.
        WebSettings websettings = whiteboardView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        renderViewManager = new VideoViewManager();
        renderViewManager.setRoomId(roomId);

        // A single call titles the screen with the peer's ID and a multi call with the room
        // number; a non-empty custom title then replaces either one.
        if (isSingleCall()) {
            waitingUserJoinTxt.setText(R.string.waiting_user_join_single);
            textViewRoomNumber.setText(targetId);
        } else {
            waitingUserJoinTxt.setText(R.string.waiting_user_join);
            textViewRoomNumber.setText(getText(R.string.room_number) + roomId);
        }
        if (!TextUtils.isEmpty(customTitle)) {
            textViewRoomNumber.setText(customTitle);
        }

        // 挂断
        buttonHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes false, so a local hang-up sends no reject response, even in a single
                // call.
                disconnect(false);
            }
        });

        btmMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked() already holds the state after the tap.
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    moreContainer.setVisibility(View.VISIBLE);
                } else {
                    moreContainer.setVisibility(View.GONE);
                }
            }
        });
        //摄像头切换
        btnSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkbox = (CheckBox) v;
                onCameraSwitch();
            }
        });
        //关闭摄像头
        btnCloseCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkbox = (CheckBox) v;
                // Checked means camera off; onCameraClose also updates the local tile's talk type.
                onCameraClose(checkbox.isChecked());
            }
        });
        //关闭麦克风
        btnMuteMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkbox = (CheckBox) v;
                onToggleMic(checkbox.isChecked());

            }
        });
        //关闭扬声器
        btnMuteSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkbox = (CheckBox) v;
                onToggleSpeaker(checkbox.isChecked());
            }
        });
        //显示/关闭白板
        btnWhiteBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                toggleWhiteboard(checked);
            }
        });

        //监听系统电话状态，有电话时关闭麦克风
        setCallIdel();

    }

    /**
     * Registers a call-state listener with TelephonyManager; onDestroy removes it with
     * LISTEN_NONE.
     */
    private void setCallIdel() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                super.onCallStateChanged(state, incomingNumber);

                // Ringing and off-hook share the muting branch. The null checks cover the case
                // where the engine singleton is absent.
                switch (state) {

                    case TelephonyManager.CALL_STATE_IDLE:

                        //通话结束，打开麦克风
                        if (VoipEngine.getInstance() != null) {
                            VoipEngine.getInstance().muteMicrophone(false);
                        }
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        //通话进行中，关闭麦克风
                        if (VoipEngine.getInstance() != null) {
                            VoipEngine.getInstance().muteMicrophone(true);
                        }
                        break;

                    default:
                        break;
                }
            }

        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void setWaitingTipsVisiable(boolean isVisiable) {
        if (isVisiable) {
            waitingTips.setVisibility(View.VISIBLE);
        } else {
            waitingTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Camera capture stops while the screen is not in the foreground and restarts in onResume.
        // onResume also runs on first start, before the channel is joined.
        VoipEngine.getInstance().stopCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoipEngine.getInstance().startCapture();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        VoipManager.getInstance().setRoomCreator(false);

        if (isConnected) {
            if (VoipEngine.getInstance() != null) {
                VoipEngine.getInstance().leaveChannel();
            }
            // Audio closes here only when renderViewManager was also created.
            if (renderViewManager != null && audioManager != null) {
                audioManager.close();
                audioManager = null;
            }
            if (speed != null) {
                speed.stopCalculateNetSpeed();
            }
        }
        if (handler != null) {
            // Cancels any pending memoryRunnable, which otherwise keeps reposting itself.
            handler.removeCallbacks(memoryRunnable);
        }
        super.onDestroy();
    }

    public void onCameraSwitch() {
        VoipEngine.getInstance().switchCamera();
    }

    /**
     * isClose true sends talk type 0 for the local user and false sends 1, the same values
     * setVideoView gets in startCall.
     */
    public boolean onCameraClose(boolean isClose) {
        VoipEngine.getInstance().closeLocalVideo(isClose);
        if (renderViewManager != null) {
            renderViewManager.updateTalkType(getVoipUserId(), isClose ? 0L : 1L);
        }

        return isVideoMute;
    }

    public boolean onToggleMic(boolean isMute) {
        VoipEngine.getInstance().muteMicrophone(isMute);
        return isMute;
    }

    public boolean onToggleSpeaker(boolean mute) {
        // Speaker muting goes through the audio manager rather than the engine; the method returns
        // the argument it was given.
        audioManager.onToggleSpeaker(mute);
        return mute;
    }

    private void onAudioManagerChangedState() {
    }

    /**
     * Showing the board asks the engine for its URL, which arrives later through onWhiteBoardURL.
     * The local preview is hidden while the board is up and shown again when it closes.
     */
    private void toggleWhiteboard(boolean show) {
        if (show) {
            VoipEngine.getInstance().requestWhiteBoardURL();
            whiteboardView.setVisibility(View.VISIBLE);
        } else {
            whiteboardView.setVisibility(View.GONE);
        }
        renderViewManager.toggleLocalView(!show);
    }

    private void preStartCall() {
        // Runtime permissions exist only from Android M. Older versions grant them at install
        // time, so the call starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            startCall();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        unGrantedPermissions = new ArrayList<>();
        try {
            // A Throwable from any check is swallowed, and the permissions added before it stay in
            // the list.
            for (String permission : MANDATORY_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    unGrantedPermissions.add(permission);
                }
            }
        }
        catch (Throwable t) {
        }
        if (unGrantedPermissions.size() == 0) { // 已经获得了所有权限，开始集合通讯
            startCall();
        } else { // 把没有得到授权的权限，向用户申请
            String[] temp = new String[unGrantedPermissions.size()];
            // Every request uses code 0; onRequestPermissionsResult does not read the code.
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(temp), 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The list is rebuilt only from this result, so permissions granted in earlier rounds are
        // not asked for again. grantResults is read at the same index as permissions.
        unGrantedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 用户不同意授权
                unGrantedPermissions.add(permissions[i]);
            }
        }

        for (String permission : unGrantedPermissions) {
            // A permanently denied permission ends the screen. The other denied permissions are
            // asked for again together, in one request that calls back into this method.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                // 权限被用户禁止(用户点击拒绝时，同时选择了'以后不再询问')，不再向他申请权限
                Toast.makeText(this, "权限: " + permission + " 已被禁止，请手动开启！", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        // isFinishing() stops a new request once a permanent denial has already closed the screen.
        if (unGrantedPermissions.size() > 0 && !isFinishing()) {
            // 重复向用户申请权限
            ActivityCompat.requestPermissions(this, unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]), 0);
        }

        // The call starts only when this particular result left nothing denied. An empty result
        // is a cancelled request, not a grant, so the screen closes instead.
        if (grantResults.length == 0) {
            finish();
        } else if (unGrantedPermissions.size() == 0) { // 获得了所有权限，开始集合通讯
            startCall();
        }
    }

    /**
     * Builds the engine's video parameters from the stored resolution and fps settings, then sets
     * up the view grid and local preview before logging on. An exception in any of these steps is
     * printed, and logon is not reached.
     */
    private void startCall() {
        try {
            // 初始化视频参数
            Map<String, Object> config = new HashMap<String, Object>();
            // A call started with the camera off runs audio-only.
            config.put(VoipEngine.ParameterKey.KEY_IS_AUDIO_ONLY, isVideoMute);
            String resolution = SessionManager.getInstance(this).getString(
                                        ResolutionUtils.RESOLUTION);
            String fps = SessionManager.getInstance(this)
                         .getString(ResolutionUtils.FPS);
            // Low, medium and high resolution map to 288P, 480P and 720P, and fps "15", "24" or
            // "30" picks the frame rate. For example, RESOLUTION_MEDIUM with "24" gives
            // VOIP_VIDEO_PROFILE_480P_24f. An unknown resolution or fps leaves KEY_VIDEO_PROFILE
            // unset.
            if (ResolutionUtils.RESOLUTION_LOW.equals(resolution)) {
                if ("15".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_288P_15f);
                } else if ("24".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_288P_24f);
                } else if ("30".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_288P_30f);
                }
            } else if (ResolutionUtils.RESOLUTION_MEDIUM.equals(resolution)) {
                if ("15".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_15f);
                } else if ("24".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_24f);
                } else if ("30".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_480P_30f);
                }
            } else if (ResolutionUtils.RESOLUTION_HIGH.equals(resolution)) {
                if ("15".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_720P_15f);
                } else if ("24".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_720P_24f);
                } else if ("30".equals(fps)) {
                    config.put(VoipEngine.ParameterKey.KEY_VIDEO_PROFILE,
                               VoipEngine.VoipVideoProfile.VOIP_VIDEO_PROFILE_720P_30f);
                }
            }
            config.put(VoipEngine.ParameterKey.KEY_IS_BEAUTY_FILETER_USED, false);
            // Parameters are handed to the engine before any view is created or any channel
            // joined.
            VoipEngine.getInstance().setVideoParameters(config);

            VoipEngine.getInstance().enableSendLostReport(true);

            // The grid needs to know about observers before any tile is added.
            renderViewManager.initViews(this, isObserver);

            if (!isObserver) {
                // 创建本地预览界面
                VoipVideoView localRenderer = VoipEngine.createVideoView(getApplicationContext());
                VoipEngine.getInstance().setLocalVideoView(localRenderer);
                // The local tile is keyed by the device ID, the same ID that logon then sends as
                // uid.
                renderViewManager.setVideoView(getVoipUserId(), localRenderer,
                                               isVideoMute ? 0L : 1L);
            }

            // 登录的时候需要通过http访问应用服务器获取
            logonToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用服务器的token和用户id，用于登录video server
     */
    private void logonToServer() {
        // The HTTP post runs on a new thread so that it stays off the main thread. The join call
        // and the failure branch both start from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String deviceId = getVoipUserId();
                // Falls back to the stored UUID when the device ID is empty. If both are empty,
                // the failure branch runs even when a token came back.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = VoipSessionManager.getInstance().getString(VoipContext.VOIP_UUID);
                }
                // The body is form-encoded: a uid of "abc" and an appKey of "k1" give
                // "uid=abc&appid=k1". The response text is passed on as the token.
                String token = VoipHttpClient.getInstance().doPost(serverURL, "uid=" + deviceId + "&appid=" + appKey);

                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId)) {
                    // A screen closed (hung up) during the token request has left already, so
                    // nothing would leave a channel joined now.
                    if (!isFinishing()) {
                        VoipEngine.getInstance().joinChannel(deviceId, token, roomId);
                    }
                } else {
                    // Toasts and finish() must run on the main thread, so the failure is posted
                    // there.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CallActivity.this, "获取token/deviceID失败，请重新尝试！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private String getVoipUserId() {
        return VoipCheckUtil.getDeviceId();
    }

    private void startCalculateNetSpeed() {
        // The guard makes repeat calls from onUserJoined do nothing while a meter is running.
        if (this.speed != null) return;
        Handler speedHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages with what equal to 1 carry a TrafficInfo.NetSpeed, and each one
                // refreshes the traffic line and advances the timer by one.
                if (msg.what == 1) {
                    TrafficInfo.NetSpeed speed = (TrafficInfo.NetSpeed) msg.obj;
                    // Each rate is multiplied by 8 and rounded before the Kbps label, so an
                    // rcvSpeed of 12.5 shows as 100Kbps.
                    textViewNetSpeed
                    .setText(getResources().getString(
                                 R.string.network_traffic_receive)
                             + Math.round(speed.rcvSpeed * 8.0)
                             + "Kbps  "
                             + getResources().getString(
                                 R.string.network_traffic_send)
                             + Math.round(speed.sendSpeed * 8.0)
                             + "Kbps");
                    updateTimer();
                }
                super.handleMessage(msg);
            }
        };
        this.speed = new TrafficInfo(this, speedHandler);
        speed.startCalculateNetSpeed();
    }

    /**
     * Counts speed messages, not clock time; each message adds one second to the display.
     */
    private void updateTimer() {
        time++;
        String tmp = getFormatTime(time);
        textViewTime.setText(tmp);
    }
    
    /**
     * 将秒转为00:00格式
     */
    private String getFormatTime(int time) {
        // Minutes and seconds are each padded to two digits: 7 gives "00:07", 42 gives "00:42", 65
        // gives "01:05" and 605 gives "10:05". Minutes do not roll into hours, so 3725 gives
        // "62:05".
        String formateTime = null;
        if (time < 10) {
            formateTime = "00:0" + time;
        } else if (time < 60) {
            formateTime = "00:" + time;
        } else if (time % 60 < 10) {
            if (time / 60 < 10) {
                formateTime = "0" + time / 60 + ":0" + time % 60;
            } else {
                formateTime = time / 60 + ":0" + time % 60;
            }
        } else {
            if (time / 60 < 10) {
                formateTime = "0" + time / 60 + ":" + time % 60;
            } else {
                formateTime = time / 60 + ":" + time % 60;
            }
        }
        return formateTime;
    }

    private void setCallbacks() {
        // Installs the engine's single event handler. Its callbacks drive the view grid, the meter
        // and the end of the screen.
        VoipEngine.getInstance().setVoipEngineEventHandler(new VoipEngineEventHandler() {

            @Override
            public void onConnectionStateChanged(VoipEngine.ConnectionState state) {
                FinLog.e(TAG2, "connectionState=" + state);
                // A dropped connection goes through disconnect(), which also sends a reject
                // response in a single call.
                if (state == VoipEngine.ConnectionState.DISCONNECTED) {
                    disconnect();
                }
            }

            @Override
            public void onJoinComplete(boolean succesed) {
                FinLog.e(TAG2, "onJoinComplete=" + succesed);
                // Only the callee of a single call confirms with STATUS_OK, and it does so
                // whatever the join result is, because that flag is only logged.
                if (isSingleCall()&& isInComingCall()) {
                    MessageUtil.sendCallResp(clientNamespace, roomId, targetId,sendServerUrl, RespConstant.STATUS_OK);
                }
            }

            @Override
            public void onLeaveComplete(boolean succesed) {
                FinLog.e(TAG2, "onLeaveComplete=" + succesed);
            }

            @Override
            public void onUserJoined(String uid, VoipEngine.UserType type, long talkType) {
                FinLog.e(TAG2, "onUserJoined=" + uid);
                // Observer joiners get no tile and do not start the meter.
                if (type == VoipEngine.UserType.Voip_User_Observer) // 观察者不跳通话界面，不刷新

                {
                    return;
                }

                // The first non-observer to join, while the grid is empty, starts the traffic
                // meter and timer.
                if (!renderViewManager.hasConnectedUser()) {
                    startCalculateNetSpeed();
                }
                // Each remote user gets a new view, bound to its uid both in the engine and in the
                // grid.
                VoipVideoView remoteSurfaceView = VoipEngine.createVideoView(getApplicationContext());
                VoipEngine.getInstance().setRemoteVideoView(remoteSurfaceView, uid);
                
                renderViewManager.setVideoView(uid, remoteSurfaceView, talkType);
            }

            @Override
            public void onUserLeft(String uid) {
                // 先移除remoteView
                renderViewManager.removeVideoView(uid);
                // 没有人了：单聊直接挂断，多人进入等待状态
                if (!renderViewManager.hasConnectedUser()) {
                    // In a single call the screen hangs up without sending a reject. In a multi
                    // call it resets to waiting and stays in the channel.
                    if (isSingleCall()) {
                        disconnect(false);
                    } else {
                        initUIForWaitingStatus();
                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onWhiteBoardURL(String url) {
                // A null URL leaves the board as it was.
                if (url == null)
                    return;
                FinLog.i("CallActivity", url + "&type=android");
                // The view uses a software layer while the page loads and switches to a hardware
                // layer once onPageFinished fires.
                whiteboardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                whiteboardView.loadUrl(url+"&type=android");
                whiteboardView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links inside the board load in this same view; returning true tells the
                        // WebView the load was handled.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view,url);
                        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                });
            }


            @Override
            public void updateUserTalkType(String uid, long state) {
                // Talk-type updates for any user go to the grid; onCameraClose sends 0 and 1 for
                // camera off and on.
                if (renderViewManager != null)
                    renderViewManager.updateTalkType(uid, state);
            }

            @Override
            public void onNetworkSentLost(int fractionLost) {
                FinLog.e(TAG2, "lossRate=" + fractionLost);
            }

            @Override
            public int onTextureFrameCaptured(int textureId, int width, int height) {
                // Every captured texture gets 0 back.
                return 0;
            }

        });
    }

    /**
     * Stops and drops the meter so the next joiner restarts it, and puts the timer and traffic
     * labels back to their idle texts.
     */
    private void initUIForWaitingStatus() {
        if (speed != null) {
            speed.stopCalculateNetSpeed();
            speed = null;
        }
        time = 0;
        textViewTime.setText(getResources().getText(R.string.connection_duration));
        textViewNetSpeed.setText(getResources().getText(R.string.network_traffic));
    }

    private void disconnect() {
        disconnect(true);
    }

    /**
     * When needRreject is true in a single call, STATUS_REJECT is sent first. Leaving the channel,
     * releasing audio and stopping the meter then happen for every call type. finish() leads to
     * onDestroy, which skips the same release because isConnected is now false.
     */
    private void disconnect(boolean needRreject) {
        //    下面是发送拒接接口方式
        if(isSingleCall() && needRreject) {
            MessageUtil.sendCallResp(clientNamespace, roomId, targetId, sendServerUrl,RespConstant.STATUS_REJECT);
        }
        isConnected = false;
        VoipEngine.getInstance().leaveChannel();
        // 释放本地资源
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
        if (speed != null) {
            speed.stopCalculateNetSpeed();
        }
        finish();
    }

    /**
     * 获取内存信息
     */
    @SuppressLint({ "NewApi", "InlinedApi" })
    private void getSystemMemory() {
        // Logs the heap limit and the free and total heap in megabytes, each byte count divided by
        // 1024*1024, along with the system's low-memory flag and threshold.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);

        Runtime runtime = Runtime.getRuntime();
        
        FinLog.e("max Memory:" + Long.toString((runtime.maxMemory() / (1024 * 1024))));
        FinLog.e("free Memory:" + runtime.freeMemory() / (1024 * 1024) + "m");
        FinLog.e("total Memory:" + runtime.totalMemory() / (1024 * 1024) + "m");

        FinLog.e("系统是否处于低Memory运行：" + info.lowMemory);
        FinLog.e("当系统剩余Memory低于" + info.threshold / 1024 / 1024 + "m" + "时就看成低内存运行");


    }

    /**
     * Once posted, it logs memory and reposts itself every 1000 ms until onDestroy removes it.
     */
    private Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            getSystemMemory();
            if (handler != null)
                handler.postDelayed(memoryRunnable, 1000);
        }
    };

    private boolean isSingleCall() {
        // Any callType other than the single constant, including the multi default, counts as a
        // multi-party call.
        return VoipConstant.callType_SINGLE.equals(callType);
    }
    private boolean isInComingCall(){
        // True only when the launching intent carried the incoming-call action name.
        return RongCallAction.ACTION_INCOMING_CALL.getName().equals(sCallAction);
    }
    /**
     * 处理通话回执：对方拒绝时关闭页面，被踢出时挂断
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallRespData data) {
        // OK responses are ignored. A reject closes the screen through finish(), which leaves
        // onDestroy to leave the channel because isConnected is still true. A kick goes through
        // disconnect(), which sends a reject back in a single call.
        if (data != null && !RespConstant.STATUS_OK.equals(data.getStatus())) {
            if (RespConstant.STATUS_REJECT.equals(data.getStatus())) {
                finishSelf();
            } else if (RespConstantExtend.STATUS_KICK.equals(data.getStatus())) {
                disconnect();
            }

        }
    }

    private void finishSelf() {
        finish();
    }
}
