/*
 * Describes one contact entry: mobile number, display name, avatar URL, image name, related friend
 * ID, sort letter and a check flag, on top of the BaseDomain fields. It only stores and returns
 * these values.
 */
package com.aldelin.sgcp.bean.platformmsg;

import com.aldelin.sgcp.bean.BaseDomain;

import java.io.Serializable;

public class ContactMobileManage extends BaseDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 手机号码
	 */
	private String mobile;

	private String firstZm;

	/**
	 * The flag starts false, and its accessors are named ismIsCheck and setmIsCheck as they stand,
	 * which is the property name any accessor-based tooling will see.
	 */
	private boolean mIsCheck = false;

	public boolean ismIsCheck() {
		return mIsCheck;
	}

	public void setmIsCheck(boolean mIsCheck) {
		this.mIsCheck = mIsCheck;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFirstZm() {
		return firstZm;
	}

	public void setFirstZm(String firstZm) {
		this.firstZm = firstZm;
	}



	// 拼音的第一个字母
	private String SortLetters;
	// 用户名称
	private String name;
	// 用户头像
	private String headerUrl;
	// 头像图片名
	private String imgName;
	//相关好友的ID
	private String fromUserId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}


	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getSortLetters() {
		return SortLetters;
	}

	/**
	 * The field name SortLetters differs in case from the parameter, so no this. qualifier is
	 * needed to assign it.
	 */
	public void setSortLetters(String sortLetters) {
		SortLetters = sortLetters;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}


}
