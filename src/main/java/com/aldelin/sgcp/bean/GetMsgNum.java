/*
 * Holds two counters read from a server reply. Both are primitive ints, so an unset counter reads
 * 0 and is never null.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 未读消息数与待办数。
 */
public class GetMsgNum implements Serializable {

	private static final long serialVersionUID = 1L;

	private int personnelMessageNum;// 个人消息数
	private int myNeedDoNum;// 我的待办数

	public int getPersonnelMessageNum() {
		return personnelMessageNum;
	}

	public void setPersonnelMessageNum(int personnelMessageNum) {
		this.personnelMessageNum = personnelMessageNum;
	}

	public int getMyNeedDoNum() {
		return myNeedDoNum;
	}

	public void setMyNeedDoNum(int myNeedDoNum) {
		this.myNeedDoNum = myNeedDoNum;
	}
}
