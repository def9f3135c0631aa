/*
 * Receives a tapped sheet row's position and item after the sheet closes.
 */
package com.aldelin.sgcp.android.bottom;

/**
 * 功能描述: Item点击监听事件
 */
public interface OnItemClickListener {
    void onClick(int position,BottomItem bottomItem);
}
