/*
 * Filters strings by whitelisting. Each safe method for headers, paths, URIs and logs builds a map
 * of ASCII letters, digits and space, adds the punctuation its context allows, and passes it to
 * applyCharMap, which drops every character not in the map. safeSql instead blanks a statement
 * that starts with one SQL verb and contains another. safeExceptionLog renders a Throwable as
 * class names and stack frames only, while safeResponse and safeObj pass values through,
 * safeResponse turning null into an empty string.
 */
package com.huawei.netopen.common.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 安全处理工具类
 * 
 */
public final class SafeText {

    private SafeText() {
        
    }
    
    /**
     * safeHeader
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safeHeader(String sou) {
        // Headers keep letters, digits, space, the listed punctuation and File.separator. A value
        // with CR and LF between "a" and "b" comes back as "ab".
        Map<String, String> charmap = createCharMap();
        charmap.put(":", ":");// 冒号
        charmap.put(";", ";");// 分号
        charmap.put("-", "-"); // 中杠
        charmap.put("=", "="); // 等号
        charmap.put(".", "."); // 点号
        charmap.put(",", ","); // 逗号
        charmap.put(File.separator, File.separator); // 文件分隔符

        return applyCharMap(charmap, sou);
    }

    /**
     * safeResponse
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safeResponse(String sou) {
        return sou == null ? "" : sou;
    }

    /**
     * safeObj
     * 
     * @param <T> 对象类型
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static <T> T safeObj(T sou) {
        return sou;
    }

    /**
     * safeSql
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safeSql(String sou) {
        // The returned text is the normalized original-case string. Only an upper-cased copy, made
        // with Locale.CHINESE and normalized again, is scanned, and a null after normalization
        // becomes an empty string.
        String newStr = Util.normalizerText(sou);
        if (newStr == null) {
            newStr = "";
        } else {
            String upperStr =
                    Util.normalizerText((newStr.toUpperCase(Locale.CHINESE)));
            // SQL 注入检测。
            if (upperStr.startsWith("SELECT")) {
                // A statement is blanked when it starts with one verb and mentions another from
                // that verb's list. For example, "select * from t; drop table t" starts with
                // SELECT and contains "DROP ", so it becomes "". Text that starts with none of the
                // six verbs is returned unchanged.
                if (containsKeyword(upperStr, "UPDATE", "DELETE", "DROP",
                        "CREATE", "INSERT")) {
                    newStr = "";
                }
            } else if (upperStr.startsWith("INSERT")) {
                if (containsKeyword(upperStr, "UPDATE", "DELETE", "DROP", "CREATE")) {
                    newStr = "";
                }
            } else if (upperStr.startsWith("UPDATE")) {
                if (containsKeyword(upperStr, "INSERT", "DELETE", "DROP", "CREATE")) {
                    newStr = "";
                }
            } else if (upperStr.startsWith("DROP")) {
                if (containsKeyword(upperStr, "INSERT", "DELETE", "SELECT",
                        "CREATE", "UPDATE")) {
                    newStr = "";
                }
            } else if (upperStr.startsWith("CREATE")) {
                if (containsKeyword(upperStr, "INSERT", "DELETE", "SELECT",
                        "DROP", "UPDATE")) {
                    newStr = "";
                }
            } else if (upperStr.startsWith("DELETE")) {
                if (containsKeyword(upperStr, "INSERT", "CREATE", "DROP",
                        "UPDATE")) {
                    newStr = "";
                }
            }
        }

        return newStr;
    }

    /**
     * containsKeyword
     * 
     * @param upperSql sql语句
     * @param keywords 关键字
     * @return boolean
     */
    private static boolean containsKeyword(String upperSql, String... keywords) {
        // A keyword counts only when followed by a space, and it may sit anywhere, so "DROP TABLE"
        // matches DROP while "DROPTABLE" does not.
        boolean result = false;
        for (String key : keywords) {
            if (upperSql.indexOf(key + " ") != -1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * safePath
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safePath(String sou) {
        // Paths also keep the listed punctuation and File.separator. Any other character,
        // including non-ASCII letters, is removed, so "a b/ü.txt" becomes "a b/.txt".
        Map<String, String> charmap = createCharMap();
        charmap.put(":", ":");// 冒号
        charmap.put("_", "_");// 下划线
        charmap.put(".", ".");// 点号
        charmap.put("/", "/");// 斜杠
        charmap.put("-", "-"); // 中杠
        charmap.put("(", "("); // 左小括号
        charmap.put(")", ")"); // 右小括号
        charmap.put(",", ","); // 逗号
        charmap.put("@", "@"); // @
        charmap.put("?", "?"); // ?
        charmap.put("&", "&"); // &
        charmap.put("=", "="); // =
        charmap.put(File.separator, File.separator); // 文件分隔符

        return applyCharMap(charmap, sou);
    }

    /**
     * safeUrlUri
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safeUrlUri(String sou) {
        Map<String, String> charmap = createCharMap();
        charmap.put("-", "-"); // 中杠
        charmap.put("_", "_");// 下划线
        charmap.put(".", ".");// 点号
        charmap.put("~", "~");// 小波浪号
        charmap.put("!", "!"); // !
        charmap.put("*", "*"); // *
        // The escaped form is the same single-quote character, so the quote maps to itself.
        charmap.put("'", "\'"); // '
        charmap.put("(", "("); // 左小括号
        charmap.put(")", ")"); // 右小括号
        charmap.put(";", ";"); // 分号
        charmap.put(":", ":"); // ：
        charmap.put("@", "@"); // @
        charmap.put("&", "&"); // &
        charmap.put("=", "="); // =
        charmap.put("+", "+"); // +
        charmap.put("$", "$"); // $
        charmap.put(",", ","); // 逗号
        charmap.put("/", "/"); // 斜杠
        charmap.put("?", "?"); // ?
        charmap.put("#", "#"); // #
        charmap.put("[", "["); // 左中括号
        charmap.put("]", "]"); // 右中括号
        charmap.put(File.separator, File.separator); // 文件分隔符

        return applyCharMap(charmap, sou);
    }

    /**
     * safeLog
     * 
     * @param sou 要处理的对象
     * @return 处理后的对象
     */
    public static String safeLog(String sou) {
        // Log text keeps the listed punctuation but not slashes, hyphens or line breaks, so a CR
        // or LF in logged input is removed.
        Map<String, String> charmap = createCharMap();
        charmap.put(":", ":");// 冒号
        charmap.put("_", "_");// 下划线
        charmap.put("(", "("); // 左小括号
        charmap.put(")", ")"); // 右小括号
        charmap.put("<", "<"); // <
        charmap.put(">", ">"); // >
        charmap.put("{", "{"); // {
        charmap.put("}", "}"); // }
        charmap.put("!", "!"); // !
        charmap.put("*", "*"); // *
        charmap.put("|", "|"); // |
        charmap.put(".", "."); // 点号
        charmap.put(",", ","); // 逗号
        charmap.put("=", "="); // =
        charmap.put("\"", "\""); // "
        charmap.put("?", "?"); // ?

        return applyCharMap(charmap, sou);
    }
    
    /**
     * 针对异常堆栈内容进行过滤
     * 
     * @param ex Throwable
     * @return String
     */
    public static String safeExceptionLog(Throwable ex) {
        String result;
        // null gives an empty string, and an IOException is reduced to a fixed prefix plus its
        // class name, with no message or frames.
        if (ex == null) {
            result = "";
        } else if (ex instanceof IOException) {
            result = " Invalid file::" + ex.getClass().getName();
        } else {
            // Other throwables list their class and then each frame, indented by two tabs as "at
            // Class.method(File:line)"; the message is never included.
            StringBuilder log = new StringBuilder();
            log.append("Exception:" + ex.getClass().getName() + "\n");
            for (StackTraceElement element : ex.getStackTrace()) {
                log.append("\t\tat ").append(element.getClassName());
                log.append('.').append(element.getMethodName());
                log.append('(').append(element.getFileName());
                log.append(':').append(element.getLineNumber());
                log.append(')').append('\n');
            }
            // Causes are appended by recursion, so for A caused by B the text shows A's frames
            // followed by B's.
            if (ex.getCause() != null) {
                log.append(safeExceptionLog(ex.getCause()));
            }
            result = log.toString();
        }
        return result;
    }

    /**
     * 创建字符对照表
     * 
     * @return Map
     */
    private static Map<String, String> createCharMap() {

        // A fresh map per call lets each caller add its own punctuation without affecting the
        // others. Every entry maps a character to itself.
        Map<String, String> charmap = new HashMap<String, String>();
        char a;
        for (a = 'a'; a <= 'z'; ++a) {
            charmap.put(String.valueOf(a), String.valueOf(a));
        }

        for (a = 'A'; a <= 'Z'; ++a) {
            charmap.put(String.valueOf(a), String.valueOf(a));
        }

        for (int i = 0; i <= 9; ++i) {
            charmap.put(String.valueOf(i), String.valueOf(i));
        }
        charmap.put(" ", " ");

        return charmap;
    }
    
    /**
     * 应用于字符对照表
     * 
     * @param charmap Map
     * @param sou String
     * @return String
     */
    private static String applyCharMap(Map<String, String> charmap, String sou) {
    	
    	String result;
    	if (sou == null) {
            result = "";
    	} else {
	         StringBuilder builder = new StringBuilder();
	         // Each char is looked up on its own, so both halves of a surrogate pair miss the map
	         // and are dropped. Unmapped characters are removed, not replaced.
	         char[] chars = sou.toCharArray();
	         int length = chars.length;
	
	        for (int i = 0; i < length; ++i) {
	            char ch = chars[i];
	            String sch = charmap.get(String.valueOf(ch));
	
	            if (sch != null) {
	                builder.append(sch);
	            }
	        }
	        result = builder.toString();
    	}
    	return result;
    }
}
