package com.aldelin.appcloud.voip.sdk.bgstart.api;

/**
 * Outcome of a request for the permission to open screens from the background.
 */
public interface PermissionListener {

  void onGranted();

  void onDenied();

  void cancel();
}
