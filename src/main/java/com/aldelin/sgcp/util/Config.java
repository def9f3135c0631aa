/*
 * Holds the module grid size: 3 rows by 4 columns.
 */
package com.aldelin.sgcp.util;

/**
 * 功能模块布局配置
 * 
 * 
 */
public final class Config {

	public Config() {
	}

	/**
	 * 行数和列数
	 */
	public static final int MOUDLEROW = 3;
	public static final int MOUDLELINE = 4;
}
