/*
 * A text view that acts as a check box, with an icon on the left or right of its label.
 * Construction reads the styled attributes, fills missing icon drawables with defaults, tints the
 * checked icon and attaches a click listener that toggles the state. Every change to the checked,
 * enabled, editable or position state funnels into setDrawableByPosition. That method asks
 * computeCurDrawable for one of four drawables and sets it as the left or right compound drawable.
 * Checked changes are refused while the box is disabled or not editable, and listeners hear each
 * accepted change before the icon is redrawn.
 */
package com.calvimex.android.widget.checkbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：公用 icon+文字 CheckBox
 */
public class TQCheckBox extends TextView implements ICheckBox {

    /**
     * 当前状态是否可编辑
     */
    private boolean mIsEditable = true;

    /**
     * icon位置
     *
     * @see #LEFT LEFT icon在文字左边
     * @see #RIGHT, icon在文字右边
     */
    private int mIconPosition;

    /**
     * 点亮的图标颜色
     */
    @ColorInt
    private int mCheckedColor;

    /**
     * 普通颜色的文字颜色
     */
    @ColorInt
    private int mTextColor;

    /**
     * 不可使用颜色的文字颜色
     */
    @ColorInt
    private int mTextDisableColor;

    /**
     * 普通状态的Drawable
     */
    private Drawable mIconNormalDrawable;

    /**
     * 选中状态的Drawable
     */
    private Drawable mIconCheckedDrawable;

    /**
     * 不可用状态下的Drawable
     */
    private Drawable mIconDisabledDrawable;

    /**
     * 不可用状态下的选中Drawable
     */
    private Drawable mIconDisabledCheckedDrawable;

    /**
     * 当前状态是否是点亮的
     */
    private boolean mIsChecked;

    /**
     * 当前状态是否是圆形的
     */
    private boolean mIsRound;

    /**
     * CheckBox 监听器
     */
    private List<ICheckBoxChangedListener> mICheckBoxChangedListeners;

    public TQCheckBox(Context context) {
        this(context, null);
    }

