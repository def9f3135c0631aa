/*
 * Stand-in for Flexbox's com.google.android.flexbox.AlignItems (the support-library build is not served
 * by any registry). Written from this app's calls in IssueEditFragment.
 */
package com.google.android.flexbox;

/**
 * Where an item sits across the main axis, within the height of its line.
 */
public interface AlignItems {
    /** At the top of the line. */
    int FLEX_START = 0;

    /** Centred in the line. */
    int CENTER = 2;
}
