/*
 * Checks whether the plug-ins on a home gateway and on the phone need an upgrade, runs those
 * upgrades while reporting progress, and builds Android web views that load local plug-in pages
 * through a JavaScript bridge. isNeededUpgrade caches the gateway's family and sends two REST
 * queries, a gateway check and a phone plug-in list. doResponse routes each reply by service
 * number and records a per-query state, and reportUpgradeResult answers the caller once neither
 * state is idle. upgrade then uses the resulting UpgradeModel: the gateway phase is polled through
 * EngineHandler messages every ten seconds, then phone plug-ins are downloaded and unzipped, then
 * market plug-ins one at a time. All of this lives in mutable fields of the instance, which each
 * new check or upgrade partly resets.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ZipUtil;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.plugin.Plugin;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppItem;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeatures;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginListItem;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.PluginUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmarHomeWithNoAuthUrl;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.UpgradeModel;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.huawei.netopen.mobile.sdk.wrapper.AppWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.UserWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the public service and as the handler for its own replies: every request it queues
 * names this instance as its service, so every reply comes back through doResponse.
 */
public class SmarthomeEngineService implements IService, ISmarthomeEngineService {

    static final String logTag = SmarthomeEngineService.class.getName();

    /**
     * Created anew by startOntUpgrade and upgradeWithNoAuth. Delayed polling messages and
     * download-completion tasks all go through it, so it must exist before any poll or download
     * starts.
     */
    EngineHandler handler;

    /**
     * State of the gateway isNeedUpdate query (service 11001). isNeededUpgrade resets it to idle,
     * and doResponse sets it, or checkOntPlugin does when the gateway lacks the channel feature.
     */
    private int ontQueryState = PluginQueryState.STATE_IDLE;

    /**
     * State of the phone plug-in list query (service 11002). It stays idle until doResponse or
     * parsePhonePluginList sets it.
     */
    private int phoneQueryState = PluginQueryState.STATE_IDLE;

    /**
     * Ensures the caller of isNeededUpgrade gets a single answer, although both query replies call
     * reportUpgradeResult.
     */
    private boolean callbackSent = false;

    /**
     * Phone plug-ins to download, in the order core, drive, then others. It is cleared when a
     * successful list reply arrives, filled by parsePhonePluginList, and handed to the
     * UpgradeModel.
     */
    public List<Map<String, String>> downloadPlugins = new ArrayList<Map<String, String>>();

    /**
     * Used only by the widget views' bridge. It stays null when the no-argument constructor is
     * used.
     */
    private AppJSBridge.CloudStorageDataCallBack cloudStorageCallback;

    /**
     * Last gateway reply that carried a non-zero code. buildActionException takes its errCode and
     * errDesc in place of the default text.
     */
    private JSONObject errorResponse;

    /**
     * Taken from the gateway reply's optional field, where only the exact string "YES" gives true.
     * A false value makes the gateway upgrade forced.
     */
    private boolean optionalUpdate;

    /**
     * Number of progress polls (message 2) that retryPhoneCheck has scheduled. Polling gives up
     * once it reaches 30.
     */
    private int ontCheckRetries;

    /**
     * Entries from the built-in URL list that the no-auth check found missing or outdated.
     * downloadPhonePlugins reads this list when isAuth is false.
     */
    private List<Map<String, String>> noAuthDownloadList = new ArrayList<>();

    private List<AppItem> pendingApps = new ArrayList<>();

    /**
     * Result of the latest isNeededUpgrade: which kinds of update apply, plus the plug-in lists.
     * upgrade reuses it when the device id matches.
     */
    UpgradeModel upgradeModel = null;

    /**
     * Set when the gateway phase ends: no update was needed, a mission result arrived, or the
     * prepare step failed. While set, neither polling loop schedules another message.
     */
    private boolean ontQueryFinished = false;

    /**
     * Number of re-checks (message 3) that retryOntPluginCheck has scheduled, capped at 30.
     */
    private int ontPollCount = 0;

    /**
     * Gateway plug-in list from the prepare reply (11006). It is sent back with every progress
     * poll.
     */
    private JSONArray pluginJsonArray = null;

    /**
     * Number of finished phone and market plug-ins, counting failures as well as successes.
     * Download callbacks increment it, and reportProgress compares it with totalCount to pick the
     * final status.
     */
    volatile AtomicInteger completedCount = new AtomicInteger(0);

    /**
     * Expected plug-in count for the current upgrade. It comes from the model's total size or from
     * the no-auth list size.
     */
    int totalCount = 0;

    /**
     * Cursor over the apps in the model's market plug-in list.
     */
    private int marketIndex = 0;

    /**
     * One map per phone plug-in, keyed by symbolicName, whose download still failed after its
     * retries. Any entry turns the final status into FAILED.
     */
    List<HashMap<String, String>> failedPlugins = new ArrayList<>();

    /**
     * Cursor over the plug-ins inside the current market app. When it equals that app's list size,
     * downloadNextMarketPlugin moves on to the next app.
     */
    int marketItemIndex = 0;

    /**
     * One-plug-in copies of market apps whose operation or download failed. Any entry turns the
     * final status into FAILED.
     */
    List<AppItem> failedMarketApps = new ArrayList<>();

    /**
     * Receiver of every reportProgress update. It is set by startOntUpgrade or upgradeWithNoAuth,
     * so reportProgress must not run before one of them.
     */
    private Callback<PluginUpgradeProgressInfo> progressCallback;

    /**
     * Leaves cloudStorageCallback null, so widget views built by this instance get no cloud
     * storage callback.
     */
    public SmarthomeEngineService() {
    }

    /**
     * The callback is kept only for the JavaScript bridge of widget views.
     */
    public SmarthomeEngineService(AppJSBridge.CloudStorageDataCallBack cloudStorageCallback) {
        this.cloudStorageCallback = cloudStorageCallback;
    }

    /**
     * Starts the upgrade check for one gateway. After the guards, it makes the gateway's family
     * current in the login cache, the preferences and PluginManager, resets the query states and
     * counters, and creates a fresh UpgradeModel. It then settles whether the gateway supports the
     * channel plug-in feature, using the cached flag when there is one and otherwise asking the
     * feature service. Either way checkOntPlugin sends the queries, and the callback is answered
     * later from reportUpgradeResult.
     */
    @Override
    public void isNeededUpgrade(final String deviceId, final Callback<UpgradeType> callback) {
        // Answers -9 before touching any cache when the SDK init method has not been called.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // An empty device id answers -5 without sending any request.
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }

        // The family looked up for this device is stored in three places, so the per-family
        // version keys used later (PluginManager.getFamilyId) refer to this gateway.
        String familyId = MobileSDKInitalCache.getInstance().getLoginBean().getFamilyIdByDeviceId(deviceId);
        MobileSDKInitalCache.getInstance().getLoginBean().setFamilyId(familyId);
        BaseSharedPreferences.setString("familyID", familyId);
        PluginManager.getInstance().setFamilyId(familyId);
        // Marks the authenticated path; isNeedUpgradeWithNoAuth stores false.
        BaseSharedPreferences.setBoolean("is_auth", true);
        BaseSharedPreferences.setString("mac", deviceId);

        // These are reset before any request goes out, so reportUpgradeResult waits for both new
        // replies instead of acting on states from an earlier check.
        callbackSent = false;
        ontQueryState = PluginQueryState.STATE_IDLE;
        phoneQueryState = PluginQueryState.STATE_IDLE;

        // Progress counters from an earlier upgrade are cleared so that counting restarts at zero.
        completedCount.set(0);
        totalCount = 0;
        marketIndex = 0;
        marketItemIndex = 0;

        PluginManager.getInstance().refreshPluginList();

        // The model is replaced before any reply can arrive; reportUpgradeResult fills it in.
        upgradeModel = new UpgradeModel();
        upgradeModel.setDeviceId(deviceId);

