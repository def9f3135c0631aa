/*
 * Checks AreaPickerView's province, city and district results, first from the default data and
 * then from a custom locations.json given through useCustomData. Short names go in and suffixed
 * names come out. A name that already carries its suffix is not given a second one. In the finally
 * block, useCustomData is called again with a helper returning a null path, so later tests in the
 * same sandbox do not keep the custom file.
 */
package com.aldelin.lib.widget.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AreaPickerViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void picksProvinceCityDistrictFromLocationsJson() {
		AreaPickerView picker = new AreaPickerView(Robolectric.buildActivity(LoginActivity.class).setup().get());
		picker.init(new String[]{"湖北", "武汉", "江汉区"});
		// 湖北 comes back as 湖北省 and 武汉 as 武汉市, while 江汉区 already carries its suffix and stays as it
		// is.
		assertArrayEquals(new String[]{"湖北省", "武汉市", "江汉区"}, picker.getResults());
		// 东莞 has no districts: the result stops at the city
		picker.init(new String[]{"广东", "东莞"});
		assertArrayEquals(new String[]{"广东省", "东莞市"}, picker.getResults());
	}

	/** Autonomous regions and names that already carry their suffix come back with the right one. */
	@Test
	public void namesAutonomousRegionsAndFullNamesOnce() throws Exception {
		final File data = folder.newFile("locations.json");
		// 60 × 1024 = 61440 spaces follow the JSON text. JSON allows trailing whitespace, so the
		// content stays the same while the file grows past 60 KiB.
		char[] padding = new char[60 * 1024];
		Arrays.fill(padding, ' ');
		FileOutputStream out = new FileOutputStream(data);
		out.write(("{\"data\": [{\"name\": \"广西\", \"cities\": [{\"name\": \"南宁\"}]},"
				+ "{\"name\": \"内蒙古自治区\", \"cities\": [{\"name\": \"呼和浩特\"}]},"
				+ "{\"name\": \"广东省\", \"cities\": [{\"name\": \"广州\"}]}]}" + new String(padding)).getBytes("UTF-8"));
		out.close();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A helper with a null path is registered first, then one returning the temporary file's
		// path, whose useAssetsPath returns false.
		AreaPickerView.useCustomData(activity, new AreaPickerView.CustomAreaHelper() {
			public String getCustomLocationDataPath() {
				return null;
			}
		});
		AreaPickerView.useCustomData(activity, new AreaPickerView.CustomAreaHelper() {
			public String getCustomLocationDataPath() {
				return data.getPath();
			}

			protected boolean useAssetsPath() {
				return false;
			}
		});
		// The finally block resets the data even when an assertion fails.
		try {
			AreaPickerView picker = new AreaPickerView(activity);
			picker.init(new String[]{"广西", "南宁"});
			// 广西 comes back with its full autonomous-region name, and 南宁 with 市.
			assertArrayEquals(new String[]{"广西壮族自治区", "南宁市"}, picker.getResults());
			picker.init(new String[]{"内蒙古自治区", "呼和浩特"});
			// getFullNameResult joins the parts with no separator: 内蒙古自治区 followed by 呼和浩特市.
			assertEquals("内蒙古自治区呼和浩特市", picker.getFullNameResult());
			picker.init(new String[]{"广东省", "广州"});
			// 广东省 already ends in 省 and comes back once, not as 广东省省.
			assertEquals("广东省广州市", picker.getFullNameResult());
		} finally {
			AreaPickerView.useCustomData(activity, new AreaPickerView.CustomAreaHelper() {
				public String getCustomLocationDataPath() {
					return null;
				}
			});
		}
	}
}
