package com.calvimex.android.widget.search;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a mainland China resident ID number: 15 digits (old form) or 17 digits plus a check
 * character (digit or X), a valid birth date not in the future, and for 18 characters the
 * ISO 7064 MOD 11-2 check character.
 */
public class IDCardValidate {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * @return true when the number is well formed, its birth date exists and its check character
     * matches
     */
    public static boolean validate_effective(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase(Locale.US);
        String birthday;
        if (id.length() == 15) {
            if (!id.matches("\\d{15}")) {
                return false;
            }
            birthday = "19" + id.substring(6, 12);
        } else if (id.length() == 18) {
            if (!id.matches("\\d{17}[0-9X]")) {
                return false;
            }
            birthday = id.substring(6, 14);
        } else {
            return false;
        }
        if (!isValidDate(birthday)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES[sum % 11] == id.charAt(17);
        }
        return true;
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
