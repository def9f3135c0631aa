/*
 * Empty support-library Fragment with no layout, state or behavior of its own.
 */
package com.aldelin.sgcp.android.fragment;

import android.support.v4.app.Fragment;

public class SMSFragment extends Fragment {
}
