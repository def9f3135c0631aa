package com.aldelin.sgcp.util;

/**
 * 公共常量 
 * 
 */
public class OSConstant {

	/**
	 * SharedPreference 存储KEY
	 */
	public static final String LOCATION_SHARED = "LOCATION_SHARED";
	//记录是否通过登录界面进入
	public static final String IS_FORM_LOGIN_KEY = "isFromLoginKey";
	
	
	//导航模块是否从主界面进行跳转
	public static final String GUIDANCE_MOUDLE_LOCATION_KEY ="isFromLoginKey";
}
