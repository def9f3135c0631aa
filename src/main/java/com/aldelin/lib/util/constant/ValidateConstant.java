/*
 * Holds regular-expression strings and a table of ID-card province codes for validation. Most
 * patterns are anchored, so the whole input must match. REGEX_PERSON_NAME and
 * REGEX_BUSINESS_LICENSE work the other way: any match marks the input as invalid. The mail
 * pattern needs at least one dot after the @, so "a@b" fails. The IP pattern allows 0 to 255 per
 * octet without leading zeros, so "01" and "256" fail.
 */
package com.aldelin.lib.util.constant;

import android.util.SparseArray;

/**
 * 校验用正则表达式与身份证省级行政区划代码
 */
public class ValidateConstant {

    /**
     * 手机号码：1开头，第二位3-9，共11位数字
     */
    public static final String REGEX_MOBILE_NUMBER = "^1[3-9]\\d{9}$";

    /**
     * 纯数字
     */
    public static final String REGEX_NUMBER = "^[0-9]+$";

    /**
     * 日期形如 yyyy-MM-dd（只校验形式，月、日的取值另行校验）
     */
    public static final String REGEX_DATE = "^\\d{4}-\\d{2}-\\d{2}$";

    /**
     * 人名中不允许出现的字符：数字及中英文标点符号，查找到即为非法
     */
    public static final String REGEX_PERSON_NAME =
            "[0-9`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]";

    /**
     * 电子邮箱
     */
    public static final String REGEX_MAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    /**
     * IPv4地址
     */
    public static final String REGEX_IP_ADDRESS =
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$";

    /**
     * 非法的营业执照号：含有字母和数字以外的字符，匹配即为非法
     */
    public static final String REGEX_BUSINESS_LICENSE = ".*[^A-Za-z0-9].*";

    /**
     * 身份证前两位（省级行政区划代码）与名称
     */
    public static final SparseArray<String> S_CODE_SPARSE_ARRAY = new SparseArray<>();

    static {
        // Keys are the first two digits of an ID number as an int, so a number starting "32" looks
        // up 32. SparseArray.get returns null for a key that isn't listed. The static block fills
        // the table once, when the class is loaded, before any read.
        S_CODE_SPARSE_ARRAY.put(11, "北京");
        S_CODE_SPARSE_ARRAY.put(12, "天津");
        S_CODE_SPARSE_ARRAY.put(13, "河北");
        S_CODE_SPARSE_ARRAY.put(14, "山西");
        S_CODE_SPARSE_ARRAY.put(15, "内蒙古");
        S_CODE_SPARSE_ARRAY.put(21, "辽宁");
        S_CODE_SPARSE_ARRAY.put(22, "吉林");
        S_CODE_SPARSE_ARRAY.put(23, "黑龙江");
        S_CODE_SPARSE_ARRAY.put(31, "上海");
        S_CODE_SPARSE_ARRAY.put(32, "江苏");
        S_CODE_SPARSE_ARRAY.put(33, "浙江");
        S_CODE_SPARSE_ARRAY.put(34, "安徽");
        S_CODE_SPARSE_ARRAY.put(35, "福建");
        S_CODE_SPARSE_ARRAY.put(36, "江西");
        S_CODE_SPARSE_ARRAY.put(37, "山东");
        S_CODE_SPARSE_ARRAY.put(41, "河南");
        S_CODE_SPARSE_ARRAY.put(42, "湖北");
        S_CODE_SPARSE_ARRAY.put(43, "湖南");
        S_CODE_SPARSE_ARRAY.put(44, "广东");
        S_CODE_SPARSE_ARRAY.put(45, "广西");
        S_CODE_SPARSE_ARRAY.put(46, "海南");
        S_CODE_SPARSE_ARRAY.put(50, "重庆");
        S_CODE_SPARSE_ARRAY.put(51, "四川");
        S_CODE_SPARSE_ARRAY.put(52, "贵州");
        S_CODE_SPARSE_ARRAY.put(53, "云南");
        S_CODE_SPARSE_ARRAY.put(54, "西藏");
        S_CODE_SPARSE_ARRAY.put(61, "陕西");
        S_CODE_SPARSE_ARRAY.put(62, "甘肃");
        S_CODE_SPARSE_ARRAY.put(63, "青海");
        S_CODE_SPARSE_ARRAY.put(64, "宁夏");
        S_CODE_SPARSE_ARRAY.put(65, "新疆");
        S_CODE_SPARSE_ARRAY.put(71, "台湾");
        S_CODE_SPARSE_ARRAY.put(81, "香港");
        S_CODE_SPARSE_ARRAY.put(82, "澳门");
        S_CODE_SPARSE_ARRAY.put(91, "国外");
    }
}
