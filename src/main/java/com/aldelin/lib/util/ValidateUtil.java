/*
 * Checks user input (names, phone numbers, ID card numbers, e-mail, IP addresses, business licence
 * numbers) and derives sex, birthday and age from ID card numbers. Validators report in three
 * styles. Result-returning ones set an error on a new Result. Boolean ones show a toast through
 * ToastUtils and return false at the first failed check. String ones return an error message, or
 * an empty string when valid. Most regex tests go through findRegex (match anywhere) or
 * matchesRegex (whole input) with patterns from ValidateConstant.
 */
package com.aldelin.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.lib.util.constant.ValidateConstant;
import com.aldelin.lib.util.entity.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtil {

  /**
   * 校验人名2个字及以上付
   */
  public static Result validatePersonName(String name) {
    // A Result with no error set means the name is valid; the first failed check sets one error
    // and returns.
    Result result = new Result();

    // The length is counted after trimming, so " a " has 1 character and fails.
    if (TextUtils.isEmpty(name) || name.trim().length() < 2) {
      result.setError(R.string.name_illegal);
      return result;
    } else {
      // 名字中不允许出现的字符
      String chineseSpecialContents =
        "`~!@#$%^&*()+=|{}':;',//\\[//\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
      // Wrapping the characters in [ ] makes a character class, so find succeeds if any one of
      // them appears anywhere in the name.
      Pattern p = Pattern.compile("[" + chineseSpecialContents + "]");
      Matcher m = p.matcher(name);
      if (m.find()) {
        result.setError(R.string.name_specialCharacteriLlegal);
        return result;
      } else {
        return result;
      }
    }
  }

  /**
   * 校验是否包含特殊字符
   *
   * @param value
   * @return
   */
  public static Result validateSpecialChar(String value) {
    Result result = new Result();
    String chineseSpecialContents =
        "`~!@#$%^&*()+=|{}':;',//\\[//\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？";
    Pattern p = Pattern.compile("[" + chineseSpecialContents + "]");
    Matcher m = p.matcher(value);
    // There is no empty or length check here; an empty string has nothing to find, so it passes.
    if (m.find()) {

      result.setError(R.string.specialCharacterIllegal);
      return result;
    } else {
      return result;
    }
  }

  /**
   * 校验手机号\座机号
   *
   * @param value
   * @return
   */
  public static Result validateMobile(String value) {
    Result result = new Result();
    // A null or empty value passes. Otherwise only the raw length, spaces included, is checked: 7,
    // 8, 11 or 12 characters pass, and 10 fails.
    if (!TextUtils.isEmpty(value)) {
      int len = value.length();
      if (len != 11 && len != 7 && len != 8 && len != 12) {
        result.setError(R.string.number_illegal);
        return result;
      } else {
        return result;
      }
    } else {
      return result;
    }
  }

  /**
   * 校验电话号码
   *
   * @param value
   * @return
   */
  public static Result validateTelephone(String value) {
    Result result = new Result();
    // Needs at least 8 characters after trimming; null or empty input fails.
    if (TextUtils.isEmpty(value) || value.trim().length() < 8) {
      result.setError(R.string.phone_illegal);
      return result;
    }
    return result;
  }

  /**
   * 校验企业营业执照号码
   *
   * @param value
   * @return
   */
  public static Result validateBusinessLicense(String value) {
    Result result = new Result();

    if (TextUtils.isEmpty(value)) {
      result.setError("工商执照号不能为空");
      return result;
    }

    // The length is taken after trimming, but the letters-and-digits pattern runs on the untrimmed
    // value, so leading or trailing spaces fail it.
    int length = value.trim().length();
    Pattern p = Pattern.compile("[A-Za-z0-9]*");
    Matcher m = p.matcher(value);

    // Trimmed lengths 6 through 19 pass the length test; 5 and 20 fail it.
    if (length >= 20 || length <= 5) {
      result.setError(R.string.business_license_illegal);
      return result;
    } else if(!m.matches()){
      result.setError(R.string.business_license_illegal);
      return result;
    } else {
      return result;
    }
  }

  /**
   * True when the pattern occurs anywhere in the data; matchesRegex below requires the whole input
   * to match. Both compile the regex on every call.
   */
  private static boolean findRegex(String regex, CharSequence data) {
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(data);
    if (matcher.find()) {
      return true;
    }
    return false;
  }

  private static boolean matchesRegex(String regex, CharSequence data) {
    return Pattern.matches(regex, data);
  }

  /**
   * 判断字符串是否不为空
   *
   * @param value
   * @return true: 字符串不为空 false: 字符串为空
   */
  public static boolean validateString(String value) {
    // Null and whitespace-only strings both count as empty.
    return !(value == null || value.trim().length() == 0);
  }

  /**
   * 验证手机号码
   *
   * @param context    上下文context
   * @param value      手机号码
   * @param isRequired 标识该字符是否必填
   * @return true: 格式正确 false: 格式不正确
   */
  public static boolean validateMobileNumber(Context context, String value, boolean isRequired) {
    // A blank value is an error only when the field is required; otherwise an absent number is
    // accepted with no further checks.
    if (!validateString(value)) {
      if (isRequired) {
        ToastUtils.showToast(context, "手机号码为空");
        return false;
      } else {
        return true;
      }
    }

    // The regex and startsWith run on the untrimmed value, while the length test below uses the
    // trimmed one.
    if (!matchesRegex(
      ValidateConstant.REGEX_MOBILE_NUMBER,
      value)) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.error_mobile));
      return false;
    }

    if (!value.startsWith("1") || value.trim().length() != 11) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.mobile_illegal));
      return false;
    }

    return true;
  }

  /**
   * 根据身份证号码获取性别
   *
   * @param idcardNumber 身份证号码
   * @return 性别
   */
  public static String getSexFromID(String idcardNumber) {
    if (!validateString(idcardNumber)) {
      return "";
    }

    String tempIdCard = idcardNumber.trim();
    // Blank input, or any length other than 15 or 18, gives an empty string instead of a sex.
    if (!(tempIdCard.length() == 15) && !(tempIdCard.length() == 18)) {
      return "";
    }
    // The gender digit is the last character of a 15 digit number and the second-last of an 18
    // digit number; for an 18 digit "...1234" it reads 3, odd, so male. A non-digit there throws
    // NumberFormatException.
    int sexIndex = tempIdCard.length() == 15 ? 14 : 16;
    if (Integer.parseInt(
      tempIdCard.subSequence(sexIndex, sexIndex + 1)
        .toString())
      %
      2
      == 0) {
      return "女";
    } else {
      return "男";
    }
  }

  /**
   * 根据身份证号码获取生日
   *
   * @param idcard 身份证号码
   * @return 生日（yyyy-MM-dd），号码长度不合法时返回空串，号码为null时返回null
   */
  public static String getBirthdayFromIDCard(String idcard) {
    if (idcard == null) {
      return null;
    }

    String year;
    String month;
    String day;

    idcard = idcard.trim();

    // An 18-character number holds yyyyMMdd at positions 6 to 13. A 15-character one holds yyMMdd
    // at positions 6 to 11, read as 19yy.
    if (idcard.length() == 18) {
      year = idcard.substring(6, 10);
      month = idcard.substring(10, 12);
      day = idcard.substring(12, 14);
    } else if (idcard.length() == 15) {
      year = "19" + idcard.substring(6, 8);
      month = idcard.substring(8, 10);
      day = idcard.substring(10, 12);
    } else {
      return "";
    }

    String monthStr;
    String dayStr;
    if (month.length() == 1) {
      monthStr = "0" + month;
    } else {
      monthStr = month;
    }
    if (day.length() == 1) {
      dayStr = "0" + day;
    } else {
      dayStr = day;
    }
    return year + "-" + monthStr + "-" + dayStr;
  }

  public static int getAgeByIdNum(String idNum) {
    String birthYear = "";
    int idLength = idNum.length();
    if (idLength == 18) {
      birthYear = idNum.substring(6, 10);
    } else if (idLength >= 9) {
      // For lengths other than 18 only two year digits are read and taken as 19xx, like
      // getBirthdayFromIDCard; lengths below 9 leave birthYear empty and the parse failure returns 0.
      birthYear = "19" + idNum.substring(6, 8);
    }
    // Age is the current calendar year minus the birth year, ignoring month and day, so a birthday
    // later this year already counts. A parse failure leaves the result at 0.
    SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.CHINA);
    String date = df.format(new Date());
    int result = 0;
    try {
      result = Integer.parseInt(date) - Integer.parseInt(birthYear);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * 验证身份证号码格式
   * <br/>
   *
   * @param context  上下文context
   * @param idnumber 身份证号码
   * @param forFirst 标识是否要求年满60周岁
   * @return true: 格式正确 false: 格式不正确
   */
  public static boolean validateIDCard(Context context, String idnumber, boolean forFirst) {
    if (!validateString(idnumber)) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_empty));

      return false;
    }

    String tempIdnumber = idnumber.trim();
    // 长度验证
    // 大陆身份证（18位），15位老式码。
    if (tempIdnumber.length() != 15 && tempIdnumber.length() != 18) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_length));
      return false;
    }

    // For 18 characters the last one is split off and the other 17 are tested. For 15 characters,
    // "19" is put after the first 6 digits, giving the same 17-character layout, so positions 6 to
    // 9 always hold a four-digit year.
    String lastNum = tempIdnumber.substring(tempIdnumber.length() - 1);
    String newIdnumber = "";
    if (tempIdnumber.length() == 18) {
      newIdnumber = tempIdnumber.substring(0, 17);
    } else if (tempIdnumber.length() == 15) {
      newIdnumber = tempIdnumber.substring(0, 6) + "19" + tempIdnumber.substring(6, 15);
    }

    // 组成验证
    // 除最后一位外必须全为数字
    if (!validateNumeric(newIdnumber)) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_length_with_number));
      return false;
    }

    // 最后一位验证
    // 身份证最后一位是"X"或者为数字
    if (!lastNum.equals("X")) {
      if (tempIdnumber.length() == 18 && !validateNumeric(lastNum)) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_lastnum_wrong));
        return false;
      }
    }

    // 生日验证
    String year = newIdnumber.substring(6, 10);
    String month = newIdnumber.substring(10, 12);
    String day = newIdnumber.substring(12, 14);
    final String date = new StringBuilder().append(year).append("-").append(month).append("-")
      .append(day)
      .toString();

    if (!validateDate(date)) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_birthday_error));
      return false;
    }

    // 二次生日验证
    GregorianCalendar currentDate = new GregorianCalendar();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    try {
      // Fails for a birth year more than 150 years before the current year, or for a birthday
      // later than now. Month 0 or above 12, and day 0 or above 31, each get their own message.
      if ((currentDate.get(Calendar.YEAR) - Integer.parseInt(year)) > 150
        || (currentDate.getTime().getTime() - formatter.parse(date).getTime()) < 0) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_birthday_illegal));

        return false;

      } else if (Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_month_illegal));

        return false;
      } else if (Integer.parseInt(day) > 31 || Integer.parseInt(day) == 0) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_day_illegal));

        return false;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // 地区验证
    try {
      // The first two digits are the area key. SparseArray.get returns null for a key it does not
      // hold, and that fails the check.
      if (ValidateConstant.S_CODE_SPARSE_ARRAY.get(
        Integer.parseInt(newIdnumber
          .substring(0, 2))) == null) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_area_code_error));
        return false;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    // 年龄验证
    try {
      // The age test compares the 60th birthday with today, so someone turning 60 later this year
      // does not pass yet.
      if (forFirst
        && new GregorianCalendar(Integer.parseInt(year) + 60, Integer.parseInt(month) - 1,
        Integer.parseInt(day)).after(currentDate)) {
        ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.idcard_eldly_above_sixty));
        return false;
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    // Reaching here means each check either passed or was skipped after a caught parse error.
    return true;
  }

  /**
   * 对育龄妇女验证身份证是否在15~49周岁之间
   *
   * @param context  上下文context
   * @param idnumber 身份证号码
   * @return 是否在15~49周岁之间
   */
  public static boolean validateNurturesWomen(Context context, String idnumber) {
    // Uses the same 17-character form as validateIDCard but runs no format checks, so the number
    // must already be well formed. Only years count: a gap of 15 to 49 between the current year
    // and the birth year passes, while 14 or 50 fails.
    GregorianCalendar currentDate = new GregorianCalendar();
    // 对身份证进行处理
    String tempIdnumber = "";
    if (idnumber.length() == 18) {
      tempIdnumber = idnumber.substring(0, 17);
    } else if (idnumber.length() == 15) {
      tempIdnumber = idnumber.substring(0, 6) + "19" + idnumber.substring(6, 15);
    }
    String year = tempIdnumber.substring(6, 10);
    if (currentDate.get(Calendar.YEAR) - Integer.parseInt(year) < 15
      || currentDate.get(Calendar.YEAR) - Integer.parseInt(year) > 49) {
      ToastUtils.showToast(context, "育龄妇女年龄必须是15-49岁之间！");

      return false;
    } else {
      return true;
    }
  }

  /**
   * 验证数字
   *
   * @param value
   * @return
   */
  private static boolean validateNumeric(String value) {
    // Whole-string match against REGEX_NUMBER.
    final String regex = ValidateConstant.REGEX_NUMBER;
    return matchesRegex(regex, value);
  }

  /**
   * 验证日期
   */
  public static boolean validateDate(String value) {
    final String regex = ValidateConstant.REGEX_DATE;
    return matchesRegex(regex, value);
  }

  /**
   * 验证人物姓名
   *
   * @param context context
   * @param value   value
   * @return true表示合法 false表示非法
   */
  public static boolean validatePersonName(Context context, String value) {
    // The length check applies only to non-blank values; any other value goes straight to the
    // forbidden-pattern search.
    if (validateString(value) && value.trim().length() < 2) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.name_illegal));
      return false;
    }
    // One occurrence of REGEX_PERSON_NAME anywhere in the value makes it an error.
    if (findRegex(ValidateConstant.REGEX_PERSON_NAME, value)) {
      ToastUtils.showToast(context,
        ResourceUtils.getString(context, R.string.name_person_specialCharacteriLlegal));
      return false;
    }

    return true;
  }

  /**
   * 校验邮箱
   *
   * @param context    上下文context
   * @param value      邮箱号
   * @param isRequired 标识是否必填字段
   * @return true表示合法 false表示非法
   */
  public static boolean validateMail(Context context, String value, boolean isRequired) {
    // Same order as validateMobileNumber: an optional blank value passes; otherwise the whole
    // value must match REGEX_MAIL.
    if (!validateString(value)) {
      if (isRequired) {
        ToastUtils.showToast(context, "邮箱为空");
        return false;
      } else {
        return true;
      }
    }
    if (!matchesRegex(
      ValidateConstant.REGEX_MAIL,
      value)) {
      ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.mail_illegal));
      return false;
    }

    return true;
  }

  /**
   * 校验IP
   *
   * @param context 上下文context
   * @param value   ip
   * @return ip不合法，输出错误提示语，否则输出空串
   */
  public static String validateIpAddress(Context context, String value) {
    // An empty return means the whole value matched REGEX_IP_ADDRESS. A value that does not match
    // gets the localized error text.
    String messageString = "";

    if (!matchesRegex(
      ValidateConstant.REGEX_IP_ADDRESS,
      value)) {
      messageString = ResourceUtils.getString(context, R.string.error_ip);
    }

    return messageString;
  }

  /**
   * 校验工商营业执照号
   *
   * @param context  上下文context
   * @param zzdmcode 工商营业执照号
   * @return 校验失败提示信息
   */
  public static String validateBusinessLicense(Context context, String zzdmcode) {
    String messageString = "";

    // Blank or null input returns an empty string, the same result as a valid number.
    if (!validateString(zzdmcode)) {
      return messageString;
    }

    int length = zzdmcode.trim().length();

    final int maxLength = 20;
    // The loop body does not depend on i, so its length+1 passes all set the same message, and the
    // result is that of one pass. Trimmed lengths 7 through 19 get the message only when the
    // untrimmed value matches REGEX_BUSINESS_LICENSE; any other length always gets it.
    for (int i = 0; i <= length; i++) {
      if (length < maxLength && length > 6) {
        if (matchesRegex(ValidateConstant.REGEX_BUSINESS_LICENSE, zzdmcode)) {
          messageString =
            ResourceUtils.getString(context, R.string.business_license_illegal);
        }
      } else {
        messageString =
          ResourceUtils.getString(context, R.string.business_license_illegal);
      }
    }

    return messageString;
  }
}
