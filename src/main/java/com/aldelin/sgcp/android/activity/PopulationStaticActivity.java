/*
 * Shows PopulationStaticFragment in the content frame and enables the action bar's home button.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.PopulationStaticFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

public class PopulationStaticActivity extends GridActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopulationStaticFragment populationStaticFragment = new PopulationStaticFragment();
        // replace runs on every creation, so after recreation the restored fragment is swapped for
        // a fresh one instead of being stacked with it.
        fragmentTransaction.replace(R.id.content_frame, populationStaticFragment);
        fragmentTransaction.commit();
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
    }
}
