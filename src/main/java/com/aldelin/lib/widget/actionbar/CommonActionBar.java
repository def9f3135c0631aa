/*
 * Custom title bar that inflates a fixed layout into itself, styles it from XML attributes, and
 * lets callers add clickable image and text items to left and right containers. Construction first
 * reads the styled attributes into fields, then inflates, finds the child views and applies those
 * fields, so the fields must be set before initView runs. The left image and every added item send
 * clicks to this view, which forwards them with the view id to a single listener. Items are later
 * found, shown, hidden or relabeled by the id given when they were added.
 */
package com.aldelin.lib.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ScreenUtils;
import com.aldelin.lib.widget.R;

/**
 * 统一的定制顶部ActionBar
 */

public class CommonActionBar extends FrameLayout implements View.OnClickListener {

    private final static String TAG = CommonActionBar.class.getSimpleName();

    private final static int FLAG_SHOW_LEFT = 0x01;
    private final static int TAG_SHOW_RIGHT = 0x02;

    private TextView mTxtCenter;

    private ImageView mImgLeft;

    private Context mContext;

    private RelativeLayout mContentLayout;

    private LinearLayout mLayLeft, mLayRight, mLayCenter;

    /**
     * Left image and background read from attributes; either may be null when not set.
     */
    private Drawable mDrawLeft, mDrawBg;

    private String mTextCenter;

    /**
     * Center text color, center text size in pixels and bar height in pixels, as resolved from
     * attributes.
     */
    private int mTextColorCenter, mTextSizeCenter, mActionBarHeight;

    public CommonActionBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attributes and a zero default style
     * attribute.
     */
    public CommonActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // Values not set in XML or the theme fall back to the ActionBarDefaultStyle style, then to
        // the defaults passed to each getter below.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonActionBar, defStyleAttr, R.style.ActionBarDefaultStyle);

        mTextCenter = array.getString(R.styleable.CommonActionBar_centerText);

        mTextColorCenter = array.getColor(R.styleable.CommonActionBar_centerTextColor, Color.BLACK);

        // The 25 sp default is converted to pixels, matching the pixel unit that setTextSizes
        // applies.
        mTextSizeCenter = array.getDimensionPixelSize(R.styleable.CommonActionBar_centerTextSize, ScreenUtils.sp2px(context, 25));

        mDrawLeft = array.getDrawable(R.styleable.CommonActionBar_actionBarLeftDrawable);

        mDrawBg = array.getDrawable(R.styleable.CommonActionBar_actionBarBackground);

        int resId = R.dimen.height_48_dp;

        mActionBarHeight = array.getDimensionPixelSize(R.styleable.CommonActionBar_actionBarHeight, getResources().getDimensionPixelSize(resId));

