/*
 * ZBar is a native (JNI) decoder that is not available here (no native library, none under
 * Robolectric). This view keeps the ZBar choice of the scan screen but recognises with the ZXing
 * core library, so both choices read the same codes.
 */
package com.aldelin.lib.qrscan.zbar;

import android.content.Context;
import android.util.AttributeSet;

import com.aldelin.lib.qrscan.zxing.ZXingView;

/**
 * "ZBar" 扫码视图（识别由 ZXing 完成，见文件头说明）
 */
public class ZBarView extends ZXingView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
