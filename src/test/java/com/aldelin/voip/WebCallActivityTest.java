/*
 * Runs one H5 video call from start to end on top of VoipTestCase. It opens the VoIP settings
 * screen from the home tab's interaction menu, picks a resolution and switches H5 calls on. It
 * then answers a call from the peer and checks the web call screen's URL, the HTML served there,
 * and the answers the peer hears. The resolution read from the picker is reused in the URL check,
 * so the settings step has to come first.
 */
package com.aldelin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.appcloud.sdk.voip.R;
import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.message.HttpUtil;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.fragment.InteractionFragment;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.server.voip.VoipServer;
import com.aldelin.sgcp.voip.VoipClientManager;
import com.aldelin.sgcp.voip.DefaultUrlConstant;

import org.junit.Test;

import java.net.URL;
import java.util.concurrent.Callable;

public class WebCallActivityTest extends VoipTestCase {

	/**
	 * 工作台 → 互动 → 视频通话设置: a resolution picked on the options page, H5 calls on; an answered call then
	 * shows the stand-in's H5 page, OK to 刘洋 once loaded; its hang-up closes it, REJECT to 刘洋, push login again.
	 */
	@Test
	public void h5CallAfterTheVoipSettings() throws Exception {
		SettingActivity settings = voipSettings(mainWithVoip());
		settings.findViewById(R.id.setting_resolution).performClick();
		OptionsPickActivity pick = show(OptionsPickActivity.class);
		ListView options = (ListView) pick.findViewById(R.id.content_listview);
		// Position 2 is used here and again in getItemAtPosition below, so the text shown and the
		// URL parameter are compared against the same list entry.
		options.performItemClick(null, 2, 2);
		// Robolectric does not return the picker's result by itself, so its result code and intent
		// are handed to the settings screen by hand.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		String resolution = (String) options.getItemAtPosition(2);
		assertEquals(resolution, ((TextView) settings.findViewById(R.id.setting_resolution_txt)).getText().toString());
		settings.findViewById(R.id.setting_h5).performClick();
		assertTrue(VoipManager.getInstance().getVoipConfig().isUseH5());

		String room = peer.call(ME);
		show(WaitingActivity.class).findViewById(R.id.rc_voip_call_answer_btn).performClick();
		final WebCallActivity call = show(WebCallActivity.class);
		WebView page = (WebView) call.findViewById(R.id.content_webview);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url.startsWith(DefaultUrlConstant.H5_SERVER_URL_EXTERNAL + VoipServer.H5_PATH + "?convId=" + room));
		assertTrue(url.contains("&userId=" + ME + "&resolution=" + resolution + "&videoType=voip-video"));
		assertTrue(HttpUtil.convertStreamToString(new URL(url).openStream(), true).contains("id=\"hangupButton\""));
		// The shadow WebView loads nothing, so onPageFinished is called here by hand; the OK
		// answer to the peer is only expected after this call.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		heard("callResp", room, "\"status\":0");

		call.onBackPressed();
		// Back does not close the screen; it loads a script that clicks hangupButton, the element
		// the fetched HTML was checked for above.
		assertEquals("javascript:hangupButton.click()", shadowOf(page).getLastLoadedUrl());
		call.close();
		heard("callResp", room, "\"status\":1");
		// await's finishing sweep must destroy the call screen, and the client must log in again,
		// before teardown starts.
		await("push login again", 30, new Callable<Boolean>() {
			public Boolean call() {
				return call.isDestroyed() && VoipManager.getInstance().isInited() && VoipClientManager.isLogin();
			}
		});
	}

	/** 工作台 → 互动 (the 平台消息 menu) → 视频通话设置. */
	private SettingActivity voipSettings(GuidanceByTabActivity main) throws Exception {
		ListView menu = (ListView) homeTab(main, 1, InteractionFragment.class).getView()
				.findViewById(com.aldelin.sgcp.R.id.interaction_list);
		for (int i = 0; i < menu.getCount(); i++) {
			// Every entry with that name is clicked, not only the first one; show then takes the
			// first SettingActivity start it finds.
			if ("视频通话设置".equals(((Moudle) menu.getItemAtPosition(i)).getName())) {
				menu.performItemClick(null, i, i);
			}
		}
		return show(SettingActivity.class);
	}
}
