/*
 * Describes one entry in a module list: display name and icon resource, the class or fragment to
 * open, a path, a permission key, a subset number and name, and string flags for use and
 * visibility. It is a plain serializable holder with no checks, so every field is null or zero
 * until its setter runs.
 */
package com.aldelin.sgcp.bean;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class Moudle implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mIconRes;
	private String mName;
	private Class<?> mClass;
	private Fragment mMoudle;
	private String mPath;
	private String mPremission;
	private String subsetnum;
	private String subsetname;
	private String mUsed;
	private String mShow;
	private String mRequestMoudleName;

	/**
	 * The getter keeps the m prefix while its setter is named setClass, so the two don't pair as
	 * one standard bean property.
	 */
	public Class<?> getmClass() {
		return mClass;
	}

	public void setClass(Class<?> clazz) {
		this.mClass = clazz;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public Fragment getMoudle() {
		return mMoudle;
	}

	public void setMoudle(Fragment moudle) {
		this.mMoudle = moudle;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Holds an Android resource id and stays 0 until setIconRes is called.
	 */
	public int getIconRes() {
		return mIconRes;
	}

	public void setIconRes(int iconRes) {
		this.mIconRes = iconRes;
	}

	public String getPremission() {
		return mPremission;
	}

	public void setPremission(String premission) {
		this.mPremission = premission;
	}

	public String getSubsetnum() {
		return subsetnum;
	}

	public void setSubsetnum(String subsetnum) {
		this.subsetnum = subsetnum;
	}

	public String getSubsetname() {
		return subsetname;
	}

	public void setSubsetname(String subsetname) {
		this.subsetname = subsetname;
	}

	public String getmRequestMoudleName() {
		return mRequestMoudleName;
	}

	public void setmRequestMoudleName(String mRequestMoudleName) {
		this.mRequestMoudleName = mRequestMoudleName;
	}

	public String getShow() {
		return mShow;
	}

	public void setShow(String mShow) {
		this.mShow = mShow;
	}

	public String getUsed() {
		return mUsed;
	}

	public void setUsed(String mUsed) {
		this.mUsed = mUsed;
	}
	
}
