package com.aldelin.lib.qrscan.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;

/**
 * 扫码工具方法
 */
public class BGAQRCodeUtil {

    private static final String TAG = "BGAQRCode";
    /**
     * Pictures are first decoded with their long side at most this many pixels.
     */
    private static final int MAX_PICTURE_SIDE = 1600;

    /**
     * 是否恰好为 8 位数字
     */
    public static boolean is8NumberStr(String str) {
        return str != null && str.matches("\\d{8}");
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Decodes a picture for recognition. Attempt 0 keeps the long side at most 1600px, and every
     * further attempt halves the size again. Returns null when the file is not a picture.
     */
    public static Bitmap getDecodeAbleBitmap(String picturePath, int attempt) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        sampleSize <<= attempt;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(picturePath, options);
    }
}
