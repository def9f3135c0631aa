/*
 * Video-call tests that start from the contacts tab: tapping the first contact opens the ringing
 * screen, and the peer from VoipTestCase then accepts or declines the call in the room named in
 * that screen's intent. Accepting replaces the ringing screen with the call screen, declining
 * closes it, and an unanswered call closes after 90 seconds and sends a decline.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.aldelin.voip.CallActivity;
import com.aldelin.voip.VoipTestCase;
import com.aldelin.voip.WaitingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ContactCallTest extends VoipTestCase {
	/**
	 * Kept after the first lookup, so a second call in the same test reuses the list instead of
	 * opening the main screen again.
	 */
	private ListView contacts;

	/** 工作台 → 通讯录 → 刘洋: the screen rings out; 刘洋 accepts, and the call screen opens for the room. */
	@Test
	public void contactRowPlacesAVideoCall() throws Exception {
		WaitingActivity waiting = callFromContacts();
		// The accept controls stay hidden because this side placed the call.
		assertEquals(View.GONE, waiting.findViewById(R.id.accept_layout).getVisibility());
		String room = waiting.getIntent().getStringExtra("tqvoip.io.ROOMID");
		heard("callvideo", room, "\"sourceId\":\"4\"", "\"targetId\":\"5\"");
		// The peer joins the room taken from the intent extra, and callResp status 0 accepts the
		// call.
		peer.join(room);
		peer.send("callResp", ME, room, 0);
		CallActivity call = show(CallActivity.class);
		assertEquals(room, call.roomId);
		assertEquals("刘洋", ((TextView) call.findViewById(R.id.call_room_number)).getText().toString());
		assertTrue(waiting.isFinishing());
	}

	/** A call 刘洋 declines closes at once; one left unanswered closes after 90 s, declined to 刘洋. */
	@Test
	public void declinedOrUnansweredCallCloses() throws Exception {
		WaitingActivity waiting = callFromContacts();
		peer.send("callResp", ME, waiting.getIntent().getStringExtra("tqvoip.io.ROOMID"), 1);
		// This final copy is needed because waiting is reassigned below, so the anonymous Callable
		// cannot capture it directly.
		final WaitingActivity declined = waiting;
		await("declined call closes", 20, new Callable<Boolean>() {
			public Boolean call() {
				return declined.isFinishing();
			}
		});
		waiting = callFromContacts();
		// Moves the main looper's clock forward 90 s so that the unanswered-call timeout fires
		// without real waiting.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertTrue(waiting.isFinishing());
		// On timeout the app itself sends callResp with status 1 for the room.
		heard("callResp", waiting.getIntent().getStringExtra("tqvoip.io.ROOMID"), "\"status\":1");
	}

	/** 工作台 → 通讯录 → 刘洋. */
	private WaitingActivity callFromContacts() throws Exception {
		if (contacts == null) {
			contacts = ((PullToRefreshListView) homeTab(mainWithVoip(), 2, ContactFragment.class).getView()
					.findViewById(com.aldelin.sgcp.R.id.contacts_list)).getRefreshableView();
			await("contacts", 10, new Callable<Boolean>() {
				public Boolean call() {
					Object first = contacts.getCount() > 0 ? contacts.getItemAtPosition(0) : null;
					return first instanceof ContactMobileManage && "刘洋".equals(((ContactMobileManage) first).getName());
				}
			});
		}
		// Position 0 is 刘洋, as the wait above checked.
		contacts.performItemClick(null, 0, 0);
		return show(WaitingActivity.class);
	}
}
