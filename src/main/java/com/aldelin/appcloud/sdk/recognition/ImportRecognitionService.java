/*
 * Runs recognition of an image file on the IntentService worker thread. onCreate binds
 * RecognitionService, and onHandleIntent reads the type and path extras, waits for the binder and
 * asks it for a result. It reports through the callback held by the RecognitionManager singleton:
 * onRecognitionStart, then onResult or onRecognitionError, then onRecognitionFinish. The
 * connection is unbound after each intent and bound again for the next one.
 */
package com.aldelin.appcloud.sdk.recognition;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.aldelin.appcloud.sdk.recognition.base.BaseServiceConnection;
import com.aldelin.appcloud.sdk.recognition.base.ImportRecogParameterMessage;

import kernal.idcard.android.ResultMessage;

public class ImportRecognitionService extends IntentService {
    private BaseServiceConnection baseServiceConnection;

    public ImportRecognitionService() {
        this(ImportRecognitionService.class.getName());
    }

    public ImportRecognitionService(String name) {
        super(name);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, RecognitionService.class);
        intent.setPackage(getPackageName());
        baseServiceConnection = new BaseServiceConnection();
        bindService(intent, baseServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Type falls back to 2 when the caller put no extra; path is null if it was not supplied.
        int type = intent.getIntExtra("type", 2);
        String path = intent.getStringExtra("path");
        if (RecognitionManager.getInstance().callback != null) {
            RecognitionManager.getInstance().callback.onRecognitionStart();
        }
        // Only the first intent after onCreate finds the connection made in onCreate; each later
        // intent finds it cleared by the previous finally block and binds again.
        if (baseServiceConnection == null) {
            Intent bindIntent = new Intent(this, RecognitionService.class);
            bindIntent.setPackage(getPackageName());
            baseServiceConnection = new BaseServiceConnection();
            bindService(bindIntent, baseServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // 等待识别服务绑定完成
        RecognitionService.recogBinder binder = null;
        // Spins on the worker thread until onServiceConnected, delivered on the main thread,
        // stores the binder; the volatile field makes that write visible here.
        while (binder == null) {
            binder = baseServiceConnection.getBinder();
        }
        try {
            ResultMessage result = binder.getRecogResult(new ImportRecogParameterMessage(type, path));
            if (RecognitionManager.getInstance().callback != null) {
                RecognitionManager.getInstance().callback.onResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (RecognitionManager.getInstance().callback != null) {
                RecognitionManager.getInstance().callback.onRecognitionError(e);
            }
        } finally {
            // Finish fires whether recognition returned or threw, so it always closes the
            // sequence.
            if (RecognitionManager.getInstance().callback != null) {
                RecognitionManager.getInstance().callback.onRecognitionFinish();
            }
            // After unbinding, the connection field is null until the next intent binds again.
            unbindService(baseServiceConnection);
            baseServiceConnection = null;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
