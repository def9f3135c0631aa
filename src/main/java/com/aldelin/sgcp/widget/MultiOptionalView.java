/*
 * Fetches a list of options over HTTP and shows them in a two-list dialog: tapping an option in
 * the left list adds it, and tapping one in the right list removes it. The choice is then recorded
 * on the button that opened the dialog. getDatas must be called first, because its success
 * callback is what opens the dialog. Both adapters share one selection list, so a click in either
 * list refreshes both views. On dismiss the selection is stored as the button's tag and joined
 * into a comma-separated value, which getCheckedValue returns.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.issue.AutoCompleteData;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器
 *
 */
public class MultiOptionalView {
    private Context mContext;
    /**
     * Replaced each time a dialog opens, so refreshBothListView notifies whichever pair was
     * created last.
     */
    private SelectorAdapter mUnSelectedAdapter, mSelectedAdapter;
    /**
     * Static, so one listener is shared by every instance and is told the selection size after
     * each click in any dialog.
     */
    private static CheckedNumberListener checkedNumberListener;
    /**
     * Stays null until a dialog has been dismissed once; after that it holds the joined values of
     * the last selection.
     */
    private String mCheckedValue;

    public MultiOptionalView(Context context) {
        this.mContext = context;
    }

    private void showMultiOptionalDialog(final Button button, ArrayList<AutoCompleteData> data,String dialogTitle) {
        final ArrayList<AutoCompleteData> selectedData = new ArrayList<AutoCompleteData>();
        // 拿到View
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout_mulit, null);
        // 控件初始化
        ListView mUnSelectedListView = (ListView) view.findViewById(R.id.unselected_listview);
        ListView mSelectedListView = (ListView) view.findViewById(R.id.selected_listview);
        // A previous selection kept on the button's tag is copied into a fresh list, so reopening
        // the dialog starts from the earlier choice.
        if (button.getTag() != null) {
            selectedData.addAll((ArrayList<AutoCompleteData>) button
                    .getTag());
        }

        // 未选择列表
        mUnSelectedAdapter = new SelectorAdapter(data, false, selectedData);
        mUnSelectedListView.setAdapter(mUnSelectedAdapter);
        // 已选择列表
        mSelectedAdapter = new SelectorAdapter(selectedData, true, selectedData);
        mSelectedListView.setAdapter(mSelectedAdapter);

