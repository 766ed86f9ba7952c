package com.huawei.netopen.mobile.sdk.impl.service.controller;

import android.os.Handler;
import android.os.Message;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.entity.LoginBean;
import com.huawei.netopen.common.entity.ONTBean;
import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.LocalTokenManager;
import com.huawei.netopen.common.util.LocalTokenManager.LocalTokenType;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.service.user.UserService;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.Request.Method;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AddLanDeviceToBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApChannelInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApTrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApType;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApWlanNeighborInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControl;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControlTemplate;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPwdResultInnner;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CloudStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment.DAY_OF_WEEK;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CpuInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteLanDeviceFromBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DhcpPoolSetting;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DialMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DialReason;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DisableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EPPPoEAction;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiWpsResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EncryptMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.FactoryResetResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.FrequencyWidth;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeInfo.UpgradeState;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeProgressInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeProgressInfo.UpgradeStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GetApUpgradeStatusParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GetGuestWifiInfoParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GuestWifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.IsApNeededUpgradeParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceBandWidth;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceCount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceName;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LedInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LedStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LoginGatewayResultInner;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LogoutGatewayResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.MemoryInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ModifyGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ModifyGatewayPasswordResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEAccount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEDialStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PonInformation;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PonStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioType;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioTypeStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioWifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RebootResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameLanDeviceResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RepeatMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SelfCheckItem;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetApChannelAutoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetApChannelResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetGuestWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLanDeviceBandWidthLimitResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLanDeviceSpeedupStateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLedStatusResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetPPPoEAccountResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetSyncWifiSwitchToApResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiHideStatusResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTimerResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTransmitPowerLevelResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SignalIntensity;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupState;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupStateInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StartPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StopPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SuspectedRubbingLanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SyncWifiSwitchInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SystemInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.TrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.TriggerWholeNetWifiChannelAutoSelectResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UpLinkMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UrlFilterPolicy;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.VoipRegStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WANStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WLANNeighborInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanBasicInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanDetailInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiAdvancedInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiHideInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiHideInfo.WifiHideStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiSwitch;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTimer;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTransmitPowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WirelessAccessPoint;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.huawei.netopen.mobile.sdk.wrapper.CmdWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.ControllerWrapper;
import com.huawei.netopen.mobile.sdk.wrapper.OntWrapper;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Implements of LAN communication related business method set
 */
