/*
 * Saves login state as one string under "LOGIN_BEAN" in shared preferences and rebuilds a
 * LoginBean from it. getLoginBean sets the scalar fields first. It then calls three helpers, and
 * each walks a nested JSON object, parses every entry's text again and fills a map with the same
 * keys. setLoginBean writes the bean's string form, or an empty string for null.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.entity.PPPoEBean;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息缓存工具类
 */
public final class LoginBeanUtil {
    private LoginBeanUtil() {
    }

    /**
     * 将logginbean对象转换为字符串存入缓存
     *
     * @param loginBean loginBean
     */
    public static void setLoginBean(LoginBean loginBean) {
        if (null == loginBean) {
            // getLoginBean cannot parse this empty string, so after a null save it returns a bean
            // with nothing set.
            BaseSharedPreferences.setString("LOGIN_BEAN", "");
        } else {
            BaseSharedPreferences.setString("LOGIN_BEAN", loginBean.toString());
        }
    }

    /**
     * 从json缓存中取出loginBean
     *
     * @return LoginBean
     */
    public static LoginBean getLoginBean() {
        LoginBean loginBean = new LoginBean();
        String str = BaseSharedPreferences.getString("LOGIN_BEAN");
        JSONObject jsonRoot;
        try {
            // An empty or non-JSON stored value throws JSONException here, which is caught below.
            // A failure part-way keeps whatever setters already ran.
            jsonRoot = new JSONObject(str);
            loginBean.setClientId(JsonUtil.getParameter(jsonRoot, "clientId"));

            loginBean.setFamilyId(JsonUtil.getParameter(jsonRoot, "familyId"));
            loginBean.setToken(JsonUtil.getParameter(jsonRoot, "token"));
            // Integer.valueOf throws NumberFormatException on non-numeric text. The catch below
            // handles only JSONException, so that error reaches the caller.
            loginBean.setPwdRemainValidDays(Integer.valueOf(JsonUtil.getParameter(jsonRoot, "pwdRemainValidDays")));
            // Case-insensitive: "true" or "TRUE" give true, and any other text gives false.
            loginBean.setPwdOverdure(JsonUtil.getParameter(jsonRoot, "isPwdOverdure").equalsIgnoreCase("true"));
            loginBean.setMistakeTimes(Integer.valueOf(JsonUtil.getParameter(jsonRoot, "mistakeTimes")));
            loginBean.setMaxMistakeTimes(Integer.valueOf(JsonUtil.getParameter(jsonRoot, "maxMistakeTimes")));
            loginBean.setPppoeAccount(JsonUtil.getParameter(jsonRoot, "pppoeAccount"));
            // The maps are parsed in this order; an exception in one skips those after it.
            parseFamilyMap(loginBean, jsonRoot);
            parseOntMap(loginBean, jsonRoot);
            parsePppoeMap(loginBean, jsonRoot);
        } catch (JSONException e) {
            // Only this fixed message is logged, not the exception.
            Logger.error("LoginBeanUtil", "Get LoginBean Error");
        }
        return loginBean;
    }

    private static void parsePppoeMap(LoginBean loginBean, JSONObject jsonRoot) throws JSONException {
        JSONObject jsonMap = JsonUtil.getJobParam(jsonRoot, "pppoeMap");
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = jsonMap.keys();
        Map<String, PPPoEBean> pppoeMap = new HashMap<>(3);
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            // The value is fetched as text and parsed into its own JSONObject; the JSON key
            // becomes the map key unchanged.
            JSONObject obj = new JSONObject(JsonUtil.getParameter(jsonMap, key));
            PPPoEBean pppoeBean = new PPPoEBean();

            pppoeBean.setFamilyId(JsonUtil.getParameter(obj, "familyId"));
            pppoeBean.setPppoeAccount(JsonUtil.getParameter(obj, "pppoeAccount"));
            pppoeMap.put(key, pppoeBean);
        }
        // Set even when the JSON object has no keys, so the bean then gets an empty map.
        loginBean.setBindPPPoEMap(pppoeMap);
    }

    private static void parseOntMap(LoginBean loginBean, JSONObject jsonRoot) throws JSONException {
        JSONObject jsonMap = JsonUtil.getJobParam(jsonRoot, "bindOntMap");
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = jsonMap.keys();
        Map<String, ONTBean> ontBeanMap = new HashMap<>(3);
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            JSONObject obj = new JSONObject(JsonUtil.getParameter(jsonMap, key));
            ONTBean ontBean = new ONTBean();

            ontBean.setFamilyId(JsonUtil.getParameter(obj, "familyId"));
            ontBean.setDeviceType(JsonUtil.getParameter(obj, "deviceType"));
            ontBean.setMac(JsonUtil.getParameter(obj, "mac"));
            ontBean.setOnline(JsonUtil.getParameter(obj, "online"));
            ontBean.setIp(JsonUtil.getParameter(obj, "ip"));
            ontBean.setModel(JsonUtil.getParameter(obj, "model"));
            ontBean.setVendor(JsonUtil.getParameter(obj, "vendor"));
            ontBean.setLoid(JsonUtil.getParameter(obj, "loid"));
            ontBean.setPlatformID(JsonUtil.getParameter(obj, "platformID"));
            // Case-sensitive: only the exact text "True" sets the flag, and "true" gives false.
            ontBean.setIntellONT(JsonUtil.getParameter(obj, "intellONT").equals("True"));

            ontBean.setOntName(JsonUtil.getParameter(obj, "ontName"));
            ontBean.setInitialConfig(JsonUtil.getParameter(obj, "initialConfig"));
            ontBean.setPppoeAccount(JsonUtil.getParameter(obj, "pppoeAccount"));
            ontBean.setSn(JsonUtil.getParameter(obj, "sn"));

            ontBeanMap.put(key, ontBean);
        }
        loginBean.setBindONTMap(ontBeanMap);
    }

    private static void parseFamilyMap(LoginBean loginBean, JSONObject jsonRoot) throws JSONException {
        JSONObject jsonMap = JsonUtil.getJobParam(jsonRoot, "familyMap");
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = jsonMap.keys();
        Map<String, FamilyBean> familyMap = new HashMap<>(3);
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            JSONObject obj = new JSONObject(JsonUtil.getParameter(jsonMap, key));
            FamilyBean familyBean = new FamilyBean();

            familyBean.setFamilyId(JsonUtil.getParameter(obj, "familyId"));
            familyBean.setAdminAccount(JsonUtil.getParameter(obj, "adminAccount"));
            familyBean.setAdminAccountId(JsonUtil.getParameter(obj, "adminAccountId"));
            familyBean.setFamilyName(JsonUtil.getParameter(obj, "familyName"));
            // Enum valueOf needs an exact constant name; any other text throws
            // IllegalArgumentException, which is not caught here or in getLoginBean.
            familyBean.setState(GatewayInfo.ServiceState.valueOf(JsonUtil.getParameter(obj, "state")));
            familyMap.put(key, familyBean);
        }
        loginBean.setBindFamilyMap(familyMap);
    }
}
