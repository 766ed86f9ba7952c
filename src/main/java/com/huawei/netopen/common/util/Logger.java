package com.huawei.netopen.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class Logger.
 *
 */
public abstract class Logger {
    /**
     * Off by default: nothing reaches Logcat until setToDebug(true). The recorder receives
     * messages regardless of this flag.
     */
    private static boolean debugMode = false;
    /**
     * On by default, so messages are masked unless initIsFiltLog finds a debuggable application.
     */
    private static boolean filterEnabled = true;
    private static final String loggerClassName = Logger.class.getName();

    /**
     * SDK recorder
     */
    public interface ISdkRecorder {
        /**
         * Error.
         *
         * @param tag the tag
         * @param msg the msg
         */
        void error(String tag, String msg);

        /**
         * Warn.
         *
         * @param tag the tag
         * @param msg the msg
         */
        void warn(String tag, String msg);

        /**
         * Verbose.
         *
         * @param tag the tag
         * @param msg the msg
         */
        void verbose(String tag, String msg);

        /**
         * Debug.
         *
         * @param tag the tag
         * @param msg the msg
         */
        void debug(String tag, String msg);

        /**
         * Info.
         *
         * @param tag the tag
         * @param msg the msg
         */
        void info(String tag, String msg);
    }

    /**
     * Filter regex.
     * \b                     Word boundary.
     * (<*?filterstr*)        Sensitive information with a label.
     * (\bfilterstr\b[\"]?[=:])   Sensitive information without labels.
     * Indicate a field and match any text; filter is subsequently replaced.
     */
    public final static Set<String> FILTER_SET = new HashSet<String>();
    static {
        // Only names present when the class initialises get patterns. A name added to this public
        // set later has no entry in filterPatternMap, and filterSensitive then iterates null and
        // throws. Matching is case-sensitive, which is why several spellings are listed. The
        // repeated "password" is ignored by the set.
        FILTER_SET.add("appSecret");
        FILTER_SET.add("client_id");
        FILTER_SET.add("clientId");
        FILTER_SET.add("client_secret");
        FILTER_SET.add("pword");
        FILTER_SET.add("certPassword");
        FILTER_SET.add("token");
        FILTER_SET.add("phone");
        FILTER_SET.add("account");
        FILTER_SET.add("price");
        FILTER_SET.add("password");
        FILTER_SET.add("Password");
        FILTER_SET.add("Username");
        FILTER_SET.add("UserName");
        FILTER_SET.add("oldpassword");
        FILTER_SET.add("newpasswordkey");
        FILTER_SET.add("renewpasswordkey");
        FILTER_SET.add("oldPassword");
        FILTER_SET.add("newPassword");
        FILTER_SET.add("reNewPassword");
        FILTER_SET.add("psw");
        FILTER_SET.add("repsw");
        FILTER_SET.add("pwd");
        FILTER_SET.add("repwd");
        FILTER_SET.add("email");
        FILTER_SET.add("address");
        FILTER_SET.add("contacts");
        FILTER_SET.add("user");
        FILTER_SET.add("password");
        FILTER_SET.add("telIMEI");
        FILTER_SET.add("Account");
        FILTER_SET.add("username");
        FILTER_SET.add("nickname");
        FILTER_SET.add("nickName");
        FILTER_SET.add("photoNum");
        FILTER_SET.add("name");
        FILTER_SET.add("bindingParam");
        FILTER_SET.add("returnToken");
        FILTER_SET.add("returnClientId");
        FILTER_SET.add("User-Name");
        FILTER_SET.add("userPassword");
        FILTER_SET.add("sessionID");
        FILTER_SET.add("securityCode");
        FILTER_SET.add("verifyCode");
        FILTER_SET.add("receivePhone");
        FILTER_SET.add("MAC");
        FILTER_SET.add("return_Parameter");
        FILTER_SET.add("Parameter");
        FILTER_SET.add("familyName");
        FILTER_SET.add("appIDs");
        FILTER_SET.add("appID");
        FILTER_SET.add("DeviceMAC");
        FILTER_SET.add("emailAddr");
        FILTER_SET.add("questionKey");
        FILTER_SET.add("answer");
        FILTER_SET.add("oldMAC");
        FILTER_SET.add("newMAC");
        FILTER_SET.add("attachMAC");
        FILTER_SET.add("familyAccount");
        FILTER_SET.add("tyAccount");
        FILTER_SET.add("woAccount");
        FILTER_SET.add("deviceMatchIdentity");
        FILTER_SET.add("MACAttachList");
        FILTER_SET.add("IMEI");
        FILTER_SET.add("curPassword");
        FILTER_SET.add("PassWD");
        FILTER_SET.add("registerAccount");
        FILTER_SET.add("accountID");
        FILTER_SET.add("USER");
        FILTER_SET.add("access_token");
        FILTER_SET.add("rtsp");
        FILTER_SET.add("gatewayAdminPassword");
        FILTER_SET.add("gatewayEncryptPassword");
        FILTER_SET.add("defaultPassword");
        FILTER_SET.add("PASSWORD");
        FILTER_SET.add("decryptPwd");
        FILTER_SET.add("PWD");
        FILTER_SET.add("pwdEncrypt");
        FILTER_SET.add("decodePwd");
    }

