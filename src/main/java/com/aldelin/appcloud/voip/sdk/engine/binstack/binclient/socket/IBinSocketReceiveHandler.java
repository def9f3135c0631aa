/*
 * Gets each message that BinSocket's parser yields, called on the reading thread.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;

public interface IBinSocketReceiveHandler {
    void received(BinMessage message);
}
