package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.ContactionActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.widget.ClearEditText;
import com.aldelin.sgcp.widget.LetterBar;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ContactFragmentTest extends WorkBenchTestCase {

	/** 便民 tab → 电话通讯录: the current grid, the upper grid; the lower grid is off for a grid worker. */
	@Test
	public void contactsTabListsTheGrids() throws Exception {
		final View contacts = contactsOf(mainAs("wangge01", "123456"));
		waitNames(contacts, "刘洋");
		// no letter header out of select mode
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.contacts_list)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(View.GONE, row.findViewById(R.id.contacts_item_catalog).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.contacts_item_catalog_line).getVisibility());
		// pull to refresh shows a contact added since
		account("9", "吴刚", "W");
		((PullToRefreshListView) contacts.findViewById(R.id.contacts_list)).scrollHeaderAndRefresh();
		waitNames(contacts, "刘洋", "吴刚");
		assertFalse(contacts.findViewById(R.id.next_commId).isEnabled());
		contacts.findViewById(R.id.pre_commId).performClick();
		waitNames(contacts, "王芳");
	}

	/** A community leader's lower grid tab lists the users of its grids. */
	@Test
	public void leaderSeesTheLowerGrids() throws Exception {
		View contacts = contactsOf(mainAs("shequ01", "123456"));
		contacts.findViewById(R.id.next_commId).performClick();
		waitNames(contacts, "李华", "刘洋", "赵强");
	}

	/** The filter keeps names containing the text or whose pinyin starts with it, sorted by letter. */
	@Test
	public void filterByNameOrPinyin() throws Exception {
		account("7", "赵敏", "Z");
		account("8", "张伟", "Z");
		View contacts = contactsOf(mainAs("wangge01", "123456"));
		waitNames(contacts, "刘洋", "赵敏", "张伟");
		ClearEditText filter = (ClearEditText) contacts.findViewById(R.id.filter_edit);
		filter.setText("zh");
		assertEquals(Arrays.asList("赵敏", "张伟"), names(contacts));
		filter.setText("zhang");
		assertEquals(Arrays.asList("张伟"), names(contacts));
		filter.setText("刘");
		assertEquals(Arrays.asList("刘洋"), names(contacts));
		filter.setText("");
		assertEquals(Arrays.asList("刘洋", "赵敏", "张伟"), names(contacts));
		// the letter bar (#, A..Z): a touch on its last letter shows Z
		LetterBar bar = (LetterBar) contacts.findViewById(R.id.letter_list);
		bar.layout(0, 0, 10, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 265, 0));
		TextView letter = (TextView) contacts.findViewById(R.id.letter_text);
		assertEquals("Z", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
	}

	/** 便民 tab → 电话通讯录: the contacts screen. */
	View contactsOf(GuidanceByTabActivity main) throws Exception {
		tab(main, 3, ConvenientFragment.class);
		main.findViewById(R.id.rl_contacts).performClick();
		return open(ContactionActivity.class).findViewById(R.id.contacts_list).getRootView();
	}

	static List<String> names(View contacts) {
		ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.contacts_list)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ContactMobileManage) {
				names.add(((ContactMobileManage) item).getName());
			}
		}
		return names;
	}

	static void waitNames(final View contacts, final String... expected) throws Exception {
		waitFor("contacts " + Arrays.toString(expected), new Callable<Boolean>() {
			public Boolean call() {
				return names(contacts).equals(Arrays.asList(expected));
			}
		});
	}

	/** A user of the first grid (org 1111) added to the stand-in server. */
	static void account(String id, String name, String firstZm) {
		JsonObject account = new JsonObject();
		account.addProperty("id", id);
		account.addProperty("userName", "user" + id);
		account.addProperty("password", "123456");
		account.addProperty("name", name);
		account.addProperty("orgId", "1111");
		account.addProperty("leader", false);
		account.addProperty("firstZm", firstZm);
		synchronized (AppServer.store()) {
			AppServer.store().accounts().add(account);
		}
	}
}