        // The TypedArray is recycled once reading is done, and initView runs only after this so
        // the fields it applies are already filled.
        array.recycle();
        initView(context);
    }

    /**
     * Attaches the inflated layout to this frame, then looks up the children by id; the casts
     * assume the layout's views have those types.
     */
    public void initView(Context context) {
        mContext = context;
        int resId = R.layout.common_action_bar;

        LayoutInflater.from(mContext).inflate(resId, this, true);

        mContentLayout = (RelativeLayout) findViewById(R.id.rl_action_bar);

        resId = R.id.tv_title_center;
        mTxtCenter = (TextView) findViewById(resId);

        resId = R.id.ll_menu_left;
        mLayLeft = (LinearLayout) findViewById(resId);

        resId = R.id.ll_title_center;
        mLayCenter = (LinearLayout) findViewById(resId);

        resId = R.id.ll_menu_right;
        mLayRight = (LinearLayout) findViewById(resId);

        resId = R.id.iv_menu_back;
        mImgLeft = (ImageView) findViewById(resId);
        // mDrawLeft may be null, which leaves the back image empty.
        mImgLeft.setImageDrawable(mDrawLeft);
        mImgLeft.setOnClickListener(this);

        // Applies the attribute values; setBackground now goes to the content layout because
        // mContentLayout is set.
        setCenterText(mTextCenter);
        setTextColorCentent(mTextColorCenter);
        setTextSizeCenter(mTextSizeCenter);
        setBackground(mDrawBg);
        setActionBarHeight(mActionBarHeight);
    }

    /**
     * Image item with margin_10_dp padding on both sides and none on top or bottom.
     */
    public void addItem(int resId, int resImg) {
        int margin = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.margin_10_dp);
        int paddingLeft = margin;
        int paddingRight = margin;
        addItem(resId, resImg, paddingLeft, paddingRight);
    }

    public void addItem(int resId, int resImg, int paddingLeft, int paddingRight) {
        addItem(resId, resImg, paddingLeft, 0, paddingRight, 0);
    }

    /**
     * Image item appended to the right container, filling its height; resId becomes the view id
     * used by getItem and passed to the click listener.
     */
    public void addItem(int resId, int resImg, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ImageView img = new ImageView(mContext);
        img.setId(resId);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        img.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        img.setClickable(true);
        img.setImageResource(resImg);
        img.setOnClickListener(this);
        mLayRight.addView(img, lp);
    }

    public void addTextItemRight(int resTxt, String txt) {
        // Defaults are size 18 and white text.
        addTextItemRight(resTxt, txt, 18, Color.WHITE);
    }

    public void addTextItemRight(int resTxt, String txt, int txtSize) {
        addTextItemRight(resTxt, txt, txtSize, Color.WHITE);
    }

    /**
     * Text item appended to the right container; txtSize goes through TextView.setTextSize(float),
     * which reads it as sp, unlike the center title, which is sized in pixels.
     */
    public void addTextItemRight(int resTxt, String txt, int txtSize, int txtColor) {
        TextView tv = new TextView(mContext);
        tv.setId(resTxt);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int paddingRL = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.margin_5_dp);

        tv.setPadding(paddingRL, 0, paddingRL, 0);
        tv.setClickable(true);
        tv.setOnClickListener(this);
        tv.setText(txt);

        tv.setTextSize(txtSize);
        tv.setTextColor(txtColor);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setGravity(Gravity.CENTER);

        mLayRight.addView(tv, lp);
    }

    /**
     * Resolves the string resource, then adds the item with the default size and color.
     */
    public void addTextItemRight(int resId, int resTxt) {
        String txt = ResourceUtils.getString(mContext, resTxt);
        addTextItemRight(resId, txt);
    }

    public void addTextItemRight(int resId, int resTxt, int txtSize, int txtColor) {
        String txt = ResourceUtils.getString(mContext, resTxt);
        addTextItemRight(resId, txt, txtSize, txtColor);
    }

    public void addTextItemRight(int resId, int resTxt, int txtSize) {
        String txt = ResourceUtils.getString(mContext, resTxt);
        addTextItemRight(resId, txt, txtSize);
    }

    public void addTextItemLeft(int resId, String txt) {
        addTextItemLeft(resId, txt, 18, Color.WHITE);
    }

    public void addTextItemLeft(int resId, int txt) {
        String t = ResourceUtils.getString(mContext, txt);
        addTextItemLeft(resId, t);
    }

    public void addTextItemLeft(int resId, String txt, int txtSize) {
        addTextItemLeft(resId, txt, txtSize, Color.WHITE);
    }

    public void addTextItemLeft(int resId, int txt, int txtSize) {
        String t = ResourceUtils.getString(mContext, txt);
        addTextItemLeft(resId, t, txtSize);
    }

    /**
     * Mirror of the right-side text item, appended to the left container with the same sp sizing,
     * padding and centering.
     */
    public void addTextItemLeft(int resId, String txt, int txtSize, int txtColor) {
        TextView tv = new TextView(mContext);
        tv.setId(resId);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int paddingRL = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.margin_5_dp);

        tv.setPadding(paddingRL, 0, paddingRL, 0);
        tv.setClickable(true);
        tv.setOnClickListener(this);
        tv.setText(txt);

        tv.setTextSize(txtSize);
        tv.setTextColor(txtColor);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setGravity(Gravity.CENTER);

        mLayLeft.addView(tv, lp);
    }

    public void addTextItemLeft(int resId, int txt, int txtSize, int txtColor) {
        String t = ResourceUtils.getString(mContext, txt);
        addTextItemLeft(resId, t, txtSize, txtColor);
    }

    /**
     * Does nothing when no item with this id exists.
     */
    public void showItem(int res) {
        View v = getItem(res);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void hideItem(int res) {
        View v = getItem(res);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Searches the right container first, so when both sides hold the same id the right item is
     * returned; returns null when neither has it.
     */
    public View getItem(int res) {
        View v = mLayRight.findViewById(res);
        if (v == null) {
            v = mLayLeft.findViewById(res);
        }
        return v;
    }

    /**
     * Only text items are changed; image items and unknown ids are ignored.
     */
    public void setItemText(int res, String newText) {
        View v = getItem(res);
        if (v == null || !(v instanceof TextView)) {
            return;
        }
        ((TextView) v).setText(newText);
    }

    public void setCenterText(String text) {
        setTexts(mTxtCenter, text);
    }

    public void setCenterText(int resText) {
        String txt = ResourceUtils.getString(mContext, resText);
        setTexts(mTxtCenter, txt);
    }

    public String getCenterText() {
        return mTxtCenter.getText().toString();
    }

    public void setTextColorCentent(int color) {
        setTextColors(mTxtCenter, color);
    }

    public void setTextSizeCenter(int size) {
        setTextSizes(mTxtCenter, size);
    }

    /**
     * Once inflated, the background goes on the inner content layout, not on this FrameLayout. setBackground
     * exists only from API 16, so older versions use the old call.
     */
    @Override
    public void setBackground(Drawable background) {

        // Before inflation, such as when the View constructor applies a background attribute,
        // mContentLayout is still null, so the frame itself takes the drawable.
        if (mContentLayout == null) {
            super.setBackground(background);
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            mContentLayout.setBackground(background);
        } else {
            mContentLayout.setBackgroundDrawable(background);
        }
    }

    /**
     * Needs the content layout's existing layout params from inflation; only the height is
     * replaced, in pixels.
     */
    private void setActionBarHeight(int height) {
        mActionBarHeight = height;
        ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
        lp.height = mActionBarHeight;
        mContentLayout.setLayoutParams(lp);
    }

    public void hideImgLeft() {
        mImgLeft.setVisibility(View.GONE);
    }

    public void showImgLeft() {
        mImgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the drawable by id; if the lookup throws, the image is cleared and an info line is
     * logged.
     */
    public void setImgLeft(int resId) {
        setDrawable(resId, mDrawLeft, mImgLeft);
    }

    private void setTexts(TextView textView, String text) {
        // Null and empty text both leave the title empty.
        if (isEmpty(text)) {
            textView.setText("");
            return;
        }
        textView.setText(text);
    }

    private void setTextColors(TextView textView, int color) {
        textView.setTextColor(color);
    }

    private void setTextSizes(TextView textView, int size) {
        // Sizes are in pixels, matching the pixel value read from attributes.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private void setDrawable(int resId, Drawable drawable, ImageView imageView) {
        try {
            drawable = ResourceUtils.getDrawable(mContext, resId);
        } catch (Exception e) {
            drawable = null;
            Log.i(TAG, "资源没有找到！");
        }
        imageView.setImageDrawable(drawable);
    }

    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Receives clicks from the left image and every added item; nothing happens until a listener
     * is set.
     */
    @Override
    public void onClick(View view) {
        if (mOnActionBarItemClickListener != null) {
            // The second argument is the clicked view's id, not a position.
            mOnActionBarItemClickListener.onActionBarItemClick(view, view.getId());
        }
    }

    OnActionBarItemClickListener mOnActionBarItemClickListener;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnActionBarItemClickListener(OnActionBarItemClickListener listener) {
        mOnActionBarItemClickListener = listener;
    }

    /**
     * Single callback for all bar clicks; pos carries the view id of the clicked item.
     */
    public interface OnActionBarItemClickListener {
        void onActionBarItemClick(View view, int pos);
    }
}
