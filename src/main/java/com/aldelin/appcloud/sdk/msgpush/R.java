package com.aldelin.appcloud.sdk.msgpush;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f080128;
    }
}
