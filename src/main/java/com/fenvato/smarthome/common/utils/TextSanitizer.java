/*
 * Keeps only allowed characters of a string, and formats throwables as text. sanitize builds a
 * whitelist map of ASCII letters, digits, space and some URL and path punctuation, and
 * filterByCharMap drops every character not in that map. getStackTraceText prints the class and
 * frames of a throwable and of each cause in turn.
 */
package com.fenvato.smarthome.common.utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class TextSanitizer
{

    public static String sanitize(String val)
    {
        // The map is rebuilt on each call. The entries added below extend it with punctuation used
        // in URLs and file paths.
        Map<String, String> filter = createAllowedCharMap();
        filter.put(":", ":");
        filter.put("_", "_");
        filter.put(".", ".");
        filter.put("/", "/");
        filter.put("-", "-");

        filter.put("(", "(");
        filter.put(")", ")");
        filter.put(",", ",");
        filter.put("@", "@");
        filter.put("?", "?");
        filter.put("&", "&");
        filter.put("=", "=");
        filter.put(File.separator, File.separator);

        return filterByCharMap(filter, val);
    }

    /**
     * 
     * 格式化异常
     * 
     * @param throwable
     * @return String
     */
    public static String getStackTraceText(Throwable throwable)
    {
        // For an IOException, only its class name is returned, with no message or frames.
        if (throwable == null)
        {
            return "";
        }

        if (throwable instanceof IOException)
        {
            return "Invalid file::" + throwable.getClass().getName();
        }

        StringBuffer buf = new StringBuffer();
        buf.append("Exception:" + throwable.getClass().getName()).append("\n");
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements)
        {
            buf.append("\t\tat ").append(stackTraceElement.getClassName());
            buf.append('.').append(stackTraceElement.getMethodName());
            buf.append('(').append(stackTraceElement.getFileName());
            buf.append(':').append(stackTraceElement.getLineNumber());
            buf.append(')').append('\n');
        }

        // Each cause is appended by recursion, so a cause that is an IOException adds just its
        // short "Invalid file::" line with no newline.
        if (throwable.getCause() != null)
        {
            buf.append(getStackTraceText(throwable.getCause()));
        }

        return buf.toString();
    }

    private static Map<String, String> createAllowedCharMap()
    {
        Map<String, String> result = new HashMap<String, String>();

        // Only ASCII letters are covered, so accented and CJK letters are removed by sanitize.
        for (char c = 'a'; c <= 'z'; c++)
        {
            result.put(String.valueOf(c), String.valueOf(c));
        }

        for (char c = 'A'; c <= 'Z'; c++)
        {
            result.put(String.valueOf(c), String.valueOf(c));
        }

        for (int i = 0; i <= 9; i++)
        {
            result.put(String.valueOf(i), String.valueOf(i));
        }

        result.put(" ", " ");

        return result;
    }

    /**
     * Each character is looked up as a one-character string. Characters with no entry are dropped,
     * so "a<b>c" becomes "abc". A character outside the BMP is two chars, neither of which is in
     * the map, so it is removed. A null input gives "".
     */
    private static String filterByCharMap(Map<String, String> map, String input)
    {
        if (input == null)
        {
            return "";
        }

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < input.length(); i++)
        {
            String c = "" + input.charAt(i);
            String replace = map.get(c);

            if (replace != null)
            {
                result.append(replace);
            }
        }

        return result.toString();
    }

}
