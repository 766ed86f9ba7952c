/*
 * Connects the SDK's application-management calls to the server's app REST endpoints, and installs
 * or removes plugin packages on the phone. Public methods such as queryAllAppList, installApp,
 * unInstallApp and upgradeApp check that the SDK has been initialised and that their inputs are
 * valid, then either act locally or send a Request tagged with a service number. processResult
 * later routes the server reply by that number to a parser or to a follow-up download or
 * uninstall. The static module fields carry the app chosen by installApp, unInstallApp or
 * upgradeApp over to processResult. AppDownloadCallback and UninstallTask change the plugin
 * directory and the cached app list, then deliver results on the main looper.
 */
package com.huawei.netopen.mobile.sdk.impl.service.app;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.ZipUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppDetail;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppModule;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.InstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UnInstallAppResult;
import com.huawei.netopen.mobile.sdk.service.app.pojo.UpgradeAppResult;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements application service.
 */
public class ApplicationService extends BaseService implements IApplicationService {
    /**
     * Service numbers from OSGI_QUERY_BUNDLE_LIST to OSGI_GET_APP_IMAGE are stored in each Request
     * and read back by processResult to pick a handler, so each constant must stay unique and must
     * match the switch cases there.
     */
    protected static final int OSGI_QUERY_BUNDLE_LIST = 3001;

    protected static final int OSGI_INSTALL_UPDATE_BUNDLE = 3002;

    protected static final int OSGI_OPREATE_BUNDLE_EX = 3003;

    protected static final int OSGI_OPREATE_BUNDLE = 3004;

    protected static final int OSGI_QUERY_BUNDLE_STATE = 3005;

    protected static final int OSGI_GET_APP_IMAGE = 3006;

    /**
     * Set by installApp to the cached module whose id matches, or to null when there is no match.
     * processResult reads it when the OSGI_INSTALL_UPDATE_BUNDLE reply arrives, to decide whether
     * a plugin download must follow.
     */
    protected static AppModule curInstallAppModule = null;

    private static final String TAG = ApplicationService.class.getName();

    /**
     * Set by unInstallApp and read by processResult for OSGI_OPREATE_BUNDLE replies. Only a module
     * with nativeType "1" leads to a local UninstallTask there.
     */
    private static AppModule uninstallAppModule = null;

    /**
     * upgradeAppModule
     */
    private static AppModule upgradeAppModule = null;

    /**
     * All application ID query success callback
     * 
     * @param result Query application returns data
     * @param callback Callback function, pass a list of application information in success situations
     */
    protected void callbackQueryAllAppList(JSONObject result, Callback<List<AppInfo>> callback) {
        // Parses the reply with the non-requireResult key names. An empty list, which also comes
        // back when the appList JSON fails to parse, is reported as ActionException "-7" and the
        // cache is left untouched.
        List<AppInfo> appList = getAppList(result, false);
        if (appList.isEmpty()) {
            callback.exception(new ActionException("-7"));
        }
        else {
            // Builds a second view of the same reply as AppModule objects, so the flags computed
            // by getAppList can be stored in the cache that installApp, unInstallApp and
            // upgradeApp search later.
            List<AppModule> appModulelist = AppWrapper.getAppList(result, false);
            for (AppModule appModule : appModulelist) {
                for (AppInfo appInfo : appList) {
                    // Matching is exact and case-sensitive on appId, and only the first AppInfo
                    // with that id is copied. Modules with no matching AppInfo keep the flags
                    // AppWrapper gave them.
                    if (appInfo.getAppId().equals(appModule.getAppId())) {
                        appModule.setInstallStatus(appInfo.isInstallStatus());
                        appModule.setNeedUpgrade(appInfo.isNeedUpgrade());
                        break;
                    }
                }
            }
            // The cache is refreshed before the caller's callback runs, so code inside the
            // callback already sees the merged install and upgrade flags.
            AppWrapper.refreshAllAppCache(appModulelist);
            callback.handle(appList);
        }
    }

