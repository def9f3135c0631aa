package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.RoadLineAdapter;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 重点路线: the road lines (attention lines) of the user's organization and below. "+" adds one,
 * a row opens its detail, and the row links edit or delete it; the list reloads when an add or
 * edit is submitted.
 */
public class RoadLineActivity extends AppCompatActivity implements TitleBar.OnBackCallable,
        TitleBar.OnAddCallable, RoadLineAdapter.OnItemClickListener {
    private PullToRefreshListView mListView;
    private RoadLineAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_moodlog);
        new TitleBar.Builder(this)
                .setTitle(getString(R.string.road_line))
                .enableOnBack()
                .addOnBackCallable(this)
                .enableAdd()
                .addOnAddCallable(this)
                .build();
        mListView = (PullToRefreshListView) findViewById(R.id.moodlog_list);
        mAdapter = new RoadLineAdapter(mListView.getRefreshableView());
        mAdapter.setAction(getString(R.string.action_roadline_list));
        mAdapter.addOnItemClickListener(this);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean fromHeader) {
                mAdapter.resetAdapterAndRefresh();
                mListView.onRefreshComplete();
            }
        });
        mAdapter.resetAdapterAndRefresh();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onAdd() {
        RoadLineOperateActivity.start(this, null, "ROADLINE_ADD");
    }

    @Override
    public void onModify(String id) {
        RoadLineOperateActivity.start(this, id, "ROADLINE_EDIT");
    }

    @Override
    public void onDetail(String id) {
        RoadLineOperateActivity.start(this, id, "ROADLINE_DETAIL");
    }

    @Override
    public void onDelete(final String id) {
        new BaseDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.makesure_delete_record))
                .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("attentionLine.id", id);
                        HttpSender sender = new HttpSender(RoadLineActivity.this,
                                HttpFactory.getInstance().getHttpClient(),
                                getString(R.string.action_roadline_delete),
                                HttpUtils.constructParameter(params), null, false, true,
                                new HttpCallback() {
                                    @Override
                                    public void onReceive(String result, int... code) {
                                        Utils.showTip(R.string.delete_success, false);
                                        mAdapter.resetAdapterAndRefresh();
                                    }

                                    @Override
                                    public void onFail(String reason, int... code) {
                                        Utils.showTip(reason, false);
                                    }
                                }, 0);
                        HttpFactory.getDialogInstance(RoadLineActivity.this).execRequestShowProgress(sender);
                        return false;
                    }
                })
                .addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        return false;
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RoadLineOperateActivity.REFRESH_REQUEST_CODE
                && resultCode == RoadLineOperateActivity.REFRESH_RESULT_CODE) {
            mAdapter.resetAdapterAndRefresh();
        }
    }
}
