/*
 * Checks ToastUtils against Robolectric's ShadowToast, which records the toasts shown. A resource
 * id or a text is shown with a long or short duration, and a null context shows nothing. Calls
 * from a worker thread return without waiting, and their toasts appear once the main looper runs.
 */
package com.aldelin.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

	@Test
	public void showsResourceOrTextLongOrShortAndNothingWithoutContext() {
		Application app = RuntimeEnvironment.getApplication();
		// The third argument true gives Toast.LENGTH_LONG.
		ToastUtils.showToast(app, R.string.mobile_illegal, true);
		assertEquals("手机号码应为以1开头的11位数字", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// The two-argument text form is expected to give a short toast.
		ToastUtils.showToast(app, "保存成功");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// With a null context the latest toast is still the text one, which shows that nothing new
		// was shown.
		ToastUtils.showToast(null, R.string.mobile_illegal, false);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWorkerThreadReturnsAndTheToastShowsOnTheMainThread() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(app, R.string.mobile_illegal);
				ToastUtils.showToast(app, "保存成功");
			}
		});
		// As a daemon, a worker that hangs cannot keep the test JVM alive. join waits at most 5000
		// ms, and isAlive then tells whether both calls returned.
		worker.setDaemon(true);
		worker.start();
		worker.join(5000);
		assertFalse(worker.isAlive());
		// Both toasts wait on the main looper, so idling it shows them: the count becomes 2 and
		// the latest is the second, text toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}
}
