/*
 * Connection-state and byte-count notifications that BinSocket sends, each after a null check.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

public interface IBinSocketCallback {
	void onconnected();
	void connectFailed();
	void disconnected();
	void onRecvBack(int size);
	void onSendBack(int size);
}
