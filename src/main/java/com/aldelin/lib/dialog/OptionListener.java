package com.aldelin.lib.dialog;

/**
 * 各选择对话框结果回调接口的公共父接口（标记接口）
 */
public interface OptionListener {
}
