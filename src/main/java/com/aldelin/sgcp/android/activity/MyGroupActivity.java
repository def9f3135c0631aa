/*
 * Opens the group list and passes two things from the launching intent into GroupListFragment's
 * arguments: the "selectGroup" mode and any group contacts already selected. Closing the screen
 * plays the finish animations.
 */
package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.GroupListFragment;
import com.aldelin.sgcp.bean.Action;

import java.util.ArrayList;

public class MyGroupActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_content);

        Action action = null;
        ArrayList hasSelectedGroupContacts = null;

        Bundle bundle = getIntent().getExtras();
        // With no extras, both values stay null. A null action is still stored in the arguments,
        // while the contact list is added only when present.
        if (bundle != null) {
            action = (Action) bundle.getSerializable("selectGroup");
            hasSelectedGroupContacts = (ArrayList) bundle.getSerializable(
                    "hasSelectedGroupContacts");
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle groupBundle = new Bundle();
        groupBundle.putSerializable("selectGroup", action);
        if (hasSelectedGroupContacts != null) {
            groupBundle.putSerializable("hasSelectedGroupContacts", hasSelectedGroupContacts);
        }
        GroupListFragment groupListFragment = new GroupListFragment();
        groupListFragment.setArguments(groupBundle);
        // The fragment is built every time but added only on first creation. After recreation the
        // restored one is kept and this new one is dropped.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_container, groupListFragment);
            fragmentTransaction.commit();
        }

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after finish so that it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }
}
