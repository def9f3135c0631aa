/*
 * An empty support-library Fragment with no views, state or overridden callbacks.
 */
package com.aldelin.sgcp.android.fragment;

import android.support.v4.app.Fragment;

public class MapFragment extends Fragment {
}
