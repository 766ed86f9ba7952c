package com.fenvato.smarthome.common.utils;

import android.util.Log;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不同日志输入类型封装，在各日志中都加入代码追踪信息
 *
 */
public class SecureLog
{
    private static boolean loggable = true;
    private static boolean maskEnabled = true;
    
    private static final String TAG = SecureLog.class.getName();

    /**
     * Patterns are compiled once from this set when the class loads, so keys added later are not
     * masked. The block must stay above the pattern block because static initializers run in
     * textual order.
     */
    public static final Set<String> sensitiveKeys = new HashSet<String>();
    static
    {
        sensitiveKeys.add("appSecret");
        sensitiveKeys.add("client_id");
        sensitiveKeys.add("clientId");
        sensitiveKeys.add("client_secret");
        sensitiveKeys.add("pword");
        sensitiveKeys.add("certPassword");
        sensitiveKeys.add("token");
        sensitiveKeys.add("phone");
        sensitiveKeys.add("account");
        sensitiveKeys.add("price");
        sensitiveKeys.add("password");
        sensitiveKeys.add("Password");
        sensitiveKeys.add("Username");
        sensitiveKeys.add("UserName");
        sensitiveKeys.add("oldpassword");
        sensitiveKeys.add("newpasswordkey");
        sensitiveKeys.add("renewpasswordkey");
        sensitiveKeys.add("oldPassword");
        sensitiveKeys.add("newPassword");
        sensitiveKeys.add("reNewPassword");
        sensitiveKeys.add("psw");// 密码
        sensitiveKeys.add("repsw");
        sensitiveKeys.add("pwd");
        sensitiveKeys.add("repwd");
        sensitiveKeys.add("email");// 邮箱
        sensitiveKeys.add("address");// 地址
        sensitiveKeys.add("contacts");// 联系人
        sensitiveKeys.add("user");
        sensitiveKeys.add("password");
        sensitiveKeys.add("telIMEI");
        sensitiveKeys.add("Account");// 账号
        sensitiveKeys.add("username");// 账号
        sensitiveKeys.add("nickname");// 昵称
        sensitiveKeys.add("nickName");// 昵称
        sensitiveKeys.add("photoNum");
        sensitiveKeys.add("name");
        sensitiveKeys.add("bindingParam");
        sensitiveKeys.add("returnToken");
        sensitiveKeys.add("returnClientId");
        sensitiveKeys.add("User-Name");
        sensitiveKeys.add("userPassword");
        sensitiveKeys.add("sessionID");
        
        sensitiveKeys.add("securityCode");
        sensitiveKeys.add("verifyCode");
        sensitiveKeys.add("receivePhone");
        sensitiveKeys.add("MAC");
        sensitiveKeys.add("return_Parameter");
        sensitiveKeys.add("Parameter");
        sensitiveKeys.add("familyName");
        sensitiveKeys.add("appIDs");
        sensitiveKeys.add("appID");
        sensitiveKeys.add("DeviceMAC");
        sensitiveKeys.add("emailAddr");
        sensitiveKeys.add("questionKey");
        sensitiveKeys.add("answer");
        sensitiveKeys.add("oldMAC");
        sensitiveKeys.add("newMAC");
        sensitiveKeys.add("attachMAC");
        sensitiveKeys.add("familyAccount");
        sensitiveKeys.add("tyAccount");
        sensitiveKeys.add("woAccount");
        sensitiveKeys.add("deviceMatchIdentity");
        sensitiveKeys.add("MACAttachList");
        sensitiveKeys.add("IMEI");
        sensitiveKeys.add("curPassword");
        sensitiveKeys.add("PassWD");
        sensitiveKeys.add("registerAccount");
        sensitiveKeys.add("accountID");
        sensitiveKeys.add("USER");
        sensitiveKeys.add("access_token");
        sensitiveKeys.add("rtsp");
        sensitiveKeys.add("gatewayAdminPassword");
        sensitiveKeys.add("gatewayEncryptPassword");
        sensitiveKeys.add("defaultPassword");
        sensitiveKeys.add("PASSWORD");
        sensitiveKeys.add("decryptPwd");
        sensitiveKeys.add("PWD");
        sensitiveKeys.add("pwdEncrypt");
        sensitiveKeys.add("decodePwd");
    };
    
    /**
     * Each key yields two patterns. In the first, \b stops "mytoken=" matching "token", and the
     * value runs up to the next ',' or '&'.
     */
    private static final String[] filterTemplates = new String[] {"(\\bfilterstr\\b[\"]?[=:])([^,&]*)",
                                                                  "(<filterstr\\b[^>]*>)([^<]*)|(\\bfilterstr\\b['\"]?\\s*[=:]\\s*)([^,&]*)"};
    private static final List<Pattern> compiledPatterns = new ArrayList<Pattern>();
    static
    {
        for (String template : filterTemplates)
        {
            for (String key : sensitiveKeys)
            {
                compiledPatterns.add(Pattern.compile(template.replace("filterstr", key)));
            }
        }
    }

