/*
 * Builds and shows an Android dialog from one inflated layout: an optional title, an optional list
 * that takes the place of the message view, and up to two buttons. The Builder setters only record
 * values. show() reads them all at that moment, so later setter calls do not change a dialog that
 * is already showing. List item clicks and both buttons follow one rule: the dialog is dismissed
 * unless a listener is set and returns true. A null title or null button text hides that view.
 */
package com.common.design;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Material风格的对话框：标题、列表（或消息）与底部按钮；按钮和列表项的回调返回 false 时关闭对话框
 */
public class MaterialDialog {

	/**
	 * For list items, which is the row position; for buttons, it is BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE. Returning true keeps the dialog open.
	 */
	public interface OnClickListener {
		boolean onClick(DialogInterface dialog, int which);
	}

	public static class Builder {

		private Context mContext;
		private String mTitle;
		private ListAdapter mAdapter;
		private OnClickListener mItemListener;
		private String mPositiveText;
		private OnClickListener mPositiveListener;
		private String mNegativeText;
		private OnClickListener mNegativeListener;
		/**
		 * Defaults to true, so touching outside closes the dialog unless this is turned off before
		 * show().
		 */
		private boolean mCanceledOnTouchOutside = true;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/**
		 * The listener may be null; then any item click only dismisses the dialog.
		 */
		public Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
			mAdapter = adapter;
			mItemListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			mCanceledOnTouchOutside = cancel;
			return this;
		}

		public Dialog show() {
			// Each call makes a new Dialog and view tree, so one Builder can show several dialogs,
			// each with its own views.
			final Dialog dialog = new Dialog(mContext, R.style.MaterialDialogStyle);
			View root = LayoutInflater.from(mContext).inflate(R.layout.material_dialog_layout, null);
			TextView title = (TextView) root.findViewById(R.id.tv_title);
			if (mTitle == null) {
				title.setVisibility(View.GONE);
			} else {
				title.setText(mTitle);
			}
			// With an adapter, the message view is hidden and a ListView is added to the content
			// layout instead.
			if (mAdapter != null) {
				root.findViewById(R.id.tv_message).setVisibility(View.GONE);
				// The content layout is passed only so the list gets matching layout params. With
				// attachToRoot true, inflate would return the LinearLayout and the cast to
				// ListView would fail; the addView below does the attaching.
				ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.listview_layout,
						(ViewGroup) root.findViewById(R.id.ll_content_layout), false);
				listView.setAdapter(mAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position is passed as which, so a tap on the third row reports 2.
						if (mItemListener == null || !mItemListener.onClick(dialog, position)) {
							dialog.dismiss();
						}
					}
				});
				((LinearLayout) root.findViewById(R.id.ll_content_layout)).addView(listView);
			}
			// Both buttons are always bound, and a null text hides one; with only
			// setPositiveButton called, the negative button is gone.
			bindButton(dialog, (Button) root.findViewById(R.id.btn_positive), mPositiveText, mPositiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) root.findViewById(R.id.btn_negative), mNegativeText, mNegativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(root);
			dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			dialog.show();
			return dialog;
		}

		/**
		 * which reaches the listener unchanged, so one OnClickListener can serve both buttons and
		 * tell them apart.
		 */
		private void bindButton(final Dialog dialog, Button button, String text, final OnClickListener listener,
				final int which) {
			// A hidden button gets no click handler, so its listener is ignored when its text is
			// null.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null || !listener.onClick(dialog, which)) {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
