/*
 * Parses a room membership change from JSON into a room id and a client id, rejecting input that
 * has no room id.
 */
package com.aldelin.appcloud.msgpush.sdk.bean;

import com.google.gson.Gson;

/**
 * 房间成员变化通知(joined/leaved)的内容.
 */
public class RoomOperateBean {
    private String roomId;
    private String clientId;

    public String getRoomId() {
        return roomId;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * @return 解析失败或缺少roomId时为null
     */
    public static RoomOperateBean toRoomOperateBean(String json) {
        try {
            RoomOperateBean bean = new Gson().fromJson(json, RoomOperateBean.class);
            // Gson returns null for empty input, and an object without roomId leaves that field
            // null; both cases yield null here. Malformed JSON throws and is caught below.
            return bean == null || bean.roomId == null ? null : bean;
        } catch (Exception e) {
            return null;
        }
    }
}
