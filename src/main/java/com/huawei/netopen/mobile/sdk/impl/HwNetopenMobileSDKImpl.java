/*
 * Serves as the static entry point of the SDK. It maps service interface names to implementation
 * constructors, caches server and device data at init, and runs login, login checks and logout
 * against either a legacy server or an XC-style server. isXCServer probes the server and rewrites
 * five entries in the shared constructor map that getService reads. Login flows either send a GET
 * through RequestQueue, whose reply comes back through doResponse and dispatchResponse keyed by a
 * service number, or send JSON requests through OkHttpQueue with listeners. Replies become a
 * LoginBean that is saved to BaseSharedPreferences and MobileSDKInitalCache and turned into
 * LoginInfo, and the deploy mode saved in preferences picks the keys and endpoints that later
 * calls use.
 */
package com.huawei.netopen.mobile.sdk.impl;

import android.content.Context;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.entity.FamilyBean;
import com.huawei.netopen.common.entity.ForwardRouteBean;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.entity.PPPoEBean;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.common.util.XCRestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.GetTokenHandle;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;
import com.huawei.netopen.mobile.sdk.impl.service.devicefeature.DeviceFeatureService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.DiagnosisService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.NativeNetworkService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.NetworkCheckService;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.WifiTestService;
import com.huawei.netopen.mobile.sdk.impl.service.gateway.FindService;
import com.huawei.netopen.mobile.sdk.impl.service.message.MessageService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.CameraSnapshotService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.DeviceMetaService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.DeviceService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SceneService;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.impl.service.speedtest.TestSpeedService;
import com.huawei.netopen.mobile.sdk.impl.service.storage.HomeStorageService;
import com.huawei.netopen.mobile.sdk.impl.service.system.SystemService;
import com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService;
import com.huawei.netopen.mobile.sdk.network.OkHttpQueue;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.http.HttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;
import com.huawei.netopen.mobile.sdk.network.http.request.NOHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.network.http.request.XCHttpJsonRequest;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AppAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GatewayInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.GetAccessTokenResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.TenantInfo;
import com.huawei.netopen.mobile.sdk.wrapper.LoginWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application通用信息业务的实现<br/>
 * 处理登录<br/>
 */
public final class HwNetopenMobileSDKImpl implements IService {
    
    /**
     * TAG
     */
    static final String TAG = HwNetopenMobileSDKImpl.class.getName();
    
    /**
     * 服务构造方法缓存
     */
    private final static Map<String, Constructor<?>> serviceConstructors = new HashMap<String, Constructor<?>>();
    
    /**
     * 标识手机连接系统网络的MAC地址
     */
    static String phoneMac;
    
    /**
     * 私有构造方法
     */
    private HwNetopenMobileSDKImpl() {
        
    }
    
    /**
     * 获取指定的服务<br/>
     * 
     * @param clz 需要获取的服务<br/>
     * @return 服务实例 <br/>
     * 
     */
    @SuppressWarnings({"unchecked" })
    public static <T> T getService(Class<T> clz) {
        // The result is a new instance on every call, built from a cached constructor; instances
        // themselves are never cached. A null class skips everything and returns null, and every
        // reflective failure also ends in null after logging, so callers must null-check the
        // result.
        T t = null;
        if (clz != null) {
            // The map is filled only while it is empty. The isXCServer listeners fill it the same
            // way before overriding entries, so whichever code runs first loads the 18 defaults. A
            // map already changed by isXCServer is never reset here.
            if (serviceConstructors.isEmpty()) {
                registerServices();
            }
            try {
                String name = clz.getName();
                Constructor<?> constructor = null;
                // Lookup uses the fully qualified name as a string. For example,
                // IUserService.class resolves to whichever UserService constructor was stored
                // last: the default one, or the xcservice one after a successful probe.
                if (serviceConstructors.containsKey(name)) {
                    constructor = serviceConstructors.get(name);
                }
                else {
                    // An unregistered class falls back to its own public no-argument constructor,
                    // so a concrete class works here. An interface has no constructors, so an
                    // unregistered interface throws NoSuchMethodException, which is caught below
                    // and leads to a null result.
                    constructor = clz.getConstructor();
                }
                // The cast is unchecked. A registered constructor whose class does not implement
                // clz would only fail later, at the caller's assignment.
                t = (T) constructor.newInstance();
            }
            catch (NoSuchMethodException e) {
                Logger.error(TAG, "", e);
            }
            catch (InstantiationException e) {
                Logger.error(TAG, "", e);
            }
            catch (IllegalAccessException e) {
                Logger.error(TAG, "", e);
            }
            catch (IllegalArgumentException e) {
                Logger.error(TAG, "", e);
            }
            catch (InvocationTargetException e) {
                Logger.error(TAG, "", e);
            }
        }
        
        return t;
    }
    
