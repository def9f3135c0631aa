/*
 * Gives the generic OperateListActivity the campus-specific title and delete strings, the id key
 * "school.id" and the request and result codes, plus a CampusAroundAdapter for the list and the
 * launch of CampusAroundOperateActivity.
 */
package com.aldelin.sgcp.android.activity;

import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.CampusAroundAdapter;
import com.aldelin.sgcp.android.adapter.LoadingBaseAdapter;

/**
 * 校园周边: the schools of the user's organization.
 */
public class CampusAroundActivity extends OperateListActivity implements CampusAroundAdapter.OnItemClickListener {

    public CampusAroundActivity() {
        super(R.string.campus_around, R.string.action_campusaround_delete, "school.id",
                CampusAroundOperateActivity.REFRESH_REQUEST_CODE, CampusAroundOperateActivity.REFRESH_RESULT_CODE);
    }

    @Override
    protected LoadingBaseAdapter<?> createAdapter(ListView listView) {
        CampusAroundAdapter adapter = new CampusAroundAdapter(listView);
        adapter.setAction(getString(R.string.action_campusaround_list));
        adapter.addOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void startOperate(String id, String mode) {
        // The mode is prefixed, so a mode m reaches CampusAroundOperateActivity as
        // "CAMPUS_AROUND_" + m.
        CampusAroundOperateActivity.start(this, id, "CAMPUS_AROUND_" + mode);
    }
}
