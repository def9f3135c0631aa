package com.aldelin.voip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.BinClient;
import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.fragment.HomeTabFragment;
import com.aldelin.sgcp.server.push.PushServer;
import com.aldelin.sgcp.server.voip.VoipServer;
import com.aldelin.sgcp.voip.DefaultUrlConstant;
import com.aldelin.sgcp.voip.VoipClientManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Video call job tests: the stand-in push and VoIP servers on free ports with the app's addresses pointed at
 * them, a front and a back camera, the call permissions granted, and the other user of the calls as a
 * {@link Peer}: wangge02 (id 5) to the app's wangge01 (id 4).
 */
public abstract class VoipTestCase extends MainScreenTestCase {
	protected static final String ME = "4";
	protected static final String PEER = "5";
	protected Peer peer;
	protected String convId;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startVoip() throws Exception {
		VoipClientManager.onDestroy();
		int[] push = PushServer.start(0, 0);
		int[] voip = VoipServer.start(0, 0);
		DefaultUrlConstant.redirect(PushServer.HOST, PushServer.SOCKET_PORT, push[0], PushServer.API_PORT, push[1],
				VoipServer.HTTP_PORT, voip[0], VoipServer.SIGNAL_PORT, voip[1]);
		DefaultUrlConstant.H5_SERVER_URL_EXTERNAL = "http://127.0.0.1:" + voip[0];
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo camera = new Camera.CameraInfo();
			camera.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
			ShadowCamera.addCameraInfo(id, camera);
		}
		shadowOf(app).grantPermissions(VoipClientManager.MANDATORY_PERMISSIONS);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource ring) {
				return new ShadowMediaPlayer.MediaInfo(600000, 0);
			}
		});
		peer = new Peer(PEER);
	}

	@After
	public void stopVoip() throws Exception {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		screens.clear();
		// a leave still unanswered would end, and close the signalling of, the next test's call
		try {
			await("the call's signalling closed", 20, new Callable<Boolean>() {
				public Boolean call() {
					return !BinClient.getInstance().isConnected();
				}
			});
		} catch (AssertionError unanswered) {
			BinClient.getInstance().disconnect(false);
		}
		if (peer != null) {
			peer.close();
		}
		VoipClientManager.onDestroy();
		VoipServer.stop();
		PushServer.stop();
	}

	/** wangge01's main screen, once it has logged in to push and VoIP. */
	protected GuidanceByTabActivity mainWithVoip() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		await("VoIP login", 60, new Callable<Boolean>() {
			public Boolean call() {
				return VoipManager.getInstance().isInited() && VoipClientManager.isLogin();
			}
		});
		return main;
	}

	/** 工作台 tab (HomeTabFragment) → its tab at index: the fragment of that page. */
	protected <F extends Fragment> F homeTab(GuidanceByTabActivity main, int index, Class<F> page) throws Exception {
		tab(main, 2, HomeTabFragment.class);
		HomeTabFragment home = fragment(main.getSupportFragmentManager(), HomeTabFragment.class);
		ViewGroup pager = (ViewGroup) home.getView().findViewById(com.aldelin.sgcp.R.id.llTabSwipPager);
		((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(index).performClick();
		idle();
		return fragment(home.getChildFragmentManager(), page);
	}

	/** The peer calls, the app's user answers on the ringing screen: the call screen, joined by both. */
	protected CallActivity answeredCall() throws Exception {
		mainWithVoip();
		convId = peer.call(ME);
		show(WaitingActivity.class).findViewById(R.id.rc_voip_call_answer_btn).performClick();
		CallActivity call = show(CallActivity.class);
		heard("callResp", "\"status\":0");
		peer.join(convId);
		return call;
	}

	/** Shows the activity the app has started, as the system would; destroyed after the test. */
	protected <T extends Activity> T show(final Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		await("start " + cls.getSimpleName(), 20, new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				while (started[0] == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
					if (intent.getComponent().getClassName().equals(cls.getName())) {
						started[0] = intent;
					}
				}
				return started[0] != null;
			}
		});
		ActivityController<T> screen = Robolectric.buildActivity(cls, started[0]).setup();
		screens.add(screen);
		idle();
		return screen.get();
	}

	/** Waits until the peer has heard a line holding every part; returns it. */
	protected String heard(final String... parts) throws Exception {
		final String[] found = new String[1];
		await("peer hears " + String.join(" ", parts), 20, new Callable<Boolean>() {
			public Boolean call() {
				for (String line : peer.heard) {
					boolean all = true;
					for (String part : parts) {
						all &= line.contains(part);
					}
					if (all) {
						found[0] = line;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/**
	 * Runs the main looper, its clock keeping pace with the real one, and destroys the screens that have
	 * finished, as the system does, until the condition holds; for at most the given seconds (calls take real
	 * time).
	 */
	protected void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timeout waiting for " + what + "; the peer heard " + (peer == null ? null : peer.heard));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (ActivityController<?> screen : new ArrayList<ActivityController<?>>(screens)) {
				if (screen.get().isFinishing()) {
					screens.remove(screen);
					screen.pause().stop().destroy();
				}
			}
			Thread.sleep(50);
		}
	}
}