    /**
     * Return the stack trace element of the Log wrapper
     * @return The stack trace element
     */
    private static StackTraceElement getCallerElement()
    {
        //The current stack trace depth: at least five, or null
        StackTraceElement element = null;
        // Index 4 skips the frames of getStackTrace itself, this method and the public log method,
        // leaving the code that called the logger. Calling this from any other depth tags the
        // wrong frame.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements.length < 5)
        {
            error(TAG, "The stack trace elements is less than five.");
        }
        else
        {
            element = elements[4];
        }

        return element;
    }

    /**
     * Format the stack trace element
     * @param element
     * @return Formatted string
     */
    private static String formatElement(StackTraceElement element)
    {
        String fullClassName = element.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        int lineNumber = element.getLineNumber();

        return String.format(Locale.getDefault(), "%s[%d]", className, lineNumber);
    }

    /**
     * Masks all sensitive information in an input string
     * @param input String to be masked
     * @return Masked string
     */
    private static String maskSensitive(String input)
    {
        String result;
        if (input == null)
        {
            result = null;
        }
        else
        {
            // Backslashes are removed so escaped JSON such as \"token\": still matches, and NFKC
            // folds full-width characters to ASCII so their key names match too.
            String temp = input.replaceAll("\\\\", "");
            temp = Normalizer.normalize(temp, Normalizer.Form.NFKC);
            for (Pattern pattern : compiledPatterns)
            {
                Matcher matcher = pattern.matcher(temp);
                StringBuffer str = new StringBuffer();
                while (matcher.find())
                {
                    // The whole match, key included, is replaced: "token=abc&x=1" becomes
                    // "******&x=1".
                    matcher.appendReplacement(str, "******");
                }
                matcher.appendTail(str);
                temp = str.toString();
            }
            result = temp;
        }
        return result;
    }

    /**
     * Masks all sensitive information in an input string, depends on maskEnabled setting
     * @param input String to be masked
     * @return Masked string
     */
    private static String maskIfNeeded(String input)
    {
        String result = input;
        if (maskEnabled)
        {
            result = maskSensitive(input);
        }
        return result;
    }

    /**
     *  Sets which types of log messages are logged.
     *  
     *  @param enabled true to enable logging
     */
    public static void setLoggable(boolean enabled)
    {
        // Only suppresses output; the stack walk in each method still runs on every call.
        loggable = enabled;
    }

    /**
     * Send a debug log message
     * @param tag Tag
     * @param msg Message
     */
    public static void debug(String tag, String msg)
    {
        // The tag argument is used only when the stack is too shallow; otherwise it is replaced by
        // the caller's location.
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.d(tag, maskIfNeeded(msg));
        }
    }

    /**
     * Send a error log message
     * @param tag Tag
     * @param msg Message
     */
    public static void error(String tag, String msg)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.e(tag, maskIfNeeded(msg));
        }
    }

    /**
     * Send an error log message and the exception.
     * @param tag Tag
     * @param msg Message to log
     * @param tr Exception
     */
    public static void debugThrowable(String tag, String msg, Throwable tr)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.e(tag, maskIfNeeded(msg) + ':' + TextSanitizer.getStackTraceText(tr));
        }
    }

    /**
     * Send an info log message.
     * @param tag Tag
     * @param msg Message
     */
    public static void info(String tag, String msg)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.i(tag, maskIfNeeded(msg));
        }
    }

    /**
     * Send a info log message and the exception.
     * @param tag Tag
     * @param msg Message to log
     * @param tr Exception
     */
    public static void infoThrowable(String tag, String msg, Throwable tr)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.i(tag, maskIfNeeded(msg) + ':' + TextSanitizer.getStackTraceText(tr));
        }
    }

    /**
     * Send a verbose log message.
     * @param tag Tag
     * @param msg Message
     */
    public static void verbose(String tag, String msg)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.v(tag, maskIfNeeded(msg));
        }
    }

    /**
     * Send a warn log message
     * @param tag Tag
     * @param msg Message
     */
    public static void warn(String tag, String msg)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.w(tag, maskIfNeeded(msg));
        }
    }

    /**
     * Send a warn log message and the exception.
     * @param tag Tag
     * @param msg Message to log
     * @param tr Exception
     */
    public static void warnThrowable(String tag, String msg, Throwable tr)
    {
        StackTraceElement element = getCallerElement();
        if (element != null)
        {
            tag = formatElement(element);
        }
        if (loggable)
        {
            Log.w(tag, maskIfNeeded(msg) + ':' + TextSanitizer.getStackTraceText(tr));
        }
    }

}