    /**
     * Application details callback
     */
    public void callbackQueryAppDetail(JSONObject result, Callback<AppDetail> callback, boolean requireResult) {
        // The appList field holds a JSON array encoded as a string, so it is parsed a second time
        // below. A missing or empty value becomes ActionException "-6".
        String appList = JsonUtil.getParameter(result, "appList");
        if (StringUtils.isEmpty(appList)) {
            callback.exception(new ActionException("-6", "no appList"));
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(appList);
            if (jsonArray.length() == 0) {
                callback.exception(new ActionException("-6", "no AppDetail return, maybe appId is NOT exist"));
                return;
            }
            JSONObject jsObj = jsonArray.getJSONObject(0);
            AppDetail appDetail = new AppDetail();
            // requireResult picks between two sets of key names for the same data. For example,
            // true reads appDescription, lstSymbolicName, phonePluginSize and pluginVersion, while
            // false reads synopsis, pluginIDList, fileSize and version.
            appDetail.setDetail(JsonUtil.getParameter(jsObj, requireResult ? "appDescription" : "synopsis"));
            // Only the first app in the array is used. A missing or empty module list is an error
            // even when a description was found.
            JSONArray module = JsonUtil.getArrayParameter(jsObj, requireResult ? "lstSymbolicName" : "pluginIDList");
            if (module == null || module.length() <= 0) {
                callback.exception(new ActionException("-6", "pluginIDList is empty"));
                return;
            }
            int mlength = module.length();
            // Non-object entries are skipped. The first manifest with a non-empty version or
            // company fills the detail and ends the loop.
            for (int i = 0; i < mlength; ++i) {
                JSONObject manifest = module.optJSONObject(i);
                if (manifest == null) {
                    continue;
                }
                int fileSize = manifest.optInt(requireResult ? "phonePluginSize" : "fileSize");
                String version = JsonUtil.getParameter(manifest, requireResult ? "pluginVersion" : "version");
                String developer = JsonUtil.getParameter(manifest, "company");
                // For example, a first entry with empty version and company is skipped, and a
                // second entry {version "1.2", company "X"} then sets both fields. If no entry
                // qualifies, the detail is still returned with only its description set.
                if ("".equals(version) && "".equals(developer)) {
                    continue;
                }
                appDetail.setFileSize(fileSize);
                appDetail.setVersion(version);
                appDetail.setDeveloper(developer);
                break;
            }
            callback.handle(appDetail);
        }
        catch (JSONException e) {
            // Any JSON parse failure, including a malformed appList string, is reported through
            // the callback as "-7" rather than thrown to the caller.
            callback.exception(new ActionException("-7", e.getMessage()));
        }
    }

    /**
     * Turns the appList string of an image reply into AppImageInfo entries holding the id, the
     * image digest and the image decoded by BitmapUtil. Null array elements are logged and
     * skipped, so the result can be shorter than the array, and a parse failure is reported as
     * "-6".
     */
    protected void callbackQueryAppImageList(JSONObject result, Callback<List<AppImageInfo>> callback) {
        String appList = JsonUtil.getParameter(result, "appList");
        if (StringUtils.isEmpty(appList)) {
            callback.exception(new ActionException("-6", "no appList"));
        }
        else {
            try {
                List<AppImageInfo> appImageInfoList = new ArrayList<AppImageInfo>();
                JSONArray jsonArray = new JSONArray(appList);
                int mlength = jsonArray.length();
                for (int i = 0; i < mlength; ++i) {
                    JSONObject jsObj = jsonArray.optJSONObject(i);
                    if (jsObj != null) {
                        AppImageInfo appImageInfo = new AppImageInfo();
                        appImageInfo.setAppId(JsonUtil.getParameter(jsObj, "appID"));
                        appImageInfo.setImageMd5(JsonUtil.getParameter(jsObj, "imageAbstract"));
                        appImageInfo.setImage(BitmapUtil.getImage(JsonUtil.getParameter(jsObj, "image")));

                        appImageInfoList.add(appImageInfo);
                    }
                    else {
                        Logger.warn(TAG, "queryAppImageList--appList has null element");
                    }
                }
                callback.handle(appImageInfoList);
            }
            catch (JSONException e) {
                callback.exception(new ActionException("-6", e.getMessage()));
            }
        }
    }