        // The flag is cached under "<deviceId>_SUPPORT_CHANNEL_PLUGIN". Only a case-insensitive
        // "TRUE" counts as support.
        String value = getSavedChannelFlag(deviceId);
        if (StringUtils.isEmpty(value)) {
            // Asks for the channel feature alone; the reply map is then searched by feature name.
            final String channelName = DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name();
            IDeviceFeatureService deviceFeatureService = HwNetopenMobileSDK
                    .getService(IDeviceFeatureService.class);
            List<String> featureList = new ArrayList<>(1);
            featureList.add(channelName);
            deviceFeatureService.getFeatureList(deviceId, featureList, new Callback() {

                // Any error other than a 404 goes straight to the caller, and neither query is
                // sent.
                @Override
                public void exception(ActionException actionException) {
                    // A gateway that does not know the feature query is treated as supporting the channel
                    if ("404".equals(actionException.getErrorCode())
                            || (!StringUtils.isEmpty(actionException.getErrorMessage()) && actionException
                                    .getErrorMessage().contains("404"))) {
                        checkOntPlugin(deviceId, callback, true);
                    } else {
                        callback.exception(actionException);
                    }
                }

                // Caches the feature value in preferences so later checks skip this query, and
                // passes the feature's hasFeature result on. If the reply lacks the feature, the
                // channel is assumed present and nothing is cached.
                @Override
                public void handle(Object obj) {
                    boolean hasChannel = false;
                    // The feature service hands back a map whose values are DeviceFeature objects.
                    @SuppressWarnings("unchecked")
                    Set<Entry<String, DeviceFeature>> ents = ((Map<String, DeviceFeature>) obj).entrySet();
                    for (Entry<String, DeviceFeature> et : ents) {
                        DeviceFeature deviceFeature = et.getValue();
                        String tempName = deviceFeature.getFeatureName();
                        if (channelName.equals(tempName)) {
                            hasChannel = true;
                            String featureValue = deviceFeature.getFeatureValue();
                            BaseSharedPreferences.setString(deviceId + "_"
                                    + DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name(), featureValue);
                            checkOntPlugin(deviceId, callback, deviceFeature.hasFeature());
                            // The first entry with the matching name decides.
                            break;
                        }
                    }
                    if (!hasChannel) {
                        checkOntPlugin(deviceId, callback, true);
                    }
                }
            });
        } else {
            checkOntPlugin(deviceId, callback, "TRUE".equalsIgnoreCase(value));
        }
    }

    /**
     * Sends the gateway check when the feature applies; otherwise it marks the gateway query as up
     * to date at once. The phone list query is sent in both cases, so both states leave idle.
     * Example: with hasFeature false, ontQueryState becomes NO_UPDATE here, and the 11002 reply
     * alone triggers the answer.
     */
    private void checkOntPlugin(String deviceId, Callback<UpgradeType> callback, boolean hasFeature) {
        if (hasFeature) {
            Request<UpgradeType> request = new Request<>();
            request.setMethod(Request.Method.GET);
            request.setCallback(callback);
            request.setService(this);
            // Number 11001 routes the reply to the gateway-check branch of doResponse.
            request.setServiceNumber(11001);
            JSONObject args = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
            // The packet goes both into the query string and into the body of this GET.
            request.setUrl(RestUtil.getUrl("rest/isNeedUpdate?", args));
            request.setBody(args.toString());
            RequestQueue queue = RequestQueue.getInstance();
            queue.add(request);
            queue.start();
            Logger.info(logTag, "[Request]::" + request.getUrl());
        } else {
            // No gateway reply will come, so the state is set here to keep reportUpgradeResult
            // from waiting forever.
            ontQueryState = PluginQueryState.STATE_NO_UPDATE;
        }
        queryPhonePluginList(callback);
    }

    /**
     * Returns the cached feature value, which stays empty until a feature query has stored one.
     */
    private static String getSavedChannelFlag(String deviceId) {
        return BaseSharedPreferences.getString(deviceId + "_" + DeviceFeatures.SUPPORT_CHANNEL_PLUGIN.name());
    }

    /**
     * Sends the same isNeedUpdate request as the check, but under 11004 and with the device id
     * attached. doResponse can then start the gateway upgrade with the prepare call. Message 3
     * repeats this request.
     */
    private void queryOntPluginProgress(String deviceId, Callback<PluginUpgradeProgressInfo> callback) {
        Request<PluginUpgradeProgressInfo> request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(11004);
        JSONObject args = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
        request.setUrl(RestUtil.getUrl("rest/isNeedUpdate?", args));
        request.setBody(args.toString());
        // doResponse has no other way back to the device id, so it travels with the request.
        Map<Object, Object> tourParams = new HashMap<>();
        tourParams.put("deviceId", deviceId);
        request.setTourParams(tourParams);
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(logTag, "[Request]::" + request.getUrl());
    }

    /**
     * Fetches the phone plug-in list under 11002. parsePhonePluginList then compares it with the
     * local plug-in directory.
     */
    protected void queryPhonePluginList(Callback<UpgradeType> callback) {
        Request<UpgradeType> request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(11002);
        JSONObject args = UserWrapper.createQueryPluginPacket();
        request.setUrl(RestUtil.getUrl("rest/queryPlugin?", args));
        request.setBody(args.toString());
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info(logTag, "[Request]::" + request.getUrl());
    }

    /**
     * Reuses the model from the last check when it belongs to the same device (case ignored);
     * otherwise it runs isNeededUpgrade first. A NOTNEED result produces one SUCCESSED report of 0
     * of 0, and any other result starts the upgrade.
     */
    @Override
    public void upgrade(final String deviceId, final Callback<PluginUpgradeProgressInfo> callback) {
        if ((upgradeModel != null) && (upgradeModel.getDeviceId().equalsIgnoreCase(deviceId))) {
            startOntUpgrade(deviceId, callback);
        } else {
            isNeededUpgrade(deviceId, new Callback<UpgradeType>() {

                @Override
                public void exception(ActionException e) {
                    callback.exception(e);
                }

                @Override
                public void handle(UpgradeType result) {
                    // A NOTNEED result ends here: no handler is created and nothing is downloaded.
                    if (UpgradeType.NOTNEED == result) {
                        PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
                        pluginUpgradeProgressInfo.setCurrent(0);
                        pluginUpgradeProgressInfo.setTotal(0);
                        pluginUpgradeProgressInfo
                                .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                        callback.handle(pluginUpgradeProgressInfo);
                    } else {
                        startOntUpgrade(deviceId, callback);
                    }
                }
            });
        }
    }

    /**
     * Creates the handler bound to this device and callback, and keeps the callback for
     * reportProgress. It then picks the first phase: the gateway plug-ins when the gateway needs
     * an update, with phone and market following later. Otherwise it starts the phone and market
     * downloads straight away, and when the model shows no update at all it reports SUCCESSED.
     */
    private void startOntUpgrade(final String deviceId, final Callback<PluginUpgradeProgressInfo> callback) {
        handler = new EngineHandler(deviceId, callback);
        progressCallback = callback;
        if (upgradeModel.isOntPluginUpdate()) {
            queryOntPluginProgress(deviceId, callback);
        } else if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
            startUpgrade();
        } else {
            Logger.error(logTag, "error logic, please check");
            PluginUpgradeProgressInfo pluginUpgradeProgressInfo = new PluginUpgradeProgressInfo();
            pluginUpgradeProgressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
            callback.handle(pluginUpgradeProgressInfo);
        }
    }

    /**
     * Uses the context cached at SDK init and an empty session id. A missing context is only
     * logged, and null is returned.
     */
    @Override
    public View createProductGuideView(String brand, String productName, AppViewInterface appViewInterface) {
        View view = null;

        if (MobileSDKInitalCache.getInstance().getCtx() != null) {
            view = createGuideWebView(MobileSDKInitalCache.getInstance().getCtx(), "", brand, productName,
                    appViewInterface);
        } else {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
        }

        return view;
    }

    /**
     * Checks the context, the bridge interface and the session id in turn; each failure is logged
     * and returns null before any view is built.
     */
    @Override
    public View createProductGuideView(Context context, String sessionID, String brand, String productName,
            AppViewInterface appViewInterface) {
        View view = null;

        if (context == null) {
            Logger.error(logTag, "android context is null", new ActionException("-5"));
            return view;
        }

        // The context-free overload passes an empty session id straight to createGuideWebView, so
        // it does not go through this check.
        boolean isEmptyParam = ((appViewInterface == null) || (StringUtils.isEmpty(sessionID)));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter is null", new ActionException("-5"));
            return view;
        }

        view = createGuideWebView(context, sessionID, brand, productName, appViewInterface);

        return view;
    }

    /**
     * Looks up the local guide page for the brand and product, returning null when there is no
     * entry or the file is missing. The bridge is attached before the page loads, and loading is
     * deferred through View.post so it runs on the UI thread.
     */
    private View createGuideWebView(final Context context, String sessionID, String brand, String productName,
            AppViewInterface appViewInterface) {
        HwWebView view = null;

        String entry = PluginManager.getInstance().getDeviceGuideEntry(brand, productName);
        if (!StringUtils.isEmpty(entry)) {
            final File actionFile = new File(entry);
            if (!actionFile.exists()) {
                return view;
            }

            view = new HwWebView(context);
            view.init();
            AppJSBridge jsBridge = new AppJSBridge(context, view, sessionID, appViewInterface);
            view.setJavascriptInterface(jsBridge);
            final String guideEntry = entry;
            final HwWebView webView = view;
            view.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("file://" + guideEntry);
                }
            });
        }

        return view;
    }

    /**
     * Forwards to the context overload using the context cached at SDK init.
     */
    @Override
    public View createProductControlView(String sessionID, String deviceSN, AppViewInterface appViewInterface) {
        View view = null;

        if (MobileSDKInitalCache.getInstance().getCtx() != null) {
            view = createProductControlView(MobileSDKInitalCache.getInstance().getCtx(), sessionID, deviceSN,
                    appViewInterface);
        } else {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
        }

        return view;
    }

    /**
     * Needs the context, session id, device serial and bridge interface. The device must be in the
     * smart-home cache, and its brand and product name select the control page, which receives the
     * serial as the sn parameter. Every failure returns null.
     */
    @Override
    public View createProductControlView(Context context, String sessionID, String deviceSN,
            AppViewInterface appViewInterface) {
        HwWebView view = null;

        if (context == null) {
            Logger.error(logTag, "android context is null", new ActionException("-5"));
            return view;
        }

        boolean isEmptyParam = ((StringUtils.isEmpty(sessionID))
                || (StringUtils.isEmpty(deviceSN))
                || (appViewInterface == null));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter has empty", new ActionException("-5"));
            return view;
        }

        // A device missing from the cache returns null without logging.
        SmartHomeDevice smartHomeDevice = SmartHomeCacheManager.getSmartHomeDevice(deviceSN);
        if (smartHomeDevice == null) {
            return view;
        }
        String brand = smartHomeDevice.getBrand();
        String productName = smartHomeDevice.getProductName();
        String entry = PluginManager.getInstance().getDeviceContryEntry(brand, productName);

        if (!StringUtils.isEmpty(entry)) {
            final File actionFile = new File(entry);
            if (!actionFile.exists()) {
                return view;
            }

            view = new HwWebView(context);
            view.init();
            AppJSBridge jsBridge = new AppJSBridge(context, view, sessionID, appViewInterface);
            view.setJavascriptInterface(jsBridge);

            final String countryControlEntry = entry;
            final String sn = deviceSN;
            final HwWebView webView = view;
            view.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("file://" + countryControlEntry + "?sn=" + sn);
                }
            });
        }

        return view;
    }

    /**
     * Loads any URL exactly as given, with the bridge attached. The cached SDK context only serves
     * as an init check; the view is built with the context passed in, and the session id may be
     * empty here.
     */
    @Override
    public View createUrlWebView(Context context, String sessionID, String url, AppViewInterface appViewInterface) {
        HwWebView view = null;

        if (MobileSDKInitalCache.getInstance().getCtx() == null) {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
            return view;
        }

        boolean isEmptyParam = ((StringUtils.isEmpty(url))
                || (appViewInterface == null));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter has empty", new ActionException("-5"));
            return view;
        }

        view = new HwWebView(context);
        view.init();
        AppJSBridge jsBridge = new AppJSBridge(context, view, sessionID, appViewInterface);
        view.setJavascriptInterface(jsBridge);
        final String entry = url;
        final HwWebView webView = view;
        view.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(entry);
            }
        });

        return view;
    }

    /**
     * Widget view without metadata: null is passed on as the widget list.
     */
    @Override
    public View createWidgetView(String sessionID, AppViewInterface appViewInterface) {
        return createWidgetView(sessionID, (List<WidgetMeta>) null, appViewInterface);
    }

    /**
     * Context overload of the same call with no metadata.
     */
    @Override
    public View createWidgetView(Context context, String sessionID, AppViewInterface appViewInterface) {
        return createWidgetView(context, sessionID, (List<WidgetMeta>) null, appViewInterface);
    }

    /**
     * Builds the widget page from the app's bundled assets using the context cached at SDK init.
     * The metadata list and the cloud storage callback go to the bridge, and loading is posted as
     * for the other views.
     */
    @Override
    public View createWidgetView(String sessionID, List<WidgetMeta> widgetMetas, AppViewInterface appViewInterface) {
        HwWebView webView = null;

        if (MobileSDKInitalCache.getInstance().getCtx() == null) {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
            return webView;
        }

        boolean isEmptyParam = ((StringUtils.isEmpty(sessionID))
                || (appViewInterface == null));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter has empty", new ActionException("-5"));
            return webView;
        }

        webView = new HwWebView(MobileSDKInitalCache.getInstance().getCtx());
        webView.init();
        AppJSBridge jsBridge = new AppJSBridge(MobileSDKInitalCache.getInstance().getCtx(), webView,
                sessionID, widgetMetas, appViewInterface, cloudStorageCallback);
        webView.setJavascriptInterface(jsBridge);
        final HwWebView webViewTemp = webView;
        webView.post(new Runnable() {

            @Override
            public void run() {
                // The widget page ships inside the app's assets, not in the plug-in directory.
                webViewTemp.loadUrl("file:///android_asset/www/widget_fragment/index.html");
            }
        });

        return webView;
    }

    /**
     * This overload also requires a non-null context, and it loads the page at once instead of
     * posting the load.
     */
    @Override
    public View createWidgetView(Context context, String sessionID, List<WidgetMeta> widgetMetas,
            AppViewInterface appViewInterface) {
        HwWebView webView = null;

        if (MobileSDKInitalCache.getInstance().getCtx() == null) {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
            return webView;
        }

        boolean isEmptyParam = ((StringUtils.isEmpty(sessionID))
                || (appViewInterface == null)
                || (context == null));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter has empty", new ActionException("-5"));
            return webView;
        }

        webView = new HwWebView(context);
        webView.init();
        AppJSBridge jsBridge = new AppJSBridge(context, webView, sessionID, widgetMetas, appViewInterface, cloudStorageCallback);
        webView.setJavascriptInterface(jsBridge);
        webView.loadUrl("file:///android_asset/www/widget_fragment/index.html");

        return webView;
    }

    /**
     * Forwards to the context overload using the context cached at SDK init.
     */
    @Override
    public View createAppView(String mbbID, String appID, AppViewInterface appViewInterface) {
        View view = null;

        if (MobileSDKInitalCache.getInstance().getCtx() == null) {
            Logger.error(logTag, "android context is null", new ActionException("-9"));
        } else {
            view = this.createAppView(MobileSDKInitalCache.getInstance().getCtx(), mbbID, appID, appViewInterface);
        }

        return view;
    }

    /**
     * Finds the smart app whose name equals appID (case ignored) and loads its entry page, with
     * mbbID used as the bridge's session. It returns null when an argument is missing, no app
     * matches, or the entry file does not exist.
     */
    @Override
    public View createAppView(Context context, String mbbID, String appID, AppViewInterface appViewInterface) {
        View view = null;
        if (context == null) {
            Logger.error(logTag, "android context is null", new ActionException("-5"));
            return view;
        }

        boolean isEmptyParam = ((StringUtils.isEmpty(mbbID))
                || (StringUtils.isEmpty(appID))
                || (appViewInterface == null));
        if (isEmptyParam) {
            Logger.error(logTag, "parameter has empty", new ActionException("-5"));
            return view;
        }

        String entry = "";
        // The first matching app wins. Since entry starts empty, the inner check always passes on
        // that first match.
        for (App app : PluginManager.getInstance().getSmartApps()) {
            if (appID.equalsIgnoreCase(app.getName())) {
                if (StringUtils.isEmpty(entry)) {
                    entry = app.getEntry();
                    break;
                }
            }
        }
        // Also covers a matching app whose entry is empty.
        if (StringUtils.isEmpty(entry)) {
            Logger.error(logTag, "no such App[name=" + appID + "], maybe it is not download");
            return view;
        }
        File actionFile = new File(entry);
        if (!actionFile.exists()) {
            return view;
        }
        HwWebView webView = new HwWebView(context);
        webView.init();
        AppJSBridge jsBridge = new AppJSBridge(context, webView, mbbID, appViewInterface);
        webView.setJavascriptInterface(jsBridge);
        // Loaded immediately rather than posted.
        webView.loadUrl("file://" + entry);

        view = webView;

        return view;
    }

    /**
     * States of the gateway and phone plug-in queries run by isNeededUpgrade.
     */
    private static final class PluginQueryState {

        /**
         * The reply had an unexpected code or was unusable. reportUpgradeResult reports it as
         * CHECK_UPGRADE_FAILED.
         */
        public static final int STATE_UNKNOWN = 1;

        /**
         * The request itself failed with an exception; reported as CHECK_UPGRADE_TIMEOUT.
         */
        public static final int STATE_FAILED = 2;

        /**
         * No reply yet. reportUpgradeResult waits while either query is in this state.
         */
        public static final int STATE_IDLE = 3;

        /**
         * An update is available; reportUpgradeResult copies this into the model.
         */
        public static final int STATE_UPDATE_AVAILABLE = 4;

        /**
         * Already up to date, or the gateway lacks the channel feature.
         */
        public static final int STATE_NO_UPDATE = 5;

        /**
         * The gateway is not ready, or the gateway reply was empty or unparsable. This outranks
         * every other state when reporting.
         */
        public static final int STATE_NOT_READY = 6;

        /**
         * The gateway reported itself offline. Reported with the gateway's own code and text when
         * they were stored.
         */
        public static final int STATE_OFFLINE = 7;

        private static final int[] STATES = new int[] {
                STATE_UNKNOWN, STATE_FAILED, STATE_IDLE, STATE_UPDATE_AVAILABLE, STATE_NO_UPDATE,
                STATE_NOT_READY, STATE_OFFLINE
        };

        protected PluginQueryState() {

        }
    }

    /**
     * Single entry point for every reply, dispatched on the service number. 11001 and 11002 set
     * the check states and call reportUpgradeResult; 11004 starts or retries the gateway upgrade;
     * 11005 handles progress polls; 11006 handles the prepare step. Anything else, including 11007
     * app operations, goes through a generic error-code check. Each cast of the callback relies on
     * the request having been built with the matching callback type.
     */
    @Override
    public void doResponse(Request<?> request, Response<?> response) {
        Logger.info(logTag, "[Response][" + request.getServiceNumber() + "]::" + response.getResponseStr());

        Callback<?> callback = request.getCallback();
        String responseStr = response.getResponseStr();
        Exception exception = response.getException();

        switch (request.getServiceNumber()) {
            case 11001:
                Callback<UpgradeType> ontUpdateCallback = (Callback<UpgradeType>) callback;
                if (exception != null) {
                    Logger.error(logTag, "checkOntPluginNeedUpdate--Exception--", exception);
                    ontQueryState = PluginQueryState.STATE_FAILED;
                    reportUpgradeResult(ontUpdateCallback);
                } else if (StringUtils.isEmpty(responseStr)) {
                    Logger.warn(logTag, "responseStr is empty");
                    ontQueryState = PluginQueryState.STATE_NOT_READY;
                    reportUpgradeResult(ontUpdateCallback);
                } else {
                    try {
                        JSONObject resultObject = new JSONObject(responseStr);
                        // A "{}" reply is also treated as not ready.
                        if (resultObject.length() == 0) {
                            Logger.warn(logTag, "Rest isNeedUpdate receive a {}.");
                            ontQueryState = PluginQueryState.STATE_NOT_READY;
                            reportUpgradeResult(ontUpdateCallback);
                        } else {
                            String errorCode = RestUtil.getErrorCode(resultObject);
                            // Example: errCode "0" with isNeedUpdate "TRUE" gives
                            // UPDATE_AVAILABLE, since case is ignored, while "999" gives NOT_READY
                            // and keeps the reply for the error text.
                            switch (errorCode) {
                                case "0":
                                    String isNeedUpdate = JsonUtil.getParameter(resultObject, "isNeedUpdate");
                                    if ("true".equalsIgnoreCase(isNeedUpdate)) {
                                        ontQueryState = PluginQueryState.STATE_UPDATE_AVAILABLE;
                                        String optional = JsonUtil.getParameter(resultObject, "optional");
                                        optionalUpdate = "YES".equals(optional) ? true : false;
                                        Logger.debug(logTag, "Ont plug-ins optional is " + optionalUpdate);
                                    } else {
                                        Logger.debug(logTag, "Ont plug-ins is newly.");
                                        ontQueryState = PluginQueryState.STATE_NO_UPDATE;
                                    }
                                    break;
                                case "999":
                                    Logger.debug(logTag, "ont is not ready.");
                                    ontQueryState = PluginQueryState.STATE_NOT_READY;
                                    errorResponse = resultObject;
                                    break;
                                // Both of these codes are treated as the gateway being offline.
                                case "30000118":
                                case "020":
                                    Logger.debug(logTag, "ont is offline." + errorCode);
                                    ontQueryState = PluginQueryState.STATE_OFFLINE;
                                    errorResponse = resultObject;
                                    break;
                                default:
                                    Logger.debug(logTag, "check plugin update response a code:" + errorCode);
                                    ontQueryState = PluginQueryState.STATE_UNKNOWN;
                                    errorResponse = resultObject;
                                    break;
                            }
                            // Runs after every branch of a parsed, non-empty reply.
                            reportUpgradeResult(ontUpdateCallback);
                        }
                    } catch (JSONException e) {
                        Logger.error(logTag, "checkOntPluginNeedUpdate--new JSONObject(" + responseStr + ")--", e);
                        ontQueryState = PluginQueryState.STATE_NOT_READY;
                        reportUpgradeResult(ontUpdateCallback);
                    }
                }
                break;
            case 11002:
                // For the phone list, an empty reply, "{}", a non-zero code and a parse error all
                // become UNKNOWN, which is reported as CHECK_UPGRADE_FAILED.
                Callback<UpgradeType> phoneUpdateCallback = (Callback<UpgradeType>) callback;
                if (exception != null) {
                    Logger.error(logTag, "getPluginListData--Exception--", exception);
                    phoneQueryState = PluginQueryState.STATE_FAILED;
                    reportUpgradeResult(phoneUpdateCallback);
                } else if (StringUtils.isEmpty(responseStr)) {
                    Logger.warn(logTag, "responseStr is empty");
                    phoneQueryState = PluginQueryState.STATE_UNKNOWN;
                    reportUpgradeResult(phoneUpdateCallback);
                } else {
                    try {
                        JSONObject resultObject = new JSONObject(responseStr);
                        if (resultObject.length() == 0) {
                            Logger.warn(logTag, "Check phone plugins receive a {}.");
                            phoneQueryState = PluginQueryState.STATE_UNKNOWN;
                            reportUpgradeResult(phoneUpdateCallback);
                        } else {
                            String errorCode = RestUtil.getErrorCode(resultObject);
                            if ("0".equals(errorCode)) {
                                // The download list is rebuilt from this reply alone.
                                downloadPlugins.clear();
                                Logger.debug(logTag, "Check phone plugins receive a normal result.");
                                // pluginList is a JSON string nested inside the reply.
                                // parsePhonePluginList always sets the phone state and reports,
                                // even when parsing goes wrong.
                                JSONArray array = new JSONArray(
                                        JsonUtil.getParameter(resultObject, "pluginList"));
                                parsePhonePluginList(array, phoneUpdateCallback);
                            } else {
                                Logger.info(logTag, "Check phone plugins receive a errorCode.");
                                phoneQueryState = PluginQueryState.STATE_UNKNOWN;
                                reportUpgradeResult(phoneUpdateCallback);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(logTag, "getPluginListData--new JSONObject(" + responseStr + ")--", e);
                        phoneQueryState = PluginQueryState.STATE_UNKNOWN;
                        reportUpgradeResult(phoneUpdateCallback);
                    }
                }
                break;
            // Replies under 11003 are ignored.
            case 11003:
                break;
            // Starts the gateway upgrade, and every reply first reports PROCESSING at 0. If
            // isNeedUpdate is true, the prepare request (11006) is sent. If it is false, the
            // gateway phase ends and the phone and market phase starts, or success is reported. An
            // exception, an empty reply or a non-zero code instead schedules another check ten
            // seconds later through retryOntPluginCheck.
            case 11004:
                PluginUpgradeProgressInfo progressInfo = null;
                // This local variable shadows the progressCallback field, which this branch leaves
                // unchanged.
                Callback<PluginUpgradeProgressInfo> progressCallback = (Callback<PluginUpgradeProgressInfo>) callback;
                String deviceId = String.valueOf(request.getTourParams().get("deviceId"));
                progressInfo = new PluginUpgradeProgressInfo();
                progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
                progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                if (exception != null) {
                    Logger.error(logTag, "checkOntPluginNeedUpdate--Exception--", exception);
                    progressInfo.setCurrent(0);
                    progressCallback.handle(progressInfo);
                    retryOntPluginCheck(progressCallback);
                } else if (StringUtils.isEmpty(responseStr)) {
                    Logger.warn(logTag, "responseStr is empty");
                    progressInfo.setCurrent(0);
                    progressCallback.handle(progressInfo);
                    retryOntPluginCheck(progressCallback);
                } else {
                    try {
                        JSONObject resultObject = new JSONObject(responseStr);
                        if (resultObject.length() == 0) {
                            Logger.debug(logTag, "Is need update with a response is empty.");
                            progressInfo.setCurrent(0);
                            progressCallback.handle(progressInfo);
                            retryOntPluginCheck(progressCallback);
                        } else {
                            String errorCode = RestUtil.getErrorCode(resultObject);
                            if ("0".equals(errorCode)) {
                                String isNeedUpdate = JsonUtil.getParameter(resultObject, "isNeedUpdate");
                                if ("true".equalsIgnoreCase(isNeedUpdate)) {
                                    Logger.debug(logTag, "Ont Plugins need update.");
                                    progressInfo.setCurrent(0);
                                    progressCallback.handle(progressInfo);
                                    // The prepare call uses the same device packet against
                                    // operatePrePluginUpdate. Its reply carries the gateway
                                    // plug-in list that the progress polls send back.
                                    Request<PluginUpgradeProgressInfo> request1 = new Request<PluginUpgradeProgressInfo>();
                                    request1.setMethod(Request.Method.GET);
                                    request1.setCallback(progressCallback);
                                    request1.setService(this);
                                    request1.setServiceNumber(11006);
                                    JSONObject args = UserWrapper.createIsOntPluginNeedUpgradPacket(deviceId);
                                    request1.setUrl(RestUtil.getUrl("rest/operatePrePluginUpdate?", args));
                                    request1.setBody(args.toString());
                                    RequestQueue queue1 = RequestQueue.getInstance();
                                    queue1.add(request1);
                                    queue1.start();
                                    Logger.info(logTag, "[Request]::" + request1.getUrl());
                                } else {
                                    Logger.debug(logTag, "Ont Plugins do not need upate with a status [false].");
                                    // Ends the gateway phase, so any retry still pending stops.
                                    ontQueryFinished = true;
                                    progressInfo
                                            .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                                    progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);
                                    progressInfo.setTotal(0);
                                    progressInfo.setCurrent(0);
                                    progressCallback.handle(progressInfo);
                                    // The report just sent is PROCESSING of type APP at 0 of 0. A
                                    // second report with SUCCESSED follows when neither phone nor
                                    // market work remains.
                                    if (upgradeModel.isPhoneUpdate()
                                            || upgradeModel.isMarketPluginUpdate()) {
                                        startUpgrade();
                                    } else {
                                        Logger.warn(logTag, "NO phone plugin need update");
                                        progressInfo
                                                .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                                        progressCallback.handle(progressInfo);
                                    }
                                }
                            } else {
                                progressInfo.setCurrent(0);
                                progressCallback.handle(progressInfo);
                                retryOntPluginCheck(progressCallback);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(logTag, "checkOntPluginNeedUpdate--new JSONObject(" + responseStr + ")--", e);
                        progressInfo.setCurrent(0);
                        progressCallback.handle(progressInfo);
                        retryOntPluginCheck(progressCallback);
                    }
                }

                break;
            // Progress poll replies are handled in handleOntProgressResponse.
            case 11005:
                handleOntProgressResponse(responseStr, exception, (Callback<PluginUpgradeProgressInfo>) callback);
                break;
            // Prepare reply. An exception, an empty reply, "{}", a non-zero code or an unreadable
            // plug-in list all end the gateway phase and report FAILED. An empty list reports
            // SUCCESSED. A non-empty list is stored, reported as PROCESSING and polled. A reply
            // that is not JSON at all only schedules a poll.
            case 11006:
                progressInfo = new PluginUpgradeProgressInfo();
                progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
                if (exception != null) {
                    Logger.error(logTag, "check Ont Plugin Update state --VolleyError--", exception);
                    ontQueryFinished = true;
                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                    ((Callback<PluginUpgradeProgressInfo>) callback).handle(progressInfo);
                } else if (StringUtils.isEmpty(responseStr)) {
                    Logger.warn(logTag, "responseStr is empty");
                    ontQueryFinished = true;
                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                    ((Callback<PluginUpgradeProgressInfo>) callback).handle(progressInfo);
                } else {
                    try {
                        JSONObject resultObject = new JSONObject(responseStr);
                        if (resultObject.length() == 0) {
                            Logger.warn(logTag, "checkOntPluginNeedUpdate response is {}.");
                            ontQueryFinished = true;
                            progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                            ((Callback<PluginUpgradeProgressInfo>) callback).handle(progressInfo);
                        } else {
                            String errorCode = RestUtil.getErrorCode(resultObject);
                            if ("0".equals(errorCode)) {
                                Logger.debug(logTag, "Begin to downlaod ont plugin.");
                                try {
                                    String pluginListStr = JsonUtil.getParameter(resultObject, "pluginList");
                                    pluginJsonArray = new JSONArray(pluginListStr);
                                    // No gateway plug-ins to install, so the result is reported
                                    // without any polling.
                                    if (pluginJsonArray.length() == 0) {
                                        progressInfo
                                                .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                                        ((Callback<PluginUpgradeProgressInfo>) callback)
                                                .handle(progressInfo);
                                    } else {
                                        progressInfo
                                                .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                                        ((Callback<PluginUpgradeProgressInfo>) callback)
                                                .handle(progressInfo);
                                        // Schedules the first progress poll (message 2) ten
                                        // seconds from now.
                                        retryPhoneCheck((Callback<PluginUpgradeProgressInfo>) callback);
                                    }
                                } catch (JSONException e) {
                                    Logger.error(logTag, "", e);
                                    ontQueryFinished = true;
                                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                                    ((Callback<PluginUpgradeProgressInfo>) callback)
                                            .handle(progressInfo);
                                }
                            } else {
                                ontQueryFinished = true;
                                progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                                ((Callback<PluginUpgradeProgressInfo>) callback).handle(progressInfo);
                                Logger.warn(logTag, "plugin update code=" + errorCode);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(logTag, "checkOntPluginUpdateGet--new JSONObject(" + responseStr + ")--", e);
                        retryPhoneCheck((Callback<PluginUpgradeProgressInfo>) callback);
                    }
                }
                break;
            // Generic handling: a transport exception is passed on as-is, an empty reply or "{}"
            // gives -6, a non-zero code is passed on with its errDesc, and a parse failure gives
            // -7.
            default:
                ActionException actionException = (ActionException) exception;
                if (actionException != null) {
                    callback.exception(actionException);
                    return;
                }
                if (StringUtils.isEmpty(responseStr) || "{}".equals(responseStr)) {
                    callback.exception(new ActionException("-6"));
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(responseStr);
                    String errorCode = RestUtil.getErrorCode(obj);
                    if ("0".equals(errorCode)) {
                        // On code "0", only 11007 has a success answer (true); any other number
                        // reaching here gets no callback.
                        switch (request.getServiceNumber()) {
                            case 11007:
                                Callback<Boolean> booleanCallback = (Callback<Boolean>) callback;
                                booleanCallback.handle(true);
                                break;
                            default:
                                break;
                        }
                    } else {
                        callback.exception(new ActionException(errorCode, JsonUtil.getParameter(obj,
                                "errDesc")));
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                    callback.exception(new ActionException("-7", e.getMessage()));
                }
                break;
        }
    }

    /**
     * Runs after each of the two check replies and answers only once neither state is idle, and
     * only once per check. The order of precedence is NOT_READY on either side, then gateway
     * OFFLINE, then UNKNOWN on either side, then FAILED on either side; otherwise the model is
     * filled in and UPGRADE or NOTNEED sent. Example: gateway NO_UPDATE with phone
     * UPDATE_AVAILABLE marks a phone update and answers UPGRADE.
     */
    private void reportUpgradeResult(Callback<UpgradeType> callback) {

        // Any call after the answer has gone out only logs.
        if (callbackSent) {
            Logger.warn(logTag, "****** method isNeededUpgrade has callback ******");
            return;
        }
        if ((PluginQueryState.STATE_IDLE == ontQueryState) || (PluginQueryState.STATE_IDLE == phoneQueryState)) {
            // The other query has not answered yet
        } else if ((PluginQueryState.STATE_NOT_READY == ontQueryState)
                || (PluginQueryState.STATE_NOT_READY == phoneQueryState)) {
            callbackSent = true;
            Logger.warn(logTag, "plugin query NOREADY.");
            // NOT_READY uses fixed text, not the stored gateway reply.
            callback.exception(new ActionException("-6", "CHECK_UPGRADE_NO_READY"));
        } else if (PluginQueryState.STATE_OFFLINE == ontQueryState) {
            callbackSent = true;
            Logger.warn(logTag, "ont plugin query OFFLINE.");
            // OFFLINE and UNKNOWN take the stored gateway reply's code and description when
            // present (see buildActionException).
            callback.exception(buildActionException("-6", "CHECK_UPGRADE_OFFLINE"));
        } else if ((PluginQueryState.STATE_UNKNOWN == ontQueryState)
                || (PluginQueryState.STATE_UNKNOWN == phoneQueryState)) {
            callbackSent = true;
            Logger.warn(logTag, "plugin query fail.");
            callback.exception(buildActionException("-6", "CHECK_UPGRADE_FAILED"));
        } else if ((PluginQueryState.STATE_FAILED == ontQueryState)
                || (PluginQueryState.STATE_FAILED == phoneQueryState)) {
            callbackSent = true;
            Logger.warn(logTag, "plugin query timeout.");
            callback.exception(new ActionException("-6", "CHECK_UPGRADE_TIMEOUT"));
        } else {
            boolean needUpgrade = false;
            if (PluginQueryState.STATE_UPDATE_AVAILABLE == ontQueryState) {
                upgradeModel.setOntPluginUpdate(true);
                // A gateway update that is not optional is marked as forced.
                upgradeModel.setOntForceUpdrade(!optionalUpdate);
                needUpgrade = true;
            }
            if (PluginQueryState.STATE_UPDATE_AVAILABLE == phoneQueryState) {
                upgradeModel.setPhoneUpdate(true);
                upgradeModel.setPhonePluginList(downloadPlugins);
                for (Map<String, String> pluginInfo : downloadPlugins) {
                    if ("core".equals(pluginInfo.get("type"))) {
                        upgradeModel.setPhoneForceUpgrade(true);
                        break;
                    }
                }
                needUpgrade = true;
            }

            // This check always clears the market flag; a market phase only runs if the model's
            // flag is set afterwards.
            upgradeModel.setMarketPluginUpdate(false);

            callback.handle(needUpgrade ? UpgradeType.UPGRADE : UpgradeType.NOTNEED);
            // The flag is set after the callback has run.
            callbackSent = true;
        }
    }

    /**
     * Prefers the stored gateway reply over the defaults, and each field falls back on its own. A
     * reply with errCode but no errDesc takes its code from RestUtil.getErrorCode and keeps the
     * default message. With no stored reply, or an empty one, both defaults are used.
     */
    private ActionException buildActionException(String errorCode, String errorMessage) {
        if (errorResponse == null || errorResponse.length() == 0) {
            return new ActionException(errorCode, errorMessage);
        }
        String newErrorCode = errorCode;
        String newErrorDesc = errorMessage;
        if (errorResponse.has("errCode")) {
            newErrorCode = RestUtil.getErrorCode(errorResponse);
        }

        if (errorResponse.has("errDesc")) {
            newErrorDesc = errorResponse.optString("errDesc");
        }
        return new ActionException(newErrorCode, newErrorDesc);
    }

    /**
     * Compares the server list with the plug-in folders on the device and sorts the ones to
     * download into core, drive and other lists, dropping repeats by symbolic name. Only plug-in
     * type "3" or native type "1" or "2" is considered. An entry is taken when no local folder
     * matches its name (case ignored) or when the version stored for the current family differs.
     * Local folders named by status-"2" entries are deleted.
     */
    private void parsePhonePluginList(JSONArray array, final Callback<UpgradeType> callback) {
        try {
            List<HashMap<String, String>> driveList = new ArrayList<HashMap<String, String>>();
            List<HashMap<String, String>> coreList = new ArrayList<HashMap<String, String>>();
            List<HashMap<String, String>> actionList = new ArrayList<HashMap<String, String>>();
            List<String> deletePluginsSymbolicNameList = new ArrayList<String>();
            List<Plugin> localPlugins = new ArrayList<Plugin>();
            // The installed plug-ins are read with the current family's version keys.
            localPlugins.addAll(collectLocalPlugins(true));
            for (int i = 0, icount = array.length(); i < icount; i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj == null) {
                    continue;
                }
                // symbolicNameFlag and symbolicName read the same field.
                final String symbolicNameFlag = JsonUtil.getParameter(obj, "symbolicName");
                String pluginStatus = JsonUtil.getParameter(obj, "pluginStatus");
                String symbolicName = JsonUtil.getParameter(obj, "symbolicName");
                String versionUrl = JsonUtil.getParameter(obj, "downLoadUrl");
                String preload = JsonUtil.getParameter(obj, "preload");
                String strStatus = JsonUtil.getParameter(obj, "pluginStatus");

                // Example: preload "NO", status "2", an empty URL or a name that is not a direct
                // child of the plug-in directory (such as "../x") each cause the entry to be
                // skipped.
                boolean skipdownload = StringUtils.isEmpty(symbolicName) || StringUtils.isEmpty(versionUrl)
                        || "no".equalsIgnoreCase(preload) || "2".equals(strStatus)
                        || !isPluginDirName(symbolicName);
                if (skipdownload) {
                    // Status "2" marks a plug-in that is to be removed locally
                    if ("2".equals(pluginStatus)) {
                        deletePluginsSymbolicNameList.add(symbolicNameFlag);
                    }
                    continue;
                }

                String pluginType = JsonUtil.getParameter(obj, "pluginType");
                String nativeType = JsonUtil.getParameter(obj, "nativeType");
                String version = JsonUtil.getParameter(obj, "version");
                boolean update = false;
                // Entries of other plug-in or native types are skipped.
                if ("3".equals(pluginType) || "2".equals(nativeType) || "1".equals(nativeType)) {
                    boolean donotExit = true;
                    Iterator<Plugin> iterator = localPlugins.iterator();
                    while (iterator.hasNext()) {
                        Plugin plugin = iterator.next();
                        if (symbolicNameFlag.equalsIgnoreCase(plugin.getSymbolicName())) {
                            donotExit = false;
                            // The last installed version is stored per family under the symbolic
                            // name. pluginNeedUpdate treats a missing or different stored value as
                            // needing an update.
                            String leastVersion = BaseSharedPreferences.getStringByName(PluginManager
                                    .getInstance().getFamilyId(), symbolicNameFlag);
                            update = pluginNeedUpdate(leastVersion, version);
                            // Removing the match and breaking right away avoids a
                            // concurrent-modification error. It also means the delete pass below
                            // only sees folders that no considered entry claimed.
                            localPlugins.remove(plugin);
                            break;
                        }
                    }
                    if (donotExit || update) {
                        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
                        paramsHashMap.put("url", JsonUtil.getParameter(obj, "downLoadUrl"));
                        paramsHashMap.put("symbolicName", symbolicName);
                        paramsHashMap.put("pluginType", pluginType);
                        paramsHashMap.put("version", version);
                        paramsHashMap.put("pluginName", JsonUtil.getParameter(obj, "pluginName"));
                        paramsHashMap.put("Type", JsonUtil.getParameter(obj, "type"));
                        // Types other than "core" and "drive" go to the action list.
                        switch (JsonUtil.getParameter(obj, "type")) {
                            case "core":
                                if (!containsSymbolicName(coreList, symbolicName)) {
                                    coreList.add(paramsHashMap);
                                }
                                break;
                            case "drive":
                                if (!containsSymbolicName(driveList, symbolicName)) {
                                    driveList.add(paramsHashMap);
                                }
                                break;
                            default:
                                if (!containsSymbolicName(actionList, symbolicName)) {
                                    actionList.add(paramsHashMap);
                                }
                                break;
                        }
                    }
                } else {
                    continue;
                }
            }
            // Deletes only unmatched local folders whose exact name (case-sensitive here, unlike
            // the match above) appears in the delete list.
            for (Plugin plugin : localPlugins) {
                if (deletePluginsSymbolicNameList.contains(plugin.getSymbolicName())) {
                    String symbolicNameFlag = plugin.getSymbolicName();
                    String directoryPath = PluginManager.getPluginDir() + File.separator + symbolicNameFlag;
                    FileUtil.deleteFile(new File(directoryPath));
                }
            }

            // Appending core first, then drive, then others fixes the download order.
            if (!coreList.isEmpty()) {
                downloadPlugins.addAll(coreList);
            }
            if (!driveList.isEmpty()) {
                downloadPlugins.addAll(driveList);
            }
            if (!actionList.isEmpty()) {
                downloadPlugins.addAll(actionList);
            }

        } catch (NumberFormatException nfe) {
            Logger.error(logTag, "", nfe);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        } finally {
            // Always sets the phone state and reports, whatever happened above.
            if (downloadPlugins.size() > 0) {
                phoneQueryState = PluginQueryState.STATE_UPDATE_AVAILABLE;
            } else {
                phoneQueryState = PluginQueryState.STATE_NO_UPDATE;
            }
            reportUpgradeResult(callback);
        }
    }

    /**
     * Accepts a name only when, after canonical resolution, it names a direct child of the plug-in
     * root. Example: "abc" passes, while "a/b" or ".." fails because the resolved parent is not
     * the root. An I/O error rejects the name.
     */
    private static boolean isPluginDirName(String symbolicName) {
        if (StringUtils.isEmpty(symbolicName)) {
            return false;
        }
        try {
            File base = new File(PluginManager.getPluginDir()).getCanonicalFile();
            File dir = new File(base, symbolicName).getCanonicalFile();
            return base.equals(dir.getParentFile());
        } catch (IOException e) {
            Logger.error(logTag, "", e);
            return false;
        }
    }

    /**
     * Exact, case-sensitive match on the "symbolicName" key.
     */
    private static boolean containsSymbolicName(List<HashMap<String, String>> maps, String symbolicName) {
        for (HashMap<String, String> map : maps) {
            if (symbolicName.equals(map.get("symbolicName"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any difference counts as an update, not only a newer version. An empty server version means
     * no update; a missing stored version, or one that differs ignoring case, means update.
     * Example: stored "1.0.2" against server "1.0.1" returns true.
     */
    public boolean pluginNeedUpdate(String leastVersion, String version) {
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        if (StringUtils.isEmpty(leastVersion)) {
            return true;
        } else if (leastVersion.equalsIgnoreCase(version)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Re-asks every 10 seconds whether the gateway still needs a plug-in update, at most 30 times;
     * resets the upgrade counters once done.
     */
    private void retryOntPluginCheck(Callback<PluginUpgradeProgressInfo> callback) {
        // When finished or timed out, it clears the failure lists, market cursors, completion
        // count and both poll counters, so the next upgrade starts fresh. Only the timeout case
        // calls the callback, with -6 "time out".
        if (ontQueryFinished || 30 <= ontPollCount) {
            if (30 <= ontPollCount) {
                callback.exception(new ActionException("-6", "time out"));
                Logger.debug(logTag, "Checking ont plugins update time out.");
            }
            Logger.debug(logTag, "Stop the query of Plugin Platform checking.");
            failedPlugins.clear();
            failedMarketApps.clear();
            marketIndex = 0;
            marketItemIndex = 0;
            completedCount.set(0);
            ontQueryFinished = false;
            ontPollCount = 0;
            ontCheckRetries = 0;
        } else {
            Logger.debug(logTag, "Checking ont plugins update..." + ontPollCount);
            ontPollCount++;

            // Message 3 makes EngineHandler resend the isNeedUpdate request (11004) after 10
            // seconds.
            Message msg = new Message();
            msg.what = 3;
            this.handler.sendMessageDelayed(msg, 10000L);
        }
    }

    /**
     * Reads one progress poll. It counts the plug-ins whose status is SUCCESS or INSTALL_SUCCESS
     * (case ignored) and reports that count against the list size. missionResult SUCCESS ends the
     * gateway phase and starts the phone and market downloads, or reports SUCCESSED when there are
     * none; FAILED ends it with FAILED; anything else reports PROCESSING and polls again.
     * Exceptions, empty replies, "{}", non-zero codes and parse errors only schedule the next
     * poll, without a report.
     */
    private void handleOntProgressResponse(String responseStr, Exception exception,
            Callback<PluginUpgradeProgressInfo> callback) {
        PluginUpgradeProgressInfo progressInfo = new PluginUpgradeProgressInfo();
        progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.GATEWAY);
        if (exception != null) {
            Logger.error(logTag, "check Ont Plugin Update state --VolleyError--", exception);
            retryPhoneCheck(callback);
        } else if (StringUtils.isEmpty(responseStr)) {
            Logger.warn(logTag, "responseStr is empty");
            retryPhoneCheck(callback);
        } else {
            try {
                JSONObject resultObject = new JSONObject(responseStr);
                if (resultObject.length() == 0) {
                    Logger.warn(logTag, "checkOntPluginNeedUpdate response is {}.");
                    retryPhoneCheck(callback);
                } else {
                    String errorCode = RestUtil.getErrorCode(resultObject);
                    if ("0".equals(errorCode)) {
                        try {
                            JSONArray pluginArray = new JSONArray(JsonUtil.getParameter(resultObject, "pluginList"));
                            int size = pluginArray.length();
                            int pollSuccessPlugins = 0;
                            for (int i = 0; i < size; i++) {
                                JSONObject mPluginMode = pluginArray.getJSONObject(i);
                                if (mPluginMode != null) {
                                    String status = JsonUtil.getParameter(mPluginMode, "status");
                                    // Example: three plug-ins with statuses SUCCESS,
                                    // install_success and DOWNLOADING report 2 of 3.
                                    if ("SUCCESS".equalsIgnoreCase(status)
                                            || "INSTALL_SUCCESS".equalsIgnoreCase(status)) {
                                        pollSuccessPlugins++;
                                    }
                                    String reason = JsonUtil.getParameter(mPluginMode, "failedReason");
                                    if (!StringUtils.isEmpty(reason)) {
                                        Logger.debug(
                                                logTag,
                                                JsonUtil.getParameter(mPluginMode, "symbolicName") + " failed reason::"
                                                        + reason);
                                    }
                                }
                            }
                            Logger.debug(logTag, ontCheckRetries + " times result is "
                                    + JsonUtil.getParameter(resultObject, "missionResult"));
                            progressInfo.setTotal(size);
                            progressInfo.setCurrent(pollSuccessPlugins);
                            progressInfo.setCurrentName("");
                            // Unlike the per-plug-in status, the mission result is matched
                            // case-sensitively.
                            String result = JsonUtil.getParameter(resultObject, "missionResult");
                            switch (result) {
                                case "SUCCESS":
                                    ontQueryFinished = true;
                                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                                    progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);
                                    // The counts are zeroed because from here on the reports
                                    // describe the APP phase.
                                    progressInfo.setTotal(0);
                                    progressInfo.setCurrent(0);
                                    if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
                                        startUpgrade();
                                    } else {
                                        progressInfo
                                                .setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
                                    }
                                    break;
                                case "FAILED":
                                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
                                    ontQueryFinished = true;
                                    break;
                                default:
                                    progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
                                    retryPhoneCheck(callback);
                                    break;
                            }
                            // Sends one report per parsed poll, whatever the mission result.
                            callback.handle(progressInfo);
                        } catch (JSONException e) {
                            Logger.error(logTag, "", e);
                            retryPhoneCheck(callback);
                        }
                    } else {
                        Logger.debug(logTag, "checkOntPluginUpdateGet response is a code:" + errorCode);
                        retryPhoneCheck(callback);
                    }
                }
            } catch (JSONException e) {
                Logger.error(logTag, "checkOntPluginUpdateGet--new JSONObject(" + responseStr + ")--", e);
                retryPhoneCheck(callback);
            }
        }
    }

    /**
     * Polls the gateway plug-in upgrade progress every 10 seconds, at most 30 times.
     */
    private void retryPhoneCheck(Callback<PluginUpgradeProgressInfo> callback) {
        // On timeout the callback gets -6 ONT_PLUGIN_UPGRADE_TIMEOUT. Nothing is reset here;
        // ontCheckRetries goes back to zero only in retryOntPluginCheck.
        if (ontQueryFinished || ontCheckRetries >= 30) {
            if (ontCheckRetries >= 30) {
                Logger.debug(logTag, "Checking ont plugins update time out.");
                callback.exception(new ActionException("-6", "ONT_PLUGIN_UPGRADE_TIMEOUT"));
            }
        } else {
            Logger.debug(logTag, "Checking ont plugins update..." + ontCheckRetries);
            ontCheckRetries++;
            Message msg = new Message();
            // Message 2 makes EngineHandler send a progress poll (11005).
            msg.what = 2;
            this.handler.sendMessageDelayed(msg, 10000L);
        }
    }

    /**
     * Turns delayed messages into requests: 3 repeats the gateway check, and 2 sends a progress
     * poll carrying the stored gateway plug-in list. It also runs the download-completion tasks
     * posted to it. The field named symbolicName holds the device id from startOntUpgrade, or null
     * on the no-auth path. Handler's no-argument constructor binds it to the looper of the thread
     * that creates it.
     */
    private final class EngineHandler extends Handler {
        private String symbolicName;

        private com.huawei.netopen.mobile.sdk.Callback<PluginUpgradeProgressInfo> callback;

        public EngineHandler(String symbolicName, com.huawei.netopen.mobile.sdk.Callback<PluginUpgradeProgressInfo> callback) {
            this.symbolicName = symbolicName;
            this.callback = callback;
        }

        /**
         * Both cases reuse the device id and callback fixed at construction.
         */
        @Override
        public void handleMessage(Message msg) {
            Request<PluginUpgradeProgressInfo> request;
            switch (msg.what) {
                case 3:
                    queryOntPluginProgress(symbolicName, callback);
                    break;
                case 2:
                    request = new Request<PluginUpgradeProgressInfo>();
                    request.setMethod(Request.Method.GET);
                    request.setCallback(callback);
                    request.setService(SmarthomeEngineService.this);
                    request.setServiceNumber(11005);
                    // The poll packet needs pluginJsonArray, which the prepare reply (11006) must
                    // already have set.
                    JSONObject args = UserWrapper.createQueryPrePluginUpgradeStatePacket(symbolicName,
                            pluginJsonArray);
                    request.setUrl(RestUtil.getUrl("rest/app/smartgateway/plugin/update_progress?", args));
                    request.setBody(args.toString());
                    Map<Object, Object> tourParams = new HashMap<Object, Object>();
                    tourParams.put("deviceId", symbolicName);
                    request.setTourParams(tourParams);
                    RequestQueue queue = RequestQueue.getInstance();
                    queue.add(request);
                    queue.start();
                    Logger.info(logTag, "[Request]::" + request.getUrl());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts every download in the list at once, each finishing in its own callback. A good
     * download replaces the plug-in folder with the unzipped archive and stores the version under
     * the family key (auth) or the default key (no-auth). A failed one is retried twice and then
     * recorded in failedPlugins. Every finished plug-in, good or failed, posts a task that counts
     * it and reports progress; once the phone count reaches the model's phone size, reportProgress
     * starts the market downloads.
     */
    private void downloadPhonePlugins(final boolean isAuth) {
        // Nothing starts once the completion count has passed the expected total.
        if (completedCount.get() > totalCount) {
            return;
        }
        List<Map<String, String>> pluginList;
        if (isAuth) {
            pluginList = upgradeModel.getPhonePluginList();
            // On the auth path, nothing is started when the list is empty or the count already
            // covers it.
            if (pluginList == null || pluginList.isEmpty()
                    || completedCount.get() >= pluginList.size()) {
                Logger.debug(logTag, "NO plugin list need download");
                return;
            }
        } else {
            pluginList = noAuthDownloadList;
        }
        for (final Map<String, String> pluginInfo : pluginList) {
            final String urlString = pluginInfo.get("url");
            final String symbolicName = pluginInfo.get("symbolicName");
            final String version = pluginInfo.get("version");
            // An entry without a URL returns from the method, so later entries in the list are not
            // started either.
            if (StringUtils.isEmpty(urlString)) {
                Logger.warn(logTag, "Url is null or empty, download phone plug-ins failure.");
                return;
            }
            // The archive is saved to PluginManager's download path for this name. The plug-in
            // folder is the plug-in root plus the name, with a trailing separator for unzipping.
            final String downloadDir = PluginManager.getInstance().getDownloadDir(symbolicName);
            final String pluginDir = PluginManager.getPluginDir() + File.separator + symbolicName + File.separator;
            FileUtil.downLoadFile(urlString, downloadDir, 30000,
                    new Callback<Boolean>() {

                        // The count lives in this callback object, which is passed again on every
                        // retry, so it holds across attempts. Example: three failures in a row
                        // (the first call plus two retries) record the plug-in as failed.
                        int retryCount = 0;

                        @Override
                        public void exception(ActionException e) {
                            Logger.error(logTag, "downLoadFile exception", e);
                        }

                        @Override
                        public void handle(Boolean result) {
                            if (result) {
                                // A success with no file on disk only deletes the temporary path;
                                // the plug-in is neither unzipped nor recorded as failed, but is
                                // still counted.
                                if (new File(downloadDir).exists()) {
                                    Logger.debug(logTag,
                                            "Delete old file result=" + FileUtil.deleteFile(pluginDir));
                                    ZipUtil.unzip(downloadDir, pluginDir, false);
                                    if (isAuth) {
                                        BaseSharedPreferences.setStringByName(PluginManager.getInstance()
                                                .getFamilyId(), symbolicName, version);
                                    } else {
                                        BaseSharedPreferences.setStringByName(PluginManager.getInstance()
                                                .getDeFault(), symbolicName, version);
                                    }
                                } else {
                                    Logger.error(
                                            logTag,
                                            "download file is empty, delete tmpFile "
                                                    + FileUtil.deleteFile(downloadDir));
                                }
                            } else {

                                Logger.error(logTag, "download failure, delete tmpFile "
                                        + FileUtil.deleteFile(downloadDir));
                                // Retry a failed download twice before recording the plug-in as failed
                                if (retryCount < 2) {
                                    FileUtil.downLoadFile(urlString, downloadDir, 30000, this);
                                    retryCount++;
                                    // Returning skips the progress post; the retry's own
                                    // completion reports later.
                                    return;
                                }
                                // failedPlugins is keyed by symbolic name, so each name appears at
                                // most once.
                                boolean exist = false;
                                for (HashMap<String, String> map : failedPlugins) {
                                    if (symbolicName.equals(map.get("symbolicName"))) {
                                        exist = true;
                                        break;
                                    }
                                }
                                if (!exist) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("symbolicName", symbolicName);
                                    failedPlugins.add(map);
                                }
                            }
                            // Counting and reporting run as a task on the handler, so progress
                            // callbacks come from the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reportProgress(3, completedCount.incrementAndGet(),
                                            totalCount);
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Processes market plug-ins one at a time, using marketIndex and marketItemIndex as a cursor
     * through the model's apps and their plug-in lists; every finish path advances the cursor and
     * calls back here. App status 2 downloads directly. For status 1, 4 or -1, native types 0 and
     * 1 go through the gateway app operation (install, or update for status 4) when the channel
     * flag is TRUE. Without the flag, type 0 counts as done and type 1 is downloaded, and other
     * native types are downloaded. Any other status stops the walk.
     */
    final void downloadNextMarketPlugin() {
        if (completedCount.get() > totalCount) {
            return;
        }
        final List<AppItem> marketPlugins = upgradeModel.getMarketPluginList();
        if (marketPlugins == null) {
            Logger.debug(logTag, "download market plugin fail(3).");
            return;
        }
        if (marketIndex >= marketPlugins.size()) {
            Logger.debug(logTag, "Download market plugin complete(3).");
            return;
        }
        AppItem market = marketPlugins.get(marketIndex);
        if (market == null) {
            Logger.error(logTag, "market package is null.");
            return;
        } else {
            List<PluginListItem> pluginListItems = market
                    .getPluginList();
            // Example: app 0 has two plug-ins and marketItemIndex is 2, so the cursor moves to app
            // 1, item 0. Only one step is taken: if app 1 has an empty list, the check below stops
            // the walk.
            if (pluginListItems != null && marketItemIndex == pluginListItems.size()) {
                marketIndex++;
                marketItemIndex = 0;
            }
        }
        // The step above may have moved past the last app.
        if (marketIndex >= marketPlugins.size()) {
            Logger.error(logTag, "Already last market package.");
            return;
        }
        final AppItem marketPlugin = marketPlugins.get(marketIndex);
        if ((marketPlugin == null) || (marketPlugin.getPluginList() == null)
                || (marketItemIndex >= marketPlugin.getPluginList().size())) {
            Logger.error(logTag, "nothing update=" + marketIndex);
            return;
        }
        if (2 == marketPlugin
                .getAppStatus()) {
            PluginListItem item = marketPlugin.getPluginList().get(marketItemIndex);
            downloadMarketPlugin(item);
        } else {
            if ((1 == marketPlugin
                    .getAppStatus())
                    || (4 == marketPlugin
                            .getAppStatus())
                    || (-1 == marketPlugin
                            .getAppStatus())) {
                final String deviceId = upgradeModel.getDeviceId();
                int appStatus = marketPlugin
                        .getAppStatus();
                final PluginListItem item = marketPlugin
                        .getPluginList().get(marketItemIndex);
                final String appId = marketPlugin.getAppId();
                String nativeType = item.getNativeType();

                // Status 4 turns the gateway operation into an update; the other statuses install.
                if ("0".equals(nativeType) || "1".equals(nativeType)) {
                    String operationType = "install";
                    if (appStatus == 4) {
                        operationType = "update";
                    }
                    // The channel flag cached by isNeededUpgrade decides whether the gateway
                    // performs the app operation.
                    String flag = getSavedChannelFlag(deviceId);
                    boolean isEas = "TRUE".equalsIgnoreCase(flag);
                    if (isEas) {
                        Callback<Boolean> downloadMarketCallback = new Callback<Boolean>() {

                            // A failed operation is recorded as a one-plug-in copy of the first
                            // app containing this symbolic name, unless that name is already
                            // recorded. It is then counted, and the walk moves on.
                            @Override
                            public void exception(ActionException e) {
                                Logger.error(logTag, "", e);
                                String symbolicName = item.getSymbolicName();
                                marketItemIndex++;
                                boolean exist = false;
                                List<AppItem> allItems = upgradeModel.getMarketPluginList();
                                outer:
                                for (AppItem appItem : allItems) {
                                    for (PluginListItem currentItem : appItem.getPluginList()) {
                                        if (symbolicName.equals(currentItem.getSymbolicName())) {
                                            exist = false;
                                            for (AppItem internal : failedMarketApps) {
                                                for (PluginListItem internalItem : internal.getPluginList()) {
                                                    if (symbolicName.equals(internalItem.getSymbolicName())) {
                                                        exist = true;
                                                        break;
                                                    }
                                                }
                                                if (exist) {
                                                    break;
                                                }
                                            }
                                            if (!exist) {
                                                PluginListItem pluginListItem = new PluginListItem();
                                                pluginListItem.setSymbolicName(currentItem.getSymbolicName());
                                                pluginListItem.setNativeType(currentItem.getNativeType());
                                                pluginListItem.setNewVersion(currentItem.getNewVersion());
                                                pluginListItem.setDownloadURL(currentItem.getDownloadURL());
                                                List<PluginListItem> pluginList = new ArrayList<>();
                                                pluginList.add(pluginListItem);
                                                AppItem app = new AppItem();
                                                app.setAppId(appItem.getAppId());
                                                app.setPluginList(pluginList);
                                                app.setAppStatus(appItem.getAppStatus());
                                                failedMarketApps.add(app);
                                            }
                                            // Only the first app containing the name is
                                            // considered.
                                            break outer;
                                        }
                                    }
                                }
                                reportProgress(4, completedCount.incrementAndGet(), totalCount);
                                downloadNextMarketPlugin();
                            }

                            // For native type 1, the archive is downloaded after the operation
                            // succeeds; type 0 counts as done at once.
                            @Override
                            public void handle(Boolean result) {
                                if ("1".equals(item.getNativeType())) {
                                    downloadMarketPlugin(item);
                                    return;
                                }
                                onMarketPluginDone();
                            }
                        };

                        final Request<Boolean> request = new Request<Boolean>();
                        request.setMethod(Request.Method.GET);
                        // Number 11007 has no case of its own in doResponse; the generic branch
                        // calls handle(true) on code "0" and exception otherwise.
                        request.setService(this);
                        request.setServiceNumber(11007);
                        request.setCallback(downloadMarketCallback);
                        JSONObject args = AppWrapper.createOperateAppPacket(appId, operationType, false);
                        request.setUrl(RestUtil.getUrl("rest/AppOperation?", args));
                        request.setBody(args.toString());
                        RequestQueue queue = RequestQueue.getInstance();
                        queue.add(request);
                        queue.start();
                        Logger.info(logTag, "[operateApp][Request]::" + request.getUrl());
                    } else {
                        // Without the channel, type 0 is counted as done without any download.
                        if ("0".equals(nativeType)) {
                            onMarketPluginDone();
                        } else {
                            downloadMarketPlugin(item);
                        }
                    }
                } else {
                    downloadMarketPlugin(item);
                }
            } else {
                Logger.error(logTag, "nothing need=" + marketItemIndex);
                return;
            }
        }
    }

    /**
     * Downloads one market plug-in archive, with no retry. A missing URL or an invalid name counts
     * the item as done, not failed. The result is handled on the handler: a failure records the
     * app in failedMarketApps and moves on, while success replaces the plug-in folder with the
     * unzipped archive, stores the new version for the family, and moves on.
     */
    private void downloadMarketPlugin(final PluginListItem item) {
        final String urlString = item.getDownloadURL();
        if (StringUtils.isEmpty(urlString)) {
            Logger.error(logTag, "Download url is null.");
            // Counted as finished, so this case does not make the final status FAILED.
            onMarketPluginDone();
            return;
        }
        final String symbolicName = item.getSymbolicName();
        if (!isPluginDirName(symbolicName)) {
            Logger.error(logTag, "Invalid plugin symbolic name.");
            onMarketPluginDone();
            return;
        }
        final String downloadDir = PluginManager.getInstance().getDownloadDir(symbolicName);
        FileUtil.downLoadFile(urlString, downloadDir, 30000, new Callback<Boolean>() {

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "downLoadFile exception", e);
            }

            @Override
            public void handle(final Boolean result) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!result) {
                            // The cursor is advanced before the next call, as in
                            // onMarketPluginDone.
                            marketItemIndex++;
                            boolean exist = false;
                            List<AppItem> allItems = upgradeModel.getMarketPluginList();
                            outer:
                            for (AppItem appItem : allItems) {
                                for (PluginListItem currentItem : appItem.getPluginList()) {
                                    if (symbolicName.equals(currentItem.getSymbolicName())) {
                                        exist = false;
                                        for (AppItem internal : failedMarketApps) {
                                            for (PluginListItem internalItem : internal.getPluginList()) {
                                                if (symbolicName.equals(internalItem.getSymbolicName())) {
                                                    exist = true;
                                                    break;
                                                }
                                            }
                                            if (exist) {
                                                break;
                                            }
                                        }
                                        if (!exist) {
                                            PluginListItem pluginListItem = new PluginListItem();
                                            pluginListItem.setSymbolicName(currentItem.getSymbolicName());
                                            pluginListItem.setNativeType(currentItem.getNativeType());
                                            pluginListItem.setNewVersion(currentItem.getNewVersion());
                                            pluginListItem.setDownloadURL(currentItem.getDownloadURL());
                                            List<PluginListItem> pluginList = new ArrayList<>();
                                            pluginList.add(pluginListItem);
                                            AppItem app = new AppItem();
                                            app.setAppId(appItem.getAppId());
                                            app.setPluginList(pluginList);
                                            app.setAppStatus(appItem.getAppStatus());
                                            failedMarketApps.add(app);
                                        }
                                        // Only the first app containing the name is considered.
                                        break outer;
                                    }
                                }
                            }
                            reportProgress(4, completedCount.incrementAndGet(), totalCount);
                            downloadNextMarketPlugin();
                        } else {
                            String newVersion = item.getNewVersion();
                            String directoryPath = PluginManager.getPluginDir() + File.separator + symbolicName;
                            String directoryPathTemp = directoryPath + File.separator;
                            File oldDirectory = new File(directoryPath);
                            // The old folder is removed before unzipping, so files from the
                            // previous version do not linger.
                            if (oldDirectory.exists()) {
                                FileUtil.deleteFile(oldDirectory);
                            }
                            ZipUtil.unzip(downloadDir, directoryPathTemp, false);
                            BaseSharedPreferences.setStringByName(PluginManager.getInstance().getFamilyId(),
                                    symbolicName, newVersion);
                            onMarketPluginDone();
                        }
                    }
                });
            }
        });
    }

    /**
     * Records one finished market item: it advances the cursor within the app, counts the item,
     * reports progress and moves to the next item. Each item must pass through here or a failure
     * path exactly once, or the count drifts away from totalCount.
     */
    final void onMarketPluginDone() {
        marketItemIndex++;
        reportProgress(4, completedCount.incrementAndGet(), totalCount);
        downloadNextMarketPlugin();
    }

    /**
     * Sends one APP-type progress report, where states 3 means a phone plug-in and 4 a market
     * plug-in. When the count reaches the model's phone plug-in size and a market update applies,
     * the market walk starts. Once curNo equals allNum, the status is SUCCESSED, or FAILED if
     * anything failed; before that it is PROCESSING. Example: with a total of 5, curNo 3 gives
     * PROCESSING 3 of 5, and curNo 5 with one failed plug-in gives FAILED 5 of 5.
     */
    private void reportProgress(int states, int curNo, int allNum) {
        Logger.debug(logTag, "state:0");
        PluginUpgradeProgressInfo progressInfo = new PluginUpgradeProgressInfo();

        // Market plug-ins start once all phone plug-ins are done
        if (upgradeModel != null && 3 == states) {
            if (curNo == upgradeModel.getPhonePluginSize()) {
                if (upgradeModel.isMarketPluginUpdate()) {
                    downloadNextMarketPlugin();
                }
            }
        }
        // More finished than expected: the report total is raised to curNo, and totalCount takes
        // the current completion count. Example: allNum 4 and curNo 5 report 5 of 5.
        if (curNo > allNum) {
            Logger.debug(logTag, "curNo is bigger than allNum." + curNo + ":" + allNum);
            allNum = curNo;
            totalCount = completedCount.get();
        }
        if (curNo == allNum) {
            if (failedPlugins.isEmpty() && failedMarketApps.isEmpty()) {
                progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.SUCCESSED);
            } else {
                progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.FAILED);
            }
        } else {
            progressInfo.setUpgradeStatus(PluginUpgradeProgressInfo.UpgradeStatus.PROCESSING);
        }
        progressInfo.setUpgradeType(PluginUpgradeProgressInfo.UpgradeType.APP);

        progressInfo.setCurrent(curNo);
        progressInfo.setTotal(allNum);
        progressInfo.setCurrentName("");
        // progressCallback must already have been set by startOntUpgrade or upgradeWithNoAuth.
        progressCallback.handle(progressInfo);
    }

    /**
     * Sets the expected total from the model, then starts the phone downloads first. Market
     * plug-ins start from here only when there is no phone update; otherwise reportProgress starts
     * them after the last phone plug-in.
     */
    private void startUpgrade() {
        if (upgradeModel.isPhoneUpdate() || upgradeModel.isMarketPluginUpdate()) {
            Logger.warn(logTag, "startUpdatePhonePlugin ...");
            totalCount = upgradeModel.getTotalPluginSize();
            if (upgradeModel.isPhoneUpdate()) {
                downloadPhonePlugins(true);
            } else if (upgradeModel.isMarketPluginUpdate()) {
                downloadNextMarketPlugin();
            }
        }
    }

    /**
     * Treats each folder under the plug-in root that holds a META-INF entry (case ignored) as an
     * installed plug-in named after the folder. Its version is read under the family key (auth) or
     * the default key. Plain files return null from list and are skipped, as are folders without
     * META-INF.
     */
    private static List<Plugin> collectLocalPlugins(boolean isAuth) {
        List<Plugin> localPlugins = new ArrayList<>();
        File pluginsRoot = new File(PluginManager.getPluginDir());
        File[] files = pluginsRoot.listFiles();
        if (files != null) {
            for (File file : files) {
                String[] pluginFiles = file.list();
                if (pluginFiles != null) {
                    for (String pluginFile : pluginFiles) {
                        if ("META-INF".equalsIgnoreCase(pluginFile)) {
                            Plugin plugin = new Plugin();
                            plugin.setSymbolicName(file.getName());
                            plugin.setPluginPath(file.getPath());
                            plugin.setPluginVersion(BaseSharedPreferences.getStringByName(isAuth ? PluginManager
                                    .getInstance().getFamilyId() : PluginManager.getInstance()
                                    .getDeFault(), plugin.getSymbolicName()));
                            localPlugins.add(plugin);
                            break;
                        }
                    }
                }
            }
        }
        return localPlugins;
    }

    /**
     * Checks the built-in plug-in URL list against local folders without calling any server. A
     * listed plug-in is needed when no folder matches its name (case ignored), or when the version
     * stored under the default key differs. It answers synchronously with UPGRADE or NOTNEED.
     */
    @Override
    public void isNeedUpgradeWithNoAuth(Callback<UpgradeType> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        completedCount.set(0);
        totalCount = 0;
        // Marks the no-auth path; isNeededUpgrade stores true.
        BaseSharedPreferences.setBoolean("is_auth", false);
        List<Map<String, String>> needUpgradeList = new ArrayList<>();
        List<Plugin> localPlugins = new ArrayList<Plugin>();
        localPlugins.addAll(collectLocalPlugins(false));
        List<Map<String, String>> pluginList = loadNoAuthPluginList();
        int i = 0;
        int icount = pluginList.size();
        while (i < icount) {
            Map<String, String> map = pluginList.get(i);
            String symbolicName = map.get("symbolicName");
            boolean donotExit = true;
            boolean update = false;
            Iterator<Plugin> iterator = localPlugins.iterator();
            String leastVersion;
            while (iterator.hasNext()) {
                Plugin plugin = iterator.next();
                if (symbolicName.equalsIgnoreCase(plugin.getSymbolicName())) {
                    donotExit = false;
                    String version = map.get("version");
                    leastVersion = BaseSharedPreferences.getStringByName(PluginManager.getInstance()
                            .getDeFault(), symbolicName);
                    update = pluginNeedUpdate(leastVersion, version);
                    break;
                }
            }
            if (update || donotExit) {
                needUpgradeList.add(map);
            }
            i++;
        }
        // The new entries are added to whatever earlier checks left, and totalCount then equals
        // the size of the whole list.
        noAuthDownloadList.addAll(needUpgradeList);
        totalCount = noAuthDownloadList.size();
        if (needUpgradeList.size() > 0)
            callback.handle(UpgradeType.UPGRADE);
        else
            callback.handle(UpgradeType.NOTNEED);
    }

    /**
     * Needs a prior isNeedUpgradeWithNoAuth that found something: an empty list, a count already
     * at the list size, or a zero total gives -4 "NO PLUGINS". Otherwise it keeps the callback for
     * progress, creates a handler with no device id, and downloads every listed plug-in.
     */
    @Override
    public void upgradeWithNoAuth(Callback<PluginUpgradeProgressInfo> callback) {
        if (noAuthDownloadList.isEmpty() || (completedCount.get() >= noAuthDownloadList.size()) || totalCount == 0) {
            Logger.debug(logTag, "NO plugin list need download");
            ActionException actionException = new ActionException("-4", "NO PLUGINS");
            callback.exception(actionException);
        } else {
            progressCallback = callback;
            totalCount = noAuthDownloadList.size();
            // A handler is required because download completions are posted to it.
            handler = new EngineHandler(null, callback);
            downloadPhonePlugins(false);
        }
    }

    /**
     * Builds download entries from the built-in URL array, taking the name and version from each
     * file name. The name runs up to the first "_" and the version from there up to ".zip".
     * Example: "a_1.0.zip" gives "a" and "1.0", while "my_p_2.zip" gives "my" and "p_2". An empty
     * array yields an empty list and a warning.
     */
    private static List<Map<String, String>> loadNoAuthPluginList() {
        String[] dataSource = SmarHomeWithNoAuthUrl.PLUGINS;
        List<Map<String, String>> pluginList = new ArrayList<>();
        if (dataSource == null || dataSource.length == 0) {
            Logger.warn(logTag, "responseStr is empty");
        } else {
            // Plug-in file names have the form <symbolicName>_<version>.zip
            for (String url : dataSource) {
                // Each file name must contain "_" and ".zip"; without them the substring calls
                // below throw.
                String macth = url.substring(url.lastIndexOf("/") + 1);
                Map<String, String> paramsHashMap = new HashMap<>();
                int startIndex = macth.indexOf("_");
                paramsHashMap.put("symbolicName", macth.substring(0, startIndex));
                paramsHashMap.put("version", macth.substring(startIndex + 1, macth.indexOf(".zip")));
                paramsHashMap.put("url", url);
                pluginList.add(paramsHashMap);
            }
        }
        return pluginList;
    }
}
