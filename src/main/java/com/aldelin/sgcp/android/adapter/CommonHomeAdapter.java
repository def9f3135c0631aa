/*
 * Lists plain strings as black 14sp text, one row per entry, from a list supplied at construction.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CommonHomeAdapter extends BaseAdapter {
    private List<String> mListInfo;
    private Context mContext;

    public CommonHomeAdapter(Context context, List<String> listInfo) {
        // The list is stored as given, so changes to it show once the adapter is told to refresh.
        this.mListInfo = listInfo;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new layout and TextView are built on every call, so no
        // state carries over between rows.
        RelativeLayout layout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(mContext);
        tv.setText(mListInfo.get(position));
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(14);
        layout.addView(tv, params);
        return layout;
    }
}
