/*
 * Pairs a BinResponse with the BinTransaction it answers. A BinSocketHandlerThread later passes
 * the response to that transaction's receiveResponse.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.binclient.socket;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.BinTransaction;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;

public class BinSocketTask {
	BinResponse Response;
	BinTransaction Trans;
	public  BinSocketTask(BinResponse res, BinTransaction tran) {
		this.Response=res;
		this.Trans=tran;
	}
}
