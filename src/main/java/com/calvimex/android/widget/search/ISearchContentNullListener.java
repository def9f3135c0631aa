/*
 * Single no-argument callback, invoked when a click finds empty search content.
 */
package com.calvimex.android.widget.search;

/**
 * Function： searchview在当前模式下，点击searchConntent为空
 */

public interface ISearchContentNullListener {
    void onSearchContentNullClick();
}
