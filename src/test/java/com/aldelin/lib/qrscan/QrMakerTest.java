/*
 * Makes a QR code bitmap with QrMaker, then waits for the listener to deliver it and decodes it
 * back to the same text. A plain white 300x300 image must decode to null rather than throw.
 */
package com.aldelin.lib.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.aldelin.lib.qrscan.core.BarcodeType;
import com.aldelin.lib.qrscan.zxing.QRCodeDecoder;
import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrMakerTest {

	@Test
	public void madeCodeDecodesBackAndBlankImageFails() throws Exception {
		final Bitmap[] made = new Bitmap[1];
		// make() delivers the bitmap through the listener later, not as a return value.
		new QrMaker(Robolectric.buildActivity(LoginActivity.class).setup().get())
				.content("网格 1111").size(300).make(new QrMaker.QrMakerResultListener() {
					@Override
					public void onQrMakeResult(Bitmap bitmap) {
						made[0] = bitmap;
					}
				});
		// Runs the main looper for up to 100 tries of 50 ms, about five seconds, until the bitmap
		// arrives.
		for (int i = 0; i < 100 && made[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("网格 1111", QRCodeDecoder.decodeBitmap(made[0], QRCodeDecoder.getHints(BarcodeType.ALL)).getResult());

		Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		assertNull(QRCodeDecoder.decodeBitmap(blank, QRCodeDecoder.getHints(BarcodeType.ALL)));
	}
}
