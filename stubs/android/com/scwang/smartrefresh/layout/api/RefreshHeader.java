// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The view shown above the content when it is pulled down.
 */
public interface RefreshHeader extends RefreshInternal {
}
