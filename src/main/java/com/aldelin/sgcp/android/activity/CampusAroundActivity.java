package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.CampusAroundAdapter;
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
 * 校园周边: the schools of the user's organization. "+" adds one, a row opens its detail, and the
 * row links edit or delete it; the list reloads when an add or edit is submitted.
 */
public class CampusAroundActivity extends AppCompatActivity implements TitleBar.OnBackCallable,
        TitleBar.OnAddCallable, CampusAroundAdapter.OnItemClickListener {
    private PullToRefreshListView mListView;
    private CampusAroundAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_moodlog);
        new TitleBar.Builder(this)
                .setTitle(getString(R.string.campus_around))
                .enableOnBack()
                .addOnBackCallable(this)
                .enableAdd()
                .addOnAddCallable(this)
                .build();
        mListView = (PullToRefreshListView) findViewById(R.id.moodlog_list);
        mAdapter = new CampusAroundAdapter(mListView.getRefreshableView());
        mAdapter.setAction(getString(R.string.action_campusaround_list));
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
        CampusAroundOperateActivity.start(this, null, "CAMPUS_AROUND_ADD");
    }

    @Override
    public void onModify(String id) {
        CampusAroundOperateActivity.start(this, id, "CAMPUS_AROUND_EDIT");
    }

    @Override
    public void onDetail(String id) {
        CampusAroundOperateActivity.start(this, id, "CAMPUS_AROUND_DETAIL");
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
                        params.put("school.id", id);
                        HttpSender sender = new HttpSender(CampusAroundActivity.this,
                                HttpFactory.getInstance().getHttpClient(),
                                getString(R.string.action_campusaround_delete),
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
                        HttpFactory.getDialogInstance(CampusAroundActivity.this).execRequestShowProgress(sender);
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
        if (requestCode == CampusAroundOperateActivity.REFRESH_REQUEST_CODE
                && resultCode == CampusAroundOperateActivity.REFRESH_RESULT_CODE) {
            mAdapter.resetAdapterAndRefresh();
        }
    }
}
