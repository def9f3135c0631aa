package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.ImageBean;

import java.util.List;

/**
 * The image folders of ImageScanActivity: each cell shows the folder's cover image and its name,
 * in the order of the list given (the scanner's list, which the activity's taps index).
 */
public class ImageGroupAdapter extends ImageGridAdapter<ImageBean> {
    private final LayoutInflater mInflater;

    public ImageGroupAdapter(Context context, List<ImageBean> list, GridView gridView) {
        super(list, gridView);
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_group, parent, false);
        }
        ImageBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group_title)).setText(bean.getFolderName());
        showImage((ImageView) convertView.findViewById(R.id.iv_group_image), bean.getTopImagePath());
        return convertView;
    }
}
