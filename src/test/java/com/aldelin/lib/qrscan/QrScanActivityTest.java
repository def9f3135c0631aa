/*
 * Checks that QrScanActivity returns a decoded QR text both from an album picture and from a
 * camera preview frame. Setup grants camera and storage permissions and registers one back camera
 * at 90 degrees. The album path chains three activities by hand: scan starts the selector for a
 * result, and the selector starts the album. Each result is then fed back with receiveResult, from
 * the inner activity outward. The camera path triggers the surface callbacks and pushes a
 * synthetic frame through the shadow camera. Either way the activity must finish with RESULT_OK
 * and the text under KEY_RESULT.
 */
package com.aldelin.lib.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.aldelin.lib.imgselector.view.ImageSelector;
import com.aldelin.lib.imgselector.view.ImageSelectorActivity;
import com.aldelin.lib.qrscan.zxing.QRCodeEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanActivityTest {

	@Before
	public void grantAndAddBackCamera() {
		// Granted before each test so the activity can open the camera and read the album without
		// a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Camera id 0 is the only camera registered, so a request for the back camera gets this
		// one.
		ShadowCamera.addCameraInfo(0, back);
	}

	@Test
	public void codeInAlbumPictureIsReturned() throws Exception {
		// The 400 px black-on-white code is saved as PNG, so no lossy step blurs its modules.
		saveToAlbum(QRCodeEncoder.syncEncodeQRCode("网格 1111 巡查点", 400, Color.BLACK, Color.WHITE, null));
		final QrScanActivity scan = startScan();
		scan.findViewById(R.id.tv_choose_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		final ImageSelector selector = Robolectric.buildActivity(ImageSelector.class, pick.intent).setup().get();
		ShadowActivity.IntentForResult browse = shadowOf(selector).getNextStartedActivityForResult();
		Activity album = Robolectric.buildActivity(ImageSelectorActivity.class, browse.intent).setup().get();
		final GridView grid = (GridView) find(album.getWindow().getDecorView(), GridView.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two children are expected: the camera entry and the saved picture.
				return grid.getChildCount() == 2;
			}
		});
		// position 0 is the camera; single mode returns the picture at once, compressed by the selector
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The album's result goes to the selector, which compresses and finishes; waitFor covers
		// that.
		shadowOf(selector).receiveResult(browse.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return selector.isFinishing();
			}
		});
		// The selector's result then goes back to scan, which decodes the picture.
		shadowOf(scan).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertResult(scan, "网格 1111 巡查点");
	}

	@Test
	public void codeInCameraFrameIsReturned() throws Exception {
		QrScanActivity scan = startScan();
		View scanner = scan.findViewById(R.id.zbar_view);
		// the host creates the preview surface, then the back camera delivers an NV21 frame (640x480)
		SurfaceView preview = (SurfaceView) find(scanner, SurfaceView.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each registered callback is told the surface exists, as the system would do when the
		// surface is created.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		Bitmap code = QRCodeEncoder.syncEncodeQRCode("消防检查 第3号", 200, Color.BLACK, Color.WHITE, null);
		// An NV21 frame has 640*480 luminance bytes followed by half as many chroma bytes: 307200
		// + 153600 = 460800.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Filling with 255 makes the luminance plane white; only that plane is written below.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				frame[(140 + y) * 640 + 220 + x] = (byte) Color.red(code.getPixel(x, y));
		// Reads the scanner's private mCamera field to reach the camera it opened.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		// Delivers the frame to whatever preview callback the scanner registered on that camera.
		shadowOf(camera).invokePreviewCallback(frame);
		assertResult(scan, "消防检查 第3号");
	}

	/** Started as a caller does: a title, the album button on. */
	private static QrScanActivity startScan() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), QrScanActivity.class)
				.putExtra(QrScanActivity.KEY_TITLE, "扫码巡查").putExtra(QrScanActivity.KEY_SHOW_PHOTO, true);
		return Robolectric.buildActivity(QrScanActivity.class, start).setup().get();
	}

	private static void assertResult(final QrScanActivity scan, String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals(text, shadowOf(scan).getResultIntent().getStringExtra(QrScanActivity.KEY_RESULT));
	}

	private static void saveToAlbum(Bitmap picture) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "qr.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = resolver.openOutputStream(uri);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Runs the main looper until the condition holds; decodes and the album work on threads of their own. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 tries of 50 ms, about ten seconds, before the final assertTrue fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private static View find(View v, Class<?> type) {
		// Depth-first in child order; the camera test starts this search at the scanner view, not
		// the whole window.
		if (type.isInstance(v))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
