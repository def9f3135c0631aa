/*
 * Stand-in for FlycoDialog's com.flyco.dialog.listener.OnOperItemClickL (library not served by
 * any registry). Written from this app's calls.
 */
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called when an item of an action sheet is clicked.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
