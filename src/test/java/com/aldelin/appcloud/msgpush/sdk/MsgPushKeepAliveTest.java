package com.aldelin.appcloud.msgpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldelin.message.marsdaemon.Service1;
import com.aldelin.sgcp.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The keep-alive parts that start MsgPushService. */
@Config(shadows = MsgPushKeepAliveTest.ShadowRunningServices.class)
public class MsgPushKeepAliveTest extends AppTestCase {

	/** getRunningServices gives an ArrayList, as on a device (VoipCheckUtil casts it). */
	@Implements(ActivityManager.class)
	public static class ShadowRunningServices extends ShadowActivityManager {
		@Implementation
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
		}
	}

	/** An installed package wakes SlptServiceInstalledReceiver (manifest), which starts MsgPushService. */
	@Test
	public void packageAddedStartsThePushService() {
		shadowOf(app).clearStartedServices();
		// without the package: data a device adds: Robolectric registers manifest receivers by their actions only
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new ComponentName(app, MsgPushService.class), shadowOf(app).getNextStartedService().getComponent());
	}

	/** Service1 starts MsgPushService unless the push service is already running. */
	@Test
	public void service1StartsThePushServiceUnlessRunning() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, "com.aldelin.message.PushMessageService");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		shadowOf(app).clearStartedServices();
		Robolectric.buildService(Service1.class).create();
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		Robolectric.buildService(Service1.class).create();
		assertEquals(new ComponentName(app, MsgPushService.class), shadowOf(app).getNextStartedService().getComponent());
	}
}
