/*
 * Shows a camera preview with a scan box and feeds preview frames, one at a time, to background
 * ProcessDataTask instances; the subclass supplies the recognition through processData and
 * processBitmapData. startCamera opens the camera and startSpot turns spotting on. Each
 * onPreviewFrame starts a task only while no other task is pending or running, and
 * onPostParseData, on the main thread, reports the result to the Delegate or zooms in, then asks
 * for the next frame. mProcessDataTask is the single current task shared by camera and picture
 * recognition, and mFrameWidth and mFrameHeight keep the upright frame size so that points found
 * in the frame can be mapped back to view coordinates.
 */
package com.aldelin.lib.qrscan.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 扫码视图：相机预览上叠加扫描框。打开相机后调用 startSpot 开始逐帧识别，识别到内容时回调
 * {@link Delegate#onScanQRCodeSuccess(String)} 并继续识别下一帧，直到 stopSpot 或关闭相机。
 * 具体的识别由子类完成（{@link #processData} 与 {@link #processBitmapData}）。
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {

    private static final String TAG = "QRCodeView";
    /**
     * A code narrower than this share of the scan box makes the camera zoom in (auto zoom).
     */
    private static final float AUTO_ZOOM_RATIO = 0.2f;

    protected Camera mCamera;
    protected CameraPreview mCameraPreview;
    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.ALL;
    /**
     * True between startSpot and stopSpot. It is checked when a frame arrives and when a result
     * returns, so frames and camera results after stopSpot are dropped.
     */
    protected boolean mSpotAble;
    /**
     * At most one task at a time. A new one replaces it only when it has finished or been
     * cancelled, and onPostParseData ignores any task that is no longer this one.
     */
    private ProcessDataTask mProcessDataTask;
    /**
     * Degrees the preview is turned for display, taken from computeDisplayOrientation or set to 90
     * when no back camera is found. It decides whether frames are rotated and their width and
     * height swapped.
     */
    private int mDisplayOrientation;
    /**
     * Size of the frame (upright) handed to the running camera task, for mapping its points.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    /**
     * Average frame luminance below this counts as dark surroundings.
     */
    private static final int DARK_LUMINANCE = 60;
    private boolean mIsDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCameraPreview = new CameraPreview(context);
        addView(mCameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface Delegate {
        /**
         * A code was recognised (camera or picture); for a picture, null or empty when nothing
         * was found.
         */
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void setType(BarcodeType type) {
        mBarcodeType = type == null ? BarcodeType.ALL : type;
    }

    /**
     * Switches the box to QR code scanning: a square box with the matching hint below it.
     */
    public void changeToScanQRCodeStyle() {
        mScanBoxView.setTipText("将二维码放入框内，即可自动扫描");
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Opens the back camera (or the first camera) and shows its preview.
     */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Takes the first back-facing camera. When there is none, Camera.open() is used and a
            // display orientation of 90 degrees is assumed.
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId >= 0) {
                mCamera = Camera.open(cameraId);
                mDisplayOrientation = computeDisplayOrientation(info);
            } else {
                mCamera = Camera.open();
                mDisplayOrientation = 90;
            }
            if (mCamera == null) {
                throw new IllegalStateException("no camera");
            }
            mCameraPreview.setCamera(mCamera, mDisplayOrientation);
            // startSpot may have been called before the camera opened, so frame delivery is
            // requested here as well.
            if (mSpotAble) {
                mCameraPreview.requestPreviewFrame(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private int computeDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        // Adding 360 keeps the result within 0..359. A sensor at 90 with the display rotated 90
        // gives 0; with the display at 270 it gives (90-270+360)%360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    public void stopCamera() {
        // Spotting stops first, so no frame request or camera task refers to the camera being
        // released.
        stopSpot();
        if (mCamera != null) {
            mCameraPreview.stopCameraPreview();
            mCameraPreview.setCamera(null, 0);
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
        mCameraPreview.requestPreviewFrame(this);
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void stopSpot() {
        mSpotAble = false;
        mCameraPreview.requestPreviewFrame(null);
        // Picture tasks survive stopSpot, so a chosen picture still reports to the delegate.
        if (mProcessDataTask != null && !mProcessDataTask.isPicture()) {
            mProcessDataTask.cancelTask();
            mProcessDataTask = null;
        }
    }

    public void openFlashlight() {
        mCameraPreview.setFlashlight(true);
    }

    public void closeFlashlight() {
        mCameraPreview.setFlashlight(false);
    }

    /**
     * Recognises a picture file in the background; the result goes to the delegate.
     */
    public void decodeQRCode(String picturePath) {
        // Any current task, camera or picture, is cancelled so that only the newest picture
        // reports. While it runs, onPreviewFrame starts no camera task.
        if (mProcessDataTask != null) {
            mProcessDataTask.cancelTask();
        }
        mProcessDataTask = new ProcessDataTask(this, picturePath).perform();
    }

    public void onDestroy() {
        stopCamera();
        if (mProcessDataTask != null) {
            mProcessDataTask.cancelTask();
            mProcessDataTask = null;
        }
        mDelegate = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a task is still pending or running are dropped, so recognition
        // works on one frame at a time.
        if (!mSpotAble || data == null || (mProcessDataTask != null && mProcessDataTask.getStatus() != android.os.AsyncTask.Status.FINISHED)) {
            return;
        }
        Camera.Size size;
        // getParameters can throw once the camera is released; the frame is then skipped.
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        // Only the first width*height bytes, the luminance plane, are sampled.
        checkAmbientBrightness(data, size.width * size.height);
        boolean quarterTurn = mDisplayOrientation == 90 || mDisplayOrientation == 270;
        // Frame size after turning upright: a 1280x720 preview shown at 90 degrees becomes 720
        // wide and 1280 high.
        mFrameWidth = quarterTurn ? size.height : size.width;
        mFrameHeight = quarterTurn ? size.width : size.height;
        Rect cropRect = null;
        if (mScanBoxView.isOnlyDecodeScanBoxArea() && getWidth() > 0 && getHeight() > 0) {
            Rect box = mScanBoxView.getScanBoxAreaRect();
            // Scales the box from view to frame coordinates, treating the preview as filling the
            // view. In a 1080x1920 view with a 720x1280 frame, a box left of 180 maps to
            // 180*720/1080 = 120.
            cropRect = new Rect(box.left * mFrameWidth / getWidth(), box.top * mFrameHeight / getHeight(),
                    box.right * mFrameWidth / getWidth(), box.bottom * mFrameHeight / getHeight());
            // Clipped to the frame. A box wholly outside it leaves an empty rect, and the whole
            // frame is recognised instead.
            cropRect.intersect(0, 0, mFrameWidth, mFrameHeight);
            if (cropRect.isEmpty()) {
                cropRect = null;
            }
        }
        // An orientation of 180 degrees is passed as 0, so the task leaves such frames unturned.
        int rotation = mDisplayOrientation == 90 || mDisplayOrientation == 270 ? mDisplayOrientation : 0;
        mProcessDataTask = new ProcessDataTask(this, data, size.width, size.height, rotation, cropRect).perform();
    }

    /**
     * Tells the delegate when the average luminance of the frame crosses the dark threshold.
     */
    private void checkAmbientBrightness(byte[] data, int pixelCount) {
        int count = Math.min(pixelCount, data.length);
        if (count <= 0) {
            return;
        }
        // Gives about 1000 samples whatever the frame size. 1280*720 = 921600 pixels gives a step
        // of 921 and 1001 samples; frames under 2000 pixels use every byte.
        int step = Math.max(1, count / 1000);
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < count; i += step) {
            // Masking turns the signed byte into a value in 0..255.
            sum += data[i] & 0xff;
            samples++;
        }
        boolean isDark = sum / samples < DARK_LUMINANCE;
        // Only a change is reported, so the delegate hears once per crossing rather than once per
        // frame. mIsDark starts false, so a first dark frame is reported but a first bright one is
        // not.
        if (isDark != mIsDark) {
            mIsDark = isDark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(isDark);
            }
        }
    }

    /**
     * Called on the main thread with the outcome of a task.
     */
    void onPostParseData(ProcessDataTask task, ScanResult result) {
        // A cancelled or replaced task may still deliver; only the current one is acted on.
        // Clearing the field lets the next frame start a task.
        if (task != mProcessDataTask) {
            return;
        }
        mProcessDataTask = null;
        if (task.isPicture()) {
            if (mDelegate != null) {
                // A picture always reports, passing null when nothing was found. Spotting that was
                // on resumes afterwards.
                mDelegate.onScanQRCodeSuccess(result == null ? null : result.getResult());
            }
            if (mSpotAble) {
                mCameraPreview.requestPreviewFrame(this);
            }
            return;
        }
        if (!mSpotAble) {
            return;
        }
        // An empty camera result is not reported; the next frame is requested instead.
        if (result == null || result.getResult() == null || result.getResult().length() == 0) {
            mCameraPreview.requestPreviewFrame(this);
            return;
        }
        PointF[] viewPoints = toViewPoints(result.getResultPoints());
        // The zoom branch runs only when zoomIn returns true. When it returns false, the result is
        // reported as found.
        if (viewPoints != null && mScanBoxView.isAutoZoom() && isSmallInScanBox(viewPoints)
                && mCameraPreview.zoomIn(5)) {
            // Zoomed in on a small code: read it again from the next, larger frame.
            mCameraPreview.requestPreviewFrame(this);
            return;
        }
        if (viewPoints != null) {
            mScanBoxView.showLocationPoints(viewPoints);
        }
        if (mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result.getResult());
        }
        // Spotting continues after a success, so the same code can be reported again from later
        // frames until stopSpot.
        if (mSpotAble) {
            mCameraPreview.requestPreviewFrame(this);
        }
    }

    private PointF[] toViewPoints(PointF[] framePoints) {
        // When there are no points, or no frame size is known yet, no points are shown and auto
        // zoom is skipped.
        if (framePoints == null || framePoints.length == 0 || mFrameWidth <= 0 || mFrameHeight <= 0) {
            return null;
        }
        PointF[] points = new PointF[framePoints.length];
        for (int i = 0; i < framePoints.length; i++) {
            // Scales frame points to the view size, matching the crop mapping. An x of 360 in a
            // 720-wide frame lands at 540 in a 1080-wide view.
            points[i] = new PointF(framePoints[i].x * getWidth() / mFrameWidth, framePoints[i].y * getHeight() / mFrameHeight);
        }
        return points;
    }

    private boolean isSmallInScanBox(PointF[] points) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (PointF point : points) {
            minX = Math.min(minX, point.x);
            maxX = Math.max(maxX, point.x);
        }
        Rect box = mScanBoxView.getScanBoxAreaRect();
        // Only the horizontal spread counts. With a 600 px box the threshold is 120 px, so a code
        // spanning 100 px in view coordinates triggers a zoom; a zero-width box never does.
        return box.width() > 0 && (maxX - minX) < box.width() * AUTO_ZOOM_RATIO;
    }

    /**
     * Recognises an upright luminance frame (only the crop area when it is not null); points of
     * the result are in frame coordinates. Runs on a background thread.
     */
    protected abstract ScanResult processData(byte[] data, int width, int height, Rect cropRect);

    /**
     * Recognises a picture. Runs on a background thread.
     */
    protected abstract ScanResult processBitmapData(Bitmap bitmap);
}
