/*
 * Stand-in for Flexbox's com.google.android.flexbox.FlexDirection (the support-library build is not served
 * by any registry). Written from this app's calls in IssueEditFragment.
 */
package com.google.android.flexbox;

/**
 * The main axis of a FlexboxLayoutManager. Only the row direction is used by this app.
 */
public interface FlexDirection {
    /** Items run left to right, lines top to bottom. */
    int ROW = 0;
}
