/*
 * Three view states; the constants are lowercase, so valueOf needs exactly these spellings.
 */
package com.aldelin.sgcp.bean;

public enum StatisticsViewState {
	today,this_month,timestamp
}
