/*
 * Logs any object's text at error level under one fixed tag, writing "null" for null.
 */
package com.aldelin.sgcp.util;

import android.util.Log;

/**
 * 调试工具类
 * 
 * @ClassName Debug
 * 
 */

public class Debug {

	public static void Log(Object obj) {
		String mess = "null";
		if (obj != null) {
			mess = obj.toString();
		}
		Log.e("sgpc_Messge", mess);
	}
}
