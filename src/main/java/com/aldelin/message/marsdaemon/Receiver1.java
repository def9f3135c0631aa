/*
 * Broadcast receiver whose onReceive is empty, so a broadcast delivered to it has no effect.
 */
package com.aldelin.message.marsdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver{

  @Override public void onReceive(Context context, Intent intent) {
  }
}
