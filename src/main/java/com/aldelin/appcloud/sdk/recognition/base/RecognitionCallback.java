/*
 * Reports recognition progress; ImportRecognitionService calls start, then result or error, then
 * finish.
 */
package com.aldelin.appcloud.sdk.recognition.base;

import kernal.idcard.android.ResultMessage;

public interface RecognitionCallback {
    void onRecognitionStart();

    void onResult(ResultMessage msg);

    void onRecognitionFinish();

    void onRecognitionError(Exception e);
}
