/*
 * Fills the generic operate list with road-line values: its title, list and delete actions, the
 * attentionLine.id parameter, and the request and result codes of RoadLineOperateActivity, so a
 * submitted add or edit reloads the list.
 */
package com.aldelin.sgcp.android.activity;

import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.LoadingBaseAdapter;
import com.aldelin.sgcp.android.adapter.RoadLineAdapter;

/**
 * 重点路线: the road lines (attention lines) of the user's organization and below.
 */
public class RoadLineActivity extends OperateListActivity implements RoadLineAdapter.OnItemClickListener {

    public RoadLineActivity() {
        super(R.string.road_line, R.string.action_roadline_delete, "attentionLine.id",
                RoadLineOperateActivity.REFRESH_REQUEST_CODE, RoadLineOperateActivity.REFRESH_RESULT_CODE);
    }

    @Override
    protected LoadingBaseAdapter<?> createAdapter(ListView listView) {
        RoadLineAdapter adapter = new RoadLineAdapter(listView);
        adapter.setAction(getString(R.string.action_roadline_list));
        adapter.addOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void startOperate(String id, String mode) {
        // The mode gets the ROADLINE_ prefix; for example, EDIT becomes "ROADLINE_EDIT".
        RoadLineOperateActivity.start(this, id, "ROADLINE_" + mode);
    }
}
