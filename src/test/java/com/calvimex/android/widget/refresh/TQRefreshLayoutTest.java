/*
 * Checks TQRefreshLayout hosted in a LoginActivity with a single TextView child. A pull gesture
 * calls its refresh listener once, and a second pull while refreshing is ignored. A new pull
 * counts again only after finishRefresh and its finish animation have run.
 */
package com.calvimex.android.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.aldelin.sgcp.android.activity.LoginActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TQRefreshLayoutTest {

	@Test
	public void pullRunsTheRefreshListenerAgainOnlyAfterFinish() {
		Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TQRefreshLayout layout = new TQRefreshLayout(host);
		layout.addView(new TextView(host));
		host.setContentView(layout);
		// Runs the layout work waiting on the main looper before any touch event is sent.
		shadowOf(Looper.getMainLooper()).idle();
		final int[] refreshed = new int[1];
		layout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				refreshed[0]++;
			}
		});
		assertTrue(layout.getRefreshHeader() instanceof ClassicsHeader);
		pull(layout);
		assertEquals(1, refreshed[0]);
		// The layout is still refreshing, so this pull must not call the listener again.
		pull(layout);
		assertEquals(1, refreshed[0]);
		layout.finishRefresh();
		// Three seconds of looper time let the finish step end before the next pull.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pull(layout);
		assertEquals(2, refreshed[0]);
	}

	/**
	 * Sends a drag at x 100 from y 10 through 60 to 800 and releases at 800, a 790 pixel pull. It
	 * then idles one second so the release can start the refresh.
	 */
	private static void pull(TQRefreshLayout layout) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {10, 60, 800, 800};
		for (int i = 0; i < actions.length; i++) {
			long now = SystemClock.uptimeMillis();
			layout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
