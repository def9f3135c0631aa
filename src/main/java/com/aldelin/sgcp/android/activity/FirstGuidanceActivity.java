/*
 * Shows a full-screen, swipeable guide of four images. Each page is an ImageView built on demand
 * by the adapter and removed when it leaves the pager's range. Only the last page reacts to a tap:
 * it opens LoginActivity and finishes the guide.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldelin.sgcp.R;

public class FirstGuidanceActivity extends Activity {
    /**
     * One MATCH_PARENT params object is shared by the pager and every page image.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(mLayoutParams);
        setContentView(viewPager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(new int[]{R.drawable.guidance1,R.drawable.guidance2,
                R.drawable.guidance3,R.drawable.guidance4 });
        viewPager.setAdapter(adapter);
    }

    class ImagePagerAdapter extends PagerAdapter {
        private int[] imgRes;

        public ImagePagerAdapter(int[] imgs) {
            imgRes = imgs;
        }

        public int getCount() {
            return imgRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the key and the
            // view are the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(FirstGuidanceActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(mLayoutParams);
            image.setImageDrawable(getResources().getDrawable(imgRes[position]));
            ((ViewPager) container).addView(image, 0);
            // Only the final index gets the listener. With four images, that is position 3.
            if (position == getCount() - 1) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FirstGuidanceActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Finishing removes the guide from the back stack, so Back from the login
                        // screen does not return here.
                        finish();
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
