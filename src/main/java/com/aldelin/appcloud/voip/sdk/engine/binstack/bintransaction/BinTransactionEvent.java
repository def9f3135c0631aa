package com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction;

/**
 * Callbacks for the end of a transaction; BinTransaction invokes at most one of them per
 * transaction.
 */
public interface BinTransactionEvent {

	/**
	 * send failed.
	 * 
	 * @param transaction
	 *            transaction
	 */
	void onSendFailed(BinTransaction transaction);

	/**
	 * response received.
	 * 
	 * @param transaction
	 *            transaction
	 */
	void onResponseReceived(BinTransaction transaction);

	/**
	 * timeout.
	 * 
	 * @param transaction
	 *            transaction
	 */
	void onTimeout(BinTransaction transaction);
}
