/*
 * Builds a confirm-only picker dialog that, depending on mPickType, shows a calendar date picker,
 * a time picker or both, optionally with a tab header that switches between Gregorian and lunar
 * display or between the date and time pickers. The expected order of calls is: setPickType and
 * the rule setters, then view creation through onCreateView, then initData to seed the pickers,
 * then setUiBeforShow to apply styling. Pressing the button makes onClick build date, lunar and
 * time strings plus a Date, run isDateAllowed, call the listener only if the rules pass, and
 * always dismiss.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.aldelin.lib.util.DateUtils;
import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.lib.widget.picker.CalendarPickerView;
import com.aldelin.lib.widget.picker.CalendarUtils;
import com.aldelin.lib.widget.picker.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class DatePickerDialog extends BaseAlertDialog<DatePickerDialog> implements View.OnClickListener {

    private int mPickType = PickerType.TYPE_DATE_ALL;   //弹框的类型,默认为0（公历，农历选择）

    /**
     * Tab titles for TYPE_DATE_ALL; index 0 maps to Gregorian and index 1 to lunar in
     * changeDateMode, so the order must stay as it is.
     */
    private String[] mDateTitles = {"公历", "农历",};
    /**
     * Tab titles for the date-plus-time types; index 0 shows the date picker and index 1 the time
     * picker in changeDateTimeMode.
     */
    private String[] mTimeTitles = {"日期", "时间",};
    /**
     * Single-line titles used by setUiBeforShow for the Gregorian-only type and the time-only
     * types, which have no tab header.
     */
    private String mDateTitle = "请选择日期";
    private String mTimeTitle = "请选择时间";

    /**
     * Styling values are seeded in init and only stored by the builder setters; they reach the
     * views in onCreateView and setUiBeforShow.
     */
    private int mBgColor;
    private int mTitleBgColor;
    private int mTitleTextColor;
    private float mTitleTextSize;
    private int mDividerColor;
    private float mCornerRadius;
    private String mBtnMiddleText;
    private int mMiddleBtnTextColor;
    private float mMiddleBtnTextSize;
    /**
     * Each target date pairs with one of the flags below. A flag set without its date skips that
     * check, because isDateAllowed tests the date for null first.
     */
    private Date mMustBeforeTargetDate;
    private Date mMustAfterTargetDate;
    private Date mAllowAfterTargetDate;
    private Date mAllowBeforeTargetDate;
    private boolean mNotAllowAfterToday;
    private boolean mNotAllowBeforeToday;
    private boolean mNotAllowAfterTargetDay;
    private boolean mNotAllowBeforeTargetDay;
    private boolean mMustBeforeTargetDay;
    private boolean mMustAfterTargetDay;

    /**
     * Called only from onClick, and only when the chosen result passes isDateAllowed.
     */
    private DatePickerListener mDatePickerListener;

    /**
     * Assigned in onCreateView. mDatePickerView stays null for the time-only types, because their
     * layout has no calendar view.
     */
    private CalendarPickerView mDatePickerView;
    private TimePickerView mTimePickerView;
    private LinearLayout mTitleLay;
    private TextView mTvBtnMiddle;
    private View mVLineHorizontal;
    /**
     * Created only when a tab header is built. Tab clicks use it to move the indicator to the
     * clicked index.
     */
    private FragmentContainerHelper mFragmentContainerHelper;

    public void setNotAllowAfterToday(boolean mNotAllowAfterToday) {
        this.mNotAllowAfterToday = mNotAllowAfterToday;
    }

    public void setNotAllowBeforeToday(boolean mNotAllowBeforeToday) {
        this.mNotAllowBeforeToday = mNotAllowBeforeToday;
    }


    /**
     * The date sets the upper bound and the flag turns the check on. Both are needed, since either
     * one alone leaves the check inactive.
     */
    public void setNotAllowAfterTargetDay(Date date, boolean mNotAllowAfterTargetDay) {
        this.mAllowAfterTargetDate = date;
        this.mNotAllowAfterTargetDay = mNotAllowAfterTargetDay;
    }

    /**
     * The date sets the lower bound and the flag turns the check on. isDateAllowed uses the
     * start of that day as the boundary.
     */
    public void setNotAllowBeforeTargetDay(Date date, boolean mNotAllowBeforeTargetDay) {
        this.mAllowBeforeTargetDate = date;
        this.mNotAllowBeforeTargetDay = mNotAllowBeforeTargetDay;
    }

    /**
     * Unlike setNotAllowAfterTargetDay, this check measures against the start of the target day
     * rather than its end, so later times on the target day are rejected.
     */
    public void setMustBeforeTargetDay(Date mMustBeforeTargetDate, boolean mMustBeforeTargetDay) {
        this.mMustBeforeTargetDay = mMustBeforeTargetDay;
        this.mMustBeforeTargetDate = mMustBeforeTargetDate;
    }

    /**
     * Measured against the end of the target day, so the target day itself normally fails this
     * check.
     */
    public void setMustAfterTargetDay(Date mMustAfterTargetDate, boolean mMustAfterTargetDay) {
        this.mMustAfterTargetDay = mMustAfterTargetDay;
        this.mMustAfterTargetDate = mMustAfterTargetDate;
    }

    public void setOnDatePickerListener(DatePickerListener mDatePickerListener) {
        this.mDatePickerListener = mDatePickerListener;
    }

    /**
     * init runs inside the constructor so the defaults are in place before any builder call can
     * override them.
     */
    public DatePickerDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        mBgColor = Color.parseColor("#ffffff");
        mTitleBgColor = Color.parseColor("#fffafafa");
        mTitleTextColor = Color.parseColor("#8a000000");
        mDividerColor = 0xffCCCCCC;
        mTitleTextSize = 16.5f;
        mCornerRadius = 5;
        mBtnMiddleText = "确定";
        mMiddleBtnTextColor = Color.parseColor("#8a000000");
        mMiddleBtnTextSize = 15;
        /**不允许选择今天之后**/
        mNotAllowAfterToday = false;
        /**不允许选择今天之前**/
        mNotAllowBeforeToday = false;
        /**不允许选择目标日期之后  必须配合setNotAllowAfterTargetDay()**/
        mNotAllowAfterTargetDay = false;
        /**不允许选择目标日期之前  必须配合setNotAllowBeforeTargetDay()**/
        mNotAllowBeforeTargetDay = false;
        /**必须在某个日期之前  必须配合setMustBeforeTargetDay()**/
        mMustBeforeTargetDay = false;
        /**必须在某个日期之后  必须配合setMustAfterTargetDay()**/
        mMustAfterTargetDay = false;
        // Sets the dialog width scale to 0.85, the only size setting made here.
        widthScale(0.85f);
    }

    /**
     * Seeds the pickers with the given moment, or with each picker's own no-argument default when
     * date is null. The picker fields are assigned in onCreateView, so this must run after the
     * view exists. Time-only cases never touch mDatePickerView, which is null for them, and a type
     * outside the cases does nothing.
     */
    public void initData(Date date) {
        switch (mPickType) {
            case PickerType.TYPE_DATE_ALL:
            case PickerType.TYPE_DATE_GREGORIAN:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mDatePickerView.init(calendar);
                } else {
                    mDatePickerView.init();
                }
                break;
            // Both pickers are seeded from the same Calendar, so the date and time halves start
            // from one moment.
            case PickerType.TYPE_DATE_TIME_HMS:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mDatePickerView.init(calendar);
                    mTimePickerView.initHMSTime(calendar);
                } else {
                    mDatePickerView.init();
                    mTimePickerView.initHMSTime();
                }
                break;
            // Same as the HMS case, but the time picker uses its hour-minute initialiser;
            // onCreateView has already hidden the seconds column for this type.
            case PickerType.TYPE_DATE_TIME_HM:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mDatePickerView.init(calendar);
                    mTimePickerView.initHMTime(calendar);
                } else {
                    mDatePickerView.init();
                    mTimePickerView.initHMTime();
                }
                break;
            case PickerType.TYPE_TIME_HMS:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mTimePickerView.initHMSTime(calendar);
                } else {
                    mTimePickerView.initHMSTime();
                }
                break;
            case PickerType.TYPE_TIME_HM:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mTimePickerView.initHMTime(calendar);
                } else {
                    mTimePickerView.initHMTime();
                }
                break;
            // Minute-second only; onCreateView hides the hour column for this type.
            case PickerType.TYPE_TIME_MS:
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    mTimePickerView.initMSTime(calendar);
                } else {
                    mTimePickerView.initMSTime();
                }
                break;
        }
    }

    @Override
    public View onCreateView() {
        LinearLayout parent = new LinearLayout(mContext);
        View view;
        LinearLayout pickerLay;
        // All four date types share the layout that holds both the calendar and the time picker;
        // for the date-time HM type only the seconds column is hidden.
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN
                || mPickType == PickerType.TYPE_DATE_TIME_HM
                || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_date, null);
            pickerLay = (LinearLayout) view.findViewById(R.id.ll_date_picker);
            mTitleLay = (LinearLayout) view.findViewById(R.id.ll_title);
            mDatePickerView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
            mTimePickerView = (TimePickerView) view.findViewById(R.id.time_view);
            if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
                mTimePickerView.setPickerSecondVisibility(View.GONE);
            }
        } else {
            // The time-only layout has no calendar view; the HM type hides seconds and the MS type
            // hides hours.
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_time, null);
            pickerLay = (LinearLayout) view.findViewById(R.id.ll_time_picker);
            mTitleLay = (LinearLayout) view.findViewById(R.id.ll_title);
            mTimePickerView = (TimePickerView) view.findViewById(R.id.time_view);
            if (mPickType == PickerType.TYPE_TIME_HM) {
                mTimePickerView.setPickerSecondVisibility(View.GONE);
            }
            if (mPickType == PickerType.TYPE_TIME_MS) {
                mTimePickerView.setPickerHourVisibility(View.GONE);
            }
        }

        // Only these three types get a two-tab header. TYPE_DATE_GREGORIAN falls through to the
        // single-title branch with the time-only types.
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_TIME_HM
                || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            String[] titleArray = null;
            if (mPickType == PickerType.TYPE_DATE_ALL) {
                titleArray = mDateTitles;
            } else {
                titleArray = mTimeTitles;
            }
            // A final copy is needed so the anonymous adapter below can read the chosen array.
            final String[] titles = titleArray;
            mFragmentContainerHelper = new FragmentContainerHelper();
            MagicIndicator mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            commonNavigator.setScrollPivotX(0.65f);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    // ColorFlipPagerTitleView switches the title colour at the halfway point of a
                    // tab transition instead of blending it.
                    SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                    simplePagerTitleView.setText(titles[index]);
                    simplePagerTitleView.setTextSize(18);
                    simplePagerTitleView.setPadding(dp2px(15), 0, dp2px(15), 0);
                    simplePagerTitleView.setGravity(Gravity.CENTER_VERTICAL);
                    simplePagerTitleView.setNormalColor(ResourceUtils.getColor(context, R.color.color_9e9e9e));
                    simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(context, R.color.color_3f51b5));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the indicator first, then swaps what the pickers show. Only
                            // the three tab types ever build these tab views, so no other type
                            // reaches this listener.
                            mFragmentContainerHelper.handlePageSelected(index);
                            if (mPickType == PickerType.TYPE_DATE_ALL) {
                                changeDateMode(index);
                            }
                            if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
                                changeDateTimeMode(index);
                            }
                            if (mPickType == PickerType.TYPE_DATE_TIME_HMS) {
                                changeDateTimeMode(index);
                            }
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY together with setLineWidth gives a fixed 10dp-wide, 5dp-tall
                    // bar under the selected tab, whatever the width of the title.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(dp2px(5));
                    indicator.setLineWidth(dp2px(10));
                    indicator.setRoundRadius(dp2px(3));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(ResourceUtils.getColor(context, R.color.color_3f51b5));
                    return indicator;
                }
            });
            mMagicIndicator.setNavigator(commonNavigator);
            // Attaching the indicator lets handlePageSelected in the tab click listener drive its
            // position.
            mFragmentContainerHelper.attachMagicIndicator(mMagicIndicator);
        } else {
            //设置单个标题
            mTitleLay.removeAllViews();
            // Clears the title row and puts one TextView in it; its text, colour and size are
            // applied later in setUiBeforShow.
            mTvTitle = new TextView(mContext);
            mTvTitle.setSingleLine(true);
            mTvTitle.setPadding(0, dp2px(10), 0, dp2px(10));
            mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            mTitleLay.addView(mTvTitle);
        }

        // The button row holds only the confirm button; its listener is attached in
        // setUiBeforShow.
        LinearLayout btnLay = new LinearLayout(mContext);
        btnLay.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnMiddle = new TextView(mContext);
        // A width of 0 with weight 1 makes the button take the full width of the row, at a fixed
        // height of 45dp.
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mTvBtnMiddle.setGravity(Gravity.CENTER);
        btnLay.addView(mTvBtnMiddle);

        // The divider is 1 pixel tall, not 1dp, and its colour is applied in setUiBeforShow.
        mVLineHorizontal = new View(mContext);
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // Adding the divider and then the button after the pickers puts them at the bottom of the
        // picker layout.
        pickerLay.addView(mVLineHorizontal);
        pickerLay.addView(btnLay);

        // The corner radius is stored in dp and converted here, so a radius of 5 becomes 5 ×
        // density pixels.
        float radius = dp2px(mCornerRadius);
        ResourceUtils.setBackground(btnLay, CornerUtils.cornerDrawable(mBgColor, radius));

        // mBtnPressColor is inherited from the base dialog and gives the button its pressed-state
        // background.
        ResourceUtils.setBackground(mTvBtnMiddle, CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));

        ResourceUtils.setBackground(parent, CornerUtils.cornerDrawable(mBgColor, radius));
        parent.addView(view);
        // mLlControlHeight is the base dialog's container, centred so the picker panel sits in the
        // middle.
        mLlControlHeight.setGravity(Gravity.CENTER);
        parent.setGravity(Gravity.CENTER);
        return parent;
    }

    /**
     * 根据公历、农历模式 改变选择器的显示
     */
    private void changeDateMode(int index) {
        // Any index other than 0 or 1 is ignored, leaving the current mode unchanged.
        if (index == 0) {
            toGregorianMode();
        } else if (index == 1) {
            toLunarMode();
        }
    }

    /**
     * 根据日历、时钟模式 改变选择器的显示
     */
    private void changeDateTimeMode(int index) {
        // Only one picker is visible at a time; index 0 shows the calendar and index 1 the time
        // picker.
        if (index == 0) {
            mDatePickerView.setVisibility(View.VISIBLE);
            mTimePickerView.setVisibility(View.GONE);
        } else if (index == 1) {
            mDatePickerView.setVisibility(View.GONE);
            mTimePickerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to the calendar view, which keeps the selected day and changes only how it is
     * shown.
     */
    private void toGregorianMode() {
        mDatePickerView.toGregorianMode();
    }

    private void toLunarMode() {
        mDatePickerView.toLunarMode();
    }

    @Override
    public void setUiBeforShow() {
        float cornerRadius = dp2px(mCornerRadius);
        // Passes the radius for the first four entries and zero for the last four, so only one
        // edge of the title row is rounded, matching the dialog's rounded background.
        ResourceUtils.setBackground(mTitleLay, CornerUtils.cornerDrawable(mTitleBgColor, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}));

        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleBtnTextSize);
        // Reapplies the button background with the converted radius, so a cornerRadius value set
        // after view creation still reaches the button.
        ResourceUtils.setBackground(mTvBtnMiddle, CornerUtils.btnSelector(cornerRadius, mBgColor, mBtnPressColor, -1));
        // The dialog itself is the click listener, so pressing the button routes to onClick.
        mTvBtnMiddle.setOnClickListener(this);

        if (mTvTitle != null) {
            mTvTitle.setTextColor(mTitleTextColor);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);

            // Tab types get no text here; their header text comes from the adapter titles.
            if (mPickType == PickerType.TYPE_DATE_GREGORIAN) {
                mTvTitle.setText(mDateTitle);
            }
            if (mPickType == PickerType.TYPE_TIME_HMS || mPickType == PickerType.TYPE_TIME_HM || mPickType == PickerType.TYPE_TIME_MS) {
                mTvTitle.setText(mTimeTitle);
            }
        }
    }

    /**
     * Builder-style setter; the colour is applied to the divider in setUiBeforShow.
     */
    public DatePickerDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return this;
    }

    /**
     * Stores the radius in dp; onCreateView and setUiBeforShow convert it with dp2px.
     */
    @Override
    public DatePickerDialog cornerRadius(float radius) {
        this.mCornerRadius = radius;
        return this;
    }

    public DatePickerDialog titleTextSizeSP(float titleTextSizeSP) {
        this.mTitleTextSize = titleTextSizeSP;
        return this;
    }

    @Override
    public DatePickerDialog titleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        return this;
    }

    /**
     * Sets the duration only when an animation is given, then hands off to the base overload with
     * or without it.
     */
    public DatePickerDialog showAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) {
            bas.duration(duration);
        }
        return showAnim(bas);
    }

    public DatePickerDialog dismissAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) {
            bas.duration(duration);
        }
        return dismissAnim(bas);
    }

    @Override
    public void onClick(View v) {
        String dateStr = null;
        String lunarDateStr = null;
        String timeStr = null;
        Date date = null;
        //公历
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN
                || mPickType == PickerType.TYPE_DATE_TIME_HM
                || mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            // Calendar.MONTH is zero-based, hence the +1 on the next line.
            Calendar calendar = mDatePickerView.getCalendarData().getCalendar();
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Pads to two digits: month field 2 and day 5 give "-03-05", which matches the
            // yyyy-MM-dd pattern parsed later.
            String monthStr = month < 10 ? ("0" + month) : String.valueOf(month);
            String dayStr = day < 10 ? ("0" + day) : String.valueOf(day);
            dateStr = calendar.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr;
            // The lunar string is built only for TYPE_DATE_ALL; for every other type lunarDateStr
            // stays null.
            if (mPickType == PickerType.TYPE_DATE_ALL) {
                // 801/802/803: lunar year, month (negative for a leap month) and day fields of the picker's calendar
                int lunarYear = calendar.get(801);
                int lunarMonth = calendar.get(802);
                int lunarDay = calendar.get(803);

                // A negative month marks a leap month: -4 becomes month 4 with isLeapMonth true,
                // so the result gets the leap prefix before the month name.
                boolean isLeapMonth = lunarMonth < 0;
                lunarMonth = isLeapMonth ? -lunarMonth : lunarMonth;
                String lunarYearStr = CalendarUtils.getLunarNameOfYear(lunarYear);
                String lunarMonthStr = CalendarUtils.getLunarNameOfMonth(lunarMonth);
                String lunarDayStr = CalendarUtils.getLunarNameOfDay(lunarDay);

                lunarDateStr = lunarYearStr + "年" + (isLeapMonth ? "闰" : "") + lunarMonthStr + "月" + lunarDayStr;
            }
        }
        //时间
        if (mPickType == PickerType.TYPE_DATE_TIME_HMS || mPickType == PickerType.TYPE_DATE_TIME_HM || mPickType == PickerType.TYPE_TIME_HMS || mPickType == PickerType.TYPE_TIME_HM || mPickType == PickerType.TYPE_TIME_MS) {
            // timeStr is appended to dateStr below and parsed with HH:mm:ss or HH:mm, so its
            // format must match the type's pattern.
            timeStr = mTimePickerView.getSelectTime();
        }
        if (mPickType == PickerType.TYPE_DATE_ALL || mPickType == PickerType.TYPE_DATE_GREGORIAN) {
            // Date-only types parse midnight of the chosen day, which is what the day-boundary
            // checks in isDateAllowed compare against.
            date = DateUtils.getFormatDate("yyyy-MM-dd", dateStr);
        }
        if (mPickType == PickerType.TYPE_DATE_TIME_HMS) {
            date = DateUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", dateStr + " " + timeStr);
        }
        if (mPickType == PickerType.TYPE_DATE_TIME_HM) {
            date = DateUtils.getFormatDate("yyyy-MM-dd HH:mm", dateStr + " " + timeStr);
        }
        // Time-only types start from the current moment and overwrite only the chosen fields. The
        // date part is today, and fields not set here, such as milliseconds, keep the current
        // values.
        if (mPickType == PickerType.TYPE_TIME_HMS) {
            int hour = mTimePickerView.getNumberPickerHour().getValue();
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            int second = mTimePickerView.getNumberPickerSecond().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            date = calendar.getTime();
        }
        // The seconds field is not set, so it keeps the value from the moment of the click.
        if (mPickType == PickerType.TYPE_TIME_HM) {
            int hour = mTimePickerView.getNumberPickerHour().getValue();
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            date = calendar.getTime();
        }
        // The hour is not set, so it stays the current hour.
        if (mPickType == PickerType.TYPE_TIME_MS) {
            int minute = mTimePickerView.getNumberPickerMinute().getValue();
            int second = mTimePickerView.getNumberPickerSecond().getValue();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            date = calendar.getTime();
        }
        if (mDatePickerListener != null) {
            // The listener is skipped when a rule fails; isDateAllowed has already shown the
            // toast in that case.
            if (isDateAllowed(date)) {
                mDatePickerListener.onDatePickResult(dateStr, lunarDateStr, timeStr, date);
            }
        }
        dismiss();
    }

    /**
     * Returns true when the date is allowed. Checks run in a fixed order and the
     * first failure shows its toast and returns false, so at most one message appears. A null date
     * always passes.
     */
    private boolean isDateAllowed(Date date) {
        if (date == null) {
            return true;
        }
        // The boundary is 23:59:59 today, so any time today passes and a pick at midnight tomorrow
        // is rejected.
        if (mNotAllowAfterToday) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            if (date.after(calendar.getTime())) {
                ToastUtils.showToast(getContext(), R.string.remind_day_after_error, false);
                return false;
            }
        }
        // The boundary is 00:00:00.000 today, so a date-only pick of today, parsed as midnight, is
        // not before it and passes.
        if (mNotAllowBeforeToday) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (date.before(calendar.getTime())) {
                ToastUtils.showToast(getContext(), R.string.remind_day_before_error, false);
                return false;
            }
        }
        // Measured against the end of the target day, so the target day itself is allowed and the
        // following midnight is rejected.
        if (mNotAllowAfterTargetDay) {
            if (mAllowAfterTargetDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mAllowAfterTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if (date.after(calendar.getTime())) {
                    String s = "所选日期不能在" + DateUtils.getSimpleFormatDate(mAllowAfterTargetDate) + "之后";
                    ToastUtils.showToast(getContext(), s, false);
                    return false;
                }
            }
        }
        // Measured against the start of the target day, so any time on the target day passes.
        if (mNotAllowBeforeTargetDay) {
            if (mAllowBeforeTargetDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mAllowBeforeTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (date.before(calendar.getTime())) {
                    String s = "所选日期不能在" + DateUtils.getSimpleFormatDate(mAllowBeforeTargetDate) + "之前";
                    ToastUtils.showToast(getContext(), s, false);
                    return false;
                }
            }
        }
        // Measured against the start of the target day with a strict after. A date-only pick of
        // the target day (midnight) passes, but a date-time pick of 08:00 on that day is rejected.
        if (mMustBeforeTargetDay) {
            if (mMustBeforeTargetDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mMustBeforeTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (date.after(calendar.getTime())) {
                    String s = "所选日期必须在" + DateUtils.getSimpleFormatDate(mMustBeforeTargetDate) + "之前";
                    ToastUtils.showToast(getContext(), s, false);
                    return false;
                }
            }
        }
        // Measured against 23:59:59 of the target day, so a date-only pick of the target day
        // (midnight) is before it and rejected; only later days pass.
        if (mMustAfterTargetDay) {
            if (mMustAfterTargetDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mMustAfterTargetDate);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                if (date.before(calendar.getTime())) {
                    String s = "所选日期必须在" + DateUtils.getSimpleFormatDate(mMustAfterTargetDate) + "之后";
                    ToastUtils.showToast(getContext(), s, false);
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Accepts only 0 to 6, which relies on the PickerType constants being contiguous; a value such
     * as 7 is ignored and the previous type is kept. Since onCreateView branches on mPickType,
     * this must run before the view is built.
     */
    public void setPickType(int pickType) {
        if (pickType < PickerType.TYPE_DATE_ALL || pickType > PickerType.TYPE_TIME_MS) {
            return;
        }
        mPickType = pickType;
    }

    /**
     * Values must stay contiguous from TYPE_DATE_ALL to TYPE_TIME_MS for the range check in
     * setPickType.
     */
    public interface PickerType {

        int TYPE_DATE_ALL = 0;  //日期（公历，农历选择）
        int TYPE_DATE_GREGORIAN = 1; //日期（只公历）
        int TYPE_DATE_TIME_HMS = 2; //日期（公历）和时间（时分秒）
        int TYPE_DATE_TIME_HM = 3;  //日期（公历）和时间（时分）
        int TYPE_TIME_HMS = 4;  //时间（时分秒）
        int TYPE_TIME_HM = 5;   //时间（时分）
        int TYPE_TIME_MS = 6;   //时间（分秒）
    }

    public interface DatePickerListener extends OptionListener {

        /**
         * dateStr is null for the time-only types, lunarDateStr is set only for TYPE_DATE_ALL, and
         * timeStr is null for the two date-only types.
         */
        void onDatePickResult(String dateStr, String lunarDateStr, String timeStr, Date date);
    }


    /**
     * onSelected and onDeselected are left empty, so the colour changes only through onLeave and
     * onEnter during transitions.
     */
    private class ColorFlipPagerTitleView extends SimplePagerTitleView {
        /**
         * The fraction of a transition at which the colour flips; 0.5 switches halfway through.
         */
        private float mChangePercent = 0.5f;

        public ColorFlipPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void onSelected(int index, int totalCount) {

        }

        @Override
        public void onDeselected(int index, int totalCount) {

        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            // A leaving tab at leavePercent 0.6 is past the 0.5 threshold and turns the normal
            // colour; at 0.4 it keeps the selected colour.
            if (leavePercent >= mChangePercent) {
                setTextColor(mNormalColor);
            } else {
                setTextColor(mSelectedColor);
            }
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            // The mirror of onLeave: an entering tab takes the selected colour once enterPercent
            // reaches the threshold.
            if (enterPercent >= mChangePercent) {
                setTextColor(mSelectedColor);
            } else {
                setTextColor(mNormalColor);
            }
        }

        public float getChangePercent() {
            return mChangePercent;
        }

        /**
         * Values above 1 would keep onEnter from ever reaching the selected colour, since the
         * transition percent stops at 1.
         */
        public void setChangePercent(float changePercent) {
            mChangePercent = changePercent;
        }
    }
}
