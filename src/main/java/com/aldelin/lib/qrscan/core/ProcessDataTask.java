/*
 * Runs one recognition off the main thread for QRCodeView: either a camera frame, turned upright
 * when needed and passed to processData, or a picture file tried at several sizes through
 * processBitmapData. The view is held weakly, so a task that outlives it does nothing. perform
 * starts the task on the shared thread pool, and onPostExecute hands the result back through
 * onPostParseData, which checks it against the view's current task.
 */
package com.aldelin.lib.qrscan.core;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 后台识别任务：识别一帧相机预览数据（竖屏时先把亮度数据旋转为竖直方向），或识别一张图片文件。
 * 图片文件最多尝试 {@link #MAX_TRY_COUNT} 次，每次把图片再缩小一半。结果在主线程交回 QRCodeView。
 */
public class ProcessDataTask extends AsyncTask<Void, Void, ScanResult> {

    /**
     * 识别图片文件时的最多尝试次数（每次缩小一半）
     */
    public static int MAX_TRY_COUNT = 3;

    /**
     * Weak so that a running task does not keep the view alive. cancelTask clears it, after which
     * both doInBackground and onPostExecute see null and stop.
     */
    private final WeakReference<QRCodeView> mQRCodeViewRef;
    private byte[] mData;
    private int mWidth;
    private int mHeight;
    /**
     * Degrees the frame is turned clockwise before recognition: 0, 90 or 270.
     */
    private int mRotation;
    private Rect mCropRect;
    private String mPicturePath;

    /**
     * Recognises one camera frame (NV21; only its luminance plane is read).
     *
     * @param cropRect area of the upright frame to recognise, or null for the whole frame
     */
    public ProcessDataTask(QRCodeView qrCodeView, byte[] data, int width, int height, int rotation, Rect cropRect) {
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
        mData = data;
        mWidth = width;
        mHeight = height;
        mRotation = rotation;
        mCropRect = cropRect;
    }

    /**
     * Recognises a picture file.
     */
    public ProcessDataTask(QRCodeView qrCodeView, String picturePath) {
        mQRCodeViewRef = new WeakReference<>(qrCodeView);
        mPicturePath = picturePath;
    }

    public boolean isPicture() {
        return mPicturePath != null;
    }

    public ProcessDataTask perform() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    public void cancelTask() {
        if (getStatus() != Status.FINISHED) {
            cancel(true);
        }
        mQRCodeViewRef.clear();
    }

    @Override
    protected ScanResult doInBackground(Void... params) {
        QRCodeView qrCodeView = mQRCodeViewRef.get();
        if (qrCodeView == null) {
            return null;
        }
        if (mPicturePath != null) {
            // A zero or negative MAX_TRY_COUNT still gets one attempt. A null bitmap ends the
            // search without trying further sizes.
            int tries = Math.max(1, MAX_TRY_COUNT);
            for (int attempt = 0; attempt < tries && !isCancelled(); attempt++) {
                Bitmap bitmap = BGAQRCodeUtil.getDecodeAbleBitmap(mPicturePath, attempt);
                if (bitmap == null) {
                    return null;
                }
                ScanResult result = qrCodeView.processBitmapData(bitmap);
                // Recycled after each attempt, so only one decoded size is held at a time.
                bitmap.recycle();
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        byte[] data = mData;
        int width = mWidth;
        int height = mHeight;
        // Only 90 and 270 are turned; any other value passes the frame unchanged. Width and height
        // swap for a quarter turn, so a 1280x720 frame becomes 720x1280.
        if (mRotation == 90 || mRotation == 270) {
            data = rotateLuminance(mData, mWidth, mHeight, mRotation == 90);
            width = mHeight;
            height = mWidth;
        }
        return qrCodeView.processData(data, width, height, mCropRect);
    }

    @Override
    protected void onPostExecute(ScanResult result) {
        QRCodeView qrCodeView = mQRCodeViewRef.get();
        if (qrCodeView != null) {
            qrCodeView.onPostParseData(this, result);
        }
    }

    /**
     * Turns the luminance plane a quarter turn (clockwise or anticlockwise).
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height, boolean clockwise) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (clockwise) {
                    // Source row y becomes destination column height-1-y in row x. With width 4
                    // and height 2, pixel (0,0) lands at index 1, the right end of the first row
                    // of the 2-wide result.
                    rotated[x * height + (height - 1 - y)] = data[y * width + x];
                } else {
                    rotated[(width - 1 - x) * height + y] = data[y * width + x];
                }
            }
        }
        return rotated;
    }
}
