/*
 * Settings row with a title that carries a check icon and a summary line that follows an on/off
 * state. A click on the row, or a call to setChecked, stores the state, updates the summary text
 * and the icon, then calls the registered OnCheckListener with the new value. Texts, colors, icon
 * side, padding and the initial state come from the SwitchSettingView attributes read in the
 * constructor.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;

/**
 * @ClassName: SettingCheckView
 * @Description: 开关设置的自定义View
 */
public class SettingCheckView extends LinearLayout implements View.OnClickListener {

  /**
   * Called after every state change made by a click or by setChecked, with the new value.
   */
  public interface OnCheckListener {

    public void onChecked(View v, Boolean isChecked);
  }

  // 属性
  private Boolean mIsChecked = false;
  /**
   * True puts the check icon on the title's left, false on its right.
   */
  private Boolean mShowLeft = false;
  private Boolean mSetPadding = true;

  // 控件
  private DrawableTextView mTitleView;
  private TextView mSummaryView;

  // 选中状态图标
  private Drawable mCheckOn;
  private Drawable mCheckOff;

  // 文字资源
  private String mTitle;
  private String mSummaryOn;
  private String mSummaryOff;

  // 文字颜色
  private int mTitleColor;
  private int mTextDark;
  private int mTextGray;

  // 监听器
  private OnCheckListener mCheckListener = null;

  public SettingCheckView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // 初始化
    this.setOrientation(LinearLayout.VERTICAL);
    this.setGravity(android.view.Gravity.CENTER_VERTICAL);

    // Attributes by index: 5 title, 4 summary when on, 3 summary when off, 1 initial state, 2 icon
    // on the left, 0 whether to pad, and 6 the title color resource, with Black as the fallback.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchSettingView);
    mTitle = a.getString(5);
    mSummaryOn = a.getString(4);
    mSummaryOff = a.getString(3);
    mIsChecked = a.getBoolean(1, false);
    mShowLeft = a.getBoolean(2, false);
    mSetPadding = a.getBoolean(0, true);
    mTitleColor = context.getResources().getColor(
            a.getResourceId(6, R.color.Black));
    a.recycle();

    int padding = (int) context.getResources().getDimension(R.dimen.widget_xlarge);
    // Pixel dimensions are divided by CommonVariable.DENSITY before setTextSize, whose default
    // unit is sp; e.g. 36 px with a DENSITY of 2.0 gives 18.
    int titleSize = (int) (context.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY);
    int summarySize = (int) (context.getResources().getDimension(R.dimen.text_medium) / CommonVariable.DENSITY);

    mTextDark = context.getResources().getColor(R.color.Black);
    mTextGray = context.getResources().getColor(R.color.Gray);

    if (mSetPadding) {
      this.setPadding(padding, padding, padding, padding);
    }

    mCheckOn = context.getResources().getDrawable(R.drawable.check_view_on);
    mCheckOff = context.getResources().getDrawable(R.drawable.check_view_off);

    // Title
    mTitleView = new DrawableTextView(context);
    mTitleView.setGravity(android.view.Gravity.CENTER_VERTICAL);
    mTitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mTitleView.setText(mTitle);
    mTitleView.setTextSize(titleSize);
    mTitleView.setTextColor(mTitleColor);
    // Comes after mTitleView is created, since setDrawable writes to it.
    setDrawable(mIsChecked);
    mTitleView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_enter));
    this.addView(mTitleView);

    // The whole row is the click target, so a tap on the title or the summary toggles the state.
    this.setOnClickListener(this);

    // Summary
    mSummaryView = new TextView(context);
    mSummaryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mSummaryView.setTextSize(summarySize);
    mSummaryView.setTextColor(mTextDark);
    mSummaryView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_enter));
    setSummary(mIsChecked);
    this.addView(mSummaryView);
  }

  private void setDrawable(boolean isChecked) {
    if (isChecked) {
      // Only one side gets the icon; e.g. checked with mShowLeft false sets the left drawable to
      // null and the right one to mCheckOn.
      mTitleView.setCompoundDrawables(mShowLeft ? mCheckOn : null, null, mShowLeft ? null : mCheckOn, null);
    } else {
      mTitleView.setCompoundDrawables(mShowLeft ? mCheckOff : null, null, mShowLeft ? null : mCheckOff, null);
    }
    mTitleView.setCompoundWithBounds();
  }

  // 设为不可点击状态
  public final void disable() {
    // Only blocks clicks and greys the text; setChecked still changes the state and notifies the
    // listener.
    this.setClickable(false);
    mTitleView.setTextColor(mTextGray);
    mSummaryView.setTextColor(mTextGray);
  }

  // 设为可点击状态
  public final void enable() {
    // Sets both texts to Black, so the title color from attribute 6 is not restored.
    this.setClickable(true);
    mTitleView.setTextColor(mTextDark);
    mSummaryView.setTextColor(mTextDark);
  }

  // 设置开关状态
  public final void setChecked(boolean isChecked) {
    // The listener is notified even when the new value equals the old one.
    mIsChecked = isChecked;
    setSummary(mIsChecked);
    setDrawable(mIsChecked);

    // 调用事件处理句柄
    if (null != mCheckListener) {
      mCheckListener.onChecked(this, mIsChecked);
    }
  }

  // 开关键事件
  public final void setOnCheckEvent(OnCheckListener listener) {
    this.mCheckListener = listener;
  }

  // 单击事件
  @Override
  public void onClick(View v) {
    //设置选择键状态
    mIsChecked = (mIsChecked ? false : true);

    // The same update sequence as setChecked, but the value is the inverse of the stored state.
    setSummary(mIsChecked);
    setDrawable(mIsChecked);

    // 调用事件处理句柄
    if (null != mCheckListener) {
      mCheckListener.onChecked(this, mIsChecked);
    }
  }

  // 显示文字描述
  private final void setSummary(Boolean isChecked) {
    // The summary view is hidden only when the state is off and both summary strings are null;
    // nothing in this class makes it visible again.
    if (isChecked) {
      mSummaryView.setText(mSummaryOn);
    } else {
      mSummaryView.setText(mSummaryOff);
      if (mSummaryOff == mSummaryOn && mSummaryOn == null) {
        mSummaryView.setVisibility(View.GONE);
      }
    }
  }

  public boolean isChecked() {
    return mIsChecked;
  }
}
