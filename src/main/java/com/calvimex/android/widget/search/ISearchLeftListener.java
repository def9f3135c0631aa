/*
 * Single no-argument callback for clicks on the left-side text view.
 */
package com.calvimex.android.widget.search;

/**
 * Function：控件左侧textView监听
 */

public interface ISearchLeftListener {
    void onSearchLeftClick();
}
