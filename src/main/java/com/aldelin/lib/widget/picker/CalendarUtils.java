/*
 * Turns numbers into Chinese calendar names. A year becomes a stem-branch pair through two cyclic
 * indexes, a month comes from a twelve-entry table, and a day is built from a prefix plus a digit.
 * Out-of-range months and days fall back to their plain digits.
 */
package com.aldelin.lib.widget.picker;

/**
 * 农历名称：干支纪年、农历月名和农历日名
 */
public class CalendarUtils {

    private static final String[] HEAVENLY_STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] EARTHLY_BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * 干支纪年，如 2024 为 "甲辰"（年份按农历年对应的公历年计）
     */
    public static String getLunarNameOfYear(int year) {
        // Offsetting by 4 makes the cycles start at index 0. For 2024: offset 2020, 2020 % 10 = 0
        // gives 甲, 2020 % 12 = 4 gives 辰. Adding the modulus before the second % keeps negative
        // offsets in range.
        int offset = year - 4;
        int stem = ((offset % 10) + 10) % 10;
        int branch = ((offset % 12) + 12) % 12;
        return HEAVENLY_STEMS[stem] + EARTHLY_BRANCHES[branch];
    }

    /**
     * 农历月名，1 为 "正"，11 为 "冬"，12 为 "腊"（不含"月"字）
     */
    public static String getLunarNameOfMonth(int month) {
        // Months outside 1–12, such as a negative leap month passed unchanged, come back as
        // digits.
        if (month < 1 || month > 12) {
            return String.valueOf(month);
        }
        return MONTH_NAMES[month - 1];
    }

    /**
     * 农历日名，如 1 为 "初一"，20 为 "二十"，21 为 "廿一"，30 为 "三十"
     */
    public static String getLunarNameOfDay(int day) {
        if (day < 1 || day > 30) {
            return String.valueOf(day);
        }
        if (day <= 10) {
            return "初" + DAY_DIGITS[day - 1];
        }
        // Days 11–19 are 十 plus a digit; for example, 15 takes DAY_DIGITS[4] and gives 十五.
        if (day < 20) {
            return "十" + DAY_DIGITS[day - 11];
        }
        if (day == 20) {
            return "二十";
        }
        if (day < 30) {
            // Days 21–29 use 廿; for example, 25 takes DAY_DIGITS[4] and gives 廿五.
            return "廿" + DAY_DIGITS[day - 21];
        }
        return "三十";
    }
}
