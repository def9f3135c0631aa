/*
 * Tags a message as either a request or a response.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

/**
 * @ 命令类型（请求、响应）
 */
public enum BinMessageType
{
	CinRequest, CinResponse
}
