/*
 * Drives the main tabbed screen through Robolectric after a login. The first test dismisses the
 * year-end tip and expects the location service to start. It then checks that the action bar title
 * follows the bottom tab and that the action bar buttons open settings and QR screens. In the org
 * drawer it checks the A–Z bar, stepping down into a street and pull-to-refresh, and it ends with
 * the back-key exit, which finishes both the main and login screens and clears the static
 * instance. The second test recreates the screen and checks that a tab still shows its page in the
 * new screen.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewMoudleCollectionFragment;
import com.aldelin.sgcp.android.service.LocationService;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class GuidanceByTabActivityTest extends MainScreenTestCase {

	@Test
	public void mainScreenActionBarDrawerAndExit() throws Exception {
		LoginActivity login = loginAs("admin", "admin123");
		// setup() runs create, start and resume, so the screen is live before the dialog waits
		// below poll it.
		ActivityController<GuidanceByTabActivity> controller = Robolectric.buildActivity(GuidanceByTabActivity.class).setup();
		final GuidanceByTabActivity main = controller.get();
		waitFor("year-end tip", new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = latestDialog();
				// The tip is recognised by its message containing 年终, so a different dialog
				// showing first does not end the wait.
				return dialog != null && dialog.isShowing() && dialogMessage(dialog).contains("年终");
			}
		});
		// Presses the tip's first button before the test goes on.
		dialogButton(latestDialog(), 0);
		waitFor("location service", new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedService leaves the intent queued, so the assertion below can
				// still take it with getNextStartedService.
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		View bar = main.getSupportActionBar().getCustomView();
		TextView title = (TextView) bar.findViewById(R.id.guidance_title);
		assertEquals(app.getString(R.string.home), title.getText().toString());
		// the home tabs from the string arrays; the title follows the tab
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottomHostLayoutId);
		// There are four tabs; index 2 is the third, whose title is expected to be 工作台.
		assertEquals(4, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		// Idling the main looper runs the work posted by the tab click before the title is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("工作台", title.getText().toString());
		bar.findViewById(R.id.guidance_set).performClick();
		waitStarted(SettingActivity.class);
		bar.findViewById(R.id.iv_qr_code).performClick();
		waitStarted(QRCodeActivity.class);

		// the org drawer: the user's child orgs; choosing one steps down to its children
		final ListView orgs = ((PullToRefreshListView) main.findViewById(R.id.left_list)).getRefreshableView();
		ListAdapter adapter = orgs.getAdapter();
		// street stays -1 if 东城街道 is absent; when names repeat, the loop keeps the last match.
		int street = -1;
		for (int i = 0; i < adapter.getCount(); i++)
			if ("东城街道".equals(((Organization) adapter.getItem(i)).getOrgName()))
				street = i;
		// the A–Z bar (# A..Z: X is the 25th of 27): the letter under the finger shows, the list moves to 西城街道
		View letters = main.findViewById(R.id.left_letter_list);
		TextView letter = (TextView) main.findViewById(R.id.left_letter_text);
		// With 27 equal slots, height * 24.5 / 27 lands mid-slot in the 25th (X). For example, a
		// height of 270 gives y = 245, inside the slot from 240 to 250.
		touch(letters, MotionEvent.ACTION_DOWN, letters.getHeight() * 24.5f / 27);
		assertEquals("X", letter.getText().toString());
		assertEquals("西城街道", ((Organization) orgs.getSelectedItem()).getOrgName());
		// The y of the release is irrelevant; lifting the finger is what hides the letter overlay.
		touch(letters, MotionEvent.ACTION_UP, 0);
		assertEquals(View.GONE, letter.getVisibility());
		((ViewGroup) adapter.getView(street, null, orgs)).getChildAt(1).performClick();
		// The click on the row's second child steps into 东城街道; its children load asynchronously,
		// so the wait polls until 和平社区 heads the list.
		waitFor("children of 东城街道", new Callable<Boolean>() {
			public Boolean call() {
				return orgs.getAdapter().getCount() > 0
						&& "和平社区".equals(((Organization) orgs.getAdapter().getItem(0)).getOrgName());
			}
		});
		assertTrue(((TextView) main.findViewById(R.id.left_select_current_org)).getText().toString().contains("东城街道"));

		// pulling the header down reloads the current org's children and adds no breadcrumb
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.left_list);
		// The header's text is found as the second child of the pull view's first child, so
		// reordering that header layout breaks this lookup.
		final TextView header = (TextView) ((ViewGroup) pull.getChildAt(0)).getChildAt(1);
		ViewGroup crumbs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.left_left_selected_layout)).getChildAt(0);
		// The breadcrumb count is taken before the pull so the test can show the refresh leaves it
		// unchanged.
		int crumbCount = crumbs.getChildCount();
		// Pressing at 10 and dragging through 100 to 2000 pulls far past the header's height, and
		// releasing there starts a refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 100);
		touch(pull, MotionEvent.ACTION_MOVE, 2000);
		touch(pull, MotionEvent.ACTION_UP, 2000);
		// Right after release the header reads 正在刷新...; the wait then polls until it returns to
		// 下拉刷新, which marks the refresh as done.
		assertEquals("正在刷新...", header.getText().toString());
		waitFor("refresh done", new Callable<Boolean>() {
			public Boolean call() {
				return "下拉刷新".equals(header.getText().toString());
			}
		});
		assertEquals("和平社区", ((Organization) orgs.getAdapter().getItem(0)).getOrgName());
		assertEquals(crumbCount, crumbs.getChildCount());

		// onKeyDown is called directly with a back-key down event; it raises the exit prompt
		// rather than closing at once.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_tip), dialogMessage(latestDialog()));
		dialogButton(latestDialog(), 0);
		assertTrue(main.isFinishing());
		// Confirming the exit also finishes the login screen that loginAs left open.
		assertTrue(login.isFinishing());
		// Only after destroy runs is the static instance expected to be null.
		controller.pause().stop().destroy();
		assertNull(GuidanceByTabActivity.instance);
	}

	@Test
	public void bottomTabShowsItsPageAfterTheMainScreenIsRecreated() throws Exception {
		// recreate() tears the screen down and builds a new one; idle() lets the new one finish
		// starting.
		mainAs("admin", "admin123").recreate();
		idle();
		// instance is read after the recreate so the tab is clicked on the new screen, not the one
		// that was held before.
		GuidanceByTabActivity main = GuidanceByTabActivity.instance;
		tab(main, 1, NewMoudleCollectionFragment.class);
		// the page is in the pager of the new screen, not in the one of the screen before
		NewMoudleCollectionFragment page = fragment(main.getSupportFragmentManager(), NewMoudleCollectionFragment.class);
		assertTrue("采集 page shown", page.getView().isShown());
	}

	private static void touch(View view, int action, float y) {
		// x stays fixed at 5 and only y varies; the event is recycled after dispatch so the pooled
		// object is given back.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 5, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
