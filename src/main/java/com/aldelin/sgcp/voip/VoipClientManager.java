/*
 * Gives callers one entry point for calling features. logIn starts the push-connect, login and
 * VoIP-init chain in MsgPushUtils, isConnected reports the push connection, and isLogin asks the
 * VoIP manager, so isLogin turns true only after that chain finishes. Calls and meetings go
 * straight to VoipManager, and checkPermission checks MANDATORY_PERMISSIONS and requests any that
 * are missing.
 */
package com.aldelin.sgcp.voip;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.aldelin.appcloud.lib.common.permission.PermHelper;
import com.aldelin.appcloud.voip.sdk.VoipManager;

public class VoipClientManager {
    public static final String[] MANDATORY_PERMISSIONS = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Completion arrives through callbacks, so isLogin can still be false right after this
     * returns.
     */
    public static void logIn(Context context, String userNo) {
        MsgPushUtils.initMsgPush(context, userNo);
    }

    public static boolean isLogin() {
        return VoipManager.getInstance().isLogined();
    }

    public static boolean isConnected() {
        return MsgPushUtils.isConnect();
    }

    public static void startVideoConversation(String targetId) {
        VoipManager.getInstance().inviteConnectVideo(targetId, false);
    }

    public static void startAudioConversation(String targetId) {
        VoipManager.getInstance().inviteConnectAudio(targetId, false);
    }

    public static void startVideoMeeting(String conferenceId, boolean mute) {
        // mute is inverted, so mute=true passes false as the second argument.
        VoipManager.getInstance().connectManyPeopleRoom(conferenceId, !mute, false);
    }

    /**
     * Returns the state before any request; the result of a request triggered here is not
     * reflected in the return value.
     */
    public static boolean checkPermission(Context context, int requestCode) {
        boolean hasPermission = PermHelper.hasPermissions(context, MANDATORY_PERMISSIONS);
        if (!hasPermission) {
            PermHelper.requestPermissions(context, "权限申请", requestCode, VoipClientManager.MANDATORY_PERMISSIONS);
        }
        return hasPermission;
    }

    /**
     * Checks with the fragment's context but sends the request through the fragment itself.
     */
    public static boolean checkPermission(Fragment fragment, int requestCode) {
        boolean hasPermission = PermHelper.hasPermissions(fragment.getContext(), MANDATORY_PERMISSIONS);
        if (!hasPermission) {
            PermHelper.requestPermissions(fragment, "权限申请", requestCode, VoipClientManager.MANDATORY_PERMISSIONS);
        }
        return hasPermission;
    }

    public static void onDestroy() {
        MsgPushUtils.onDestory();
    }
}
