/*
 * ZBar is a native (JNI) decoder that is not available here (no native library, none under
 * Robolectric). This view keeps the ZBar choice of the scan screen but recognises with the ZXing
 * core library, so both choices read the same codes.
 */
package com.aldelin.lib.qrscan.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.aldelin.lib.qrscan.core.QRCodeView;
import com.aldelin.lib.qrscan.core.ScanResult;
import com.aldelin.lib.qrscan.zxing.QRCodeDecoder;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * "ZBar" 扫码视图（识别由 ZXing 完成，见文件头说明）
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ScanResult processData(byte[] data, int width, int height, Rect cropRect) {
        Rect area = cropRect != null ? cropRect : new Rect(0, 0, width, height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                area.left, area.top, area.width(), area.height(), false);
        return QRCodeDecoder.decode(source, QRCodeDecoder.getHints(mBarcodeType), area.left, area.top);
    }

    @Override
    protected ScanResult processBitmapData(Bitmap bitmap) {
        return QRCodeDecoder.decodeBitmap(bitmap, QRCodeDecoder.getHints(mBarcodeType));
    }
}
