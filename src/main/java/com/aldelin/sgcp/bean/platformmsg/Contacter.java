/*
 * Holds a contact's name with a short and a full pinyin form, and caps the stored length of both
 * pinyin strings when they are set.
 */
package com.aldelin.sgcp.bean.platformmsg;

import com.aldelin.sgcp.bean.BaseDomain;

public class Contacter extends BaseDomain {
	private static final long serialVersionUID = -72964438448078669L;
	/*
	 * 名称
	 */
	private String name;
	/*
	 * 简单拼音
	 */
	private String simplePinyin;
	/*
	 * 完整的拼音
	 */
	private String fullPinyin;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFullPinyin() {
		return fullPinyin;
	}
	public void setFullPinyin(String pinyin) {
		// A longer value keeps only its first 30 characters, so a 35-character string keeps
		// characters 0 to 29. Null and shorter strings are stored unchanged.
		if(pinyin != null && pinyin.length() > 30){
			fullPinyin = pinyin.substring(0,30);
		}else{
			fullPinyin = pinyin;
		}
	}
	public String getSimplePinyin() {
		return simplePinyin;
	}
	public void setSimplePinyin(String pinyin) {
		// Same rule with a limit of 10, so a 12-character value keeps its first 10 characters.
		if(pinyin != null && pinyin.length() > 10){
			simplePinyin = pinyin.substring(0, 10);
		}else{
			simplePinyin = pinyin;
		}
	}
	
}
