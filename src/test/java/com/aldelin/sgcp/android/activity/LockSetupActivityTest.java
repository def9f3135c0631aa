/*
 * Tests the gesture lock. Setup wants the same pattern twice, a mismatch shows an error dialog,
 * and success stores haveLock in the LoginActivity preferences. The next login then asks for the
 * pattern before opening the main screen, and the lock can be switched off either from the safety
 * settings or with the setup screen's skip button. openSetup reaches the setup screen through the
 * settings page after a login.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.widget.LockPatternView;
import com.aldelin.sgcp.widget.SettingCheckView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class LockSetupActivityTest extends AppTestCase {
	/**
	 * Z is the three cells of row 0 then (1,1); OTHER is row 2 then (1,1), so the two share only
	 * their last cell.
	 */
	private static final List<LockPatternView.Cell> Z = Arrays.asList(LockPatternView.Cell.of(0, 0),
			LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 1));
	private static final List<LockPatternView.Cell> OTHER = Arrays.asList(LockPatternView.Cell.of(2, 0),
			LockPatternView.Cell.of(2, 1), LockPatternView.Cell.of(2, 2), LockPatternView.Cell.of(1, 1));

	@Test
	public void gestureLockIsSetTwiceThenAskedAtLogin() throws Exception {
		LockSetupActivity lock = openSetup();
		assertEquals(app.getString(R.string.setting_gesture_password),
				((TextView) lock.findViewById(R.id.lock_alarm)).getText().toString());
		// The first draw only records the pattern and switches the prompt to the second-draw text.
		lock.onPatternDetected(Z);
		assertEquals(app.getString(R.string.setting_gesture_password_second),
				((TextView) lock.findViewById(R.id.lock_alarm)).getText().toString());
		// A second draw that differs from the first shows the error dialog.
		lock.onPatternDetected(OTHER);
		assertEquals(app.getString(R.string.error_dual_gesture_pwd), dialogMessage(latestDialog()));
		dialogButton(latestDialog(), 0);
		// After the error, two draws are needed again, so setup starts over from the first draw.
		lock.onPatternDetected(Z);
		lock.onPatternDetected(Z);
		assertTrue(lock.isFinishing());
		// The lock flag sits in the preference file named LoginActivity, which the login screen
		// reads.
		SharedPreferences prefs = app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("haveLock", false));

		// A new login screen reads haveLock and shows the pattern pad instead of the form.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_lock_layout).getVisibility());
		login.onPatternDetected(OTHER);
		assertEquals("手势密码错误，请重新绘制", ((TextView) login.findViewById(R.id.login_lock_tip)).getText().toString());
		// The matching pattern lets the login go through to the main screen.
		login.onPatternDetected(Z);
		waitStarted(GuidanceByTabActivity.class);

		SettingActivity settings = SettingActivityTest.safeSettings();
		((SettingCheckView) settings.findViewById(R.id.setting_safe_gesture_check)).performClick();
		// The default of true means a false here can only come from a stored false.
		assertFalse(prefs.getBoolean("haveLock", true));
	}

	/** Skip in the setup turns the lock off and closes it. */
	@Test
	public void skipTurnsTheLockOff() throws Exception {
		LockSetupActivity lock = openSetup();
		// The flag is set to true first so that the false read afterwards can only come from the
		// skip.
		app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit().putBoolean("haveLock", true).commit();
		lock.findViewById(R.id.right_text).performClick();
		assertTrue(lock.isFinishing());
		assertFalse(app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).getBoolean("haveLock", true));
	}

	/** Settings → 安全 → 手势密码: the setup screen. */
	private LockSetupActivity openSetup() throws Exception {
		loginAs("wangge01", "123456");
		SettingActivity settings = SettingActivityTest.safeSettings();
		// The click only queues the intent; the activity is then built from that intent and given
		// window focus, which the pattern screen needs before it is used.
		settings.findViewById(R.id.setting_safe_gesture_password).performClick();
		// shown, its window has the focus
		return Robolectric.buildActivity(LockSetupActivity.class, waitStarted(LockSetupActivity.class)).setup()
				.windowFocusChanged(true).get();
	}
}
