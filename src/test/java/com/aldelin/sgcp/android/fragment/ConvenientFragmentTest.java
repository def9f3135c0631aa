/*
 * Checks the three shortcuts on the fourth main tab: the camera shortcut only shows a notice
 * toast, the contacts shortcut starts ContactionActivity, and the settings shortcut starts
 * SettingActivity.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.ContactionActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConvenientFragmentTest extends MainScreenTestCase {

	@Test
	public void shortcutsOpenContactsAndSettings() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 3, ConvenientFragment.class);
		main.findViewById(R.id.rl_camera).performClick();
		// The camera shortcut starts nothing; its toast is the only sign that the tap was handled.
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rl_contacts).performClick();
		waitStarted(ContactionActivity.class);
		main.findViewById(R.id.rl_setting).performClick();
		waitStarted(SettingActivity.class);
	}
}
