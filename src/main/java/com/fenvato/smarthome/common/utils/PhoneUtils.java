/*
 * Checks phone numbers after stripping an optional +86 prefix, spaces and hyphens, and checks
 * passwords against a character-class regex.
 */
package com.fenvato.smarthome.common.utils;

import java.util.regex.Pattern;

public class PhoneUtils {
    private static Pattern prefixRegex = Pattern.compile("^(\\+86)*(([0-9])|(\\-)|(\\s))*");
    private static Pattern regex = Pattern.compile("^1[3-8]\\d{9}");

    public static boolean isPhoneNumber(String number) {
        // The first pass allows only +86 prefixes followed by digits, hyphens and whitespace. For
        // example, "+86 138-1234-5678" passes and becomes 13812345678 for the 11-digit check.
        boolean result = prefixRegex.matcher(number).matches();
        if (result) {
            // remove the prefix +86
            String tmp = removeCountryCode(number);
            result = regex.matcher(tmp).matches();
        }
        return result;
    }

    public static String removeCountryCode(String number) {
        String prefix = "+86";
        String tmp = number.startsWith(prefix) ? number.substring(prefix.length()) : number;
        return tmp.replaceAll(" ", "").replaceAll("-", "");
    }

    public static boolean isValidPassword(String password) {
       /*密码为5-15位字母、数字或下划线，且不能全为数字、全为小写字母或全为大写字母*/
       String regex="(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)(?![^a-zA-Z0-9]+$)\\w{5,15}$";
        // The whole input must be 5-15 word characters and cannot be all digits, all lowercase,
        // all uppercase or all underscores. For example, "abc12" passes and "12345" fails.
        return Pattern.matches(regex, password);
    }
}
