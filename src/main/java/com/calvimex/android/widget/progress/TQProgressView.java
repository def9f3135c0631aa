/*
 * Builds a compound progress widget that reads its type code from XML attributes and inflates one
 * of five child layouts: a line bar with a separate percentage label, an arc, a line bar with text
 * drawn on it, a rotating ring, or a water-wave view. The constructor reads every attribute in
 * initAttrs first, then builds the children in initView, which depends on all those fields already
 * being set. Each public setter switches on the same type code and forwards to the child field
 * that type filled; the fields for other types stay null. For the ring type, an endless rotation
 * animator starts at build time, is cancelled on detach and restarts on reattach.
 */
package com.calvimex.android.widget.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

/**
 * 进度View包括线性进度条，圆弧进度条，多环进度条，水波进度条
 * <p/>
 * <item name="tq_progress_size" format="dimension"/> 圆弧进度条的粗细
 * <item name="tq_progress_water_wave_width" format="dimension"/> 水波进度条水波的宽度
 * <item name="tq_progress_water_wave_height" format="dimension"/> 水波进度条水波的振幅
 * <item name="tq_progress_water_wave_speed" format="integer"/> 水波进度条水波的速度
 * <item name="tq_progress_rotation_duration" format="integer"/> 多环进度条旋转动画的时长
 * <item name="tq_load_img_success_src" format="reference"/>成功的图标
 * <item name="tq_load_img_fail_src" format="reference"/>失败的图标
 * <item name="tq_load_success_color" format="color"/>成功颜色
 * <item name="tq_load_fail_color" format="color"/> 失败颜色
 * <item name="tq_load_img_visible" format="boolean"/> 状态图标是否可见
 * <item name="tq_progress_arc_type" format="enum">
 * <enum name="WIFI" value="0" />
 * <enum name="Tri_Ring" value="1" />
 * <enum name="Connect" value="2" />
 * </attr>
 * <p>
 * <item name="tq_progress_type" format="enum">
 * <enum name="line" value="0" />
 * <enum name="arc" value="1" />
 * <enum name="cart" value="2" />
 * <enum name="water_wave" value="4" />
 * </attr>
 */
public class TQProgressView extends LinearLayout {
    /**
     * Set only through setResLayout and read by addLayout; mCenter picks the centre container
     * (true) or the container below the ring (false).
     */
    private int mResLayoutId;
    private boolean mCenter;
    /**
     * Side length for the arc and water children, and the size addLayout gives its container; when
     * it is 0, addLayout attaches nothing.
     */
    private int mDiameter;
    private Context mContext;
    /**
     * 最大进度值
     */
    private int mMaxProgress;

    /**
     * 当前进度值
     */
    private double mProgress;
    /**
     * 加载进度的颜色
     */
    private int mProgressColor;
    /**
     * 进度条背景的颜色
     */
    private int mProgressColorBackground;
    /**
     * 进度条的高度
     */
    private int mProgressHeight;
    /**
     * 进度条宽度
     */
    private int mProgressWidth;
    /**
     * 进度条的圆角大小
     */
    private float mProgressRadius;
    /**
     * 记载状态
     * 1 显示加载过程
     * 0 显示加载之后的结果
     */
    private int mProgressStatu;
    /**
     * Filled only for types 0 and 2.
     */
    private TQLineProgressView mLineProgressView;
    /**
     * Filled only for types 1 and 3.
     */
    private TQArcProgressView mArcProgressView;
    private TextView mNumber;//提示字体
    private int mTextColor;
    private int mTextSize;
    /**
     * Forwarded to the arc child only for type 1; type 3 never passes it.
     */
    private int mArcType;
    private boolean mTextVisible;//提示字体是否显示
    /**
     * Read only by type 2, which draws the text on the bar itself.
     */
    private boolean mTextCenter;
    /**
     * 加载完成图标
     */
    private ImageView mStatus;
    /**
     * 加载完成成功
     */
    private int mSuccessRes;
    /**
     * 加载完成失败
     */
    private int mFailRes;
    /**
     * 成功时进度条颜色
     */
    private int mSuccessColor;
    /**
     * 失败的时间进度条颜色
     */
    private int mFailColor;
    /**
     * 加载完成状态图标可见
     */
    private boolean mStatusVisible;
    /**
     * 进度类型
     * 0，表示水平的
     * 1，表示弧形
     * 2，表示水平的，文字显示在进度条上
     * 3，表示多环带转动
     * 4，表示水波纹的
     */
    private int mProgressType;
    /**
     * Containers found in the arc and ring layouts; they receive the extra layout from
     * setResLayout.
     */
    private LinearLayout mView;
    private LinearLayout mBelowView;
    /**
     * Created only for type 3; null for every other type.
     */
    private ValueAnimator mAnimator;
    /**
     * Set when a detach cancels a running rotation, so that the next attach restarts it once.
     */
    private boolean mResumeRotation;
    /**
     * Filled only for type 4.
     */
    private TQWaterWaveProgressView mWaterProgressView;
    /**
     * Wave width and height default to -1 and are passed to the water child as they are.
     */
    private int mWaveWidth;
    private int mWaveHeight;
    private int mWaveSpeed;
    /**
     * 圆弧进度条的粗细
     */
    private int mProgressSize;
    /**
     * Length in milliseconds of one full turn of the ring rotation.
     */
    private int mDuration;

