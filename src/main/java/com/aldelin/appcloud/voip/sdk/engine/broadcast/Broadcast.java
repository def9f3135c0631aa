/*
 * Holds shared constants in three nested holder classes: event-name strings, a single key string,
 * and a block of integer operation-type codes. Each constant is read as Broadcast.Event.X,
 * Broadcast.Key.KEY or Broadcast.TYPE.X without creating any instance.
 */
package com.aldelin.appcloud.voip.sdk.engine.broadcast;

public class Broadcast {

    public class Event {
        public static final String EVENT_GET_EWB = "event_get_ewb";
        public static final String EVENT_JOIN_CHANNAL = "event_join_channel";
        public static final String EVENT_LEAVE_CHANNEL = "event_leave_channel";
        public static final String EVENT_CLIENT_CONNECTED = "event_cinclient_connected";
        public static final String EVENT_CONNECTION_FAILED = "event_connection_failed";
    }

    public class Key {
        public static final String KEY = "key";
    }

    public class TYPE {
        //      数据操作类型
        public static final int TYPE_OPERATION_ADD = 0x100000;// 增加
        /**
         * The operation codes run one apart from the ADD base, so ADD is 0x100000 and DEFAULT is
         * 0x100005. Changing the base shifts every code.
         */
        public static final int TYPE_OPERATION_UPDATE = TYPE_OPERATION_ADD + 1;// 更新
        public static final int TYPE_OPERATION_DELETE = TYPE_OPERATION_ADD + 2;// 删除
        public static final int TYPE_OPERATION_SUCCEED = TYPE_OPERATION_ADD + 3;// 操作成功
        public static final int TYPE_OPERATION_FAILED = TYPE_OPERATION_ADD + 4;// 操作失败
        public static final int TYPE_OPERATION_DEFAULT = TYPE_OPERATION_ADD + 5;// 默认
    }

}
