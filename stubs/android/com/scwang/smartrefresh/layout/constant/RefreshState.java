// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * The states a refresh layout goes through: idle, pulled, armed (release to start), working and
 * finishing.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
