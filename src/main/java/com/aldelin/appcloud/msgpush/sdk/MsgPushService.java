/*
 * Started service that does all its work per start command: it checks the shared push config and
 * either initialises the push manager with it or stops itself.
 */
package com.aldelin.appcloud.msgpush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送保活服务: 由守护服务/广播启动. 已配置推送(MsgConfig就绪)时保持与推送服务端的连接
 * (未初始化则按当前配置重新初始化并连接), 否则结束自身.
 */
public class MsgPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MsgConfig config = MsgConfig.getInstance();
        // stopSelf(startId) stops only if no later start request has arrived, and START_NOT_STICKY
        // keeps the system from recreating the service.
        if (!config.isReady()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        MsgPushManager.getInstance().init(config);
        // START_STICKY asks the system to restart the service after it is killed, which runs this
        // check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
