/*
 * Keeps session state in public static mutable fields that any class can read or replace, such as
 * the logged-in user, chosen organization lists, message counts and contacts. Nothing is
 * synchronized, and the object fields stay null until some code sets them.
 */
package com.aldelin.sgcp.util;

import com.aldelin.sgcp.bean.GetMsgNum;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;

import java.util.List;

/**
 * 存储登录后的一些公共参数
 * 
 * 
 */
public class CommonVariable {

	// 是否公共版本
	public static String versionType = "cmcc";

	// 判断管理员用户选择的组织机构
	public static OrganizationList CURRENTORGLIST;

	public static OrganizationList LINKAGE_CURRENTORGLIST;

	// 记录当前登录用户
	public static User currentUser;

	// 判断管理员用户选择的组织机构
	public static OrganizationList ROAD_CURRENTORGLIST;

	// 判断要使用的功能模块是否有限制
	public static Boolean ISLMITORG = false;

	// 登录校验成功后的时间戳
	public static Integer delayTime = 0;

	public static Float DENSITY;

	public static GetMsgNum msgNum;

	public static List<ContactMobileManage> CONTACTLIST;

	public static Boolean isstate = false;

	public static Boolean ISLOADFUNCTION = false;
}
