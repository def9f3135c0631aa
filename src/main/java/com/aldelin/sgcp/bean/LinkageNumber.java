/*
 * Three int counters of events by stage, each reading 0 when unset. The class holds no logic, so
 * any total or check across the three is left to callers.
 */
package com.aldelin.sgcp.bean;

import java.io.Serializable;

/**
 * 事件数量：待办、办理中、已办结。
 */
public class LinkageNumber implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pending;// 待办
	private int processing;// 办理中
	private int concluded;// 已办结

	public int getPending() {
		return pending;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getProcessing() {
		return processing;
	}

	public void setProcessing(int processing) {
		this.processing = processing;
	}

	public int getConcluded() {
		return concluded;
	}

	public void setConcluded(int concluded) {
		this.concluded = concluded;
	}
}
