package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.BinHelper;

/**
 * One body of a message: raw bytes, text bodies as UTF-8.
 */
public class BinBody
{
	private byte[] _value;

	public BinBody(String value)
	{
		this(value == null ? new byte[0] : value.getBytes(BinHeader.UTF_8));
	}

	public BinBody(byte[] value)
	{
		_value = value == null ? new byte[0] : value;
	}

	public byte[] getValue()
	{
		return _value;
	}

	public String getString()
	{
		return new String(_value, BinHeader.UTF_8);
	}

	@Override
	public String toString()
	{
		return printable(_value);
	}

	/**
	 * Text when every byte is printable ASCII or part of UTF-8 text, hex otherwise; for logs.
	 */
	static String printable(byte[] value)
	{
		for (byte b : value)
		{
			if (b >= 0 && b < 0x20 && b != '\r' && b != '\n' && b != '\t')
			{
				return "0x" + BinHelper.bytes2Hex(value);
			}
		}
		return "\"" + new String(value, BinHeader.UTF_8) + "\"";
	}
}
