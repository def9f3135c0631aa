/*
 * Logs user 1001 in through VoipClientManager. It then checks that the push server lists the
 * matching client id, and that a call from the peer starts WaitingActivity with the room, the
 * caller and the conversation type. Last, onDestroy must clear both the VoIP init flag and the
 * login flag.
 */
package com.aldelin.sgcp.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.sgcp.server.push.PushServer;
import com.aldelin.voip.VoipTestCase;
import com.aldelin.voip.WaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class VoipClientManagerTest extends VoipTestCase {

	/** Push login through logIn; a pushed callvideo reaches VoipManager, which rings; onDestroy resets both. */
	@Test
	public void pushLoginRingsForACallAndEnds() throws Exception {
		VoipClientManager.logIn(Robolectric.buildActivity(Activity.class).setup().get(), "1001");
		await("push login", 60, new Callable<Boolean>() {
			public Boolean call() {
				return VoipManager.getInstance().isInited() && VoipClientManager.isLogin();
			}
		});
		// This is the id the push server knows the user by: namespace 115 combined with the user
		// id, built the same way as the peer's own login id.
		String clientId = ClientNameSpaceUtil.generateClientId(DefaultUrlConstant.clientNameSpace_115, "1001");
		assertTrue(PushServer.online().contains(clientId));
		// peer.call returns the room id that the ringing screen must carry.
		String room = peer.call("1001");
		Intent ringing = waitStarted(WaitingActivity.class);
		assertEquals(room, ringing.getStringExtra("tqvoip.io.ROOMID"));
		assertEquals(PEER, ringing.getStringExtra("tqvoip.io.targetid"));
		assertEquals(4, ringing.getIntExtra("tqvoip.io.conversationType", 0));
		VoipClientManager.onDestroy();
		assertFalse(VoipManager.getInstance().isInited());
		assertFalse(VoipClientManager.isLogin());
	}
}
