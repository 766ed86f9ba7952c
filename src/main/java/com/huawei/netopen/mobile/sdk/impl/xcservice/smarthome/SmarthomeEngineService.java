/*
 * Adapts the plugin-upgrade check by adding a second query for the preloaded plugin list once the
 * inherited check finishes. The follow-up runs whether the base check succeeds or fails. It posts
 * the login account and family ID, then scans the returned list for entries whose `nativeType` is
 * "2" and whose `pluginStatus` is not "2". Each one whose stored version calls for an update is
 * added to the inherited `downloadPlugins` list. The caller gets `UPGRADE` if any update is found,
 * and on the success path also when the base check already said so; otherwise it gets `NOTNEED`.
 * The two callback branches repeat the same scan and differ only in the starting result.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.smarthome;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.impl.xcservice.adapter.XCAdapter;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XC适配实现
 */
public class SmarthomeEngineService extends com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService
{
    /**
     * The log tag used for every error this class writes.
     */
    static final String logTag2 = SmarthomeEngineService.class.getSimpleName();
    /**
     * 查询预加载插件列表，记录需要更新的插件
     */
    @Override
    protected void queryPhonePluginList(final com.huawei.netopen.mobile.sdk.Callback<ISmarthomeEngineService.UpgradeType> callback)
    {
        // The caller's callback is wrapped, so the inherited check runs first and its outcome only
        // seeds the second query.
        super.queryPhonePluginList(new com.huawei.netopen.mobile.sdk.Callback<ISmarthomeEngineService.UpgradeType>()
        {
            
            @Override
            public void handle(ISmarthomeEngineService.UpgradeType r)
            {
                // The base result is captured in a final local so the inner response listener can
                // read it.
                final boolean upgrade = ISmarthomeEngineService.UpgradeType.UPGRADE == r;
                JSONObject postBody = new JSONObject();
                try
                {
                    // Both fields come from the cached login bean. If putting them fails, the
                    // error is only logged and the request is sent with whatever fields were
                    // already set.
                    postBody.put("Account", MobileSDKInitalCache.getInstance().getLoginBean().getPppoeAccount());
                    postBody.put("familyID", MobileSDKInitalCache.getInstance().getLoginBean().getFamilyId());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag2, "JSONException");
                }
                
                XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/preload-plugin-list",
                    HttpMethod.GET,
                    postBody,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onSuccess(JSONObject response)
                        {
                            // The result starts from the base check's answer and is only ever
                            // OR-ed upward, so a base `UPGRADE` can never be turned into `NOTNEED`
                            // here.
                            boolean result = upgrade;
                            try
                            {
                                // `pluginList` is read as a string and re-parsed as an array. If
                                // that or any element read throws, the loop stops; entries already
                                // added to `downloadPlugins` stay, and the result found so far is
                                // still reported.
                                JSONArray plugins = new JSONArray(JsonUtil.getParameter(response, "pluginList"));
                                int len = plugins.length();
                                for (int i = 0; i < len; i++)
                                {
                                    JSONObject plugin = plugins.getJSONObject(i);
                                    if (plugin == null)
                                    {
                                        continue;
                                    }
                                    String nativeType = JsonUtil.getParameter(plugin, "nativeType");
                                    String pluginStatus = JsonUtil.getParameter(plugin, "pluginStatus");
                                    
                                    // Only `nativeType` "2" entries are considered, and among them
                                    // any with `pluginStatus` "2" are skipped before any version
                                    // work.
                                    if ("2".equals(nativeType))
                                    {
                                        if ("2".equals(pluginStatus))
                                        {
                                            continue;
                                        }
                                        String symbolicName = JsonUtil.getParameter(plugin, "symbolicName");
                                        
                                        String pluginType = JsonUtil.getParameter(plugin, "pluginType");
                                        
                                        String newVersion = JsonUtil.getParameter(plugin, "pluginVersion");
                                        
                                        String familyId = PluginManager.getInstance().getFamilyId();
                                        // 获取当前版本
                                        String currentVersion =
                                            BaseSharedPreferences.getStringByName(familyId, symbolicName);
                                        // The inherited `pluginNeedUpdate` compares the stored
                                        // version with the server's `pluginVersion` and decides
                                        // whether the plugin goes into the download list.
                                        boolean needUpdateVersion = pluginNeedUpdate(currentVersion, newVersion);
                                        if (needUpdateVersion)
                                        {
                                            // Each download entry is a string map with the keys
                                            // `url` (from `downLoadUrl`), `symbolicName`,
                                            // `pluginType`, `version` and `pluginName`. It is
                                            // appended to the list shared with the base class, so
                                            // entries from earlier checks are not removed here.
                                            Map<String, String> pluginMap = new HashMap<String, String>();
                                            pluginMap.put("url", JsonUtil.getParameter(plugin, "downLoadUrl"));
                                            pluginMap.put("symbolicName", symbolicName);
                                            pluginMap.put("pluginType", pluginType);
                                            pluginMap.put("version", newVersion);
                                            pluginMap.put("pluginName", JsonUtil.getParameter(plugin, "pluginName"));
                                            downloadPlugins.add(pluginMap);
                                        }
                                        // For example, if the base check returned `NOTNEED` and
                                        // the list holds two eligible plugins of which only the
                                        // second needs an update, the result goes false, false,
                                        // true and the caller receives `UPGRADE`.
                                        result |= needUpdateVersion;
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.error(logTag2, "", e);
                            }
                            // After any successful response the caller is always answered through
                            // `handle`, even when parsing stopped early.
                            callback.handle(result
                                ? ISmarthomeEngineService.UpgradeType.UPGRADE
                                : ISmarthomeEngineService.UpgradeType.NOTNEED);
                        }
                        
                        @Override
                        public void onError(ActionException e)
                        {
                            // A network failure of the second query is logged and passed on as an
                            // exception, and the base check's result is discarded.
                            Logger.error(logTag2, "", e);
                            callback.exception(e);
                        }
                    });
            }
            
            @Override
            public void exception(ActionException known)
            {
                // When the base check fails, its error is not passed on; the preloaded-plugin
                // query is sent with the same body and decides the outcome alone.
                JSONObject postBody = new JSONObject();
                try
                {
                    postBody.put("Account", MobileSDKInitalCache.getInstance().getLoginBean().getPppoeAccount());
                    postBody.put("familyID", MobileSDKInitalCache.getInstance().getLoginBean().getFamilyId());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag2, "JSONException");
                }
                
                XCAdapter.getInstance().sendXCRequest("rest/app/plugin/v1/preload-plugin-list",
                    HttpMethod.GET,
                    postBody,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onSuccess(JSONObject response)
                        {
                            // Here the result starts at false, so only plugins found in this
                            // response can produce `UPGRADE`.
                            boolean result = false;
                            try
                            {
                                JSONArray plugins = new JSONArray(JsonUtil.getParameter(response, "pluginList"));
                                int len = plugins.length();
                                for (int i = 0; i < len; i++)
                                {
                                    JSONObject plugin = plugins.getJSONObject(i);
                                    if (plugin == null)
                                    {
                                        continue;
                                    }
                                    String nativeType = JsonUtil.getParameter(plugin, "nativeType");
                                    String pluginStatus = JsonUtil.getParameter(plugin, "pluginStatus");
                                    
                                    if ("2".equals(nativeType))
                                    {
                                        if ("2".equals(pluginStatus))
                                        {
                                            continue;
                                        }
                                        String symbolicName = JsonUtil.getParameter(plugin, "symbolicName");
                                        
                                        String pluginType = JsonUtil.getParameter(plugin, "pluginType");
                                        
                                        String newVersion = JsonUtil.getParameter(plugin, "pluginVersion");
                                        
                                        String familyId = PluginManager.getInstance().getFamilyId();
                                        // 获取当前版本
                                        String currentVersion =
                                            BaseSharedPreferences.getStringByName(familyId, symbolicName);
                                        boolean needUpdateVersion = pluginNeedUpdate(currentVersion, newVersion);
                                        if (needUpdateVersion)
                                        {
                                            Map<String, String> pluginMap = new HashMap<String, String>();
                                            pluginMap.put("url", JsonUtil.getParameter(plugin, "downLoadUrl"));
                                            pluginMap.put("symbolicName", symbolicName);
                                            pluginMap.put("pluginType", pluginType);
                                            pluginMap.put("version", newVersion);
                                            pluginMap.put("pluginName", JsonUtil.getParameter(plugin, "pluginName"));
                                            downloadPlugins.add(pluginMap);
                                        }
                                        // Any single plugin needing an update makes the result
                                        // true, and later plugins cannot reset it.
                                        result |= needUpdateVersion;
                                    }
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.error(logTag2, "", e);
                            }
                            // After a successful response the caller is answered through `handle`
                            // even if parsing failed, which turns the failed base check into an
                            // ordinary result.
                            callback.handle(result
                                ? ISmarthomeEngineService.UpgradeType.UPGRADE
                                : ISmarthomeEngineService.UpgradeType.NOTNEED);
                        }
                        
                        @Override
                        public void onError(ActionException e)
                        {
                            // Only a failure of this second request reaches the caller's
                            // `exception`, and it carries this request's error, not the base one.
                            Logger.error(logTag2, "", e);
                            callback.exception(e);
                        }
                    });
                
            }
        });
        
    }
}