    @Override
    public void processResult(Request request, JSONObject result, Callback callback) {
        // Called with the reply to a Request this service sent. The service number chooses the
        // handler, and the raw Callback is passed through unchecked, so each number must be paired
        // with the callback type its sending method used.
        switch (request.getServiceNumber()) {
            case OSGI_QUERY_BUNDLE_LIST:
                callbackQueryAllAppList(result, callback);
                break;
            case OSGI_INSTALL_UPDATE_BUNDLE: {
                // The server-side install has already succeeded at this point. Only a module whose
                // cached nativeType is "1" also needs its plugin downloaded to the phone, and any
                // other case, including no cached match, reports success at once.
                if (curInstallAppModule == null || !("1".equals(curInstallAppModule.getNativeType()))) {
                    InstallAppResult installAppResult = new InstallAppResult();
                    installAppResult.setSuccess(true);
                    callback.handle(installAppResult);
                }
                else {
                    // The install result is reported by AppDownloadCallback once the download
                    // finishes, not here.
                    downloadApp(callback, curInstallAppModule);
                }
            }
                break;
            case OSGI_OPREATE_BUNDLE_EX: {
                if (upgradeAppModule == null || !("1".equals(upgradeAppModule.getNativeType()))) {
                    UpgradeAppResult upgradeAppResult = new UpgradeAppResult();
                    upgradeAppResult.setSuccess(true);
                    callback.handle(upgradeAppResult);
                }
                else {
                    // For nativeType "1" the server upgrade is followed by removing the local
                    // plugin and downloading it again. The caller hears only the final download
                    // outcome.
                    startUpgrade(callback, upgradeAppModule);
                }
            }
                break;
            case OSGI_OPREATE_BUNDLE: {
                if (uninstallAppModule == null || !("1".equals(uninstallAppModule.getNativeType()))) {
                    UnInstallAppResult unInstallAppResult = new UnInstallAppResult();
                    unInstallAppResult.setSuccess(true);
                    callback.handle(unInstallAppResult);
                }
                else {
                    // Local removal runs on a worker thread because it deletes files, and
                    // UninstallTask posts its own success result to the main looper.
                    ThreadUtils.execute(new UninstallTask(callback, uninstallAppModule));
                }
            }
                break;
            case OSGI_QUERY_BUNDLE_STATE:
                callbackQueryAppDetail(result, callback, false);
                break;
            case OSGI_GET_APP_IMAGE: {
                callbackQueryAppImageList(result, callback);
            }
                break;
            case 3007: {
                ApplicationDoActionResult doActionResult = new ApplicationDoActionResult();
                // doAction replies are not parsed. The whole JSON reply is handed back as a string
                // and marked successful.
                doActionResult.setResult(result.toString());
                doActionResult.setSuccess(true);
                callback.handle(doActionResult);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void queryAllAppList(Callback<List<AppInfo>> callback) {
        // Every public entry point rejects calls made before SDK initialisation with "-9", before
        // any other check or request.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The false flag matches the non-requireResult key names that callbackQueryAllAppList
        // later reads from the reply.
        JSONObject packet = AppWrapper.createQueryAllAppListPacket(false);
        Request<List<AppInfo>> request = new Request<List<AppInfo>>(this, OSGI_QUERY_BUNDLE_LIST, Request.Method.GET,
            "rest/queryApp?", packet, callback);
        sendRequest(request);
    }

    @Override
    public void queryAppDetail(String appID, Callback<AppDetail> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // An empty app id is rejected with "-5" before any request is sent.
        if (StringUtils.isEmpty(appID)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = AppWrapper.createQueryAppInfoPacket(appID, false);
        Request<AppDetail> request = new Request<AppDetail>(this, OSGI_QUERY_BUNDLE_STATE, Request.Method.GET,
            "rest/getAppVersionInfo?", packet, callback);
        sendRequest(request);
    }

    @Override
    public void installApp(String appID, String macId, Callback<InstallAppResult> callback) {
        Logger.info(TAG, "begin install " + appID + " " + macId);
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The device id must be one the SDK cache reports as bound; otherwise the call fails with
        // "016" and no request is made.
        if (!MobileSDKInitalCache.isBindedDeviceId(macId)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        if (!StringUtils.isEmpty(appID)) {
            List<AppModule> appModuleList = AppWrapper.queryAllAppListFromCache();
            // Cleared before the search so that an id missing from the cache leaves null behind,
            // and processResult then reports plain success with no download.
            curInstallAppModule = null;
            for (AppModule appModel : appModuleList) {
                Logger.info(TAG, "AppModule: " + appModel.toJSON());
                // The match ignores case, and the loop keeps going after a match whose nativeType
                // is not "2", so the last matching module is the one remembered.
                if (appModel.getAppId().equalsIgnoreCase(appID)) {
                    curInstallAppModule = appModel;
                    // Modules with nativeType "2" never reach the server. They are handled
                    // entirely on the phone and the method returns right after.
                    if ("2".equals(appModel.getNativeType())) {
                        // A download happens only when the app is not installed or needs an
                        // upgrade. For example, installed true with needUpgrade false reports
                        // success without any network call.
                        if (!appModel.isInstallStatus() || appModel.isNeedUpgrade()) {
                            downloadApp(callback, appModel);
                        }
                        else {
                            InstallAppResult installAppResult = new InstallAppResult();
                            installAppResult.setSuccess(true);
                            callback.handle(installAppResult);
                        }
                        return;
                    }
                }
            }
            // All other types go to the AppOperation endpoint with action "install". processResult
            // then decides whether a local download follows.
            JSONObject packet = AppWrapper.createOperateAppPacket(appID, macId, "install", false);
            Request<InstallAppResult> request = new Request<InstallAppResult>(this, OSGI_INSTALL_UPDATE_BUNDLE,
                Request.Method.GET, "rest/AppOperation?", packet, callback);
            sendRequest(request);
        }
        else {
            callback.exception(new ActionException("-5"));
        }
    }

    /**
     * Downloads the plugin zip of the given app and installs it when the download succeeds.
     */
    protected void downloadApp(Callback<InstallAppResult> callback, AppModule appModel) {
        Logger.info(TAG, "downloadApp" + appModel.toJSON());
        // The zip is written into the plugin directory as the symbolic name plus ".zip", and
        // AppDownloadCallback later unpacks it beside that file under the same name.
        FileUtil.downLoadFile(appModel.getDownloadUrl(), appModel.isXconnect(), PluginManager.getPluginDir()
            + File.separator + appModel.getSymbolicName() + ".zip",
            30000,
            new AppDownloadCallback(callback, appModel));
    }

    /**
     * Removes the local plugin and then downloads it again.
     */
    private void startUpgrade(final Callback<UpgradeAppResult> callback, final AppModule appModel) {
        Logger.info(TAG, "upgradeApp " + appModel.toJSON());
        // The upgrade runs in two stages: UninstallTask deletes the plugin directory first, and
        // only its success callback starts the download. UninstallTask always reports success, so
        // the download always follows.
        UninstallTask uninstallApp =
            new UninstallTask(new Callback<UnInstallAppResult>() {

                @Override
                public void handle(UnInstallAppResult uninstallResponse) {
                    // The download outcome is converted to an UpgradeAppResult, so the caller
                    // never sees the intermediate uninstall or install results, only a failure or
                    // the final success flag.
                    if (uninstallResponse.isSuccess()) {
                        downloadApp(new Callback<InstallAppResult>() {
                            
                            @Override
                            public void handle(InstallAppResult downloadResponse) {
                                UpgradeAppResult upgradeAppResult = new UpgradeAppResult();
                                upgradeAppResult.setSuccess(downloadResponse.isSuccess());
                                callback.handle(upgradeAppResult);
                            }

                            @Override
                            public void exception(ActionException ex) {
                                callback.exception(ex);
                            }
                        }, appModel);
                    }
                }

                @Override
                public void exception(ActionException ex) {
                    callback.exception(ex);
                }
            }, appModel);
        // Runs on a worker thread, and the download starts from the uninstall callback, which
        // UninstallTask delivers on the main looper.
        ThreadUtils.execute(uninstallApp);
    }

    @Override
    public void unInstallApp(String appID, String macID, Callback<UnInstallAppResult> callback) {
        Logger.info(TAG, "unInstallApp " + appID + " " + macID);
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!MobileSDKInitalCache.isBindedDeviceId(macID)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        if (!StringUtils.isEmpty(appID)) {
            List<AppModule> appModuleList = AppWrapper.queryAllAppListFromCache();
            // Cleared before the search for the same reason as in installApp. If there is no
            // match, processResult reports success without touching local files.
            uninstallAppModule = null;
            for (AppModule appModel : appModuleList) {
                Logger.info(TAG, "queryLocalAppListFromCache appModule: " + appModel.toJSON());
                if (appModel.getAppId().equalsIgnoreCase(appID)) {
                    uninstallAppModule = appModel;
                    // A module with nativeType "2" is removed only on the phone, with no server
                    // request.
                    if ("2".equals(appModel.getNativeType())) {
                        ThreadUtils.execute(new UninstallTask(callback, appModel));
                        return;
                    }
                }
            }
            // For all other types the server is asked to "uninstall", and processResult later
            // removes local files only for nativeType "1".
            JSONObject packet = AppWrapper.createOperateAppPacket(appID, macID, "uninstall", false);
            Request<UnInstallAppResult> request = new Request<UnInstallAppResult>(this, OSGI_OPREATE_BUNDLE,
                Request.Method.GET, "rest/AppOperation?", packet, callback);
            sendRequest(request);
        }
        else {
            callback.exception(new ActionException("-5"));
        }
    }

    @Override
    public void upgradeApp(String appID, String macID, Callback<UpgradeAppResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!MobileSDKInitalCache.isBindedDeviceId(macID)) {
            callback.exception(new ActionException("016", "Invalid MAC"));
            return;
        }
        if (!StringUtils.isEmpty(appID)) {
            List<AppModule> appModuleList = AppWrapper.queryAllAppListFromCache();
            // Reset before the search, then read by processResult for OSGI_OPREATE_BUNDLE_EX
            // replies to decide whether to run startUpgrade.
            upgradeAppModule = null;
            for (AppModule appModel : appModuleList) {
                Logger.info(TAG, "AppModule: " + appModel.toJSON());
                if (appModel.getAppId().equalsIgnoreCase(appID)) {
                    upgradeAppModule = appModel;
                    // A module with nativeType "2" is upgraded locally at once through
                    // startUpgrade. Other types first send "update" to the server.
                    if ("2".equals(appModel.getNativeType())) {
                        startUpgrade(callback, appModel);
                        return;
                    }
                }
            }
            JSONObject packet = AppWrapper.createOperateAppPacket(appID, macID, "update", false);
            Request<UpgradeAppResult> request = new Request<UpgradeAppResult>(this, OSGI_OPREATE_BUNDLE_EX,
                Request.Method.GET, "rest/AppOperation?", packet, callback);
            sendRequest(request);
        }
        else {
            callback.exception(new ActionException("-5"));
        }
    }

    @Override
    public void queryAppImageList(List<String> appIDs, Callback<List<AppImageInfo>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // A null or empty id list is rejected with "-5", so the server is never asked for zero
        // images.
        if (appIDs == null || appIDs.isEmpty()) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject packet = AppWrapper.createQueryAppImageListPacket(appIDs, false);
        Request<List<AppImageInfo>> request = new Request<List<AppImageInfo>>(this, OSGI_GET_APP_IMAGE, Request.Method.GET,
            "rest/getAppImage?", packet, callback);
        sendRequest(request);
    }
    
    @Override
    public void doAction(String appId, ApplicationDoActionParam action, Callback<ApplicationDoActionResult> callback) {
        
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        
        // Only the action is checked. appId is passed through unchecked, both into the packet and
        // as the last Request argument.
        if (action == null) {
            callback.exception(new ActionException("-5"));
            
            return;
        }
        // Uses service number 3007, which processResult maps to a raw ApplicationDoActionResult
        // wrapping the reply text.
        sendRequest(new Request<ApplicationDoActionResult>(this, 3007, Request.Method.GET, "rest/deviceChannel", AppWrapper.createTransmissionAppPacket(appId, action), callback, appId));
    }

    /**
     * get appList
     * 
     * @param result query result
     * @return the object of AppInfo
     */
    public List<AppInfo> getAppList(JSONObject result, boolean requireResult) {
        // kept across loop iterations
        boolean eacilMode = false;
        // These two flags feed only the nativeType "1" branch, where they decide the final install
        // and upgrade values. An appStatus not listed there leaves them as the previous app set
        // them.
        boolean needUpgrade = false;
        List<AppInfo> applist = new ArrayList<AppInfo>();
        String appList = JsonUtil.getParameter(result, "appList");
        // A missing appList gives an empty list, and a JSON error stops parsing and returns only
        // the apps added so far.
        if (!StringUtils.isEmpty(appList)) {
            try {
                JSONArray jsonArray = new JSONArray(appList);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    AppInfo app = new AppInfo();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    app.setName(JsonUtil.getParameter(jsonObject, "appName"));
                    app.setAppId(JsonUtil.getParameter(jsonObject, requireResult ? "appId" : "appID"));
                    app.setImage(JsonUtil.getParameter(jsonObject, requireResult ? "iconDigest" : "imageAbstract"));
                    app.setTitle(JsonUtil.getParameter(jsonObject, "appBrief"));
                    // install status init value
                    app.setInstallStatus(false);
                    // upgrade status init value
                    app.setNeedUpgrade(false);
                    // buy status init value
                    app.setBuyStatus(false);
                    // isFree init value
                    app.setFree(false);
                    // When a module array is present, its first entry overrides the top-level
                    // symbolicName, version and nativeType.
                    JSONArray module = jsonObject.optJSONArray("lstSymbolicName");
                    
                    String symbolicName = JsonUtil.getParameter(jsonObject, "symbolicName");
                    String pluginVersion = JsonUtil.getParameter(jsonObject, requireResult ? "pluginVersion" : "version");
                    String nativeType = JsonUtil.getParameter(jsonObject, "nativeType");
                    String appStatus = JsonUtil.getParameter(jsonObject, "appStatus");
                    if (module != null && module.length() > 0) {// onlyOne
                        symbolicName = JsonUtil.getParameter(module.optJSONObject(0), "symbolicName");
                        pluginVersion = JsonUtil.getParameter(module.optJSONObject(0), requireResult ? "pluginVersion" : "version");
                        nativeType = JsonUtil.getParameter(module.optJSONObject(0), "nativeType");
                    }
                    // An appStatus of "3" turns the buy status off, and every other status starts
                    // with it on. The ONT branch below may set it on again.
                    if ("3".equals(appStatus)) // Disappear
                    {
                        eacilMode = false;
                        needUpgrade = false;
                        app.setBuyStatus(false);
                    } else {// Display in APP-Store
                        app.setBuyStatus(true);
                    }
                    // Finds out whether the phone holds a plugin whose symbolic name matches,
                    // ignoring case. A mismatch sets false and a match sets true and stops the
                    // loop, so the result is true only when some local name matches.
                    boolean isPhoneInstallStatus = true;
                    boolean isNeedUpgrade = false;
                    String[] symbolicNameList = PluginManager.getInstance().getLocalSymbolicNameList();
                    if (symbolicNameList == null || symbolicNameList.length == 0) {// null
                        isPhoneInstallStatus = false;
                    } else {
                        int symbolicLeng = symbolicNameList.length;
                        for (int j = 0; j < symbolicLeng; ++j) {// query all locale installed APP list
                            if (symbolicName.equalsIgnoreCase(symbolicNameList[j])) {// match is success
                                if (StringUtils.isEmpty(pluginVersion)) {// phone installed
                                    isPhoneInstallStatus = true;
                                } else {// check whether the phone needs an upgrade
                                    // The stored version is the one AppDownloadCallback writes
                                    // under the family id after a successful install. For example,
                                    // local "1.0" against server "2.0" sets isNeedUpgrade true,
                                    // and no stored value also counts as needing an upgrade.
                                    String pluginVersionObj = BaseSharedPreferences.getStringByName(PluginManager
                                        .getInstance().getFamilyId(), symbolicName);
                                    if (StringUtils.isEmpty(pluginVersionObj)) {// no phone installed
                                        isNeedUpgrade = true;
                                    }// current version differs from phone installed version
                                    else if (!pluginVersionObj.equalsIgnoreCase(pluginVersion)) {
                                        isNeedUpgrade = true;
                                    }
                                    isPhoneInstallStatus = true;
                                }
                                break;
                            }
                            else {// match is fail, there is no phone installed
                                isPhoneInstallStatus = false;
                            }
                        }
                    }
                    // isMix
                    if ("1".equals(nativeType)) {
                        // appStatus=-1 means not to concerned
                        if ("-1".equals(appStatus)) {

                            eacilMode = false;
                            needUpgrade = false;

                            app.setInstallStatus(isPhoneInstallStatus);
                            app.setNeedUpgrade(isNeedUpgrade);
                            if ("1".equals(nativeType)) {
                                Logger.error(TAG, "can NOT query MIX APP[" + symbolicName + "]'s appStatus = -1");
                            }
                        }
                        else if ("1".equals(appStatus)) {

                            eacilMode = false;
                            needUpgrade = false;

                            app.setInstallStatus(false);
                            app.setNeedUpgrade(false);
                        }
                        else if ("2".equals(appStatus)) {

                            eacilMode = true;
                            needUpgrade = false;

                            app.setInstallStatus(isPhoneInstallStatus);
                            app.setNeedUpgrade(isNeedUpgrade);
                        }
                        else if ("3".equals(appStatus)) {// Disappear

                            eacilMode = false;
                            needUpgrade = false;
                        }
                        else if ("4".equals(appStatus)) {

                            eacilMode = true;
                            needUpgrade = true;

                            if (isPhoneInstallStatus) {
                                app.setInstallStatus(true);
                                app.setNeedUpgrade(true);
                            }
                            else {
                                app.setInstallStatus(false);
                                app.setNeedUpgrade(false);
                            }
                        }
                        else {
                            Logger.error(TAG, "undefined APP[" + symbolicName + "]'s appStatus = " + appStatus);
                        }

                        // Final nativeType "1" result: installed only when appStatus set eacilMode
                        // ("2" or "4") and the plugin is on the phone. For example, appStatus "1"
                        // gives installed false even if the plugin is present.
                        isPhoneInstallStatus = eacilMode ? isPhoneInstallStatus : false;
                        // A status of "4" forces needUpgrade true even when the plugin is not on
                        // the phone. Otherwise the value from the local version check stands,
                        // which also overrides the false set for appStatus "1".
                        isNeedUpgrade = needUpgrade ? true : isNeedUpgrade;
                        app.setInstallStatus(isPhoneInstallStatus);
                        app.setNeedUpgrade(isNeedUpgrade);
                    }
                    // isEACIL
                    else if ("2".equals(nativeType)) {

                        // For nativeType "2", the flags come only from the local plugin list and
                        // the stored version, not from appStatus.
                        app.setInstallStatus(isPhoneInstallStatus);
                        app.setNeedUpgrade(isNeedUpgrade);
                    }
                    // isONT
                    else {
                        // Any other nativeType takes its flags from appStatus alone, and the local
                        // check is ignored. For example, "4" sets buy, installed and needUpgrade
                        // all true, while "3" falls through to the undefined-status log.
                        if ("-1".equals(appStatus)) {
                            Logger.error(TAG, "can NOT query only ONT APP[" + symbolicName + "]'s appStatus = -1");
                        }
                        else if ("1".equals(appStatus)) {

                            app.setBuyStatus(true);
                        }
                        else if ("2".equals(appStatus)) {

                            app.setBuyStatus(true);
                            app.setInstallStatus(true);
                        }
                        else if ("4".equals(appStatus)) {

                            app.setBuyStatus(true);
                            app.setInstallStatus(true);
                            app.setNeedUpgrade(true);
                        }
                        else {
                            Logger.error(TAG, "undefined APP[" + symbolicName + "]'s appStatus = " + appStatus);
                        }
                    }
                    applist.add(app);
                }
                
            } catch (JSONException e) {
                // The parse error is only logged. Callers such as callbackQueryAllAppList see a
                // possibly shorter or empty list and treat an empty one as an error.
                Logger.error(TAG, e.getMessage());
            }
        }
        return applist;
    }

    /**
     * AppDownloadCallback
     * 
     */
    private static final class AppDownloadCallback implements Callback<Boolean> {
        /**
         * Holds the caller's install callback and the module being installed. The download layer
         * calls this object with true or false when it finishes.
         */
        Callback<InstallAppResult> callback;
        private AppModule appModule;

        public AppDownloadCallback(Callback<InstallAppResult> callback, AppModule appModule) {
            this.callback = callback;
            this.appModule = appModule;
        }

        @Override
        public void handle(Boolean result) {
            // On success the cache, the unpacked plugin and the stored version are all updated
            // before the caller is told. On false nothing local changes and failure is reported.
            if (result) {
                appModule.setInstallStatus(true);
                appModule.setNeedUpgrade(false);
                
                // Marking the module installed and current before updateCache keeps later cache
                // reads from offering the same install or upgrade again.
                AppWrapper.updateCache(appModule, "install");

                // The zip that downloadApp saved as the path plus ".zip" is unpacked into a
                // directory with the same path. UninstallTask later deletes that directory.
                String fullPath = PluginManager.getPluginDir() + File.separator + appModule.getSymbolicName();
                // Unzip the plugin into its directory
                ZipUtil.unzip(fullPath + ".zip", fullPath, true);

                // clear catched class
                PluginManager.getInstance().clearCatchedPlugin();

                // Stores the installed plugin version under the family id and symbolic name.
                // getAppList compares it with the server version to set needUpgrade.
                BaseSharedPreferences.setStringByName(PluginManager.getInstance().getFamilyId(),
                    appModule.getSymbolicName(),
                    appModule.getPluginVersion());
            }
            // The result is built on the calling thread but handed to the caller on the main
            // looper, so UI code in the callback can run directly.
            final InstallAppResult appResponse = new InstallAppResult();
            appResponse.setSuccess(result);

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.handle(appResponse);
                }
            };
            mainHandler.post(myRunnable);
        }

        @Override
        public void exception(final ActionException ex) {
            // 运行在UI线程中
            Handler mainHandler = new Handler(Looper.getMainLooper());
            
            // Download failures are forwarded unchanged, also on the main looper, so success and
            // failure reach the caller on the same thread.
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.exception(ex);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * UninstallTask
     * 
     */
    private static final class UninstallTask implements Runnable {
        /**
         * Deletes an app's local plugin and updates the cache. It is executed on a worker thread
         * by processResult, unInstallApp and startUpgrade.
         */
        private Callback<UnInstallAppResult> callback;
        private AppModule appModule;

        public UninstallTask(Callback<UnInstallAppResult> callback, AppModule appModule) {
            this.callback = callback;
            this.appModule = appModule;
        }

        @Override
        public void run() {
            Logger.info(TAG, "UnInstallAppTask " + appModule.toJSON());
            // Removes the unpacked plugin directory named after the symbolic name. The downloaded
            // zip beside it is not touched here.
            FileUtil.deleteFile(new File(PluginManager.getPluginDir() + File.separator + appModule.getSymbolicName()));

            // clear catched class
            PluginManager.getInstance().clearCatchedPlugin();

            // Only the install flag is cleared before the cache update, and needUpgrade keeps
            // whatever value the module already had.
            appModule.setInstallStatus(false);
            AppWrapper.updateCache(appModule, "uninstall");

            // Success is always reported, on the main looper, with no check of whether the delete
            // worked. startUpgrade relies on this success to start its download.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    UnInstallAppResult unInstallAppResult = new UnInstallAppResult();
                    unInstallAppResult.setSuccess(true);
                    // A null callback is tolerated, and the local removal still happens.
                    if (callback != null) {
                        callback.handle(unInstallAppResult);
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    }
}
