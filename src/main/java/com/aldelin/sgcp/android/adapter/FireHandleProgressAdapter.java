/*
 * Binds each check-record step to one row of the layout given to the constructor, filling three
 * text views with the step's user name, content and creation date. BaseQuickAdapter calls convert
 * once for each row it shows.
 */
package com.aldelin.sgcp.android.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.fire.CheckRecordItemBean;

/**
 * Step history of a fire check record: who did the step, what was written and when.
 */
public class FireHandleProgressAdapter extends BaseQuickAdapter<CheckRecordItemBean, BaseViewHolder> {

	public FireHandleProgressAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(@NonNull BaseViewHolder helper, CheckRecordItemBean item) {
		// A step with no user shows an empty title instead of failing on getName.
		helper.setText(R.id.tv_item_fire_progress_title,
				item.getUser() == null ? "" : item.getUser().getName());
		helper.setText(R.id.tv_item_fire_progress_content, item.getContent());
		helper.setText(R.id.tv_item_fire_progress_date, item.getCreateDate());
	}
}
