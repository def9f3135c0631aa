package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.BinHelper;

import java.nio.charset.Charset;

/**
 * A typed header: one type byte and a value of raw bytes. Numbers are held as minimal
 * little-endian bytes (BinHelper.long2Bytes), text as UTF-8; the value is read back as either.
 */
public class BinHeader implements Cloneable
{
	static final Charset UTF_8 = Charset.forName("UTF-8");

	private byte _type;
	private byte[] _value;

	public BinHeader(byte type, long value)
	{
		this(type, BinHelper.long2Bytes(value));
	}

	public BinHeader(byte type, String value)
	{
		this(type, value == null ? new byte[0] : value.getBytes(UTF_8));
	}

	public BinHeader(byte type, byte[] value)
	{
		_type = type;
		_value = value == null ? new byte[0] : value;
	}

	public byte getType()
	{
		return _type;
	}

	public byte[] getValue()
	{
		return _value;
	}

	/**
	 * The value as an unsigned little-endian number of at most its first 8 bytes, so a text value
	 * (a user id in From/To) gives a number too instead of failing.
	 */
	public long getInt64()
	{
		long result = 0;
		int count = Math.min(8, _value.length);
		for (int i = 0; i < count; i++)
		{
			result |= (_value[i] & 0xffL) << (i * 8);
		}
		return result;
	}

	public String getString()
	{
		return new String(_value, UTF_8);
	}

	@Override
	public Object clone()
	{
		return new BinHeader(_type, _value.clone());
	}

	@Override
	public String toString()
	{
		return (_type & 0xff) + "=" + BinBody.printable(_value);
	}
}
