package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.BinHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A signalling message: a first byte, an ordered list of typed headers and an ordered list of
 * bodies. The first byte is the method of a request, or the status code of a response; status
 * codes carry the 0x80 bit (0x80 OK, 0xB2 partial) and methods do not, which is how a reader tells
 * the two apart.
 *
 * Wire form (see {@link BinMessageParser}):
 * <pre>
 * message = first:1 length:4 field*        length = byte count of the fields, big-endian
 * field   = 0x01 type:1 size:4 value[size] a header
 *         | 0x02 size:4 value[size]        a body
 * </pre>
 */
public abstract class BinMessage
{
	static final byte FIELD_HEADER = 0x01;
	static final byte FIELD_BODY = 0x02;
	static final int FRAME_HEAD = 5;

	/**
	 * The first header of type 1, 2, 4, 10 and 13, set by addHeader.
	 */
	public BinHeader From;
	public BinHeader To;
	public BinHeader Csequence;
	public BinHeader Type;
	public BinHeader Event;

	private byte _method;
	private ArrayList<BinHeader> _headers = new ArrayList<BinHeader>();
	private ArrayList<BinBody> _bodys = new ArrayList<BinBody>();

	public BinMessage(byte method)
	{
		_method = method;
	}

	public byte getMethod()
	{
		return _method;
	}

	/**
	 * Only a request has a method; a response answers false (BinRequest compares its byte).
	 */
	public boolean isMethod(byte method)
	{
		return isMessageType(BinMessageType.CinRequest) && _method == method;
	}

	public boolean isMessageType(BinMessageType type)
	{
		return type == (this instanceof BinResponse ? BinMessageType.CinResponse : BinMessageType.CinRequest);
	}

	public BinRequest toRequest()
	{
		return (BinRequest) this;
	}

	public BinResponse toResponse()
	{
		return (BinResponse) this;
	}

	public void addHeader(BinHeader header)
	{
		if (header == null)
		{
			return;
		}
		_headers.add(header);
		switch (header.getType())
		{
		case 1:
			if (From == null) From = header;
			break;
		case 2:
			if (To == null) To = header;
			break;
		case 4:
			if (Csequence == null) Csequence = header;
			break;
		case 10:
			if (Type == null) Type = header;
			break;
		case 13:
			if (Event == null) Event = header;
			break;
		default:
			break;
		}
	}

	/**
	 * The first header of that type, or null.
	 */
	public BinHeader getHeader(byte type)
	{
		for (BinHeader header : _headers)
		{
			if (header.getType() == type)
			{
				return header;
			}
		}
		return null;
	}

	public boolean containsHeader(byte type)
	{
		return getHeader(type) != null;
	}

	public Iterable<BinHeader> getHeaders()
	{
		return _headers;
	}

	/**
	 * The first body, or null when there is none.
	 */
	public BinBody getBody()
	{
		return _bodys.isEmpty() ? null : _bodys.get(0);
	}

	public ArrayList<BinBody> getBodys()
	{
		return _bodys;
	}

	public void addBodys(ArrayList<BinBody> bodys)
	{
		if (bodys != null)
		{
			_bodys.addAll(bodys);
		}
	}

	public void addBody(byte[] value)
	{
		addBody(new BinBody(value));
	}

	public void addBody(BinBody body)
	{
		if (body != null)
		{
			_bodys.add(body);
		}
	}

	/**
	 * The transaction key: the values of headers 1 to 4 (From, To, 3, sequence). A response copies
	 * those headers from its request, so both give the same key.
	 */
	public String getKey()
	{
		StringBuilder key = new StringBuilder();
		for (byte type = 1; type <= 4; type++)
		{
			BinHeader header = getHeader(type);
			if (header != null)
			{
				key.append(type).append(':').append(BinHelper.bytes2Hex(header.getValue())).append(';');
			}
		}
		return key.toString();
	}

	public byte[] toBytes()
	{
		int length = 0;
		for (BinHeader header : _headers)
		{
			length += 6 + header.getValue().length;
		}
		for (BinBody body : _bodys)
		{
			length += 5 + body.getValue().length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(FRAME_HEAD + length);
		buffer.put(_method);
		buffer.putInt(length);
		for (BinHeader header : _headers)
		{
			buffer.put(FIELD_HEADER);
			buffer.put(header.getType());
			buffer.putInt(header.getValue().length);
			buffer.put(header.getValue());
		}
		for (BinBody body : _bodys)
		{
			buffer.put(FIELD_BODY);
			buffer.putInt(body.getValue().length);
			buffer.put(body.getValue());
		}
		return buffer.array();
	}

	/**
	 * The encoded message, position 0 and limit its length.
	 */
	public ByteBuffer toByteBuffer()
	{
		return ByteBuffer.wrap(toBytes());
	}

	public String toHexString()
	{
		return BinHelper.bytes2Hex(toBytes());
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		if (isMessageType(BinMessageType.CinRequest))
		{
			String name = BinRequestMethod.get(_method);
			text.append("Request ").append(name != null ? name : String.valueOf(_method & 0xff));
		}
		else
		{
			text.append("Response 0x").append(Integer.toHexString(_method & 0xff));
		}
		text.append(" headers ").append(_headers);
		text.append(" bodies ").append(_bodys.size());
		if (BinParserConfig.printBody())
		{
			text.append(' ').append(_bodys);
		}
		return text.toString();
	}
}
