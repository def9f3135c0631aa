package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

/**
 * Reads one whole message held in a byte array (a message carried inside a body).
 */
public class BinMessageReader
{
	/**
	 * The message, or null when the bytes are not exactly one well-formed message.
	 */
	public static BinMessage parse(byte[] data)
	{
		try
		{
			return BinMessageParser.decode(data, 0, data.length);
		}
		catch (BinParseException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
