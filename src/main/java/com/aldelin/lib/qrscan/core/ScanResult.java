/*
 * Holds a decoded text and its finder points; the points array is stored and returned as given,
 * and is null when the decoder found none.
 */
package com.aldelin.lib.qrscan.core;

import android.graphics.PointF;

/**
 * 一次识别的结果：文本和定位点（定位点坐标位于被识别的图像中，可能为空）
 */
public class ScanResult {

    private final String result;
    private final PointF[] resultPoints;

    public ScanResult(String result, PointF[] resultPoints) {
        this.result = result;
        this.resultPoints = resultPoints;
    }

    public String getResult() {
        return result;
    }

    public PointF[] getResultPoints() {
        return resultPoints;
    }
}