        BaseDialog.Builder builder1 = new BaseDialog.Builder(mContext);
        BaseDialogWindow dialog = builder1.setTitle(dialogTitle)
                .addCloseIcon()
                .setContentPadding(
                        (int) mContext.getResources().getDimension(R.dimen.widget_medium))
                .setDialogContentView(view)
                // 修改对话框高度
                .setDialogHeight(Utils.getScreenInfo()[1] / 2).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal commits the current selection: the background shows whether
                // anything is chosen, the tag keeps the list for the next opening, and the checked
                // value is rebuilt.
                if (selectedData.size() > 0) {
                    button.setBackgroundResource(R.drawable.issue_button_seletor_multi);
                } else {
                    button.setBackgroundResource(R.drawable.issue_button_seletor_multi_none);
                }
                button.setTag(selectedData);
                setCheckedValue(selectedData);
            }
        });
        dialog.show();
    }

    /**
     * Joins each item's value with commas, then drops the trailing comma. For example, values a
     * and b give "a,b," and then "a,b", while an empty list gives an empty string.
     */
    public void setCheckedValue(ArrayList<AutoCompleteData> currentValue) {
        StringBuilder build = new StringBuilder();
        for (int i = 0; i < currentValue.size(); i++) {
            build.append(currentValue.get(i).getValue() + ",");
        }
        if (build.length() > 0) {
            build.deleteCharAt(build.lastIndexOf(","));
        }
        mCheckedValue = build.toString();
    }

    public String getCheckedValue() {
        return mCheckedValue;
    }

    /**
     * url is a string resource id holding the request address. On success the response is parsed
     * as a GridPage whose rows become the dialog options; if parsing or the cast fails, the stack
     * trace is printed and no dialog opens. On failure only a toast is shown.
     */
    public void getDatas(final Button button, List<BasicNameValuePair> params,final String dialogTitle,int url) {
        HttpSender mSqSender = new HttpSender(mContext, HttpFactory.getInstance().getHttpClient(),
                mContext.getString(url), params, null, false, true, new HttpCallback() {
            @Override
            public void onReceive(String responseText, int... otherArgs) {
                try {
                    GridPage<AutoCompleteData> gridPage = new Gson().fromJson(responseText,
                            new TypeToken<GridPage<AutoCompleteData>>() {
                            }.getType());
                    ArrayList<AutoCompleteData> rows = (ArrayList<AutoCompleteData>) gridPage.getRows();
                    showMultiOptionalDialog(button, rows, dialogTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String responseText, int... otherArgs) {
                Toast.makeText(mContext, mContext.getString(R.string.dict_none_error),
                        Toast.LENGTH_SHORT).show();
            }
        }, 0);
        HttpFactory.getDialogInstance(mContext).execRequestShowProgress(mSqSender);
    }

    /**
     * 刷新两个列表
     */
    private void refreshBothListView() {
        mUnSelectedAdapter.notifyDataSetChanged();
        mSelectedAdapter.notifyDataSetChanged();
    }

    // 适配器（参数：数据源，选择标记，选择后的容器）
    private class SelectorAdapter extends BaseAdapter {
        /**
         * For the selected adapter this is the shared selection list itself, so row positions
         * index it directly.
         */
        private ArrayList<AutoCompleteData> mCkList = new ArrayList<AutoCompleteData>();

        private ArrayList<AutoCompleteData> mSelectedData = new ArrayList<AutoCompleteData>();

        /**
         * True for the right-hand list of chosen items, where a click removes; false for the
         * option list, where a click adds.
         */
        private boolean mIsSelected;

        public SelectorAdapter(ArrayList<AutoCompleteData> mCkList, boolean mIsSelected, ArrayList<AutoCompleteData> mSelectedData) {
            this.mCkList = mCkList;
            this.mIsSelected = mIsSelected;
            this.mSelectedData = mSelectedData;
        }

        /**
         * How many items are in the data Model.
         */
        public int getCount() {
            return mCkList.size();
        }

        /**
         * Get the data item associated with Specified item in data model.
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data
         * Model.
         */
        public View getView(int position, View view, ViewGroup parent) {
            // A new Button is built for every row, and its tag stores the row position that the
            // click handler reads back.
            Button button = new Button(mContext);
            button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) mContext.getResources().getDimension(R.dimen.abc_action_bar_default_height)));
            button.setGravity(Gravity.CENTER);
            String text = mCkList.get(position).getLabel();// 执行的文本
            button.setTextColor(android.graphics.Color.BLACK);
            button.setText(text);
            button.setTextSize((int) (mContext.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY));
            button.setTag(position);
            button.setOnClickListener(onClick);
            if (this.mIsSelected) {// 已选择则是白色蓝字
                button.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                button.setTextColor(mContext.getResources().getColor(R.color.sgcp_issue_blue));
            } else {// 未选择
                // contains relies on the items' equals, so an option counts as chosen if an equal
                // item is in the shared selection.
                if (this.mSelectedData.contains(mCkList.get(position))) {// 被选中是深灰色背景
                    button.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_dialog_multi_press));
                } else {// 未选中是浅灰色背景
                    button.setBackgroundColor(mContext.getResources().getColor(R.color.sgcp_dialog_multi_normal));
                }
            }

            return button;
        }

        private View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Integer unboxes to int, so the remove below uses the index overload. This is
                // valid because in the selected list mCkList and mSelectedData are the same list.
                int position = Integer.valueOf(v.getTag().toString());
                if (mIsSelected) {// 已选项则是移除
                    mSelectedData.remove(position);
                } else {// 未选项则是添加到已选项
                    // Skipping duplicates keeps each option in the selection once, so tapping an
                    // option that is already chosen only refreshes the lists.
                    if (!mSelectedData.contains(mCkList.get(position)))// 没有的话才添加
                        mSelectedData.add(mCkList.get(position));
                }
                if (checkedNumberListener != null) {
                    checkedNumberListener.checkedNumber(mSelectedData.size());
                }
                // Both adapters are refreshed because a click in one list changes the rows or
                // colours of the other.
                refreshBothListView();
            }
        };

        /**
         * Get the adapter ID of the item at the specified position.
         */
        public long getItemId(int position) {
            return position;
        }

    }

    public static CheckedNumberListener getCheckedNumber() {
        return checkedNumberListener;
    }

    /**
     * Sets the static listener for all instances; passing null stops the count callbacks.
     */
    public static void setCheckedNumber(CheckedNumberListener checkedNumber) {
        MultiOptionalView.checkedNumberListener = checkedNumber;
    }

    /**
     * 选中数量监听
     */
    public interface CheckedNumberListener {
        public void checkedNumber(int number);
    }
}
