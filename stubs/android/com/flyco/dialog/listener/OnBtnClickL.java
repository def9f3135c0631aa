/*
 * Stand-in for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL (library not served by any
 * registry). Written from this app's calls.
 */
package com.flyco.dialog.listener;

/**
 * Called when a button of an alert dialog is clicked.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
