/*
 * Callback for connection errors; argument count and types are set by the caller.
 */
package com.aldelin.appcloud.voip.sdk.listener;

public interface IVoipConnectErrorListener {
    void call(Object... args);
}
