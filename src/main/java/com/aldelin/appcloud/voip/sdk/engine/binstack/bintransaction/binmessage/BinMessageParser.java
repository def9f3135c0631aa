package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Stream parser, one per socket: bytes are fed as they arrive, partial messages are kept until
 * the rest comes. The wire form is described on {@link BinMessage}. A byte with the 0x80 bit
 * starts a response, any other a request.
 */
public class BinMessageParser
{
	private byte[] _buffer = new byte[8192];
	private int _length = 0;

	public static void initialize()
	{
		BinParserConfig.initialize();
	}

	/**
	 * Takes the first len bytes of buf and returns the messages completed by them, or null when
	 * none is complete yet. A malformed or oversized message throws, and the bytes held so far are
	 * dropped.
	 */
	public LinkedList<BinMessage> parse(byte[] buf, int len) throws BinParseException
	{
		append(buf, len);
		LinkedList<BinMessage> messages = null;
		int offset = 0;
		try
		{
			while (_length - offset >= BinMessage.FRAME_HEAD)
			{
				int size = frameSize(_buffer, offset);
				if (_length - offset < size)
				{
					break;
				}
				if (messages == null)
				{
					messages = new LinkedList<BinMessage>();
				}
				messages.add(decode(_buffer, offset, size));
				offset += size;
			}
		}
		catch (BinParseException e)
		{
			_length = 0;
			throw e;
		}
		System.arraycopy(_buffer, offset, _buffer, 0, _length - offset);
		_length -= offset;
		return messages;
	}

	private void append(byte[] buf, int len)
	{
		if (_length + len > _buffer.length)
		{
			_buffer = Arrays.copyOf(_buffer, Math.max(_buffer.length * 2, _length + len));
		}
		System.arraycopy(buf, 0, _buffer, _length, len);
		_length += len;
	}

	/**
	 * Whole size of the message starting at offset, from its length field.
	 */
	static int frameSize(byte[] data, int offset) throws BinParseException
	{
		long length = ByteBuffer.wrap(data, offset + 1, 4).getInt() & 0xffffffffL;
		if (length + BinMessage.FRAME_HEAD > BinParserConfig.getMaxMessageSize())
		{
			throw new BinParseException("Message of " + length + " bytes exceeds the limit of "
					+ BinParserConfig.getMaxMessageSize());
		}
		return (int) length + BinMessage.FRAME_HEAD;
	}

	/**
	 * Builds one message from exactly size bytes at offset.
	 */
	static BinMessage decode(byte[] data, int offset, int size) throws BinParseException
	{
		if (size < BinMessage.FRAME_HEAD || frameSize(data, offset) != size)
		{
			throw new BinParseException("Message length does not match its frame");
		}
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, size);
		byte first = buffer.get();
		buffer.getInt();
		BinMessage message = (first & 0x80) != 0 ? new BinResponse(first) : new BinRequest(first);
		while (buffer.hasRemaining())
		{
			byte field = buffer.get();
			if (field == BinMessage.FIELD_HEADER)
			{
				need(buffer, 5);
				byte type = buffer.get();
				message.addHeader(new BinHeader(type, read(buffer)));
			}
			else if (field == BinMessage.FIELD_BODY)
			{
				need(buffer, 4);
				message.addBody(new BinBody(read(buffer)));
			}
			else
			{
				throw new BinParseException("Unknown field 0x" + Integer.toHexString(field & 0xff));
			}
		}
		return message;
	}

	private static byte[] read(ByteBuffer buffer) throws BinParseException
	{
		int size = buffer.getInt();
		if (size < 0)
		{
			throw new BinParseException("Negative field size");
		}
		need(buffer, size);
		byte[] value = new byte[size];
		buffer.get(value);
		return value;
	}

	private static void need(ByteBuffer buffer, int count) throws BinParseException
	{
		if (buffer.remaining() < count)
		{
			throw new BinParseException("Field runs past the end of the message");
		}
	}
}
