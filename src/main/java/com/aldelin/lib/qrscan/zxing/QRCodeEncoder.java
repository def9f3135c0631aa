/*
 * Renders text as a square QR bitmap with ZXing, using UTF-8, error correction level H and a
 * one-module margin. The BitMatrix is copied cell by cell into two colours, and an optional logo
 * is then drawn over the centre. Level H keeps the code readable even though the logo hides some
 * modules.
 */
package com.aldelin.lib.qrscan.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用 ZXing 生成二维码图片
 */
public class QRCodeEncoder {

    /**
     * 同步生成二维码（耗时，须在子线程调用）。纠错等级 H，可在中心加一个占边长 1/5 的 logo。
     *
     * @param content         内容
     * @param size            图片边长（px）
     * @param foregroundColor 码点颜色
     * @param backgroundColor 背景颜色
     * @param logo            中心 logo，可为 null
     * @return 二维码图片，内容无法编码时为 null
     */
    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, int backgroundColor, Bitmap logo) {
        // Blank content or a non-positive size returns null before ZXing is called.
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major: cell (x, y) lands at index y * size + x. The loop reads exactly size
                // x size cells.
                pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qrBitmap, Bitmap logo) {
        int size = qrBitmap.getWidth();
        float logoSide = size / 5f;
        // Fits the longer logo side to a fifth of the code and keeps the aspect ratio. For
        // example, size 500 and a 200x100 logo give scale 0.5, a 100x50 logo and dst (200, 225,
        // 300, 275).
        float scale = logoSide / Math.max(logo.getWidth(), logo.getHeight());
        float width = logo.getWidth() * scale;
        float height = logo.getHeight() * scale;
        RectF dst = new RectF((size - width) / 2, (size - height) / 2, (size + width) / 2, (size + height) / 2);
        Canvas canvas = new Canvas(qrBitmap);
        // Draws straight onto the QR bitmap, which createBitmap made mutable. A null paint uses
        // default drawing.
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), dst, null);
    }
}
