/*
 * Holds the message type codes as Integer constants from 0 to 17, in four groups: general
 * messages, ledger and report reminders, warnings, and reminders about grassroots persons.
 */
package com.aldelin.sgcp.bean.platformmsg;

/**
 * 平台消息类型编码；消息列表按这些编码（以逗号连接）过滤。
 */
public class PlatformMessageType {

	// 普通消息
	public final static Integer GENERAL_MESSAGE = 0;
	// 台账报表
	public final static Integer DAILYDIRECTORY_START_REMIND = 1;
	/**
	 * These are Integer objects, so compare them with equals. The == operator only seems to work
	 * because autoboxing hands out cached instances for values from -128 to 127.
	 */
	public final static Integer STATED_REPORT_REPORT_REMIND = 2;
	public final static Integer STATED_RUSHTO_REPORT_REMIND = 3;
	public final static Integer STATED_REPORT_BACK_REMIND = 4;
	public final static Integer UN_STATED_REPORT_REPORT_REMIND = 5;
	public final static Integer UN_STATED_REPORT_BACK_REMIND = 6;
	public final static Integer SIGN_FILE_REMIND = 7;
	public final static Integer SHARED_FILE_REMIND = 8;
	public final static Integer EVALUATE_REPORT_REMIND = 9;
	public final static Integer EVALUATE_BACK_REMIND = 10;
	// 预警信息
	public final static Integer NEED_DO_ISSUE_REMIND = 11;
	public final static Integer SERIOUS_ISSUE_REMIND = 12;
	public final static Integer ISSUE_FEEDBACK_REMIND = 13;
	// 基层人员提醒
	public final static Integer RECTIFICATIVE_PERSON_REMIND = 14;
	public final static Integer POSITIVEINFO_REMIND = 15;
	public final static Integer IDLEYOUTH_REMIND = 16;
	public final static Integer ELDERLY_PEOPLE_REMIND = 17;

}
