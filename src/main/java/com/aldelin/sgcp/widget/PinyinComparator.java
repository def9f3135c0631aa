package com.aldelin.sgcp.widget;

import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;

import java.util.Comparator;

/**
 * Orders contacts by the first letter of their pinyin (firstZm), A to Z. A contact whose first
 * letter is not A–Z ("#", empty or null) comes after all lettered ones.
 */
public class PinyinComparator implements Comparator<ContactMobileManage> {

	@Override
	public int compare(ContactMobileManage o1, ContactMobileManage o2) {
		String l1 = letterOf(o1);
		String l2 = letterOf(o2);
		boolean lettered1 = l1.length() > 0;
		boolean lettered2 = l2.length() > 0;
		if (lettered1 != lettered2) {
			return lettered1 ? -1 : 1;
		}
		return l1.compareTo(l2);
	}

	/** The upper-case first letter, or "" when it is not A–Z. */
	private static String letterOf(ContactMobileManage contact) {
		String firstZm = contact == null ? null : contact.getFirstZm();
		if (firstZm == null || firstZm.length() == 0) {
			return "";
		}
		char c = Character.toUpperCase(firstZm.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "";
	}
}