    public TQCheckBox(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers, including the click listener and mIsEditable, have already run when
        // init is called here, after the TextView constructor returns.
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes absent from XML fall back to the defaults in each read: unchecked, square,
        // LEFT, resource colors and null drawables.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQCheckBox);
        mIsChecked = typedArray.getBoolean(R.styleable.TQCheckBox_box_checked, false);
        mIsRound = typedArray.getBoolean(R.styleable.TQCheckBox_box_is_round, false);
        mCheckedColor = typedArray.getColor(R.styleable.TQCheckBox_box_checked_color, ContextCompat.getColor(context, R.color.tq_checkbox_checked));
        mIconPosition = typedArray.getInt(R.styleable.TQCheckBox_box_position, LEFT);
        mIconNormalDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_box_drawable_normal);
        mIconCheckedDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_box_drawable_checked);
        mIconDisabledDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_box_drawable_disabled);
        mIconDisabledCheckedDrawable = typedArray.getDrawable(R.styleable.TQCheckBox_box_drawable_disabled_checked);
        mTextColor = typedArray.getColor(R.styleable.TQCheckBox_box_text_color, ContextCompat.getColor(context, R.color.td_text_default));
        // 文字默认大小为正文
        int textSize = px2sp(context, typedArray.getDimension(R.styleable.TQCheckBox_box_text_size, getResources().getDimension(R.dimen.text_xmedium)));
        // Every value has already been copied into fields or locals, so the array is recycled
        // before the view is configured.
        typedArray.recycle();

        mTextDisableColor = ContextCompat.getColor(context, R.color.tq_checkbox_disabled_text);
        // Must run before any redraw so computeCurDrawable has drawables to choose from; with
        // box_is_round set, the round set replaces any drawables given in XML.
        initDrawables();
        // mIsChecked already holds the attribute value here, so this call returns at its first
        // check and neither notifies listeners nor redraws.
        setChecked(mIsChecked);
        // Tints the checked icon before the first redraw, so the initial icon already carries
        // mCheckedColor.
        setIconCheckedDrawableByColor(mCheckedColor);
        setIconPosition(mIconPosition);
        // setIconPosition above also returns early because the position equals the field, so this
        // call is what places the first icon.
        setDrawableByPosition();
        // XML text is already set by the TextView constructor, so the padding is added only when
        // the label was non-empty at inflation.
        if (getText().length() > 0) {
            // 和drawable有一定的间距，以美观设计
            setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.very_small_margin));
        }
        setTextColor(isEnabled() ? mTextColor : mTextDisableColor);
        // textSize is in sp from px2sp, which matches how TextView.setTextSize(float) reads its
        // argument.
        setTextSize(textSize);
        setOnClickListener(mOnClickListener);
    }

    /**
     * 设置CompoundDrawables
     */
    private void setDrawableByPosition() {
        Drawable drawable = computeCurDrawable();
        if (drawable != null) {
            // Any position other than LEFT, not only RIGHT, puts the icon on the right.
            if (mIconPosition == LEFT) {
                // 设置drawable left
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                // 设置drawable right
                setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        } else {
            // Clearing all four sides keeps an earlier icon from staying visible when the chosen
            // drawable is null.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Enabled, or disabled but not editable, shows the normal or checked icon; disabled and
     * editable shows the disabled variants, so disabled, editable and checked yields
     * mIconDisabledCheckedDrawable.
     */
    private Drawable computeCurDrawable() {
        if (isEnabled()) {
            return mIsChecked ? mIconCheckedDrawable : mIconNormalDrawable;
        } else {
            if (!mIsEditable) {
                return mIsChecked ? mIconCheckedDrawable : mIconNormalDrawable;
            } else {
                return mIsChecked ? mIconDisabledCheckedDrawable : mIconDisabledDrawable;
            }
        }
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Toggles through setChecked, so clicks have no effect while the box is disabled or
            // not editable.
            setChecked(!mIsChecked);
        }
    };

    @Override
    public void setChecked(boolean checked) {
        if (mIsChecked == checked) return;
        // Blocks programmatic calls as well as clicks while the box is disabled or not editable.
        if (!isEnabled() || !mIsEditable) return;
        mIsChecked = checked;
        // Listeners run in the order they were added and receive the new value before the icon is
        // redrawn.
        if (mICheckBoxChangedListeners != null) {
            for (ICheckBoxChangedListener listener : new ArrayList<>(mICheckBoxChangedListeners)) {
                listener.onCheckedChanged(this, checked);
            }
        }
        // 点击改变事件以及颜色
        setDrawableByPosition();
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setTextRes(int resId) {
        setText(resId);
    }

    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(textSize);
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
        super.setTextColor(textColor);
    }

    @Override
    public void setCheckedIconColor(@ColorInt int checkedColor) {
        if (this.mCheckedColor == checkedColor) return;
        this.mCheckedColor = checkedColor;
        // The tint is written into the stored checked drawable, so it also applies whenever that
        // drawable is shown later.
        setIconCheckedDrawableByColor(checkedColor);
        if (isEnabled() && mIsChecked) {
            setDrawableByPosition();
        }
    }

    /**
     * 设置包含IconViewDrawable的LayerDrawable的Color
     *
     * @param checkedColor 选中颜色
     */
    private void setIconCheckedDrawableByColor(@ColorInt int checkedColor) {
        // Only a LayerDrawable whose first layer is a GradientDrawable is tinted; any other
        // checked drawable, such as one from XML, keeps its own colors.
        if (mIconCheckedDrawable instanceof LayerDrawable) {
            Drawable drawable = ((LayerDrawable) mIconCheckedDrawable.mutate()).getDrawable(0);
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(checkedColor);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so that computeCurDrawable sees the new state through isEnabled.
        super.setEnabled(enabled);
        setDrawableByPosition();
        setTextColor(enabled ? mTextColor : mTextDisableColor);
    }

    @Override
    public void setEditable(boolean editable) {
        this.mIsEditable = editable;
        // The editable flag decides which drawable a disabled box shows, so the icon is
        // recomputed.
        setDrawableByPosition();
        setTextColor(isEnabled() || !editable ? mTextColor : mTextDisableColor);
    }

    @Override
    public void setIconPosition(int iconPosition) {
        if (iconPosition == mIconPosition) return;
        this.mIconPosition = iconPosition;
        setDrawableByPosition();
    }

    @Override
    public void addOnCheckedListener(ICheckBoxChangedListener changedListener) {
        // Null is ignored, the list is created on the first add, and a listener already present by
        // equals is not added twice.
        if (changedListener != null) {
            if (mICheckBoxChangedListeners == null) {
                mICheckBoxChangedListeners = new ArrayList<>();
            }
            if (!mICheckBoxChangedListeners.contains(changedListener)) {
                mICheckBoxChangedListeners.add(changedListener);
            }
        }
    }

    @Override
    public void removeOnCheckedListener(ICheckBoxChangedListener changedListener) {
        if (mICheckBoxChangedListeners != null) {
            mICheckBoxChangedListeners.remove(changedListener);
        }
    }

    @Override
    public void removeAllOnCheckedListener() {
        if (mICheckBoxChangedListeners != null) {
            mICheckBoxChangedListeners.clear();
        }
    }

    @Override
    public CharSequence getText() {
        return super.getText();
    }

    /**
     * 初始化Drawable
     */
    private void initDrawables() {
        // The round set always overrides the four attribute drawables, while the square set only
        // fills the ones left null.
        if (mIsRound) {
            mIconNormalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_normal_round);
            mIconCheckedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_checked_round);
            mIconDisabledDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled_round);
            mIconDisabledCheckedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled_checked_round);
        } else {
            mIconNormalDrawable = mIconNormalDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_normal) : mIconNormalDrawable;
            mIconCheckedDrawable = mIconCheckedDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_checked) : mIconCheckedDrawable;
            mIconDisabledDrawable = mIconDisabledDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled) : mIconDisabledDrawable;
            mIconDisabledCheckedDrawable = mIconDisabledCheckedDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.bg_tq_checkbox_disabled_checked) : mIconDisabledCheckedDrawable;
        }
    }

    /**
     * Divides by scaledDensity, then adds 0.5 and truncates, which rounds to the nearest sp for
     * non-negative input: 44 px at scaledDensity 3.0 gives 14.67 + 0.5 = 15.17, so 15.
     */
    public static int px2sp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return Float.valueOf(pxValue / scale + 0.5f).intValue();
    }
}