    /**
     * The outer loop in the static block runs over these regexes, so for every name the key=value
     * pattern runs before the bare-name pattern. If the order were swapped, the name would be
     * masked first and its value would survive. The first pattern replaces the key, an optional
     * quote, '=' or ':' and the value up to the next ',' or '&'. For example, "token=abc&x=1"
     * becomes "******&x=1". The second pattern has no word boundaries, so it masks the name even
     * inside longer words, together with any leading '<' characters.
     */
    private final static String[] filterRegexes = {"(\\bfilterstr\\b[\"]?[=:])([^,&]*)",
        "(<*?filterstr*)"};

    private final static Map<String, List<Pattern>> filterPatternMap = new HashMap<String, List<Pattern>>(
        FILTER_SET.size());

    static {
        for (String regex : filterRegexes) {
            for (String filterStr : FILTER_SET) {
                Pattern pattern = Pattern.compile(regex.replace("filterstr", filterStr));
                List<Pattern> patterns = filterPatternMap.get(filterStr);
                if (patterns == null) {
                    patterns = new ArrayList<Pattern>();
                    filterPatternMap.put(filterStr, patterns);
                }
                patterns.add(pattern);
            }
        }
    }


    /**
     * Enables log filtering when the application is not debuggable.
     *
     * @param context the context
     */
    public static void initIsFiltLog(Context context) {
        if (context != null) {
            // A null context leaves the current setting. A null ApplicationInfo turns filtering
            // off.
            filterEnabled = ((context.getApplicationInfo() != null) && ((context
                .getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0));
        }
    }

    /**
     * When set, this receives every level, already filtered, whether or not debugMode is on.
     */
    private static ISdkRecorder sdkRecorder = null;

    /**
     * Sets the sdk recorder.
     *
     * @param sdkRecorder the sdk recorder
     */
    public static void setSdkRecorder(ISdkRecorder sdkRecorder) {
        Logger.sdkRecorder = sdkRecorder;
    }

    public static ISdkRecorder getSdkRecorder() {
        return sdkRecorder;
    }

    /**
     * Verbose.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void verbose(String tag, String msg) {
        // The tag argument is only a fallback. Whenever the stack is deep enough, it is replaced
        // by the caller's "Class[line]".
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.v(tag, filterSensitive(msg));
        }

        if (sdkRecorder != null) {
            sdkRecorder.verbose(tag, filterSensitive(msg));
        }
    }

    /**
     * Verbose.
     *
     * @param tag the tag
     * @param msg the msg
     * @param e the e
     */
    public static void verbose(String tag, String msg, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.v(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.verbose(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Debug.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void debug(String tag, String msg) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }


        if (debugMode) {
            Log.d(tag, filterSensitive(msg));
        }

        if (sdkRecorder != null) {
            sdkRecorder.debug(tag, filterSensitive(msg));
        }
    }

    /**
     * Debug.
     *
     * @param tag the tag
     * @param msg the msg
     * @param e the e
     */
    public static void debug(String tag, String msg, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.d(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.debug(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Info.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void info(String tag, String msg) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.i(tag, filterSensitive(msg));
        }

        if (sdkRecorder != null) {
            sdkRecorder.info(tag, filterSensitive(msg));
        }
    }

    /**
     * Info.
     *
     * @param tag the tag
     * @param msg the msg
     * @param e the e
     */
    public static void info(String tag, String msg, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.i(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.info(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Warn.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void warn(String tag, String msg) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.w(tag, filterSensitive(msg));
        }

        if (sdkRecorder != null) {
            sdkRecorder.warn(tag, filterSensitive(msg));
        }
    }

    /**
     * Warn.
     *
     * @param tag the tag
     * @param msg the msg
     * @param e the e
     */
    public static void warn(String tag, String msg, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.w(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.warn(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Warn.
     *
     * @param tag the tag
     * @param e the e
     */
    public static void warn(String tag, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            // This overload has no message, so nothing goes through filterSensitive. Only
            // SafeText's rendering of the exception is logged.
            Log.w(tag, SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.warn(tag, SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Error.
     *
     * @param tag the tag
     * @param msg the msg
     */
    public static void error(String tag, String msg) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.e(tag, filterSensitive(msg));
        }

        if (sdkRecorder != null) {
            // Error-level messages are forwarded to the recorder's warn method, not a separate
            // error method.
            sdkRecorder.warn(tag, filterSensitive(msg));
        }
    }

    /**
     * Error.
     *
     * @param tag the tag
     * @param msg the msg
     * @param e the e
     */
    public static void error(String tag, String msg, Throwable e) {
        StackTraceElement location = getCallerElement();
        if (location != null) {
            tag = formatCallerLocation(location);
        }

        if (debugMode) {
            Log.e(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }

        if (sdkRecorder != null) {
            sdkRecorder.warn(tag, filterSensitive(msg) + ":" + SafeText.safeExceptionLog(e));
        }
    }

    /**
     * Checks if is debug.
     *
     * @return true, if is debug
     */
    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * Sets the to debug.
     *
     * @param debug the new to debug
     */
    public static void setToDebug(boolean debug) {
        Logger.debugMode = debug;
    }

    /**
     * @return The caller of the logging method, or null if the stack is too short.
     */
    private static StackTraceElement getCallerElement() {
        // On Android, entries 0 and 1 belong to the stack retrieval itself, 2 to this method and 3
        // to the public logging method, so entry 4 is its caller. Calling through any extra
        // wrapper shifts this by one frame per level.
        StackTraceElement[] wrapperStrElements = Thread.currentThread().getStackTrace();

        if (wrapperStrElements.length < 5) {
            // Logging from here re-enters getCallerElement two frames deeper, so the nested call
            // eventually passes the length check and the recursion ends.
            error(loggerClassName, "The stack trace elements is less than five.");
            return null;
        }

        return wrapperStrElements[4];
    }

    /**
     * Format the caller: ClassName[LineNumber] 如:XcloudManager[214].
     *
     * @param location The location stacktrace of the method that called
     * the logger.
     * @return the formatted caller location
     */
    private static String formatCallerLocation(StackTraceElement location) {
        String string = location.getClassName();
        string = string.substring(string.lastIndexOf(".") + 1);
        return String.format("%s[%d]", string, location.getLineNumber());
    }

    /**
     * filter sensitive.
     *
     * @param record record
     * @return String
     */
    private static String filterSensitive(String record) {

        if (null == record) {
            // A null message becomes "", whether or not filtering is enabled.
            record = "";
        } else if (filterEnabled) {
            //Remove backslashes.
            record = record.replaceAll("\\\\", "");

            //Normalize compatibility characters such as full-width forms.
            record = Normalizer.normalize(record, Normalizer.Form.NFKC);

            // 字符串替换
            for (String filterStr : FILTER_SET) {
                // A cheap substring test that skips the regexes for names not present. Each
                // pattern then runs on the output of the previous one.
                if (record.contains(filterStr)) {
                    for (Pattern pattern : filterPatternMap.get(filterStr)) {
                        Matcher matcher = pattern.matcher(record);
                        StringBuffer sb = new StringBuffer();
                        while (matcher.find()) {
                            // The replacement contains no '$' or '\', which appendReplacement
                            // would otherwise treat as group references or escapes.
                            matcher.appendReplacement(sb, "******");
                        }
                        matcher.appendTail(sb);
                        record = sb.toString();
                    }
                }
            }
        }

        return record;
    }

}
