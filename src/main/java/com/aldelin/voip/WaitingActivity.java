/*
 * Shows the ringing screen for a one-to-one call before it connects, either for an incoming
 * invitation or while an outgoing call waits for the other side. onCreate reads the call
 * parameters from the launching intent and picks audio or video. It then asks for microphone
 * permission, and for camera permission on video calls, before it sets up the accept layout and
 * starts a looping ring through mMediaPlayer. Accepting, or an OK CallRespData arriving over
 * EventBus, forwards the same parameters to the call page chosen by VoipConfig. Declining, a
 * DeadlineEvent or a reject response closes the screen. Every exit goes through finishSelf, which
 * stops the ring and calls cancelWaitDeadLine.
 */
package com.aldelin.voip;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipConstant;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.calllib.CallUserProfile;
import com.aldelin.calllib.RongCallAction;
import com.aldelin.calllib.RongCallCommon;
import com.aldelin.calllib.RongCallSession;
import com.aldelin.message.CallConstantExtend;
import com.aldelin.message.MessageUtil;
import com.aldelin.message.utils.DeadlineEvent;
import com.aldelin.messagecenter.api.RespConstant;
import com.aldelin.messagecenter.api.data.CallRespData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields keep the values copied from the launching intent so callVideo can forward them under
 * the same keys. channelID and targetId can later be replaced by an accepted response.
 */
public class WaitingActivity extends Activity {

