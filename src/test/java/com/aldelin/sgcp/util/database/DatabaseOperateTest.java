/*
 * Checks that DatabaseOperate stores organizations and dictionaries in the app's database and
 * reads them back. Robolectric provides the application context behind the storage. Each step
 * opens a new DatabaseOperate on the same context, so what one instance writes must be visible to
 * the next.
 */
package com.aldelin.sgcp.util.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.PropertyDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseOperateTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds an organization whose level carries the given internal id and whose type is always
	 * internal id 0.
	 */
	private static Organization org(String id, String name, String initial, int level) {
		Organization org = new Organization();
		org.setId(id);
		org.setOrgName(name);
		org.setInitial(initial);
		org.setOrgLevel(new PropertyDict().setInternalId(level));
		org.setOrgType(new PropertyDict().setInternalId(0));
		return org;
	}

	@Test
	public void orgsComeBackAsTheParentAndItsSortedChildren() {
		Organization parent = org("11", "东城街道", "D", 2);
		new DatabaseOperate(context).addCommodityData(Arrays.asList(parent), null);
		// The children go in as 112 then 111 under the parent, yet the first child read back is
		// 111's 和平社区, so the children come back reordered; here the order by initial (H before X)
		// and the order by id agree.
		new DatabaseOperate(context).addCommodityData(
				Arrays.asList(org("112", "西华社区", "X", 1), org("111", "和平社区", "H", 1)), parent);
		OrganizationList list = new DatabaseOperate(context).getOrgsByParentId("11");
		assertEquals("东城街道", list.getCurrentOrg().getOrgName());
		assertEquals(2, list.getCurrentOrg().getOrgLevel().getInternalId());
		assertEquals("和平社区", list.getChildOrgList().get(0).getOrgName());
		assertEquals(2, list.getChildOrgList().size());
	}

	@Test
	public void dictionariesAreReplacedByNameAndKeepTheirValues() {
		PropertyDict male = new PropertyDict();
		male.setId("1");
		male.setDisplayName("男");
		male.setDisplaySeq(1);
		male.setInternalId(7);
		new DatabaseOperate(context).addDictionary(Arrays.asList(male), "性别");
		// The same entry is written twice under the same name and must leave a single row that
		// still holds every value set above.
		new DatabaseOperate(context).addDictionary(Arrays.asList(male), "性别");
		List<PropertyDict> dicts = new DatabaseOperate(context).getDictionary("性别");
		assertEquals(1, dicts.size());
		assertEquals("男", dicts.get(0).getDisplayName());
		assertEquals(7, dicts.get(0).getInternalId());
		assertEquals(1, dicts.get(0).getDisplaySeq());
	}
}
