/*
 * Groups a name, a list of Moudle entries and an int icon value; the setter keeps the caller's own
 * list reference, so later changes to that list show through getmMoudles.
 */
package com.aldelin.sgcp.bean;

import java.util.List;

public class WorkBenchRegion {

	private String mName;
	//需要展示的数据
	private List<Moudle> mMoudles;
	
	private int mIconRes;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public List<Moudle> getmMoudles() {
		return mMoudles;
	}

	public void setmMoudles(List<Moudle> mMoudles) {
		this.mMoudles = mMoudles;
	}

	public int getmIconRes() {
		return mIconRes;
	}

	public void setmIconRes(int mIconRes) {
		this.mIconRes = mIconRes;
	}
	
	
}
