/*
 * Validates user text with regular expressions: one searches for any disallowed symbol, the other
 * accepts only small positive integers.
 */
package com.fenvato.smarthome.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于简单的用户输入内容验证工具
 */
public final class InputValidator {
    /**
     * 判断是否包含特殊字符
     *
     * @param str
     * @return 返回是否包含特殊字符
     */
    public static boolean containsSpecialChar(String str) {
        String regEx = "[`:~!@#$%^&*()=|{};,\\[\\].<>/?~\uff01\uffe5\u2026\uff08\uff09|{}\u3010\ufffd?\ufffd\ufffd?\ufffd\uff1b\uff1a\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\uff0c\u3001\uff1f+\u2600-\u27ff\ud83d\udc00-\ud83d\udfff\ud83c\udc00-\ud83c\udfff]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // find() returns true if any single character anywhere in str belongs to the class.
        return m.find();
    }

    /**
     * 判断是否是 1-9999999之间整数
     *
     * @param str
     * @return
     */
    public static boolean isPositiveNumber(String str) {
        // matches() needs the whole string to fit, so leading zeros fail. For example, "0123" is
        // false, "1234567" is true and "12345678" is false.
        return str.matches("[1-9]{1}[0-9]{0,6}");
    }
}
