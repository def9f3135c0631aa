/*
 * A single-choice list dialog built on OptionDialog. onOptionClick closes the dialog and then
 * passes the option's text from mOptions and its index to the listener, if one is set.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

/**
 * 单选对话框: a title above a list of options. Tapping an option closes the dialog and reports the
 * option's text and position.
 */
public class SingleOptionDialog extends OptionDialog<SingleOptionDialog> {

    public interface SingleOptionDialogListener {
        void onSingleOptionItemSelected(String text, int position);
    }

    private SingleOptionDialogListener mListener;

    public SingleOptionDialog(Context context, List<String> options) {
        super(context, options);
    }

    public SingleOptionDialog setOnSingleOptionListener(SingleOptionDialogListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Delegates to the inherited titleTextSizeSp and returns its result.
     */
    public SingleOptionDialog titleTextSizeSP(float sizeSp) {
        return titleTextSizeSp(sizeSp);
    }

    @Override
    protected void onOptionClick(AdapterView<?> parent, int position) {
        // Dismisses before calling back, so the listener runs with the dialog already closed.
        dismiss();
        if (mListener != null) {
            mListener.onSingleOptionItemSelected(mOptions.get(position), position);
        }
    }

    @Override
    protected View getOptionView(int position, View convertView) {
        // Reuses convertView when the list hands back a TextView, otherwise creates one; padding
        // is reapplied each time: 18dp left and right, 12dp top and bottom.
        TextView item = convertView instanceof TextView ? (TextView) convertView
                : new TextView(mContext);
        item.setPadding(dp2px(18), dp2px(12), dp2px(18), dp2px(12));
        showOption(item, position);
        return item;
    }
}
