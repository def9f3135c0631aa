package com.aldelin.sgcp.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

public class LocationServiceTest extends MainScreenTestCase {
	private LocationService service;

	@Test
	public void theMainScreenStartsTheUploadOfEachFix() throws Exception {
		startService();
		fix(38.04, 114.51);
		waitPoint("38.04", "114.51");
		assertEquals("38.04", app.getSharedPreferences("location_info", Context.MODE_PRIVATE).getString("latitude", ""));
	}

	/**
	 * When the app's server address does not answer, the fix goes to the fallback address, which
	 * the service logs in to on its own first.
	 */
	@Test
	public void anUnreachableServerSendsTheFixToTheFallbackAfterItsOwnLogin() throws Exception {
		String port = HttpConfing.PORT;
		System.setProperty("sgcp.location.server", "http://127.0.0.1:" + this.port);
		startService();
		HttpConfing.PORT = "1";
		try {
			fix(38.05, 114.52);
			waitPoint("38.05", "114.52");
		} finally {
			HttpConfing.PORT = port;
		}
	}

	/** The upload meets an ended session: the login screen opens from the service, with its tip. */
	@Test
	public void anEndedSessionTakesTheUploadBackToLogin() throws Exception {
		System.setProperty("sgcp.location.server", "http://127.0.0.1:" + port);
		startService();
		// the main screen's own requests answered first: only the upload meets the ended session
		waitBackgroundWork();
		synchronized (AppServer.store()) {
			AppServer.store().endSessions();
		}
		fix(38.06, 114.53);
		waitStarted(LoginActivity.class);
		waitToast(app.getString(R.string.error_duplicate_user));
		// the fix still goes to the fallback, which logs in on its own
		waitPoint("38.06", "114.53");
	}

	@Test
	public void noServiceWhenTheServerDoesNotAllowIt() throws Exception {
		record("locationConfig", "allow", "false", "timeInterval", "60");
		mainAs("wangge01", "123456");
		assertNull(shadowOf(app).getNextStartedService());
	}

	private void startService() throws Exception {
		mainAs("wangge01", "123456");
		final Intent[] started = new Intent[1];
		waitFor("location service", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedService();
				return started[0] != null;
			}
		});
		assertEquals(LocationService.class.getName(), started[0].getComponent().getClassName());
		assertEquals("60", started[0].getStringExtra("intervalTime"));
		service = Robolectric.buildService(LocationService.class, started[0]).create().startCommand(0, 1).get();
	}

	/**
	 * A fix as the AMap client reports it: on the host its GPS request reaches the shadow
	 * LocationManager, but it reports no fix from there, so its callback is called.
	 */
	private void fix(double latitude, double longitude) {
		service.onLocationResult(latitude, longitude, "和平路1号");
	}

	private static void waitPoint(final String latitude, final String longitude) throws Exception {
		waitFor("point " + latitude + "," + longitude, new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					List<JsonObject> track = AppServer.store().collection("positioningTrajectories");
					return !track.isEmpty() && "4".equals(track.get(0).get("userId").getAsString())
							&& latitude.equals(track.get(0).get("centerLat").getAsString())
							&& longitude.equals(track.get(0).get("centerLon").getAsString());
				}
			}
		});
	}
}
