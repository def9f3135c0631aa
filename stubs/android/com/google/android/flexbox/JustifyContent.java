/*
 * Stand-in for Flexbox's com.google.android.flexbox.JustifyContent (the support-library build is not served
 * by any registry). Written from this app's calls in IssueEditFragment.
 */
package com.google.android.flexbox;

/**
 * Where the items of a line sit along the main axis.
 */
public interface JustifyContent {
    /** Packed at the start of the line. */
    int FLEX_START = 0;
}
