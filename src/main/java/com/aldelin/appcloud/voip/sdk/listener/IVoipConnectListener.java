/*
 * Callback for connection events; argument count and types are set by the caller.
 */
package com.aldelin.appcloud.voip.sdk.listener;

public interface IVoipConnectListener {
    void call(Object... args);
}
