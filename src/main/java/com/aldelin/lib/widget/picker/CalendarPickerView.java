/*
 * Shows a date as three side-by-side NumberPickerView columns: year, month and day. The chosen day
 * lives only in mCalendar. Each picker change goes to onValueChange, which rebuilds a date from
 * all three columns. That date is stored through setDate, and refreshPickers then rebuilds every
 * column's items and picked index from mCalendar. In Gregorian mode the column indices map
 * directly to year, month and day. In lunar mode, ChineseCalendar.toLunar and toGregorian
 * translate between the two, and mLunarMonths maps the month column's index to a signed lunar
 * month.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三列的日期选择控件，可在公历与农历显示之间切换。选中的日期保存在一个
 * {@link ChineseCalendar} 中，切换显示方式不改变所选的日子。
 */
public class CalendarPickerView extends LinearLayout implements NumberPickerView.OnValueChangeListener {

    /**
     * YEAR_START and YEAR_END bound both the year column (199 entries) and setDate, which moves
     * earlier dates to 1 January 1901 and later ones to 31 December 2099.
     */
    private static final int YEAR_START = 1901;
    private static final int YEAR_END = 2099;

    private NumberPickerView mYearPickerView;
    private NumberPickerView mMonthPickerView;
    private NumberPickerView mDayPickerView;

