/*
 * Lazily created singleton that starts recognition from an image file through
 * ImportRecognitionService, or from the camera through TakeRecognitionActivity. Each request
 * stores its callback in the shared callback field, which those components read back. A new
 * request therefore replaces the callback of any earlier one still running.
 */
package com.aldelin.appcloud.sdk.recognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;

public class RecognitionManager {
    private static volatile RecognitionManager instance;

    /**
     * Double-checked locking: the volatile field makes the second check see a fully built object,
     * and only the first racing caller creates it.
     */
    public static RecognitionManager getInstance() {
        if (instance == null) {
            synchronized (RecognitionManager.class) {
                if (instance == null) {
                    instance = new RecognitionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Package-visible so the service in this package can read it; holds the most recent caller's
     * callback.
     */
    protected RecognitionCallback callback;

    /**
     * 从图片路径识别证件信息
     *
     * @param type     识别类型
     * @param path     "/mnt/sdcard/.3000/01.jpg"
     */
    public void getResultByPath(Context context, int type, String path, RecognitionCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, ImportRecognitionService.class);
        intent.putExtra("type", type);
        intent.putExtra("path", path);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * 实时识别证件信息（自动识别）
     *
     * @param type     识别类型
     */
    public void getResultByCamera(Context context, int type, RecognitionCallback callback) {
        getResultByCamera(context, type, true, callback);
    }

    /**
     * 实时识别证件信息
     *
     * @param type      识别类型
     * @param autoRec   是否自动识别,true 自动识别，false 手动触发拍摄识别
     */
    public void getResultByCamera(Context context, int type, boolean autoRec, RecognitionCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(context, TakeRecognitionActivity.class);
        // Starting an activity from a context that is not an Activity, such as a service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra("recognitionType", type);
        intent.putExtra("autoRec", autoRec);
        context.startActivity(intent);
    }

}
