/*
 * Read-only settings row: a title rendered from HTML above a plain-text summary, both taken from
 * the TextSettingView attributes at indices 1 and 0. The summary line is hidden whenever its text
 * is null and shown again when setSummary gets a non-null value, and setTextColor recolors both
 * lines together.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;

/**
 * @ClassName: SettingTextView
 */
public class SettingTextView extends LinearLayout {

  // 控件
  private TextView mTitleView;
  private TextView mSummaryView;

  // 文字资源
  private String mTitle;
  private String mSummary;

  public SettingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // init
    this.setOrientation(LinearLayout.VERTICAL);
    this.setGravity(android.view.Gravity.CENTER_VERTICAL);

    // 读取属性
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextSettingView);
    mTitle = a.getString(1);
    mSummary = a.getString(0);
    a.recycle();

    // 读取尺寸
    int padding = (int) context.getResources().getDimension(R.dimen.widget_xlarge);
    // As in SettingCheckView, pixel sizes are divided by CommonVariable.DENSITY before they go to
    // setTextSize, whose default unit is sp; e.g. 36 px with a DENSITY of 2.0 gives 18.
    int titleSize = (int) (context.getResources().getDimension(R.dimen.text_large) / CommonVariable.DENSITY);
    int summarySize = (int) (context.getResources().getDimension(R.dimen.text_medium) / CommonVariable.DENSITY);
    int textColor = context.getResources().getColor(R.color.Black);

    // Padding
    this.setPadding(padding, padding, padding, padding);

    // Title
    mTitleView = new TextView(context);
    mTitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Only the title goes through Html.fromHtml; the summary is set as plain text.
    mTitleView.setText(Html.fromHtml(mTitle));
    mTitleView.setTextSize(titleSize);
    mTitleView.setTextColor(textColor);
    mTitleView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_enter));
    this.addView(mTitleView);

    // Summary
    mSummaryView = new TextView(context);
    mSummaryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    mSummaryView.setTextSize(summarySize);
    mSummaryView.setTextColor(textColor);
    mSummaryView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_enter));
    // Goes through setSummary, so a missing summary attribute hides the line from the start.
    setSummary(mSummary);
    this.addView(mSummaryView);
  }

  // 显示文字描述
  public final void setSummary(String value) {
    // A null value hides the line and a non-null value shows it again, so callers can toggle the
    // summary at any time.
    if (null != value) {
      mSummaryView.setVisibility(View.VISIBLE);
      mSummaryView.setText(value);
    } else {
      mSummaryView.setVisibility(View.GONE);
    }
  }

  // 设置文字颜色
  public final void setTextColor(int value) {
    // Recolors both lines at once; the constructor starts both of them as Black.
    mTitleView.setTextColor(value);
    mSummaryView.setTextColor(value);
  }
}
