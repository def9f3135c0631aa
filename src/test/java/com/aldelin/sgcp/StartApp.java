/*
 * Drives the app from its launcher screen to the main tab screen the way a user would, then checks
 * that a second launch skips the guide. The test moves from screen to screen by taking the next
 * started intent from the application shadow and checking its target with activityOf. It then
 * builds that activity itself with show. show sets the activity up, idles the main looper, draws
 * its decor view into a bitmap, writes a numbered PNG and prints a line. The shown list numbers
 * the files in the order show is called.
 */
package com.aldelin.sgcp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldelin.sgcp.android.activity.FirstGuidanceActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.LaunchCMSActivity;
import com.aldelin.sgcp.android.activity.Launch_mainActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the app from the manifest's launcher with the stand-in server up, through the
 * splash, the first-launch guide and the login to the main screen, as a user does; prints each activity it shows
 * and saves a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {
	/**
	 * Names of the screens shown so far, in order. Its size after each add gives the 1-based
	 * number in the file name, e.g. the third call writes 3-FirstGuidanceActivity.png.
	 */
	private final List<String> shown = new ArrayList<String>();

	@Test
	public void startsFromTheLauncherToTheMainScreen() throws Exception {
		show(Launch_mainActivity.class);
		show(activityOf(nextStarted(), LaunchCMSActivity.class));
		// Advances the main looper clock by 2.5 seconds so that delayed work posted by
		// LaunchCMSActivity runs and starts the next screen. Without it nextStarted would find no
		// intent.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		Activity guide = show(activityOf(nextStarted(), FirstGuidanceActivity.class));
		// The first child of the guide's content view is taken to be its pager.
		ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Jumps to page index 3 without animation. The idle below lets the pager lay out its
		// children before they are searched.
		pages.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks every pager child that has a click listener; children without one are skipped.
		// One of these clicks must start the login screen that is asserted next.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).hasOnClickListeners())
				pages.getChildAt(i).performClick();
		}
		Activity login = show(activityOf(nextStarted(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_username)).setText("wangge01");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		// Blocks until an intent for the main tab screen has been started, because the login
		// answer is not immediate.
		waitStarted(GuidanceByTabActivity.class);
		show(GuidanceByTabActivity.class);
		// a later launch goes straight to the login screen
		Robolectric.buildActivity(LaunchCMSActivity.class).setup();
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// After the same 2.5-second advance, the next started intent must name LoginActivity
		// rather than the guide.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private Intent nextStarted() {
		// Removes and returns the next intent started through the application. Each call consumes
		// one intent, so the calls must follow the screens in the order they were started.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Fails the test if the intent targets any other activity; otherwise returns the class so that
	 * show can build it.
	 */
	private static Class<? extends Activity> activityOf(Intent intent, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return expected;
	}

	private Activity show(Class<? extends Activity> cls) throws Exception {
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// Width and height are clamped to at least 1, because createBitmap rejects a zero size and
		// a decor view that has not been laid out can report one.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The sgcp.screens system property can move the output folder; mkdirs creates it when it
		// is missing.
		File dir = new File(System.getProperty("sgcp.screens", "target/screens"));
		dir.mkdirs();
		// The name is added before the file name is built, so the first screen gets number 1.
		shown.add(cls.getSimpleName());
		File png = new File(dir, shown.size() + "-" + cls.getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + shown.size() + ": " + cls.getName() + " -> " + png);
		return activity;
	}
}
