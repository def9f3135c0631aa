/*
 * Holds one check's error, either as a string resource id or as message text, each stored by its
 * own setError overload.
 */
package com.aldelin.lib.util.entity;

/**
 * 校验结果：未设置错误即为通过；错误可以是字符串资源id或文本
 */
public class Result {

    private int mErrorResId;
    private String mErrorMsg;

    public Result() {
    }

    public void setError(int resId) {
        this.mErrorResId = resId;
    }

    public void setError(String msg) {
        this.mErrorMsg = msg;
    }
}
