package com.aldelin.lib.qrscan.core;

/**
 * 识别的码制范围
 */
public enum BarcodeType {
    /**
     * 常见一维码和二维码
     */
    ALL,
    /**
     * 只识别二维码（QR Code）
     */
    ONLY_QR_CODE
}
