/*
 * Shows one tab of fire-handling records as a pull-to-refresh list whose tab position picks which
 * server list action the adapter loads. The host must be FireHandleActivity: each time the adapter
 * reports a new record count, the fragment rewrites the title of its own tab to the type label
 * followed by the count. Tapping a record opens its detail screen with the record id, type and
 * step id. Pulling down, or returning with request code 1112 and result code 1113 (the pair
 * FireHandleAgainActivity uses), clears the adapter and reloads it.
 */
package com.aldelin.sgcp.android.activity.fire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.FireHandleAdapter;
import com.aldelin.sgcp.bean.fire.FireHandleBean;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

public class FireHandleFragment extends Fragment implements FireHandleAdapter.OnItemClickListener,
        FireHandleAdapter.OnNetDataChangeListener{

    private PullToRefreshListView mListViewFireHandle;
    private FireHandleAdapter mFireHandleAdapter;
    /**
     * Cast from getActivity() in onCreate, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private FireHandleActivity mFireHandleActivity;
    /**
     * Index of this fragment's tab: it selects the list action and the tab title to update, and
     * defaults to 0 when no arguments are set.
     */
    private int mPosition;
    //是 待办 已办 还是 完成
    private String mType;

    /**
     * Keeps type and position in the arguments bundle so they are restored when the system
     * recreates the fragment.
     */
    public static FireHandleFragment init(String type, int position) {
        FireHandleFragment fireHandleFragment = new FireHandleFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("position", position);
        fireHandleFragment.setArguments(args);
        return fireHandleFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getString("type");
            mPosition = getArguments().getInt("position");
        } else
            mType = "待办";
        mFireHandleActivity = (FireHandleActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentFireHandle = inflater.inflate(R.layout.fragment_fire_handle, container, false);
        mListViewFireHandle = (PullToRefreshListView) fragmentFireHandle.findViewById(R.id.listView_fire_handle);
        return fragmentFireHandle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
    }

    private void initListView() {
        mFireHandleAdapter = new FireHandleAdapter(mListViewFireHandle.getRefreshableView());
        // Position 0, 1 and 2 map to the unhandled, handled and complete list actions; any other
        // position sets no action.
        switch (mPosition) {
            case 0:
                mFireHandleAdapter.setAction(getString(R.string.action_fire_handle_unHandle_list));
                break;
            case 1:
                mFireHandleAdapter.setAction(getString(R.string.action_fire_handle_handled_list));
                break;
            case 2:
                mFireHandleAdapter.setAction(getString(R.string.action_fire_handle_complete_list));
                break;
        }
        mListViewFireHandle.getRefreshableView().setAdapter(mFireHandleAdapter);
        mListViewFireHandle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isRefresh) {
                // onRefreshComplete is called straight after resetAdapterAndRefresh returns, so
                // the pull indicator is dismissed without waiting for a callback.
                mFireHandleAdapter.resetAdapterAndRefresh();
                mListViewFireHandle.onRefreshComplete();
            }
        });
        mFireHandleAdapter.addOnItemClickListener(this);
        mFireHandleAdapter.setOnNetDataChangeListener(this);
    }

    @Override
    public void onGoToDetail(FireHandleBean bean) {
        FireHandleDetailActivity.start(this, bean.getId(), mType, bean.getStepId());
    }

    @Override
    public void onNetDataChange(final int listSize) {
        try {
            if (mFireHandleActivity != null) {
                mFireHandleActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFireHandleActivity.mTabFireHandle.getTitleView(mPosition).setText(mType + "(" + listSize + ")");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("-->","错啦，aya");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, including a plain back press from the recheck screen,
        // leaves the list as it is.
        if (requestCode == FireHandleDetailActivity.REFRESH_REQUEST_CODE && resultCode == FireHandleDetailActivity.REFRESH_RESULT_CODE) {
            mFireHandleAdapter.resetAdapterAndRefresh();
            mListViewFireHandle.onRefreshComplete();
        }
    }
}
