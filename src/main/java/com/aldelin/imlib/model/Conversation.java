package com.aldelin.imlib.model;

/**
 * 会话. 此处只作为CallDataParcelable.CREATOR的类型参数出现, 没有成员被使用.
 */
public class Conversation {
}
