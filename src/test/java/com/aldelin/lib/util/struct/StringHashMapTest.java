/*
 * Checks StringHashMap in put-order mode, where toString joins entries as key=value with '&' in
 * the order they were put. Printing an empty map must not throw. clear must drop the earlier keys.
 * An entry put before the mode was switched on must still be joined. remove(key, value) must
 * change nothing when the value differs.
 */
package com.aldelin.lib.util.struct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringHashMapTest {

	@Test
	public void printsAnEmptyMapAndKeepsNoClearedKeys() {
		new StringHashMap().print("StringHashMapTest");
		StringHashMap map = new StringHashMap();
		map.setIsSortByPutOrder(true);
		map.put("a", 1);
		map.put("b", 2);
		map.clear();
		map.put("d", 4);
		map.put("c", 3);
		assertEquals(Arrays.asList("d", "c"), map.getKeyList());
		assertEquals("d=4&c=3", map.toString());
	}

	@Test
	public void joinsEntriesPutBeforePutOrderWasSwitchedOn() {
		StringHashMap map = new StringHashMap();
		map.put("a", 1);
		map.setIsSortByPutOrder(true);
		assertEquals("a=1", map.toString());
	}

	@Test
	public void keepsPutOrderWhenAConditionalRemoveDoesNotMatch() {
		StringHashMap map = new StringHashMap();
		map.setIsSortByPutOrder(true);
		map.put("b", 2);
		map.put("a", 1);
		// "9" does not match the stored 2, so nothing is removed and the order stays b, a.
		assertFalse(map.remove("b", "9"));
		assertEquals(Arrays.asList("b", "a"), map.getKeyList());
		assertEquals("b=2&a=1", map.toString());
		// The string "2" matches the int 2 put earlier, so b goes and only a=1 is left.
		assertTrue(map.remove("b", "2"));
		assertEquals("a=1", map.toString());
	}
}
