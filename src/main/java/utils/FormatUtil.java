/*
 * Validates phone-number strings with two regexes; matches() requires the whole string to fit.
 */
package utils;

import java.util.regex.Pattern;

public class FormatUtil {
    /**
     * This is the loose form: 10000000000 passes here, but it fails MOBILE, which does not allow a
     * second digit of 0.
     */
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    // 中国大陆手机号段：移动、联通、电信、广电及虚拟运营商
    static final Pattern MOBILE = Pattern.compile("1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}");

    /**
     * 11位数字，以1开头。
     */
    public static boolean isPhoneNO(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /**
     * 中国大陆的手机号段。
     */
    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }
}
