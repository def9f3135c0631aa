package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.MessageListActivity;
import com.aldelin.sgcp.android.activity.MyGroupActivity;
import com.aldelin.sgcp.android.activity.SelectContacterActivity;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessage;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** The 互动 page of the 工作台 tab: groups and platform messages. */
public class InteractionFragmentTest extends WorkBenchTestCase {

	/** 我的群组: create a group with a member from the contact picker, view it, delete it. */
	@Test
	public void myGroups() throws Exception {
		MyGroupActivity groups = row(mainAs("wangge01", "123456"), 3, MyGroupActivity.class);
		groups.findViewById(R.id.my_group_create).performClick();
		idle();
		groups.findViewById(R.id.my_group_create_add_member).performClick();
		pick(groups, "刘洋");
		((EditText) groups.findViewById(R.id.my_group_create_name_edittext)).setText("巡查小组");
		bar(groups, R.id.moodlog_addId).performClick();
		waitFor("group listed", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) groups.findViewById(R.id.my_group_list);
				return list != null && list.getAdapter().getCount() == 1;
			}
		});
		final Object listed = ((ListView) groups.findViewById(R.id.my_group_list)).getAdapter().getItem(0);
		((ListView) groups.findViewById(R.id.my_group_list)).performItemClick(null, 0, 0);
		waitText(groups, R.id.my_group_create_item_name, "刘洋");
		// edit: the title bar's edit icon, a new name, submit (back to the list)
		bar(groups, R.id.moodlog_searchId).performClick();
		((EditText) groups.findViewById(R.id.my_group_create_name_edittext)).setText("巡查二组");
		final int depth = groups.getSupportFragmentManager().getBackStackEntryCount();
		bar(groups, R.id.moodlog_addId).performClick();
		waitFor("group renamed, the form closed", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					return "巡查二组".equals(AppServer.store().collection("myGroups").get(0).get("name").getAsString())
							&& groups.getSupportFragmentManager().getBackStackEntryCount() < depth;
				}
			}
		});
		groups.getSupportFragmentManager().popBackStackImmediate();
		final ListView again = (ListView) groups.findViewById(R.id.my_group_list);
		// the list is fetched again on resume; a reply after the delete would show the group again
		waitFor("list fetched again", new Callable<Boolean>() {
			public Boolean call() {
				return again.getAdapter().getItem(0) != listed;
			}
		});
		again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
		dialogButton(latestDialog(), 0);
		waitToast("删除成功");
		waitFor("group removed", new Callable<Boolean>() {
			public Boolean call() {
				return again.getAdapter().getCount() == 0;
			}
		});
	}

	/** A group needs a name of at least 2 characters and one member; each rule has its tip. */
	@Test
	public void groupValidationTips() throws Exception {
		MyGroupActivity groups = row(mainAs("wangge01", "123456"), 3, MyGroupActivity.class);
		groups.findViewById(R.id.my_group_create).performClick();
		idle();
		EditText name = (EditText) groups.findViewById(R.id.my_group_create_name_edittext);
		bar(groups, R.id.moodlog_addId).performClick();
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		name.setText("巡");
		bar(groups, R.id.moodlog_addId).performClick();
		assertEquals("群组名称不能少于2个字", ShadowToast.getTextOfLatestToast());
		name.setText("巡查");
		bar(groups, R.id.moodlog_addId).performClick();
		assertEquals("请选择群组成员", ShadowToast.getTextOfLatestToast());
	}

	/** 发件箱 "+": a message sent to a contact shows in the sender's outbox and the receiver's inbox. */
	@Test
	public void sendShowsInOutboxAndInbox() throws Exception {
		MessageListActivity outbox = row(mainAs("wangge01", "123456"), 1, MessageListActivity.class);
		bar(outbox, R.id.moodlog_searchId).performClick();
		idle();
		((InputView) outbox.findViewById(R.id.iv_receiver)).getEditText().performClick();
		pick(outbox, "刘洋");
		((InputView) outbox.findViewById(R.id.iv_title)).getEditText().setText("周例会通知");
		((InputViewWithMP3Recorder) outbox.findViewById(R.id.msg_content)).setText("周五下午三点开会");
		// a picture from the albums and a voice note go with it
		IssueEditFragmentTest.attachPhoto(outbox, outbox.findViewById(R.id.msg_attachment_view), "会场.png");
		outbox.findViewById(R.id.inputrecorder_icon_btn).performClick();
		IssueHandleFragmentTest.waitDialog(R.id.uvMeter).findViewById(R.id.uvMeter).performClick();
		latestDialog().findViewById(R.id.uvMeter).performClick();
		bar(outbox, R.id.moodlog_searchId).performClick();
		waitTitles(outbox, "周例会通知");
		JsonArray files = inboxOf("5").get(0).getAsJsonArray("pmAttachFiles");
		assertTrue(files.get(0).getAsJsonObject().get("fileName").getAsString().endsWith(".mp3"));
		assertEquals("会场.png", files.get(1).getAsJsonObject().get("fileName").getAsString());

		GuidanceByTabActivity main = mainAs("wangge02", "123456");
		MessageListActivity inbox = row(main, 0, MessageListActivity.class);
		waitTitles(inbox, "周例会通知");
		list(inbox).getAdapter().getView(0, null, list(inbox)).performClick();
		waitText(inbox, R.id.tv_sender, "李华");
	}

	/** A message whose form is left before the server answers: the message is sent and the app goes on. */
	@Test
	public void sendLeftBeforeTheAnswer() throws Exception {
		MessageListActivity outbox = row(mainAs("wangge01", "123456"), 1, MessageListActivity.class);
		sendMeetingNotice(outbox);
		// back on the progress, back on the form: the answer is handled on the main thread after this
		latestDialog().cancel();
		outbox.onBackPressed();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		waitBackgroundWork();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals("周例会通知", inboxOf("5").get(0).get("title").getAsString());
		waitTitles(outbox, "周例会通知");
	}

	/** The screen stopped (home key) while a message is sent: back on it, the form has closed on the outbox. */
	@Test
	public void sendAnsweredWhileTheScreenIsStopped() throws Exception {
		MessageListActivity outbox = row(mainAs("wangge01", "123456"), 1, MessageListActivity.class);
		sendMeetingNotice(outbox);
		stoppedWhileBackgroundWorkEnds(outbox);
		waitTitles(outbox, "周例会通知");
	}

	/** Reply to an inbox message (it reaches the sender's inbox), then delete it. */
	@Test
	public void replyAndDelete() throws Exception {
		message("5", "4", "走访安排", 0);
		MessageListActivity inbox = row(mainAs("wangge01", "123456"), 0, MessageListActivity.class);
		waitTitles(inbox, "走访安排");
		list(inbox).getAdapter().getView(0, null, list(inbox)).performClick();
		waitText(inbox, R.id.tv_title, "走访安排");
		inbox.findViewById(R.id.img_reply).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msg_reply).performClick();
		idle();
		((InputViewWithMP3Recorder) inbox.findViewById(R.id.msg_content)).setText("收到");
		bar(inbox, R.id.moodlog_searchId).performClick();
		waitFor("reply", new Callable<Boolean>() {
			public Boolean call() {
				return inboxOf("5").size() == 1;
			}
		});
		assertEquals("收到", inboxOf("5").get(0).get("content").getAsString());
		waitText(inbox, R.id.tv_title, "走访安排");
		inbox.findViewById(R.id.img_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", new Callable<Boolean>() {
			public Boolean call() {
				return inboxOf("4").isEmpty();
			}
		});
	}

	/** A reply with a photo over 8 MB, then to a message deleted meanwhile: the photo keeps its name each time. */
	@Test
	public void photoKeepsItsNameWhenTheReplyStops() throws Exception {
		JsonObject asked = message("5", "4", "走访安排", 0);
		MessageListActivity inbox = row(mainAs("wangge01", "123456"), 0, MessageListActivity.class);
		waitTitles(inbox, "走访安排");
		list(inbox).getAdapter().getView(0, null, list(inbox)).performClick();
		waitText(inbox, R.id.tv_title, "走访安排");
		inbox.findViewById(R.id.img_reply).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msg_reply).performClick();
		idle();
		((InputViewWithMP3Recorder) inbox.findViewById(R.id.msg_content)).setText("收到");
		IssueEditFragmentTest.attachPhoto(inbox, inbox.findViewById(R.id.msg_attachment_view), "走访 1.png");
		File photo = IssueEditFragmentTest.resize(new File(IssueEditFragmentTest.photoDir(app), "走访 1.png"), 8 * 1024 * 1024 + 1);
		bar(inbox, R.id.moodlog_searchId).performClick();
		assertEquals("附件总量不得超过8M", ShadowToast.getTextOfLatestToast());
		assertTrue(photo.exists());

		IssueEditFragmentTest.resize(photo, 7);
		synchronized (AppServer.store()) {
			AppServer.store().collection(Store.MESSAGES).remove(asked);
		}
		bar(inbox, R.id.moodlog_searchId).performClick();
		waitToast("消息不存在");
		assertTrue(photo.exists());
	}

	/** The inbox filters ask for the message types of each group. */
	@Test
	public void inboxFilters() throws Exception {
		message("5", "4", "个人来信", 0);
		message("5", "4", "待办事件提醒", 11);
		MessageListActivity inbox = row(mainAs("wangge01", "123456"), 0, MessageListActivity.class);
		waitTitles(inbox, "待办事件提醒");
		shadowOf(inbox).clickMenuItem(R.id.issue);
		waitCount(inbox, 1);
		shadowOf(inbox).clickMenuItem(R.id.sendbyperson);
		waitTitles(inbox, "个人来信");
		waitCount(inbox, 1);
		shadowOf(inbox).clickMenuItem(R.id.all);
		waitCount(inbox, 2);
	}

	/** Unread messages counted by the server show on the 互动 tab and on its inbox row. */
	@Test
	public void unreadBadges() throws Exception {
		message("5", "4", "走访安排", 0);
		message("6", "4", "周报", 0);
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		final ListView menu = (ListView) page(main, 1).getView().findViewById(R.id.interaction_list);
		waitFor("badge", new Callable<Boolean>() {
			public Boolean call() {
				TextView news = (TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.interaction_item_news);
				return news.getVisibility() == View.VISIBLE && "2".equals(news.getText().toString());
			}
		});
		final View tabBadge = fragment(main.getSupportFragmentManager(), HomeTabFragment.class).getView().findViewWithTag(1);
		waitFor("tab badge", new Callable<Boolean>() {
			public Boolean call() {
				return tabBadge.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Detail: step up/down with the bounds' tips, an attachment; forward to a group picked in the contact picker. */
	@Test
	public void stepAndForwardToAGroup() throws Exception {
		JsonObject older = message("6", "4", "周报", 0);
		message("5", "4", "走访安排", 0);
		synchronized (AppServer.store()) {
			older.add("pmAttachFiles", JsonParser.parseString("[{fileName:'现场.jpg',fileActualUrl:'/attachFiles/a.jpg'}]"));
			AppServer.store().collection("myGroups").add(JsonParser.parseString(
					"{id:'77',ownerId:'4',name:'巡查小组',remark:'',memberIds:['5']}").getAsJsonObject());
		}
		MessageListActivity inbox = row(mainAs("wangge01", "123456"), 0, MessageListActivity.class);
		waitTitles(inbox, "走访安排");
		list(inbox).getAdapter().getView(0, null, list(inbox)).performClick();
		waitText(inbox, R.id.tv_title, "走访安排");
		bar(inbox, R.id.moodlog_addId).performClick();
		assertEquals("当前已经是第一封了!", ShadowToast.getTextOfLatestToast());
		bar(inbox, R.id.moodlog_searchId).performClick();
		waitText(inbox, R.id.tv_title, "周报");
		assertEquals("附件(1)", ((TextView) inbox.findViewById(R.id.attachment_num_text)).getText().toString());
		bar(inbox, R.id.moodlog_searchId).performClick();
		assertEquals("当前已经是最后一封了!", ShadowToast.getTextOfLatestToast());
		bar(inbox, R.id.moodlog_addId).performClick();
		waitText(inbox, R.id.tv_title, "走访安排");
		bar(inbox, R.id.moodlog_searchId).performClick();
		waitText(inbox, R.id.tv_title, "周报");

		inbox.findViewById(R.id.img_reply).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msg_forward).performClick();
		idle();
		assertEquals("附件(1)", ((TextView) inbox.findViewById(R.id.msg_attachment_view)
				.findViewById(R.id.attachment_num_text)).getText().toString());
		((InputView) inbox.findViewById(R.id.iv_receiver)).getEditText().performClick();
		Intent request = waitStarted(SelectContacterActivity.class);
		SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class, request).setup().get();
		picker.findViewById(R.id.tv_select).performClick();
		ShadowActivity.IntentForResult select = shadowOf(picker).getNextStartedActivityForResult();
		final MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class, select.intent).setup().get();
		waitFor("groups", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) groups.findViewById(R.id.my_group_list);
				return list != null && list.getAdapter().getCount() == 1;
			}
		});
		ListView list = (ListView) groups.findViewById(R.id.my_group_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.group_check).performClick();
		shadowOf(groups).clickMenuItem(R.id.contacts_menu_sumbie);
		shadowOf(picker).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
		bar(picker, R.id.moodlog_addId).performClick();
		shadowOf(inbox).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		idle();
		assertEquals("巡查小组", ((InputView) inbox.findViewById(R.id.iv_receiver)).getEditText().getText().toString());
		bar(inbox, R.id.moodlog_searchId).performClick();
		waitFor("forwarded to the group's member", new Callable<Boolean>() {
			public Boolean call() {
				return inboxOf("5").size() == 1 && "周报".equals(inboxOf("5").get(0).get("title").getAsString());
			}
		});
	}

	/** The group picker keeps every checked group over a redraw; opened again it shows them checked, and one unchecked stays out. */
	@Test
	public void groupPickerKeepsItsChoice() throws Exception {
		synchronized (AppServer.store()) {
			AppServer.store().collection("myGroups").add(JsonParser.parseString(
					"{id:'77',ownerId:'4',name:'巡查小组',remark:'',memberIds:['5']}").getAsJsonObject());
			AppServer.store().collection("myGroups").add(JsonParser.parseString(
					"{id:'78',ownerId:'4',name:'走访小组',remark:'',memberIds:['6']}").getAsJsonObject());
		}
		MessageListActivity outbox = row(mainAs("wangge01", "123456"), 1, MessageListActivity.class);
		bar(outbox, R.id.moodlog_searchId).performClick();
		idle();
		((InputView) outbox.findViewById(R.id.iv_receiver)).getEditText().performClick();
		SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class,
				waitStarted(SelectContacterActivity.class)).setup().get();
		MyGroupActivity groups = groups(picker);
		groupCheck(groups, 0).performClick();
		groupCheck(groups, 1).performClick();
		assertEquals("[巡查小组, 走访小组]", chosenGroups(picker, groups));

		groups = groups(picker);
		assertTrue(groupCheck(groups, 0).isChecked());
		assertTrue(groupCheck(groups, 1).isChecked());
		groupCheck(groups, 0).performClick();
		assertFalse(groupCheck(groups, 0).isChecked());
		assertEquals("[走访小组]", chosenGroups(picker, groups));
	}

	/** A group tapped, then the list left before its members arrive: the late reply opens nothing. */
	@Test
	public void groupLeftBeforeItsMembersArrive() throws Exception {
		ActivityController<MyGroupActivity> screen = groupScreen(mainAs("wangge01", "123456"));
		ListView list = (ListView) screen.get().findViewById(R.id.my_group_list);
		// the server answers once the screen is gone
		synchronized (AppServer.store()) {
			list.performItemClick(null, 0, 0);
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
		}
		waitBackgroundWork();
	}

	/** A group tapped, then the app sent to the background before its members arrive: back in front, they show. */
	@Test
	public void groupTappedBeforeGoingToTheBackgroundShowsOnReturn() throws Exception {
		ActivityController<MyGroupActivity> screen = groupScreen(mainAs("wangge01", "123456"));
		ListView list = (ListView) screen.get().findViewById(R.id.my_group_list);
		// the server answers once the app is in the background
		synchronized (AppServer.store()) {
			list.performItemClick(null, 0, 0);
			screen.pause().stop().saveInstanceState(new Bundle());
		}
		waitBackgroundWork();
		screen.restart().start().resume();
		waitText(screen.get(), R.id.my_group_create_item_name, "刘洋");
	}

	/** A group deleted, then the list left before the reply: the group is gone and the late reply breaks nothing. */
	@Test
	public void groupDeletedThenLeftBeforeTheReply() throws Exception {
		ActivityController<MyGroupActivity> screen = groupScreen(mainAs("wangge01", "123456"));
		ListView list = (ListView) screen.get().findViewById(R.id.my_group_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		synchronized (AppServer.store()) {
			dialogButton(latestDialog(), 0);
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
		}
		waitBackgroundWork();
		synchronized (AppServer.store()) {
			assertTrue(AppServer.store().collection("myGroups").isEmpty());
		}
	}

	// ---- helpers

	/** Opens row index of the 互动 menu (工作台 tab, second page) and returns the screen it starts. */
	private <T extends Activity> T row(GuidanceByTabActivity main, int index, Class<T> cls) throws Exception {
		ListView menu = (ListView) page(main, 1).getView().findViewById(R.id.interaction_list);
		menu.performItemClick(null, index, index);
		return open(cls);
	}

	/** 我的群组 opened from the 互动 menu, with the user's one group 巡查小组 (member 刘洋) listed. */
	private ActivityController<MyGroupActivity> groupScreen(GuidanceByTabActivity main) throws Exception {
		synchronized (AppServer.store()) {
			AppServer.store().collection("myGroups").add(JsonParser.parseString(
					"{id:'77',ownerId:'4',name:'巡查小组',remark:'',memberIds:['5']}").getAsJsonObject());
		}
		ListView menu = (ListView) page(main, 1).getView().findViewById(R.id.interaction_list);
		menu.performItemClick(null, 3, 3);
		ActivityController<MyGroupActivity> screen = Robolectric.buildActivity(MyGroupActivity.class,
				waitStarted(MyGroupActivity.class)).setup();
		final ListView list = (ListView) screen.get().findViewById(R.id.my_group_list);
		waitFor("group listed", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		return screen;
	}

	/** Opens the group picker from the contact picker and waits for its two groups. */
	private MyGroupActivity groups(SelectContacterActivity picker) throws Exception {
		picker.findViewById(R.id.tv_select).performClick();
		final MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class,
				shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		waitFor("groups", new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) groups.findViewById(R.id.my_group_list);
				return list != null && list.getAdapter().getCount() == 2;
			}
		});
		return groups;
	}

	/** The check box of a row of the group picker, drawn afresh as a redraw draws it. */
	private static CheckBox groupCheck(MyGroupActivity groups, int position) {
		ListView list = (ListView) groups.findViewById(R.id.my_group_list);
		return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.group_check);
	}

	/** Submits the group picker to the contact picker and returns the names of the groups it returned. */
	private static String chosenGroups(SelectContacterActivity picker, MyGroupActivity groups) {
		shadowOf(groups).clickMenuItem(R.id.contacts_menu_sumbie);
		Intent result = shadowOf(groups).getResultIntent();
		shadowOf(picker).receiveResult(groups.getIntent(), Activity.RESULT_OK, result);
		List<String> names = new ArrayList<String>();
		for (Object group : (List<?>) result.getSerializableExtra("checkedGroupList")) {
			names.add(((ContactMobileManage) group).getName());
		}
		return names.toString();
	}

	/** Checks the named contact in the contact picker the screen opened and returns the choice. */
	private void pick(AppCompatActivity caller, final String name) throws Exception {
		Intent request = waitStarted(SelectContacterActivity.class);
		final SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class, request).setup().get();
		final ListView contacts = ((PullToRefreshListView) picker.findViewById(R.id.contacts_list)).getRefreshableView();
		final int[] at = {-1};
		waitFor("contact " + name, new Callable<Boolean>() {
			public Boolean call() {
				at[0] = ContactFragmentTest.names(picker.getWindow().getDecorView()).indexOf(name);
				return at[0] >= 0;
			}
		});
		contacts.getAdapter().getView(at[0], null, contacts).findViewById(R.id.contacts_check).performClick();
		bar(picker, R.id.moodlog_addId).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		idle();
	}

	/** An unread message of the type from one user to another, kept by the stand-in server. */
	static JsonObject message(String from, String to, String title, int type) {
		Store store = AppServer.store();
		synchronized (store) {
			JsonObject message = new JsonObject();
			message.addProperty("id", store.nextId());
			message.addProperty("title", title);
			message.addProperty("content", title + "的内容");
			message.add("sender", store.userView(store.accountById(from)));
			message.add("senderName", store.accountById(from).get("name"));
			message.addProperty("senderId", from);
			message.addProperty("receiverId", to);
			message.add("receiverNames", store.accountById(to).get("name"));
			message.addProperty("receiverType", "user");
			message.addProperty("sendDate", "2026-12-0" + (store.collection(Store.MESSAGES).size() + 1) + " 09:00:00");
			message.addProperty("messageType", type);
			message.addProperty("sendType", 0);
			message.addProperty("readState", 0);
			message.addProperty("hasAttachFiles", false);
			store.collection(Store.MESSAGES).add(message);
			return message;
		}
	}

	/** The inbox of a user on the stand-in server. */
	static List<JsonObject> inboxOf(String userId) {
		List<JsonObject> inbox = new ArrayList<JsonObject>();
		synchronized (AppServer.store()) {
			for (JsonObject message : AppServer.store().collection(Store.MESSAGES)) {
				if (userId.equals(message.get("receiverId").getAsString())) {
					inbox.add(message.deepCopy());
				}
			}
		}
		return inbox;
	}

	static void waitCount(final Activity activity, final int count) throws Exception {
		waitFor(count + " messages", new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
					n += list(activity).getAdapter().getItem(i) instanceof PlatformMessage ? 1 : 0;
				}
				return n == count;
			}
		});
	}

	static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.msg_list)).getRefreshableView();
	}

	static void waitTitles(final Activity activity, final String title) throws Exception {
		waitFor("message " + title, new Callable<Boolean>() {
			public Boolean call() {
				Object first = activity.findViewById(R.id.msg_list) == null ? null : list(activity).getAdapter().getItem(0);
				return first instanceof PlatformMessage && title.equals(((PlatformMessage) first).getTitle());
			}
		});
	}

	/** Writes a meeting notice to 刘洋 in the outbox's form and sends it. */
	private void sendMeetingNotice(MessageListActivity outbox) throws Exception {
		bar(outbox, R.id.moodlog_searchId).performClick();
		idle();
		((InputView) outbox.findViewById(R.id.iv_receiver)).getEditText().performClick();
		pick(outbox, "刘洋");
		((InputView) outbox.findViewById(R.id.iv_title)).getEditText().setText("周例会通知");
		((InputViewWithMP3Recorder) outbox.findViewById(R.id.msg_content)).setText("周五下午三点开会");
		bar(outbox, R.id.moodlog_searchId).performClick();
	}
}
