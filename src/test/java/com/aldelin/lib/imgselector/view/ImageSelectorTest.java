/*
 * Runs the image selector end to end under Robolectric with native graphics. One photo is saved to
 * the media store, and ImageSelector is started with compression on and the camera off. The album
 * activity it launches for a result is built by hand from that intent. The test long-presses to
 * preview, clicks to pick, confirms, then hands the album's result back to the selector and waits
 * for it to finish with RESULT_OK. The returned TImage must keep the original path, and its
 * compressed file must be 1000 px wide and no larger than 200 KB.
 */
package com.aldelin.lib.imgselector.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aldelin.lib.imgselector.R;
import com.aldelin.lib.imgselector.model.TImage;
import com.aldelin.lib.imgselector.utils.SelectorConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorTest {

	@Test
	@SuppressWarnings("unchecked")
	public void pickedPhotoIsPreviewedAndReturnedCompressed() throws Exception {
		savePhotoToAlbum();
		// With the camera off, the grid holds only the saved photo, so exactly one child is
		// expected.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageSelector.class)
				.putExtra(SelectorConstant.EXTRA_ENABLE_COMPRESS, true).putExtra(SelectorConstant.EXTRA_SHOW_CAMERA, false);
		final ImageSelector selector = Robolectric.buildActivity(ImageSelector.class, start).setup().get();
		// The selector starts the album for a result, and Robolectric only records that intent, so
		// the test builds the album activity from it.
		ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
		Activity album = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
		final GridView grid = (GridView) find(album.getWindow().getDecorView(), GridView.class, null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		});
		// a long press previews the photo
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		// The preview activity is likewise only recorded, so it is built from the next started
		// intent.
		Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		assertEquals("预览图片", ((TextView) viewer.findViewById(R.id.tv_count)).getText().toString());
		viewer.findViewById(R.id.iv_back).performClick();
		assertTrue(viewer.isFinishing());
		// a click picks it, 完成 returns it
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The confirm text includes the pick count, so it matches only after exactly one pick.
		find(album.getWindow().getDecorView(), TextView.class, "完成(1/9)").performClick();
		// The album returns plain path strings; the selector's own result wraps them in TImage.
		String original = ((ArrayList<String>) shadowOf(album).getResultIntent().getSerializableExtra("outputList")).get(0);
		// Robolectric does not pass results between activities built separately, so this call
		// feeds the album's result into the selector.
		shadowOf(selector).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return selector.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		TImage image = ((ArrayList<TImage>) shadowOf(selector).getResultIntent().getSerializableExtra("outputList")).get(0);
		assertEquals(original, image.getOriginalPath());
		// Luban halves a 2000px photo to fit 1280px and keeps it within 200 KB
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getCompressPath(), bounds);
		// 2000 px halved gives 1000, and the 1500 px height would likewise become 750.
		assertEquals(1000, bounds.outWidth);
		assertTrue(new File(image.getCompressPath()).length() <= 200 * 1024);
		// An original over 200 KB shows that compression actually shrank the file.
		assertTrue(new File(original).length() > 200 * 1024);
	}

	/** A 2000x1500 JPEG of coloured squares, saved through the media store as a camera app does. */
	private static void savePhotoToAlbum() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "road.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint();
		// Seed 1 yields the same colours every run, so the checked file sizes repeat; the busy
		// pattern also keeps the JPEG large.
		Random random = new Random(1);
		for (int x = 0; x < 2000; x += 10)
			for (int y = 0; y < 1500; y += 10) {
				// OR with 0xff000000 makes each colour opaque, and nextInt(0xffffff) gives the RGB
				// part.
				paint.setColor(0xff000000 | random.nextInt(0xffffff));
				canvas.drawRect(x, y, x + 10, y + 10, paint);
			}
		OutputStream out = resolver.openOutputStream(uri);
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	/** Runs the main looper until the condition holds; the album and Luban work on threads of their own. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 200 tries of 50 ms, about ten seconds, and then the final assertTrue
		// fails.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	/** The first view of this type (and text, when given). */
	private static View find(View v, Class<?> type, String text) {
		// The cast happens only when a text is given, so a text search needs a TextView type.
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
