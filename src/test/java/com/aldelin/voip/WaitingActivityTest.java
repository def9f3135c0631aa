package com.aldelin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.sgcp.server.voip.VoipServer;
import com.aldelin.sgcp.voip.VoipClientManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;

public class WaitingActivityTest extends VoipTestCase {

	/** 刘洋 calls: the ringing screen offers to answer; the call screen joins the room and tells 刘洋 OK. */
	@Test
	public void incomingCallIsAnswered() throws Exception {
		mainWithVoip();
		String room = peer.call(ME);
		WaitingActivity waiting = show(WaitingActivity.class);
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.accept_layout).getVisibility());
		assertEquals(waiting.getString(R.string.rc_voip_video_call_inviting),
				((TextView) waiting.findViewById(R.id.rc_voip_call_remind_info)).getText().toString());
		waiting.findViewById(R.id.rc_voip_call_answer_btn).performClick();
		CallActivity call = show(CallActivity.class);
		assertEquals(PEER, ((TextView) call.findViewById(R.id.call_room_number)).getText().toString());
		heard("callResp", room, "\"sourceId\":\"4\"", "\"status\":0");
		assertEquals(Collections.singletonList(ME), VoipServer.signal().members("1" + room));
	}

	/** Declining tells 刘洋 REJECT and closes the ringing screen. */
	@Test
	public void incomingCallIsDeclined() throws Exception {
		mainWithVoip();
		String room = peer.call(ME);
		WaitingActivity waiting = show(WaitingActivity.class);
		waiting.findViewById(R.id.rc_voip_call_hang_up).performClick();
		assertTrue(waiting.isFinishing());
		heard("callResp", room, "\"status\":1");
	}

	/** The call that unlocked the screen to ring locks it again once it is declined. */
	@Test
	public void declinedCallLocksTheScreenAgain() throws Exception {
		mainWithVoip();
		peer.call(ME);
		WaitingActivity waiting = show(WaitingActivity.class);
		KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(lock).isEnabled());
		waiting.findViewById(R.id.rc_voip_call_hang_up).performClick();
		assertTrue(shadowOf(lock).isEnabled());
	}

	/** A call whose permission request is cancelled locks the screen again as it closes. */
	@Test
	public void cancelledPermissionLocksTheScreenAgain() throws Exception {
		mainWithVoip();
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		peer.call(ME);
		WaitingActivity waiting = show(WaitingActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(waiting.isFinishing());
		assertTrue(shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled());
	}

	/** Microphone and camera granted only when the call rings: the screen still offers to answer. */
	@Test
	public void incomingCallOffersToAnswerOnceGranted() throws Exception {
		mainWithVoip();
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		peer.call(ME);
		WaitingActivity waiting = show(WaitingActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.PermissionsRequest asked = shadowOf(waiting).getLastRequestedPermission();
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		waiting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.accept_layout).getVisibility());
		assertEquals(waiting.getString(R.string.rc_voip_video_call_inviting),
				((TextView) waiting.findViewById(R.id.rc_voip_call_remind_info)).getText().toString());
	}

	/** A new call to 刘洋 reaches the ringing-out screen of an earlier one: hanging up declines it to 刘洋. */
	@Test
	public void newCallOnTheScreenIsDeclinedToItsTarget() throws Exception {
		mainWithVoip();
		VoipClientManager.startVideoConversation("6");
		WaitingActivity waiting = show(WaitingActivity.class);
		VoipClientManager.startVideoConversation(PEER);
		waiting.onNewIntent(started(WaitingActivity.class));
		waiting.findViewById(R.id.rc_voip_call_hang_up).performClick();
		heard("callResp", "\"targetId\":\"5\"", "\"status\":1");
	}

	/** A new call reaches the ringing-out screen of an earlier one: hanging up silences the earlier ring too. */
	@Test
	public void hangUpStopsTheRingOfTheEarlierCall() throws Exception {
		mainWithVoip();
		VoipClientManager.startVideoConversation(PEER);
		WaitingActivity waiting = show(WaitingActivity.class);
		Field ring = WaitingActivity.class.getDeclaredField("mMediaPlayer");
		ring.setAccessible(true);
		MediaPlayer earlier = (MediaPlayer) ring.get(waiting);
		assertTrue(earlier.isPlaying());
		VoipClientManager.startVideoConversation(PEER);
		waiting.onNewIntent(started(WaitingActivity.class));
		waiting.findViewById(R.id.rc_voip_call_hang_up).performClick();
		assertFalse(earlier.isPlaying());
	}

	/** The default ringtone cannot be read: the call rings silently and can still be declined. */
	@Test
	public void unreadableRingtoneStillLetsTheCallBeDeclined() throws Exception {
		Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, ringtone), new SecurityException("no storage access"));
		// a player used in a state that does not allow it fails, as on a device (there IllegalStateException)
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");
		try {
			mainWithVoip();
			String room = peer.call(ME);
			WaitingActivity waiting = show(WaitingActivity.class);
			waiting.findViewById(R.id.rc_voip_call_hang_up).performClick();
			assertTrue(waiting.isFinishing());
			heard("callResp", room, "\"status\":1");
		} finally {
			System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
		}
	}

	/** The next screen the app has started of that class, as the system would hand it to the open one. */
	private Intent started(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}
}
