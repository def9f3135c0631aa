/*
 * Delivers a request's result text or failure reason, with optional integer values.
 */
package com.aldelin.sgcp.util.http;

public interface HttpCallback {
    
    void onReceive(String result, int... arrays);
    
    void onFail(String reason, int... arrays);
}
