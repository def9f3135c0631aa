/*
 * Callback for login results; argument count and types are set by the caller.
 */
package com.aldelin.appcloud.voip.sdk.listener;

public interface IVoipLoginListener {
    void call(Object... args);
}
