/*
 * A response message that keeps its status code in the parent's method byte. When built from a
 * request, it adds clones of that request's headers of types 1 to 4, and its status defaults to
 * -128.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

/**
 * @ 返回值命令
 */
public final class BinResponse extends BinMessage
{

	BinResponse(byte method)
	{
		super(method);
	}

	public BinResponse(BinRequest request)
	{
		this(request, (byte) -128);
	}

	public BinResponse(BinRequest request, byte statusCode)
	{
		super(statusCode);
		// 从请求中复制类型为 1 到 4 的头
		for(BinHeader header : request.getHeaders())
		{
			// Null entries in the request's header list are skipped.
			if(header == null) continue;
			switch(header.getType())
			{
			case 1:
			case 2:
			case 3:
			case 4:
				// Adds a clone rather than the request's own header object.
				this.addHeader(((BinHeader) header.clone()));
				break;
			default:
				break;
			}
		}
	}

	public byte getStatusCode()
	{
		return super.getMethod();
	}

	public boolean isResponseCode(byte method)
	{
		return super.getMethod() == method;
	}

}
