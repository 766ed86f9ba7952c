package com.huawei.netopen.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    private static final String tag = JsonUtil.class.getName();
    private JsonUtil() {
    }

    /**
     * Convert a map parameter set to the form of
     * <code>name1=value1&name2=value2</code>.
     *
     * @param params parameter set
     * @param charset the character set
     * @return formatted result
     * @throws UnsupportedEncodingException unsupported coding format exception
     */
    public static String encodeParameters(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        // Pairs follow the map's iteration order. An empty map gives "".
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), charset));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), charset));
                sb.append('&');
            }

            String s = sb.toString();
            // Drops the trailing '&'. For example {a=1, b=2} builds "a=1&b=2&", which becomes
            // "a=1&b=2".
            if (s.length() > 0) {
                s = s.substring(0, s.length() - 1);
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            Logger.error(tag, "", e);
            throw e;
        }
    }

    /**
     * Transfer a JSON string to a map.
     *
     * @param jsonString the JSON string
     * @return transferred map
     */
    public static Map<String, String> jsonToMap(String jsonString) {
        JSONObject json = null;
        try {
            // Text that cannot be parsed leaves json null, and the overload below returns an empty
            // map for it.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.error(tag, "JSONException ", e);
        }
        return JsonUtil.jsonToMap(json);
    }

    /**
     * Transfer a JSON object to a map.
     *
     * @param json the JSON object
     * @return transferred map
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        // Always returns a new map, never null.
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }

        String key;
        String value;
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            key = String.valueOf(iter.next());
            value = "";
            try {
                // Every value is stored as text. Nested objects and arrays become their JSON text,
                // and JSON null becomes "null". If reading fails, the key maps to "".
                value = String.valueOf(json.get(key));
            } catch (JSONException e) {
                Logger.error(tag, "", e);
            } catch (ClassCastException e) {
                Logger.error(tag, "ClassCastException ", e);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Get specific value in a JSON object.
     *
     * @param in  json object
     * @param key target key
     * @return the value searched
     */
    public static String getParameter(JSONObject in, String key) {
        // Returns "" when in is null, the key is absent, or reading fails.
        String result = "";
        try {
            if (in != null && in.has(key)) {
                result = in.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(tag, "", e);
        }
        return result;
    }

    /**
     * Get specific JsonArray in a JSON object.
     */
    public static JSONArray getArrayParameter(JSONObject in, String key) {
        // in must not be null. A missing key or a value that is not an array gives a new empty
        // array.
        JSONArray result = new JSONArray();
        try {
            if (in.has(key)) {
                result = in.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(tag, "", e);
        }
        return result;
    }

    /**
     * Get a specific JSON object.
     *
     * @param in  json object
     * @param key target key
     * @return the value searched
     */
    public static JSONObject getJobParam(JSONObject in, String key) {
        // in must not be null. A missing key or a value that is not an object gives a new empty
        // object.
        JSONObject result = new JSONObject();
        try {
            if (in.has(key)) {
                result = in.getJSONObject(key);
            }
        } catch (JSONException e) {
            Logger.error(tag, "", e);
        }
        return result;
    }

    /**
     * Merge two JSON objects
     *
     * @param source original JSON object
     * @param dest   target JSON object
     * @return dest is returned
     */
    public static JSONObject mergeAll(JSONObject source, JSONObject dest) {
        // Copies every key of source into dest, so keys already in dest are overwritten. dest is
        // changed in place and returned.
        for (Iterator<String> iter = source.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                dest.put(key, source.get(key));
            } catch (JSONException e) {
                Logger.error(tag, "mergeAll JSONException", e);
            }
        }
        return dest;
    }
}
