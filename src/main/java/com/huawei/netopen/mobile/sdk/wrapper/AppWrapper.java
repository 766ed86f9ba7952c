/*
 * Builds JSON request bodies for app-management calls and keeps two JSON-array caches of AppModule
 * lists in shared preferences. The packet builders read the session token and client id from
 * shared preferences, using the xc_ prefixed keys when isCollaurtion is true, and most also add
 * the family id of the login or of a given device. On the cache side, lists are serialized under
 * LOCAL_APP_CACHE and ALL_APP_CACHE, and updateCache reads both, patches them for one app and
 * writes both back. JSONExceptions are logged and the partly filled object or list is returned
 * instead of being thrown.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppModule;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用组装
 * <p>
 *
 */
public final class AppWrapper {
    private static final String TAG = AppWrapper.class.getName();
    /**
     * Shared-preference keys whose whole stored value is a JSON array of AppModule objects, read
     * by readAppListFromCache and written by saveAppListToCache and updateCache.
     */
    public static final String LOCAL_APP_CACHE = "LOCAL_APP_CACHE";
    public static final String ALL_APP_CACHE = "ALL_APP_CACHE";

    private AppWrapper() {

    }

    /**
     * 查询应用预装
     *
     * @return JSONObject
     */
    public static JSONObject createQueryAllAppListPacket(boolean isCollaurtion) {

        JSONObject jsonObject = new JSONObject();

        try {
            // isCollaurtion picks between the xc_token/xc_clientId pair and the token/clientId
            // pair, both read from shared preferences at call time.
            if (isCollaurtion) {
                jsonObject.put("token", BaseSharedPreferences.getString("xc_token"));
                jsonObject.put("clientId",
                        BaseSharedPreferences.getString("xc_clientId"));
            } else {
                jsonObject.put("token", BaseSharedPreferences.getString("token"));
                jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            }

            String familyId = MobileSDKInitalCache.getInstance().getLoginBean()
                    .getFamilyId();
            // A null or empty family id is written as "", so the familyID key is always present in
            // the packet.
            if (StringUtils.isEmpty(familyId)) {
                jsonObject.put("familyID", "");
            } else {
                jsonObject.put("familyID", familyId);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 查询应用信息
     *
     * @param appId
     * @return JSONObject
     */
    public static JSONObject createQueryAppInfoPacket(String appId, boolean isCollaurtion) {
        // Starts from the base packet, so it carries the same credentials and familyID.
        JSONObject jsonObject = createQueryAllAppListPacket(isCollaurtion);

        try {
            JSONArray strArray = new JSONArray();
            strArray.put(appId);
            // The two modes encode the id differently. With isCollaurtion it is a real JSON array
            // under appIdList; otherwise the array is turned into text, so appId x becomes the
            // string ["x"] under appIDs.
            if (isCollaurtion) {
                jsonObject.put("appIdList", strArray);
            } else {
                jsonObject.put("appIDs", strArray.toString());
            }

        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 操作应用
     *
     * @param appId
     * @param operType
     * @return JSONObject
     */
    public static JSONObject createOperateAppPacket(String appId, String operType, boolean isCollaurtion) {
        // appID and operType are added on top of the base packet's credentials and familyID.
        JSONObject jsonObject = createQueryAllAppListPacket(isCollaurtion);

        try {
            jsonObject.put("appID", appId);
            jsonObject.put("operType", operType);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 操作多设备
     *
     * @param appId
     * @param operType
     * @param macaddress
     * @return JSONObject
     */
    public static JSONObject createOperateAppPacket(String appId, String macaddress, String operType,
            boolean isCollaurtion) {
        // Unlike the three-argument overload, this one writes the credentials itself and takes the
        // family id of the device given by macaddress instead of the login's family. The overloads
        // differ only by argument count, so passing macaddress and operType in swapped order still
        // compiles.
        JSONObject jsonObject = new JSONObject();

        try {
            if (isCollaurtion) {
                jsonObject.put("token", BaseSharedPreferences.getString("xc_token"));
                jsonObject.put("clientId",
                        BaseSharedPreferences.getString("xc_clientId"));
            } else {
                jsonObject.put("token", BaseSharedPreferences.getString("token"));
                jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            }
            jsonObject.put("appID", appId);
            jsonObject.put("operType", operType);
            String familyId = MobileSDKInitalCache.getInstance().getLoginBean()
                    .getFamilyIdByDeviceId(macaddress);
            if (StringUtils.isEmpty(familyId)) {
                jsonObject.put("familyID", "");
            } else {
                jsonObject.put("familyID", familyId);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 查询应用图标
     *
     * @param appIds
     * @return JSONObject
     */
    public static JSONObject createQueryAppImageListPacket(List<String> appIds, boolean isCollaurtion) {

        // No familyID is sent. The ids are added in order to an array whose text goes under
        // appIDs, so an empty list gives "[]". A null appIds throws NullPointerException in the
        // loop.
        JSONObject jsonObject = new JSONObject();

        try {
            if (isCollaurtion) {
                jsonObject.put("token", BaseSharedPreferences.getString("xc_token"));
                jsonObject.put("clientId",
                        BaseSharedPreferences.getString("xc_clientId"));
            } else {
                jsonObject.put("token", BaseSharedPreferences.getString("token"));
                jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            }

            JSONArray jsonArray = new JSONArray();

            for (String str : appIds) {
                jsonArray.put(str);
            }

            jsonObject.put("appIDs", jsonArray.toString());
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 穿透调用插件业务
     *
     * @param macaddress
     * @param param
     * @return JSONObject
     */
    public static JSONObject createTransmissionAppPacket(String macaddress, ApplicationDoActionParam param) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("MAC", macaddress);
            // Always uses the regular token and clientId, never the xc_ pair, and ignores any
            // collaboration mode.
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            jsonObject.put("RpcMethod", "SetPlug-inParameterValues");
            jsonObject.put("Plugin_Name", "com.huawei.smarthome.kernel.driver");
            String familyId = MobileSDKInitalCache.getInstance().getLoginBean()
                    .getFamilyIdByDeviceId(macaddress);
            if (StringUtils.isEmpty(familyId)) {
                jsonObject.put("familyID", "");
            } else {
                jsonObject.put("familyID", familyId);
            }

            // The action details go into an inner JSON object, which is Base64-encoded as text and
            // placed under Parameter.
            JSONObject paraJson = new JSONObject();
            paraJson.put("CmdType", "applicationManager.doAction");
            paraJson.put("SequenceId", SecurityUtils.getSequenceId());
            paraJson.put("applicationName", param.getApplicationName());
            paraJson.put("serviceName", param.getServiceName());
            paraJson.put("action", param.getAction());
            // The parameters text must be a JSON object. If it fails to parse, the exception skips
            // the Base64 step, and the returned packet has the outer fields but no Parameter.
            paraJson.put("parameter",
                    StringUtils.isEmpty(param.getParameters()) ? new JSONObject() : new JSONObject(param.getParameters()));
            jsonObject.put("Parameter", Base64Util.encode(paraJson.toString()));

        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * 拼异步创建授权链接参数
     *
     * @return JSONObject
     */
    public static JSONObject createRedirectAuthURL(String data) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
            // data is passed through unchanged next to the regular credentials.
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * Mutates and returns the caller's own object, adding or overwriting token and clientId.
     */
    public static JSONObject createGetPerDataListPacket(JSONObject jsonObject) {

        try {
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return jsonObject;
    }

    /**
     * Reads both cache lists, patches them for the app whose symbolic name matches appModule
     * ignoring case, and writes both back. With operType "install" the app ends up at the end of
     * the local list, replacing any earlier entry; with any other value its local entry is only
     * removed. For example, local [a, b] with an install of B gives [a, B], and an uninstall of b
     * gives [a].
     */
    public static void updateCache(AppModule appModule, String operType) {
        List<AppModule> localAppList = readAppListFromCache(LOCAL_APP_CACHE);
        List<AppModule> allAppList = readAppListFromCache(ALL_APP_CACHE);
        List<AppModule> newLocalAppList = new ArrayList<>();
        List<AppModule> newAllAppList = new ArrayList<>();
        newLocalAppList.addAll(localAppList);
        newAllAppList.addAll(allAppList);
        AppModule localAppModule = null;
        int i = 0;

        for (i = 0; i < localAppList.size(); ++i) {
            localAppModule = localAppList.get(i);
            if (localAppModule.getSymbolicName().equalsIgnoreCase(appModule.getSymbolicName())) {
                // Index i is valid in the copy because nothing has been removed from it yet; only
                // the first match is removed.
                newLocalAppList.remove(i);
                break;
            }
        }
        // The all-apps entry is changed in place. newAllAppList holds the same objects, so the new
        // install and upgrade flags reach the saved list. An app that is missing from this list is
        // not added.
        for (AppModule allAppModule : allAppList) {
            if (allAppModule.getSymbolicName().equalsIgnoreCase(appModule.getSymbolicName())) {
                allAppModule.setInstallStatus(appModule.isInstallStatus());
                allAppModule.setNeedUpgrade(appModule.isNeedUpgrade());
                break;
            }
        }
        if ("install".equals(operType)) {
            newLocalAppList.add(appModule);
        }
        JSONArray jsonArray = new JSONArray();
        for (AppModule localAppModuleTemp : newLocalAppList) {
            jsonArray.put(localAppModuleTemp.toJSON());
        }
        JSONArray jsonArray1 = new JSONArray();
        for (AppModule allAppModuleTemp : newAllAppList) {
            jsonArray1.put(allAppModuleTemp.toJSON());
        }
        // Both keys are overwritten with the full serialized lists, even when nothing matched.
        BaseSharedPreferences.setString(LOCAL_APP_CACHE, jsonArray.toString());
        BaseSharedPreferences.setString(ALL_APP_CACHE, jsonArray1.toString());
    }

    /**
     * Reads the appList field as JSON-array text, and an empty or missing field gives an empty
     * list. When isNeedNative is false, an app is dropped if any of its lstSymbolicName entries
     * has nativeType "0"; when it is true, every app object is kept. A JSONException ends parsing
     * and returns the apps collected so far.
     */
    public static List<AppModule> getAppList(JSONObject jsonObject, boolean isNeedNative) {
        List<AppModule> appList = new ArrayList<>();

        try {
            String requestStr = JsonUtil.getParameter(jsonObject, "appList");
            if (StringUtils.isEmpty(requestStr)) {
                return appList;
            } else {
                JSONArray jsonArray = new JSONArray(requestStr);
                JSONObject appJson = null;
                for (int i = 0; i < jsonArray.length(); ++i) {
                    appJson = jsonArray.optJSONObject(i);
                    // Array elements that are not JSON objects are skipped without logging.
                    if (appJson != null) {
                        JSONArray lstSymbolicArray = JsonUtil.getArrayParameter(appJson, "lstSymbolicName");
                        boolean nativeFlag = false;
                        for (int k = 0; k < lstSymbolicArray.length(); k++) {
                            JSONObject jsonTmp = lstSymbolicArray.getJSONObject(k);
                            String nativeType = jsonTmp.optString("nativeType");
                            if (!isNeedNative && "0".equals(nativeType)) {
                                nativeFlag = true;
                            }
                        }
                        if (!nativeFlag) {
                            appList.add(new AppModule(appJson, isNeedNative));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }

        return appList;
    }

    /**
     * 查询本地预置应用列表
     */
    public static List<AppModule> queryLocalAppListFromCache() {
        // Each call parses the stored text again, so callers get new AppModule objects rather than
        // shared ones.
        return readAppListFromCache(LOCAL_APP_CACHE);
    }

    /**
     * 查询所有应用
     *
     * @return List<AppModule>
     */
    public static List<AppModule> queryAllAppListFromCache() {
        return readAppListFromCache(ALL_APP_CACHE);
    }

    /**
     * 保存本地预置应用列表
     *
     * @param localApplist 应用列表
     */
    public static void refreshLocalAppCache(List<AppModule> localApplist) {
        saveAppListToCache(LOCAL_APP_CACHE, localApplist);

    }

    /**
     * 保存所有应用
     *
     * @param allApplist 应用列表
     */
    public static void refreshAllAppCache(List<AppModule> allApplist) {
        saveAppListToCache(ALL_APP_CACHE, allApplist);
    }

    /**
     * Replaces the whole stored value, so an empty list stores "[]". Each module's JSON is logged
     * before it is stored.
     */
    private static void saveAppListToCache(String key, List<AppModule> appList) {
        JSONArray jsonArray = new JSONArray();
        for (AppModule updateApp : appList) {
            Logger.info(TAG, "refreshCache newCacheApp: " + updateApp.toJSON());
            jsonArray.put(updateApp.toJSON());
        }
        Logger.info(TAG, "refreshCache: " + jsonArray);
        BaseSharedPreferences.setString(key, jsonArray.toString());
    }

    private static List<AppModule> readAppListFromCache(String key) {
        List<AppModule> appList = new ArrayList<>();
        try {
            Logger.info(TAG, "queryAppListFromCache cacheKey " + key);
            // If the stored text is not a JSON array, the exception is logged and an empty list is
            // returned; elements that are not objects are skipped.
            JSONArray jsonArray = new JSONArray(BaseSharedPreferences.getString(key));
            Logger.info(TAG, "queryAppListFromCache " + jsonArray.toString());
            JSONObject appJson = null;
            for (int i = 0; i < jsonArray.length(); ++i) {
                appJson = jsonArray.optJSONObject(i);
                if (appJson != null) {
                    appList.add(new AppModule(appJson));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        return appList;
    }

    public static AppModule findAppModuleByName(List<AppModule> appModuleList, String appName) {
        AppModule app = null;

        for (AppModule showAppModule : appModuleList) {
            // The match is exact and case-sensitive, unlike the case-insensitive compare in
            // updateCache. It returns the first match, or null when there is none, and a null
            // appName throws NullPointerException.
            if (appName.equals(showAppModule.getSymbolicName())) {
                app = showAppModule;
                break;
            }
        }
        return app;
    }

}
