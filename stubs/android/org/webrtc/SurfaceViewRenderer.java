/*
 * Stand-in for org.webrtc.SurfaceViewRenderer of the old WebRTC Android library. Instead of
 * rendering with EGL onto the surface, it converts each I420 frame to a bitmap and draws the latest
 * one on the view's canvas (scaled to fit, mirrored when asked).
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * Converts each I420 frame to an ARGB bitmap on the thread that delivers it, then draws the latest
 * bitmap in onDraw, scaled to fit the rotated frame and mirrored on request; the library's
 * renderer draws frames with EGL instead.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
  private final Object lock = new Object();
  private RendererCommon.RendererEvents events;
  private boolean initialized;
  private boolean mirror;
  private Bitmap frame;
  private int[] pixels;
  private int frameWidth;
  private int frameHeight;
  private int frameRotation;

  public SurfaceViewRenderer(Context context) {
    super(context);
    setWillNotDraw(false);
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  /**
   * The shared EGL context is ignored here, and no EGL setup happens; the library's renderer uses
   * this context to start its own EGL rendering.
   */
  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    synchronized (lock) {
      events = rendererEvents;
      initialized = true;
    }
  }

  public void setMirror(boolean mirror) {
    synchronized (lock) {
      this.mirror = mirror;
    }
    postInvalidate();
  }

  public void release() {
    synchronized (lock) {
      initialized = false;
      events = null;
      frame = null;
      pixels = null;
    }
    postInvalidate();
  }

  @Override
  public void renderFrame(VideoRenderer.I420Frame i420) {
    RendererCommon.RendererEvents notify = null;
    boolean first;
    boolean changed;
    synchronized (lock) {
      if (!initialized) {
        return;
      }
      first = frame == null;
      changed = i420.width != frameWidth || i420.height != frameHeight || i420.rotationDegree != frameRotation;
      if (frame == null || frame.getWidth() != i420.width || frame.getHeight() != i420.height) {
        frame = Bitmap.createBitmap(i420.width, i420.height, Bitmap.Config.ARGB_8888);
        pixels = new int[i420.width * i420.height];
      }
      toArgb(i420, pixels);
      frame.setPixels(pixels, 0, i420.width, 0, 0, i420.width, i420.height);
      frameWidth = i420.width;
      frameHeight = i420.height;
      frameRotation = i420.rotationDegree;
      notify = events;
    }
    if (notify != null && changed) {
      notify.onFrameResolutionChanged(i420.width, i420.height, i420.rotationDegree);
    }
    if (notify != null && first) {
      notify.onFirstFrameRendered();
    }
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    synchronized (lock) {
      if (frame == null) {
        return;
      }
      boolean turned = frameRotation % 180 != 0;
      float shownWidth = turned ? frame.getHeight() : frame.getWidth();
      float shownHeight = turned ? frame.getWidth() : frame.getHeight();
      float scale = Math.min(getWidth() / shownWidth, getHeight() / shownHeight);
      Matrix matrix = new Matrix();
      matrix.postTranslate(-frame.getWidth() / 2f, -frame.getHeight() / 2f);
      matrix.postRotate(frameRotation);
      matrix.postScale(mirror ? -scale : scale, scale);
      matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
      canvas.drawColor(Color.BLACK);
      canvas.drawBitmap(frame, matrix, null);
    }
  }

  private static void toArgb(VideoRenderer.I420Frame i420, int[] out) {
    ByteBuffer y = i420.yuvPlanes[0];
    ByteBuffer u = i420.yuvPlanes[1];
    ByteBuffer v = i420.yuvPlanes[2];
    for (int row = 0; row < i420.height; row++) {
      for (int col = 0; col < i420.width; col++) {
        int yy = (y.get(row * i420.yuvStrides[0] + col) & 0xff) - 16;
        int uu = (u.get((row / 2) * i420.yuvStrides[1] + col / 2) & 0xff) - 128;
        int vv = (v.get((row / 2) * i420.yuvStrides[2] + col / 2) & 0xff) - 128;
        int r = clamp((298 * yy + 409 * vv + 128) >> 8);
        int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
        int b = clamp((298 * yy + 516 * uu + 128) >> 8);
        out[row * i420.width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }
  }

  private static int clamp(int value) {
    return value < 0 ? 0 : (value > 255 ? 255 : value);
  }
}
