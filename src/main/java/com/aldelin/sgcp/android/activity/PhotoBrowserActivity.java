/*
 * Pages through a list of image locations. launch packs the list and a start index into the
 * intent, and onCreate reads them back and binds them to AttachAdapter, which loads each one with
 * Glide.
 */
package com.aldelin.sgcp.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowserActivity extends BaseActivity {
    ViewPager viewPager;
    private List<String> mPath;
    private int position;

    /**
     * Returns without starting anything for a null or empty list, so the pager never opens with
     * zero pages.
     */
    public static void launch(Context context, ArrayList<String> picList, int pos) {
        if (picList == null || picList.size() == 0) {
            return;
        }
        Intent intent = new Intent(context, PhotoBrowserActivity.class);
        intent.putExtra("pos", pos);
        intent.putStringArrayListExtra("pic_list", picList);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mPath = getIntent().getStringArrayListExtra("pic_list");
        // Defaults to page 0; the pager opens on the picture tapped.
        position = getIntent().getIntExtra("pos", 0);
        AttachAdapter adapter = new AttachAdapter(mPath);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

    }

    /**
     * Each page is a newly inflated view that also serves as the page's key object. That is why
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class AttachAdapter extends PagerAdapter {
        List<String> mDatas;

        public AttachAdapter(List<String> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public int getCount() {
            // The page count is the size of the list read from the "pic_list" extra.
            return mDatas.size();
        }

        /**
         * 填充Viewpager的布局
         */
        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; container.addView below attaches it.
            View view = View.inflate(PhotoBrowserActivity.this, R.layout.item_browser_image, null);
            ImageView ivContent = (ImageView) view.findViewById(R.id.iv_content);
            // The placeholder shows until the image loads, and binding Glide to the activity ties
            // the load to the activity's lifecycle.
            Glide.with(PhotoBrowserActivity.this)
                    .load(mDatas.get(position))
                    .apply(new RequestOptions().placeholder(R.drawable.image_scan_null))
                    .into(ivContent);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