public class ControllerService extends BaseService
    implements IControllerService
{
    
    /**
     * Log tag
     */
    static final String LOG_TAG = ControllerService.class.getName();
    
    /**
     * Service number for querying all Wi-Fi info of an AP.
     */
    public static final int GET_EXTAP_WIFI_INFO_ALL = 7079;

    /**
     * Five minutes in milliseconds (1000 × 60 × 5 = 300,000). Once this much time has passed since
     * upgradeStartTime, upgrade polling stops and reports FAILED with progress 0.99; while the
     * upgrade is still running, progress is the elapsed time divided by this value.
     */
    private static final Long UPGRADE_TIMEOUT_MS = 1000L * 60 * 5;
    
    /**
     * Service numbers whose responses are processed without decoding return_Parameter
     */
    private static final int[] AP_SERVICE_NUMBERS = {7072, 7073, 7074, 7080, 7081};
    
    /**
     * Set while an upgrade is under way; notifyUpgradeProgress schedules the next 30-second poll
     * only while it is true. doResponse (7003), processResult (7003 and 7047) and progressHandler
     * all write it, so the poll loop continues only as long as each 7047 reply sets it back to
     * true.
     */
    private boolean upgrading = false;
    
    /**
     * Counts how many times a 7058 AP-traffic query has been rescheduled because the gateway
     * answered ERR_Wait_For_Calculating. Every 7058 request on this instance shares it; it is
     * reset to 0 when a reply parses successfully and when retries run out.
     */
    int retryCount = 0;
    
    /**
     * Timer that re-issues getApTrafficInfo after a delay. It is created lazily on the first retry
     * and discarded by cancelRetryTimer, so null means no retry timer exists.
     */
    private Timer retryTimer;
    
    /**
     * Static, so every ControllerService instance shares it. loginAssignedGateway sets it from its
     * saveLocal argument, and the 7019/7070 and 7062 reply handlers and checkPasswdByGateWay
     * persist tokens and the SN only while it is true. It keeps its last value until the next
     * login call, so after checkGatewayPassword (false) it stays false until loginGateway sets it
     * to true again.
     */
    static boolean SAVE_LOCAL_TOKEN = true;
    
    /**
     * Stops any pending AP-traffic retry. A cancelled java.util.Timer cannot accept new tasks, so
     * the field is cleared afterwards; the next retry in doResponse then creates a fresh Timer
     * instead of scheduling on the cancelled one. purge removes the cancelled tasks from the
     * queue.
     */
    private void cancelRetryTimer()
    {
        if (retryTimer != null)
        {
            retryTimer.cancel();
            retryTimer.purge();
            retryTimer = null;
        }
    }
    
    /**
     * Entry point for every reply to a Request sent by this service. A transport exception goes
     * straight to the callback. Otherwise the raw text is checked for emptiness, parsed as JSON
     * and unwrapped according to the request method, then sent either to a special-case handler
     * or, once Status is "0", to processResult. Each branch either hands the outcome to the
     * callback or schedules a retry, and returns right after.
     */
    @Override
    public void doResponse(Request request, Response response)
    {
        String res = response.getResponseStr();
        Logger.info(LOG_TAG, "[Response]::[" + request.getServiceNumber() + "]");
        Exception exce = response.getException();
        Callback callback = request.getCallback();
        // A non-null exception is cast to ActionException and passed on unchanged; the response
        // text is not examined in that case.
        if (null != exce)
        {
            callback.exception((ActionException)exce);
        }
        else
        {
            // An empty body or an empty JSON object yields error code -6 without any parsing.
            if (StringUtils.isEmpty(res) || "{}".equals(res))
            {
                callback.exception(new ActionException("-6"));
            }
            else if("911".equals(res)){
            	// The literal body "911" is mapped to code -1 with a message saying the ONT does
            	// not support SSL; this check comes before any JSON parsing.
            	callback.exception(new ActionException("-1","This ONT not support SSL"));
            	
            }else
            {
                try
                {
                    JSONObject resNew = new JSONObject(res);
                    JSONObject resObj = null;
                    // TCP replies are already the result object. No error code or Base64 wrapper
                    // is unpacked, so resObj is the parsed body itself and falls through to the
                    // shared Status check below.
                    if (Method.TCP == request.getMethod())
                    {
                        resObj = new JSONObject(res);
                        // Replies to 7062 and 7063 skip the shared Status check because their
                        // processResult cases read Status and FailReason themselves and produce
                        // login-specific codes, such as -5 for LOCAL_AUTH_FAIL.
                        if (7062 == request.getServiceNumber() || 7063 == request.getServiceNumber())
                        {
                            processResult(request, resObj, callback);
                            return;
                        }
                    }
                    else
                    {
                        // REST replies carry an error code in the outer object. Any code other
                        // than "0" is reported together with the errDesc text, and nothing further
                        // is unwrapped.
                        String errorCode = RestUtil.getErrorCode(resNew);
                        if (!"0".equals(errorCode))
                        {
                            String errDesc = JsonUtil.getParameter(resNew, "errDesc");
                            callback.exception(new ActionException(errorCode, errDesc));
                            return;
                        }
                        
                        // 7004 and 7003 replies are read from the outer object directly, without
                        // looking at return_Parameter or Status.
                        if (7004 == request.getServiceNumber())
                        {
                            parseGatewayUpgradeInfo(resNew, callback);
                            return;
                        }
                        else if (7003 == request.getServiceNumber())//升级
                        {
                            // A successful 7003 reply marks the upgrade as running and reports
                            // progress 0 with PROCESSING. Because upgrading is now true,
                            // notifyUpgradeProgress also arms the first 30-second poll through
                            // progressHandler.
                            upgrading = true;
                            this.notifyUpgradeProgress(0, UpgradeStatus.PROCESSING, callback);
                            return;
                        }
                        else if (containsApServiceNumber(request.getServiceNumber()))
                        {
                            // For the service numbers in AP_SERVICE_NUMBERS the payload is in the
                            // outer object, so processResult receives resNew as it is and the
                            // Status check below is skipped.
                            processResult(request, resNew, callback);
                            return;
                        }
                        
                        // All other REST replies wrap the real result as a Base64 string in
                        // return_Parameter; a missing or empty value is reported as -4.
                        res = JsonUtil.getParameter(resNew, "return_Parameter");
                        if (StringUtils.isEmpty(res))
                        {
                            callback.exception(new ActionException("-4"));
                            return;
                        }
                        // The decoded text must itself be a JSON object; if it is not, the
                        // JSONException is caught below and reported as -7.
                        resObj = new JSONObject(Base64Util.decodeToString(res));
                        Logger.info(LOG_TAG, "decode [return_Parameter] done");
                    }
                    // Shared success test for TCP replies and decoded REST payloads. Only Status
                    // "0" reaches processResult; any other value goes to the failure handling
                    // below.
                    res = JsonUtil.getParameter(resObj, "Status");
                    if ("0".equals(res))
                    {
                        processResult(request, resObj, callback);
                    }
                    else
                    {
                        String failReason = JsonUtil.getParameter(resObj, "FailReason");
                        // ERR_Wait_For_Calculating on a 7058 reply means the AP traffic is still
                        // being computed. Instead of failing, the query is sent again two seconds
                        // later with the same deviceId and apMac, up to a bounded number of
                        // attempts.
                        if (7058 == request.getServiceNumber() && failReason.equalsIgnoreCase("ERR_Wait_For_Calculating")){
                            @SuppressWarnings("unchecked")
                            Callback<List<ApTrafficInfo>> cb = (Callback<List<ApTrafficInfo>>)request.getCallback();
                            
                            // retryCount is tested before it is incremented, so the values 0, 1, 2
                            // and 3 each schedule another attempt. Four retries are therefore
                            // made, and the fifth ERR_Wait_For_Calculating reply takes the else
                            // branch, which resets the count and reports -1.
                            if(retryCount<=3){//in case of infinite loop
                                retryCount++;
                                // Reads the deviceId and apMac that getApTrafficInfo attached as
                                // tour params. The Map is read as it is and both values are cast
                                // to String, so any request sent as 7058 must carry these two
                                // keys.
                                Map<?, ?> map = request.getTourParams();
                                String deviceId = (String) map.get("deviceId");
                                String apMac = (String) map.get("apMac");
                                
                                if(null == retryTimer){
                                    retryTimer = new Timer();
                                }
                                // The task runs on the Timer's background thread and calls
                                // getApTrafficInfo with the same callback, so the later result or
                                // error reaches that callback. The 2000 ms delay gives the gateway
                                // time to finish its calculation before the next query.
                                retryTimer.schedule(new TimerTask(){
                                    @Override
                                    public void run() {
                                        getApTrafficInfo(deviceId, apMac, cb);
                                    }
                                    
                                }, 2000);
                            }else{
                                // Retries are used up: the timer is discarded and the counter
                                // reset, so the next getApTrafficInfo call starts from zero, and
                                // the caller gets -1.
                                cancelRetryTimer();
                                retryCount = 0;
                                cb.exception(new ActionException("-1","error after 3 times"));
                            }
                        }else if ("-160".equals(res) )
                        {
                            // Status -160 is passed through as the error code itself, with
                            // FailReason as the message; every other non-zero Status becomes -1
                            // below.
                            callback.exception(new ActionException(res, failReason));
                        }
                        else
                        {
                            callback.exception(new ActionException("-1", failReason));
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Malformed JSON in the body or in the decoded payload is logged and reported
                    // as -7, with the parser's message attached.
                    Logger.error(LOG_TAG, "", e);
                    callback.exception(new ActionException("-7", e.getMessage()));
                }
            }
        }
    }
    
    /**
     * Linear scan of AP_SERVICE_NUMBERS. True means the reply is a REST response whose data sits
     * in the outer JSON object instead of a Base64 return_Parameter; for example 7080 returns true
     * and 7079 returns false.
     */
    private static boolean containsApServiceNumber(int serviceNumber)
    {
        boolean flag = false;
        for (int num : AP_SERVICE_NUMBERS)
        {
            if (serviceNumber == num)
            {
                flag = true;
                break;
            }
        }
        
        return flag;
    }
    
    /**
     * Turns a result object that has already passed the Status check into the typed value for the
     * request's service number and hands it to the callback. For most set-style numbers the reply
     * content is ignored and a result with success true is returned, because reaching this point
     * already means the gateway reported success.
     */
    @Override
    public void processResult(Request req, JSONObject resObj, Callback callback)
    {
        String temp = "";
        // 分发响应消息执行回调
        switch (req.getServiceNumber())
        {
            // 7001 and 7063 build SystemInfo from the same fields; UPLink is converted through
            // UpLinkMode.createUpLinkMode.
            case 7001: // 获取网关系统信息
                SystemInfo sysInfo = new SystemInfo();
                sysInfo.setSwVersion(JsonUtil.getParameter(resObj, "SWVersion"));
                sysInfo.setHdVersion(JsonUtil.getParameter(resObj, "HDVersion"));
                sysInfo.setProductClass(JsonUtil.getParameter(resObj, "ProductClass"));
                sysInfo.setMAC(JsonUtil.getParameter(resObj, "MAC"));
                sysInfo.setGponSn(JsonUtil.getParameter(resObj, "GPONSN"));
                sysInfo.setUpLinkMode(UpLinkMode.createUpLinkMode(JsonUtil.getParameter(resObj, "UPLink")));
                callback.handle(sysInfo);
                break;
            
            case 7071: // 查询无线接入点列表
                parseWirelessAccessPoints(resObj, callback);
                break;
            
            // 7072, 7073 and 7074 arrive here with the outer REST object, not a decoded
            // return_Parameter, because doResponse routes the AP_SERVICE_NUMBERS directly.
            case 7072: // 查询AP是否需要升级
                parseApUpgradeInfo(resObj, callback);
                break;
            
            case 7073: // Ap版本升级app
                ApUpgradeResult apUpgradeResult = new ApUpgradeResult();
                apUpgradeResult.setSuccess(true);
                callback.handle(apUpgradeResult);
                break;
            
            case 7074: // 查询Ap升级状态
                parseApUpgradeStatus(resObj, callback);
                break;
            
            case 7002: // 查询网关WiFi信息
                String serviceNumber = req.getServiceNumber() + "";
                // The request's device id is used to look up the stored local token type, which
                // decides below whether PWD is decrypted.
                String mac = req.getDeviceId();
                String encry = JsonUtil.getParameter(resObj, "ENCRYPT");
                EncryptMode encryptMode = EncryptMode.createEncryptMode(encry);
                WifiInfo wifiInfo = new WifiInfo();
                // A missing serviceEnable counts as enabled: "" becomes "1", and any other value
                // that is not "1" (for example "2") becomes "0". When disabled, only serviceEnable
                // is set on the WifiInfo and every other field is left unset.
                String serviceEnable = JsonUtil.getParameter(resObj, "serviceEnable");
                serviceEnable = "".equals(serviceEnable) ? "1" : serviceEnable;
                serviceEnable = "1".equals(serviceEnable) ? "1" : "0";
                if ("1".equals(serviceEnable))
                {
                    wifiInfo.setSsid(JsonUtil.getParameter(resObj, "SSID"));
                    // PLAINPWD, when present, is already plaintext and is used as it is; PWD is
                    // read only when PLAINPWD is absent.
                    if (resObj.has("PLAINPWD"))
                    {
                        // 没有激活的状态返回的WiFi密码明文
                        String s = JsonUtil.getParameter(resObj, "PLAINPWD");
                        wifiInfo.setPassword(s);
                    }
                    else
                    {
                        // PWD is decrypted unless the token type is KERNAL, the password is empty
                        // or the network is OPEN; in those cases the value is returned exactly as
                        // the gateway sent it.
                        String password = JsonUtil.getParameter(resObj, "PWD");
                        // HW远程连接方式 密码不需要明文转换
                        if (LocalTokenManager.getLocalTokenType(mac) != LocalTokenType.KERNAL)
                        {
                            if (!StringUtils.isEmpty(password) && EncryptMode.OPEN != encryptMode)
                            {
                                // The key is derived from the locally stored LOCAL_USER_PWD as the
                                // MD5 of the SHA-256 of its MD5. setGuestWifiInfo and setWifiInfo
                                // derive the same key for encryption and parseGuestWifiInfo for
                                // decryption, so all of them must change together or the round
                                // trip breaks.
                                password = SecurityUtils.decryptONT(password,
                                    SecurityUtils.getMD5(SecurityUtils.encryptionSHA256(SecurityUtils.getMD5(BaseSharedPreferences.getString("LOCAL_USER_PWD")))));
                            }
                        }
                        wifiInfo.setPassword(password);
                    }
                    // optInt and optDouble do not throw: a missing Channel gives 0 and a missing
                    // PowerLevel gives NaN.
                    wifiInfo.setChannel(resObj.optInt("Channel"));
                    wifiInfo.setPowerLevel(resObj.optDouble("PowerLevel"));
                    wifiInfo.setEnable("1".equals(JsonUtil.getParameter(resObj, "Enable")));
                    wifiInfo.setEncrypt(encryptMode);
                    // SSIDAdvertisementEnabled and AutoChannelEnable are compared
                    // case-insensitively with TRUE, so "true" and "True" both count, and any other
                    // value, including a missing field, counts as false.
                    wifiInfo.setSsidAdvertisementEnabled("TRUE"
                        .equalsIgnoreCase(JsonUtil.getParameter(resObj, "SSIDAdvertisementEnabled")));
                    wifiInfo.setStandard(JsonUtil.getParameter(resObj, "Standard"));
                    wifiInfo.setAutoChannelEnable("TRUE"
                        .equalsIgnoreCase(JsonUtil.getParameter(resObj, "AutoChannelEnable")));
                    wifiInfo.setFrequencyWidth(JsonUtil.getParameter(resObj, "FrequencyWidth"));
                }
                wifiInfo.setServiceEnable(("1".equals(serviceEnable) ? true : false));
                callback.handle(wifiInfo);
                break;
            // Handled the same way as the 7003 shortcut in doResponse; this case is reached only
            // by a TCP reply with Status "0", because REST 7003 replies return before Status is
            // checked.
            case 7003:
                upgrading = true;
                this.notifyUpgradeProgress(0, UpgradeStatus.PROCESSING, callback);
                break;
            case 7004:
                parseGatewayUpgradeInfo(resObj, callback);
                break;
            case 7005: // 获取网关云侧状态信息
                String cloudStatus = JsonUtil.getParameter(resObj, "CloudStatus");
                callback.handle(CloudStatus.createCloudStatus(cloudStatus));
                break;
            
            case 7006:
                // The reply does not contain the WAN name, so it is copied back from the tour
                // params that getPPPoEAccount stored. String.valueOf turns a missing entry into
                // the text "null".
                Map<?, ?> map = req.getTourParams();
                PPPoEAccount pppoe = new PPPoEAccount();
                pppoe.setWanName(String.valueOf(map.get("WANName")));
                
                pppoe.setAccount(JsonUtil.getParameter(resObj, "Account"));
                temp = JsonUtil.getParameter(resObj, "Password");
                // PPPoE密码使用ONT管理密钥解密
                if (!StringUtils.isEmpty(temp))
                {
                    // The PPPoE password is decrypted with the ONT key derived from the gateway
                    // admin password cached by the most recent loginAssignedGateway call.
                    String _tmp = SecurityUtils.decryptONT(temp,
                        SecurityUtils.getONTEncryptKey(
                            MobileSDKInitalCache.getInstance().getGatewayAdminPassword()));
                    // An empty decryption result leaves the password unset rather than setting it
                    // to an empty string; a non-empty result is trimmed first.
                    if (!StringUtils.isEmpty(_tmp))
                    {
                        pppoe.setPassword(_tmp.trim());
                    }
                }
                pppoe.setDialMode(DialMode.createDialMode(JsonUtil.getParameter(resObj, "DialMode")));
                pppoe.setIdleTime(resObj.optInt("IdleTime"));
                
                callback.handle(pppoe);
                break;
            
            case 7007: // 设置网关PPPoE帐号
                SetPPPoEAccountResult setPPPoEAccountResult = new SetPPPoEAccountResult();
                setPPPoEAccountResult.setSuccess(true);
                callback.handle(setPPPoEAccountResult);
                break;
            case 7008: // 查询网关PPPoE拨号帐号状态
                
                PPPoEDialStatus status = new PPPoEDialStatus();
                // ConnectionStatus "0" maps to true and any other value to false;
                // ConnectionStatus1 for the second entry follows the same rule.
                status.setConnectionStatus("0".equals(JsonUtil.getParameter(resObj, "ConnectionStatus")));
                status.setWanStatus(WANStatus.createWANStatus(JsonUtil.getParameter(resObj, "WANStatus")));
                status.setDialReason(DialReason.createDialReason(JsonUtil.getParameter(resObj, "DialReason")));
                status.setConnectionStatus1("0".equals(JsonUtil.getParameter(resObj, "ConnectionStatus1")));
                status.setWanStatus1(WANStatus.createWANStatus(JsonUtil.getParameter(resObj, "WANStatus1")));
                status.setDialReason1(DialReason.createDialReason(JsonUtil.getParameter(resObj, "DialReason1")));
                callback.handle(status);
                break;
            case 7064: // 查询网关至AP WiFi开关信息(同步WiFi开关信息)
                SyncWifiSwitchInfo swifiInfo = new SyncWifiSwitchInfo();
                swifiInfo.setWifiSwitch(WifiSwitch.creatWifiSwitch(resObj.optString("Enable")));
                callback.handle(swifiInfo);
                break;
            case 7065: // 设置网关至AP WiFi开关信息(同步WiFi开关信息)
                SetSyncWifiSwitchToApResult stapResult = new SetSyncWifiSwitchToApResult();
                stapResult.setSuccess(true);
                callback.handle(stapResult);
                break;
            case 7009: // 查询接入网关的局域网侧设备列表
            case 7078: // 查询接入网关的局域网侧设备列表Ex2
                // 7009 and 7078 share this branch. They differ only in the field that holds the
                // device list (Info or AttachDevInfo) and in the field layout that parseLanDevice
                // expects.
                int serNum = req.getServiceNumber();
                String info = "";
                if (7009 == serNum)
                {
                    info = JsonUtil.getParameter(resObj, "Info");
                }
                else if (7078 == serNum)
                {
                    info = JsonUtil.getParameter(resObj, "AttachDevInfo");
                }
                String[] devices = null;
                List<LanDevice> lanList = new ArrayList<LanDevice>();
                if (!StringUtils.isEmpty(info))
                {
                    // Entries are separated by slashes; each one is a colon-separated record that
                    // is passed to parseLanDevice together with the service number.
                    devices = info.split("/");
                    for (String deviceInfo : devices)
                    {
                        LanDevice lanDevice = parseLanDevice(deviceInfo, serNum);
                        // parseLanDevice returns null for records with fewer than eight fields,
                        // and those records are dropped. An empty list is delivered when the field
                        // is missing or empty.
                        if (null != lanDevice)
                        {
                            lanList.add(lanDevice);
                        }
                    }
                }
                callback.handle(lanList);
                
                break;
            case 7010: // 查询接入网关的局域网侧设备数量
                String num = JsonUtil.getParameter(resObj, "Num");
                LanDeviceCount count = new LanDeviceCount();
                count.setCount(Util.stringToInt(num));
                callback.handle(count);
                break;
            case 7011: // 获取网关上家长控制模板列表
                parseParentControlTemplates(resObj, callback);
                break;
            case 7012: // 获取网关上接入设备家长控制列表
                parseAttachParentControls(resObj, callback);
                break;
            case 7013: // 设置网关家长控制模板
                SetAttachParentControlTemplateResult setAttachParentControlTemplateResult =
                    new SetAttachParentControlTemplateResult();
                setAttachParentControlTemplateResult.setSuccess(true);
                callback.handle(setAttachParentControlTemplateResult);
                break;
            case 7014: // 删除网关家长控制模板
                DeleteAttachParentControlTemplateResult deleteAttachParentControlTemplateResult =
                    new DeleteAttachParentControlTemplateResult();
                deleteAttachParentControlTemplateResult.setSuccess(true);
                callback.handle(deleteAttachParentControlTemplateResult);
                break;
            case 7015: // 设置接入终端家长控制
                SetAttachParentControlResult setAttachParentControlResult = new SetAttachParentControlResult();
                setAttachParentControlResult.setSuccess(true);
                callback.handle(setAttachParentControlResult);
                break;
            case 7016: // 查询网关上家长控制模板配置
                parseParentControlTemplate(resObj, callback);
                break;
            case 7017: // 启动网关PPPoE拨号帐号
                StartPPPoEDialResult startPPPoEDialResult = new StartPPPoEDialResult();
                startPPPoEDialResult.setSuccess(true);
                callback.handle(startPPPoEDialResult);
                break;
            case 7018: // 停止网关PPPoE拨号帐号
                StopPPPoEDialResult stopPPPoEDialResult = new StopPPPoEDialResult();
                stopPPPoEDialResult.setSuccess(true);
                callback.handle(stopPPPoEDialResult);
                break;
            case 7019: // 用户登录
            case 7070: // 用户登录
                // Login replies for both the kernel check (7070) and the gateway check (7019)
                // arrive here. The service number decides whether the stored token is typed KERNAL
                // or ONT, and that type later chooses between plaintext and encrypted passwords in
                // setWifiInfo, setGuestWifiInfo and setPPPoEAccount.
                serviceNumber = req.getServiceNumber() + "";
                String tempToken = JsonUtil.getParameter(resObj, "Token");
                // With SAVE_LOCAL_TOKEN false, as set by checkGatewayPassword, the token is still
                // returned in the result, but nothing is persisted and the local-login flag is
                // left as it was.
                if (SAVE_LOCAL_TOKEN)
                {
                    LocalTokenManager.setLocalLoginStatus(true);
                    
                    BaseSharedPreferences.setString("local_token", tempToken);
                    // The token is keyed by the MAC stored in shared preferences under "mac", not
                    // by the request's device id, and a copy is also written to "local_token".
                    LocalTokenManager.saveLocalToken(BaseSharedPreferences.getString("mac"),
                        tempToken,
                        serviceNumber.equals("7070") ? LocalTokenManager.LocalTokenType.KERNAL
                            : LocalTokenManager.LocalTokenType.ONT);
                }
                // The result carries the token so that checkPasswdKernel can pass it on in
                // LoginGatewayResultInner.
                CheckGatewayPwdResultInnner checkGatewayPwdResultInnner = new CheckGatewayPwdResultInnner();
                checkGatewayPwdResultInnner.setLocalToken(tempToken);
                checkGatewayPwdResultInnner.setSuccess(true);
                callback.handle(checkGatewayPwdResultInnner);
                
                break;
            case 7020: // 获取网关LAN侧地址信息
                DhcpPoolSetting dhcpPoolSetting = new DhcpPoolSetting();
                dhcpPoolSetting.setLocalIp(JsonUtil.getParameter(resObj, "LocalIP"));
                dhcpPoolSetting.setSubmask(JsonUtil.getParameter(resObj, "Submask"));
                dhcpPoolSetting.setEnableDHCPServer("1".equals(JsonUtil.getParameter(resObj, "EnableDHCPServer")));
                dhcpPoolSetting.setDhcpStartIp(JsonUtil.getParameter(resObj, "DHCPStartIP"));
                dhcpPoolSetting.setDhcpEndIp(JsonUtil.getParameter(resObj, "DHCPEndIP"));
                dhcpPoolSetting.setDhcpDuration(resObj.optInt("DHCPDuration"));
                
                callback.handle(dhcpPoolSetting);
                break;
            case 7021: // 获取网关PON侧信息
                PonInformation ponInformation = new PonInformation();
                ponInformation.setTemperature(JsonUtil.getParameter(resObj, "Temperature"));
                
                // 处理ont上报拼写错误
                String vott = JsonUtil.getParameter(resObj, "Vottage");
                
                // A Vottage value above 1000 is taken as millivolts and converted to volts with
                // one decimal, rounding half up. For example, "3312" has intValue 3312, which
                // gives 3.312 V and then "3.3". Values up to 1000 and empty values are passed
                // through unchanged.
                if (!StringUtils.isEmpty(vott))
                {
                    BigDecimal vottage = new BigDecimal(vott);
                    // 大于1000就认为上报的是毫伏，转换为伏并保留小数点后一位
                    if (vottage.intValue() > 1000)
                    {
                        vott = String.valueOf(new BigDecimal(vottage.doubleValue() / 1000).setScale(1,
                            BigDecimal.ROUND_HALF_UP));
                    }
                }
                ponInformation.setVottage(vott);
                ponInformation.setCurrent(JsonUtil.getParameter(resObj, "Current"));
                ponInformation.setTXPower(JsonUtil.getParameter(resObj, "TXPower"));
                ponInformation.setRXPower(JsonUtil.getParameter(resObj, "RXPower"));
                
                callback.handle(ponInformation);
                break;
            case 7023: // 查询所有WAN连接基本信息
                parseWanBasicInfo(resObj, callback);
                break;
            case 7024: // 查询WAN连接详细信息
                WanDetailInfo wanDetailInfo = new WanDetailInfo();
                wanDetailInfo.setIndex(JsonUtil.getParameter(resObj, "INDEX"));
                wanDetailInfo.setIfName(JsonUtil.getParameter(resObj, "IFNAME"));
                wanDetailInfo.setServiceList(JsonUtil.getParameter(resObj, "SERVICELIST"));
                wanDetailInfo.setConnectionType(JsonUtil.getParameter(resObj, "CONNECTIONTYPE"));
                wanDetailInfo.setVlanId(resObj.optInt("VLANID"));
                wanDetailInfo.setIeee8021p(resObj.optInt("8021P"));
                wanDetailInfo.setConnectionStatus(JsonUtil.getParameter(resObj, "CONNECTIONSTATUS"));
                wanDetailInfo.setIpAddress(JsonUtil.getParameter(resObj, "IPADDRESS"));
                wanDetailInfo.setSubNetMask(JsonUtil.getParameter(resObj, "SUBNETMASK"));
                wanDetailInfo.setGateway(JsonUtil.getParameter(resObj, "GATEWAY"));
                wanDetailInfo.setDns1(JsonUtil.getParameter(resObj, "DNS1"));
                wanDetailInfo.setDns2(JsonUtil.getParameter(resObj, "DNS2"));
                wanDetailInfo.setIpv6ConnectionStatus(JsonUtil.getParameter(resObj, "IPV6_CONNECTIONSTATUS"));
                wanDetailInfo.setIpv6IpAddress(JsonUtil.getParameter(resObj, "IPV6_IPADDRESS"));
                wanDetailInfo.setIpv6PrefixLength(JsonUtil.getParameter(resObj, "IPV6_PREFIXLENGTH"));
                wanDetailInfo.setIpv6Gateway(JsonUtil.getParameter(resObj, "IPV6_GATEWAY"));
                wanDetailInfo.setIpv6Dns1(JsonUtil.getParameter(resObj, "IPV6_DNS1"));
                wanDetailInfo.setIpv6Dns2(JsonUtil.getParameter(resObj, "IPV6_DNS2"));
                // PROTOCOL is normalised without regard to case: "IPv4" becomes "1", "IPV6"
                // becomes "2" and "ipv4/ipv6" becomes "3". Any other value, including one that is
                // already numeric, is kept as received.
                String ipProtocol = JsonUtil.getParameter(resObj, "PROTOCOL");
                // 预处理 ont上报的ipProtocol 格式问题
                if ("ipv4".equalsIgnoreCase(ipProtocol))
                {
                    ipProtocol = "1";
                }
                else if ("ipv6".equalsIgnoreCase(ipProtocol))
                {
                    ipProtocol = "2";
                }
                else if ("ipv4/ipv6".equalsIgnoreCase(ipProtocol))
                {
                    ipProtocol = "3";
                }
                wanDetailInfo.setIpProtocol(ipProtocol);
                
                // 处理ont上报拼写错误
                if (resObj.has("IPV6_PRIFIX"))
                {
                    wanDetailInfo.setIpv6Prifix(JsonUtil.getParameter(resObj, "IPV6_PRIFIX"));
                }
                else
                {
                    // IPV6_PRIFIX is used whenever that key exists, even if it is empty;
                    // IPV6_PREFIX is read only when IPV6_PRIFIX is absent.
                    wanDetailInfo.setIpv6Prifix(JsonUtil.getParameter(resObj, "IPV6_PREFIX"));
                }
                callback.handle(wanDetailInfo);
                break;
            case 7025: // 查询Voip注册状态
                VoipRegStatus voipRegStatus = new VoipRegStatus();
                String line1Status = JsonUtil.getParameter(resObj, "Line1Status");
                String line2Status = JsonUtil.getParameter(resObj, "Line2Status");
                voipRegStatus.setLine1Status(line1Status);
                voipRegStatus.setLine2Status(line2Status);
                callback.handle(voipRegStatus);
                break;
            case 7026: // 修改设备名称
                RenameResult renameResult = new RenameResult();
                renameResult.setSuccess(true);
                callback.handle(renameResult);
                break;
            case 7027: // 修改局域网设备名称
                RenameLanDeviceResult renameLanDeviceResult = new RenameLanDeviceResult();
                renameLanDeviceResult.setSuccess(true);
                callback.handle(renameLanDeviceResult);
                break;
            case 7028: // 设置局域网设备带宽限制
                SetLanDeviceBandWidthLimitResult setLanDeviceBandWidthLimitResult =
                    new SetLanDeviceBandWidthLimitResult();
                setLanDeviceBandWidthLimitResult.setSuccess(true);
                callback.handle(setLanDeviceBandWidthLimitResult);
                break;
            case 7029: // 设置访客WiFi信息
                SetGuestWifiInfoResult setGuestWifiInfoResult = new SetGuestWifiInfoResult();
                setGuestWifiInfoResult.setSuccess(true);
                callback.handle(setGuestWifiInfoResult);
                break;
            case 7030: // 获取局域网设备黑名单列表
                
                parseLanBlackList(resObj, callback);
                break;
            case 7031: // 对外提供设备加入黑名单接口
                AddLanDeviceToBlackListResult addLanDeviceToBlackListResult = new AddLanDeviceToBlackListResult();
                addLanDeviceToBlackListResult.setSuccess(true);
                callback.handle(addLanDeviceToBlackListResult);
                break;
            case 7032: // 对外提供设备删除黑名单接口
                DeleteLanDeviceFromBlackListResult deleteLanDeviceFromBlackListResult =
                    new DeleteLanDeviceFromBlackListResult();
                deleteLanDeviceFromBlackListResult.setSuccess(true);
                callback.handle(deleteLanDeviceFromBlackListResult);
                break;
            case 7033: // 对外提供查询局域网设备带宽限制接口
                LanDeviceBandWidth lanDeviceBandWidth = new LanDeviceBandWidth();
                
                String us = JsonUtil.getParameter(resObj, "UsBandwidth");
                String ds = JsonUtil.getParameter(resObj, "DsBandwidth");
                // 发起请求时，本地存储保存了mac
                lanDeviceBandWidth.setMac(BaseSharedPreferences.getString("TEMP_MAC"));
                if (!StringUtils.isEmpty(ds))
                {
                    // Each bandwidth is parsed only when its text is non-empty, so a missing field
                    // leaves that bandwidth unset.
                    lanDeviceBandWidth.setDsBandwidth(Integer.parseInt(ds));
                }
                if (!StringUtils.isEmpty(us))
                {
                    lanDeviceBandWidth.setUsBandwidth(Integer.parseInt(us));
                }
                
                callback.handle(lanDeviceBandWidth);
                break;
            case 7034: // 设置局域网设备极速上网功能
                SetLanDeviceSpeedupStateResult setLanDeviceSpeedupStateResult = new SetLanDeviceSpeedupStateResult();
                setLanDeviceSpeedupStateResult.setSuccess(true);
                callback.handle(setLanDeviceSpeedupStateResult);
                break;
            case 7035: // 对外提供查询局域网设备极速上网状态接口
                
                SpeedupStateInfo speedupStateInfo = new SpeedupStateInfo();
                // Only the exact text "ON" turns speedup on; "on", an empty value or anything else
                // maps to OFF.
                speedupStateInfo.setSpeedupState(("ON".equals(JsonUtil.getParameter(resObj, "Speedup")) ? SpeedupState.ON
                    : SpeedupState.OFF));
                callback.handle(speedupStateInfo);
                break;
            case 7036: // 获取WiFi开关状态
                WifiInfo wf = new WifiInfo();
                wf.setEnable("1".equals(JsonUtil.getParameter(resObj, "Enable")));
                callback.handle(wf);
                break;
            case 7037: // 获取访客WiFi信息
                // As in case 7002, the device id decides through the stored token type whether the
                // guest password is decrypted.
                String mc = req.getDeviceId();
                parseGuestWifiInfo(mc, resObj, callback);
                break;
            case 7038: // 重启网关
                RebootResult rebootResult = new RebootResult();
                rebootResult.setSuccess(true);
                callback.handle(rebootResult);
                break;
            case 7039: // 设置网关信号强度
                SetWifiTransmitPowerLevelResult setWifiTransmitPowerLevelResult = new SetWifiTransmitPowerLevelResult();
                setWifiTransmitPowerLevelResult.setSuccess(true);
                callback.handle(setWifiTransmitPowerLevelResult);
                break;
            case 7040: // 查询局域网设备名称
                parseLanDeviceNames(resObj, callback);
                break;
            case 7041: // 获取网关WiFi定时配置
                WifiTimer wifiTimer = new WifiTimer();
                String startTime = JsonUtil.getParameter(resObj, "wifiStartTime");
                String endTime = JsonUtil.getParameter(resObj, "wifiEndTime");
                String enabled = JsonUtil.getParameter(resObj, "wifiEnable");
                wifiTimer.setStartTime(startTime);
                wifiTimer.setEndTime(endTime);
                wifiTimer.setEnabled("1".equals(enabled));
                callback.handle(wifiTimer);
                break;
            case 7042: // 设置网关WiFi定时
                SetWifiTimerResult setWifiTimerResult = new SetWifiTimerResult();
                setWifiTimerResult.setSuccess(true);
                callback.handle(setWifiTimerResult);
                break;
            case 7043: // 启用WiFi
                EnableWifiResult enableWifiResult = new EnableWifiResult();
                enableWifiResult.setSuccess(true);
                callback.handle(enableWifiResult);
                break;
            case 7044: // 禁用WiFi
                DisableWifiResult disableWifiResult = new DisableWifiResult();
                disableWifiResult.setSuccess(true);
                callback.handle(disableWifiResult);
                break;
            case 7045: // 设置网关WiFi
                SetWifiInfoResult setWifiInfoResult = new SetWifiInfoResult();
                setWifiInfoResult.setSuccess(true);
                callback.handle(setWifiInfoResult);
                break;
            case 7046:
                // 获取网关信号强度
                String t = JsonUtil.getParameter(resObj, "TransmitPowerLevel");
                WifiTransmitPowerLevel wtl = new WifiTransmitPowerLevel();
                // TransmitPowerLevel is converted through PowerLevel.createPowerLevel; the raw
                // text itself is not kept.
                wtl.setPowerLevel(PowerLevel.createPowerLevel(t));
                callback.handle(wtl);
                break;
            case 7047: // 查询上报升级进度
                GatewayUpgradeProgressInfo gatewayUpgradeProgressInfo = new GatewayUpgradeProgressInfo();
                // 7047 is the progress poll sent by progressHandler. upgrading is cleared first
                // and set again only in the still-running branch, so notifyUpgradeProgress below
                // arms the next poll only for PROCESSING.
                String upgradeState = JsonUtil.getParameter(resObj, "UpgradeState");
                upgrading = false;
                if ("SUCCESS".equalsIgnoreCase(upgradeState))
                {
                    gatewayUpgradeProgressInfo.setProcess(1);
                    gatewayUpgradeProgressInfo.setUpgradeStatus(UpgradeStatus.SUCCESSED);
                }
                else if ("FAILURE".equalsIgnoreCase(upgradeState))
                {
                    // On FAILURE the reported progress is the elapsed time over the five-minute
                    // limit, capped at 0.99. For example, 90,000 ms elapsed gives 90000 / 300000 =
                    // 0.3.
                    long t2 = System.currentTimeMillis() - upgradeStartTime;
                    if (UPGRADE_TIMEOUT_MS <= t2)
                    {
                        gatewayUpgradeProgressInfo.setProcess(0.99);
                    }
                    else
                    {
                        gatewayUpgradeProgressInfo.setProcess(roundProcess((double)t2 / UPGRADE_TIMEOUT_MS));
                    }
                    gatewayUpgradeProgressInfo.setUpgradeStatus(UpgradeStatus.FAILED);
                }
                else if ("OUT_OF_DATE".equalsIgnoreCase(upgradeState))
                {
                    // OUT_OF_DATE is reported the same way as SUCCESS, with progress 1 and status
                    // SUCCESSED.
                    gatewayUpgradeProgressInfo.setProcess(1);
                    gatewayUpgradeProgressInfo.setUpgradeStatus(UpgradeStatus.SUCCESSED);
                }
                else
                {
                    // Any other state means the upgrade is still running. At 300,000 ms or more it
                    // becomes FAILED at 0.99; before that, progress is the elapsed fraction
                    // rounded to two places (200,000 ms gives 0.67) and polling continues.
                    long t2 = System.currentTimeMillis() - upgradeStartTime;
                    if (UPGRADE_TIMEOUT_MS <= t2)
                    {
                        gatewayUpgradeProgressInfo.setProcess(0.99);
                        gatewayUpgradeProgressInfo.setUpgradeStatus(UpgradeStatus.FAILED);
                    }
                    else
                    {
                        gatewayUpgradeProgressInfo.setProcess(roundProcess((double)t2 / UPGRADE_TIMEOUT_MS));
                        gatewayUpgradeProgressInfo.setUpgradeStatus(UpgradeStatus.PROCESSING);
                        upgrading = true;
                    }
                }
                // The result goes to the callback carried by this request, which progressHandler
                // set to upgradeCallback.
                this.notifyUpgradeProgress(gatewayUpgradeProgressInfo.getProcess(),
                    gatewayUpgradeProgressInfo.getUpgradeStatus(),
                    callback);
                break;
            
            
            case 7048: // 设置Led状态
                SetLedStatusResult setLedStatusResult = new SetLedStatusResult();
                setLedStatusResult.setSuccess(true);
                callback.handle(setLedStatusResult);
                break;
            case 7049: // 获取Led状态
                LedInfo ledInfo = new LedInfo();
                String led = JsonUtil.getParameter(resObj, "LEDStatus");
                ledInfo.setLedStatus(LedStatus.getLedStatus(led));
                callback.handle(ledInfo);
                break;
            case 7050: // 恢复出厂设置
                FactoryResetResult factoryResetResult = new FactoryResetResult();
                factoryResetResult.setSuccess(true);
                callback.handle(factoryResetResult);
                break;
            case 7051: // 查询网关流量信息
                String pontraffic = JsonUtil.getParameter(resObj, "Traffic");
                // Traffic has the form "up/down": "120/340" gives upstream 120 and downstream 340
                // through Util.stringToInt. With fewer than two parts both values are left unset,
                // but the object is still delivered.
                String[] str = pontraffic.split("/");
                GatewayTraffic gwTraffic = new GatewayTraffic();
                if (str.length >= 2)
                {
                    gwTraffic.setUsTraffic(Util.stringToInt(str[0]));
                    gwTraffic.setDsTraffic(Util.stringToInt(str[1]));
                }
                callback.handle(gwTraffic);
                break;
            
            case 7052: // 批量获取局域网设备流量
                parseDeviceTraffic(resObj, callback);
                break;
            case 7053: // 删除接入终端家长控制
               DeleteAttachParentControlResult dapcResult = new DeleteAttachParentControlResult();
               dapcResult.setSuccess(true);
               callback.handle(dapcResult);
                break;
            case 7054: // 获取网关名称
                String name = JsonUtil.getParameter(resObj, "Name");
                // The gateway name is delivered as a plain String, not wrapped in a result object.
                callback.handle(name);
                break;
            case 7055: // 查询网关CPU使用率
                CpuInfo cpuInfo = new CpuInfo();
                cpuInfo.setPercent(JsonUtil.getParameter(resObj, "Percent"));
                callback.handle(cpuInfo);
                break;
            case 7056: // 查询网关内存使用率
                MemoryInfo memoryInfo = new MemoryInfo();
                memoryInfo.setPercent(JsonUtil.getParameter(resObj, "Percent"));
                
                callback.handle(memoryInfo);
                break;
            case 7057: // 获取网关启动时间
                GatewayTimeDurationInfo gatewayTimeDurationInfo = new GatewayTimeDurationInfo();
                gatewayTimeDurationInfo.setSysDuration(resObj.optInt("SYSDuration"));
                gatewayTimeDurationInfo.setPPPoEDuration(resObj.optInt("PPPoEDuration"));
                gatewayTimeDurationInfo.setPonDuration(resObj.optInt("PONDuration"));
                
                callback.handle(gatewayTimeDurationInfo);
                break;
            case 7058: // 获取网关Ap流量信息
                
                parseApTrafficInfo(resObj, callback);
                break;
            case 7059: // 设置AP信道
                SetApChannelResult setApChannelResult = new SetApChannelResult();
                setApChannelResult.setSuccess(true);
                callback.handle(setApChannelResult);
                break;
            case 7060: // 设置自动选择信道
                SetApChannelAutoResult setApChannelAutoResult = new SetApChannelAutoResult();
                setApChannelAutoResult.setSuccess(true);
                callback.handle(setApChannelAutoResult);
                break;
            case 7061: // 查询无线用户列表
                parseWifiDeviceList(resObj, callback);
                break;
            case 7062: // 本地regist登录
                
                // This case checks Status itself because doResponse forwards 7062 replies without
                // that check; on success the result carries no token.
                if ("0".equals(JsonUtil.getParameter(resObj, "Status")))
                {
                    // The SN from the reply is stored as TEMP_SN only when it is non-empty and the
                    // login is meant to be persisted.
                    if (!StringUtils.isEmpty(resObj.optString("SN")) && SAVE_LOCAL_TOKEN)
                    {
                        BaseSharedPreferences.setString("TEMP_SN", resObj.optString("SN"));
                    }
                    CheckGatewayPwdResultInnner resultInnner2 = new CheckGatewayPwdResultInnner();
                    resultInnner2.setSuccess(true);
                    callback.handle(resultInnner2);
                }
                else
                {
                    // On any failure the local_token preference is removed. LOCAL_AUTH_FAIL then
                    // maps to -5 with a wrong-credentials message, and any other reason maps to -1
                    // with the gateway's FailReason.
                    BaseSharedPreferences.remove("local_token");
                    if ("LOCAL_AUTH_FAIL".equals(JsonUtil.getParameter(resObj, "FailReason")))
                    {
                        callback.exception(new ActionException("-5", "ONT account or password is wrong"));
                    }
                    else
                    {
                        callback.exception(new ActionException("-1",
                            JsonUtil.getParameter(resObj, "FailReason")));
                    }
                }
                break;
            case 7063: // 本地获取Ont信息
                String failReason = JsonUtil.getParameter(resObj, "FailReason");
                // 7063 also skips the Status check. Only a case-insensitive LOCAL_AUTH_FAIL is
                // treated as an error; any other reply, even one with a non-zero Status, is parsed
                // as SystemInfo.
                if ("LOCAL_AUTH_FAIL".equalsIgnoreCase(failReason))
                {
                    callback.exception(new ActionException("-1", failReason));
                    break;
                }
                SystemInfo psysInfo = new SystemInfo();
                psysInfo.setSwVersion(JsonUtil.getParameter(resObj, "SWVersion"));
                psysInfo.setHdVersion(JsonUtil.getParameter(resObj, "HDVersion"));
                psysInfo.setProductClass(JsonUtil.getParameter(resObj, "ProductClass"));
                psysInfo.setMAC(JsonUtil.getParameter(resObj, "MAC"));
                psysInfo.setGponSn(JsonUtil.getParameter(resObj, "GPONSN"));
                psysInfo.setUpLinkMode(UpLinkMode.createUpLinkMode(JsonUtil.getParameter(resObj, "UPLink")));
                callback.handle(psysInfo);
                break;
            case 7066: // 开启WPS
                EnableWifiWpsResult ewr = new EnableWifiWpsResult();
                ewr.setSuccess(true);
                callback.handle(ewr);
                break;
            case 7067: // 查询SSID广播开关
                Map<?, ?> tmap = req.getTourParams();
                String hide = JsonUtil.getParameter(resObj, "HideSSID");
                WifiHideInfo whi = new WifiHideInfo();
                // The reply does not echo the SSID index, so it is read back from the Integer that
                // getWifiHideStatus stored in tour params. HideSSID "1" maps to ON and anything
                // else to OFF.
                whi.setSsidIndex((Integer)tmap.get("ssidIndex"));
                whi.setWifiHideStatus(("1".equals(hide) ? WifiHideStatus.ON : WifiHideStatus.OFF));
                callback.handle(whi);
                break;
            case 7068: // 设置SSID广播开关
                SetWifiHideStatusResult shws = new SetWifiHideStatusResult();
                shws.setSuccess(true);
                callback.handle(shws);
                break;
            case 7069: // 修改网关管理密码
                // After a successful password change, the local_token preference is removed before
                // success is reported.
                BaseSharedPreferences.remove("local_token");
                ModifyGatewayPasswordResult mgp = new ModifyGatewayPasswordResult();
                mgp.setSuccess(true);
                callback.handle(mgp);
                break;
            
            case 7075: // 查询网关上网速率
                GatewaySpeed speed = new GatewaySpeed();
                speed.setUsSpeed(resObj.optInt("UpSpeed"));
                speed.setDsSpeed(resObj.optInt("DownSpeed"));
                callback.handle(speed);
                break;
            
            case 7076: // 获取AP邻居信息及流量信息
                parseApWlanNeighborInfo(resObj, callback);
                break;
            
            case 7077: // 查询疑似蹭网局域网设备
                parseSuspectedRubbingDevices(resObj, callback);
                break;
            case 7079: // AP 无线信息
                parseApWifiInfo(resObj, callback);
                break;
            case 7080: // 查询自检结果
                parseSelfCheckResult(resObj, callback);
                break;
            case 7081: // 回复自检结果
                AcknowledgeSelfCheckResult asr = new AcknowledgeSelfCheckResult();
                asr.setSuccess(true);
                callback.handle(asr);
                break;
            case 7082: // 获取WiFi高级设置信息
                WifiAdvancedInfo wai = new WifiAdvancedInfo();
                wai.setFrequencyWidth(FrequencyWidth.createFrequencyWidth(JsonUtil.getParameter(resObj,
                    "FrequencyWidth")));
                callback.handle(wai);
                break;
            case 7083: // 触发全网WiFi信道切换
                TriggerWholeNetWifiChannelAutoSelectResult r = new TriggerWholeNetWifiChannelAutoSelectResult();
                r.setSuccess(true);
                callback.handle(r);
                break;
            case 7084: // 查询安全码
                // 7084 replies arrive over TCP and pass the shared Status check before reaching
                // this case. The code is returned as plain text, or as an empty string when the
                // field is missing.
                String securityCode = resObj.optString("SecurityCode");
                callback.handle(securityCode);
                break;
            // Unknown service numbers are ignored and the callback is never called. A new request
            // type therefore needs a case here and, if its REST payload has no return_Parameter,
            // an entry in AP_SERVICE_NUMBERS.
            default:
                break;
        }
    }
    
    /**
     * Builds one ApTrafficInfo per RFBandInfoList entry; the TraffincInfo text of each entry holds
     * semicolon-separated "channel,traffic[,apCount]" groups.
     */
    private void parseApTrafficInfo(JSONObject resObj, Callback<List<ApTrafficInfo>> callback)
    {
        // A successful parse ends any retry sequence started by doResponse, so the timer is
        // cancelled and the shared counter cleared before the list is delivered.
        cancelRetryTimer();
        retryCount = 0;
        JSONArray array = JsonUtil.getArrayParameter(resObj, "RFBandInfoList");
        List<ApTrafficInfo> list = new ArrayList<ApTrafficInfo>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject jsonObj = array.optJSONObject(i);
            // Array elements that are not JSON objects are skipped.
            if (jsonObj == null)
            {
                continue;
            }
            
            ApTrafficInfo apInfo = new ApTrafficInfo();
            String AutoChannelEnable = jsonObj.optString("AutoChannelEnable");
            RadioType radioType = RadioType.createRadioType(jsonObj.optString("RFBandType"));
            String RFBandInfo = jsonObj.optString("Enable");
            String CurrentChannel = jsonObj.optString("CurrentChannel");
            String traffic = jsonObj.optString("TraffincInfo");
            // For example, "1,30,2;6,45" yields channel 1 with traffic 30 and AP count 2, then
            // channel 6 with traffic 45 and no count.
            String[] traffinc = traffic.split(";");
            List<TrafficInfo> trafficInfos = new ArrayList<TrafficInfo>();
            for (int j = 0; j < traffinc.length; j++)
            {
                String[] trafficStrings = traffinc[j].split(",");
                // Groups with fewer than two comma-separated values, such as the empty text after
                // a trailing semicolon, are logged and skipped.
                if (trafficStrings.length < 2)
                {
                    Logger.debug(LOG_TAG, "The traffic info array retruned by Ont is less than 2");
                    continue;
                }
                TrafficInfo trafficInfo = new TrafficInfo();
                trafficInfo.setChannel(trafficStrings[0]);
                trafficInfo.setTraffic(trafficStrings[1]);
                if (trafficStrings.length > 2)
                {
                    // The optional third value is used only when it is numeric; otherwise the AP
                    // count stays unset.
                    if (StringUtils.isNumeric(trafficStrings[2]))
                    {
                        trafficInfo.setApCount(Integer.valueOf(trafficStrings[2]));
                    }
                }
                trafficInfos.add(trafficInfo);
            }
            // AutoChannelEnable "1" means true; the Enable text is converted through
            // RadioTypeStatus.createRadioTypeStatus.
            apInfo.setAutoChannelEnable("1".equals(AutoChannelEnable));
            apInfo.setCurrentChannel(CurrentChannel);
            apInfo.setRadioTypeStatus(RadioTypeStatus.createRadioTypeStatus(RFBandInfo));
            apInfo.setRadioType(radioType);
            apInfo.setTrafficInfoList(trafficInfos);
            
            list.add(apInfo);
            
        }
        callback.handle(list);
    }
    
    /**
     * Sends HG_COMMAND_REBOOT as service 7038. The reply body is not read: processResult reports
     * success once doResponse has seen Status "0". The method reports -9 before SDK initialisation
     * and -5 for an empty device id.
     */
    @Override
    public void reboot(String deviceId, Callback<RebootResult> callback)
    {
        // 判断sdk是否初始化过
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            // 构造报文
            JSONObject para = CmdWrapper.getGetCommond("HG_COMMAND_REBOOT", deviceId);
            sendRequest(new Request<RebootResult>(this,
                7038,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Sends SET_ONT_NAME with the new name as service 7026; both arguments must be non-empty.
     */
    @Override
    public void rename(String deviceId, String name, Callback<RenameResult> callback)
    {
        // 判断sdk是否初始化过
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(name))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        
        JSONObject para = CmdWrapper.getGetCommond("SET_ONT_NAME", deviceId, name);
        sendRequest(new Request<RenameResult>(this,
            7026,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sets the guest Wi-Fi. How the password is prepared depends on how the app is logged in to
     * this gateway: plaintext for a KERNAL token, ONT-encrypted for any other local token unless
     * the network is OPEN or the password empty, and plaintext in the remote packet when there is
     * no local login.
     */
    @Override
    public void setGuestWifiInfo(String deviceId, GuestWifiInfo info, Callback<SetGuestWifiInfoResult> callback)
    {
        // 判断sdk是否初始化过
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // info must be non-null; an empty SSID or a negative duration is rejected with -5.
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(info.getSsid()) || info.getDuration() < 0)
        {
            // 参数校验不通过
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        int ssidIndex = info.getSsidIndex();
        String encPassword = "";
        // Holds the plaintext password from info; encPassword stays empty unless it is set below.
        String deviceIdStr = info.getPassword();
        JSONObject para;
        // hasLocalLogin needs both a stored token for this device and the process-wide local-login
        // flag; only then is the near-way packet built, with a password that may be encrypted.
        if (hasLocalLogin(deviceId))
        {
            LocalTokenType localTokenType = LocalTokenManager.getLocalTokenType(deviceId);
            // 远程直接用明文
            if (LocalTokenType.KERNAL == localTokenType)
            {
                encPassword = info.getPassword();
            }
            else
            {
                // An empty password or an OPEN network leaves encPassword empty instead of
                // encrypting it.
                if (!StringUtils.isEmpty(deviceIdStr) && EncryptMode.OPEN != info.getEncrypt())
                {
                    encPassword = SecurityUtils.encryptONT(deviceIdStr,
                        SecurityUtils.getMD5(
                            SecurityUtils.encryptionSHA256(SecurityUtils.getMD5(BaseSharedPreferences.getString("LOCAL_USER_PWD")))));
                }
            }
            para = CmdWrapper.setGuestWifiPacketNearWay(deviceId, ssidIndex, encPassword, info);
        }
        else
        {
            // Remote path: the plaintext password goes into setGuestWifiPacket, and encPassword is
            // not used.
            para = CmdWrapper.setGuestWifiPacket(deviceId, ssidIndex, info.getPassword(), info);
        }
        sendRequest(new Request<SetGuestWifiInfoResult>(this,
            7029,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sets the SSID, encryption mode and password of one SSID. Without a local login, the device
     * feature list is fetched first to decide how the packet is built; with a local login, the
     * stored token type decides whether the password is encrypted. Both paths send service 7045.
     */
    @Override
    public void setWifiInfo(String deviceId, int ssidIndex, WifiInfo wifiInfo, Callback<SetWifiInfoResult> callback)
    {
        
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        boolean checkSuccess = false;
        // checkSuccess becomes true when the input is unusable: a null wifiInfo, a null encryption
        // mode, an empty SSID or a negative power level. All of these are reported as -5.
        if (null == wifiInfo || null == wifiInfo.getEncrypt() || StringUtils.isEmpty(wifiInfo.getSsid())
            || wifiInfo.getPowerLevel() < 0)
        {
            checkSuccess = true;
        }
        if (checkSuccess)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        String deviceIdStr = "";
        String encPassword = "";
        // Any mode other than OPEN needs a non-null password; for OPEN the password is ignored and
        // an empty string is sent.
        if (EncryptMode.OPEN != wifiInfo.getEncrypt())
        {
            if (null == wifiInfo.getPassword())
            {
                callback.exception(new ActionException("-5", "invalid parameter"));
                return;
            }
            else
            {
                deviceIdStr = wifiInfo.getPassword();
            }
        }
        // Remote path: SUPPORT_SPEC and SUPPORT_PLUGIN_IMPLEMENT_SERVICE are queried so the last
        // argument of setWifiPacket can be chosen. If that query fails, the error goes to the
        // caller and no Wi-Fi request is sent.
        if (!hasLocalLogin(deviceId))
        {
            List<String> servNumList = new ArrayList<String>();
            servNumList.add("SUPPORT_SPEC");
            servNumList.add("SUPPORT_PLUGIN_IMPLEMENT_SERVICE");
            // Copies used inside the anonymous callback, which runs only after the feature query
            // returns.
            int finalSsidIndex = ssidIndex;
            String finalDeviceIdStr = deviceIdStr;
            WifiInfo finalWifiInfo = wifiInfo;
            HwNetopenMobileSDK.getService(IDeviceFeatureService.class).getFeatureList(deviceId,
                servNumList,
                new Callback<Map<String, DeviceFeature>>()
                {
                    @Override
                    public void handle(Map<String, DeviceFeature> featureMap)
                    {
                        JSONObject para;
                        DeviceFeature pluginFeature = featureMap.get("SUPPORT_PLUGIN_IMPLEMENT_SERVICE");
                        // Gateways that report the plugin feature always get false as the final
                        // argument.
                        if (pluginFeature != null && pluginFeature.hasFeature())
                        {
                            para = CmdWrapper.setWifiPacket(deviceId,
                                finalSsidIndex,
                                finalDeviceIdStr,
                                finalWifiInfo,
                                false);
                        }
                        else
                        {
                            // 联通、移动规格的网关不对密码做加密处理
                            DeviceFeature specFeature = featureMap.get("SUPPORT_SPEC");
                            // Otherwise the final argument is true unless the SUPPORT_SPEC value
                            // contains either of the two operator strings tested here. A missing
                            // SUPPORT_SPEC entry matches neither, which gives true.
                            boolean isOperatorSpec = specFeature != null
                                && (specFeature.getFeatureValue().contains("CHINA_UNICOM")
                                    || specFeature.getFeatureValue().contains("CHINA_MOBILE"));
                            para = CmdWrapper.setWifiPacket(deviceId,
                                finalSsidIndex,
                                finalDeviceIdStr,
                                finalWifiInfo,
                                !isOperatorSpec);
                        }

                        // ControllerService.this is needed because this code runs inside the
                        // anonymous Callback.
                        sendRequest(new Request<SetWifiInfoResult>(ControllerService.this,
                            7045,
                            Method.GET,
                            "rest/TransmissionOnt?",
                            para,
                            callback,
                            deviceId));
                    }

                    @Override
                    public void exception(ActionException ae)
                    {
                        callback.exception(ae);
                    }
                });
        }
        else
        {
            // Local path: a KERNAL token sends the plaintext password with false. Any other token
            // type encrypts passwords of non-OPEN networks with the key derived from
            // LOCAL_USER_PWD and sends true.
            LocalTokenType localTokenType = LocalTokenManager.getLocalTokenType(deviceId);
            JSONObject para;
            // 远程直接用明文
            if (LocalTokenType.KERNAL == localTokenType)
            {
                encPassword = deviceIdStr;
                para = CmdWrapper.setWifiPacketNearWay(deviceId, ssidIndex, encPassword, wifiInfo, false);
            }
            else
            {
                encPassword =
                    EncryptMode.OPEN != wifiInfo.getEncrypt() ? SecurityUtils.encryptONT(deviceIdStr,
                        SecurityUtils.getMD5(
                            SecurityUtils.encryptionSHA256(SecurityUtils.getMD5(BaseSharedPreferences.getString("LOCAL_USER_PWD")))))
                        : deviceIdStr;
                para = CmdWrapper.setWifiPacketNearWay(deviceId, ssidIndex, encPassword, wifiInfo, true);
            }
            
            sendRequest(new Request<SetWifiInfoResult>(this,
                7045,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        return;
    }
    
    /**
     * True only when LocalTokenManager holds a non-empty token for this device and the
     * process-wide local-login flag is set. loginAssignedGateway and judgeLocalNetwork clear that
     * flag, and a 7019/7070 login reply sets it.
     */
    private boolean hasLocalLogin(String deviceId)
    {
        return !StringUtils.isEmpty((LocalTokenManager.getLocalToken(deviceId)))
            && LocalTokenManager.isLocalLogin();
    }
    
    /**
     * Continuation of GuestWifiCallback: hands on the Wi-Fi info for ssid.
     */
    void fillWifiInfo(String ssid, int tryTimes, String sessionID, WifiInfo wifiInfo, Callback callback, Map map)
    {
        wifiInfo.setSsid(ssid);
        callback.handle(wifiInfo);
    }
    
    /**
     * Queries GET_WIFI_TRANSMITPOWER_LEVEL as service 7046; the TransmitPowerLevel in the reply
     * becomes a WifiTransmitPowerLevel.
     */
    @Override
    public void getWifiTransmitPowerLevel(String deviceId, Callback<WifiTransmitPowerLevel> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("GET_WIFI_TRANSMITPOWER_LEVEL", deviceId);
        sendRequest(new Request<WifiTransmitPowerLevel>(this,
            7046,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sends the value of wtpl's PowerLevel as the SET_WIFI_TRANSMITPOWER_LEVEL argument under
     * 7039; wtpl must be non-null.
     */
    @Override
    public void setWifiTransmitPowerLevel(String deviceId, WifiTransmitPowerLevel wtpl,
        Callback<SetWifiTransmitPowerLevelResult> callback)
    {
        
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId) || null == wtpl)
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        JSONObject para =
            CmdWrapper.getGetCommond("SET_WIFI_TRANSMITPOWER_LEVEL", deviceId, wtpl.getPowerLevel().getValue());
        sendRequest(new Request<SetWifiTransmitPowerLevelResult>(this,
            7039,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Uses the generic GET_SERVICE command, the same one getWifiTimer sends. Only the service
     * number 7049 makes processResult read LEDStatus from the reply.
     */
    @Override
    public void getLedStatus(String deviceId, Callback<LedInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("GET_SERVICE", deviceId);
        sendRequest(new Request<LedInfo>(this,
            7049,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Both ledInfo and its status must be present; the status value is sent as the SET_LED_STATUS
     * argument under 7048.
     */
    @Override
    public void setLedStatus(String deviceId, LedInfo ledInfo, Callback<SetLedStatusResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == ledInfo || null == ledInfo.getLedStatus())
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("SET_LED_STATUS", deviceId, ledInfo.getLedStatus().getValue());
        sendRequest(new Request<SetLedStatusResult>(this,
            7048,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sends the enable flag as "1" or "0", followed by the start and end time strings; apart from
     * being non-empty, the times are not validated.
     */
    @Override
    public void setWifiTimer(String deviceId, WifiTimer wifiTimer, Callback<SetWifiTimerResult> callback)
    {
        // 判断sdk是否初始化过
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == wifiTimer || StringUtils.isEmpty(wifiTimer.getStartTime())
            || StringUtils.isEmpty(wifiTimer.getEndTime()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("SET_HG_WIFI_TIMER",
            deviceId,
            (wifiTimer.isEnabled() ? "1" : "0"),
            wifiTimer.getStartTime(),
            wifiTimer.getEndTime());
        sendRequest(new Request<SetWifiTimerResult>(this,
            7042,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sends GET_SERVICE again, this time answered under 7041: wifiStartTime, wifiEndTime and
     * wifiEnable "1" fill the WifiTimer.
     */
    @Override
    public void getWifiTimer(String deviceId, Callback<WifiTimer> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_SERVICE", deviceId);
            sendRequest(new Request<WifiTimer>(this,
                7041,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Enables the SSID whose index is sent as text; the index is not range-checked here.
     */
    @Override
    public void enableWifi(String deviceId, int ssidIndex, Callback<EnableWifiResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_WLAN_SSID_ENABLE", deviceId, String.valueOf(ssidIndex));
            sendRequest(new Request<EnableWifiResult>(this,
                7043,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Counterpart of enableWifi, using SET_WLAN_SSID_DISABLE and service 7044.
     */
    @Override
    public void disableWifi(String deviceId, int ssidIndex, Callback<DisableWifiResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_WLAN_SSID_DISABLE", deviceId, String.valueOf(ssidIndex));
            sendRequest(new Request<DisableWifiResult>(this,
                7044,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Requests per-band traffic for one AP as service 7058. The reply may ask for a later retry,
     * which doResponse performs by calling this method again with the same callback.
     */
    @Override
    public void getApTrafficInfo(String deviceId, String apMac, Callback<List<ApTrafficInfo>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(apMac))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_AP_TRAFFIC_INFO", deviceId, apMac);
            Request<List<ApTrafficInfo>> request = new Request<List<ApTrafficInfo>>(this,
                7058,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId);
            // Stored as tour params so that doResponse can rebuild the call for a retry from the
            // request alone.
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("deviceId", deviceId);
            map.put("apMac", apMac);
            request.setTourParams(map);
            sendRequest(request);
        }
    }
    
    /**
     * Sends the AP MAC, the radio type value and the channel under 7059. apInfo and its radio type
     * must be present; apMac and channel are passed as given.
     */
    @Override
    public void setApChannel(String deviceId, ApChannelInfo apInfo, Callback<SetApChannelResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == apInfo || null == apInfo.getRadioType())
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("SET_AP_CHANNEL",
                deviceId,
                apInfo.getApMac(),
                apInfo.getRadioType().getValue(),
                apInfo.getChannel());
            sendRequest(new Request<SetApChannelResult>(this,
                7059,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Like setApChannel, but sends apInfo's mode value instead of a channel, with
     * SET_AP_AUTO_CHANNEL and service 7060.
     */
    @Override
    public void setApChannelAuto(String deviceId, ApChannelInfo apInfo, Callback<SetApChannelAutoResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == apInfo || null == apInfo.getRadioType())
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("SET_AP_AUTO_CHANNEL",
                deviceId,
                apInfo.getApMac(),
                apInfo.getRadioType().getValue(),
                apInfo.getMode().getValue());
            sendRequest(new Request<SetApChannelAutoResult>(this,
                7060,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Deprecated. Sends the same GET_WIFI_INFO command as getWifiInfo but under 7036, so
     * processResult fills only the Enable flag.
     */
    @Override
    @Deprecated
    public void getWifiStatus(String deviceId, int ssidIndex, Callback<WifiInfo> callback)
    {
        
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_WIFI_INFO", deviceId, String.valueOf(ssidIndex));
            sendRequest(new Request<WifiInfo>(this,
                7036,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Lists which template each attached device uses; processResult case 7012 turns
     * TemplateNameList into AttachParentControl objects.
     */
    @Override
    public void getAttachParentControlList(String deviceId, Callback<List<AttachParentControl>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("GET_ATTCH_PARENTAL_CTRL", deviceId);
        sendRequest(new Request<List<AttachParentControl>>(this,
            7012,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Binds the device MAC to the template name as given. deleteAttachParentControl uses the same
     * SET_ATTCH_PARENTAL_CTRL command with an empty template name.
     */
    @Override
    public void setAttachParentControl(String deviceId, AttachParentControl pc,
        Callback<SetAttachParentControlResult> callback)
    {
        
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || pc == null || StringUtils.isEmpty(pc.getMac()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject para = CmdWrapper.getGetCommond("SET_ATTCH_PARENTAL_CTRL",
            deviceId,
            pc.getMac(),
            pc.getTemplateName());
        
        sendRequest(new Request<SetAttachParentControlResult>(this,
            7015,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Deletion is sent as SET_ATTCH_PARENTAL_CTRL with an empty template name, under its own
     * service number 7053.
     */
    @Override
    public void deleteAttachParentControl(String deviceId, AttachParentControl apc,
        Callback<DeleteAttachParentControlResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == apc || StringUtils.isEmpty(apc.getMac()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject para = CmdWrapper.getGetCommond("SET_ATTCH_PARENTAL_CTRL", deviceId, apc.getMac(), "");
        sendRequest(new Request<DeleteAttachParentControlResult>(this,
            7053,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Fetches the black list as 7030; parseLanBlackList accepts either a BlackList array or a
     * slash-separated MACList.
     */
    @Override
    public void getLanDeviceBlackList(String deviceId, Callback<List<LanDevice>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_ATTACH_DEVICE_RIGHT", deviceId);
            sendRequest(new Request<List<LanDevice>>(this,
                7030,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Removing a device from the black list sends SET_ATTACH_DEVICE_RIGHT with "ON";
     * addLanDeviceToBlackList sends the same command with "OFF".
     */
    @Override
    public void deleteLanDeviceFromBlackList(String deviceId, LanDevice lanDevice,
        Callback<DeleteLanDeviceFromBlackListResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_ATTACH_DEVICE_RIGHT", deviceId, lanDevice.getMac(), "ON");
            sendRequest(new Request<DeleteLanDeviceFromBlackListResult>(this,
                7032,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Adds the device by sending SET_ATTACH_DEVICE_RIGHT with "OFF" under 7031.
     */
    @Override
    public void addLanDeviceToBlackList(String deviceId, LanDevice lanDevice,
        Callback<AddLanDeviceToBlackListResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_ATTACH_DEVICE_RIGHT", deviceId, lanDevice.getMac(), "OFF");
            sendRequest(new Request<AddLanDeviceToBlackListResult>(this,
                7031,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * The reply does not name the device, so its MAC is kept in shared preferences for
     * processResult case 7033.
     */
    @Override
    public void getLanDeviceBandWidthLimit(String deviceId, LanDevice lanDevice,
        Callback<LanDeviceBandWidth> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            // Must be written before sendRequest so the value is already there when the reply is
            // parsed.
            BaseSharedPreferences.setString("TEMP_MAC", lanDevice.getMac());
            JSONObject para =
                CmdWrapper.getGetCommond("GET_ATTACH_DEVICE_BANDWIDTH", deviceId, lanDevice.getMac());
            sendRequest(new Request<LanDeviceBandWidth>(this,
                7033,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Negative bandwidths are rejected; both values are sent as decimal text after the MAC.
     */
    @Override
    public void setLanDeviceBandWidthLimit(String deviceId, LanDeviceBandWidth lanDevice,
        Callback<SetLanDeviceBandWidthLimitResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac())
            || lanDevice.getUsBandwidth() < 0 || lanDevice.getDsBandwidth() < 0)
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_ATTACH_DEVICE_BANDWIDTH",
                    deviceId,
                    lanDevice.getMac(),
                    String.valueOf(lanDevice.getUsBandwidth()),
                    String.valueOf(lanDevice.getDsBandwidth()));
            sendRequest(new Request<SetLanDeviceBandWidthLimitResult>(this,
                7028,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Fetches system info as 7001; the reply gives versions, product class, MAC, GPON SN and
     * uplink mode.
     */
    @Override
    public void getSystemInfo(String deviceId, final Callback<SystemInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            // 构造报文
            JSONObject para = CmdWrapper.getGetCommond("GET_HG_SYSTEM_INFO", deviceId);
            sendRequest(new Request<SystemInfo>(this,
                7001,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Deprecated but still sends its request: HG_LOCAL_RECOVERY goes out under 7050, and success
     * is returned once the gateway reports Status "0".
     */
    @Override
    @Deprecated
    public void factoryReset(String deviceId, Callback<FactoryResetResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("HG_LOCAL_RECOVERY", deviceId);
            sendRequest(new Request<FactoryResetResult>(this,
                7050,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * SYSDuration, PPPoEDuration and PONDuration are read as integers; optInt turns missing fields
     * into 0.
     */
    @Override
    public void getGatewayTimeDuration(String deviceId, Callback<GatewayTimeDurationInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_TIME_DURATION", deviceId);
            sendRequest(new Request<GatewayTimeDurationInfo>(this,
                7057,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * CPU usage under 7055; Percent is returned as the gateway's text.
     */
    @Override
    public void getCpuPercent(String deviceId, Callback<CpuInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("QUERY_CPU_INFO", deviceId);
            sendRequest(new Request<CpuInfo>(this,
                7055,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Memory usage under 7056, parsed the same way as in getCpuPercent.
     */
    @Override
    public void getMemoryPercent(String deviceId, Callback<MemoryInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("QUERY_MEM_INFO", deviceId);
            sendRequest(new Request<MemoryInfo>(this,
                7056,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * PON traffic under 7051; the reply is a single "up/down" string.
     */
    @Override
    public void getGatewayTraffic(String deviceId, Callback<GatewayTraffic> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_PON_TRAFFIC", deviceId);
            sendRequest(new Request<GatewayTraffic>(this,
                7051,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Delegates to queryLanNetInfo with 7009, which makes processResult parse the Info field into
     * LanDevice objects.
     */
    @Override
    public void queryLanDeviceList(String deviceId, final Callback<List<LanDevice>> callback)
    {
        queryLanNetInfo(deviceId, callback, 7009);
    }
    
    /**
     * Sends the same request as queryLanDeviceList; service 7010 makes processResult read only
     * Num.
     */
    @Override
    public void queryLanDeviceCount(String deviceId, Callback<LanDeviceCount> callback)
    {
        queryLanNetInfo(deviceId, callback, 7010);
    }
    
    /**
     * 
     * Query LAN user base info
     * @param deviceId
     * @param callback
     * @param serviceNum 7009 for QueryLanDeviceList API 7010 for QueryLanDeviceCount API
     */
    private void queryLanNetInfo(String deviceId, Callback callback, int serviceNum)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            // Both callers send the same GET_LAN_NET_INFO_EX command; the service number alone
            // decides how the reply is parsed.
            JSONObject para = CmdWrapper.getGetCommond("GET_LAN_NET_INFO_EX", deviceId);
            sendRequest(new Request<List<LanDevice>>(this,
                serviceNum,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Reads the settings of one SSID as 7002; in processResult the password handling depends on
     * the stored token type for deviceId.
     */
    @Override
    public void getWifiInfo(String deviceId, int ssidIndex, Callback<WifiInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_WIFI_INFO", deviceId, String.valueOf(ssidIndex));
            sendRequest(new Request<WifiInfo>(this,
                7002,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Queries all radios and SSIDs of one AP as 7079; parseApWifiInfo groups the SSIDs by band.
     */
    @Override
    public void getApWifiInfo(String deviceId, String apMac, Callback<Map<RadioType, RadioWifiInfo>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(apMac))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        Logger.info(LOG_TAG, "getApWifiInfo: " + apMac);
        
        JSONObject para = CmdWrapper.getGetCommond("GET_EXTAP_WIFI_INFO_ALL", deviceId, apMac);
        sendRequest(new Request<Map<RadioType, RadioWifiInfo>>(this,
            7079,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Deprecated: always reports -8 without contacting the gateway.
     */
    @Override
    @Deprecated
    public void queryGatewayUpgradeInfo(String deviceId, Callback<GatewayUpgradeInfo> callback)
    {
        // 废弃接口
        callback.exception(new ActionException("-8"));
    }
    
    /**
     * Gateway whose upgrade progress is polled; progressHandler sends GET_UPGRADE_VERSION for it.
     */
    private String upgradeDeviceId;
    /**
     * Callback that receives every poll result; progressHandler passes it both to
     * notifyUpgradeProgress and to each 7047 request.
     */
    private Callback<GatewayUpgradeProgressInfo> upgradeCallback;
    /**
     * Reference time for the five-minute limit; elapsed time is System.currentTimeMillis() minus
     * this value.
     */
    private Long upgradeStartTime;
    
    /**
     * Deprecated: stores deviceId and callback in the fields that progressHandler reads, then
     * reports -8 without sending anything.
     */
    @Override
    @Deprecated
    public void upgradeGateway(String deviceId, Callback<GatewayUpgradeProgressInfo> callback)
    {
        this.upgradeDeviceId = deviceId;
        this.upgradeCallback = callback;
        // 废弃接口
        callback.exception(new ActionException("-8"));
    }

    /**
     * Delivers one progress update and then, if upgrading is still true, posts message 1 to
     * progressHandler with a 30,000 ms delay. Each poll reply calls back into this method, so a
     * running upgrade produces one poll every 30 seconds until a final state or the timeout clears
     * upgrading.
     */
    private void notifyUpgradeProgress(double process, UpgradeStatus status, Callback<GatewayUpgradeProgressInfo> callback)
    {
        GatewayUpgradeProgressInfo temp = new GatewayUpgradeProgressInfo();
        temp.setUpgradeStatus(status);
        temp.setProcess(process);
        callback.handle(temp);

        // The check runs after the callback, so a final state reported with upgrading false ends
        // the loop. Message 1 is the only what value that handleMessage acts on.
        if (upgrading)
        {
            Message msg = progressHandler.obtainMessage();
            msg.what = 1;
            progressHandler.sendMessageDelayed(msg, 30000);
        }
    }


    
    /**
     * Drives the upgrade poll. On message 1 it either ends the upgrade as FAILED at 0.99 once the
     * five-minute limit has passed, or sends a 7047 GET_UPGRADE_VERSION request whose reply goes
     * back through processResult.
     */
    private Handler progressHandler = new Handler()
    {
        @Override
        public final void handleMessage(Message msg)
        {
            if (1 == msg.what)
            {
                // upgrading is cleared first so that the final notifyUpgradeProgress call does not
                // schedule another poll.
                if (UPGRADE_TIMEOUT_MS <= System.currentTimeMillis() - upgradeStartTime)
                {
                    upgrading = false;
                    notifyUpgradeProgress(0.99, UpgradeStatus.FAILED, upgradeCallback);
                }
                else
                {
                    // This request goes to rest/queryOntSWVersion and, unlike most requests here,
                    // is built without a trailing device id argument.
                    JSONObject para = CmdWrapper.getGetCommond("GET_UPGRADE_VERSION", upgradeDeviceId);
                    sendRequest(new Request<GatewayUpgradeProgressInfo>(ControllerService.this,
                        7047,
                        Method.GET,
                        "rest/queryOntSWVersion?",
                        para,
                        upgradeCallback));
                }
            }
        }
    };
    
    /**
     * Deprecated: always reports -8.
     */
    @Override
    @Deprecated
    public void getCloudStatus(String deviceId, Callback<CloudStatus> callback)
    {
        callback.exception(new ActionException("-8"));
    }
    
    /**
     * Unlike most getters, this one does not check SDK initialisation. The WAN name is kept in
     * tour params because processResult case 7006 copies it into the result.
     */
    @Override
    public void getPPPoEAccount(String deviceId, String wanName, Callback<PPPoEAccount> callback)
    {
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(wanName))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getCommondOnt("GET_PPPOE_ACCOUNT", deviceId, wanName);
        Request<PPPoEAccount> request = new Request<PPPoEAccount>(this,
            7006,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId);
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("WANName", wanName);
        request.setTourParams(map);
        sendRequest(request);
    }
    
    /**
     * Sends the START action for the named WAN through sendPppoeAction, as service 7017.
     */
    @Override
    public void startPPPoEDial(String deviceId, String wanName, Callback<StartPPPoEDialResult> callback)
    {
        sendPppoeAction(deviceId, wanName, 7017, EPPPoEAction.START.getName(), callback);
    }
    
    /**
     * Sends the STOP action through sendPppoeAction, as service 7018.
     */
    @Override
    public void stopPPPoEDial(String deviceId, String wanName, Callback<StopPPPoEDialResult> callback)
    {
        sendPppoeAction(deviceId, wanName, 7018, EPPPoEAction.STOP.getName(), callback);
    }
    
    /**
     * Shared sender for PPPoE start and stop. It needs a stored local token (-10 otherwise) and a
     * non-empty device id and WAN name, then sends SET_PPPOE_ACTION with the action name.
     */
    private void sendPppoeAction(String deviceId, String wanName, int serviceNum, String parameter,
        Callback callback)
    {
        if (!MobileSDKInitalCache.hasLocalToken())
        {
            callback.exception(new ActionException("-10", "Please call method loginGateway() first"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(wanName))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject para = CmdWrapper.getCommondOnt("SET_PPPOE_ACTION", deviceId, wanName, parameter);
        sendRequest(new Request<Boolean>(this,
            serviceNum,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Also needs a local token. The reply carries connection status, WAN status and dial reason
     * for two entries; the second entry's field names end in 1.
     */
    @Override
    public void getPPPoEDialStatus(String deviceId, String wanName, Callback<PPPoEDialStatus> callback)
    {
        if (!MobileSDKInitalCache.hasLocalToken())
        {
            callback.exception(new ActionException("-10", "Please call method loginGateway() first"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(wanName))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        JSONObject para = CmdWrapper.getCommondOnt("PPPOE_DIAG_REQ_BY_WAN", deviceId, wanName);
        sendRequest(new Request<PPPoEDialStatus>(this,
            7008,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Copies the target version, current version and description. UpgradeState is matched without
     * regard to case against SUCCESS, FAILURE and OUT_OF_DATE; any other value leaves the state
     * unset.
     */
    private static void parseGatewayUpgradeInfo(JSONObject res, Callback<GatewayUpgradeInfo> callback)
    {
        GatewayUpgradeInfo gwUpgradeInfo = new GatewayUpgradeInfo();
        gwUpgradeInfo.setTargetVersion(JsonUtil.getParameter(res, "TargetVersion"));
        gwUpgradeInfo.setUpgradeDesc(JsonUtil.getParameter(res, "UpgradeDesc"));
        gwUpgradeInfo.setCurrentVersion(JsonUtil.getParameter(res, "CurrentVersion"));
        String state = JsonUtil.getParameter(res, "UpgradeState");
        if ("SUCCESS".equalsIgnoreCase(state))
        {
            gwUpgradeInfo.setUpgradeState(UpgradeState.SUCCESS);
        }
        else if ("FAILURE".equalsIgnoreCase(state))
        {
            gwUpgradeInfo.setUpgradeState(UpgradeState.FAILED);
        }
        else if ("OUT_OF_DATE".equalsIgnoreCase(state))
        {
            gwUpgradeInfo.setUpgradeState(UpgradeState.OUT_OF_DATE);
        }
        callback.handle(gwUpgradeInfo);
    }
    
    /**
     * 
     * Control precision processing
     * @param process
     * @return
     */
    private static double roundProcess(double process)
    {
        // Rounds to two decimals, half up, through BigDecimal: 0.6666 becomes 0.67 and 0.3 stays
        // 0.3.
        BigDecimal b = new BigDecimal(process);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    /**
     * Parses one colon-separated LAN device record. Fields 0 to 6 are name, MAC, IP, interface,
     * speedup, power and online time; for 7078 an online flag follows at 7. After that come the AP
     * MAC, up and down speed, the black-list flag, up and down limits, and up and down negotiation
     * rates.
     */
    private static LanDevice parseLanDevice(String deviceInfo, int serNum)
    {
        
        LanDevice lanDevice = null;
        String tmp = "";
        // The -1 limit keeps trailing empty fields, so a record ending in "::" still has its full
        // field count.
        String[] info = deviceInfo.split(":", -1);
        // A record with fewer than eight fields is logged and yields null, which the caller drops.
        if (8 <= info.length)
        {
            // 字段顺序: name, mac, ip, connect interface, speedup state, power, online time, [online(7078)],
            // ap mac, up speed, down speed, black list, up/down limit speed, up/down link negotiation rate
            lanDevice = new LanDevice();
            // index 为正在解析字段的序号（从1开始），用于异常日志
            int index = 1;
            try
            {
                lanDevice.setName(info[0]);
                index = 2;
                lanDevice.setMac(StringUtils.formatMac(info[1]));
                index = 3;
                lanDevice.setIp(info[2]);
                index = 4;
                lanDevice.setConnectInterface(info[3]);
                index = 5;
                lanDevice.setSpeedupState("1".equals(info[4]) ? SpeedupState.ON : SpeedupState.OFF);
                index = 6;
                tmp = info[5];
                if (!StringUtils.isEmpty(tmp) && StringUtils.isNumeric(tmp))
                {
                    lanDevice.setPowerLevel(Long.parseLong(info[5]));
                }
                index = 7;
                lanDevice.setOnlineTime(Util.stringToInt(info[6]));
                // For 7078 the extra online flag shifts every later field by one, so the AP MAC is
                // info[8] instead of info[7].
                if (7078 == serNum)
                {
                    index = 8;
                    lanDevice.setOnline("1".equals(info[7]));
                }
                // index now points at the AP MAC (7 for 7009, 8 for 7078) and advances with each
                // read, so the last field read is info[14] for 7009 and info[15] for 7078.
                lanDevice.setApMac(StringUtils.formatMac(info[index++]));
                tmp = info[index++];
                lanDevice.setUpSpeed((StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0));
                tmp = info[index++];
                lanDevice.setDownSpeed((StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0));
                lanDevice.setBlackList("1".equals(info[index++]));
                
                tmp = info[index++];
                lanDevice.setUpLimitSpeed((StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0));
                
                tmp = info[index++];
                lanDevice.setDownLimitSpeed((StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0));
                tmp = info[index++];
                lanDevice.setUpLinkNegotiationRate(StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0);
                tmp = info[index++];
                lanDevice.setDownLinkNegotiationRate(StringUtils.isNumeric(tmp) ? Integer.parseInt(tmp) : 0);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // A record shorter than the full layout throws partway through reading. The
                // exception is logged and the partly filled device, holding every field read
                // before that point, is still returned. A NumberFormatException is handled the
                // same way.
                Logger.error(LOG_TAG, "ArrayIndexOutOfBoundsException deviceStr=" + deviceInfo + "" + ",index ="
                    + index, e);
            }
            catch (NumberFormatException e)
            {
                Logger.error(LOG_TAG, "NumberFormatException deviceStr=" + deviceInfo + "" + ",index ="
                    + index, e);
            }
        }
        else
        {
            Logger.error(LOG_TAG, "callbackGetLanNetInfoEx, error length, deviceInfo=" + deviceInfo);
        }
        return lanDevice;
    }
    
    /**
     * Splits Description on slashes. Each non-empty entry is stored whole as the description, and
     * its text before the first underscore becomes the index, so "2_X" gives index 2.
     */
    private static void parseWanBasicInfo(JSONObject res, Callback<List<WanBasicInfo>> callback)
    {
        List<WanBasicInfo> list = new ArrayList<WanBasicInfo>();
        String desc = JsonUtil.getParameter(res, "Description");
        String[] temp = desc.split("/");
        String serial = "";
        int endIndex;
        for (int i = 0; i < temp.length; i++)
        {
            if (StringUtils.isEmpty(temp[i]))
            {
                continue;
            }
            endIndex = temp[i].indexOf("_");
            serial = temp[i].substring(0, endIndex);
            WanBasicInfo wanInfo = new WanBasicInfo();
            wanInfo.setIndex(Util.stringToInt(serial));
            wanInfo.setWanDescription(temp[i]);
            list.add(wanInfo);
        }
        callback.handle(list);
    }
    
    /**
     * Builds a MAC-to-name map from NameList. A repeated MAC keeps the later entry. A non-object
     * element ends the loop through JSONException, and the names gathered so far are still
     * delivered.
     */
    private static void parseLanDeviceNames(JSONObject res, Callback<Map<String, LanDeviceName>> callback)
    {
        Map<String, LanDeviceName> ldMap = new HashMap<String, LanDeviceName>();
        JSONArray nameList = JsonUtil.getArrayParameter(res, "NameList");
        String mac = "";
        String name = "";
        try
        {
            for (int i = 0; i < nameList.length(); i++)
            {
                JSONObject ldo = nameList.getJSONObject(i);
                mac = JsonUtil.getParameter(ldo, "MAC");
                name = JsonUtil.getParameter(ldo, "Name");
                LanDeviceName ld = new LanDeviceName();
                ld.setName(name);
                ldMap.put(mac, ld);
            }
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        callback.handle(ldMap);
    }
    
    /**
     * Uses the BlackList array with DeviceName and MAC when present; MACList is read only when
     * that array is missing. A JSONException inside the array loop is logged and the entries read
     * so far are returned.
     */
    private static void parseLanBlackList(JSONObject res, Callback<List<LanDevice>> callback)
    {
        List<LanDevice> list = new ArrayList<LanDevice>();
        String macList = JsonUtil.getParameter(res, "MACList");
        
        JSONArray blacks = res.optJSONArray("BlackList");
        if (null != blacks)
        {
            try
            {
                for (int i = 0; i < blacks.length(); i++)
                {
                    LanDevice ld = new LanDevice();
                    ld.setName(blacks.getJSONObject(i).optString("DeviceName"));
                    ld.setMac(blacks.getJSONObject(i).optString("MAC"));
                    list.add(ld);

                }
            }
            catch (JSONException e)
            {
                Logger.error(LOG_TAG, String.valueOf(e));
            }
        }
        else if (!StringUtils.isEmpty(macList))
        {
            String[] macs = macList.split("/");

            for (String str : macs)
            {
                // Each MACList entry contributes only its text before the first colon as the MAC;
                // this format carries no names.
                String[] info = str.split(":");
                if (info.length > 0)
                {
                    LanDevice ld = new LanDevice();
                    ld.setMac(info[0]);
                    list.add(ld);
                }
            }
        }
        callback.handle(list);
    }
    
    /**
     * Parses guest Wi-Fi with the same enable and password rules as processResult case 7002, using
     * the request's device id to look up the token type.
     */
    private static void parseGuestWifiInfo(String deviceIdStr, JSONObject res,
        Callback<GuestWifiInfo> callback)
    {
        GuestWifiInfo info = new GuestWifiInfo();
        String serviceEnable = JsonUtil.getParameter(res, "serviceEnable");
        // A missing serviceEnable means enabled; any value other than "1" means disabled, and in
        // that case only serviceEnable is set.
        serviceEnable = "".equals(serviceEnable) ? "1" : serviceEnable;
        serviceEnable = "1".equals(serviceEnable) ? "1" : "0";
        if ("1".equals(serviceEnable))
        {
            String ssid = JsonUtil.getParameter(res, "SSID");
            String pw = "";
            // PLAINPWD is used when present. Otherwise PWD is decrypted unless it is empty or the
            // token type is KERNAL. With neither key, the password is empty.
            if (res.has("PLAINPWD"))
            {
                // 没有激活的状态返回的WiFi密码明文
                pw = JsonUtil.getParameter(res, "PLAINPWD");
            }
            else if (res.has("PWD"))
            {
                pw = JsonUtil.getParameter(res, "PWD");
                if (!StringUtils.isEmpty(pw))
                {
                    // HW接入方式 无线密码需要明文转换
                    if (LocalTokenManager.getLocalTokenType(deviceIdStr) != LocalTokenType.KERNAL)
                    {
                        // Uses the same key derivation from LOCAL_USER_PWD that setGuestWifiInfo
                        // uses to encrypt.
                        pw = SecurityUtils.decryptONT(pw,
                            SecurityUtils.getMD5(
                                SecurityUtils.encryptionSHA256(SecurityUtils.getMD5(BaseSharedPreferences.getString("LOCAL_USER_PWD")))));
                    }
                }
            }
            
            String remaining = JsonUtil.getParameter(res, "Remaining");
            String duration = JsonUtil.getParameter(res, "Duration");
            info.setSsid(ssid);
            // A null decryption result becomes the empty string; otherwise leading and trailing
            // whitespace is trimmed.
            info.setPassword(pw == null ? "" : pw.trim());
            info.setEnabled("1".equals(JsonUtil.getParameter(res, "Enable")));
            info.setRemaining(Util.stringToInt(remaining));
            info.setDuration(Util.stringToInt(duration));
            info.setSsidIndex(Util.stringToInt(JsonUtil.getParameter(res, "SSIDIndex")));
            
            // The encryption mode is found by comparing each EncryptMode's index with ENCRYPT; if
            // none matches, it stays unset.
            for (EncryptMode mode : EncryptMode.values())
            {
                if (mode.getIndex().equals(JsonUtil.getParameter(res, "ENCRYPT")))
                {
                    info.setEncrypt(mode);
                    break;
                }
            }
        }
        // Double negation: "1" gives true and "0" gives false.
        info.setServiceEnable(!("1".equals(serviceEnable) ? false : true));
        callback.handle(info);
    }
    
    /**
     * Deprecated: always reports -8.
     */
    @Override
    @Deprecated
    public void getDhcpPoolSetting(String deviceId, Callback<DhcpPoolSetting> callback)
    {
        callback.exception(new ActionException("-8"));
    }
    
    /**
     * PON optical info under 7021; processResult converts millivolt voltages to volts.
     */
    @Override
    public void getPonInformation(String deviceId, Callback<PonInformation> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_PONINFORM_REQ", deviceId);
            sendRequest(new Request<PonInformation>(this,
                7021,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Skips the initialisation check; sends QUERY_WAN_NUM built by getCommondOnt, as 7023.
     */
    @Override
    public void queryAllWanBasicInfo(String deviceId, Callback<List<WanBasicInfo>> callback)
    {
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getCommondOnt("QUERY_WAN_NUM", deviceId);
            sendRequest(new Request<List<WanBasicInfo>>(this,
                7023,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Also skips the initialisation check; processResult case 7024 normalises PROTOCOL and the
     * IPv6 prefix field.
     */
    @Override
    public void queryWanDetailInfoByName(String deviceId, String wanName, Callback<WanDetailInfo> callback)
    {
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(wanName))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getCommondOnt("QUERY_WAN_INFO", deviceId, wanName);
            sendRequest(new Request<WanDetailInfo>(this,
                7024,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Deprecated: always reports -8.
     */
    @Override
    @Deprecated
    public void getVoipRegStatus(String deviceId, Callback<VoipRegStatus> callback)
    {
        callback.exception(new ActionException("-8"));
    }
    
    /**
     * Deprecated: always reports -8.
     */
    @Override
    @Deprecated
    public void getPonStatus(String deviceId, Callback<PonStatus> callback)
    {
        callback.exception(new ActionException("-8"));
    }
    
    /**
     * Sends SET_ATTCH_NAME with the MAC and the new name; both must be non-empty.
     */
    @Override
    public void renameLanDevice(String deviceId, LanDevice lanDevice,
        Callback<RenameLanDeviceResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac())
            || StringUtils.isEmpty(lanDevice.getName()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            String name = lanDevice.getName();
            JSONObject para = CmdWrapper.getGetCommond("SET_ATTCH_NAME", deviceId, lanDevice.getMac(), name);
            sendRequest(new Request<RenameLanDeviceResult>(this,
                7027,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Maps the SpeedupState to "ON" or "OFF" for SET_ATTACH_SPEEDUP; any state other than ON is
     * sent as OFF.
     */
    @Override
    public void setLanDeviceSpeedupState(String deviceId, LanDevice lanDevice, SpeedupStateInfo speedupState,
        Callback<SetLanDeviceSpeedupStateResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac())
            || speedupState == null)
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("SET_ATTACH_SPEEDUP",
                    deviceId,
                    lanDevice.getMac(),
                    (speedupState.getSpeedupState() == SpeedupState.ON ? "ON" : "OFF"));
            sendRequest(new Request<SetLanDeviceSpeedupStateResult>(this,
                7034,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        
    }
    
    /**
     * processResult case 7035 maps the Speedup text in the reply back to a SpeedupState.
     */
    @Override
    public void getLanDeviceSpeedupState(String deviceId, LanDevice lanDevice,
        Callback<SpeedupStateInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || lanDevice == null || StringUtils.isEmpty(lanDevice.getMac()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_ATTACH_SPEEDUP", deviceId, lanDevice.getMac());
            sendRequest(new Request<SpeedupStateInfo>(this,
                7035,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Queries guest Wi-Fi without an SSID index; the overload taking GetGuestWifiInfoParam appends
     * the index to the same command.
     */
    @Override
    public void getGuestWifiInfo(String deviceId, Callback<GuestWifiInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_GUEST_SSID", deviceId);
            sendRequest(new Request<GuestWifiInfo>(this,
                7037,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Each TemplateNameList entry supplies a MAC and a template name.
     */
    private static void parseAttachParentControls(JSONObject resObj,
        Callback<List<AttachParentControl>> callback)
    {
        int i;
        JSONArray objects = JsonUtil.getArrayParameter(resObj, "TemplateNameList");
        List<AttachParentControl> apcList = new ArrayList<AttachParentControl>();
        for (i = 0; i < objects.length(); i++)
        {
            JSONObject jsonObj = objects.optJSONObject(i);
            AttachParentControl apc = new AttachParentControl();
            // Only the part of MAC before the first slash is kept, so "A/B" becomes "A".
            apc.setMac(JsonUtil.getParameter(jsonObj, "MAC").split("/")[0]);
            apc.setTemplateName(JsonUtil.getParameter(jsonObj, "TemplateName"));
            apcList.add(apc);
        }
        callback.handle(apcList);
    }
    
    /**
     * Asks for the names of the given MACs; CmdWrapper.getAttchName builds the packet, and the
     * reply becomes a map keyed by MAC.
     */
    @Override
    public void getLanDeviceName(String deviceId, List<String> lanMacList,
        Callback<Map<String, LanDeviceName>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject body = CmdWrapper.getAttchName(deviceId, lanMacList);
        
        sendRequest(new Request<Map<String, LanDeviceName>>(this,
            7040,
            Method.GET,
            "rest/TransmissionOnt?",
            body,
            callback,
            deviceId));
        
    }
    
    /**
     * processResult case 7011 reads the Name array and creates one template per entry.
     */
    @Override
    public void getAttachParentControlTemplateList(String deviceId,
        Callback<List<AttachParentControlTemplate>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getGetCommond("GET_PARENTAL_CTRL_TEMPLATES_LIST", deviceId);
        sendRequest(new Request<List<AttachParentControlTemplate>>(this,
            7011,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Each element of Name becomes a template that holds only its name, taken through optString.
     */
    private static void parseParentControlTemplates(JSONObject resObj,
        Callback<List<AttachParentControlTemplate>> callback)
    {
        int i;
        JSONArray objects = JsonUtil.getArrayParameter(resObj, "Name");
        
        List<AttachParentControlTemplate> pcList = new ArrayList<AttachParentControlTemplate>();
        for (i = 0; i < objects.length(); i++)
        {
            AttachParentControlTemplate apct = new AttachParentControlTemplate();
            apct.setTemplateName(objects.optString(i));
            pcList.add(apct);
        }
        callback.handle(pcList);
    }
    
    /**
     * Needs a template name and a URL filter policy; ControllerWrapper builds the full packet,
     * including the time segments.
     */
    @Override
    public void setAttachParentControlTemplate(String deviceId, AttachParentControlTemplate template,
        Callback<SetAttachParentControlTemplateResult> callback)
    {
        
        // 判断sdk是否初始化过
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        // 判断参数是否合法
        if (StringUtils.isEmpty(deviceId) || template == null
            || StringUtils.isEmpty(template.getTemplateName()) || template.getUrlFilterPolicy() == null)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        else
        {
            JSONObject para = ControllerWrapper.createSetAttachParentControlTemplatePacket(deviceId, template);
            sendRequest(new Request<SetAttachParentControlTemplateResult>(this,
                7013,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        
    }
    
    /**
     * Sends DEL_PARENTAL_CTRL_TEMPLATE with the template name under 7014.
     */
    @Override
    public void deleteAttachParentControlTemplate(String deviceId, String templateName,
        Callback<DeleteAttachParentControlTemplateResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(templateName))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("DEL_PARENTAL_CTRL_TEMPLATE", deviceId, templateName);
            sendRequest(new Request<DeleteAttachParentControlTemplateResult>(this,
                7014,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Fetches the configuration of one template; parseParentControlTemplate fills in its segments,
     * URL filter and enable flag.
     */
    @Override
    public void getAttachParentControlTemplate(String deviceId, String templateName,
        Callback<AttachParentControlTemplate> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(templateName))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para =
            CmdWrapper.getGetCommond("GET_PARENTAL_CTRL_TEMPLATE", deviceId, templateName);
        sendRequest(new Request<AttachParentControlTemplate>(this,
            7016,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Builds a template from Name, the Duration array of time segments, the URL filter settings
     * and Enabled.
     */
    private static void parseParentControlTemplate(JSONObject resObj,
        Callback<AttachParentControlTemplate> callback)
    {
        int i;
        AttachParentControlTemplate apct = new AttachParentControlTemplate();
        apct.setTemplateName(JsonUtil.getParameter(resObj, "Name"));
        JSONArray durations = JsonUtil.getArrayParameter(resObj, "Duration");

        List<ControlSegment> csList = new ArrayList<ControlSegment>();

        for (i = 0; i < durations.length(); i++)
        {
            JSONObject jsonObj = durations.optJSONObject(i);
            ControlSegment cs = new ControlSegment();
            cs.setStartTime(JsonUtil.getParameter(jsonObj, "StartTime"));
            cs.setEndTime(JsonUtil.getParameter(jsonObj, "EndTime"));
            cs.setDayOfWeeks((parseDayOfWeeks(JsonUtil.getParameter(jsonObj, "RepeatDay"))));
            // RepeatMode is matched exactly against the enum names; an unmatched value leaves the
            // segment's mode unset.
            for (RepeatMode mode : RepeatMode.values())
            {
                if (mode.name().equals(JsonUtil.getParameter(jsonObj, "RepeatMode")))
                {
                    cs.setRepeatMode(mode);
                    break;
                }
            }
            
            // A segment counts as enabled unless Enabled is "false" in any letter case, so a
            // missing field means enabled.
            cs.setEnable(!"false".equalsIgnoreCase(JsonUtil.getParameter(jsonObj, "Enabled")));
            csList.add(cs);
            
        }
        apct.setControlList(csList);
        
        if ("1".equals(JsonUtil.getParameter(resObj, "UrlFilterEnable")))
        {
            apct.setUrlFilterEnable(true);
        }
        else
        {
            apct.setUrlFilterEnable(false);
        }
        
        apct.setUrlFilterPolicy(UrlFilterPolicy.createUrlFilterPolicy(JsonUtil.getParameter(resObj, "UrlFilterPolicy")));
        
        JSONArray urlFilterArry = JsonUtil.getArrayParameter(resObj, "UrlFilterList");
        List<String> urlFilterList = new ArrayList<String>();
        for (i = 0; i < urlFilterArry.length(); i++)
        {
            urlFilterList.add(urlFilterArry.optString(i));
        }
        apct.setUrlFilterList(urlFilterList);
        
        // The template itself follows the same rule: only FALSE, in any letter case, disables it.
        apct.setEnable(!"FALSE".equalsIgnoreCase(JsonUtil.getParameter(resObj, "Enabled")) ? true : false);
        
        callback.handle(apct);
    }
    
    /**
     * 
     * Get weekly repetition time from string
     * @param str
     * @return
     */
    private static Set<DAY_OF_WEEK> parseDayOfWeeks(String str)
    {
        // Converts a comma list of day numbers. 7 maps to DAY_OF_WEEK_0, 1 to 6 map to the enum
        // constant at that ordinal, and any other number, such as 0 or 8, is dropped. So "1,3,7"
        // gives the constants at ordinals 1 and 3 plus DAY_OF_WEEK_0. A null input returns null
        // rather than an empty set.
        if (null == str)
        {
            return null;
        }
        String[] days = str.split(",");
        Set<DAY_OF_WEEK> set = new HashSet<DAY_OF_WEEK>();
        DAY_OF_WEEK[] values = DAY_OF_WEEK.values();
        int index;
        for (String temp : days)
        {
            index = Util.stringToInt(temp);
            if (7 == index)
            {
                set.add(DAY_OF_WEEK.DAY_OF_WEEK_0);
            }
            else if (0 < index && 6 >= index)
            {
                set.add(values[index]);
            }
        }
        return set;
    }
    
    /**
     * Requests traffic counters for the given MACs; parseDeviceTraffic builds a map keyed by MAC.
     */
    @Override
    public void getDeviceTraffic(String deviceId, List<String> macsList,
        Callback<Map<String, LanDeviceTraffic>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject body = CmdWrapper.getStaTraffic(deviceId, macsList);
        
        sendRequest(new Request<Map<String, LanDeviceTraffic>>(this,
            7052,
            Method.GET,
            "rest/TransmissionOnt?",
            body,
            callback,
            deviceId));
    }
    
    /**
     * TrafficList holds slash-separated records split on colons: "M:10:20:3:4" gives send 10 KB,
     * receive 20 KB, up speed 3 and down speed 4 under key M.
     */
    private static void parseDeviceTraffic(JSONObject resObj, Callback<Map<String, LanDeviceTraffic>> callback)
    {
        Map<String, LanDeviceTraffic> dataMap = new HashMap<String, LanDeviceTraffic>();
        String str = JsonUtil.getParameter(resObj, "TrafficList");
        if (!StringUtils.isEmpty(str))
        {
            String[] infos = str.split("/");
            for (String str2 : infos)
            {
                String[] temps = str2.split(":");
                // Records with fewer than three parts are skipped; with three or four parts the
                // speeds stay unset. A repeated first field replaces the earlier map entry.
                if (temps.length >= 3)
                {
                    String mac = temps[0];
                    String up = temps[1];
                    String down = temps[2];
                    LanDeviceTraffic ld = new LanDeviceTraffic();
                    ld.setSendKBytes(Util.stringToInt(up.trim()));
                    ld.setRecvKBytes(Util.stringToInt(down.trim()));
                    if (temps.length >= 5)
                    {
                        ld.setUpSpeed(Util.stringToInt(temps[3].trim()));
                        ld.setDownSpeed(Util.stringToInt(temps[4].trim()));
                    }
                    dataMap.put(mac, ld);
                }
            }
        }
        callback.handle(dataMap);
    }

    
    /**
     * Logs in with saveLocal true, so tokens are persisted, and reduces the inner result to a
     * success flag.
     */
    @Override
    public void loginGateway(LoginGatewayParam param, final Callback<LoginGatewayResult> callback)
    {
        loginAssignedGateway("", param, true, new Callback<LoginGatewayResultInner>()
        {
            @Override
            public void handle(LoginGatewayResultInner loginGatewayResultInner)
            {
                LoginGatewayResult temp = new LoginGatewayResult();
                temp.setSuccess(loginGatewayResultInner.isSuccess());
                callback.handle(temp);
            }

            @Override
            public void exception(ActionException ae)
            {
                callback.exception(ae);
            }
        });
    }


    /**
     * Starts a local login. A missing password is rejected with -5. Otherwise the method records
     * whether tokens should be persisted, caches the admin password for PPPoE key derivation and
     * clears the local-login flag. It then runs UserService.bindSearchOriginal and, once that
     * succeeds, the password check chain that starts at checkPasswdKernel.
     */
    public void loginAssignedGateway(String deviceId, final LoginGatewayParam param, boolean saveLocal, Callback<LoginGatewayResultInner> callback)
    {
        if(null == param || StringUtils.isEmpty(param.getGatewayAdminPassword())){
            callback.exception(new ActionException("-5"));
            return;
        }
        Logger.info(LOG_TAG, "saveLocal: " + saveLocal);
        // Written before any request is sent, so the reply handlers for this login see the chosen
        // value.
        SAVE_LOCAL_TOKEN = saveLocal;
        MobileSDKInitalCache.getInstance().setGatewayAdminPassword(param.getGatewayAdminPassword());
        LocalTokenManager.setLocalLoginStatus(false);
        BaseSharedPreferences.remove("BIND_SEARCH_PORT");
        new UserService().bindSearchOriginal(new Callback()
        {
            @Override
            public void handle(Object data)
            {
                CheckGatewayPasswordParam checkParam = new CheckGatewayPasswordParam();
                checkParam.setGatewayAdminAccount(param.getGatewayAdminAccount());
                checkParam.setGatewayAdminPassword(param.getGatewayAdminPassword());
                checkPasswdKernel(checkParam, callback);
            }
            
            @Override
            public void exception(ActionException arg0)
            {
                callback.exception(arg0);
                return;
            }
            
        });
    }
    
    /**
     * Sends QUERY_SYSTEM_INFO over TCP as 7063; doResponse passes the reply straight to
     * processResult, where LOCAL_AUTH_FAIL becomes -1.
     */
    void checkLocalLogin(Callback callback, String deviceId)
    {
        JSONObject para = CmdWrapper.getCommondOnt("QUERY_SYSTEM_INFO", deviceId);
        sendRequest(new Request<SystemInfo>(this,
            7063,
            Method.TCP,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * First login attempt: sends the kernel password check over TCP as 7070. On success the token
     * is passed on in LoginGatewayResultInner. Any failure, whatever its code, is not reported;
     * instead checkPasswdByGateWay is tried with the same parameters.
     */
    void checkPasswdKernel(final CheckGatewayPasswordParam param, final Callback callback)
    {
        Logger.info(LOG_TAG, "begin checkPasswdKernel");
        Callback kernelCallback = new Callback<CheckGatewayPwdResultInnner>()
        {
            @Override
            public void handle(CheckGatewayPwdResultInnner result)
            {
                LoginGatewayResultInner temp = new LoginGatewayResultInner();
                temp.setSuccess(result.isSuccess());
                temp.setLocalToken(result.getLocalToken());
                callback.handle(temp);
            }
            
            @Override
            public void exception(ActionException ae)
            {
                // 内核方式校验失败时改用网关方式校验
                checkPasswdByGateWay(param, callback);
            }
        };
        JSONObject para = OntWrapper.checkPasswdParamPacketKernel(param.getGatewayAdminAccount(),
            param.getGatewayAdminPassword());
        sendRequest(new Request<CheckGatewayPwdResultInnner>(this,
            7070,
            Method.TCP,
            "",
            para,
            kernelCallback,
            27998));
    }
    
    /**
     * Fallback login, chosen by gateway type. SSL-capable ONTs get an account/password packet and
     * mobile ONTs a packet from checkPasswdMoblePacket, both sent as 7019. Other gateways need a
     * stored challenge code and send a derived token as 7062. The inner result carries only the
     * success flag.
     */
    void checkPasswdByGateWay(final CheckGatewayPasswordParam param, final Callback callback)
    {
        Logger.info(LOG_TAG, "checkPasswdByGateWay begin");
        Callback checkCallback = new Callback<CheckGatewayPwdResultInnner>()
        {
            @Override
            public void handle(CheckGatewayPwdResultInnner result)
            {
                LoginGatewayResultInner temp = new LoginGatewayResultInner();
                temp.setSuccess(result.isSuccess());
                callback.handle(temp);
            }
            
            @Override
            public void exception(ActionException ae)
            {
                callback.exception(ae);
            }
        };
        Logger.info(LOG_TAG, "begin sendCheckPwdRequest");
        if (Util.isOntSupportSSL())
        {
            Logger.info(LOG_TAG, "checkPasswd OntSupportSSL");
            // The SSL path needs an account name; an empty one is reported as -5.
            if (StringUtils.isEmpty(param.getGatewayAdminAccount()))
            {
                checkCallback.exception(new ActionException("-5"));
            }
            else
            {
                JSONObject para = OntWrapper.checkPasswdParamPacket(param.getGatewayAdminAccount(),
                    param.getGatewayAdminPassword());
                sendRequest(new Request<CheckGatewayPwdResultInnner>(this,
                    7019,
                    Method.TCP,
                    "",
                    para,
                    checkCallback,
                    17998));
            }
        }
        else if (Util.isMobileOnt())
        {
            Logger.info(LOG_TAG, "checkPasswd isMobileOnt");
            JSONObject para = OntWrapper.checkPasswdMoblePacket(param.getGatewayAdminAccount(),
                param.getGatewayAdminPassword());
            sendRequest(new Request<CheckGatewayPwdResultInnner>(this,
                7019,
                Method.TCP,
                "",
                para,
                checkCallback,
                17998));
        }
        else
        {
            // Without a ChallengeCode in shared preferences this path cannot proceed and reports
            // -6.
            String challengeCode = BaseSharedPreferences.getString("ChallengeCode");
            if (StringUtils.isEmpty(challengeCode))
            {
                checkCallback.exception(new ActionException("-6", "This gateway not support loginGateway"));
            }
            else
            {
                try
                {
                    // The token is the SHA-256 of the SHA-256 of the MD5 of the UTF-8 password,
                    // with the challenge code appended before the outer hash.
                    String localToken = SecurityUtils.encryptionSHA256(SecurityUtils.encryptionSHA256(
                        SecurityUtils.getMD5(param.getGatewayAdminPassword().getBytes("UTF-8"))) + challengeCode);
                    // Saved as type ONT under the "mac" preference before the request goes out,
                    // and only when SAVE_LOCAL_TOKEN is set.
                    if (SAVE_LOCAL_TOKEN)
                    {
                        LocalTokenManager.saveLocalToken(BaseSharedPreferences.getString("mac"),
                            localToken,
                            LocalTokenType.ONT);
                    }
                    JSONObject para = OntWrapper.checkPasswdParamPacket(localToken);
                    sendRequest(new Request<CheckGatewayPwdResultInnner>(this,
                        7062,
                        Method.TCP,
                        "",
                        para,
                        checkCallback,
                        17998));
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.error(LOG_TAG, "", e);
                    checkCallback.exception(new ActionException("-7", e.getMessage()));
                }
            }
        }
    }
    
    /**
     * Sets the PPPoE account for a WAN. It needs both a local token and an ONT encryption key in
     * the SDK cache, then checks every field; the idle time must not be negative.
     */
    @Override
    public void setPPPoEAccount(String deviceId, PPPoEAccount pppoeInfo, Callback<SetPPPoEAccountResult> callback)
    {
        
        boolean flag = MobileSDKInitalCache.hasLocalToken() && MobileSDKInitalCache.hasOntEncryptKey();
        if (!flag)
        {
            callback.exception(new ActionException("-10", "Please call method loginGateway() first"));
            return;
        }
        flag = StringUtils.isEmpty(deviceId) || pppoeInfo == null
            || StringUtils.isEmpty(pppoeInfo.getWanName()) || StringUtils.isEmpty(pppoeInfo.getAccount())
            || StringUtils.isEmpty(pppoeInfo.getPassword()) || pppoeInfo.getDialMode() == null
            || pppoeInfo.getIdleTime() < 0;
        if (flag)
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        String deviceIdStr = pppoeInfo.getPassword();
        String encPassword = "";
        JSONObject para;
        
        // With a local login, a KERNAL token sends the plaintext password. Any other token
        // encrypts it with the ONT key derived from the cached admin password, the same key that
        // processResult case 7006 uses to decrypt.
        if (hasLocalLogin(deviceId))
        {
            LocalTokenType localTokenType = LocalTokenManager.getLocalTokenType(deviceId);
            // 远程直接用明文
            if (LocalTokenType.KERNAL == localTokenType)
            {
                encPassword = pppoeInfo.getPassword();
            }
            else
            {
                if (!StringUtils.isEmpty(deviceIdStr))
                {
                    // 使用ONT管理密钥加密密码
                    encPassword = SecurityUtils.encryptONT(pppoeInfo.getPassword(),
                        SecurityUtils.getONTEncryptKey(
                            MobileSDKInitalCache.getInstance().getGatewayAdminPassword()));
                }
            }
        }
        else
        {
            // Without a local login the password is passed to the packet builder as plaintext.
            encPassword = pppoeInfo.getPassword();
        }
        para = CmdWrapper.createSetPPPoEAccountPacket(deviceId, pppoeInfo, encPassword);
        sendRequest(new Request<SetPPPoEAccountResult>(this,
            7007,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Gateway name under 7054, delivered as a bare String.
     */
    @Override
    public void getGatewayName(String deviceId, Callback<String> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            // 构造报文
            JSONObject para = CmdWrapper.getGetCommond("GET_ONT_NAME", deviceId);
            sendRequest(new Request<String>(this,
                7054,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Decides whether the phone is on the same LAN as a bound ONT. The local-login flag is reset
     * first. A network state other than 1 answers NO at once, a missing login bean gives -10, and
     * an ONT MAC that is not among the bound ONTs gives -5. Otherwise a gateway search runs and
     * LocalNetworkCallback produces the answer.
     */
    @Override
    public void judgeLocalNetwork(final String ontMac, final Callback<LocalNetworkInfo> callback)
    {
        boolean flag = MobileSDKInitalCache.hasCalledInitMethod();
        if (!flag)
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(ontMac))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        final LocalNetworkInfo localNetworkInfo = new LocalNetworkInfo();
        
        LocalTokenManager.setLocalLoginStatus(false);
        
        if (1 != NetworkUtils.getNetworkState(MobileSDKInitalCache.getInstance().getCtx()))
        {
            localNetworkInfo.setLocalNetworkStatus(LocalNetworkInfo.LocalNetworkStatus.NO);
            callback.handle(localNetworkInfo);
            return;
        }
        
        LoginBean loginBean = MobileSDKInitalCache.getInstance().getLoginBean();
        if (loginBean == null)
        {
            callback.exception(new ActionException("-10"));
            return;
        }
        
        Map<String, ONTBean> ontMap = loginBean.getBindONTMap();
        boolean isBindedONT = false;
        if (null != ontMap && !ontMap.isEmpty())
        {
            for (Map.Entry<String, ONTBean> item : ontMap.entrySet())
            {
                // The comparison ignores letter case, so "aa:bb" matches "AA:BB".
                if (ontMac.equalsIgnoreCase(item.getValue().getMac()))
                {
                    isBindedONT = true;
                    break;
                }
            }
        }
        
        // 该ONT不属于已绑定的ONT
        if (!isBindedONT)
        {
            Logger.error(LOG_TAG, "judgeLocalNetwork: ont is not bind!");
            callback.exception(new ActionException("-5"));
            return;
        }
        
        // the gateway found on the LAN, then whether the page must log in to it
        UserService anoUserService1 = new UserService();
        anoUserService1.searchGateway(new LocalNetworkCallback(this, ontMac, localNetworkInfo, callback));
    }
    
    /**
     * Num "0" gives an empty list; otherwise each slash-separated Info entry is trimmed and passed
     * to the WifiDevice constructor.
     */
    private static void parseWifiDeviceList(JSONObject res, Callback<List<WifiDevice>> callback)
    {
        List<WifiDevice> list = new ArrayList<WifiDevice>();
        if (!JsonUtil.getParameter(res, "Num").equals("0"))
        {
            String deviceLists = JsonUtil.getParameter(res, "Info");
            String[] devices = deviceLists.split("/");
            for (int i = 0; i < devices.length; i++)
            {
                String temp = devices[i];
                
                WifiDevice wd = new WifiDevice(temp.trim());
                list.add(wd);
            }
        }
        callback.handle(list);
    }
    
    /**
     * Wireless client list under 7061.
     */
    @Override
    public void queryWifiDeviceList(String deviceId, Callback<List<WifiDevice>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_WLAN_ATTACH_INFO", deviceId);
            sendRequest(new Request<List<WifiDevice>>(this,
                7061,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
            return;
        }
    }
    
    /**
     * Reads the Enable value for GET_SYNC_WIFISWITCH_TO_EXTAP under 7064; processResult wraps it
     * with WifiSwitch.creatWifiSwitch.
     */
    @Override
    public void getSyncWifiSwitchToAp(String deviceId, Callback<SyncWifiSwitchInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_SYNC_WIFISWITCH_TO_EXTAP", deviceId);
            sendRequest(new Request<SyncWifiSwitchInfo>(this,
                7064,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Sends the switch value with SET_SYNC_WIFISWITCH_TO_EXTAP under 7065.
     */
    @Override
    public void setSyncWifiSwitchToAp(String deviceId, SyncWifiSwitchInfo swSwitch,
        Callback<SetSyncWifiSwitchToApResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == swSwitch || null == swSwitch.getWifiSwitch())
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("SET_SYNC_WIFISWITCH_TO_EXTAP",
                deviceId,
                swSwitch.getWifiSwitch().getValue());
            sendRequest(new Request<SetSyncWifiSwitchToApResult>(this,
                7065,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
            return;
        }
    }
    
    /**
     * The SSID index is stored as an Integer in tour params because the reply does not echo it.
     */
    @Override
    public void getWifiHideStatus(String deviceId, int ssidIndex, Callback<WifiHideInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_WIFI_HIDE", deviceId, String.valueOf(ssidIndex));
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("ssidIndex", ssidIndex);
            Request<WifiHideInfo> req = new Request<WifiHideInfo>(this,
                7067,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId);
            req.setTourParams(map);
            sendRequest(req);
            
        }
    }
    
    /**
     * WifiHideStatus ON is sent as "1" and OFF as "0", together with the index taken from whi.
     */
    @Override
    public void setWifiHideStatus(String deviceId, WifiHideInfo whi, Callback<SetWifiHideStatusResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        if (null == whi || null == whi.getWifiHideStatus())
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            String status = (WifiHideStatus.ON == whi.getWifiHideStatus() ? "1" : "0");
            JSONObject para = CmdWrapper.getGetCommond("SET_WIFI_HIDE",
                deviceId,
                String.valueOf(whi.getSsidIndex()),
                status);
            sendRequest(new Request<SetWifiHideStatusResult>(this,
                7068,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
            return;
        }
    }
    
    /**
     * Starts WPS on the given SSID index under 7066.
     */
    @Override
    public void enableWifiWps(String deviceId, int ssidIndex, Callback<EnableWifiWpsResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("SET_WLAN_WPS_START", deviceId, String.valueOf(ssidIndex));
            sendRequest(new Request<EnableWifiWpsResult>(this,
                7066,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Clears all local tokens through LocalTokenManager and reports success without contacting the
     * gateway.
     */
    @Override
    public void logoutGateway(Callback<LogoutGatewayResult> callback)
    {
        Logger.info(LOG_TAG, "logoutGateway begin");
        LocalTokenManager.clear();
        LogoutGatewayResult logoutGatewayResult = new LogoutGatewayResult();
        logoutGatewayResult.setSuccess(true);
        callback.handle(logoutGatewayResult);
    }
    
    /**
     * Works only with a KERNAL token; any other token type, including none, is reported as -8. The
     * request goes over TCP as 7069, and processResult then removes the local_token preference.
     */
    @Override
    public void modifyGatewayPassword(String deviceId, ModifyGatewayPasswordParam param,
        Callback<ModifyGatewayPasswordResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(param.getOldPassword()) || StringUtils.isEmpty(param.getNewPassword()))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
            return;
        }
        LocalTokenType localTokenType = LocalTokenManager.getLocalTokenType(deviceId);
        if (localTokenType != LocalTokenType.KERNAL)
        {
            callback.exception(new ActionException("-8", "not support"));
            return;
        }
        JSONObject para = OntWrapper.modifyPwdPacketKernel(param.getOldPassword(), param.getNewPassword());
        sendRequest(new Request<ModifyGatewayPasswordResult>(this,
            7069,
            Method.TCP,
            "rest/TransmissionOnt?",
            para,
            callback,
            27998));
    }
    
    /**
     * Lists extension APs under 7071, using CmdWrapper.getCommond.
     */
    @Override
    public void getWirelessAccessPointList(String deviceId, Callback<List<WirelessAccessPoint>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        else
        {
            JSONObject para = CmdWrapper.getCommond("GET_EXTAP_INFO",deviceId);
            sendRequest(new Request<List<WirelessAccessPoint>>(this,
                7071,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        
    }
    
    /**
     * Parses ExternAPList: slash-separated records, each split on colons into at least 12 fields.
     * Fields 0 to 11 are always read. With 25 or more fields, 23 and 24 give the PLC and parent AP
     * MACs; 25 and 26 give the negotiation rates, and 28 a replacement online flag.
     */
    private static void parseWirelessAccessPoints(JSONObject resObj,
        Callback<List<WirelessAccessPoint>> callback)
    {
        List<WirelessAccessPoint> list = new ArrayList<WirelessAccessPoint>();
        String apInfos = resObj.optString("ExternAPList");
        if (StringUtils.isEmpty(apInfos))
        {
            callback.handle(list);
            return;
        }
        
        String[] aps = apInfos.split("/");
        for (int i = 0; i < aps.length; i++)
        {
            if (StringUtils.isEmpty(aps[i]))
            {
                continue;
            }
            int index;
            // The -1 limit keeps trailing empty fields, so the length checks see every position.
            String[] info = aps[i].split(":", -1);
            int len = info.length;
            // Records with fewer than 12 fields are logged and skipped.
            if (len < 12)
            {
                Logger.error(LOG_TAG, "Ap info's length is less than 12");
                continue;
            }
            
            WirelessAccessPoint wifi = new WirelessAccessPoint();
            wifi.setUuid(info[0]);
            wifi.setDeviceType(info[1]);
            wifi.setManufacturerOUI(info[2]);
            wifi.setSerialNumber(info[3]);
            wifi.setHardwareVersion(info[4]);
            wifi.setSoftwareVersion(info[5]);
            // Initial status: "OK" means online; field 28 may replace this below.
            wifi.setDeviceStatus(("OK".equals(info[6]) ? "online" : "offline"));
            wifi.setUpTime(info[7]);
            wifi.setSignalIntensity(SignalIntensity.createSignalIntensity(info[8]));
            wifi.setCurrentChannel(info[9]);
            wifi.setMac(StringUtils.formatMac(info[10]));
            wifi.setApType(ApType.createApType(info[11]));
            if (len >= 25)
            {
                wifi.setPlcApMac(StringUtils.formatMac(info[23]));
                wifi.setParentApMac(StringUtils.formatMac(info[24]));
            }
            // 信息中包含2.4G字段时，以该字段的下标作为有效长度
            index = indexOfString(info, "2.4G");
            // When a field equal to "2.4G" exists, its position becomes the effective length, so
            // the fields from that position on are not read as rates or status. For example, 30
            // fields with "2.4G" at index 26 give len 26, so neither the rates (which need 27) nor
            // field 28 (which needs 29) is read.
            if (-1 != index)
            {
                len = index;
            }
            
            // A non-numeric rate becomes 0.
            if (len >= 27)
            {
                try
                {
                    String uSpeed = info[25];
                    wifi.setUpLinkNegotiationRate(StringUtils.isNumeric(uSpeed) ? Integer.parseInt(uSpeed) : 0);
                    
                    String dSpeed = info[26];
                    wifi.setDownLinkNegotiationRate(StringUtils.isNumeric(dSpeed) ? Integer.parseInt(dSpeed)
                        : 0);
                }
                catch (NumberFormatException e)
                {
                    Logger.error(LOG_TAG, String.valueOf(e));
                }
            }
            
            // With 29 or more effective fields, info[28] equal to "1" means online and anything
            // else offline, replacing the OK check above.
            if (len >= 29)
            {
                wifi.setDeviceStatus(("1".equals(info[28]) ? "online" : "offline"));
            }
            
            list.add(wifi);
            
        }
        
        callback.handle(list);
    }
    
    // 在string数组中查找指定string对应的下标
    private static int indexOfString(String[] saList, String s)
    {
        // Returns the first position whose element equals s, or -1 when nothing matches or the
        // array is null or empty.
        int rst = -1;
        if (null == saList || 0 == saList.length)
        {
            return rst;
        }
        // 使用for循环查找字符串在数组中出现的索引值
        for (int i = 0; i < saList.length; i++)
        {
            // 判断saList[i] 与查找的字符串s是否相等
            if (s.equals(saList[i]))
            {
                rst = i;
                break;
            }
        }
        return rst;
    }
    
    /**
     * Internet speed under 7075; UpSpeed and DownSpeed become 0 when missing.
     */
    @Override
    public void getGatewaySpeed(String deviceId, Callback<GatewaySpeed> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            // 判断sdk是否初始化过
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_ONT_INTERNET_SPEED", deviceId);
            sendRequest(new Request<GatewaySpeed>(this,
                7075,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * Sends the same GET_GUEST_SSID command as the other overload, with the SSID index appended;
     * param must be non-null.
     */
    @Override
    public void getGuestWifiInfo(String deviceId, GetGuestWifiInfoParam param,
        Callback<GuestWifiInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5", "invalid parameter"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("GET_GUEST_SSID", deviceId, String.valueOf(param.getSsidIndex()));
            sendRequest(new Request<GuestWifiInfo>(this,
                7037,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
    }
    
    /**
     * REST request to the ap-version query path; the body lists each AP MAC as an object with a
     * "mac" key under apInfo. Because 7072 is in AP_SERVICE_NUMBERS, the reply is parsed from the
     * outer object.
     */
    @Override
    public void isApNeededUpgrade(String deviceId, IsApNeededUpgradeParam param,
        Callback<List<ApUpgradeInfo>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || null == param.getApMacList()
            || param.getApMacList().isEmpty())
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        // CommonWrapper.getBasicHead supplies the common fields, and Mac and apInfo are added to
        // them.
        JSONObject para = CommonWrapper.getBasicHead();
        try
        {
            para.put("Mac", deviceId);
            JSONArray apInfo = new JSONArray();
            for (String apMac : param.getApMacList())
            {
                apInfo.put(new JSONObject().put("mac", apMac));
            }
            para.put("apInfo", apInfo);
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "isApNeededUpgrade JSONException" + e, e);
            callback.exception(new ActionException("-5"));
            return;
        }
        // Built without the trailing device id argument that the TransmissionOnt requests pass.
        sendRequest(new Request<List<ApUpgradeInfo>>(this,
            7072,
            Method.GET,
            "rest/hgservice/app/v1/device-management/ap-version/query",
            para,
            callback));
    }
    
    /**
     * POST to the ap-version upgrade path with the gateway MAC and the AP MAC; a 7073 reply is
     * reported as success without reading its content.
     */
    @Override
    public void apUpgrade(String deviceId, ApUpgradeParam param, Callback<ApUpgradeResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getApMac()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        Logger.info(LOG_TAG, "apUpgrade: " + param.getApMac());
        
        JSONObject para = CommonWrapper.getBasicHead();
        try
        {
            para.put("Mac", deviceId);
            para.put("apMac", param.getApMac());
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "apUpgrade JSONException" + e, e);
            callback.exception(new ActionException("-5"));
            return;
        }
        sendRequest(new Request<ApUpgradeResult>(this,
            7073,
            Method.POST,
            "rest/hgservice/app/v1/device-management/ap-version/upgrade",
            para,
            callback));
    }
    
    /**
     * parseApUpgradeStatus matches the reply's upgradeStatus to an ApUpgradeStatus by name.
     */
    @Override
    public void getApUpgradeStatus(String deviceId, GetApUpgradeStatusParam param,
        Callback<ApUpgradeStatus> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getApMac()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        Logger.info(LOG_TAG, "getApUpgradeStatus: " + param.getApMac());
        
        JSONObject para = CommonWrapper.getBasicHead();
        try
        {
            para.put("Mac", deviceId);
            // The same AP MAC is sent both as apSn and as apMac.
            para.put("apSn", param.getApMac());
            para.put("apMac", param.getApMac());
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "apUpgrade JSONException" + e, e);
            callback.exception(new ActionException("-5"));
            return;
        }
        sendRequest(new Request<ApUpgradeStatus>(this,
            7074,
            Method.GET,
            "rest/hgservice/app/v1/device-management/ap-upgrade-status/query",
            para,
            callback));
    }
    
    /**
     * Runs the same login chain with saveLocal false, so nothing is persisted and only success is
     * reported. SAVE_LOCAL_TOKEN stays false afterwards until the next loginGateway.
     */
    @Override
    public void checkGatewayPassword(CheckGatewayPasswordParam param,
        final Callback<CheckGatewayPasswordResult> callback)
    {
        LoginGatewayParam param1 = new LoginGatewayParam();
        param1.setGatewayAdminAccount(param.getGatewayAdminAccount());
        param1.setGatewayAdminPassword(param.getGatewayAdminPassword());
        loginAssignedGateway("", param1, false, new Callback<LoginGatewayResultInner>()
        {
            @Override
            public void handle(LoginGatewayResultInner loginGatewayResultInner)
            {
                CheckGatewayPasswordResult temp = new CheckGatewayPasswordResult();
                temp.setSuccess(loginGatewayResultInner.isSuccess());
                callback.handle(temp);
            }
            
            @Override
            public void exception(ActionException ae)
            {
                callback.exception(ae);
            }
        });
    }
    
    /**
     * Needs an AP MAC and a radio type; GET_WLAN_NEIGHBOR is sent with the radio value first, then
     * the AP MAC.
     */
    @Override
    public void getApWlanNeighborInfo(String deviceId, ApChannelInfo param, Callback<ApWlanNeighborInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getApMac())
            || null == param.getRadioType())
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getCommond("GET_WLAN_NEIGHBOR", deviceId, param.getRadioType().getValue(), param.getApMac());
        sendRequest(new Request<ApWlanNeighborInfo>(this,
            7076,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Sent as 7077; parseSuspectedRubbingDevices builds one object per element of List.
     */
    @Override
    public void querySuspectedRubbingLanDeviceList(String deviceId,
        Callback<List<SuspectedRubbingLanDevice>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getCommond("GET_SUSPECTED_RUBBING_DEVICE", deviceId);
        sendRequest(new Request<List<SuspectedRubbingLanDevice>>(this,
            7077,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
        
    }
    
    /**
     * Uses GET_LAN_NET_INFO_EX2 under 7078, whose records carry an extra online flag at position
     * 7.
     */
    @Override
    public void queryLanDeviceListEx(String deviceId, final Callback<List<LanDevice>> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para = CmdWrapper.getGetCommond("GET_LAN_NET_INFO_EX2", deviceId);
            sendRequest(new Request<List<LanDevice>>(this,
                7078,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        
    }
    
    /**
     * REST GET with the device id in the path; 7080 is in AP_SERVICE_NUMBERS, so the reply is read
     * from the outer object.
     */
    @Override
    public void getSelfCheckResult(String deviceId, Callback<SelfCheckResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CommonWrapper.getBasicHead();
        sendRequest(new Request<SelfCheckResult>(this,
            7080,
            Method.GET,
            String.format("rest/app/home-network/v1/self-check/%s/self-check-results",
                deviceId),
            para,
            callback,
            deviceId));
    }
    
    /**
     * resultId must be numeric text. It is sent in the body of a POST whose path also contains the
     * device id. A JSONException while adding it is only logged, and the request is still sent.
     */
    @Override
    public void acknowledgeSelfCheckResult(String deviceId, AcknowledgeSelfCheckParam param,
        Callback<AcknowledgeSelfCheckResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getResultId()) || !StringUtils.isNumeric(param.getResultId()))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CommonWrapper.getBasicHead();
        try
        {
            para.put("resultId", param.getResultId());
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "acknowledgeSelfCheckResult: " + e);
        }
        sendRequest(new Request<AcknowledgeSelfCheckResult>(this,
            7081,
            Method.POST,
            String.format("rest/app/home-network/v1/self-check/%s/self-check-results/actions/acknowledge",
                deviceId),
            para,
            callback,
            deviceId));
    }
    
    /**
     * Frequency width for one radio; the radio type value is the only extra argument.
     */
    @Override
    public void getWifiAdvInfo(String deviceId, WifiAdvancedInfo param, Callback<WifiAdvancedInfo> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId) || null == param || null == param.getRadioType())
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject para = CmdWrapper.getCommond("GET_WIFI_ADV", deviceId, param.getRadioType().getValue());
        sendRequest(new Request<WifiAdvancedInfo>(this,
            7082,
            Method.GET,
            "rest/TransmissionOnt?",
            para,
            callback,
            deviceId));
    }
    
    /**
     * Sends TRIGGER_WHOLE_NET_WIFI_CHANNEL_AUTO_SELECT under 7083; success is reported once Status
     * is "0".
     */
    @Override
    public void triggerWholeNetWifiChannelAutoSelect(String deviceId,
        Callback<TriggerWholeNetWifiChannelAutoSelectResult> callback)
    {
        if (!MobileSDKInitalCache.hasCalledInitMethod())
        {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (StringUtils.isEmpty(deviceId))
        {
            callback.exception(new ActionException("-5"));
        }
        else
        {
            JSONObject para =
                CmdWrapper.getGetCommond("TRIGGER_WHOLE_NET_WIFI_CHANNEL_AUTO_SELECT", deviceId);
            sendRequest(new Request<TriggerWholeNetWifiChannelAutoSelectResult>(this,
                7083,
                Method.GET,
                "rest/TransmissionOnt?",
                para,
                callback,
                deviceId));
        }
        
    }
    
    /**
     * Builds a kernel TCP packet whose Parameter is Base64-encoded JSON holding a sequence id and
     * the command type, puts ontIP in the Token field, and sends it as 7084. The reply's
     * SecurityCode reaches the callback as a String.
     */
    public void getOntSecurityCode(String ontIP, String ontMac, Callback<String> callback)
    {
        JSONObject para = OntWrapper.jsonHeadExKernel();
        try
        {
            JSONObject temp = new JSONObject();
            temp.put("SequenceId", SecurityUtils.getSequenceId());
            temp.put("CmdType", "gatewayManager.getOntSecurityCode");
            
            para.put("Parameter", Base64Util.encode(temp.toString()));
            para.put("Token", ontIP);
            para.put("RpcMethod", "SetPlug-inParameterValues");
            
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, "", e);
        }
        sendRequest(new Request<String>(this,
            7084,
            Method.TCP,
            "rest/TransmissionOnt?",
            para,
            callback,
            27998));
    }
    
    /**
     * upgradeInfo is JSON array text inside a string field, so it is parsed a second time, giving
     * one ApUpgradeInfo per element. A parse error is logged and whatever was added so far is
     * delivered.
     */
    private static void parseApUpgradeInfo(JSONObject resObj, Callback<List<ApUpgradeInfo>> callback)
    {
        List<ApUpgradeInfo> apUpgradeInfoList = new ArrayList<ApUpgradeInfo>();
        
        String upgradeInfo = JsonUtil.getParameter(resObj, "upgradeInfo");
        
        if (!StringUtils.isEmpty(upgradeInfo))
        {
            try
            {
                JSONArray upgradeInfoArr = new JSONArray(upgradeInfo);
                for (int i = 0; i < upgradeInfoArr.length(); i++)
                {
                    apUpgradeInfoList.add(new ApUpgradeInfo(upgradeInfoArr.getJSONObject(i)));
                }
            }
            catch (JSONException e)
            {
                Logger.error(LOG_TAG, "callbackApVersion " + e);
            }
        }
        
        callback.handle(apUpgradeInfoList);
        
    }
    
    /**
     * Matches upgradeStatus against the ApUpgradeStatus names without regard to case; if nothing
     * matches, null is delivered to the callback.
     */
    private static void parseApUpgradeStatus(JSONObject resObj, Callback<ApUpgradeStatus> callback)
    {
        ApUpgradeStatus result = null;
        
        String upgradeStatus = resObj.optString("upgradeStatus");
        ApUpgradeStatus[] values = ApUpgradeStatus.values();
        for (ApUpgradeStatus value : values)
        {
            if (value.name().equalsIgnoreCase(upgradeStatus))
            {
                result = value;
                break;
            }
        }
        
        callback.handle(result);
    }
    
    /**
     * Reads the List array as neighbours and RFBandInfoList as traffic entries; either array may
     * be missing. A non-object traffic element throws, which reports -7 and delivers no partial
     * result.
     */
    private static void parseApWlanNeighborInfo(JSONObject resObj, Callback<ApWlanNeighborInfo> callback)
    {
        ApWlanNeighborInfo apWlanNeighborInfo = new ApWlanNeighborInfo();
        List<WLANNeighborInfo> wifiNeighborList = new ArrayList<WLANNeighborInfo>();
        List<ApTrafficInfo> apTrafficInfoList = new ArrayList<ApTrafficInfo>();
        
        try
        {
            JSONArray neighborList = resObj.optJSONArray("List");
            JSONArray trafficList = resObj.optJSONArray("RFBandInfoList");
            
            if (neighborList != null)
            {
                for (int i = 0; i < neighborList.length(); i++)
                {
                    wifiNeighborList.add(new WLANNeighborInfo(neighborList.optJSONObject(i)));
                }
            }
            
            if (trafficList != null)
            {
                for (int i = 0; i < trafficList.length(); i++)
                {
                    apTrafficInfoList.add(new ApTrafficInfo(trafficList.getJSONObject(i)));
                }
            }
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, String.valueOf(e), e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        
        apWlanNeighborInfo.setApWlanNeighborList(wifiNeighborList);
        apWlanNeighborInfo.setApTrafficInfoList(apTrafficInfoList);
        callback.handle(apWlanNeighborInfo);
        
    }
    
    /**
     * Creates one SuspectedRubbingLanDevice per element of List. A missing List gives an empty
     * list, and a non-object element reports -7.
     */
    private static void parseSuspectedRubbingDevices(JSONObject resObj,
        Callback<List<SuspectedRubbingLanDevice>> callback)
    {
        List<SuspectedRubbingLanDevice> suspectedRubbingLanDeviceList =
            new ArrayList<SuspectedRubbingLanDevice>();
        
        try
        {
            JSONArray suspectedRubbingLanDevices = resObj.optJSONArray("List");
            
            if (suspectedRubbingLanDevices != null)
            {
                for (int i = 0; i < suspectedRubbingLanDevices.length(); i++)
                {
                    suspectedRubbingLanDeviceList.add(new SuspectedRubbingLanDevice(
                        suspectedRubbingLanDevices.getJSONObject(i)));
                }
            }
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, String.valueOf(e), e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        
        callback.handle(suspectedRubbingLanDeviceList);
        
    }
    
    /**
     * Builds a map from band to RadioWifiInfo. A band appears in the map only when its
     * HardwareSwitch key is present, but its SSID list is filled either way. Channels come from
     * the Radios array and are copied into every SSID of the matching band.
     */
    private static void parseApWifiInfo(JSONObject resObj,
        Callback<Map<RadioType, RadioWifiInfo>> callback)
    {
        Map<RadioType, RadioWifiInfo> radioInfoMap = new HashMap<RadioType, RadioWifiInfo>();
        
        RadioWifiInfo radioWifi24Info = new RadioWifiInfo();
        radioWifi24Info.setRadioType(RadioType.G2P4);
        List<WifiInfo> wifi24InfoList = new ArrayList<WifiInfo>();
        radioWifi24Info.setWifiInfoList(wifi24InfoList);
        RadioWifiInfo radioWifi5Info = new RadioWifiInfo();
        radioWifi5Info.setRadioType(RadioType.G5);
        List<WifiInfo> wifi5InfoList = new ArrayList<WifiInfo>();
        radioWifi5Info.setWifiInfoList(wifi5InfoList);
        
        JSONArray lists = null;
        try
        {
            int channel2_4G=0,channel5G=0;
            boolean containKey24 = resObj.has("HardwareSwitch2.4G");
            boolean containKey5 = resObj.has("HardwareSwitch5G");
            
            if (containKey24)
            {
                radioWifi24Info.setEnable("TRUE".equalsIgnoreCase(resObj.optString("HardwareSwitch2.4G")));
                radioInfoMap.put(RadioType.G2P4, radioWifi24Info);
            }
            if (containKey5)
            {
                radioWifi5Info.setEnable("TRUE".equalsIgnoreCase(resObj.optString("HardwareSwitch5G")));
                radioInfoMap.put(RadioType.G5, radioWifi5Info);
            }
            
            // getJSONArray throws when Radios is missing or not an array, so such a reply is
            // reported as -7 even if its other fields are valid.
            JSONArray radios = resObj.getJSONArray("Radios");
            
            if(radios != null)
            {
                for(int i=0; i< radios.length(); i++)
                {
                    // If several Radios entries have the same type, the last channel wins; getInt
                    // and getString throw on missing fields, which also ends in -7.
                    JSONObject tmp = radios.getJSONObject(i);
                    if("2.4G".equals(tmp.getString("RadioType")))
                    {
                        channel2_4G = tmp.getInt("Channel");
                    }
                    else if("5G".equals(tmp.getString("RadioType")))
                    {
                        channel5G = tmp.getInt("Channel");
                    }
                }
            }
            
            // SSIDs whose RadioType is neither "2.4G" nor "5G" are dropped.
            lists = resObj.optJSONArray("Lists");
            if (lists != null) {
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject jsonObj = lists.getJSONObject(i);
                    WifiInfo wifiInfo = new WifiInfo();
                    wifiInfo.setEnable("1".equals(jsonObj.optString("Enable")));
                    wifiInfo.setSsid(jsonObj.optString("SSID"));
                    wifiInfo.setSsidAdvertisementEnabled("TRUE".equalsIgnoreCase(jsonObj.optString("SSIDAdvertisementEnabled")));
                    wifiInfo.setStandard(jsonObj.optString("Standard"));
                    wifiInfo.setEncrypt(EncryptMode.createEncryptMode(jsonObj.optString("ENCRYPT")));
                    if ("2.4G".equals(jsonObj.optString("RadioType"))) {
                        wifiInfo.setChannel(channel2_4G);
                        wifi24InfoList.add(wifiInfo);
                    } else if ("5G".equals(jsonObj.optString("RadioType"))) {
                        wifiInfo.setChannel(channel5G);
                        wifi5InfoList.add(wifiInfo);
                    }
                }
            }
            
        }
        catch (JSONException e)
        {
            Logger.error(LOG_TAG, String.valueOf(e), e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        }
        
        callback.handle(radioInfoMap);
        
    }
    
    /**
     * Only the first element of selfCheckResults is read; when there is none, a result with an
     * empty item list is delivered.
     */
    private static void parseSelfCheckResult(JSONObject resObj, Callback<SelfCheckResult> callback)
    {
        SelfCheckResult selfCheckResult = new SelfCheckResult();
        JSONArray results = resObj.optJSONArray("selfCheckResults");
        List<SelfCheckItem> selfCheckList = new ArrayList<SelfCheckItem>();
        selfCheckResult.setSelfCheckItemList(selfCheckList);
        if (results != null && results.length() > 0)
        {
            try
            {
                JSONObject result = results.getJSONObject(0);
                selfCheckResult.setResultId(result.optString("id"));
                selfCheckResult.setAcknowledge("true".equalsIgnoreCase(result.optString("acknowledged")));
                // dataTime is in seconds and is multiplied by 1000 for Date, so 60 becomes 60,000
                // ms after the epoch; a missing value gives 0.
                selfCheckResult.setDateTime(new Date(1000 * result.optLong("dataTime")));
                selfCheckResult.setSelfCheckItemList(selfCheckList);
                JSONArray checkItems = result.optJSONArray("results");
                if (checkItems != null)
                {
                    for (int i = 0; i < checkItems.length(); i++)
                    {
                        JSONObject item = checkItems.optJSONObject(i);
                        // Non-object items are skipped. A JSONException is only logged, and the
                        // partial result is still delivered.
                        if (item != null)
                        {
                            SelfCheckItem selfCheckItem = new SelfCheckItem();
                            selfCheckList.add(selfCheckItem);
                            selfCheckItem.setCheckItemId(item.optString("checkItemId"));
                            selfCheckItem.setOptimizedItemId(item.optString("optimizedItemId"));
                            selfCheckItem.setDescriptionId(item.optString("descriptionId"));
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                Logger.error(LOG_TAG, String.valueOf(e));
            }
        }
        callback.handle(selfCheckResult);
    }
}
