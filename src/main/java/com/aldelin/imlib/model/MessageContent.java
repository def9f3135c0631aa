package com.aldelin.imlib.model;

import android.os.Parcelable;

/**
 * 消息内容的基类: 可序列化为字节(encode)并可放入Parcel.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
