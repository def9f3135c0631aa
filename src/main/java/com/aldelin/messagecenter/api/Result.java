/*
 * Reply bean of the message service calls; a fresh instance has code 0 and null msg and data,
 * while error builds a failed reply with only code and msg set.
 */
package com.aldelin.messagecenter.api;

/**
 * 消息服务接口的应答: code为ChatMessageConstant.STATUS_OK表示成功, 否则msg说明原因.
 */
public class Result {
    private int code;
    private String msg;
    private Object data;

    public Result() {
    }

    /**
     * The code comes from ChatMessageConstant.STATUS_FAIL; data stays null.
     */
    public static Result error(String msg) {
        Result result = new Result();
        result.setCode(ChatMessageConstant.STATUS_FAIL);
        result.setMsg(msg);
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null msg or data prints as the text null.
        return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
