/*
 * A HashMap of String to String that can also remember insertion order. When ordering is on, put,
 * remove and clear keep mOrderKeyList in step with the map, and getKeyList, getValueList, toString
 * and print read keys from that list instead of hash order. Typed put overloads store primitives
 * in their String form. Static helpers rebuild a map from a Serializable extra in an Intent or
 * Bundle, and toString joins entries as key=value pairs separated by '&'.
 */
package com.aldelin.lib.util.struct;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringHashMap extends HashMap<String, String> {
	/**
	 * Keys in put order, with the most recent put last; putting a key again moves it to the end.
	 */
	private List<String> mOrderKeyList = new ArrayList<String>();

	private boolean mIsSortByPutOrder;

	public StringHashMap() {

	}

	/**
	 * putAll records every key in the order list even though ordering is still off at this point.
	 */
	public StringHashMap(Map<? extends String, ? extends String> map) {
		super();
		putAll(map);
	}

	public List<String> getKeyList() {
		if (isEmpty())
			return null;

		List<String> list = new ArrayList<String>();

		for (Entry<String, String> entry : entrySet())
			list.add(entry.getKey());

		// The order list is used only when its size matches the map; otherwise keys come back in
		// hash order. When the sizes match, the list returned is the internal one itself, not a
		// copy.
		if (mIsSortByPutOrder && mOrderKeyList.size() > 0
				&& mOrderKeyList.size() == list.size()) {
			return mOrderKeyList;
		}

		return list;
	}

	public List<String> getValueList() {
		if (isEmpty())
			return null;

		List<String> list = new ArrayList<String>();

		List<String> keys = getKeyList();
		if (mIsSortByPutOrder && mOrderKeyList.size() > 0
				&& mOrderKeyList.size() == keys.size()) {
			for (String key : mOrderKeyList)
				list.add(get(key));

			return list;
		}

		for (String key : keys)
			list.add(get(key));

		return list;
	}

	public void setIsSortByPutOrder(boolean sort) {
		mIsSortByPutOrder = sort;
	}

	@Override
	public String put(String key, String value) {
		if (mIsSortByPutOrder)
			saveKey(key);

		return super.put(key, value);
	}

	public String put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	public String put(String key, long value) {
		return put(key, String.valueOf(value));
	}

	public String put(String key, boolean value) {
		return put(key, String.valueOf(value));
	}

	public String put(String key, float value) {
		return put(key, String.valueOf(value));
	}

	public String put(String key, double value) {
		return put(key, String.valueOf(value));
	}

	/**
	 * Removing the key first keeps each key once: putting a, b, then a again leaves [b, a].
	 */
	private void saveKey(String key) {
		if (mOrderKeyList.contains(key))
			mOrderKeyList.remove(key);

		mOrderKeyList.add(key);
	}

	@Override
	public void putAll(
			Map<? extends String, ? extends String> arg0) {
		if (arg0 == null || arg0.isEmpty())
			return;

		// Unlike put, this records keys whether or not ordering is on.
		for (Entry<? extends String, ? extends String> entry : arg0
				.entrySet())
			saveKey(entry.getKey());

		super.putAll(arg0);
	}

	@Override
	public String remove(Object key) {
		if (mIsSortByPutOrder)
			removeKey((String) key);

		return super.remove(key);
	}

	private void removeKey(String key) {
		if (mOrderKeyList.contains(key))
			mOrderKeyList.remove(key);
	}

	@Override
	public boolean remove(Object key, Object value) {
		// The order list changes only if the pair actually matched and was removed.
		boolean removed = super.remove(key, value);
		if (removed && mIsSortByPutOrder)
			removeKey((String) key);

		return removed;
	}

	@Override
	public void clear() {
		mOrderKeyList.clear();
		super.clear();
	}

	@Override
	public String toString() {
		if (isEmpty())
			return "";

		StringBuilder builder = new StringBuilder();

		if (mIsSortByPutOrder) {
			for (String key : getKeyList()) {
				builder.append(key);
				builder.append("=");
				builder.append(get(key));
				builder.append("&");
			}
			// Each pair ends with '&', so the last character is cut: a=1 then b=2 in put order
			// gives "a=1&b=2".
			String s = builder.toString();
			return s.substring(0, s.length() - 1);
		}

		for (Entry<String, String> entry : entrySet()) {
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(entry.getValue());
			builder.append("&");
		}
		String s = builder.toString();
		return s.substring(0, s.length() - 1);
	}

	/**
	 * Logs each pair at error level under the given tag.
	 */
	public void print(String tag) {
		if (mIsSortByPutOrder) {
			for (String key : mOrderKeyList)
				Log.e(tag, key + "=" + get(key));
		} else {
			for (String key : keySet())
				Log.e(tag, key + "=" + get(key));
		}
	}

	public static StringHashMap getFromIntent(Intent intent, String extra) {
		return intent != null ? getFromBundle(intent.getExtras(), extra) : null;
	}

	@SuppressWarnings("unchecked")
	public static StringHashMap getFromBundle(Bundle bundle, String extra) {
		try {
			Map<String, String> map = (Map<String, String>) bundle
					.getSerializable(extra);
			return map != null ? new StringHashMap(map) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
