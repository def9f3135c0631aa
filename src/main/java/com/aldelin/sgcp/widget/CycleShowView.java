/*
 * Shows remote images in a ViewPager with one indicator dot per image and can turn the pages on a
 * timer. setData stores the URLs and rebuilds the inflated layout, the image and dot lists, and
 * the adapter that serves those lists. startPlay schedules a background task that posts a message
 * to a main-thread Handler, which shows currentItem and advances it. Page changes from the timer
 * or a swipe reach the change listener, which keeps currentItem and the dots in step and wraps
 * swipes past either end.
 */
package com.aldelin.sgcp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.DensityUtil;
import com.aldelin.sgcp.util.http.URLManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 图片轮播（广告条）
 */
@SuppressLint("HandlerLeak")
public class CycleShowView extends FrameLayout {

    protected static final int TAG_CHANGE_PICTURE = 1;
    
    private int currentItem = 0;
    private String[] imageUrls;
    private List<ImageView> imageViewsList;
    private List<View> dotViewsList;

    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager viewPager;
    private Context context;

    public CycleShowView(Context context) {
        this(context, null);
    }

    public CycleShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CycleShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
    }

    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
    }
    
    //初始化轮播页面组件
    private void initUI() {
        if (imageUrls == null || imageUrls.length == 0)
            return;
        // Clearing children before inflating with attachToRoot true keeps repeated setData calls
        // from stacking layouts.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.pic_cycle_layout, this, true);
        
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
        // Pages and dots from a previous setData are dropped so the new URLs replace them instead
        // of being appended.
        if(!imageViewsList.isEmpty()&&!dotViewsList.isEmpty()){
        	imageViewsList.clear();
            dotViewsList.clear();
            dotLayout.removeAllViews();
        }
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            WeakReference<ImageView> weakImage = new WeakReference<ImageView>(imageView);
            if(weakImage.get()!=null){
            	// Glide shows a thumbnail at 10% size first, then the full image. The URL is also
            	// kept under a keyed tag, which leaves the plain view tag free.
            	Glide.with(context).load(URLManager.getRealUrl(imageUrls[i])).thumbnail(0.1f)
				.into(imageView);
            	imageView.setTag(R.id.glide_tag_id, imageUrls[i]);
                imageView.setOnClickListener(new OnClickListener() {
                    //点击轮播项事件
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            imageViewsList.add(imageView);

            ImageView dotView = new ImageView(context);
            // Dot size is 7dp converted for screen density, while the 4-unit margins are raw
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 7));
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setLayoutParams(params);
            dotView.setScaleType(ImageView.ScaleType.FIT_XY);
            dotView.setBackgroundResource(R.drawable.picture_noremal);
            dotViewsList.add(dotView);
            dotLayout.addView(dotView);
        }

        viewPager = (ViewPager) findViewById(R.id.cycle_viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }
    
    public void setData(String[] urls) {
        this.imageUrls = urls;
        initUI();
    }
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == TAG_CHANGE_PICTURE) {
                // With 3 pages and currentItem 2, this shows the last page and sets the next value
                // to 0. setCurrentItem fires onPageSelected, which rewrites currentItem, so the
                // increment here runs after that write.
                viewPager.setCurrentItem(currentItem );
                currentItem = (currentItem + 1) % imageViewsList.size();
            }
        };
    };

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so the page change is handed to the main-thread Handler
            // instead of touching the ViewPager here.
            android.os.Message msg = handler.obtainMessage();
            msg.what = TAG_CHANGE_PICTURE;
            handler.sendMessage(msg);

            handler.obtainMessage().sendToTarget();
        }
    }
    
    /**
     * 开始轮播图切换
     */
    public void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 1 second, then 5 seconds after each run ends; every call
        // creates a new executor.
        scheduledExecutorService.scheduleWithFixedDelay(new SlideShowTask(), 1, 5, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播
     */
    public void stopPlay() {
        if (scheduledExecutorService != null) {
            // Shutdown stops further ticks, and the reset makes the next startPlay begin from the
            // first page.
            scheduledExecutorService.shutdown();
            currentItem = 0;
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        public void onPageScrollStateChanged(int state) {
            switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:// No operation
                // A drag that ends without a settling phase, as when pulling past either end,
                // leaves isAutoPlay false, so the pager wraps from last to first or from first to
                // last. Timer moves and normal swipes settle and set the flag, so they do not
                // wrap.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                        && !isAutoPlay) {
                    viewPager.setCurrentItem(0);
                } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:// start Sliding
                isAutoPlay = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// end Sliding
                isAutoPlay = true;
                break;
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int pos) {
            // Keeping currentItem equal to the shown page lets the timer resume from it; after a
            // manual swipe, the next tick re-shows this page before moving on.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.picture_selected);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.picture_noremal);
                }
            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (imageViewsList.size() > 0)
                ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViewsList.get(position);
            // Pages are the stored ImageViews themselves, so isViewFromObject can match them by
            // identity.
            viewPager.addView(iv);

            return imageViewsList.get(position);
        }

    }
}
