/*
 * Fills the base sheet's content slot with a RecyclerView of BottomItem rows and forwards the data
 * and the click listener to its adapter, passing the inner dialog so a tapped row closes the
 * sheet.
 */
package com.aldelin.sgcp.android.bottom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldelin.sgcp.R;

import java.util.List;

/**
 * 功能描述:   底部选项列表对话框
 */
public class BottomSheetDialog extends BaseBottomDialog {

    /**
     * Assigned inside setCustomView while the base constructor runs; these fields carry no
     * initializer, so those assignments survive when this constructor resumes.
     */
    private RecyclerView mRecyclerView;
    private BottomItemAdapter mAdapter;

    public BottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View setCustomView() {
        View customView = View.inflate(mContext, R.layout.dialog_custom_bottom_sheet_layout, null);
        mRecyclerView = customView.findViewById(R.id.bottom_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BottomItemAdapter(mContext);
        // Starts with no data, so the list is empty until setDataList is called.
        mAdapter.setDataList(null);
        mRecyclerView.setAdapter(mAdapter);
        return customView;
    }

    /**
     * 添加数据至RecyclerView
     * @param dataList 需要添加的数据
     */
    public BottomSheetDialog setDataList(List<BottomItem> dataList){
        mAdapter.setDataList(dataList);
        mAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 设置列表item 事件监听
     * @param itemClickListener 重写时回调时的方法
     */
    @Override
    public BottomSheetDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        mAdapter.setOnItemClickListener(mDialog, itemClickListener);
        return this;
    }

}
