/*
 * Declares the gateway-control operations: device settings, Wi-Fi per SSID index, LAN device lists
 * and limits, WAN and PPPoE, parental-control templates, AP channels and upgrades, and local
 * login. Every method returns void and hands its outcome to a Callback typed to a result object,
 * so nothing is returned directly. Most calls name the gateway first by a deviceId String. Login,
 * logout, password check and the local-network check instead take a parameter object, nothing at
 * all, or a MAC or IP. Several get/set pairs share one data type, so a value that is read can be
 * edited and written back.
 */
package com.huawei.netopen.mobile.sdk.service.controller;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AddLanDeviceToBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApChannelInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApTrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApUpgradeStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApWlanNeighborInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControl;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControlTemplate;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CheckGatewayPasswordResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CloudStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CpuInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteLanDeviceFromBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DhcpPoolSetting;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DisableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiWpsResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.FactoryResetResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewaySpeed;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayUpgradeProgressInfo;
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
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioType;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioWifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RebootResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameLanDeviceResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameResult;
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
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupStateInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StartPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StopPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SuspectedRubbingLanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SyncWifiSwitchInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SystemInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.TriggerWholeNetWifiChannelAutoSelectResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.VoipRegStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanBasicInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanDetailInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiAdvancedInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiHideInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTimer;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTransmitPowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WirelessAccessPoint;

import java.util.List;
import java.util.Map;

/**
 * Gateway control on the LAN side: Wi-Fi, LAN devices, WAN/PPPoE, parental control, APs and local login.
 */
public interface IControllerService
{
    
    /**
     * The outcome arrives only as a RebootResult in the callback. The call itself returns nothing
     * that shows whether the reboot began.
     */
    void reboot(String deviceId, Callback<RebootResult> callback);
    
    void rename(String deviceId, String name, Callback<RenameResult> callback);
    
    void setGuestWifiInfo(String deviceId, GuestWifiInfo info, Callback<SetGuestWifiInfoResult> callback);
    
    /**
     * ssidIndex is the int that picks an SSID. The same index appears in getWifiInfo, enableWifi,
     * disableWifi, getWifiHideStatus and enableWifiWps.
     */
    void setWifiInfo(String deviceId, int ssidIndex, WifiInfo wifiInfo, Callback<SetWifiInfoResult> callback);
    
    /**
     * Read and write use the same WifiTransmitPowerLevel type, so a value from this call can be
     * changed and passed to setWifiTransmitPowerLevel.
     */
    void getWifiTransmitPowerLevel(String deviceId, Callback<WifiTransmitPowerLevel> callback);
    
    void setWifiTransmitPowerLevel(String deviceId, WifiTransmitPowerLevel wtpl, Callback<SetWifiTransmitPowerLevelResult> callback);
    
    /**
     * LedInfo serves both getLedStatus and setLedStatus, the same read-modify-write pairing as the
     * transmit power level.
     */
    void getLedStatus(String deviceId, Callback<LedInfo> callback);
    
    void setLedStatus(String deviceId, LedInfo ledInfo, Callback<SetLedStatusResult> callback);
    
    /**
     * WifiTimer is likewise shared with getWifiTimer. Unlike setWifiInfo, neither timer call takes
     * an ssidIndex.
     */
    void setWifiTimer(String deviceId, WifiTimer wifiTimer, Callback<SetWifiTimerResult> callback);
    
    void getWifiTimer(String deviceId, Callback<WifiTimer> callback);
    
    /**
     * enableWifi and disableWifi each take a single ssidIndex, so changing several SSIDs needs one
     * call per index.
     */
    void enableWifi(String deviceId, int ssidIndex, Callback<EnableWifiResult> callback);
    
    void disableWifi(String deviceId, int ssidIndex, Callback<DisableWifiResult> callback);
    
    /**
     * apMac picks one access point, and the answer is a list of ApTrafficInfo rather than a single
     * value.
     */
    void getApTrafficInfo(String deviceId, String apMac, Callback<List<ApTrafficInfo>> callback);
    
    /**
     * setApChannel and setApChannelAuto take the same ApChannelInfo, whose apMac and radioType
     * fields name the AP and the band.
     */
    void setApChannel(String deviceId, ApChannelInfo apInfo, Callback<SetApChannelResult> callback);
    
