/*
 * Decodes barcodes with ZXing from picture files, bitmaps and camera luminance data. Files are
 * loaded once per attempt and tried in turn. Bitmaps become RGB luminance, and camera frames
 * arrive as luminance sources from ZXingView. Every path ends in decode, which tries a hybrid
 * binarizer, then a global-histogram one, and shifts the result points by the crop offset.
 */
package com.aldelin.lib.qrscan.zxing;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.aldelin.lib.qrscan.core.BGAQRCodeUtil;
import com.aldelin.lib.qrscan.core.BarcodeType;
import com.aldelin.lib.qrscan.core.ProcessDataTask;
import com.aldelin.lib.qrscan.core.ScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 用 ZXing 识别条码/二维码：图片文件、Bitmap 或亮度数据
 */
public class QRCodeDecoder {

    /**
     * Hints for the given barcode range: QR only, or the common 1D and 2D formats.
     */
    public static Map<DecodeHintType, Object> getHints(BarcodeType type) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        // Any other type, including null, adds nine more formats to QR_CODE.
        if (type != BarcodeType.ONLY_QR_CODE) {
            formats.add(BarcodeFormat.AZTEC);
            formats.add(BarcodeFormat.DATA_MATRIX);
            formats.add(BarcodeFormat.PDF_417);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.ITF);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER makes ZXing search more thoroughly at the cost of speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }

    /**
     * 同步识别图片文件中的二维码（耗时，须在子线程调用），最多尝试
     * {@link ProcessDataTask#MAX_TRY_COUNT} 次、每次缩小一半
     *
     * @return 识别出的内容，失败时为 null
     */
    public static String syncDecodeQRCode(String picturePath) {
        // At least one attempt runs even if MAX_TRY_COUNT is zero or negative.
        int tries = Math.max(1, ProcessDataTask.MAX_TRY_COUNT);
        for (int attempt = 0; attempt < tries; attempt++) {
            Bitmap bitmap = BGAQRCodeUtil.getDecodeAbleBitmap(picturePath, attempt);
            // A missing bitmap ends all attempts at once rather than moving on to the next one.
            if (bitmap == null) {
                return null;
            }
            ScanResult result = decodeBitmap(bitmap, getHints(BarcodeType.ALL));
            // The result keeps only text and points, so the pixels are no longer needed once
            // decoding returns.
            bitmap.recycle();
            if (result != null) {
                return result.getResult();
            }
        }
        return null;
    }

    /**
     * @return the result, or null when nothing is recognised
     */
    public static ScanResult decodeBitmap(Bitmap bitmap, Map<DecodeHintType, Object> hints) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds the whole image; for example, 1000x1000 needs one million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), hints, 0, 0);
    }

    /**
     * Recognises a luminance source; the result points are moved by the given offset (the
     * position of a cropped source within its frame).
     *
     * @return the result, or null when nothing is recognised
     */
    public static ScanResult decode(LuminanceSource source, Map<DecodeHintType, Object> hints, int offsetX, int offsetY) {
        // A new reader per call, so no reader state is shared between calls or threads.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result result = null;
        try {
            // Any ReaderException from the hybrid binarizer (not found, checksum or format)
            // triggers the global-histogram retry with the same hints.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e2) {
                result = null;
            }
        } finally {
            // Runs even when both attempts throw, clearing the reader's state.
            reader.reset();
        }
        if (result == null) {
            return null;
        }
        PointF[] points = null;
        ResultPoint[] resultPoints = result.getResultPoints();
        // Null or empty points give a null array, not an empty one.
        if (resultPoints != null && resultPoints.length > 0) {
            points = new PointF[resultPoints.length];
            for (int i = 0; i < resultPoints.length; i++) {
                // Maps crop coordinates back to the full frame. For example, a crop at (100, 200)
                // moves a point at (50, 60) to (150, 260).
                points[i] = new PointF(resultPoints[i].getX() + offsetX, resultPoints[i].getY() + offsetY);
            }
        }
        return new ScanResult(result.getText(), points);
    }
}
