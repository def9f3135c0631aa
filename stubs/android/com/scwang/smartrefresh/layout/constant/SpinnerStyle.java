// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer shows while the content is pulled: Translate moves it in with the
 * content, FixedBehind keeps it still behind the content, which uncovers it.
 */
public enum SpinnerStyle {
    Translate,
    FixedBehind
}
