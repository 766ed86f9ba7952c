/*
 * Builds the heads that every packet shares. getBasicHead reads the cloud token and clientId from
 * stored preferences. getExJsonHead adds the gateway MAC and its family id from the cached login,
 * and getExTransAppHead adds the plug-in name and RPC method. getPack puts a command into a head
 * as Base64 JSON text under "Parameter". The XC variants read xc_token and xc_clientId instead but
 * send them under the same plain keys. Every method except getPack returns a new object read fresh
 * from storage; getPack changes the head passed in and returns it.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共报文头组装
 *
 */
public final class CommonWrapper {
    private static final String TAG = CommonWrapper.class.getName();

    private CommonWrapper() {
    }

    /**
     * Head of every cloud packet: the stored token and clientId.
     *
     * @return JSONObject
     */
    public static JSONObject getBasicHead() {
        JSONObject json = new JSONObject();
        try {
            // Values are read on every call, so a token refreshed in storage shows up in the next
            // packet built.
            json.put("token", BaseSharedPreferences.getString("token"));
            json.put("clientId", BaseSharedPreferences.getString("clientId"));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * Head of an XC packet: the xc_-prefixed token and clientId, under the plain keys.
     *
     * @return JSONObject
     */
    public static JSONObject getBasicXcHead() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", BaseSharedPreferences.getString("xc_token"));
            json.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * XC head as a new mutable map; callers add their own entries and send it as HTTP headers.
     *
     * @return Map
     */
    public static Map<String, String> getBasicXcMap() {
        // A new HashMap on every call, so one caller's added entries never reach another's.
        Map<String, String> map = new HashMap<>();
        map.put("token", BaseSharedPreferences.getString("xc_token"));
        map.put("clientId", BaseSharedPreferences.getString("xc_clientId"));
        return map;
    }

    /**
     * Basic head plus the gateway: its MAC and, when the login knows it, its family id.
     *
     * @param deviceId gateway MAC
     * @return JSONObject
     */
    public static JSONObject getExJsonHead(String deviceId) {
        JSONObject json = getBasicHead();
        try {
            json.put("MAC", deviceId);
            // Empty string when no login is cached or it holds no family id for this MAC, so the
            // familyID key is always present.
            json.put("familyID", getFamilyId(deviceId));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * Head of a packet the cloud passes through to a plug-in on the gateway (rest/deviceChannel).
     *
     * @param deviceId gateway MAC
     * @param pluginName plug-in the gateway hands the Parameter to
     * @param rpcMethod RPC method on the gateway
     * @return JSONObject
     */
    public static JSONObject getExTransAppHead(String deviceId, String pluginName, String rpcMethod) {
        JSONObject json = getExJsonHead(deviceId);
        try {
            json.put("RpcMethod", rpcMethod);
            json.put("Plugin_Name", pluginName);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return json;
    }

    /**
     * Puts the command into the head as the Base64 text of its JSON, under "Parameter".
     *
     * @param head packet head
     * @param content command for the gateway
     * @return the head
     */
    public static JSONObject getPack(JSONObject head, JSONObject content) {
        try {
            // The command's JSON text from toString is Base64-encoded, and the head is changed in
            // place.
            head.put("Parameter", Base64Util.encode(content.toString()));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return head;
    }

    /**
     * Looks the family up by gateway MAC in the cached login. A missing login and an empty id both
     * give "".
     */
    static String getFamilyId(String deviceId) {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            return "";
        }
        String familyId = loginBean.getFamilyIdByDeviceId(deviceId);
        return StringUtils.isEmpty(familyId) ? "" : familyId;
    }

    /**
     * Works like getFamilyId but takes the login's current family id instead of one looked up by
     * gateway.
     */
    static String getCurrentFamilyId() {
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null) {
            return "";
        }
        String familyId = loginBean.getFamilyId();
        return StringUtils.isEmpty(familyId) ? "" : familyId;
    }
}
