package com.aldelin.sgcp.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.ImageBean;
import com.aldelin.sgcp.util.imagescan.NativeImageLoader;

import java.util.List;

/**
 * The image folders of ImageScanActivity: each cell shows the folder's cover image and its name,
 * in the order of the list given (the scanner's list, which the activity's taps index).
 */
public class ImageGroupAdapter extends BaseAdapter {
    private final List<ImageBean> mList;
    private final GridView mGridView;
    private final LayoutInflater mInflater;
    private final Point mPoint = new Point(200, 200);

    public ImageGroupAdapter(Context context, List<ImageBean> list, GridView gridView) {
        this.mList = list;
        this.mGridView = gridView;
        this.mInflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_group, parent, false);
        }
        ImageBean bean = mList.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_group_image);
        ((TextView) convertView.findViewById(R.id.tv_group_title)).setText(bean.getFolderName());
        String path = bean.getTopImagePath();
        // The tag tells a late callback whether the recycled cell still shows this folder.
        imageView.setTag(path);
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
                new NativeImageLoader.NativeImageCallBack() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String path) {
                        ImageView view = (ImageView) mGridView.findViewWithTag(path);
                        if (view != null && bitmap != null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.image_scan_null);
        }
        return convertView;
    }
}
