/*
 * Helpers over org.json that return a default instead of throwing: an empty string, false, or a
 * new empty array or object when a key is missing or has the wrong type, with JSONException logged
 * through SecureLog. toMap flattens an object to string values, and encodeParams builds a
 * URL-encoded query string. Of the getters, getString and getBoolean also accept a null object.
 */
package com.fenvato.smarthome.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 *
 */
public class JsonUtils
{
    private static final String TAG = JsonUtils.class.getName();
    
    /**
     * Only static helpers; no instances.
     */
    private JsonUtils()
    {
    }
    
    /**
     * <p>
     * encode 参数，返回string
     * </p>
     * 
     * @param params
     * @param encoding
     * @return
     */
    public static String encodeParams(Map<String, String> params, String encoding)
        throws UnsupportedEncodingException
    {
        // Example: {a: "1 2", b: "x"} gives "a=1+2&b=x", in the map's iteration order. The
        // trailing '&' is cut, an empty map gives "", and an unsupported encoding is logged and
        // rethrown.
        StringBuilder encodedParams = new StringBuilder();
        try
        {
            for (java.util.Map.Entry<String, String> entry : params.entrySet())
            {
                encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), encoding));
                encodedParams.append('&');
            }
            String params2 = encodedParams.toString();
            return params2.length() > 0 ? params2.substring(0, params2.length() - 1) : params2;
        }
        catch (UnsupportedEncodingException uee)
        {
            SecureLog.debugThrowable(TAG, "", uee);
            throw uee;
        }
    }
    
    /**
     * <p>
     * JSONObject 转 Map
     * </p>
     * 
     * @param object
     * @return
     */
    public static Map<String, String> toMap(JSONObject object)
    {
        // Values go through String.valueOf, so nested objects and arrays become their JSON text
        // and JSONObject.NULL becomes "null". A failed get stores "", and a null object gives an
        // empty map.
        Map<String, String> map = new HashMap<String, String>();
        if (object != null)
        {
            Iterator<?> keys = object.keys();
            String key = "";
            while (keys.hasNext())
            {
                key = String.valueOf(keys.next());
                String value = "";
                try
                {
                    value = String.valueOf(object.get(key));
                }
                catch (JSONException e)
                {
                    SecureLog.debugThrowable(TAG, "", e);
                }
                catch (ClassCastException e)
                {
                    SecureLog.debugThrowable(TAG, "ClassCastException ", e);
                }
                
                map.put(key, value);
            }
        }
        return map;
    }
    
    /**
     * <p>
     * 从JSONObject中读取字符串
     * </p>
     * 
     * @param object
     * @param key
     * @return
     */
    public static String getString(JSONObject object, String key)
    {
        // A missing key or null object gives "", and a JSONException from the read is logged and
        // "" returned.
        String value = "";
        if (object != null)
        {
            try
            {
                if (object.has(key))
                {
                    value = object.getString(key);
                }
            }
            catch (JSONException e)
            {
                SecureLog.debugThrowable(TAG, "", e);
            }
        }
        return value;
    }
    
    public static boolean getBoolean(JSONObject object, String key)
    {
        // A missing key, null object or value that cannot be read as a boolean gives false.
        boolean value = false;
        if (object != null)
        {
            try
            {
                if (object.has(key))
                {
                    value = object.getBoolean(key);
                }
            }
            catch (JSONException e)
            {
                SecureLog.debugThrowable(TAG, "", e);
            }
        }
        return value;
    }
    
    public static JSONArray getJSONArray(JSONObject object, String key)
    {
        // If the value under the key is not an array, the JSONException is caught and the new
        // empty array is returned.
        JSONArray array = new JSONArray();
        try
        {
            if (object.has(key))
            {
                array = object.getJSONArray(key);
            }
        }
        catch (JSONException e)
        {
            SecureLog.debugThrowable(TAG, "", e);
        }
        return array;
    }
    
    public static JSONObject getJSONObject(JSONObject object, String key)
    {
        // Same fallback as getJSONArray: a missing key or a non-object value yields a fresh empty
        // JSONObject.
        JSONObject ob = new JSONObject();
        try
        {
            if (object.has(key))
            {
                ob = object.getJSONObject(key);
            }
        }
        catch (JSONException e)
        {
            SecureLog.debugThrowable(TAG, "", e);
        }
        return ob;
    }
    
}
