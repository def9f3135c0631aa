/*
 * Service that, when created, starts MsgPushService unless VoipCheckUtil.isServiceWorked reports
 * the service named by the given string as running. It offers no binding, since onBind returns
 * null.
 */
package com.aldelin.message.marsdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldelin.appcloud.msgpush.sdk.MsgPushService;
import com.aldelin.appcloud.voip.sdk.util.VoipCheckUtil;

public class Service1 extends Service{

  @Override public void onCreate() {
    super.onCreate();

    //推送服务未运行时启动推送服务
    if (!VoipCheckUtil.isServiceWorked(this,"com.aldelin.message.PushMessageService"))
          startService(new Intent(this, MsgPushService.class));
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
