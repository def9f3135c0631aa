// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown below the content when it is pulled up.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Switches the "no more data" look on or off; returns true if the footer shows it.
     */
    boolean setNoMoreData(boolean noMoreData);
}
