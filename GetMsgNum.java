package com.aldelin.sgcp.bean;
public class GetMsgNum implements java.io.Serializable {
	private int myNeedDoNum, personnelMessageNum;
	public int getMyNeedDoNum() { return myNeedDoNum; } public int getPersonnelMessageNum() { return personnelMessageNum; }
}
