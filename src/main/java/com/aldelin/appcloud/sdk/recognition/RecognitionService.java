package com.aldelin.appcloud.sdk.recognition;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import kernal.idcard.android.RecogEngine;
import kernal.idcard.android.RecogParameterMessage;
import kernal.idcard.android.ResultMessage;

/**
 * Bound service that runs recognitions on the OCR engine; callers get a recogBinder and call it from
 * a worker thread.
 */
public class RecognitionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new recogBinder();
    }

    public class recogBinder extends Binder {
        public ResultMessage getRecogResult(RecogParameterMessage parameter) throws Exception {
            return RecogEngine.recognize(parameter);
        }
    }
}
