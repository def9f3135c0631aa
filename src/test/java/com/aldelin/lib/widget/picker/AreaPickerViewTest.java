package com.aldelin.lib.widget.picker;

import static org.junit.Assert.assertArrayEquals;

import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreaPickerViewTest {

	@Test
	public void picksProvinceCityDistrictFromLocationsJson() {
		AreaPickerView picker = new AreaPickerView(Robolectric.buildActivity(LoginActivity.class).setup().get());
		picker.init(new String[]{"湖北", "武汉", "江汉区"});
		assertArrayEquals(new String[]{"湖北省", "武汉市", "江汉区"}, picker.getResults());
		// 东莞 has no districts: the result stops at the city
		picker.init(new String[]{"广东", "东莞"});
		assertArrayEquals(new String[]{"广东省", "东莞市"}, picker.getResults());
	}
}
