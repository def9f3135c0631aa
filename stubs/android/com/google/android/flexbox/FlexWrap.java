/*
 * Stand-in for Flexbox's com.google.android.flexbox.FlexWrap (the support-library build is not served
 * by any registry). Written from this app's calls in IssueEditFragment.
 */
package com.google.android.flexbox;

/**
 * Whether a FlexboxLayoutManager starts a new line when an item does not fit.
 */
public interface FlexWrap {
    /** All items stay on one line. */
    int NOWRAP = 0;

    /** An item that does not fit on the current line starts a new line. */
    int WRAP = 1;
}
