package com.aldelin.lib.qrscan.core;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * 相机预览：Surface 就绪且设置了相机后开始预览，并负责闪光灯与变焦。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private Camera mCamera;
    private boolean mSurfaceCreated;
    private boolean mPreviewing;
    /**
     * Receiver of the next preview frame; kept so that a restarted preview asks for it again.
     */
    private Camera.PreviewCallback mFrameCallback;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * @param camera             the opened camera, or null to detach it
     * @param displayOrientation degrees the preview is turned to be upright
     */
    public void setCamera(Camera camera, int displayOrientation) {
        if (camera != mCamera) {
            mPreviewing = false;
        }
        mCamera = camera;
        if (mCamera != null) {
            try {
                mCamera.setDisplayOrientation(displayOrientation);
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "camera setup failed", e);
            }
            startCameraPreview();
        }
    }

    public void startCameraPreview() {
        if (mCamera == null || !mSurfaceCreated || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            mPreviewing = true;
            if (mFrameCallback != null) {
                mCamera.setOneShotPreviewCallback(mFrameCallback);
            }
        } catch (Exception e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    /**
     * Asks for the next preview frame to be passed to the callback; null stops asking.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        mFrameCallback = callback;
        if (mCamera != null && mPreviewing) {
            try {
                mCamera.setOneShotPreviewCallback(callback);
            } catch (RuntimeException e) {
                Log.e(TAG, "request frame failed", e);
            }
        }
    }

    public void stopCameraPreview() {
        if (mCamera == null || !mPreviewing) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop preview failed", e);
        }
        mPreviewing = false;
    }

    public void setFlashlight(boolean on) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "flashlight failed", e);
        }
    }

    /**
     * Zooms in by the given number of zoom steps.
     *
     * @return false when the camera cannot zoom in any further
     */
    public boolean zoomIn(int steps) {
        if (mCamera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported() || parameters.getZoom() >= parameters.getMaxZoom()) {
                return false;
            }
            parameters.setZoom(Math.min(parameters.getMaxZoom(), parameters.getZoom() + steps));
            mCamera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "zoom failed", e);
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        startCameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        stopCameraPreview();
        startCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        stopCameraPreview();
    }
}
