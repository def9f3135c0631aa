/*
 * Hosts the task list screen; on first creation only, it puts a new TaskListFragment into the
 * content_frame container.
 */
package com.aldelin.sgcp.android.activity.task;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;

public class TaskActivity extends GridActivity {
    private TaskListFragment mTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the fragment it had
        // before, so adding another here would stack a duplicate; mTaskFragment stays null in that
        // case.
        if (savedInstanceState != null) {
            return;
        }

        // 将任务列表的fragment插入到容器中
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        mTaskFragment = new TaskListFragment();
        t.replace(R.id.content_frame, mTaskFragment);
        t.commit();
    }

}
