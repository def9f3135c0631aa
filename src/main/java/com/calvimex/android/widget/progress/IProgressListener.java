/*
 * Callback that TQBaseProgressView fires from refreshText and setText.
 */
package com.calvimex.android.widget.progress;

public interface IProgressListener {
    /**
     * current arrives as a whole percentage of max, not as the raw progress value.
     */
    void onProgressChange(int current, int max);
}