    /**
     * Chains to the three-argument constructor with no attributes, so every field falls back to
     * its default value.
     */
    public TQProgressView(Context context) {
        this(context, null);
    }

    public TQProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initView, because initView branches on mProgressType and forwards
     * the fields that initAttrs filled.
     */
    public TQProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);
        initView();
    }

    /**
     * 初始化属性
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        // Reads only the TQProgressView styleable; attributes missing from the XML take the
        // fallback given in each call.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.TQProgressView);
        mMaxProgress = ta.getInteger(R.styleable.TQProgressView_tq_progress_max, 100);
        // Only the COUNT state reads an initial value; any other state starts the progress at
        // mMaxProgress, so a max of 100 gives a progress of 100.
        mProgressStatu = ta.getInt(R.styleable.TQProgressView_tq_progress_state, IProgress.ProgressStatus.COUNT);
        if (mProgressStatu == IProgress.ProgressStatus.COUNT) {
            mProgress = ta.getInteger(R.styleable.TQProgressView_tq_progress_value, 0);
        } else {
            mProgress = mMaxProgress;
        }
        // The 8 dp and 285 dp fallbacks go through dp2px, so the default size scales with screen
        // density.
        mProgressHeight = ta.getDimensionPixelOffset(R.styleable.TQProgressView_tq_load_progress_height, dp2px(8));
        mProgressWidth = ta.getDimensionPixelOffset(R.styleable.TQProgressView_tq_load_progress_width,dp2px(285));
        mProgressColorBackground = ta.getColor(R.styleable.TQProgressView_tq_progress_color_background, ContextCompat.getColor(mContext, R.color.tq_progress_bg_color));
        mProgressColor = ta.getColor(R.styleable.TQProgressView_tq_progress_color, ContextCompat.getColor(mContext, R.color.tq_progress_color));
        mTextColor = ta.getColor(R.styleable.TQProgressView_tq_progress_text_color, ContextCompat.getColor(mContext, R.color.tq_text_color));
        // The fallback 14 is already in pixels, not sp, and the value is passed to
        // TextView.setTextSize with the pixel unit.
        mTextSize = ta.getDimensionPixelSize(R.styleable.TQProgressView_tq_progress_text_size, 14);
        mTextVisible = ta.getBoolean(R.styleable.TQProgressView_tq_progress_text_visible, true);
        mTextCenter = ta.getBoolean(R.styleable.TQProgressView_tq_progress_text_center, false);
        mProgressType = ta.getInt(R.styleable.TQProgressView_tq_progress_type, 0);
        mSuccessRes = ta.getResourceId(R.styleable.TQProgressView_tq_load_img_success_src, R.drawable.td_progressbar_success);
        mFailRes = ta.getResourceId(R.styleable.TQProgressView_tq_load_img_fail_src, R.drawable.td_progressbar_failed);
        mSuccessColor = ta.getColor(R.styleable.TQProgressView_tq_load_success_color, ContextCompat.getColor(mContext, R.color.tq_progress_success_color));
        mFailColor = ta.getColor(R.styleable.TQProgressView_tq_load_fail_color, ContextCompat.getColor(mContext, R.color.tq_progress_fail_color));
        mStatusVisible = ta.getBoolean(R.styleable.TQProgressView_tq_load_img_visible, true);
        // The fallback comes from a dimension resource; getDimension returns a float, which the
        // cast truncates.
        mDiameter = (int) ta.getDimension(R.styleable.TQProgressView_tq_progress_arc_diameter, getResources().getDimension(R.dimen.zero_margin));
        // Defaults to the RING arc style when the attribute is absent.
        mArcType = ta.getInteger(R.styleable.TQProgressView_tq_progress_arc_type, IProgress.ArcProgressType.RING);
        //水波浪进度条的属性
        mWaveWidth = ta.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_water_wave_width, -1);
        mWaveHeight = ta.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_water_wave_height, -1);
        mWaveSpeed = ta.getInteger(R.styleable.TQProgressView_tq_progress_water_wave_speed, 5);
        //圆弧进度条的粗细
        mProgressSize = ta.getDimensionPixelOffset(R.styleable.TQProgressView_tq_progress_size, 10);
        //多环进度条的转动时长
        mDuration = ta.getInteger(R.styleable.TQProgressView_tq_progress_rotation_duration, 3000);
        // The TypedArray must be returned to the pool once all values are read, and no attribute
        // may be read after this line.
        ta.recycle();
    }

    /**
     * Has an effect only for types 1 and 3, because only their layouts supply the mView and
     * mBelowView containers that addLayout writes into.
     */
    public void setResLayout(@LayoutRes int resId, boolean center) {
        if (1 == mProgressType || 3 == mProgressType) {
            this.mResLayoutId = resId;
            this.mCenter = center;
            addLayout();
        }
    }

    /**
     * 初始化进度View
     */
    private void initView() {
        // Clears any children, so each inflate below appends into an empty layout.
        this.removeAllViews();
        switch (mProgressType) {
            // Type 0 hides the bar's own text and shows the percentage in the separate label.
            case 0:
                initParams();
                mLineProgressView.setTextVisible(false);
                mNumber.setTextColor(mTextColor);
                mNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                mNumber.setVisibility(mTextVisible ? VISIBLE : GONE);
                // The progress is a double, so the division keeps fractions; for example, 37 of
                // 200 gives 0.185 * 100 = 18.5, truncated to "18%".
                mNumber.setText((int) ((mProgress / mMaxProgress) * 100) + "%");
                //水平的进度条默认不显示加载结束状态的图标
                mStatus.setVisibility(GONE);
                break;
            case 1:
                // Inflating with this as the root attaches the layout's views directly under this
                // widget, so findViewById below can locate them.
                LayoutInflater.from(mContext).inflate(R.layout.layout_arc_progress, this);
                mArcProgressView = (TQArcProgressView) findViewById(R.id.arc_pro);
                mView = (LinearLayout) findViewById(R.id.fl_view);
                mBelowView = (LinearLayout) findViewById(R.id.ll_below);
                // Only the arc type receives the arc style; the ring type relies on the child's
                // own default.
                mArcProgressView.setmArcType(mArcType);
                mArcProgressView.setmDiameter(mDiameter);
                initUI(mArcProgressView);
                break;
            case 2:
                initParams();
                mNumber.setVisibility(GONE);
                mStatus.setVisibility(GONE);
                // Forcing this off for type 2 means setProgress never switches to the success
                // state, even when the bar reaches the maximum.
                mStatusVisible = false;
                mLineProgressView.setTextColor(mTextColor);
                mLineProgressView.setTextSize(mTextSize);
                mLineProgressView.setTextVisible(mTextVisible);
                // Uses the same percentage formula as type 0, but draws the result on the bar.
                mLineProgressView.setText((int) ((mProgress / mMaxProgress) * 100) + "%");
                mLineProgressView.setmTextCenter(mTextCenter);
                mLineProgressView.postInvalidate();
                break;
            case 3:
                LayoutInflater.from(mContext).inflate(R.layout.layout_ring_progress, this);
                mArcProgressView = (TQArcProgressView) findViewById(R.id.arc_proview);
                mView = (LinearLayout) findViewById(R.id.fl_center);
                mBelowView = (LinearLayout) findViewById(R.id.fl_below);
                mArcProgressView.setmDiameter(mDiameter);
                initUI(mArcProgressView);
                // Runs after the ring child is found, because the animator targets that child's
                // rotation.
                initAnimator();
                break;
            case 4:
                // Passes the wave settings before initUI, which then sets progress and colours and
                // requests a redraw.
                LayoutInflater.from(mContext).inflate(R.layout.layout_water_paorgress, this);
                mWaterProgressView = (TQWaterWaveProgressView) findViewById(R.id.pro_water);
                mWaterProgressView.setmDiameter(mDiameter);
                mWaterProgressView.setWaveHeight(mWaveHeight);
                mWaterProgressView.setWaveSpeed(mWaveSpeed);
                mWaterProgressView.setWaveWidth(mWaveWidth);
                initUI(mWaterProgressView);
                break;
        }
    }

    /**
     * Inflated with no parent, so the view takes its layout params from the container it is added
     * to.
     */
    private void addLayout() {
        View view = View.inflate(getContext(), mResLayoutId, null);
        // When the diameter is 0, the inflated view is never added.
        if (mDiameter != 0) {
            // The centre container becomes a square of mDiameter, so the extra layout sits inside
            // the ring.
            if (mCenter) {
                ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
                layoutParams.height = mDiameter;
                layoutParams.width = mDiameter;
                mView.setLayoutParams(layoutParams);
                mView.addView(view);
            } else {
                // The container below keeps the ring's width and wraps the height of its content.
                ViewGroup.LayoutParams layoutParams = mBelowView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = mDiameter;
                mBelowView.setLayoutParams(layoutParams);
                mBelowView.addView(view);

            }
        }
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Shared by types 0 and 2: inflates the line layout, fills the bar, label and status
        // fields, then applies the configured bar size.
        LayoutInflater.from(mContext).inflate(R.layout.layout_load_progress, this);
        mLineProgressView = (TQLineProgressView) findViewById(R.id.lp_load);
        mNumber = (TextView) findViewById(R.id.tv_progress_number);
        mStatus = (ImageView) findViewById(R.id.iv_status);
        initUI(mLineProgressView);
        // The cast assumes the bar's parent in that layout is a LinearLayout; with any other
        // parent it would throw a ClassCastException.
        LayoutParams layoutParams = (LayoutParams) mLineProgressView.getLayoutParams();
        layoutParams.height = mProgressHeight;
        layoutParams.width = mProgressWidth;
        mLineProgressView.setLayoutParams(layoutParams);
    }

    /**
     * 取消多环进度条的旋转动画
     */
    public void recycle() {
        // Cancels the rotation without setting mResumeRotation, so a later detach and reattach
        // leaves the ring still.
        if (3 == mProgressType && mAnimator != null) {
            mAnimator.cancel();
        }
    }


    /**
     * 初始化UI
     *
     * @param view
     */
    private void initUI(TQBaseProgressView view) {
        // The ring type skips all text settings, so it keeps the child's own text defaults.
        if (3 != mProgressType) {
            view.setTextVisible(mTextVisible);
            view.setTextColor(mTextColor);
            view.setTextSize(mTextSize);
        }
        // Only the arc and ring types take a stroke thickness.
        if (1 == mProgressType || 3 == mProgressType) {
            //这里设置圆弧进度条的粗细
            view.setProgressSize(mProgressSize);
        }
        // Sets the progress, background, state and colour before postInvalidate, so the first
        // redraw shows them all.
        view.setProgress(mProgress);
        view.setProgressColorBackground(mProgressColorBackground);
        view.setProgressStatu(mProgressStatu);
        view.setProgressColor(mProgressColor);
        view.postInvalidate();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // Animates the child's rotation property from 0 to 360 degrees, so the whole ring view
        // turns.
        mAnimator = ObjectAnimator.ofFloat(mArcProgressView, "rotation", 0f, 360F);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(mDuration);
        // With a linear interpolator and infinite repeats, the ring spins at constant speed until
        // it is cancelled.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before restarting, so repeated attaches without a detach in between
        // do not restart the animator again.
        if (mResumeRotation && mAnimator != null) {
            mResumeRotation = false;
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the animator while the view is off screen; the flag records
        // that it should resume.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
            mResumeRotation = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置进度文字
     *
     * @param text
     */
    public void setNumber(String text) {
        if (2 == mProgressType || mProgressType == 0) {
            // For type 0 with visible text, text goes to mNumber, otherwise to the bar;
            // for type 2 mNumber is GONE, so the text always goes to the bar.
            if (mTextVisible && mProgressType == 0) {
                mNumber.setText(text);
            } else {
                mLineProgressView.setText(text);
            }
        } else {
            // Every other type comes here, and only types 1 and 3 fill the arc field.
            mArcProgressView.setText(text);
        }
    }

    /**
     * 返回进度条View
     *
     * @return
     */
    public TQBaseProgressView getProgressView() {
        // Type 4 and any code outside 0 to 3 return the water field.
        switch (mProgressType) {
            case 0:
            case 2:
                return mLineProgressView;
            case 1:
            case 3:
                return mArcProgressView;
            default:
                return mWaterProgressView;
        }
    }

    /**
     * 设置进度
     *
     * @param value
     */
    public void setProgress(double value) {
        // The line types also refresh the percentage label, even for type 2, where that label
        // stays hidden.
        switch (mProgressType) {
            case 0:
            case 2:
                mLineProgressView.setProgress(value);
                // For example, with a max of 100 and a value of 42.9, this gives 42.9 / 100 * 100
                // = 42.9, truncated to "42%".
                mNumber.setText((int) ((value / mMaxProgress) * 100) + "%");
                // Exact equality between the int max and the double value: 99.99 of 100 does not
                // switch to success, but 100.0 does.
                if (mProgressStatu == IProgress.ProgressStatus.COUNT && mMaxProgress == value) {
                    if (mStatusVisible && mTextVisible) {
                        setSuccess();
                    }
                }
                break;
            case 1:
            case 3:
                // The arc and ring types show no separate label, so only the child gets the value.
                mArcProgressView.setProgress(value);
                break;
            default:
                // Type 4 and any code outside 0 to 3 go to the water field.
                mWaterProgressView.setProgress(value);
                break;
        }
    }

    /**
     * 设置成功的状态
     */
    public void setSuccess() {
        // Only type 0 has a visible label and status icon to switch, so the call does nothing for
        // other types.
        if (mProgressType == 0) {
            changStatus(mSuccessColor, mSuccessRes);
        }
    }

    /**
     * 设置失败的状态
     */
    public void setFail() {
        // Mirrors setSuccess with the fail colour and icon, and likewise applies only to type 0.
        if (mProgressType == 0) {
            changStatus(mFailColor, mFailRes);
        }
    }


    /**
     * 改变进度条状态
     *
     * @param color
     * @param statusRes
     */
    private void changStatus(int color, int statusRes) {
        //改变进度条的颜色
        mLineProgressView.changeProgressPaintColor(color, color);
        // Requests a redraw so the new colour shows without waiting for another progress change.
        mLineProgressView.postInvalidate();
        // The icon is always updated, but it becomes visible only when both the status and text
        // flags are on.
        mStatus.setImageResource(statusRes);
        // Replaces the percentage label with the status icon in the same row.
        if (mStatusVisible && mTextVisible) {
            mNumber.setVisibility(GONE);
            mStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加加载监听
     *
     * @param listener
     */
    public void addOnProgressListener(IProgressListener listener) {
        // The listener goes to the child that draws the progress; routing follows the same type
        // grouping as setProgress.
        switch (mProgressType) {
            case 0:
            case 2:
                mLineProgressView.addOnProgressListener(listener);
                break;
            case 1:
            case 3:
                mArcProgressView.addOnProgressListener(listener);
                break;
            default:
                mWaterProgressView.addOnProgressListener(listener);
                break;
        }
    }


    /**
     * 设置颜色渐变效果
     *
     * @param gradients
     */
    public void setOutGradient(boolean isClockWise, @ColorInt int... gradients) {
        // Forwards the direction flag and colour list unchanged to the active child.
        switch (mProgressType) {
            case 0:
            case 2:
                mLineProgressView.setOutGradient(isClockWise, gradients);
                break;
            case 1:
            case 3:
                mArcProgressView.setOutGradient(isClockWise, gradients);
                break;
            default:
                mWaterProgressView.setOutGradient(isClockWise, gradients);
                break;
        }
    }

    /**
     * 设置颜色渐变效果
     *
     * @param gradients
     */
    public void setOutGradient(@ColorInt int... gradients) {
        // Same routing as the two-argument form, with the direction fixed to true.
        switch (mProgressType) {
            case 0:
            case 2:
                mLineProgressView.setOutGradient(true, gradients);
                break;
            case 1:
            case 3:
                mArcProgressView.setOutGradient(true, gradients);
                break;
            default:
                mWaterProgressView.setOutGradient(true, gradients);
                break;
        }
    }

    /**
     * sp 转换 px
     *
     * @param sp 传入的长度, 单位 : sp
     * @return 返回的长度, 单位 : px
     */
    public int sp2px(float sp) {
        // Converts using the current display metrics; the cast truncates toward zero, so 10.7 px
        // becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * dp 转换 px
     *
     * @param dp 传入的长度,单位: dp
     * @return 返回的长度,单位:px
     */
    public int dp2px(float dp) {
        // Used by initAttrs for the default bar height and width; the cast truncates, so 1.5
        // density times 8 dp gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
