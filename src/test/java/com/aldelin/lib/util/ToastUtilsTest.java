package com.aldelin.lib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

	@Test
	public void showsResourceOrTextLongOrShortAndNothingWithoutContext() {
		Application app = RuntimeEnvironment.getApplication();
		ToastUtils.showToast(app, R.string.mobile_illegal, true);
		assertEquals("手机号码应为以1开头的11位数字", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		ToastUtils.showToast(app, "保存成功");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		ToastUtils.showToast(null, R.string.mobile_illegal, false);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}
}
