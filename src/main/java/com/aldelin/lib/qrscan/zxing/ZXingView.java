/*
 * Connects the scanning view to QRCodeDecoder. Camera frames are decoded as planar YUV luminance,
 * optionally cropped, and bitmaps as RGB, both with hints chosen by the inherited mBarcodeType.
 */
package com.aldelin.lib.qrscan.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aldelin.lib.qrscan.core.QRCodeView;
import com.aldelin.lib.qrscan.core.ScanResult;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * 用 ZXing 识别的扫码视图
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScanResult processData(byte[] data, int width, int height, Rect cropRect) {
        // A null crop means the whole frame. ZXing rejects a crop that does not fit inside width x
        // height.
        Rect area = cropRect != null ? cropRect : new Rect(0, 0, width, height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                area.left, area.top, area.width(), area.height(), false);
        // Passing the crop's left and top shifts the result points back into full-frame
        // coordinates. The false argument above turns horizontal mirroring off.
        return QRCodeDecoder.decode(source, QRCodeDecoder.getHints(mBarcodeType), area.left, area.top);
    }

    @Override
    protected ScanResult processBitmapData(Bitmap bitmap) {
        return QRCodeDecoder.decodeBitmap(bitmap, QRCodeDecoder.getHints(mBarcodeType));
    }
}
