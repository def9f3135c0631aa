/*
 * Receives a location result: coordinates and address, or an error code and message.
 */
package com.aldelin.sgcp.util.location;

/**
 * 定位回调，处理定位的结果
 */

public interface LocationResultCallback {
       public void onLocationResult(double latitude, double longitude, String addr);
       public void onLocationFailed(int errorCode, String errorInfo);
}
