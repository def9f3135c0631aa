/*
 * Exercises the call screen CallActivity end to end against the test signalling and push servers,
 * with a Peer playing the other side of the call. Four of the seven tests start from answeredCall
 * and check both the screen state and the lines the peer heard. The other three show
 * WaitingActivity, answer there and then drive CallActivity themselves, which lets them control
 * the token request or the permission prompts. Private SDK state and shadow state are read through
 * field.
 */
package com.aldelin.voip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.appcloud.voip.sdk.engine.binstack.http.VoipHttpClient;
import com.aldelin.appcloud.voip.sdk.engine.context.VoipContext;
import com.aldelin.message.HttpUtil;
import com.aldelin.sgcp.server.voip.VoipServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.webrtc.MediaStreamTrack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CallActivityTest extends VoipTestCase {

	/** In a call with 刘洋: his tile, timer and rates; mic, camera, switch, speaker, whiteboard; hang up. */
	@Test
	public void inCallControls() throws Exception {
		final CallActivity call = answeredCall();
		// A thumbnail count of one is taken as the peer's tile being shown.
		final ViewGroup thumbnails = (ViewGroup) call.findViewById(R.id.call_reder_container);
		await("刘洋's tile", 20, new Callable<Boolean>() {
			public Boolean call() {
				return thumbnails.getChildCount() == 1;
			}
		});
		assertEquals(View.GONE, call.findViewById(R.id.call_waiting_tips).getVisibility());
		heard("answer", "msid:4 ");
		await("timer and rates", 10, new Callable<Boolean>() {
			public Boolean call() {
				// The timer reads minutes and seconds, and the pattern accepts only 00:01 to
				// 00:09, so the clock has started and fewer than ten seconds have passed. The rate
				// label must show a Kbps figure.
				return text(call, R.id.call_time).matches("00:0[1-9]") && text(call, R.id.call_net_speed).contains("Kbps");
			}
		});

		call.findViewById(R.id.menu_mute_mic).performClick();
		await("mic muted", 5, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Reads the SDK client's private localAudioTrack and waits until it is disabled.
				return !((MediaStreamTrack) field(VoipContext.getInstance().getAudioVideoClient(), "localAudioTrack")).enabled();
			}
		});
		call.findViewById(R.id.menu_close).performClick();
		heard("notify 4 4 0");
		// The camera's device name before the switch, read through two private fields; the switch
		// counts as done once this name changes.
		final Object camera = field(field(VoipContext.getInstance().getAudioVideoClient(), "videoCapturer"), "deviceName");
		call.findViewById(R.id.menu_switch).performClick();
		await("camera switched", 5, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !camera.equals(field(field(VoipContext.getInstance().getAudioVideoClient(), "videoCapturer"), "deviceName"));
			}
		});
		call.findViewById(R.id.menu_mute_speaker).performClick();
		// The speaker button turns the speakerphone off at once, so this is checked without
		// waiting.
		assertFalse(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		call.findViewById(R.id.menu_whiteboard).performClick();
		final WebView whiteboard = (WebView) call.findViewById(R.id.call_whiteboard);
		await("whiteboard", 10, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(whiteboard).getLastLoadedUrl() != null;
			}
		});
		String page = shadowOf(whiteboard).getLastLoadedUrl();
		// The page is loaded for the channel, which is "1" followed by the room id: for room ab12
		// the URL ends with ?room=1ab12&type=android.
		assertTrue(page.endsWith("?room=1" + convId + "&type=android"));
		// Fetching the page over HTTP shows it is served and contains 白板 followed by the same
		// channel.
		assertTrue(HttpUtil.convertStreamToString(new java.net.URL(page).openStream(), true).contains("白板 1" + convId));

		call.findViewById(R.id.call_btn_hangup).performClick();
		assertTrue(call.isFinishing());
		heard("notify 2 4");
		// After the hang-up, only the peer is left in the channel on the signalling server.
		assertEquals(Collections.singletonList(PEER), VoipServer.signal().members("1" + convId));
	}

	/** 刘洋, creator of the room, kicks the app's user out: the call ends, REJECT to 刘洋. */
	@Test
	public void kickedByTheCreator() throws Exception {
		CallActivity call = answeredCall();
		heard("joined");
		// The peer sends a kickResp with status 2 to ME for this room.
		peer.send("kickResp", ME, convId, 2);
		heard("notify 2 4");
		assertTrue(call.isFinishing());
		// The app's reply reaches the peer as a callResp for the room with status 1.
		heard("callResp", convId, "\"status\":1");
	}

	/** Once the call screen is gone, phone calls no longer reach it (it would still mute and unmute the mic). */
	@Test
	public void hangUpStopsListeningToPhoneCalls() throws Exception {
		final CallActivity call = answeredCall();
		TelephonyManager phone = (TelephonyManager) call.getSystemService(Context.TELEPHONY_SERVICE);
		call.findViewById(R.id.call_btn_hangup).performClick();
		await("call screen destroyed", 10, new Callable<Boolean>() {
			public Boolean call() {
				return call.isDestroyed();
			}
		});
		// Reads the private registration map of the shadow TelephonyManager; an empty map means no
		// phone state listener is left registered.
		assertTrue(((Map<?, ?>) field(shadowOf(phone), "phoneStateRegistrations")).isEmpty());
	}

	/** The signalling server stops answering: after five keep-alives lost the call ends, REJECT to 刘洋. */
	@Test
	public void keepAliveFailureEndsTheCall() throws Exception {
		final CallActivity call = answeredCall();
		heard("joined");
		// The wait is long because the call ends only after several keep-alives have been lost.
		VoipServer.signal().stall(true);
		await("call ends", 100, new Callable<Boolean>() {
			public Boolean call() {
				return call.isFinishing();
			}
		});
		heard("callResp", convId, "\"status\":1");
	}

	/** Hung up while the token is still on its way: no call is started after the screen closed. */
	@Test
	public void hangUpBeforeTheTokenStartsNoCall() throws Exception {
		mainWithVoip();
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch answer = new CountDownLatch(1);
		final VoipConfig config = VoipManager.getInstance().getVoipConfig();
		final String tokens = config.getTokenServerURL();
		// Port 0 lets the system pick a free port, which is read back when the token URL is set.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The form is read before asked is released, so it can be forwarded unchanged once
				// the test lets the request go.
				String form = HttpUtil.convertStreamToString(exchange.getRequestBody(), false);
				asked.countDown();
				try {
					// Holds the token reply for at most 20 seconds, until the test releases it, so
					// the hang-up happens while the token is still pending.
					answer.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// The real token server answers the forwarded form, and its body is returned as
				// this response.
				byte[] token = VoipHttpClient.getInstance().doPost(tokens, form).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, token.length);
				exchange.getResponseBody().write(token);
				exchange.close();
			}
		});
		slow.start();
		try {
			config.setTokenServerURL("http://127.0.0.1:" + slow.getAddress().getPort() + "/token");
			peer.call(ME);
			show(WaitingActivity.class).findViewById(R.id.rc_voip_call_answer_btn).performClick();
			CallActivity call = show(CallActivity.class);
			assertTrue("token asked", asked.await(20, TimeUnit.SECONDS));
			Thread logon = null;
			// Picks the thread running code of a nested or anonymous class of CallActivity, whose
			// class names start with CallActivity$; it is the one waiting for the token.
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith(CallActivity.class.getName() + "$")) {
						logon = thread.getKey();
					}
				}
			}
			call.findViewById(R.id.call_btn_hangup).performClick();
			// The token is released only after the hang-up, so the logon thread carries on after
			// the screen has closed; once that thread ends, no audio video client may exist.
			answer.countDown();
			logon.join(20000);
			assertNull(VoipContext.getInstance().getAudioVideoClient());
		} finally {
			// Released again in case the test failed earlier, so the handler is not left waiting;
			// the token URL is restored for later tests.
			answer.countDown();
			slow.stop(0);
			config.setTokenServerURL(tokens);
		}
	}

	/** Microphone and camera refused once (not for good): asked again for both at once; granted, the call starts. */
	@Test
	public void refusedPermissionsAreAskedAgainTogether() throws Exception {
		mainWithVoip();
		convId = peer.call(ME);
		show(WaitingActivity.class).findViewById(R.id.rc_voip_call_answer_btn).performClick();
		String[] both = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
		// Denied, with a rationale still to show, means refused once but not for good.
		shadowOf(app).denyPermissions(both);
		for (String permission : both) {
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		CallActivity call = show(CallActivity.class);
		ShadowActivity.PermissionsRequest asked = shadowOf(call).getLastRequestedPermission();
		assertArrayEquals(both, asked.requestedPermissions);
		answer(call, both, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
		// A new request object that asks for both permissions shows the screen asked again instead
		// of giving up.
		assertNotSame(asked, shadowOf(call).getLastRequestedPermission());
		assertArrayEquals(both, shadowOf(call).getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(both);
		answer(call, both, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
		// Once both are granted, the call goes on and the peer receives a callResp with status 0.
		heard("callResp", convId, "\"status\":0");
		assertFalse(call.isFinishing());
	}

	/** The permission request is interrupted (an empty answer): the call screen closes rather than start the call. */
	@Test
	public void interruptedPermissionRequestClosesTheCall() throws Exception {
		mainWithVoip();
		peer.call(ME);
		show(WaitingActivity.class).findViewById(R.id.rc_voip_call_answer_btn).performClick();
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		CallActivity call = show(CallActivity.class);
		// An empty names array with no results is how an interrupted request is delivered.
		answer(call, new String[0]);
		assertTrue(call.isFinishing());
	}

	/** The system's answer to the screen's permission request, as it delivers it. */
	private static void answer(Activity screen, String[] permissions, int... results) {
		Intent data = new Intent();
		data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions);
		data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		// Goes through the activity result path under the platform's permission-request who
		// string, so CallActivity receives the answer as a permission result.
		shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, data);
	}

	private static String text(CallActivity call, int id) {
		return ((TextView) call.findViewById(id)).getText().toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		// Starts at the object's own class and climbs through its superclasses, because
		// getDeclaredField sees only the fields declared in that one class.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
		// Reached when no class in the hierarchy declares the name.
		throw new NoSuchFieldException(name);
	}
}
