/*
 * On any broadcast it receives, starts MsgPushService with the receiving context; the intent's
 * action and extras are never checked.
 */
package com.aldelin.message.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.msgpush.sdk.MsgPushService;

public class SlptServiceInstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MsgPushService.class));
    }
}
