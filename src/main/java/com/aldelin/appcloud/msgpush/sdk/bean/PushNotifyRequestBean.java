/*
 * Read-only holder for one server notification; with no setters, the fields are filled by JSON
 * deserialization and read through the getters.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

/**
 * 服务端下发的通知栏消息 (JSON).
 * openAppType: 点击后的动作, 见NotificationConfig的TARGET_*; remindType: 提醒方式, 见REMIND_*.
 */
public class PushNotifyRequestBean {
    /**
     * A value missing from the JSON leaves 0, which equals TARGET_APP.
     */
    private int openAppType;
    private String openAppPath;
    private String openAppParams;
    /**
     * A missing value leaves 0, which sets neither the REMIND_SOUND bit nor the REMIND_VIBRATE
     * bit.
     */
    private int remindType;
    private String title;
    private String content;
    private String icon;
    private String image;

    public int getOpenAppType() {
        return openAppType;
    }

    public String getOpenAppPath() {
        return openAppPath;
    }

    public String getOpenAppParams() {
        return openAppParams;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }
}
