package com.aldelin.sgcp.android.fragment;

/**
 * 办公模块: the module list whose rows NewMoudleOfficeListAdapter fills, each row the modules of
 * its subset in R.raw.newmoudle_items (read with prepareData).
 */
public class NewMoudleOfficeFragment extends NewMoudleBaseFragment {
}
