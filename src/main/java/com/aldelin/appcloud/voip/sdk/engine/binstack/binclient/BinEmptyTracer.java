/*
 * A BinTracer whose info and warn methods discard every message, leaving tracing silent.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient;

public class BinEmptyTracer extends BinTracer {

	@Override
	public void info(String message) {
	}

	@Override
	public void info(String message, Object arg) {
	}

	@Override
	public void warn(String message) {
	}

	@Override
	public void warn(String message, Object arg) {
	}
}
