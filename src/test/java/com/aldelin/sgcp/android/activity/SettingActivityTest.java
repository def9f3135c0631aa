/*
 * Exercises the settings screens after logging in: the user's profile, the update check, logout,
 * editing the profile, changing the password, the QR code and the gesture switch icon. Each test
 * builds the activity with Robolectric, taps its views, then polls with waitFor, waitToast or
 * waitStarted, because replies arrive later rather than during the tap. Assertions cover both the
 * widgets and the accounts and collections in AppServer.store(), which is locked whenever a test
 * writes to it. safeSettings opens the security page that two of the tests share.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.SettingCheckView;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class SettingActivityTest extends AppTestCase {

	@Test
	public void settingsShowTheUserCheckForUpdateAndLogout() throws Exception {
		loginAs("wangge01", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final TextView name = (TextView) settings.findViewById(R.id.setting_info_name);
		// The name is filled in once the user's data comes back, so the test polls until it
		// appears instead of reading the view straight away.
		waitFor("user name", new Callable<Boolean>() {
			public Boolean call() {
				return "李华".equals(name.getText().toString());
			}
		});
		assertEquals("和平社区第一网格", ((TextView) settings.findViewById(R.id.setting_info_org)).getText().toString());
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.versionNameId)).getText().toString());
		settings.findViewById(R.id.setting_other_checkupdate).performClick();
		// With no newer version in the store, the check ends in the "already latest" toast and
		// starts nothing.
		waitToast("您的版本已经是最新版本，无需更新！");
		// a newer version on the server: downloaded onto the storage card and handed to the installer
		synchronized (AppServer.store()) {
			JsonObject version = new JsonObject();
			version.addProperty("versionType", "cmcc");
			version.addProperty("version", "2.0");
			version.addProperty("url", "/mobileVersionManage/downloadApk.json?versionType=cmcc&version=2.0");
			// The assertion below expects the downloaded package to contain exactly this content
			// text.
			version.addProperty("content", "社管E通 v2.0");
			AppServer.store().collection("appVersions").add(version);
		}
		settings.findViewById(R.id.setting_other_checkupdate).performClick();
		// A one-element array lets the anonymous Callable pass the intent back out, since a
		// captured local variable must stay unchanged.
		final Intent[] install = new Intent[1];
		waitFor("installer", new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the queue, so each poll consumes
				// one started activity until the installer intent arrives.
				install[0] = shadowOf(app).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file is read through the content resolver using the intent's data URI, the same way
		// the installer would open it.
		assertEquals("社管E通 v2.0", new String(ByteStreams.toByteArray(
				app.getContentResolver().openInputStream(install[0].getData())), "utf-8"));
		settings.findViewById(R.id.setting_logout).performClick();
		// Button 0 of the latest dialog confirms the logout.
		dialogButton(latestDialog(), 0);
		Intent login = waitStarted(LoginActivity.class);
		// Masking keeps only the CLEAR_TOP bit, so any other flags set on the login intent do not
		// affect the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void cancellingLogoutKeepsTheCachedFiles() throws Exception {
		loginAs("wangge01", "123456");
		File cached = new File(CommonConstant.FILE_CACHE_PATH, "排查要求.txt");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "逐户排查".getBytes("utf-8"));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_logout).performClick();
		// Button 1 cancels the logout instead of confirming it.
		dialogButton(latestDialog(), 1);
		// Running the main looper's pending tasks means any deletion posted by the cancel would
		// already have run before the file is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("cached file deleted by a cancelled logout", cached.isFile());
	}

	@Test
	public void userInfoIsEditedOnTheServer() throws Exception {
		loginAs("wangge01", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.userinfo_relative).performClick();
		// The tap switches to the profile page, and idling lets that finish before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final InputView mobile = (InputView) settings.findViewById(R.id.update_mobilephone);
		waitFor("mobile", new Callable<Boolean>() {
			public Boolean call() {
				return "13800000004".equals(mobile.getText().toString());
			}
		});
		settings.getSupportActionBar().getCustomView().findViewById(R.id.moodlog_searchId).performClick();
		mobile.setText("13900000000");
		settings.findViewById(R.id.update_confirm).performClick();
		waitToast("用户信息修改成功！");
		// The check reads the account in the store, so it proves the change reached the server and
		// not just the field on screen.
		assertEquals("13900000000", AppServer.store().account("wangge01").get("mobile").getAsString());
	}

	@Test
	public void passwordChangeChecksTheOldOneAndTheLength() throws Exception {
		loginAs("wangge01", "123456");
		SettingActivity settings = safeSettings();
		settings.findViewById(R.id.setting_safe_text_password).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText current = (EditText) settings.findViewById(R.id.update_pwd_current);
		EditText next = (EditText) settings.findViewById(R.id.update_pwd_new);
		EditText confirm = (EditText) settings.findViewById(R.id.update_pwd_confirm);
		current.setText("wrong1");
		next.setText("654321");
		confirm.setText("654321");
		settings.findViewById(R.id.update_confirm).performClick();
		// This is asserted without waiting, so the wrong current password is caught on the tap
		// itself, before anything is sent.
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		current.setText("123456");
		// A three-character password is too short; the seventeen-character one below is too long,
		// while a six-character one is accepted.
		next.setText("123");
		confirm.setText("123");
		settings.findViewById(R.id.update_confirm).performClick();
		assertEquals(app.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
		next.setText("12345678901234567");
		confirm.setText("12345678901234567");
		// The previous toast has the same text, so it is cleared first; otherwise the assertion
		// could pass on the old toast.
		ShadowToast.reset();
		settings.findViewById(R.id.update_confirm).performClick();
		assertEquals(app.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
		next.setText("654321");
		confirm.setText("654321");
		settings.findViewById(R.id.update_confirm).performClick();
		// A successful change returns to the login screen, and logging in with the new password
		// then proves the store holds it.
		waitStarted(LoginActivity.class);
		assertEquals("654321", AppServer.store().account("wangge01").get("password").getAsString());
		loginAs("wangge01", "654321");
	}

	@Test
	public void qrCodeShowsTheUser() throws Exception {
		loginAs("wangge01", "123456");
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
		final ImageView image = (ImageView) qr.findViewById(R.id.qr_code_image);
		waitFor("qr code", new Callable<Boolean>() {
			public Boolean call() {
				// The QR image is set some time after setup, so the test polls until the drawable
				// is no longer null.
				return image.getDrawable() != null;
			}
		});
		assertEquals("李华", ((TextView) qr.findViewById(R.id.qr_code_name)).getText().toString());
	}

	/** The gesture switch's check icon is a square as tall as its title text, before and after a click. */
	@Test
	public void gestureSwitchIconIsSizedToItsTitle() throws Exception {
		loginAs("wangge01", "123456");
		SettingCheckView check = (SettingCheckView) safeSettings().findViewById(R.id.setting_safe_gesture_check);
		TextView title = (TextView) check.getChildAt(0);
		// getTextSize returns pixels as a float and the cast truncates it; the icon must be a
		// square of that many pixels placed at the origin.
		int size = (int) title.getTextSize();
		// Index 2 of the compound drawables is the right-hand one, in left, top, right, bottom
		// order.
		assertEquals(new Rect(0, 0, size, size), title.getCompoundDrawables()[2].getBounds());
		check.performClick();
		// The click swaps the icon, so the size is checked again to cover the other state.
		assertEquals(new Rect(0, 0, size, size), title.getCompoundDrawables()[2].getBounds());
	}

	/** Settings → 安全: the security page. */
	static SettingActivity safeSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Tapping the basic security entry opens the security page, and idling finishes that
		// before callers look up its views.
		settings.findViewById(R.id.setting_basic_safe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}
}
