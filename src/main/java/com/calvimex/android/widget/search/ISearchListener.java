/*
 * Single callback that hands the current search text to the listener.
 */
package com.calvimex.android.widget.search;

/**
 * Function：搜索键监听
 */

public interface ISearchListener {
    void onSearchClick(String content);
}