    /**
     * Room id from the ROOMID extra. An OK CallRespData replaces it with the response's
     * conversation id before the call page opens.
     */
    private String channelID;
    /**
     * Peer user id. It comes from the intent, from the session's inviter for incoming calls in
     * setupIntent, or from the source id of an OK response.
     */
    private String targetId;
    private String tokenServerURL;
    /**
     * Passed to MessageUtil.sendCallResp when replying, and also forwarded to the call page.
     */
    private String sendServerUrl;
    private String appKey;
    private String clientNamespace;
    /**
     * muted and handFree only mirror the selected state of their toggle buttons. setupIntent
     * resets handFree from the media type.
     */
    boolean muted = false;
    boolean handFree = false;
    LayoutInflater inflater;
    /**
     * Filled only from the "callSession" parcelable of an incoming-call intent. onBackPressed uses
     * it to decide whether back is allowed.
     */
    RongCallSession callSession;
    /**
     * When true, a permission result only clears this flag, instead of continuing setup or closing
     * the screen.
     */
    boolean startForCheckPermissions = false;
    /**
     * Read from EXTRA_CAMERA with a default of false. It is only forwarded to the call page under
     * the same key.
     */
    private boolean isVideoMute = true; //是否打开摄像
    private boolean isObserver = false; //是否观察者
    private String customTitle;//自定义通话界面的 title
    /**
     * 请求多个权限的code
     */
    public final static int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 100;
    /**
     * Holds whichever ring is currently playing. Both ring methods overwrite it, and stopRing
     * stops it and clears it.
     */
    private MediaPlayer mMediaPlayer;
    Ringtone mRingtone;
    /**
     * Name of the call action, defaulting to the incoming action. It is forwarded as the
     * "callAction" extra.
     */
    private String sCallAction;
    /**
     * Kept by onCreate when setup waits for a permission, so initView runs once it is granted.
     */
    private RongCallCommon.CallMediaType pendingMediaType;
    private RongCallAction pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen turn on and show over the lock screen, and keep it on while
        // ringing. setShowWhenLocked covers releases above API 27.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT > 27) {
            setShowWhenLocked(true);
        }
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);

        setContentView(getLayoutResource());
        // Registered here and unregistered in onDestroy. CallRespData and DeadlineEvent are
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        channelID = intent.getStringExtra(VoipConstant.EXTRA_ROOMID);
        targetId = intent.getStringExtra(VoipConstant.EXTRA_TARGETID);
        tokenServerURL = intent.getStringExtra(VoipConstant.EXTRA_SERVER_URL);
        sendServerUrl = intent.getStringExtra(VoipConstant.EXTRA_SEND_URL);
        appKey = intent.getStringExtra(VoipConstant.EXTRA_AppKey);
        clientNamespace = intent.getStringExtra(VoipConstant.EXTRA_ClientNamespace);
        isVideoMute = intent.getBooleanExtra(VoipConstant.EXTRA_CAMERA, false);
        isObserver = intent.getBooleanExtra(VoipConstant.EXTRA_OBSERVER, false);
        customTitle = intent.getStringExtra(VoipConstant.EXTRA_ROOM_TITLE);
        // Created before any path can reach callVideo, which posts to it.
        mHandler = new Handler(Looper.getMainLooper());
        startForCheckPermissions = intent.getBooleanExtra("checkPermissions", false);
        RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.VIDEO;

        RongCallAction action = null;
        sCallAction = intent.getStringExtra(VoipConstant.EXTRA_callAction);
        if (sCallAction != null) {
            action = RongCallAction.valueOf(sCallAction);
        }
        // A missing action means an incoming call. sCallAction is set as well, so the forwarded
        // extra is never null.
        if (action == null) {
            action = RongCallAction.ACTION_INCOMING_CALL;
            sCallAction = action.getName();
        }

        // Outgoing calls take audio or video from the intent action string. Incoming calls take it
        // from the parcelled session. Other actions use callSession, which is still null on a
        // fresh instance, so VIDEO stays.
        if (action.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            if ("io.rong.intent.action.voip.SINGLEAUDIO".equals(intent.getAction())) {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
            } else {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
            }
        } else if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            callSession = intent.getParcelableExtra("callSession");
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        } else {
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        }
        // A conversationType equal to STATUS_AUDIO forces audio for any action. The default,
        // STATUS_VIDEO, keeps the earlier choice.
        int conversationType = intent.getIntExtra(VoipConstant.EXTRA_conversationType, CallConstantExtend.STATUS_VIDEO);
        if (conversationType == CallConstantExtend.STATUS_AUDIO){//语音聊天
            mediaType = RongCallCommon.CallMediaType.AUDIO;
        }
        inflater = LayoutInflater.from(this);

        // If a permission is still missing, setup stops here. initView and setupIntent are resumed
        // later, from onRequestPermissionsResult.
        if (!requestCallPermissions(mediaType)) {
            pendingMediaType = mediaType;
            pendingAction = action;
            return;
        }
        // initView starts the incoming ring, and setupIntent starts the outgoing ring.
        initView(mediaType, action);
        setupIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 26 and above the system is asked to dismiss the keyguard, with a callback that
        // only defers to super. Older releases disable it through a KeyguardLock instead.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(WaitingActivity.this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    super.onDismissError();
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                }

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                }
            });
        }else {
            KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("unLock");//焦点变回来的时候设置锁屏不起作用的
            kl.disableKeyguard();
        }

    }

    /**
     * Overridable layout hook. Any replacement layout must contain the view ids that initView
     * looks up.
     */
    protected int getLayoutResource() {
        return R.layout.activity_waiting;
    }

    @Override
    protected void onDestroy() {
        // Only unregisters from EventBus. Ringing is stopped in finishSelf, not here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setupIntent, here or after the permission result, reads the new intent, not the first.
        setIntent(intent);
        startForCheckPermissions = intent.getBooleanExtra("checkPermissions", false);
        RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.VIDEO;

        RongCallAction action = null;
        String temp = intent.getStringExtra(VoipConstant.EXTRA_callAction);
        if (temp != null) {
            action = RongCallAction.valueOf(temp);
        }
        if (action == null) action = RongCallAction.ACTION_INCOMING_CALL;
        if (action.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            if ("io.rong.intent.action.voip.SINGLEAUDIO".equals(intent.getAction())) {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
            } else {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
            }
        } else if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            // For an incoming action, the session from the new intent replaces the stored one.
            callSession = intent.getParcelableExtra("callSession");
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        } else {
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        }

        if (!requestCallPermissions(mediaType)) {
            return;
        }
        setupIntent();
        super.onNewIntent(intent);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if (grantResults.length > 0
                && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // When the screen was started only to check permissions, either outcome just
                // clears the flag and the screen stays open.
                if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                } else {
                    if (pendingAction != null) {
                        initView(pendingMediaType, pendingAction);
                        pendingAction = null;
                    }
                    setupIntent();
                }
            } else {
                if (startForCheckPermissions) {
                    startForCheckPermissions = false;
                } else {
                    finishSelf();
                }
            }
        } else {
            // Other request codes are handed to the framework.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Re-reads the activity's current intent. A resume action changes nothing. An incoming call
     * takes the media type and the inviter as targetId from the session. An outgoing call re-reads
     * the target and starts the outgoing ring.
     */
    private void setupIntent() {
        RongCallCommon.CallMediaType mediaType = RongCallCommon.CallMediaType.VIDEO;
        Intent intent = getIntent();
        RongCallAction action = null;
        String temp = intent.getStringExtra(VoipConstant.EXTRA_callAction);
        if (temp != null) {
            action = RongCallAction.valueOf(temp);
        }
        if (action == null) action = RongCallAction.ACTION_INCOMING_CALL;
        if (action.equals(RongCallAction.ACTION_RESUME_CALL)) {
            return;
        } else if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
            callSession = intent.getParcelableExtra("callSession");
            if (callSession != null) {
                mediaType = callSession.getMediaType();
                targetId = callSession.getInviterUserId();
            }
        } else if (action.equals(RongCallAction.ACTION_OUTGOING_CALL)) {
            if ("io.rong.intent.action.voip.SINGLEAUDIO".equals(intent.getAction())) {
                mediaType = RongCallCommon.CallMediaType.AUDIO;
            } else {
                mediaType = RongCallCommon.CallMediaType.VIDEO;
            }
            targetId = intent.getStringExtra(VoipConstant.EXTRA_TARGETID);
            List<String> tmpList = new ArrayList<>();
            tmpList.add(targetId);
            // The outgoing ring starts here rather than in initView, which only hides the accept
            // layout for outgoing calls. A ring already playing (a call delivered to this open
            // screen) is stopped first, or its player would be lost while it loops.
            stopRing();
            onOutgoingCallRinging();
        } else {
            if (callSession != null) {
                mediaType = callSession.getMediaType();
            }
        }

        // Default speaker state per media type: on for video, off for audio. The hand-free button
        // can change it afterwards.
        if (mediaType.equals(RongCallCommon.CallMediaType.AUDIO)) {
            handFree = false;
        } else if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            handFree = true;
        }
    }

    /**
     * Only incoming calls show the accept layout, set the invite text and start the ringtone.
     * Incoming video calls also swap the answer button to the video icon.
     */
    private void initView(RongCallCommon.CallMediaType mediaType, RongCallAction action) {
        if (mediaType.equals(RongCallCommon.CallMediaType.AUDIO)) {
            if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
                ((TextView) findViewById(R.id.rc_voip_call_remind_info)).setText(R.string.rc_voip_audio_call_inviting);
                findViewById(R.id.accept_layout).setVisibility(View.VISIBLE);
                onIncomingCallRinging();
            } else {
                findViewById(R.id.accept_layout).setVisibility(View.GONE);
            }

        } else {
            if (action.equals(RongCallAction.ACTION_INCOMING_CALL)) {
                ((TextView) findViewById(R.id.rc_voip_call_remind_info)).setText(R.string.rc_voip_video_call_inviting);
                onIncomingCallRinging();
                findViewById(R.id.accept_layout).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.rc_voip_call_answer_btn)).setImageResource(R.drawable.rc_voip_vedio_answer_selector);
            } else {
                findViewById(R.id.accept_layout).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Decline: sends a reject reply and then closes the screen.
     */
    public void onHangupBtnClick(View view) {
        hangupCall();
        finishSelf();
    }

    /**
     * callVideo only posts its work, so finishSelf here runs first. The posted runnable still runs
     * afterwards, because mHandler is bound to the main looper, not to this activity. It starts
     * the call page and calls finishSelf again.
     */
    public void onReceiveBtnClick(View view) {
        receiveCall();
        finishSelf();
    }

    /**
     * The button's selected state is the source of truth; the field just copies it after each
     * toggle.
     */
    public void onHandFreeButtonClick(View view) {
        view.setSelected(!view.isSelected());
        handFree = view.isSelected();
    }

    public void onMuteButtonClick(View view) {
        view.setSelected(!view.isSelected());
        muted = view.isSelected();
    }

    /**
     * Minimize closes the screen without sending any reply.
     */
    public void onMinimizeClick(View view) {
        finishSelf();
    }

    @Override
    public void onBackPressed() {
        if (callSession != null) {
            RongCallCommon.CallStatus status = null;
            List<CallUserProfile> profiles = callSession.getParticipantProfileList();
            for (CallUserProfile profile : profiles) {
                if (profile.getUserId().equals(callSession.getSelfUserId())) {
                    status = profile.getCallStatus();
                    break;
                }
            }
            if (status != null && status.equals(RongCallCommon.CallStatus.CONNECTED)) {
                super.onBackPressed();
            }
        } else {
            onHangupBtnClick(null);
        }
    }

    /**
     * Accepting sends no reply here. It opens the call page with no delay.
     */
    private void receiveCall() {
        callVideo(0);
    }

    Handler mHandler;

    /**
     * The activity is started from the base context rather than from this activity, so
     * FLAG_ACTIVITY_NEW_TASK is required. The extras reuse the keys read in onCreate, plus
     * callType "single", so the call page gets the same values. The fields are read when the
     * runnable runs, not when it is posted.
     */
    private void callVideo(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getCallActivityIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(VoipConstant.EXTRA_ROOMID, channelID);
                intent.putExtra(VoipConstant.EXTRA_SERVER_URL, tokenServerURL);
                intent.putExtra(VoipConstant.EXTRA_SEND_URL, sendServerUrl);
                intent.putExtra(VoipConstant.EXTRA_CAMERA, isVideoMute);
                intent.putExtra(VoipConstant.EXTRA_OBSERVER, isObserver);
                intent.putExtra(VoipConstant.EXTRA_ROOM_TITLE,customTitle);
                intent.putExtra(VoipConstant.EXTRA_callAction, sCallAction);
                intent.putExtra(VoipConstant.EXTRA_callType, VoipConstant.callType_SINGLE);
                intent.putExtra(VoipConstant.EXTRA_TARGETID, targetId);
                intent.putExtra(VoipConstant.EXTRA_AppKey, appKey);
                intent.putExtra(VoipConstant.EXTRA_ClientNamespace, clientNamespace);
                getBaseContext().startActivity(intent);
                finishSelf();
            }
        }, delay);
    }

    /**
     * A hang-up is a call response with STATUS_REJECT.
     */
    private void hangupCall() {
        responCall(RespConstant.STATUS_REJECT);
    }

    /**
     * Sends whatever namespace, room, target and send URL the fields hold at that moment.
     */
    private void responCall(Integer state) {
        MessageUtil.sendCallResp(clientNamespace,channelID, targetId, sendServerUrl, state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallRespData event) {
        if (event != null) {
            if (RespConstant.STATUS_OK.equals(event.getStatus())) {
                channelID = event.getConvId();
                targetId = event.getSourceId();
                callVideo(500);
            } else if (RespConstant.STATUS_REJECT.equals(event.getStatus())) {
                finishSelf();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeadlineEvent event) {
        hangupCall();
        finishSelf();
    }

    /**
     * Shared by every close path, so the ring stops however the screen goes away.
     * cancelWaitDeadLine is always called after finish().
     */
    public void finishSelf(){
        stopRing();
        finish();
        VoipManager.getInstance().cancelWaitDeadLine();
    }

    public void onSwitchCameraClick(View view) {
    }

    /**
     * Picks the call page. CallActivity is the default, a configured custom page replaces it, and
     * isUseH5 overrides both. Example: custom page set and isUseH5 true gives WebCallActivity.
     */
    private Intent getCallActivityIntent() {
        Intent intent = new Intent();
        VoipConfig voipConfig = VoipManager.getInstance().getVoipConfig();
        if (voipConfig.getCustomConversationPage() == null) {
            intent.setClass(this, CallActivity.class);
        } else {
            intent.setClass(this, voipConfig.getCustomConversationPage());
        }
        if (voipConfig.isUseH5()){
            intent.setClass(this, WebCallActivity.class);
        }
        return intent;
    }

    /**
     * Loops the bundled raw ring. MediaPlayer.create returns a prepared player, so start is called
     * directly. An IllegalStateException is only logged.
     */
    public void onOutgoingCallRinging() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.voip_outgoing_ring);
        mMediaPlayer.setLooping(true);
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the device's default ringtone. When there is none, no sound plays. The fallback chain
     * is: MediaPlayer with the ringtone URI; on IOException, the Ringtone's own player; if that
     * throws, the bundled ring. A SecurityException is logged, drops the player and leaves the screen
     * silent.
     */
    public void onIncomingCallRinging() {

        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);

        if (uri == null)
            return;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(WaitingActivity.this, uri);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mRingtone = RingtoneManager.getRingtone(this, uri);
                repeatPlayRingtoneRepeat(mRingtone);
            } catch (Exception e1) {
                e1.printStackTrace();
                onOutgoingCallRinging();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // The player has no source, and stopRing could not stop it, so it is dropped here.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Reads the Ringtone's private mLocalPlayer field by reflection so the ringtone can loop. A
     * missing field or a null player throws to the caller, which then falls back to the bundled
     * ring.
     */
    private void repeatPlayRingtoneRepeat(Ringtone ringtone) throws Exception {
        Field field = Ringtone.class.getDeclaredField("mLocalPlayer");
        field.setAccessible(true);
        mMediaPlayer = (MediaPlayer) field.get(ringtone);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.prepare();
        mMediaPlayer.start();
    }

    /**
     * mMediaPlayer is cleared so a repeated call skips it. mRingtone is stopped but kept, so it is
     * stopped again on each call.
     */
    public void stopRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer = null;
        }
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }

    /**
     * 添加权限到列表
     *
     * @param permissionsList 权限列表
     * @param permission      指定权限
     * @return false：权限没有授权且不需要显示申请理由（未授权的权限会添加到权限列表中）
     */
    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        try {

            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
//                没有授权
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        } catch (Throwable e) {

        }
        return true;
    }

    @TargetApi(23)
    public boolean requestCallPermissions(final RongCallCommon.CallMediaType mediaType) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
            List<String> neededPermissions = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO)) {//录音权限
                neededPermissions.add("RecordAudio");
            }
            if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {//相机权限
                neededPermissions.add("Camera");
            }
            // Missing permissions for which addPermission returned false get an explanatory dialog
            // first: confirm requests them, cancel finishes the activity. Otherwise they are
            // requested directly.
            if (permissionsList.size() > 0) {
                if (neededPermissions.size() > 0) {
                    String msg = null;
                    // Two flagged entries name both microphone and camera. One entry names only
                    // that permission.
                    if (neededPermissions.size() > 1) { //动态申请多个权限
                        msg = getResources().getString(R.string.rc_permission_grant_needed) + getResources().getString(R.string.rc_permission_microphone_and_camera);
                    } else if (neededPermissions.get(0).equals("RecordAudio")) {//动态申请录音权限
                        msg = getResources().getString(R.string.rc_permission_grant_needed) + getResources().getString(R.string.rc_permission_microphone);
                    } else if (neededPermissions.get(0).equals("Camera")) {//动态申请相机权限
                        msg = getResources().getString(R.string.rc_permission_grant_needed) + getResources().getString(R.string.rc_permission_camera);
                    }
                    new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton(R.string.rc_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(
                                    new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        })
                        .setNegativeButton(R.string.rc_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface which, int i) {
                                finishSelf();
                            }
                        })
                        .create()
                        .show();
                    return false;
                } else {
                    requestPermissions(
                        permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    return false;
                }
            }

            return true;
        } else if (mediaType.equals(RongCallCommon.CallMediaType.AUDIO)) {
            // Here the rationale check works the other way round: when a rationale is due, the
            // request goes out directly; otherwise the explanatory dialog is shown first.
            int permissionCheck = PackageManager.PERMISSION_GRANTED;

            try {
                permissionCheck = this.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    } else {
                        String msg = getResources().getString(R.string.rc_permission_grant_needed) + getResources().getString(R.string.rc_permission_microphone);
                        new AlertDialog.Builder(this)
                            .setMessage(msg)
                            .setPositiveButton(R.string.rc_confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            })
                            .setNegativeButton(R.string.rc_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface which, int i) {
                                    finishSelf();
                                }
                            })
                            .create()
                            .show();
                    }
                    return false;
                }
            } catch (Throwable e) {
                // Any failure while checking counts as not granted, and setup stops.
                return false;
            }
            return true;
        }

        // Media types other than audio and video are reported as not granted.
        return false;
    }
}
