/*
 * Shows selectable fire-check options with BaseQuickAdapter. Tapping a row flips the item's
 * selected flag and shows or hides its marker view at once.
 */
package com.aldelin.sgcp.android.adapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.fire.FireSelectBean;

public class FireCheckSelectAdapter extends BaseQuickAdapter<FireSelectBean, BaseViewHolder> {
	private boolean mEnable = true;

	public FireCheckSelectAdapter(int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(@NonNull final BaseViewHolder helper, final FireSelectBean item) {
		// Holders are not recycled, so each row keeps the listener and marker state bound to its
		// own item.
		helper.setIsRecyclable(false);
		helper.setText(R.id.tv_item_fire_select, item.getName());
		helper.setVisible(R.id.view_item_fire_select, item.isSelected());
		helper.itemView.setEnabled(mEnable);
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				helper.setVisible(R.id.view_item_fire_select, item.isSelected());
			}
		});
	}

	/**
	 * Affects only rows bound after the call; no redraw is triggered here.
	 */
	public void enable(boolean enable) {
		mEnable = enable;
	}
}
