/*
 * Part of the org.webrtc stand-in (see Camera1Enumerator): a capturer for one of the device's
 * cameras that, instead of opening it, produces a generated test picture (a grey ramp with a moving
 * bar, tinted by camera facing) at the requested size and frame rate, and hands the frames to its
 * VideoSource.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Frames go straight to the VideoSource given here. In the library, the capturer instead hands its
 * frames to the observer passed to initialize.
 */
class Camera1Capturer implements CameraVideoCapturer {
  private final CameraEnumerator enumerator;
  private final CameraEventsHandler eventsHandler;
  private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, "CameraCapturer");
      thread.setDaemon(true);
      return thread;
    }
  });
  private String deviceName;
  private VideoSource source;
  private ScheduledFuture<?> capture;
  private int width;
  private int height;
  private int framerate;
  private long frameIndex;
  private boolean firstFrame;

  Camera1Capturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler eventsHandler) {
    this.enumerator = enumerator;
    this.deviceName = deviceName;
    this.eventsHandler = eventsHandler;
  }

  synchronized void setSource(VideoSource source) {
    this.source = source;
  }

  @Override
  public synchronized void startCapture(int width, int height, int framerate) {
    stopLocked();
    this.width = width;
    this.height = height;
    this.framerate = framerate <= 0 ? 15 : framerate;
    firstFrame = true;
    if (eventsHandler != null) {
      eventsHandler.onCameraOpening(deviceName);
    }
    capture = thread.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        produceFrame();
      }
    }, 0, 1000 / this.framerate, TimeUnit.MILLISECONDS);
  }

  @Override
  public synchronized void stopCapture() throws InterruptedException {
    boolean wasCapturing = capture != null;
    stopLocked();
    if (wasCapturing && eventsHandler != null) {
      eventsHandler.onCameraClosed();
    }
  }

  @Override
  public synchronized void changeCaptureFormat(int width, int height, int framerate) {
    if (capture != null) {
      startCapture(width, height, framerate);
    } else {
      this.width = width;
      this.height = height;
      this.framerate = framerate;
    }
  }

  @Override
  public void switchCamera(final CameraSwitchHandler switchEventsHandler) {
    thread.execute(new Runnable() {
      @Override
      public void run() {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
          if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchError("No camera to switch to.");
          }
          return;
        }
        String next;
        synchronized (Camera1Capturer.this) {
          int index = Arrays.asList(names).indexOf(deviceName);
          next = names[(index + 1) % names.length];
          // Only the name changes, so later frames take the new camera's tint and capture goes on
          // without a pause. The library closes the old camera and opens the next one.
          deviceName = next;
        }
        if (switchEventsHandler != null) {
          switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(next));
        }
      }
    });
  }

  @Override
  public synchronized void dispose() {
    stopLocked();
    thread.shutdown();
  }

  private void stopLocked() {
    if (capture != null) {
      // cancel(false) does not wait for a frame that has already left the lock in produceFrame, so
      // one frame may still reach the source after stopCapture returns. The library's stopCapture
      // blocks until capture has stopped.
      capture.cancel(false);
      capture = null;
    }
  }

  private void produceFrame() {
    VideoSource target;
    VideoRenderer.I420Frame frame;
    boolean first;
    synchronized (this) {
      if (capture == null || source == null || width <= 0 || height <= 0) {
        return;
      }
      target = source;
      frame = testPicture(width, height, frameIndex++, enumerator.isFrontFacing(deviceName));
      first = firstFrame;
      firstFrame = false;
    }
    if (first && eventsHandler != null) {
      eventsHandler.onFirstFrameAvailable();
    }
    target.onFrame(frame);
  }

  private static VideoRenderer.I420Frame testPicture(int width, int height, long index, boolean front) {
    int chromaWidth = (width + 1) / 2;
    int chromaHeight = (height + 1) / 2;
    ByteBuffer y = ByteBuffer.allocate(width * height);
    ByteBuffer u = ByteBuffer.allocate(chromaWidth * chromaHeight);
    ByteBuffer v = ByteBuffer.allocate(chromaWidth * chromaHeight);
    byte[] row = new byte[width];
    int bar = (int) (index * 4 % Math.max(height, 1));
    for (int line = 0; line < height; line++) {
      boolean inBar = line >= bar && line < bar + height / 12;
      Arrays.fill(row, (byte) (inBar ? 235 : 16 + line * 200 / height));
      y.put(row);
    }
    byte[] chroma = new byte[chromaWidth * chromaHeight];
    Arrays.fill(chroma, (byte) (front ? 160 : 100));
    u.put(chroma);
    Arrays.fill(chroma, (byte) (front ? 100 : 160));
    v.put(chroma);
    y.rewind();
    u.rewind();
    v.rewind();
    return new VideoRenderer.I420Frame(width, height, 0, new int[] {width, chromaWidth, chromaWidth},
        new ByteBuffer[] {y, u, v});
  }
}