    void setApChannelAuto(String deviceId, ApChannelInfo apInfo, Callback<SetApChannelAutoResult> callback);
    
    /**
     * Deprecated. getWifiInfo takes the same parameters and answers with the same WifiInfo type.
     */
    @Deprecated
    void getWifiStatus(String deviceId, int ssidIndex, Callback<WifiInfo> callback);
    
    /**
     * Answers with AttachParentControl entries, each pairing a MAC with a template name.
     * setAttachParentControl and deleteAttachParentControl take that same type.
     */
    void getAttachParentControlList(String deviceId, Callback<List<AttachParentControl>> callback);
    
    void setAttachParentControl(String deviceId, AttachParentControl pc, Callback<SetAttachParentControlResult> callback);
    
    void deleteAttachParentControl(String deviceId, AttachParentControl apc, Callback<DeleteAttachParentControlResult> callback);
    
    /**
     * The blacklist comes back as LanDevice entries, the type that both
     * deleteLanDeviceFromBlackList and addLanDeviceToBlackList take, so a listed entry can be
     * passed straight to delete.
     */
    void getLanDeviceBlackList(String deviceId, Callback<List<LanDevice>> callback);
    
    void deleteLanDeviceFromBlackList(String deviceId, LanDevice lanDevice, Callback<DeleteLanDeviceFromBlackListResult> callback);
    
    void addLanDeviceToBlackList(String deviceId, LanDevice lanDevice, Callback<AddLanDeviceToBlackListResult> callback);
    
    /**
     * Reads by LanDevice but answers with LanDeviceBandWidth. That is also the type
     * setLanDeviceBandWidthLimit takes, so a limit is changed through the returned object rather
     * than the LanDevice.
     */
    void getLanDeviceBandWidthLimit(String deviceId, LanDevice lanDevice, Callback<LanDeviceBandWidth> callback);
    
    void setLanDeviceBandWidthLimit(String deviceId, LanDeviceBandWidth lanDevice, Callback<SetLanDeviceBandWidthLimitResult> callback);
    
    void getSystemInfo(String deviceId, Callback<SystemInfo> callback);
    
    /**
     * Deprecated, like several reads below. The compiler warns at every call to a method marked
     * this way.
     */
    @Deprecated
    void factoryReset(String deviceId, Callback<FactoryResetResult> callback);
    
    void getGatewayTimeDuration(String deviceId, Callback<GatewayTimeDurationInfo> callback);
    
    /**
     * CPU and memory usage arrive in separate objects. CpuInfo keeps its percent as a String.
     */
    void getCpuPercent(String deviceId, Callback<CpuInfo> callback);
    
    void getMemoryPercent(String deviceId, Callback<MemoryInfo> callback);
    
    void getGatewayTraffic(String deviceId, Callback<GatewayTraffic> callback);
    
    /**
     * queryLanDeviceList, queryLanDeviceListEx and getLanDeviceBlackList all answer with
     * List<LanDevice>, so one list-handling path can serve all three.
     */
    void queryLanDeviceList(String deviceId, Callback<List<LanDevice>> callback);
    
    void queryLanDeviceCount(String deviceId, Callback<LanDeviceCount> callback);
    
    void getWifiInfo(String deviceId, int ssidIndex, Callback<WifiInfo> callback);
    
    /**
     * Answers with a map keyed by RadioType, so per-band Wi-Fi data is looked up by band rather
     * than by SSID index.
     */
    void getApWifiInfo(String deviceId, String apMac, Callback<Map<RadioType, RadioWifiInfo>> callback);
    
    /**
     * Deprecated, together with upgradeGateway below, whose callback carries a
     * GatewayUpgradeProgressInfo.
     */
    @Deprecated
    void queryGatewayUpgradeInfo(String deviceId, Callback<GatewayUpgradeInfo> callback);
    
    @Deprecated
    void upgradeGateway(String deviceId, Callback<GatewayUpgradeProgressInfo> callback);
    
    /**
     * Deprecated. The answer is a CloudStatus constant, ONLINE or OFFLINE, and
     * CloudStatus.createCloudStatus yields null for any other string.
     */
    @Deprecated
    void getCloudStatus(String deviceId, Callback<CloudStatus> callback);
    
    /**
     * The four PPPoE calls and queryWanDetailInfoByName all name a WAN by the String wanName,
     * passed after the deviceId.
     */
    void getPPPoEAccount(String deviceId, String wanName, Callback<PPPoEAccount> callback);
    
