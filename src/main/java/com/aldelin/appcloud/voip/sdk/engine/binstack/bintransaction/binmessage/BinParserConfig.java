/*
 * Holds static parser settings shared by the whole process: a maximum message size fixed at 2 *
 * 1024 * 1024 = 2,097,152 bytes, and a body-printing flag that is on until setPrintBody changes
 * it.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

class BinParserConfig
{
	private static int	_maxMessageSize	= 2 * 1024 * 1024;
	private static boolean _printBody = true;
	public static int getMaxMessageSize()
	{
		return _maxMessageSize;
	}

	public static void setPrintBody(boolean printBody)
	{
		_printBody = printBody;
	}

	static boolean printBody()
	{
		return _printBody;
	}
	public static void initialize()
	{

	}
}
