/*
 * Combines hour, minute and second NumberPickerViews inflated from a layout into one time picker.
 * XML attributes are read into fields first, then initInternal pushes sizes, counts, divider and
 * colors into all three pickers. The initHMSTime, initHMTime and initMSTime methods set picker
 * ranges and values and store a zero-padded result string. getSelectTime rebuilds that string from
 * the pickers' current content, choosing its format from which pickers are visible.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldelin.lib.widget.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends LinearLayout
    implements NumberPickerView.OnValueChangeListener {

  /**
   * Used for selected text, hint and divider of each picker; replaced by time_SelectedColor when
   * set.
   */
  private int mSelectedTextColor = DEFAULT_SELECT_COLOR;
  private static final int DEFAULT_SELECT_COLOR = 0xffee5544;

  private int mNormalTextColor = DEFAULT_NORMAL_TEXT_COLOR;
  private static final int DEFAULT_NORMAL_TEXT_COLOR = 0xff555555;

  /**
   * 0 unless the matching size attribute is set; passed to the pickers unchanged.
   */
  private int mNormalTextSize = 0;
  private int mSelectTextSize = 0;
  private int mHintTextSize = 0;

  private boolean mShowDivider;
  /**
   * Stay false and 0 when the view is built in code or the attribute is missing, since initAttr
   * assigns only attributes it finds.
   */
  private int mShowCount;

  private NumberPickerView mHourPickerView;
  private NumberPickerView mMinutePickerView;
  private NumberPickerView mSecondPickerView;
  /**
   * Last formatted time; set by the init methods and overwritten by getSelectTime when a
   * visible-picker combination matches.
   */
  private String mResultTime;

  public TimePickerView(Context context) {
    super(context);
    initInternal(context);
  }

  public TimePickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // initAttr must run before initInternal, which copies these fields into the pickers.
    initAttr(context, attrs);
    initInternal(context);
  }

  public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttr(context, attrs);
    initInternal(context);
  }

  private void initInternal(Context context) {
    // Inflated without a parent, then added as a full-size child centered horizontally.
    final View view = inflate(context, R.layout.layout_picker_time, null);
    final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    addView(view, layoutParams);
    mHourPickerView = (NumberPickerView) view.findViewById(R.id.picker_hour);
    mMinutePickerView = (NumberPickerView) view.findViewById(R.id.picker_minute);
    mSecondPickerView = (NumberPickerView) view.findViewById(R.id.picker_second);

    mHourPickerView.setOnValueChangedListener(this);
    mMinutePickerView.setOnValueChangedListener(this);
    mSecondPickerView.setOnValueChangedListener(this);

    mHourPickerView.setNormalTextSize(mNormalTextSize);
    mMinutePickerView.setNormalTextSize(mNormalTextSize);
    mSecondPickerView.setNormalTextSize(mNormalTextSize);
    mHourPickerView.setSelectTextSize(mSelectTextSize);
    mMinutePickerView.setSelectTextSize(mSelectTextSize);
    mSecondPickerView.setSelectTextSize(mSelectTextSize);
    mHourPickerView.setHintTextSize(mHintTextSize);
    mMinutePickerView.setHintTextSize(mHintTextSize);
    mSecondPickerView.setHintTextSize(mHintTextSize);
    mHourPickerView.setShowCount(mShowCount);
    mMinutePickerView.setShowCount(mShowCount);
    mSecondPickerView.setShowCount(mShowCount);
    mHourPickerView.setShowDivider(mShowDivider);
    mMinutePickerView.setShowDivider(mShowDivider);
    mSecondPickerView.setShowDivider(mShowDivider);
    setColor(mSelectedTextColor, mNormalTextColor);
  }

  /**
   * Iterates only over attributes actually present (getIndexCount), so absent ones keep their
   * field defaults; the array is recycled afterwards.
   */
  private void initAttr(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView);
    final int attrCount = typedArray.getIndexCount();
    for (int i = 0; i < attrCount; ++i) {
      int attr = typedArray.getIndex(i);
      if (attr == R.styleable.TimePickerView_time_NormalTextColor) {
        mNormalTextColor = typedArray.getColor(attr, DEFAULT_NORMAL_TEXT_COLOR);
      } else if (attr == R.styleable.TimePickerView_time_SelectedColor) {
        mSelectedTextColor = typedArray.getColor(attr, DEFAULT_SELECT_COLOR);
      } else if (attr == R.styleable.TimePickerView_time_NormalTextSize) {
        mNormalTextSize = typedArray.getDimensionPixelSize(attr, 0);
      } else if (attr == R.styleable.TimePickerView_time_SelectedTextSize) {
        mSelectTextSize = typedArray.getDimensionPixelSize(attr, 0);
      } else if (attr == R.styleable.TimePickerView_time_HintTextSize) {
        mHintTextSize = typedArray.getDimensionPixelSize(attr, 0);
      } else if (attr == R.styleable.TimePickerView_time_ShowCount) {
        mShowCount = typedArray.getInt(attr, 3);
      } else if (attr == R.styleable.TimePickerView_time_ShowDivider) {
        mShowDivider = typedArray.getBoolean(attr, true);
      }
    }

    typedArray.recycle();
  }

  public void initHMSTime() {
    initHMSTime(null);
  }

  /**
   * Initialize the view with the specified
   * {@link Calendar}.
   *
   * @param c The initial date. if c is null,computer's current Calendar
   */
  public void initHMSTime(Calendar c) {
    // Current time is read first and replaced when c is non-null; e.g. c at 7:05:09 sets hour 7 in
    // 0..23 and the result to "07:05:09".
    GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
    int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = currentCalendar.get(Calendar.MINUTE);
    int second = currentCalendar.get(Calendar.SECOND);
    if (c != null) {
      hour = c.get(Calendar.HOUR_OF_DAY);
      minute = c.get(Calendar.MINUTE);
      second = c.get(Calendar.SECOND);
    }
    setData(mHourPickerView, 0, 23, hour);
    setData(mMinutePickerView, 0, 59, minute);
    setData(mSecondPickerView, 0, 59, second);
    // Values below 10 get a leading zero: 9 gives "09", 10 gives "10".
    mResultTime = (hour < 10) ? String.valueOf("0" + hour) : String.valueOf(hour);
    mResultTime += ":";
    mResultTime = mResultTime + ((minute < 10) ? String.valueOf("0" + minute) : String.valueOf(minute));
    mResultTime += ":";
    mResultTime = mResultTime + ((second < 10) ? String.valueOf("0" + second) : String.valueOf(second));
  }

  public void initHMTime() {
    initHMTime(null);
  }

  /**
   * Initialize the view with the specified
   * {@link Calendar}.
   *
   * @param c The initial date. if c is null,computer's current Calendar
   */
  public void initHMTime(Calendar c) {
    GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
    int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
    int minute = currentCalendar.get(Calendar.MINUTE);
    if (c != null) {
      hour = c.get(Calendar.HOUR_OF_DAY);
      minute = c.get(Calendar.MINUTE);
    }
    // Only hour and minute pickers are configured here, and the result has no seconds part, e.g.
    // 14:30 gives "14:30".
    setData(mHourPickerView, 0, 23, hour);
    setData(mMinutePickerView, 0, 59, minute);
    mResultTime = (hour < 10) ? String.valueOf("0" + hour) : String.valueOf(hour);
    mResultTime += ":";
    mResultTime = mResultTime + ((minute < 10) ? String.valueOf("0" + minute) : String.valueOf(minute));
  }

  public void initMSTime() {
    initMSTime(null);
  }

  /**
   * Initialize the view with the specified
   * {@link Calendar}.
   *
   * @param c The initial date. if c is null,computer's current Calendar
   */
  public void initMSTime(Calendar c) {
    GregorianCalendar currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
    int minute = currentCalendar.get(Calendar.MINUTE);
    int second = currentCalendar.get(Calendar.SECOND);
    if (c != null) {
      minute = c.get(Calendar.MINUTE);
      second = c.get(Calendar.SECOND);
    }
    // Only minute and second pickers are configured; 5 minutes 9 seconds gives "05:09".
    setData(mMinutePickerView, 0, 59, minute);
    setData(mSecondPickerView, 0, 59, second);
    mResultTime = (minute < 10) ? String.valueOf("0" + minute) : String.valueOf(minute);
    mResultTime += ":";
    mResultTime = mResultTime + ((second < 10) ? String.valueOf("0" + second) : String.valueOf(second));
  }

  private void setData(NumberPickerView picker, int min, int max, int value) {
    picker.setMinValue(min);
    picker.setMaxValue(max);
    picker.setValue(value);
  }

  /**
   * Nothing is tracked on change; the selection is read on demand in getSelectTime.
   */
  @Override public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
  }

  /**
   * return the time that selected
   */
  public String getSelectTime() {
    // When the whole view is GONE the pickers are not read and the string from the last init call
    // is returned, or null if none ran.
    if (this.getVisibility() == View.GONE) {
      return mResultTime;
    }
    // All visible gives H:M:S, hour GONE gives M:S, second GONE gives H:M; any other combination,
    // such as an INVISIBLE picker, returns the previous mResultTime unchanged.
    String hour = mHourPickerView.getContentByCurrValue();
    String minute = mMinutePickerView.getContentByCurrValue();
    String second = mSecondPickerView.getContentByCurrValue();
    if (mHourPickerView.getVisibility() == View.VISIBLE
        && mMinutePickerView.getVisibility() == View.VISIBLE
        && mSecondPickerView.getVisibility() == View.VISIBLE) {
      mResultTime = hour + ":" + minute + ":" + second;
    }
    if (mHourPickerView.getVisibility() == View.GONE
        && mMinutePickerView.getVisibility() == View.VISIBLE
        && mSecondPickerView.getVisibility() == View.VISIBLE) {
      mResultTime = minute + ":" + second;
    }
    if (mHourPickerView.getVisibility() == View.VISIBLE
        && mMinutePickerView.getVisibility() == View.VISIBLE
        && mSecondPickerView.getVisibility() == View.GONE) {
      mResultTime = hour + ":" + minute;
    }
    return mResultTime;
  }

  /**
   * Parameters shadow the fields, so only the pickers change; the color fields keep their values.
   */
  public void setColor(int mSelectedTextColor, int mNormalTextColor) {
    setThemeColor(mSelectedTextColor);
    setNormalColor(mNormalTextColor);
  }

  /**
   * One color drives selected text, hint and divider on all three pickers.
   */
  public void setThemeColor(int color) {
    mHourPickerView.setSelectedTextColor(color);
    mHourPickerView.setHintTextColor(color);
    mHourPickerView.setDividerColor(color);

    mMinutePickerView.setSelectedTextColor(color);
    mMinutePickerView.setHintTextColor(color);
    mMinutePickerView.setDividerColor(color);

    mSecondPickerView.setSelectedTextColor(color);
    mSecondPickerView.setHintTextColor(color);
    mSecondPickerView.setDividerColor(color);
  }

  public void setNormalColor(int color) {
    mHourPickerView.setNormalTextColor(color);
    mMinutePickerView.setNormalTextColor(color);
    mSecondPickerView.setNormalTextColor(color);
  }

  public NumberPickerView getNumberPickerHour() {
    return mHourPickerView;
  }

  public NumberPickerView getNumberPickerMinute() {
    return mMinutePickerView;
  }

  public NumberPickerView getNumberPickerSecond() {
    return mSecondPickerView;
  }

  /**
   * Hiding a picker changes the format getSelectTime returns.
   */
  public void setPickerHourVisibility(int visibility) {
    setNumberPickerVisibility(mHourPickerView, visibility);
  }

  public void setPickerMinuteVisibility(int visibility) {
    setNumberPickerVisibility(mMinutePickerView, visibility);
  }

  public void setPickerSecondVisibility(int visibility) {
    setNumberPickerVisibility(mSecondPickerView, visibility);
  }

  /**
   * Returns early when nothing changes; any value other than GONE, VISIBLE or INVISIBLE is
   * ignored.
   */
  public void setNumberPickerVisibility(NumberPickerView numberPickerView, int visibility) {
    if (numberPickerView.getVisibility() == visibility) {
      return;
    }

    if (visibility == View.GONE || visibility == View.VISIBLE || visibility == View.INVISIBLE) {
      numberPickerView.setVisibility(visibility);
    }
  }
}
