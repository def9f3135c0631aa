/*
 * Checked exception whose no-argument form carries a fixed protocol conversion error message.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage;

public final class BinParseException extends Exception
{

	private static final long serialVersionUID = -4995083073131043805L;

	public BinParseException()
	{
		super("Protocol conversion error");
	}

	public BinParseException(String message)
	{
		super(message);
	}

}