    /**
     * Registers the default implementation for each of the 18 interface names. One try block wraps
     * all the puts, so if one getConstructor call throws, the entries before it stay registered
     * and the rest are skipped.
     */
    private static void registerServices() {
        try {
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                ApplicationService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.controller.IControllerService",
                ControllerService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.IDiagnosisService",
                DiagnosisService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService",
                NetworkCheckService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.gateway.IFindService",
                FindService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                MessageService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService",
                CameraSnapshotService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService",
                DeviceService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService",
                DeviceMetaService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                SmarthomeEngineService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService",
                SceneService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.speedtest.ITestSpeedService",
                TestSpeedService.class.getConstructor());
            // The fully qualified name is needed because the simple name UserService is imported
            // from the xcservice package.
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                com.huawei.netopen.mobile.sdk.impl.service.user.UserService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                SystemService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService",
                DeviceFeatureService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageService",
                HomeStorageService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService",
                    WifiTestService.class.getConstructor());
            serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService",
                    NativeNetworkService.class.getConstructor());
        }
        catch (NoSuchMethodException e) {
            Logger.error(TAG, "", e);
        }
    }
    
    /**
     * Returns the shared static map itself rather than a copy, so callers see every later change
     * that registerServices or isXCServer makes, and any change they make is seen by getService.
     */
    public static Map getAllService() {
        return serviceConstructors;
    }
    
    /**
     * 技术支持鉴权初始化<br/>
     * 
     * @param initParam 鉴权参数<br/>
     * @param callback 回调接口<br/>
     * 
     */
    public static void initWithHwAuth(HwAuthInitParam initParam, final Callback<HwAuthResult> callback) {
        // A null param, a null context, an empty server string, a negative port or a null locale
        // each fail with error code "-5" before any state changes. A port of 0 passes, and the
        // domain id is not checked. The callback must be non-null, because it is called directly.
        boolean paramInvalid = initParam == null || initParam.getCtx() == null
            || StringUtils.isEmpty(initParam.getNetopenServer()) || initParam.getPort() < 0
            || initParam.getLocale() == null;
        if (paramInvalid) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Context ctx = initParam.getCtx();
        String netopenServer = initParam.getNetopenServer();
        int port = initParam.getPort();
        Locale locale = initParam.getLocale();
        String domainId = initParam.getDomainId();
        
        // The server, port and domain id are cached before the probe request is queued. This puts
        // the init data in place before the probe and all later calls run.
        cacheServerInfo(ctx, netopenServer, port, locale);
        MobileSDKInitalCache.getInstance().setDomainId(domainId);
        // The probe runs asynchronously with no callback, so this method does not wait for it. The
        // deploy mode and the service map are only updated when the reply arrives, which may be
        // after success has already been reported below.
        isXCServer(null);
        
        Logger.info(TAG, "cacheInitParam finish");
        
        // 获取当前登录的手机Mac地址
        clearCachedPreferences();
        // Runs right after the session keys are cleared. The "phoneMac" key is not among the
        // removed keys, so a MAC saved by an earlier init is reused without being detected again.
        loadPhoneMac();
        Logger.info(TAG, "initTelMAC finish");
        
        // 初始化设备的一些相关信息
        saveDeviceInfo(initParam.getCtx());
        Logger.info(TAG, "initTelIMEI finish");
        
        // Success is reported on the caller's thread as soon as the local caching is done. It does
        // not depend on the outcome of the probe.
        HwAuthResult result = new HwAuthResult();
        result.setSuccess(true);
        callback.handle(result);
        return;
    }
    
    /**
     * Probes the XC endpoint for its interface version. Any successful reply marks the deploy mode
     * IBRIDGE and switches five services to their xcservice implementations. Any error marks it
     * NETOPEN and restores the defaults. The optional callback gets the resulting boolean; as
     * shown, this method only ever calls handle, never exception.
     */
    public static void isXCServer(final Callback<Boolean> callback){
        
        Response.Listener<JSONObject> isXCServerListener = new Response.Listener<JSONObject>() {
            
            @Override
            public void onSuccess(JSONObject response) {
                Logger.info(TAG, response.toString());
                // Persisting IBRIDGE makes isLogined, logout and saveLoginBean use the xc_token
                // and xc_clientId keys from here on.
                saveDeployMode(DeployModeType.IBRIDGE);
                // The defaults must be loaded before the overrides. Otherwise the map would hold
                // only the five entries put below, getService would see it as non-empty, and it
                // would never register the other 13 services.
                if (serviceConstructors.isEmpty()) {
                    registerServices();
                }
                try {
                    // Only the user, system, application, message and smart-home engine services
                    // change implementation. The other 13 entries keep their default constructors.
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                        com.huawei.netopen.mobile.sdk.impl.xcservice.user.UserService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                        com.huawei.netopen.mobile.sdk.impl.xcservice.system.SystemService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                        com.huawei.netopen.mobile.sdk.impl.xcservice.app.ApplicationService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                        com.huawei.netopen.mobile.sdk.impl.xcservice.message.MessageService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                        com.huawei.netopen.mobile.sdk.impl.xcservice.smarthome.SmarthomeEngineService.class.getConstructor());
                    
                }
                catch (NoSuchMethodException e) {
                    Logger.error(TAG, "", e);
                }
                
                
                // This global flag is set only after the map has been updated, so other code that
                // checks it sees the xcservice implementations already in place.
                XCRestUtil.isXconnect =  true;
                // The null check is needed because initWithHwAuth calls this method with a null
                // callback.
                if(null != callback){
                    callback.handle(true);
                }
            }
            
            @Override
            public void onError(ActionException e) {
                
                // 显式保存一下组网模式
                saveDeployMode(DeployModeType.NETOPEN);
                // The error path treats every failure, including a network error, as a NETOPEN
                // server. It reloads the same five defaults, which undoes an earlier IBRIDGE
                // switch that happened in this process.
                if (serviceConstructors.isEmpty()) {
                    registerServices();
                }
                try {
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.user.IUserService",
                        com.huawei.netopen.mobile.sdk.impl.service.user.UserService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.system.ISystemService",
                        SystemService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.app.IApplicationService",
                        ApplicationService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.smarthome.ISmarthomeEngineService",
                        SmarthomeEngineService.class.getConstructor());
                    serviceConstructors.put("com.huawei.netopen.mobile.sdk.service.message.IMessageService",
                        MessageService.class.getConstructor());
                }
                catch (NoSuchMethodException ex) {
                    Logger.error(TAG, "", ex);
                }
                XCRestUtil.isXconnect = false;
                if(null != callback){
                    callback.handle(false);
                }
            }
        };
        
        // The probe is a GET with no body. It goes through sendXCRequest, so it carries whatever
        // xc_token and xc_clientId are stored at send time, which may be empty before any login.
        String url = "rest/app/global-config/v1/interface-version";
        HttpMethod method = HttpMethod.GET;
        JSONObject parameter = null;

        sendXCRequest(url, method, parameter, isXCServerListener);

    }
    
    /**
     * Resolves the MAC in three steps: first the persisted value, then detection through Util, and
     * finally the literal twelve-zero string. Only a detected value is persisted, so a later call
     * that finds nothing stored tries detection again.
     */
    private static void loadPhoneMac() {
        phoneMac = BaseSharedPreferences.getString("phoneMac");
        if (StringUtils.isEmpty(phoneMac)) {
            phoneMac = Util.getPhoneMac();
            if (StringUtils.isEmpty(phoneMac)) {
                phoneMac = "000000000000";
            }
            else {
                BaseSharedPreferences.setString("phoneMac", phoneMac);
            }
        }
    }
    
    /**
     * 保存手机IMEI和版本号信息
     * 
     * @param context 上下文<br/>
     * 
     */
    private static void saveDeviceInfo(Context context) {
        // Overwrites the stored telIMEI and ver values on every init, so they always describe the
        // current install.
        String imei = Util.getDeviceUniqueId(context);
        Logger.info(TAG, imei);
        BaseSharedPreferences.setString("telIMEI", imei);
        String ver = Util.getVersionName(context);
        Logger.info(TAG, ver);
        BaseSharedPreferences.setString("ver", ver);
    }
    
    /**
     * 保存服务器信息
     * 
     * @param ctx 上下文<br/>
     * @param netopenServer 服务器URL<br/>
     * @param port 端口号<br/>
     * @param locale 本地语言<br/>
     * 
     */
    private static void cacheServerInfo(Context ctx, String netopenServer, int port, Locale locale) {
        
        // Stores the same server and port both as the primary pair and as the xconnect pair.
        // initNetOpenServer later replaces only the primary pair in HOSTING mode, so the xconnect
        // pair keeps the values given at init.
        MobileSDKInitalCache.getInstance().setServer(netopenServer);
        MobileSDKInitalCache.getInstance().setPort(port);
        MobileSDKInitalCache.getInstance().setXconnectServer(netopenServer);
        MobileSDKInitalCache.getInstance().setXconnectPort(port);
        MobileSDKInitalCache.getInstance().setCtx(ctx);
        MobileSDKInitalCache.getInstance().setLocale(locale);
    }
    
    /**
     * Removes only per-session keys. token, clientId, xc_token, xc_clientId, account and
     * DeployModeType are kept, so a re-init does not log the user out, and isLogined can still
     * find the stored tokens.
     */
    private static void clearCachedPreferences() {
        BaseSharedPreferences.remove("IsOntBindsearch");
        BaseSharedPreferences.remove("OntSupportSSL");
        BaseSharedPreferences.remove("TEMP_SN");
        BaseSharedPreferences.remove("TEMP_MAC");
        // 清除缓存的cs_accessToken信息
        BaseSharedPreferences.remove("cs_accessToken");
        // 清除缓存中的云数据信息
        BaseSharedPreferences.remove("CLOUD_APP_DATA");
        // 清楚缓存中的云或私有模式下的变量
        BaseSharedPreferences.remove("cloudType");
        // familyID is cleared here, but saveLoginBean writes it again whenever a login reply
        // carries a non-empty family id.
        BaseSharedPreferences.remove("familyID");
        BaseSharedPreferences.remove("cameraSnapshotListData");
    }
    
    /**
     * 判断用户是否已登录<br/>
     * 如果用户已登录，则保存登录信息<br/>
     * 
     * @param callback 回调接口<br/>
     * 
     */
    public static void isLogined(final Callback<IsLoginedResult> callback) {
        // Fails with error code "-9" until one of the init methods has run.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The deploy mode is read from preferences on each check. NETOPEN looks for token and
        // clientId, while HOSTING and IBRIDGE look for xc_token and xc_clientId. If either value
        // of the pair is empty, the result is not-logged-in and no network request is made.
        if(HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.NETOPEN){
            String token = BaseSharedPreferences.getString("token");
            String clientId = BaseSharedPreferences.getString("clientId");
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(clientId)) {
                IsLoginedResult result = new IsLoginedResult();
                result.setSuccess(false);
                callback.handle(result);
                return;
            }
        }else if(HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.HOSTING || HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.IBRIDGE){
           
            String token = BaseSharedPreferences.getString("xc_token");
            String clientId = BaseSharedPreferences.getString("xc_clientId");
            
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(clientId)) {
                IsLoginedResult result = new IsLoginedResult();
                result.setSuccess(false);
                callback.handle(result);
                return;
            }
        }
        
        // In NETOPEN mode the check goes out as service number 1005 through RequestQueue, and
        // doResponse hands a "0" reply to handleCheckLoginResult. The other modes POST the check
        // packet, built with its second argument true, straight to the XC login endpoint.
        if(HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.NETOPEN){
            // 向服务器发消息
            String url = RestUtil.getUrl("rest/checkLoginNew?", LoginWrapper.createCheckLoginedPacket(phoneMac, false));  
            sendRequest(url, 1005, callback);
        }else {
            
            final JSONObject parameter = LoginWrapper.createCheckLoginedPacket(phoneMac, true);
            
            Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
                
                @Override
                public void onSuccess(JSONObject response) {
                    
                    // The reply is not checked for an error code here; handleCheckLoginResult
                    // parses it as it comes.
                    handleCheckLoginResult(response, callback);
                }
                
                @Override
                public void onError(ActionException e) {
                    
                    // A failed XC check is reported as not logged in, not as an exception, so
                    // callers only see exceptions from the init check above.
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(false);
                    callback.handle(result);
                    
                }
            };
            
            // The check uses the same endpoint as a real login; only the packet differs, being
            // built from the stored state instead of a password.
            String url = "rest/app/consumer/v1/user/action/login";
            HttpMethod method = HttpMethod.POST;

            sendXCRequest(url, method, parameter, loginListener);
            
        }
        
        
    }
    
    /**
     * 登录<br/>
     * 如果用户已登录，则保存登录信息<br/>
     * 
     * @param loginParam 登录参数<br/>
     * @param callback 回调接口<br/>
     * 
     */
    public static void login(LoginParam loginParam, final Callback<LoginInfo> callback) {
        // The checks run in this order: init ("-9"), a null param ("-5"), then an empty account or
        // password ("-5" with a message). Nothing is stored until all of them pass.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if(null == loginParam){
            callback.exception(new ActionException("-5","loginParam is empty!"));
            return;
        }
        String account = loginParam.getAccount();
        String password = loginParam.getPassword();
        
        if(StringUtils.isEmpty(account)||StringUtils.isEmpty(password)){
            callback.exception(new ActionException("-5","userName or password is empty!"));
            return;
        }
        // The account is saved before any network call. initWithAppAuth compares against this
        // value to decide whether to clear the stored token.
        BaseSharedPreferences.setString("account", account);
        
        // The packet is built once and reused by both branches. The XC branch posts it as a JSON
        // body, and the legacy branch encodes it into the checkLoginNew query string.
        final JSONObject packet = LoginWrapper.createLoginPacket(account, password, phoneMac);
        
        // Each login runs the probe again, so the deploy mode and the service map are refreshed
        // before the login request is queued. The probe result alone picks the channel.
        isXCServer(new Callback<Boolean>() {

            @Override
            public void handle(Boolean t) {
                
                if (t) {
                    
                    Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject response) {

                            // An XC reply goes straight to dispatchResponse as 1007, without the
                            // error-code handling in doResponse. handleLoginResult therefore runs
                            // with its password flag false, even when the reply is an error.
                            dispatchResponse(1007, response, callback);
                        }

                        @Override
                        public void onError(ActionException e) {

                            callback.exception(e);
                        }
                    };
                    String url = "rest/app/consumer/v1/user/action/login";
                    HttpMethod method = HttpMethod.POST;

                    sendXCRequest(url, method, packet, loginListener);
                    
                } else {

                    String url = RestUtil.getUrl("rest/checkLoginNew?", packet);
                    // Uses the legacy queue, so the reply comes back through doResponse, where
                    // error code "103" still leads to a login with the password flag set.
                    sendRequest(url, 1007, callback);
                    
                }
            }

            @Override
            public void exception(ActionException exception) {

                // This handler is only logged. isXCServer as shown only ever calls handle, so a
                // failed probe takes the legacy branch above.
                Logger.error(TAG, String.valueOf(exception));
            }
        });
        
    }
    
    /**
     * 退出登录<br/>
     * 
     * @param callback 回调接口<br/>
     * 
     */
    public static void logout(final Callback<LogoutResult> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        // The logout packet is built before the branch and shared by both channels.
        JSONObject parameter = LoginWrapper.createLogoutPacket();
        if(HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.NETOPEN){
            // 向服务器发消息
            String url = RestUtil.getUrl("rest/loginOut?", parameter);
            // Uses service number 1006. doResponse clears the local state both on a "0" reply and
            // on any login-invalid error code, so an expired session still logs out locally.
            sendRequest(url, 1006, callback);
        }
        else{
            
            Response.Listener<JSONObject> logoutListener = new Response.Listener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject response) {

                    // A successful XC logout clears the keys of both modes. An error below is
                    // passed to the caller and leaves the stored tokens in place.
                    clearLoginState(callback);
                }

                @Override
                public void onError(ActionException e) {

                    callback.exception(e);
                }
            };
            
            String url = "rest/app/consumer/v1/user/action/logout";
            HttpMethod method = HttpMethod.POST;

            sendXCRequest(url, method, parameter, logoutListener);
            
        }
                
    }
    
    @Override
    public void doResponse(Request request, com.huawei.netopen.mobile.sdk.network.Response response) {
        
        // Handles replies queued by sendRequest. A transport exception goes to the callback as it
        // is; an empty body or "{}" gives "-6"; unparsable JSON gives "-7"; errCode "0" goes to
        // dispatchResponse; any other code follows the branches below.
        String result = response.getResponseStr();
        Logger.info(TAG, "[Response][" + request.getServiceNumber() + "]");
        Exception exception = response.getException();
        Callback callback = request.getCallback();
        if (exception != null) {
            callback.exception((ActionException) exception);
        }
        else {
            if (StringUtils.isEmpty(result) || "{}".equals(result)) {
                callback.exception(new ActionException("-6"));
            }
            else {
                try {
                    JSONObject object = new JSONObject(result);
                    String errCode = RestUtil.getErrorCode(object);
                    if ("0".equals(errCode)) {
                        dispatchResponse(request.getServiceNumber(), object, callback);
                    }
                    else {
                        // 处理非0错误码
                        int serviceNumber = request.getServiceNumber();
                        // For a login-invalid code the result depends on the request. A logout
                        // (1006) still clears local state and reports success. A check (1005)
                        // reports not-logged-in. Any other service number gets the code and
                        // errDesc as an exception.
                        if (ErrorCode.LOGIN_INVALID_CODES.contains(errCode)) {
                            if (1006 == serviceNumber) {
                                clearLoginState(callback);
                            }
                            else if (1005 == serviceNumber) {
                                IsLoginedResult result1 = new IsLoginedResult();
                                result1.setSuccess(false);
                                callback.handle(result1);
                            }
                            else {
                                callback.exception(new ActionException(errCode, JsonUtil.getParameter(object, "errDesc")));
                            }
                        }
                        else if (1007 == serviceNumber && "103".equals(errCode)) {
                            handleLoginResult(object, callback, true);
                        }
                        else {
                            callback.exception(new ActionException(errCode, JsonUtil.getParameter(object, "errDesc")));
                        }
                    }
                }
                catch (JSONException e) {
                    Logger.error(TAG, "", e);
                    callback.exception(new ActionException("-7", e.getMessage()));
                }
            }
        }
    }
    
    /**
     * Fills gaps in the bean from storage in both directions. A non-empty token or clientId
     * overwrites the stored value, and an empty one is replaced by the stored value. For example,
     * a reply with no token while "token" holds abc yields a bean whose token is abc. NETOPEN uses
     * the plain keys and the other modes use the xc_ keys.
     */
    private static void saveLoginBean(LoginBean loginBean)
    {
        if(HwNetopenMobileSDKImpl.getDeployModeType() == DeployModeType.NETOPEN){
            
            if (!StringUtils.isEmpty(loginBean.getToken())) {
                BaseSharedPreferences.setString("token", loginBean.getToken());
            }
            else {
                loginBean.setToken(BaseSharedPreferences.getString("token"));
            }
            if (!StringUtils.isEmpty(loginBean.getClientId())) {
                BaseSharedPreferences.setString("clientId", loginBean.getClientId());
            }
            else {
                loginBean.setClientId(BaseSharedPreferences.getString("clientId"));
            }
            // familyID uses one key in both modes and is only written when non-empty, so an empty
            // family id leaves the previous value.
            if (!StringUtils.isEmpty(loginBean.getFamilyId())) {
                BaseSharedPreferences.setString("familyID", loginBean.getFamilyId());
            }
            
            // The cached bean is what updateLoginBean later reads and changes, so this call has to
            // come before any updateLoginBean call.
            MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        }else{
            
            if (!StringUtils.isEmpty(loginBean.getToken())) {
                BaseSharedPreferences.setString("xc_token", loginBean.getToken());
            }
            else {
                loginBean.setToken(BaseSharedPreferences.getString("xc_token"));
            }
            if (!StringUtils.isEmpty(loginBean.getClientId())) {
                BaseSharedPreferences.setString("xc_clientId", loginBean.getClientId());
            }
            else {
                loginBean.setClientId(BaseSharedPreferences.getString("xc_clientId"));
            }
            if (!StringUtils.isEmpty(loginBean.getFamilyId())) {
                BaseSharedPreferences.setString("familyID", loginBean.getFamilyId());
            }
            
            MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
            
        }   
    }
    
    /**
     * Copies the profile fields and builds one GatewayInfo per family that has an ONT stored under
     * the same family id with a non-empty MAC. The list is never null; it is empty when either map
     * is null or empty.
     */
    private static LoginInfo buildLoginInfo(LoginBean loginBean){
        
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setEmail(loginBean.getEmail());
        loginInfo.setDefaultAccount(loginBean.isDefaultAccount());
        loginInfo.setDefaultPassword(loginBean.isDefaultPassword());
        loginInfo.setHeadPortraitMd5(loginBean.getPhotoMD5());
        loginInfo.setNickname(loginBean.getNickName());
        loginInfo.setUserAccount(loginBean.getAccount());
        loginInfo.setPhone(loginBean.getPhone());
        loginInfo.setPwdRemainValidDays(loginBean.getPwdRemainValidDays());
        loginInfo.setAccountId(loginBean.getAccountID());
        
        List<GatewayInfo> gatewayInfoList = new ArrayList<GatewayInfo>();
        Map<String, FamilyBean> bindFamilyMap = loginBean.getBindFamilyMap();
        Map<String, ONTBean> bindONTMap = loginBean.getBindONTMap();
        if (bindFamilyMap != null && !bindFamilyMap.isEmpty()) {
            if (bindONTMap != null && !bindONTMap.isEmpty()) {
                // For example, families F1 and F2 with ONTs {F1 with MAC M1} give a single
                // gateway, F1 with device id M1; F2 is skipped. Both parse methods build these
                // maps as HashMaps, so the list follows hash order, not reply order.
                for (Map.Entry<String, FamilyBean> item : bindFamilyMap.entrySet()) {
                    FamilyBean familyBean = item.getValue();
                    if (familyBean != null){
                        String k = familyBean.getFamilyId();
                        if (!StringUtils.isEmpty(k)) {
                            ONTBean ontBean = bindONTMap.get(k);
                            if(null != ontBean && !StringUtils.isEmpty(ontBean.getMac())){
                                GatewayInfo gatewayInfo = new GatewayInfo();
                                gatewayInfo.setDeviceId(ontBean.getMac());
                                gatewayInfo.setGatewayNickname(familyBean.getFamilyName());
                                gatewayInfo.setServiceState(familyBean.getState());
                                gatewayInfo.setManagerAccount(familyBean.getAdminAccount());
                                gatewayInfo.setTenantInfo(ontBean.getTenantInfo());
                                gatewayInfoList.add(gatewayInfo);
                            }
                        }
                    }
                }
            }
        }
        loginInfo.setGatewayInfoList(gatewayInfoList);
        return loginInfo;
        
    }
    
    /**
     * The service number decides how the untyped callback is cast, so each sender must pair a
     * number with the matching callback type: 1003 AppAuthResult, 1005 IsLoginedResult, 1007
     * LoginInfo, 1006 LogoutResult. A mismatch surfaces as a ClassCastException inside the
     * handler.
     */
    private static void dispatchResponse(int serviceNumber, JSONObject response, Callback callback) {
        switch (serviceNumber) {
            case 1003:// 鉴权初始化
                // App-auth init saves the bean and reports success right away. Unlike login and
                // the login check, it never looks at the home network address, so it never
                // switches to HOSTING mode.
                LoginBean bean = parseLoginBean(response);
                saveLoginBean(bean);
                AppAuthResult result = new AppAuthResult();
                result.setSuccess(true);
                ((Callback<AppAuthResult>)callback).handle(result);
                break;
            case 1005:// 判断登录
                handleCheckLoginResult(response, (Callback<IsLoginedResult>)callback);
                break;
            case 1007:// 登录
                handleLoginResult(response, (Callback<LoginInfo>)callback, false);
                break;
            case 1006:// 注销
                clearLoginState((Callback<LogoutResult>)callback);
                break;
            case 1008:
                // 1008 passes the raw reply JSON to the callback as a string.
                callback.handle(response.toString());
                break;
            // An unknown service number is ignored, so its callback is never called.
            default:
                
                break;
        }
    }
    
    /**
     * 应用鉴权初始化<br/>
     * 
     * @param param 鉴权参数<br/>
     * @param handle 获取token的句柄<br/>
     * @param callback 回调接口<br/>
     * 
     */
    public static void initWithAppAuth(AppAuthParam param, GetTokenHandle handle, final Callback<AppAuthResult> callback) {
        // Requires a context, a server and a user name; otherwise it fails with "-5". Unlike
        // initWithHwAuth it does not check the port or locale and does not run the probe, so the
        // deploy mode and the service map stay as they were.
        boolean paramInvalid = param == null || param.getCtx() == null
            || StringUtils.isEmpty(param.getNetopenServer()) || StringUtils.isEmpty(param.getUserName());
        if (paramInvalid) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Context ctx = param.getCtx();
        cacheServerInfo(ctx, param.getNetopenServer(), param.getPort(), param.getLocale());
        // This is the same local setup as initWithHwAuth, done in the same order: clear the
        // session keys, then load the MAC, then save the device info.
        clearCachedPreferences();
        loadPhoneMac();
        saveDeviceInfo(ctx);
        
        String userName = param.getUserName();
        // 切换账号时清除之前的登录信息
        if (!BaseSharedPreferences.getString("account").equals(userName)) {
            BaseSharedPreferences.setString("token", "");
            BaseSharedPreferences.setString("clientId", "");
        }
        BaseSharedPreferences.setString("account", userName);
        
        // The task runs on a new single-thread executor, and future.get() blocks the caller until
        // run() returns, that is, until the app's token handle has answered and the request is
        // queued. The auth result itself arrives later through doResponse as service 1003.
        TokenHandleTask tokenHandleTask = new TokenHandleTask(handle, callback);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(tokenHandleTask);
            // The future of a Runnable yields null, so this log line shows the word null.
            Logger.debug(TAG, "[tokenHandleTask]::" + (String) future.get());
        }
        catch (InterruptedException e) {
            Logger.debug(TAG, "tokenHandleTask interrupted");
            callback.exception(new ActionException("-7", e.getMessage()));
        }
        catch (ExecutionException e) {
            // An exception thrown inside run(), for example from the token handle, arrives here
            // wrapped in ExecutionException and reaches the callback as "-7".
            Logger.debug(TAG, "tokenHandleTask executionException");
            callback.exception(new ActionException("-7", e.getMessage()));
        }
        finally {
            // shutdown in the finally block lets the executor's thread end after the single task,
            // whether the task succeeded or not.
            executor.shutdown();
        }
    }

    private static void handleCheckLoginResult(JSONObject response, final Callback<IsLoginedResult> callback)
    {
        // The bean is saved before the HOSTING check, so the cache already holds it when
        // updateLoginBean changes it in the requests below.
        final LoginBean loginBean = parseLoginBean(response);
        saveLoginBean(loginBean);
        // A non-empty home network address means HOSTING. The method repoints the primary server
        // and checks the login there. If that check fails, it binds again once with the stored
        // access token. Without an address it reports success at once.
        if (!StringUtils.isEmpty(loginBean.getHomeNetworkIp())) {
            
            // HOSTING is persisted and the primary server is switched before the requests below
            // are queued. Later isLogined calls will then read the xc_ keys.
            saveDeployMode(DeployModeType.HOSTING);
            initNetOpenServer(loginBean);
            
            // The account id is taken from the first reply and reused if the retry with the access
            // token is needed.
            String accountID = loginBean.getAccountID();
            // 先走完家庭组网的登录流程得到的LoginBean，再转换为LoginInfo
            final Callback<LoginBean> loginCallback = new Callback<LoginBean>() {
                
                @Override
                public void handle(LoginBean t) {
                    
                    Logger.info(TAG, "LoginAuthResult--toString:" + t.toString());
                    // 初始化云服务相关信息
                    initCloudService(t);
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(true);
                    result.setLoginInfo(buildLoginInfo(t));
                    // 将本地登录状态置为false（未登录）
                    LocalTokenManager.setLocalLoginStatus(false);
                    callback.handle(result);
                }
                
                @Override
                public void exception(ActionException exception) {
                    
                    // 登录不成功时返回未登录
                    IsLoginedResult result = new IsLoginedResult();
                    result.setSuccess(false);
                    callback.handle(result);
                
                }
            };
            
            // 预登录中获取的accessToken
            String accessToken = BaseSharedPreferences.getString("accessToken");
            JSONObject packet = LoginWrapper.createCheckLoginedPacket(phoneMac, false);
           
            Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
                
                @Override
                public void onSuccess(JSONObject response) {
                    
                    String errorCode = RestUtil.getErrorCode(response);
                    // A "0" reply merges new tokens and bindings into the cached bean. Any other
                    // code falls through to the second attempt.
                    if ("0".equals(errorCode)) {
                        // 更新缓存中的LoginBean
                        final LoginBean loginBeanEx = updateLoginBean(response);
                        // 完善家庭组网的loginBean里面的familyBean信息
                        UserService userService = new UserService();
                        // Both outcomes of the family refresh continue with the merged bean, so a
                        // failed refresh never turns a good check into a failure.
                        userService.refreshFamilyBean(loginBeanEx, new Callback<BaseResult>() {
                            
                            @Override
                            public void handle(BaseResult t) {
                                loginCallback.handle(loginBeanEx);
                            }
                            
                            @Override
                            public void exception(ActionException exception) {
                                loginCallback.handle(loginBeanEx);
                            }
                        });
                        
                    }else{
                        
                        // 用accessToken重新进行BPBIND登录
                        JSONObject packet = LoginWrapper.createSDKInitPacket(accessToken, accountID, phoneMac);
                        
                        // In the second attempt, a non-zero code becomes "-6" and a transport
                        // error is passed on. loginCallback turns both into a plain not-logged-in
                        // result.
                        Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
                            
                            @Override
                            public void onSuccess(JSONObject response) {
                                
                                String errorCode = RestUtil.getErrorCode(response);
                                if ("0".equals(errorCode)) {
                                    // 更新缓存中的LoginBean
                                    final LoginBean loginBeanEx = updateLoginBean(response);
                                    // 完善家庭组网的loginBean里面的familyBean信息
                                    UserService userService = new UserService();
                                    userService.refreshFamilyBean(loginBeanEx, new Callback<BaseResult>() {
                                        
                                        @Override
                                        public void handle(BaseResult t) {
                                            loginCallback.handle(loginBeanEx);
                                        }
                                        
                                        @Override
                                        public void exception(ActionException exception) {
                                            loginCallback.handle(loginBeanEx);
                                        }
                                    });
                                }else{
                                    
                                    loginCallback.exception(new ActionException("-6"));
                                }
                            }
                            
                            @Override
                            public void onError(ActionException e) {
                                // 返回异常
                                loginCallback.exception(e);
                            }
                        };
                        
                        String url = "rest/checkLoginNew?";
                        HttpMethod method = HttpMethod.GET;
                        
                        sendNetopenRequest(url, method, packet, loginListener);
                    }
                }
                
                @Override
                public void onError(ActionException e) {
                    
                    loginCallback.exception(e);
                }
            };
            
            // The first check reuses the legacy check packet but is sent as a JSON GET to the home
            // network server, not through RequestQueue.
            String url = "rest/checkLoginNew?";
            HttpMethod method = HttpMethod.GET;

            sendNetopenRequest(url, method, packet, loginListener);
            
        }else{
            
            // Without a home network address the check succeeds right away from the parsed reply,
            // after the cloud parameters are built.
            initCloudService(loginBean);
            IsLoginedResult result = new IsLoginedResult();
            result.setSuccess(true);
            result.setLoginInfo(buildLoginInfo(loginBean));
            LocalTokenManager.setLocalLoginStatus(false);
            callback.handle(result);
        }
        
    }
    
    /**
     * The HOSTING path chains three steps: a POST for an access token on the XC channel, a bind
     * GET with that token on the legacy channel, and a family refresh. A transport error in the
     * first step reaches the caller unchanged, while every failure in the bind step and an empty
     * token become "-6".
     */
    private static void handleLoginResult(JSONObject response, final Callback<LoginInfo> callback, boolean pwdOverdure)
    {
        final LoginBean bean = parseLoginBean(response);
        // The flag is only ever set to true, so a normal login leaves the bean at its default
        // value.
        if(pwdOverdure){
            bean.setPwdOverdure(pwdOverdure);
        }
        // Saving before the branch lets sendXCRequest below read the fresh token headers, but only
        // when the mode at save time is not NETOPEN, because only then does saveLoginBean write
        // the xc_ keys.
        saveLoginBean(bean);
        if (!StringUtils.isEmpty(bean.getHomeNetworkIp())) {
            
            // The same switch to HOSTING is made here as in handleCheckLoginResult, so a later
            // isLogined call can take the retry path with the stored access token.
            saveDeployMode(DeployModeType.HOSTING);
            initNetOpenServer(bean);
            
            // 先走完家庭组网的登录流程得到的LoginBean，再转换为LoginInfo
            final Callback<LoginBean> loginCallback = new Callback<LoginBean>() {
                
                @Override
                public void handle(LoginBean t) {
                    
                    Logger.info(TAG, "LoginAuthResult--toString:" + t.toString());
                    // 初始化云服务相关信息
                    initCloudService(t);
                    LoginInfo loginInfo = buildLoginInfo(t);
                    // 将本地登录状态置为false（未登录）
                    LocalTokenManager.setLocalLoginStatus(false);
                    callback.handle(loginInfo);
                }
                
                @Override
                public void exception(ActionException exception) {
                    
                    callback.exception(exception);
                    
                }
            };
            
            Callback<GetAccessTokenResult> getAccessTokenCallBack = new Callback<GetAccessTokenResult>() {

                @Override
                public void handle(GetAccessTokenResult t) { 
                    // The token is read from the reply's "accessToken" field by the access-token
                    // listener below. An empty value stops the chain with "-6".
                    String accessToken = t.getAccessToken();
                    if (!StringUtils.isEmpty(accessToken)) {

                        // The token is stored so that handleCheckLoginResult can bind again later
                        // without a new login.
                        BaseSharedPreferences.setString("accessToken", accessToken);

                        // 如果AccessToken获取成功，再进行服务端BPBIND登录（走checkLoginNew接口）
                        Callback<LoginBean> bpBindCallback = new Callback<LoginBean>() {

                            @Override
                            public void handle(LoginBean t) {

                                loginCallback.handle(t);
                            }

                            @Override
                            public void exception(ActionException exception) {

                                // The original bind error is replaced by "-6", so the caller never
                                // sees the transport detail from this step.
                                loginCallback.exception(new ActionException("-6"));
                            }
                        };

                        // Despite the variable name, this holds the account id from the login
                        // reply, which is what the bind packet is built from.
                        String userName = bean.getAccountID();
                        JSONObject parameter = LoginWrapper.createSDKInitPacket(accessToken, userName, phoneMac);

                        Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject response) {

                                String errorCode = RestUtil.getErrorCode(response);
                                if ("0".equals(errorCode)) {
                                    // 更新缓存中的LoginBean
                                    final LoginBean loginBeanEx = updateLoginBean(response);
                                    // 完善家庭组网的loginBean里面的familyBean信息
                                    UserService userService = new UserService();
                                    // As in the login check, the refresh outcome is ignored and
                                    // both branches finish the login with the merged bean.
                                    userService.refreshFamilyBean(loginBeanEx, new Callback<BaseResult>() {

                                        @Override
                                        public void handle(BaseResult t) {
                                            
                                            bpBindCallback.handle(loginBeanEx);
                                        }

                                        @Override
                                        public void exception(ActionException exception) {

                                            bpBindCallback.handle(loginBeanEx);
                                        }
                                    });
                                    
                                }
                                else{
                                    // 返回异常
                                    bpBindCallback.exception(new ActionException("-6"));
                                    }
                            }

                            @Override
                            public void onError(ActionException e) {

                                // 返回异常
                                bpBindCallback.exception(e);
                            }
                        };

                        String url = "rest/checkLoginNew?";
                        HttpMethod method = HttpMethod.GET;
                        
                        sendNetopenRequest(url, method, parameter, loginListener);
                        
                    }
                    else{
                        // 返回异常
                        loginCallback.exception(new ActionException("-6"));
                        }
                }

                @Override
                public void exception(ActionException exception) {

                    loginCallback.exception(exception);
                }
            };
            
            // The access-token request is built from the account id, phone and email of the parsed
            // login reply.
            final JSONObject parameter = LoginWrapper.createAccesstokenPacket(bean.getAccountID(), bean.getPhone(),
                        bean.getEmail());
            
            Response.Listener<JSONObject> accessTokenListener = new Response.Listener<JSONObject>() {
                
                @Override
                public void onSuccess(JSONObject response) {
                    
                    GetAccessTokenResult result = new GetAccessTokenResult();
                    result.setAccessToken(JsonUtil.getParameter(response, "accessToken"));
                    
                    getAccessTokenCallBack.handle(result);
                }
                
                @Override
                public void onError(ActionException e) {
                    
                    getAccessTokenCallBack.exception(e);
                }
            };
            
            String url = "rest/app/consumer/v1/accesstoken";
            HttpMethod method = HttpMethod.POST;

            // The access-token request goes out last, after all the callbacks it depends on exist.
            // Its reply starts the whole HOSTING chain.
            sendXCRequest(url, method, parameter, accessTokenListener);
            
        }else{
            
            // In non-HOSTING mode no extra requests are sent, and the LoginInfo is built straight
            // from the parsed bean.
            initCloudService(bean);
            LoginInfo loginInfo = buildLoginInfo(bean);
            // 将本地登录状态置为false（未登录）
            LocalTokenManager.setLocalLoginStatus(false);
            callback.handle(loginInfo);
            
        }
        
    }
    
    /**
     * 初始化控制服务器<br/>
     * 
     * @param bean 用户信息<br/>
     * 
     */
    public static void initNetOpenServer(LoginBean bean) {
        // Only the primary server and port are replaced. The xconnect pair cached at init is left
        // as it was.
        MobileSDKInitalCache.getInstance().setServer(bean.getHomeNetworkIp());
        MobileSDKInitalCache.getInstance().setPort(bean.getHomeNetworkPort());
    }
    
    /**
     * 保存部署模式<br/>
     * 
     * @param type 部署模式<br/>
     * 
     */
    private static void saveDeployMode(DeployModeType type) {
        // A null type is stored as NETOPEN. The enum name is stored so that getDeployModeType can
        // read it back with valueOf.
        if(type == null){
            BaseSharedPreferences.setString("DeployModeType", DeployModeType.NETOPEN.name()); 
        }else{
            BaseSharedPreferences.setString("DeployModeType", type.name());    
        }
    }

    /**
     * 获取部署模式<br/>
     * 
     * @return 部署模式<br/>
     * 
     */
    public static DeployModeType getDeployModeType() {
        // Defaults to NETOPEN. A stored string that is not an enum name makes valueOf throw
        // IllegalArgumentException, which is logged, and the default is kept.
        String modeType = BaseSharedPreferences.getString("DeployModeType");
        DeployModeType deployModeType = DeployModeType.NETOPEN;
        
        try {
            deployModeType = DeployModeType.valueOf(modeType);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "getDeployModeType exception: " + e);
        }       
        return deployModeType;
    }
    
    /**
     * 获取当前部署模式是否为家庭组网模式<br/>
     * 
     * @return 是组网 true 否 false<br/>
     * 
     */
    public static boolean isHostingMode() {
        // IBRIDGE counts as false here, even though isLogined handles it with the same xc_ keys as
        // HOSTING.
        return getDeployModeType() == DeployModeType.HOSTING;
    }
    
    /**
     * 鉴权
     * 
     */
    private static final class TokenHandleTask implements Runnable {
        
        /**
         * This is the app-supplied source of the token. It is called on the executor thread, not
         * on the caller's thread.
         */
        private GetTokenHandle tokenHandle;
        
        /**
         * This callback is carried into the 1003 request, so doResponse later delivers the
         * AppAuthResult to it.
         */
        private Callback<AppAuthResult> callback;
        
        public TokenHandleTask(GetTokenHandle handle, Callback<AppAuthResult> callback) {
            this.tokenHandle = handle;
            this.callback = callback;
        }
        
        @Override
        public void run() {
            
            // The token handle is asked for its token at run time. A null handle or a null token
            // throws here and surfaces in initWithAppAuth as "-7". The resulting request goes
            // through the legacy queue as service 1003.
            JSONObject packet = LoginWrapper.createSDKInitPacket(tokenHandle.getToken().getToken(), phoneMac);
            sendRequest(RestUtil.getUrl("rest/checkLoginNew?", packet), 1003, callback);
        }
    }
    
    /**
     * Removes and then blanks the token keys of both modes, plus the access token and the stored
     * ONT MAC, then drops the cached bean. It always reports success. afterwards isLogined finds
     * empty tokens and answers not-logged-in without a network call.
     */
    private static void clearLoginState(Callback<LogoutResult> callback) {
        BaseSharedPreferences.remove("token");
        BaseSharedPreferences.remove("clientId");
        BaseSharedPreferences.setString("token", "");
        BaseSharedPreferences.setString("clientId", "");
        BaseSharedPreferences.setString("mac", "");
        

        // 清除xc相关信息，用于业务请求
        BaseSharedPreferences.remove("xc_token");
        BaseSharedPreferences.remove("xc_clientId");
        BaseSharedPreferences.remove("accessToken");
        BaseSharedPreferences.setString("xc_token", "");
        BaseSharedPreferences.setString("xc_clientId", "");
        BaseSharedPreferences.setString("accessToken", "");
        
        MobileSDKInitalCache.getInstance().setLoginBean(null);
        LogoutResult result = new LogoutResult();
        result.setSuccess(true);
        callback.handle(result);
    }
    
    private static LoginBean updateLoginBean(JSONObject dataJsonObj) {
        
        // This changes the cached bean in place, so a bean must already be cached; both callers
        // run it after saveLoginBean. No new bean is created.
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        String token = JsonUtil.getParameter(dataJsonObj, "returnToken");
        String clientId = JsonUtil.getParameter(dataJsonObj, "returnClientId");
        // Tokens from this reply always go to the plain token and clientId keys, whatever the
        // deploy mode. An empty value keeps the stored one.
        if (StringUtils.isEmpty(token)) {
            loginBean.setToken(BaseSharedPreferences.getString("token"));
        }
        else {
            loginBean.setToken(token);
            BaseSharedPreferences.setString("token", token);
        }
        if (StringUtils.isEmpty(clientId)) {
            loginBean.setClientId(BaseSharedPreferences.getString("clientId"));
        }
        else {
            loginBean.setClientId(clientId);
            BaseSharedPreferences.setString("clientId", clientId);
        }
        // =========处理已经绑定的家庭ID信息==========begin==========
        JSONArray familyJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "bindFamilyList");
        // An empty array keeps the bean's earlier family map. A non-empty array replaces it
        // completely.
        if (familyJsonArr.length() > 0) {
            Map<String, FamilyBean> bindFamilyMap = new HashMap<String, FamilyBean>();
            for (int i = 0; i < familyJsonArr.length(); i++) {
                try {
                    JSONObject familyJson = familyJsonArr.getJSONObject(i);
                    FamilyBean familyBean = new FamilyBean();
                    familyBean.setFamilyId(JsonUtil.getParameter(familyJson, "familyID"));
                    familyBean.setFamilyName(JsonUtil.getParameter(familyJson, "familyName"));
                    familyBean.setState(GatewayInfo.ServiceState.createServiceState(JsonUtil.getParameter(familyJson, "state")));
                    familyBean.setAdminAccountId(JsonUtil.getParameter(familyJson, "adminAccountId"));
                    familyBean.setAdminAccount(JsonUtil.getParameter(familyJson, "adminAccount"));
                    
                    // Families are keyed by id, so a repeated id keeps the later entry. An element
                    // that fails to parse is logged and skipped.
                    bindFamilyMap.put(familyBean.getFamilyId(), familyBean);
                }
                catch (JSONException e) {
                    
                    Logger.error(TAG, "", e);
                }
            }
            loginBean.setBindFamilyMap(bindFamilyMap);
        }
        // =========处理已经绑定的家庭ID信息==========end==========
        
        // ==========处理已经绑定的ONT信息===========begin==========
        JSONArray bindONTJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "bindONTList");
        // The PPPoE map is not read again from this reply. The first-family lookup below uses the
        // map that parseLoginBean built earlier.
        if (bindONTJsonArr.length() > 0) {
            boolean isFirstFamily = false;
            Map<String, ONTBean> bindONTMap = new HashMap<String, ONTBean>();
            String mac = "";
            for (int i = 0; i < bindONTJsonArr.length(); i++) {
                try {
                    JSONObject ontJson = bindONTJsonArr.getJSONObject(i);
                    ONTBean ont = new ONTBean();
                    ont.setInitialConfig(JsonUtil.getParameter(ontJson, "initialConfig"));
                    ont.setPppoeAccount(JsonUtil.getParameter(ontJson, "PPPoEAccount"));
                    ont.setSn(JsonUtil.getParameter(ontJson, "sn"));
                    ont.setModel(JsonUtil.getParameter(ontJson, "model"));
                    ont.setLoid(JsonUtil.getParameter(ontJson, "LOID"));
                    ont.setPlatformID(JsonUtil.getParameter(ontJson, "PlatformID"));
                    ont.setVendor(JsonUtil.getParameter(ontJson, "vendor"));
                    ont.setDeviceType(JsonUtil.getParameter(ontJson, "devict_type"));
                    ont.setFamilyId(JsonUtil.getParameter(ontJson, "familyID"));
                    ont.setMac(JsonUtil.getParameter(ontJson, "mac"));
                    ont.setOntName(JsonUtil.getParameter(ontJson, "ontName"));
                    ont.setIntellONT("1".equals(JsonUtil.getParameter(ontJson, "isIntellONT")));
                    
                    if (StringUtils.isEmpty(mac)) {
                        // mac keeps the first non-empty MAC among the ONTs. It is later stored
                        // under "mac" and read as the device id in initCloudService.
                        mac = JsonUtil.getParameter(ontJson, "mac");
                    }
                    
                    if(ontJson.has("tenantInfo")){
                        
                        String tenantJson = JsonUtil.getParameter(ontJson, "tenantInfo");
                        
                        Logger.info("test---", "mac:"+mac); 
                        
                        // The raw tenant JSON is written before it is parsed. If it is not a JSON
                        // object, the constructor below throws JSONException and the ONT is
                        // skipped, but the stored string stays.
                        BaseSharedPreferences.setString("TENANTINFO_JSON" + mac, tenantJson);
                        TenantInfo info= new TenantInfo(new JSONObject(tenantJson));
                        ont.setTenantInfo(info);
                    }
                    
                    // ONTs are keyed by family id, so two ONTs with the same family id leave only
                    // the later one.
                    bindONTMap.put(ont.getFamilyId(), ont);
                    // The first ONT with a non-empty family id becomes the current family, and its
                    // PPPoE account is copied over when the PPPoE map has one for that id.
                    if (!isFirstFamily) {
                        if (!StringUtils.isEmpty(ont.getFamilyId())) {
                            isFirstFamily = true;
                            loginBean.setFamilyId(ont.getFamilyId());
                            // 把pppoeAccount一起传过去
                            Map<String, PPPoEBean> bindPPPoEMap = loginBean.getBindPPPoEMap();
                            if (bindPPPoEMap != null) {
                                PPPoEBean pppoe = bindPPPoEMap.get(ont.getFamilyId());
                                if (pppoe != null && !StringUtils.isEmpty(pppoe.getPppoeAccount())) {
                                    loginBean.setPppoeAccount(pppoe.getPppoeAccount());
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
            // This is written even when no ONT had a MAC, so any earlier value is overwritten.
            BaseSharedPreferences.setString("mac", mac);
            loginBean.setBindONTMap(bindONTMap);
        }
        // =========处理已经绑定的ONT信息==========end==========
        
        MobileSDKInitalCache.getInstance().setLoginBean(loginBean);
        
        return loginBean;
    }
    
    /**
     * Builds a new bean from a login or check reply: the profile fields, the forward route table,
     * the PPPoE bindings, the family bindings and the ONT bindings. PPPoE is parsed before the
     * ONTs so that the first-family step can find the matching PPPoE account.
     */
    private static LoginBean parseLoginBean(JSONObject dataJsonObj) {
        LoginBean loginBean = new LoginBean();
        loginBean.setErrCode(JsonUtil.getParameter(dataJsonObj, "errCode"));
        loginBean.setErrDesc(JsonUtil.getParameter(dataJsonObj, "errDesc"));
        loginBean.setClientId(JsonUtil.getParameter(dataJsonObj, "returnClientId"));
        loginBean.setToken(JsonUtil.getParameter(dataJsonObj, "returnToken"));
        loginBean.setNickName(JsonUtil.getParameter(dataJsonObj, "nickName"));
        loginBean.setPhone(JsonUtil.getParameter(dataJsonObj, "phone"));
        loginBean.setEmail(JsonUtil.getParameter(dataJsonObj, "email"));
        loginBean.setPhotoMD5(JsonUtil.getParameter(dataJsonObj, "photoMD5"));
        // Boolean flags are true only when the field is exactly "1"; a missing or other value
        // gives false.
        loginBean.setDefaultAccount("1".equals(JsonUtil.getParameter(dataJsonObj, "isDefaultAccount")));
        loginBean.setDefaultPassword("1".equals(JsonUtil.getParameter(dataJsonObj, "isDefaultPwd")));
        
        loginBean.setAccountID(JsonUtil.getParameter(dataJsonObj, "accountID"));
        
        loginBean.setAccount(JsonUtil.getParameter(dataJsonObj, "userAccount"));
        loginBean.setDeveloper("0".equals(JsonUtil.getParameter(dataJsonObj, "isDeveloper")));
        String pwdRemainValidDaysStr = JsonUtil.getParameter(dataJsonObj, "pwdRemainValidDays");
        // A missing field becomes Integer.MAX_VALUE; for example, "30" becomes 30. Any other text
        // must be a decimal int, because Integer.valueOf throws NumberFormatException otherwise,
        // and nothing in this method catches that.
        int pwdRemainValidDays = "".equals(pwdRemainValidDaysStr) ? Integer.MAX_VALUE : Integer.valueOf(pwdRemainValidDaysStr);
        loginBean.setPwdRemainValidDays(pwdRemainValidDays);
        // =========处理固定转发表==========begin==========
        JSONArray frtJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "forwardRouteTable");
        
        // Routes keep reply order in a list. A bad element is skipped, and an empty array leaves
        // the route list unset on the bean.
        if (frtJsonArr.length() > 0) {
            List<ForwardRouteBean> frtList = new ArrayList<ForwardRouteBean>();
            for (int i = 0; i < frtJsonArr.length(); i++) {
                try {
                    JSONObject frtJson = frtJsonArr.getJSONObject(i);
                    ForwardRouteBean frt = new ForwardRouteBean();
                    frt.setType(JsonUtil.getParameter(frtJson, "type"));
                    frt.setAddress(JsonUtil.getParameter(frtJson, "address"));
                    
                    frtList.add(frt);
                }
                catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
            loginBean.setFrtList(frtList);
        }
        
        // =========处理固定转发表==========end==========
        
        // =========处理已经绑定的PPPoE信息==========begin==========
        JSONArray bindPPPoEJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "bindPPPoEList");
        // PPPoE bindings are keyed by family id, and a repeated id keeps the later entry.
        if (bindPPPoEJsonArr.length() > 0) {
            Map<String, PPPoEBean> bindPPPoEMap = new HashMap<String, PPPoEBean>();
            for (int i = 0; i < bindPPPoEJsonArr.length(); i++) {
                try {
                    JSONObject pppoeJson = bindPPPoEJsonArr.getJSONObject(i);
                    PPPoEBean pppoe = new PPPoEBean();
                    pppoe.setFamilyId(JsonUtil.getParameter(pppoeJson, "familyID"));
                    pppoe.setPppoeAccount(JsonUtil.getParameter(pppoeJson, "PPPoEAccount"));
                    
                    bindPPPoEMap.put(pppoe.getFamilyId(), pppoe);
                }
                catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
            loginBean.setBindPPPoEMap(bindPPPoEMap);
        }
        // =========处理已经绑定的PPPoE信息==========end==========
        
        // =========处理已经绑定的家庭ID信息==========begin==========
        JSONArray familyJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "bindFamilyList");
        // This is the same family parsing as in updateLoginBean, with one difference: it fills a
        // fresh bean instead of the cached one.
        if (familyJsonArr.length() > 0) {
            Map<String, FamilyBean> bindFamilyMap = new HashMap<String, FamilyBean>();
            for (int i = 0; i < familyJsonArr.length(); i++) {
                try {
                    JSONObject familyJson = familyJsonArr.getJSONObject(i);
                    FamilyBean familyBean = new FamilyBean();
                    familyBean.setFamilyId(JsonUtil.getParameter(familyJson, "familyID"));
                    familyBean.setFamilyName(JsonUtil.getParameter(familyJson, "familyName"));
                    familyBean.setState(GatewayInfo.ServiceState.createServiceState(JsonUtil.getParameter(familyJson, "state")));
                    familyBean.setAdminAccountId(JsonUtil.getParameter(familyJson, "adminAccountId"));
                    familyBean.setAdminAccount(JsonUtil.getParameter(familyJson, "adminAccount"));
                    
                    bindFamilyMap.put(familyBean.getFamilyId(), familyBean);
                }
                catch (JSONException e) {
                    
                    Logger.error(TAG, "", e);
                }
            }
            loginBean.setBindFamilyMap(bindFamilyMap);
        }
        // =========处理已经绑定的家庭ID信息==========end==========
        
        // ==========处理已经绑定的ONT信息===========begin==========
        JSONArray bindONTJsonArr = JsonUtil.getArrayParameter(dataJsonObj, "bindONTList");
        // This mirrors the ONT parsing in updateLoginBean, including writing the tenant JSON and
        // the "mac" key to preferences while parsing.
        if (bindONTJsonArr.length() > 0) {
            boolean isFirstFamily = false;
            Map<String, ONTBean> bindONTMap = new HashMap<String, ONTBean>();
            String mac = "";
            for (int i = 0; i < bindONTJsonArr.length(); i++) {
                try {
                    JSONObject ontJson = bindONTJsonArr.getJSONObject(i);
                    ONTBean ont = new ONTBean();
                    ont.setInitialConfig(JsonUtil.getParameter(ontJson, "initialConfig"));
                    ont.setPppoeAccount(JsonUtil.getParameter(ontJson, "PPPoEAccount"));
                    ont.setSn(JsonUtil.getParameter(ontJson, "sn"));
                    ont.setModel(JsonUtil.getParameter(ontJson, "model"));
                    ont.setLoid(JsonUtil.getParameter(ontJson, "LOID"));
                    ont.setPlatformID(JsonUtil.getParameter(ontJson, "PlatformID"));
                    ont.setVendor(JsonUtil.getParameter(ontJson, "vendor"));
                    ont.setDeviceType(JsonUtil.getParameter(ontJson, "devict_type"));
                    ont.setFamilyId(JsonUtil.getParameter(ontJson, "familyID"));
                    ont.setMac(JsonUtil.getParameter(ontJson, "mac"));
                    ont.setOntName(JsonUtil.getParameter(ontJson, "ontName"));
                    ont.setIntellONT("1".equals(JsonUtil.getParameter(ontJson, "isIntellONT")));
                    
                    // As in updateLoginBean, only the first non-empty MAC is kept, and that one
                    // value names both the tenant key and the stored "mac".
                    if (StringUtils.isEmpty(mac)) {
                        mac = JsonUtil.getParameter(ontJson, "mac");
                    }
                    
                    if(ontJson.has("tenantInfo")){
                        
                        String tenantJson = JsonUtil.getParameter(ontJson, "tenantInfo");
                        
                        Logger.info("test---", "mac:"+mac); 
                        
                        BaseSharedPreferences.setString("TENANTINFO_JSON" + mac, tenantJson);
                        TenantInfo info= new TenantInfo(new JSONObject(tenantJson));
                        ont.setTenantInfo(info);
                    }
                    
                    bindONTMap.put(ont.getFamilyId(), ont);
                    if (!isFirstFamily) {
                        if (!StringUtils.isEmpty(ont.getFamilyId())) {
                            isFirstFamily = true;
                            loginBean.setFamilyId(ont.getFamilyId());
                            // 把pppoeAccount一起传过去
                            Map<String, PPPoEBean> bindPPPoEMap = loginBean.getBindPPPoEMap();
                            if (bindPPPoEMap != null) {
                                PPPoEBean pppoe = bindPPPoEMap.get(ont.getFamilyId());
                                if (pppoe != null && !StringUtils.isEmpty(pppoe.getPppoeAccount())) {
                                    loginBean.setPppoeAccount(pppoe.getPppoeAccount());
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    Logger.error(TAG, "", e);
                }
            }
            BaseSharedPreferences.setString("mac", mac);
            loginBean.setBindONTMap(bindONTMap);
        }
        // =========处理已经绑定的ONT信息==========end==========
        return loginBean;
    }

    /**
     * The reply returns to doResponse because the request names a new instance of this class as
     * its service. That is safe because doResponse uses no instance state. start() is called after
     * every add.
     */
    private static void sendRequest(String url, int serviceNumber, Callback<?> callback) {
        Request request = new Request();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(new HwNetopenMobileSDKImpl());
        request.setServiceNumber(serviceNumber);
        request.setUrl(url);
        
        RequestQueue queue = RequestQueue.getInstance();
        queue.add(request);
        queue.start();
        Logger.info("HwNetopenMobileSDKImpl", "[Request]::" + serviceNumber);
    }
    
    /**
     * Sends a JSON request through OkHttpQueue without token headers. It is used for the
     * checkLoginNew calls in HOSTING mode.
     */
    private static void sendNetopenRequest(String url, HttpMethod method, JSONObject parameter, Response.Listener<JSONObject> responseListener) {
        
        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(url);
        builder.setMethod(method);
        builder.setParameters(parameter);
        builder.setResponseListener(responseListener);
        Logger.info(TAG, "request path: " + builder.path);

        NOHttpJsonRequest request = new NOHttpJsonRequest(builder);
        OkHttpQueue.getQueue().add(request);
    }  
     
    /**
     * The xc_token and xc_clientId headers are read at send time, so a request queued before any
     * XC login carries whatever those keys hold, which may be empty.
     */
    private static void sendXCRequest(String url, HttpMethod method, JSONObject parameter, Response.Listener<JSONObject> responseListener) {

        HttpJsonRequest.HttpJsonRequestBuilder builder = new HttpJsonRequest.HttpJsonRequestBuilder();
        builder.setHttpPath(url);
        builder.setMethod(method);
        builder.setParameters(parameter);
        builder.setResponseListener(responseListener);
        Map<String,String> header = new HashMap<String,String>();
        String xc_token = BaseSharedPreferences.getString("xc_token");
        String xc_clientId = BaseSharedPreferences.getString("xc_clientId");
        header.put("token", xc_token);
        header.put("clientId", xc_clientId);
        builder.setHeader(header);
        Logger.info(TAG, "request path: " + builder.path);

        XCHttpJsonRequest request = new XCHttpJsonRequest(builder);
        OkHttpQueue.getQueue().add(request);
    }
    
    /**
     * Collects the cloud parameters from the current state: the device id comes from the "mac" key
     * written during parsing, the client id and token from the plain keys, and the address from
     * the primary server and port, which in HOSTING mode point at the home network.
     */
    private static void initCloudService(LoginBean loginBean) {
        // 构造整个参数对象
        CloudInitParam param = new CloudInitParam();
        param.setCtx(MobileSDKInitalCache.getInstance().getCtx());
        param.setDeviceId(BaseSharedPreferences.getString("mac"));
        param.setNetopenFamilyId(loginBean.getFamilyId());
        param.setNetopenClientId(BaseSharedPreferences.getString("clientId"));
        param.setToken(BaseSharedPreferences.getString("token"));
        param.setNetopenIp(MobileSDKInitalCache.getInstance().getServer());
        param.setNetopenPort(MobileSDKInitalCache.getInstance().getPort());
    }
}
