/*
 * Chains push-client startup and VoIP startup. initMsgPush configures the push manager with the
 * send and socket addresses and keys from DefaultUrlConstant, and its connect listener calls
 * bindUser, which logs in with the user name; the login listener then calls initVoip, which builds
 * the VoIP configuration and initialises the VoIP manager. VoIP is therefore set up only after
 * both the connect and login callbacks have fired. Because DefaultUrlConstant fields are read when
 * these methods run, any redirect must happen before initMsgPush.
 */
package com.aldelin.sgcp.voip;

import android.content.Context;
import android.util.Log;

import com.aldelin.appcloud.msgpush.sdk.MsgConfig;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectErrorListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ILoginListener;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.codec.VideoDecoderProperty;
import com.aldelin.appcloud.voip.sdk.codec.VideoEncoderProperty;
import com.aldelin.lib.util.TQLogUtils;

public class MsgPushUtils {
    private static final String TAG = "MsgPushUtils";
    /**
     * Returns once init has been handed the configuration; connection and login are reported later
     * through the listeners.
     */
    public static void initMsgPush(final Context context, final String userName) {
        //推送模块初始化信息
        MsgConfig mConfig = MsgConfig.getInstance()
                .setContext(context)
                .setSendUrl(DefaultUrlConstant.SEND_SERVER_URL)
                .setSocketUrl(DefaultUrlConstant.PUSH_SERVER_URL)
                .setAppKey(DefaultUrlConstant.msgAppKey_115)
                .setClientNameSpace(DefaultUrlConstant.clientNameSpace_115)
                //监听连接成功事件，进行设备绑定(必须回调绑定)
                .setConnectListener(new IConnectListener() {
                    // Each time the connect listener is called, the user is bound, which leads on
                    // to VoIP initialisation.
                    @Override
                    public void call(Object... args) {
                        Log.e(TAG, "initMsgPush call: " + userName);
                        bindUser(context, userName);
                    }
                })
                .setmIConnectErrorListner(new IConnectErrorListener() {
                    // A connection error is only logged; no retry is made here.
                    @Override
                    public void call(Object... args) {
                        Log.e("ERROR", "链接失败");
                    }
                });
        //init推送接口
        MsgPushManager.getInstance().init(mConfig);
    }


    public static void bindUser(final Context context, final String userName) {
        MsgPushManager.getInstance().login(userName, new ILoginListener() {
            // Runs after the push login completes and starts VoIP for the same context.
            @Override
            public void call(Object... args) {
                Log.e(TAG, "bindUser call: " + userName);
                initVoip(context);
            }
        });
    }

    public static boolean isConnect() {
        return MsgPushManager.getInstance().isConnect();
    }

    /**
     * Only the VoIP manager is closed; the push manager is left as it is.
     */
    public static void onDestory() {
        VoipManager.getInstance().forceClose();
    }

    /**
     * Hardware codec entries are registered for the "OMX.google." and "OMX.hisi." codec name
     * prefixes; an exception from init is logged and not rethrown.
     */
    private static void initVoip(Context context) {
        VoipConfig config = new VoipConfig.Builder()
                .setTokenServerURL(DefaultUrlConstant.TOKEN_SERVER_URL_EXTERNAL)
                .setSocketUrl(DefaultUrlConstant.PUSH_SERVER_URL)
                .setH5ServerUrl(DefaultUrlConstant.H5_SERVER_URL_EXTERNAL)
                .setSendUrl(DefaultUrlConstant.SEND_SERVER_URL)
                .setProxyServer(DefaultUrlConstant.SNIFFER_SERVER_URL_EXTERNAL)
                .setAppKey(DefaultUrlConstant.voipAppKey)
                .setClientNameSpace(DefaultUrlConstant.clientNameSpace)//标识本客户端业务类型的身份标识
                .setCallServerUrl(DefaultUrlConstant.CALL_SERVER_URL)//call离线服务器地址
                .setUseWhiteBoard(true)
                .setUseH5(false)
                .addVideoHwDecoderConfig(new VideoDecoderProperty("OMX.google."))
                .addVideoHwDecoderConfig(new VideoDecoderProperty("OMX.hisi."))
                .addVideoHwEncoderConfig(new VideoEncoderProperty("OMX.google.", 21, 1))
                .addVideoHwEncoderConfig(new VideoEncoderProperty("OMX.hisi.", 21, 1))
                .build();
        try {
            VoipManager.getInstance().init(context, config);
        } catch (Exception e) {
            TQLogUtils.e(e);
        }
    }
}
