package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient;

/**
 * Receives trace output of the signalling client; BinEmptyTracer discards it.
 */
public abstract class BinTracer {

	public abstract void info(String message);

	public abstract void info(String message, Object arg);

	public abstract void warn(String message);

	public abstract void warn(String message, Object arg);
}
