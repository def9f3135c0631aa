/*
 * Single no-argument callback for a touch or click on the search view.
 */
package com.calvimex.android.widget.search;

public interface ISearchViewListener {
    void onSearchViewClick();
}