    /**
     * Start and stop answer only with result objects. getPPPoEDialStatus is the separate call that
     * reads the dial state.
     */
    void startPPPoEDial(String deviceId, String wanName, Callback<StartPPPoEDialResult> callback);
    
    void stopPPPoEDial(String deviceId, String wanName, Callback<StopPPPoEDialResult> callback);
    
    void getPPPoEDialStatus(String deviceId, String wanName, Callback<PPPoEDialStatus> callback);
    
    @Deprecated
    void getDhcpPoolSetting(String deviceId, Callback<DhcpPoolSetting> callback);
    
    void getPonInformation(String deviceId, Callback<PonInformation> callback);
    
    /**
     * Lists basic info for every WAN. queryWanDetailInfoByName fetches a single WAN by its name.
     */
    void queryAllWanBasicInfo(String deviceId, Callback<List<WanBasicInfo>> callback);
    
    void queryWanDetailInfoByName(String deviceId, String wanName, Callback<WanDetailInfo> callback);
    
    @Deprecated
    void getVoipRegStatus(String deviceId, Callback<VoipRegStatus> callback);
    
    @Deprecated
    void getPonStatus(String deviceId, Callback<PonStatus> callback);
    
    /**
     * Takes only the LanDevice and no separate name, so the new name must travel inside that
     * object.
     */
    void renameLanDevice(String deviceId, LanDevice lanDevice, Callback<RenameLanDeviceResult> callback);
    
    /**
     * The speed-up state is passed as a separate SpeedupStateInfo next to the LanDevice, and
     * getLanDeviceSpeedupState answers with that same type.
     */
    void setLanDeviceSpeedupState(String deviceId, LanDevice lanDevice, SpeedupStateInfo speedupState, Callback<SetLanDeviceSpeedupStateResult> callback);
    
    void getLanDeviceSpeedupState(String deviceId, LanDevice lanDevice, Callback<SpeedupStateInfo> callback);
    
    /**
     * Overloaded: the later getGuestWifiInfo also takes a GetGuestWifiInfoParam. Both answer with
     * GuestWifiInfo, which is also the type setGuestWifiInfo takes.
     */
    void getGuestWifiInfo(String deviceId, Callback<GuestWifiInfo> callback);
    
    /**
     * Batch lookup: a list of strings goes in and a map from String to LanDeviceName comes out.
     * getDeviceTraffic has the same shape for traffic.
     */
    void getLanDeviceName(String deviceId, List<String> lanMacList, Callback<Map<String, LanDeviceName>> callback);
    
    /**
     * Templates are named by a String: delete and get take templateName, while set takes the whole
     * AttachParentControlTemplate.
     */
    void getAttachParentControlTemplateList(String deviceId, Callback<List<AttachParentControlTemplate>> callback);
    
    void setAttachParentControlTemplate(String deviceId, AttachParentControlTemplate template, Callback<SetAttachParentControlTemplateResult> callback);
    
    void deleteAttachParentControlTemplate(String deviceId, String templateName, Callback<DeleteAttachParentControlTemplateResult> callback);
    
    void getAttachParentControlTemplate(String deviceId, String templateName, Callback<AttachParentControlTemplate> callback);
    
    void getDeviceTraffic(String deviceId, List<String> macsList, Callback<Map<String, LanDeviceTraffic>> callback);
    
    /**
     * Takes no deviceId, unlike most calls. loginAssignedGateway is the variant that does name a
     * deviceId.
     */
    void loginGateway(LoginGatewayParam param, Callback<LoginGatewayResult> callback);
    
    /**
     * Unlike getPPPoEAccount, this takes no wanName, so any choice of WAN must travel inside the
     * PPPoEAccount.
     */
    void setPPPoEAccount(String deviceId, PPPoEAccount pppoeInfo, Callback<SetPPPoEAccountResult> callback);
    
    /**
     * The name comes back as a bare String rather than a result object.
     */
    void getGatewayName(String deviceId, Callback<String> callback);
    
    /**
     * Identified by the ONT MAC instead of a deviceId, and answers with a LocalNetworkInfo.
     */
    void judgeLocalNetwork(String ontMac, Callback<LocalNetworkInfo> callback);
    
    void queryWifiDeviceList(String deviceId, Callback<List<WifiDevice>> callback);
    
