/*
 * Base for list screens of records that can be added, viewed, edited and deleted. onCreate builds
 * the title bar, asks the subclass for an adapter and loads the first page. The add button and the
 * adapter's row links all lead to startOperate with a mode string, while delete goes through a
 * confirm dialog and a server request. Whenever the data may have changed (a pull, a finished
 * delete, or a result from the operate screen that matches both stored codes), the adapter is
 * reset and reloads from the start.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.LoadingBaseAdapter;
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
 * A list of the user's organization's records: "+" adds one, a row opens its detail, and the row
 * links edit or delete it; the list reloads when an add or edit is submitted. Subclasses give the
 * adapter (whose row links call onDetail, onModify and onDelete) and the operate screen.
 */
public abstract class OperateListActivity extends AppCompatActivity implements TitleBar.OnBackCallable,
        TitleBar.OnAddCallable {
    /**
     * String resource id of the screen title.
     */
    private final int mTitleId;
    /**
     * String resource id of the server action posted to delete one record.
     */
    private final int mDeleteActionId;
    /**
     * Parameter name that carries the record id in the delete request.
     */
    private final String mIdParam;
    /**
     * Request code the operate screen is started with; onActivityResult reloads only when this and
     * mResultCode both match.
     */
    private final int mRequestCode;
    private final int mResultCode;
    private PullToRefreshListView mListView;
    private LoadingBaseAdapter<?> mAdapter;

    /**
     * Activities need a public no-argument constructor, so each subclass passes these fixed values
     * up from its own.
     */
    protected OperateListActivity(int titleId, int deleteActionId, String idParam, int requestCode,
                                  int resultCode) {
        mTitleId = titleId;
        mDeleteActionId = deleteActionId;
        mIdParam = idParam;
        mRequestCode = requestCode;
        mResultCode = resultCode;
    }

    /**
     * The list's adapter, its action set and this activity listening to its row links.
     */
    protected abstract LoadingBaseAdapter<?> createAdapter(ListView listView);

    /**
     * Opens the operate screen for a result; mode is ADD, EDIT or DETAIL.
     */
    protected abstract void startOperate(String id, String mode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_moodlog);
        new TitleBar.Builder(this)
                .setTitle(getString(mTitleId))
                .enableOnBack()
                .addOnBackCallable(this)
                .enableAdd()
                .addOnAddCallable(this)
                .build();
        mListView = (PullToRefreshListView) findViewById(R.id.moodlog_list);
        // The adapter is built on the inner ListView rather than the pull wrapper, and it must
        // exist before the refresh listener or the first load can use it.
        mAdapter = createAdapter(mListView.getRefreshableView());
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean fromHeader) {
                // A pull throws away the loaded pages and reloads from the first one.
                mAdapter.resetAdapterAndRefresh();
                mListView.onRefreshComplete();
            }
        });
        // First load, run once the adapter is attached.
        mAdapter.resetAdapterAndRefresh();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onAdd() {
        // ADD has no id, because the record does not exist yet.
        startOperate(null, "ADD");
    }

    /**
     * Called from the adapter's row links with the record's id.
     */
    public void onModify(String id) {
        startOperate(id, "EDIT");
    }

    public void onDetail(String id) {
        startOperate(id, "DETAIL");
    }

    public void onDelete(final String id) {
        new BaseDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setMessage(getString(R.string.makesure_delete_record))
                .addPositiveButton(new BaseDialog.Builder.OnDialogButtonClickListener() {
                    @Override
                    public boolean onDialogButtonClick(View v) {
                        Map<String, String> params = new HashMap<String, String>();
                        // Only the id is sent; for example, RoadLineActivity posts it as
                        // attentionLine.id.
                        params.put(mIdParam, id);
                        HttpSender sender = new HttpSender(OperateListActivity.this,
                                HttpFactory.getInstance().getHttpClient(),
                                getString(mDeleteActionId),
                                HttpUtils.constructParameter(params), null, false, true,
                                new HttpCallback() {
                                    @Override
                                    public void onReceive(String result, int... code) {
                                        Utils.showTip(R.string.delete_success, false);
                                        // Reload on success so the deleted row leaves the list.
                                        mAdapter.resetAdapterAndRefresh();
                                    }

                                    @Override
                                    public void onFail(String reason, int... code) {
                                        // On failure the list is not reloaded and the server's
                                        // reason is shown.
                                        Utils.showTip(reason, false);
                                    }
                                }, 0);
                        HttpFactory.getDialogInstance(OperateListActivity.this).execRequestShowProgress(sender);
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
        // Both codes must match; any other pair leaves the list unchanged.
        if (requestCode == mRequestCode && resultCode == mResultCode) {
            mAdapter.resetAdapterAndRefresh();
        }
    }
}
