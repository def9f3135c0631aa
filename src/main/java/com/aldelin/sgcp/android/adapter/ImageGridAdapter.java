package com.aldelin.sgcp.android.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.imagescan.NativeImageLoader;

import java.util.List;

/**
 * A grid of the items of a list, each cell with a local image that loads off the main thread.
 */
public abstract class ImageGridAdapter<T> extends BaseAdapter {
    protected final List<T> mList;
    private final GridView mGridView;
    private final Point mPoint = new Point(200, 200);

    public ImageGridAdapter(List<T> list, GridView gridView) {
        this.mList = list;
        this.mGridView = gridView;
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

    /**
     * Shows the image file in a cell's view: the cached bitmap at once, else a placeholder until it
     * is decoded. The tag tells a late callback whether the recycled cell still shows this path.
     */
    protected void showImage(ImageView imageView, String path) {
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
    }
}
