/*
 * Keeps the binder returned when RecognitionService connects, so a thread other than the one
 * running the callbacks can poll getBinder until it is non-null.
 */
package com.aldelin.appcloud.sdk.recognition.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.aldelin.appcloud.sdk.recognition.RecognitionService;

public class BaseServiceConnection implements ServiceConnection {

    /**
     * Volatile so that a polling thread sees writes from the callbacks; reset to null on
     * disconnect.
     */
    volatile RecognitionService.recogBinder binder;

    public BaseServiceConnection() {
        binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (RecognitionService.recogBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    public RecognitionService.recogBinder getBinder() {
        return binder;
    }

}
