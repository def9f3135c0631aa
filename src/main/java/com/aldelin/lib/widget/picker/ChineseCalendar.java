/*
 * A GregorianCalendar that also answers three lunar field ids through get. Each such read converts
 * the held date with toLunar. The static helpers convert in both directions through the
 * android.icu Chinese calendar, list a lunar year's months and give a lunar month's length. They
 * share one convention: a leap month is a negative month number, and a lunar year is shifted from
 * ICU's EXTENDED_YEAR by a fixed offset. newLunar builds every ICU calendar these helpers read
 * from a lunar date.
 */
package com.aldelin.lib.widget.picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 带农历字段的公历日历：除公历字段外，{@link #get(int)} 还可读取
 * {@link #CHINESE_YEAR}（农历年，按其对应的公历年计数）、{@link #CHINESE_MONTH}（农历月，闰月为负数）
 * 和 {@link #CHINESE_DATE}（农历日）。农历换算使用系统的 android.icu 中国历法。
 */
public class ChineseCalendar extends GregorianCalendar {

    /**
     * These ids lie outside Calendar's own field numbers; in this class only get understands them.
     */
    public static final int CHINESE_YEAR = 801;
    public static final int CHINESE_MONTH = 802;
    public static final int CHINESE_DATE = 803;

    /**
     * ICU counts Chinese years from 2637 BC.
     */
    private static final int ICU_EXTENDED_YEAR_OFFSET = 2637;

    public ChineseCalendar() {
        super();
    }

    public ChineseCalendar(int year, int month, int dayOfMonth) {
        super(year, month, dayOfMonth);
    }

    @Override
    public int get(int field) {
        // Each lunar field read repeats the full conversion, so reading year, month and day costs
        // three conversions.
        if (field == CHINESE_YEAR || field == CHINESE_MONTH || field == CHINESE_DATE) {
            int[] lunar = toLunar(super.get(Calendar.YEAR), super.get(Calendar.MONTH) + 1,
                    super.get(Calendar.DAY_OF_MONTH));
            if (field == CHINESE_YEAR) {
                return lunar[0];
            }
            if (field == CHINESE_MONTH) {
                return lunar[1];
            }
            return lunar[2];
        }
        return super.get(field);
    }

    /**
     * 公历转农历
     *
     * @return {农历年, 农历月（闰月为负）, 农历日}
     */
    public static int[] toLunar(int year, int month, int day) {
        // A noon instant keeps the converted day away from midnight, so the time-of-day step
        // between calendars does not shift it.
        GregorianCalendar gregorian = new GregorianCalendar(year, month - 1, day, 12, 0, 0);
        android.icu.util.ChineseCalendar chinese = new android.icu.util.ChineseCalendar();
        chinese.setTimeInMillis(gregorian.getTimeInMillis());
        // Subtracting the offset undoes what newLunar adds, so lunar years round-trip between
        // toLunar and toGregorian.
        int lunarYear = chinese.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - ICU_EXTENDED_YEAR_OFFSET;
        // ICU months count from 0, so 1 is added to give 1–12.
        int lunarMonth = chinese.get(android.icu.util.ChineseCalendar.MONTH) + 1;
        boolean leap = chinese.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarDay = chinese.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        // A leap month comes back negative; for example, the leap fourth month is -4.
        return new int[]{lunarYear, leap ? -lunarMonth : lunarMonth, lunarDay};
    }

    /**
     * 农历转公历
     *
     * @param lunarMonth 农历月，闰月为负
     * @return {公历年, 公历月(1-12), 公历日}
     */
    public static int[] toGregorian(int lunarYear, int lunarMonth, int lunarDay) {
        // The ICU calendar is set to noon on the lunar date, and its instant is read back as a
        // Gregorian date.
        android.icu.util.ChineseCalendar chinese = newLunar(lunarYear, lunarMonth, lunarDay);
        GregorianCalendar gregorian = new GregorianCalendar();
        gregorian.setTimeInMillis(chinese.getTimeInMillis());
        return new int[]{gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 农历年中按顺序排列的各月（闰月为负），如 {1, 2, 3, 4, -4, 5, ...}
     */
    public static List<Integer> lunarMonthsOfYear(int lunarYear) {
        List<Integer> months = new ArrayList<>();
        // The loop starts at month 1 day 1 and steps one month at a time until ICU's year changes.
        // It records each month ICU passes through, with a leap month as a negative number after
        // its ordinary month.
        android.icu.util.ChineseCalendar chinese = newLunar(lunarYear, 1, 1);
        int extendedYear = chinese.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR);
        while (chinese.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) == extendedYear) {
            int month = chinese.get(android.icu.util.ChineseCalendar.MONTH) + 1;
            boolean leap = chinese.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
            months.add(leap ? -month : month);
            chinese.add(android.icu.util.ChineseCalendar.MONTH, 1);
        }
        return months;
    }

    /**
     * 农历某月的天数（29 或 30）
     */
    public static int daysOfLunarMonth(int lunarYear, int lunarMonth) {
        // The length is read from day 1 of the month, and the sign of lunarMonth selects the leap
        // or ordinary month.
        android.icu.util.ChineseCalendar chinese = newLunar(lunarYear, lunarMonth, 1);
        return chinese.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
    }

    private static android.icu.util.ChineseCalendar newLunar(int lunarYear, int lunarMonth, int lunarDay) {
        android.icu.util.ChineseCalendar chinese = new android.icu.util.ChineseCalendar();
        // Clearing drops the current time that the constructor set, so only the fields below
        // determine the date.
        chinese.clear();
        chinese.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, lunarYear + ICU_EXTENDED_YEAR_OFFSET);
        chinese.set(android.icu.util.ChineseCalendar.MONTH, Math.abs(lunarMonth) - 1);
        // The sign of lunarMonth becomes ICU's leap flag, and its absolute value, counted from 0,
        // becomes ICU's month.
        chinese.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, lunarMonth < 0 ? 1 : 0);
        chinese.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, lunarDay);
        // Noon matches toLunar, keeping both directions at the same time of day.
        chinese.set(android.icu.util.ChineseCalendar.HOUR_OF_DAY, 12);
        return chinese;
    }
}
