/*
 * This test builds a FireCheckDetailBean from lenient JSON with Gson, with nested base info, a
 * user whose organization has a parent org, and a trouble list. It then writes the bean through
 * Java serialization and reads it back. The checks reach the deepest object of each branch, so a
 * nested value of a class that is not Serializable would make writeObject throw and fail the test.
 */
package com.aldelin.sgcp.bean.fire;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FireCheckDetailBeanTest {

	/** A record as the detail screen reads it, with its place, user and troubles, goes through serialization whole. */
	@Test
	public void aFullRecordSerializes() throws Exception {
		FireCheckDetailBean record = new Gson().fromJson("{id:'1',baseInfo:{name:'百货商店',org:{id:'1111'}},"
				+ "user:{name:'刘洋',organization:{orgName:'第一网格',orgLevel:{propertyDomain:{id:'3'}},orgType:{id:'4',propertyDomain:{id:'7'}},"
				+ "parentOrg:{orgName:'和平社区',orgLevel:{propertyDomain:{id:'5'}},orgType:{id:'6'}}}},"
				+ "troubles:[{displayName:'消防车通道未保持畅通'}]}", FireCheckDetailBean.class);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(record);
		// The copy is rebuilt only from the written bytes, so the checks see only what survived
		// serialization.
		FireCheckDetailBean copy = (FireCheckDetailBean) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("1111", copy.getBaseInfo().getOrg().getId());
		assertEquals("和平社区", copy.getUser().getOrganization().getParentOrg().getOrgName());
		assertEquals("消防车通道未保持畅通", copy.getTroubles().get(0).getDisplayName());
	}
}
