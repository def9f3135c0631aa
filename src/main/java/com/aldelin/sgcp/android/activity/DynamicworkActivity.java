/*
 * Hosts a DynamicworkFragment in the content frame and passes it the "title" and "moduleType"
 * extras of the launching intent as arguments. A missing extra is passed on as null.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.DynamicworkFragment;
import com.aldelin.sgcp.android.framework.GridActivity;

public class DynamicworkActivity extends GridActivity {

    private DynamicworkFragment mFragment;
    private String title;
    private String moduleType;
    private String issueType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        moduleType = intent.getStringExtra("moduleType");
        mFragment = new DynamicworkFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, mFragment);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("moduleType", moduleType);
        // The arguments are attached before commit, so the fragment has them when it is created.
        mFragment.setArguments(args);

        transaction.commit();
    }

}