    /**
     * SyncWifiSwitchInfo is shared by the get and set calls for this switch, so a value that is
     * read can be edited and sent back.
     */
    void getSyncWifiSwitchToAp(String deviceId, Callback<SyncWifiSwitchInfo> callback);
    
    void setSyncWifiSwitchToAp(String deviceId, SyncWifiSwitchInfo swSwitch, Callback<SetSyncWifiSwitchToApResult> callback);
    
    /**
     * The hide status is read per ssidIndex, but setWifiHideStatus takes only a WifiHideInfo, so
     * any choice of SSID for the write must travel inside that object.
     */
    void getWifiHideStatus(String deviceId, int ssidIndex, Callback<WifiHideInfo> callback);
    
    void setWifiHideStatus(String deviceId, WifiHideInfo whi, Callback<SetWifiHideStatusResult> callback);
    
    void enableWifiWps(String deviceId, int ssidIndex, Callback<EnableWifiWpsResult> callback);
    
    /**
     * Takes only the callback; no deviceId or parameter object is passed.
     */
    void logoutGateway(Callback<LogoutGatewayResult> callback);
    
    /**
     * Needs a deviceId plus a ModifyGatewayPasswordParam, whereas checkGatewayPassword takes no
     * deviceId.
     */
    void modifyGatewayPassword(String deviceId, ModifyGatewayPasswordParam param, Callback<ModifyGatewayPasswordResult> callback);
    
    void getWirelessAccessPointList(String deviceId, Callback<List<WirelessAccessPoint>> callback);
    
    void getGatewaySpeed(String deviceId, Callback<GatewaySpeed> callback);
    
    void getGuestWifiInfo(String deviceId, GetGuestWifiInfoParam param, Callback<GuestWifiInfo> callback);
    
    /**
     * AP upgrade calls: this one lists ApUpgradeInfo entries, apUpgrade takes an ApUpgradeParam,
     * and getApUpgradeStatus reads the state.
     */
    void isApNeededUpgrade(String deviceId, IsApNeededUpgradeParam param, Callback<List<ApUpgradeInfo>> callback);
    
    void apUpgrade(String deviceId, ApUpgradeParam param, Callback<ApUpgradeResult> callback);
    
    /**
     * Answers with one ApUpgradeStatus constant: UPGRADING, SUCCESS or FAILURE.
     */
    void getApUpgradeStatus(String deviceId, GetApUpgradeStatusParam param, Callback<ApUpgradeStatus> callback);
    
    void checkGatewayPassword(CheckGatewayPasswordParam param, Callback<CheckGatewayPasswordResult> callback);
    
    /**
     * Reuses ApChannelInfo as the query, so the same object built for setApChannel can name the AP
     * and band here.
     */
    void getApWlanNeighborInfo(String deviceId, ApChannelInfo param, Callback<ApWlanNeighborInfo> callback);
    
    void querySuspectedRubbingLanDeviceList(String deviceId, Callback<List<SuspectedRubbingLanDevice>> callback);
    
    void queryLanDeviceListEx(String deviceId, Callback<List<LanDevice>> callback);
    
    /**
     * A result read here is acknowledged through acknowledgeSelfCheckResult, whose
     * AcknowledgeSelfCheckParam carries a resultId.
     */
    void getSelfCheckResult(String deviceId, Callback<SelfCheckResult> callback);
    
    void acknowledgeSelfCheckResult(String deviceId, AcknowledgeSelfCheckParam param, Callback<AcknowledgeSelfCheckResult> callback);
    
    /**
     * WifiAdvancedInfo is both the argument type and the answer type.
     */
    void getWifiAdvInfo(String deviceId, WifiAdvancedInfo param, Callback<WifiAdvancedInfo> callback);
    
    /**
     * Takes only the deviceId; unlike setApChannelAuto, it names no AP or band.
     */
    void triggerWholeNetWifiChannelAutoSelect(String deviceId, Callback<TriggerWholeNetWifiChannelAutoSelectResult> callback);
    
    /**
     * Like loginGateway, but it also takes a deviceId and a saveLocal flag, and it answers with
     * LoginGatewayResultInner instead of LoginGatewayResult.
     */
    void loginAssignedGateway(String deviceId, LoginGatewayParam param, boolean saveLocal, Callback<LoginGatewayResultInner> callback);
    
    /**
     * Identified by ontIP and ontMac rather than a deviceId, and answers with a bare String.
     */
    void getOntSecurityCode(String ontIP, String ontMac, Callback<String> callback);
}
