/*
 * Builds one page of a module grid. The constructor copies at most 12 modules, starting at index
 * currentObjectIndex*12, from the full list, and keeps parallel arrays of their titles and icon
 * resources. getView sizes each cell from screen metrics so that three cells fit across and four
 * fit down the height left after the status bar and two action bars. It then binds the icon and
 * title at that position.
 */
package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格员-首页-模块适配器
 */
public class BasicDialogMoudleGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Moudle> mList;
    private int APP_PAGE_SIZE = 0;
    private Integer[] mImageIds = null;
    private String[] mImageTitle = null;

    public BasicDialogMoudleGridAdapter(Context mContext, List<Moudle> mApplist,
        int currentObjectIndex) {
        this.APP_PAGE_SIZE = 12;
        this.mContext = mContext;
        this.mList = new ArrayList<Moudle>();
        // Copies a window of the list: with index 1 and 30 modules, i runs from 12 to 23; with
        // index 2 only 24 to 29 remain, giving 6 cells.
        for (int i = currentObjectIndex * APP_PAGE_SIZE, j = APP_PAGE_SIZE
                             + currentObjectIndex * APP_PAGE_SIZE; i < mApplist.size()
                             && i < j; i++) {
            mList.add(mApplist.get(i));
        }

        mImageIds = new Integer[mList.size()];
        mImageTitle = new String[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            // A module with icon -1 still occupies a cell, but its title and icon id stay null.
            if (mList.get(i).getIconRes() != -1) {
                mImageTitle[i] = mList.get(i).getName();
                mImageIds[i] = mList.get(i).getIconRes();
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        AppItem item;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_dialog_moudle_item, null);
            // Cell width is a third of the first getScreenInfo value. Height is a quarter of the
            // second value after subtracting the status bar and two action bar heights. This makes
            // 3 by 4 cells, matching the 12 per page.
            convertView.setLayoutParams(new AbsListView.LayoutParams(Utils
                .getScreenInfo()[0] / 3, (Utils.getScreenInfo()[1] - Utils
                .getStateBarHeight() - Utils.getActionBarHeight() * 2) / 4));
            item = new AppItem();
            item.mAppIcon = (ImageView) convertView.findViewById(R.id.dialog_moudle_icon);
            item.mAppName = (TextView) convertView.findViewById(R.id.dialog_moudle_name);

            // The icon is square, each side one ninth of the second getScreenInfo value.
            item.mAppIcon.setLayoutParams(new RelativeLayout.LayoutParams(Utils
                .getScreenInfo()[1] / 9, Utils.getScreenInfo()[1] / 9));

            convertView.setTag(item);
        }else {
            item = (AppItem) convertView.getTag();
        }
        
        // setImageResource takes an int, so a null entry left for an icon of -1 is passed as 0,
        // which shows no image.
        item.mAppIcon.setImageResource(mImageIds[position] != null ? mImageIds[position] : 0);
        // A null title, left for a module with icon -1, shows as an empty label.
        item.mAppName.setText(mImageTitle[position]);
        return convertView;

    }

    class AppItem {
        ImageView mAppIcon;
        TextView mAppName;
    }

}
