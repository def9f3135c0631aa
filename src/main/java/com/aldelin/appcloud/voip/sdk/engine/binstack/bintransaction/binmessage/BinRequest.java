/*
 * A request message whose method byte is stored by the parent, so isMethod is a plain byte
 * comparison.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

/**
 * @ 请求命令
 */
public final class BinRequest extends BinMessage
{
	public BinRequest(byte method)
	{
		super(method);
	}

	@Override
	public boolean isMethod(byte method)
	{
		return method == super.getMethod();
	}
}
