/*
 * Shows a swipeable full-screen preview of the image paths or URLs passed in the launching Intent,
 * with an optional delete button. onCreate reads the extras and calls init, which binds the views
 * and installs TouchImageAdapter and the page listener. The adapter loads each page's bitmap with
 * Glide into a PhotoView. The page listener keeps mCurPosition current, and onClick deletes the
 * path at that index. Deleted paths collect in mDeleteList and are returned through setResult when
 * finish runs after any deletion.
 */
package com.aldelin.lib.imgselector.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldelin.lib.imgselector.R;
import com.aldelin.lib.imgselector.photoview.OnViewTapListener;
import com.aldelin.lib.imgselector.photoview.PhotoView;
import com.aldelin.lib.imgselector.widget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图
 */
public class PhotoViewActivity extends Activity {
    private TextView mCountText;
    private ImageView mDeleteImg;
    private PreviewViewPager mViewPager;
    /**
     * Paths shown by the pager; onClick removes entries from it, so it shrinks as pages are
     * deleted and getCount follows it.
     */
    private ArrayList<String> mPathList;
    /**
     * Only created in init when deletion is enabled for local files, which is also the only case
     * where the delete button is shown.
     */
    private ArrayList<String> mDeleteList;
    private TouchImageAdapter mAdapter;
    private int mCurPosition;
    /**
     * Page total shown after the slash in the counter; decremented with each deletion so it tracks
     * mPathList.size().
     */
    private int mTotalCount;
    /**
     * Size of the list at launch; it decides once whether a numbered counter or the fixed preview
     * label is shown.
     */
    private int mInitCount;

    private boolean isDel;

    public static final String CUR_POSITION = "CurPosition";
    public static final String PATH_LIST = "PathList";
    public static final String DELETE_LIST = "deleteList";
    public static final String ENABLE_DELETE = "enableDelete";
    public static final String IS_DELETE = "isDel";
    public static final String IS_NET_URL = "isNetUrl";

    private boolean mIsNetImageUrl;
    private boolean enableDelete;
    private int mFromId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer_lib);
        mIsNetImageUrl = getIntent().getBooleanExtra(IS_NET_URL, false);
        mPathList = getIntent().getStringArrayListExtra(PATH_LIST);
        mCurPosition = getIntent().getIntExtra(CUR_POSITION, 0);
        enableDelete = getIntent().getBooleanExtra(ENABLE_DELETE, false);
        // With no paths the activity stays open on the bare layout, because init is skipped and no
        // adapter, listener or counter is set.
        if (mPathList == null || mPathList.size() <= 0) {
            return;
        }
        mInitCount = mPathList.size();

        init();
    }

    /**
     * 初始化viewpager和指示器
     */
    private void init() {
        this.mDeleteImg = (ImageView) findViewById(R.id.btn_del);
        this.mViewPager = (PreviewViewPager) findViewById(R.id.view_pager);
        this.mAdapter = new TouchImageAdapter();
        this.mViewPager.setAdapter(mAdapter);
        this.mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        this.mCountText = (TextView) findViewById(R.id.tv_count);
        this.mTotalCount = mPathList.size();

        // The counter is built by int addition before string concatenation, so position 0 of 5
        // gives "1/5".
        this.mViewPager.setCurrentItem(mCurPosition);
        if (mInitCount > 1) {
            mCountText.setText(mCurPosition + 1 + "/" + mTotalCount);
        }else {
            mCountText.setText("预览图片");
        }

        // Network images are never deletable, so the button is hidden whatever ENABLE_DELETE says.
        if (mIsNetImageUrl) {
            mDeleteImg.setVisibility(View.GONE);
        }else {
            if (enableDelete) {
                mDeleteImg.setVisibility(View.VISIBLE);
                this.mDeleteList = new ArrayList<>();
            }else {
                mDeleteImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the back and delete views by ID. Deleting records the current path, removes it, then
     * brings the pager and counter back in step.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_del) {
            if (mCurPosition >= 0 && mCurPosition < mPathList.size()) {
                mDeleteList.add(mPathList.get(mCurPosition));
                mPathList.remove(mCurPosition);
                // Clamps the position when the last page was removed: with 3 paths at index 2,
                // deletion leaves 2 paths, so the index becomes 1 and the counter reads "2/2".
                if (mCurPosition > mPathList.size() - 1) {
                    mCurPosition = mPathList.size() - 1;
                }
                mTotalCount--;
                isDel = true;
                // Deleting the final path closes the activity, and finish then returns the deleted
                // list because isDel is already true.
                if (mPathList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    mCountText.setText(mCurPosition + 1 + "/" + mTotalCount);
                } else {
                    finish();
                }
            }

        }
    }

    private void setDeleteResult() {
        Intent intent = new Intent();
        intent.putExtra(IS_DELETE, isDel);
        intent.putStringArrayListExtra(DELETE_LIST , mDeleteList);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * The result is only set when something was deleted; otherwise the caller gets the default
     * canceled result with no data.
     */
    @Override
    public void finish() {
        if(isDel){
            setDeleteResult();
        }
        super.finish();
    }

    /**
     * 显示大图pager适配器
     * 
     */
    private class TouchImageAdapter extends PagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that should still report POSITION_NONE after a
         * data change.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPathList == null ? 0 : mPathList.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {

            // The returned view is itself the page key, matching the identity test in
            // isViewFromObject.
            final PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(mOnViewTapListener);
            photoView.setId(position);

            final String path = mPathList.get(position);
            if (path != null) {
                if (mIsNetImageUrl) {
                    // Glide decodes asynchronously into a 400x800 SimpleTarget, so the PhotoView
                    // is added empty and filled once the bitmap is ready.
                    Glide.with(container.getContext()).asBitmap().load(path).into(new SimpleTarget<Bitmap>(400, 800) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            photoView.setImageBitmap(resource);
                        }
                    });
                }else {
                    final File file = new File(path);
                    // A local path whose file is missing leaves the page blank but still returns a
                    // view, so positions stay aligned with mPathList.
                    if (file.exists()) {
                        Glide.with(container.getContext()).asBitmap().load(file).into(new SimpleTarget<Bitmap>(400, 800) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                photoView.setImageBitmap(resource);
                            }
                        });
                    }
                }
            }

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms the countdown before the base call so that ViewPager's following
            // getItemPosition queries see it.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Reports POSITION_NONE for up to one call per page after a data change, so ViewPager
         * destroys and re-creates its pages and a deleted path disappears. Once the count runs
         * out, the base result keeps pages in place.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Tracks the page the delete button acts on; the null check covers a callback arriving
            // before init assigns mCountText.
            mCurPosition = arg0;
            if (mCountText != null) {
                mCountText.setText(arg0 + 1 + "/" + mTotalCount);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // While dragging, the delete target stays on the selected page shown by the counter.
            mCurPosition = mViewPager.getCurrentItem();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private OnViewTapListener mOnViewTapListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            PhotoView mPhotoView = (PhotoView) view;

            // A tap only closes the viewer at scale 1; while the photo is zoomed, taps are
            // ignored.
            if (mPhotoView.getScale() == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        isDel = false;
        super.onDestroy();

    }

}