    /**
     * Only toGregorianMode and toLunarMode change this flag, and each redraws only when the mode
     * actually flips.
     */
    private boolean mIsGregorian = true;
    /**
     * This is the single copy of the selected day; the columns are always rebuilt from it rather
     * than read back.
     */
    private final ChineseCalendar mCalendar = new ChineseCalendar();
    /**
     * Months of the shown lunar year in order, leap months negative.
     */
    private List<Integer> mLunarMonths;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The pickers must exist before init runs, because init ends in refreshPickers, which
        // fills all three.
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPickerView = addPicker(context);
        mMonthPickerView = addPicker(context);
        mDayPickerView = addPicker(context);
        init();
    }

    private NumberPickerView addPicker(Context context) {
        NumberPickerView picker = new NumberPickerView(context);
        // With wrapping off, a column stops at its first and last item, so December cannot roll
        // round to January.
        picker.setWrapSelectorWheel(false);
        // This view listens to all three columns, and onValueChange reads every column whatever
        // picker moved.
        picker.setOnValueChangedListener(this);
        // Zero width with weight 1 splits the row equally among the three columns, added left to
        // right as year, month, day.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Shows today.
     */
    public void init() {
        init(Calendar.getInstance());
    }

    /**
     * Shows the day of the given calendar in the current mode.
     */
    public void init(Calendar calendar) {
        // Calendar.MONTH counts from 0, so 1 is added to give the 1–12 month that setDate expects.
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        refreshPickers();
    }

    public void toGregorianMode() {
        if (!mIsGregorian) {
            mIsGregorian = true;
            refreshPickers();
        }
    }

    public void toLunarMode() {
        if (mIsGregorian) {
            mIsGregorian = false;
            refreshPickers();
        }
    }

    public CalendarData getCalendarData() {
        // A clone is handed out, so later picker changes do not alter data already returned.
        return new CalendarData((ChineseCalendar) mCalendar.clone());
    }

    /**
     * setDate stores a date clamped to the supported years and to the month's real length. For
     * example, 2023, 2, 31 becomes 28 February 2023.
     */
    private void setDate(int year, int month, int day) {
        if (year < YEAR_START) {
            year = YEAR_START;
            month = 1;
            day = 1;
        } else if (year > YEAR_END) {
            year = YEAR_END;
            month = 12;
            day = 31;
        }
        // Clearing drops every field carried over from earlier, including the time of day, so only
        // the fields set below count.
        mCalendar.clear();
        // The month is set on day 1 first, because setting day 31 in a lenient calendar would
        // carry 31 February into March before the length could be checked.
        mCalendar.set(year, month - 1, 1);
        day = Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
    }

    private void refreshPickers() {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        if (mIsGregorian) {
            String[] years = new String[YEAR_END - YEAR_START + 1];
            for (int i = 0; i < years.length; i++) {
                years[i] = (YEAR_START + i) + "年";
            }
            String[] months = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1) + "月";
            }
            // The day count follows the month in mCalendar, so February 2024 gets 29 items.
            String[] days = new String[mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
            for (int i = 0; i < days.length; i++) {
                days[i] = (i + 1) + "日";
            }
            // needRespond is false so that rebuilding a column does not call onValueChange again,
            // which would refresh in a loop.
            mYearPickerView.setDisplayedValuesAndPickedIndex(years, year - YEAR_START, false);
            mMonthPickerView.setDisplayedValuesAndPickedIndex(months, month - 1, false);
            mDayPickerView.setDisplayedValuesAndPickedIndex(days, day - 1, false);
        } else {
            // lunar holds {lunar year, signed lunar month, lunar day}, with a leap month negative.
            int[] lunar = ChineseCalendar.toLunar(year, month, day);
            String[] years = new String[YEAR_END - YEAR_START + 1];
            for (int i = 0; i < years.length; i++) {
                // Each label is the stem-branch name followed by the year number in brackets, so
                // the index still equals year minus YEAR_START.
                years[i] = CalendarUtils.getLunarNameOfYear(YEAR_START + i) + "(" + (YEAR_START + i) + ")";
            }
            // This list has one entry per month of the shown lunar year in order, including a leap
            // month when the year has one. onValueChange reads it back in lunar mode.
            mLunarMonths = ChineseCalendar.lunarMonthsOfYear(lunar[0]);
            String[] months = new String[mLunarMonths.size()];
            for (int i = 0; i < months.length; i++) {
                int m = mLunarMonths.get(i);
                // A leap month gets the 闰 prefix, and its sign is dropped to look up the name.
                months[i] = (m < 0 ? "闰" : "") + CalendarUtils.getLunarNameOfMonth(Math.abs(m)) + "月";
            }
            String[] days = new String[ChineseCalendar.daysOfLunarMonth(lunar[0], lunar[1])];
            for (int i = 0; i < days.length; i++) {
                days[i] = CalendarUtils.getLunarNameOfDay(i + 1);
            }
            // A day before the lunar new year of 1901 belongs to lunar year 1900, which gives
            // index -1; the clamp shows it at index 0.
            int yearIndex = Math.max(0, Math.min(years.length - 1, lunar[0] - YEAR_START));
            mYearPickerView.setDisplayedValuesAndPickedIndex(years, yearIndex, false);
            // indexOf returns -1 if the signed month is missing from the list, and max turns that
            // into the first month.
            mMonthPickerView.setDisplayedValuesAndPickedIndex(months, Math.max(0, mLunarMonths.indexOf(lunar[1])), false);
            mDayPickerView.setDisplayedValuesAndPickedIndex(days, lunar[2] - 1, false);
        }
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // The columns are indexed from 0 because setDisplayedValuesAndPickedIndex sets the minimum
        // to 0, so a value is an offset from YEAR_START, January or day 1.
        if (mIsGregorian) {
            int year = YEAR_START + mYearPickerView.getValue();
            int month = mMonthPickerView.getValue() + 1;
            int day = mDayPickerView.getValue() + 1;
            // setDate shortens a day that no longer fits. Moving from 31 January 2023 to February
            // gives 28 February.
            setDate(year, month, day);
        } else {
            int lunarYear = YEAR_START + mYearPickerView.getValue();
            // The month index is clamped to the list size, keeping the lookup inside mLunarMonths.
            int lunarMonth = mLunarMonths.get(Math.min(mMonthPickerView.getValue(), mLunarMonths.size() - 1));
            // The leap-month check runs only on a year change, because month and day changes stay
            // within the year that mLunarMonths describes.
            if (picker == mYearPickerView) {
                // The same month may be missing (leap months) in another year: fall back to the
                // ordinary month of that number.
                List<Integer> months = ChineseCalendar.lunarMonthsOfYear(lunarYear);
                if (!months.contains(lunarMonth)) {
                    lunarMonth = Math.abs(lunarMonth);
                }
            }
            // The day is capped at the month's length, so day 30 picked in a 29-day month becomes
            // 29.
            int lunarDay = Math.min(mDayPickerView.getValue() + 1, ChineseCalendar.daysOfLunarMonth(lunarYear, lunarMonth));
            int[] gregorian = ChineseCalendar.toGregorian(lunarYear, lunarMonth, lunarDay);
            // The lunar choice is stored as its Gregorian day, so mCalendar stays Gregorian and
            // refreshPickers derives the lunar columns from it again.
            setDate(gregorian[0], gregorian[1], gregorian[2]);
        }
        // Every column is refreshed after any change, because the day count and the lunar month
        // list depend on the other columns.
        refreshPickers();
    }

    /**
     * 所选日期；{@link #getCalendar()} 返回的日历可读取农历字段 801/802/803
     */
    public static class CalendarData {
        /**
         * The lunar fields are computed on each get from the Gregorian date this calendar holds.
         */
        private final ChineseCalendar mCalendar;

        public CalendarData(ChineseCalendar calendar) {
            this.mCalendar = calendar;
        }

        public Calendar getCalendar() {
            // Although it is typed as Calendar, calls to get with the lunar field ids still reach
            // the ChineseCalendar override.
            return mCalendar;
        }
    }
}
