package com.aldelin.sgcp.android.fragment.issue.bean;

import com.aldelin.sgcp.bean.issue.IssueOperate;

/**
 * 当前可执行的事件操作（受理、流转等）：操作码与名称。
 */
public class CanDoBean extends IssueOperate {
}
