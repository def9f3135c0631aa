/*
 * Checks the collection tab of the main screen, whose list holds three groups, each row carrying a
 * grid of modules. One test taps the first module and reads the Moudle passed to the statistics
 * screen. The other compares the module names each grid shows for a grid worker and for admin, and
 * checks the toast from a module that is not open. The grid and names helpers rebuild a row's view
 * from the adapter to reach its grid.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.bean.Moudle;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMoudleCollectionFragmentTest extends MainScreenTestCase {

	@Test
	public void collectionTabOpensTheModuleStatistics() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 1, NewMoudleCollectionFragment.class);
		ListView groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		assertEquals(3, groups.getAdapter().getCount());
		GridView people = grid(groups, 0);
		// Passing a null view is enough here, since the item click is handled by position and id.
		people.performItemClick(null, 0, 0);
		Moudle moudle = (Moudle) waitStarted(BasicDataMoudleStatisticsActivity.class).getSerializableExtra("moudle");
		assertEquals("户籍人口", moudle.getName());
		assertEquals("householdStaff", moudle.getmRequestMoudleName());
		assertEquals("/mobile/basicData/householdStaff.html", moudle.getPath());
	}

	/** used="false" hides a module, any other value but "true" says it is not open; a permission code hides it from users without it. */
	@Test
	public void usedAndPermissionRules() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 1, NewMoudleCollectionFragment.class);
		ListView groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		GridView people = grid(groups, 0);
		assertEquals(Arrays.asList("户籍人口", "流动人口", "境外人员"), names(people));
		// Position 2 is 境外人员, which is listed but answers with the not-open toast.
		people.performItemClick(null, 2, 2);
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
		// This user sees only 实有房屋, while admin also sees 出租房屋, so the permission code on that
		// module decides.
		assertEquals(Arrays.asList("实有房屋"), names(grid(groups, 1)));

		main = mainAs("admin", "admin123");
		tab(main, 1, NewMoudleCollectionFragment.class);
		groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		assertEquals(Arrays.asList("实有房屋", "出租房屋"), names(grid(groups, 1)));
	}

	static GridView grid(ListView groups, int row) {
		// getView with a null convertView builds a new row on each call, so each call returns a
		// new grid.
		return (GridView) groups.getAdapter().getView(row, null, groups).findViewById(R.id.newmoudle_item_gridViewId);
	}

	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((Moudle) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}
}
