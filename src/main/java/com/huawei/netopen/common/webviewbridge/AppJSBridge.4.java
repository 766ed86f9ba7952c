package com.huawei.netopen.common.webviewbridge;

import android.webkit.JavascriptInterface;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AddLanDeviceToBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CpuInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteLanDeviceFromBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EncryptMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GuestWifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceBandWidth;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LanDeviceCount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LedInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LedStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.MemoryInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PonInformation;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RenameResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetGuestWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLanDeviceBandWidthLimitResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetLedStatusResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SystemInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UpLinkMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTimer;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJSBridge
{
    final String logTag = AppJSBridge.class.getName();

    private String sessionId;

    private AppViewInterface appViewInterface;

    private CameraViewContainer cameraViewContainer = null;

    @JavascriptInterface
    public void getWifiInfo(final String frequencyType, final String cbid, final String successCallback,
            final String errCallback)
    {
        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);

        int index = 0;
        try
        {
            index = Integer.parseInt(frequencyType);
        }
        catch (NumberFormatException e)
        {
            Logger.error(logTag, "", e);
            handleExceptionCallback(errCallback, cbid, new ActionException("-5"));
            return;
        }

        controllerService.getWifiInfo(this.sessionId, index, new Callback<WifiInfo>()
        {

            @Override
            public void handle(WifiInfo wifiInfo)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put("ssid", wifiInfo.getSsid());
                    obj.put("password", wifiInfo.getPassword());
                    obj.put("encrypt", wifiInfo.getEncrypt().getIndex());
                    obj.put("powerLevel", String.valueOf(wifiInfo.getPowerLevel()));
                    obj.put("channel", String.valueOf(wifiInfo.getChannel()));
                    obj.put("enable", wifiInfo.isEnable() ? "1" : "0");
                    obj.put("ssidAdvertisementEnabled", wifiInfo.isSsidAdvertisementEnabled() ? "1" : "0");
                    obj.put("autoChannelEnable", wifiInfo.isAutoChannelEnable() ? "1" : "0");
                    obj.put("frequencyWidth", wifiInfo.getFrequencyWidth());
                    obj.put("standard", wifiInfo.getStandard());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(successCallback, cbid, obj.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void setWifiInfo(final String frequencyType, final String wifiInfos, final String cbid,
            final String successCallback, final String errCallback)
    {
        int index = 0;
        final WifiInfo wifiInfo = new WifiInfo();
        try
        {
            index = Integer.parseInt(frequencyType);
            final JSONObject object = new JSONObject(wifiInfos);

            wifiInfo.setSsid(object.optString("ssid"));
            wifiInfo.setPassword(object.optString("password"));
            wifiInfo.setEncrypt(EncryptMode.createEncryptMode(object.optString("encrypt")));
            wifiInfo.setPowerLevel(Double.parseDouble(object.optString("powerLevel")));
            wifiInfo.setChannel(Integer.parseInt(object.optString("channel")));
            wifiInfo.setEnable("1".equals(object.optString("enable")));
            wifiInfo.setSsidAdvertisementEnabled("1".equals(object.optString("ssidAdvertisementEnabled")));
            wifiInfo.setAutoChannelEnable("1".equals(object.optString("autoChannelEnable")));
            wifiInfo.setFrequencyWidth(object.optString("frequencyWidth"));
            wifiInfo.setStandard(object.optString("standard"));
        }
        catch (JSONException | NumberFormatException e)
        {
            Logger.error(logTag, "", e);
            handleExceptionCallback(errCallback, cbid, new ActionException("-5"));
            return;
        }

        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setWifiInfo(this.sessionId, index, wifiInfo, new Callback<SetWifiInfoResult>()
        {
            @Override
            public void handle(SetWifiInfoResult vo)
            {

                handleSimpleCorrectCallback(successCallback, cbid);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getSystemInfo(final String cbid, final String successCallback, final String errCallback)
    {

        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getSystemInfo(sessionId, new Callback<SystemInfo>()
        {
            @Override
            public void handle(SystemInfo vo)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("swVersion", vo.getSwVersion());
                    object.put("hdVersion", vo.getHdVersion());
                    object.put("productClass", vo.getProductClass());
                    object.put("mac", vo.getMAC());
                    object.put("gponSn", vo.getGponSn());
                    final UpLinkMode upLinkMode = vo.getUpLinkMode();

                    object.put("upLinkMode", upLinkMode != null ? upLinkMode.name() : "");
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getGatewayName(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService gatewayNameService = HwNetopenMobileSDK.getService(IControllerService.class);
        gatewayNameService.getGatewayName(this.sessionId, new Callback<String>()
        {
            @Override
            public void handle(String name)
            {
                callBack(successCallback, cbid, name);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void rename(final String name, final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService renameService = HwNetopenMobileSDK.getService(IControllerService.class);
        renameService.rename(this.sessionId, name, new Callback<RenameResult>()
        {
            @Override
            public void handle(RenameResult vo)
            {
                handleSimpleCorrectCallback(successCallback, cbid);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getGatewayTimeDuration(final String cbid, final String successCallback, final String errCallback)
    {

        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getGatewayTimeDuration(this.sessionId, new Callback<GatewayTimeDurationInfo>()
        {
            @Override
            public void handle(GatewayTimeDurationInfo gatewayTimeDuration)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("sysDuration", String.valueOf(gatewayTimeDuration.getSysDuration()));
                    object.put("pppoEDuration", String.valueOf(gatewayTimeDuration.getPPPoEDuration()));
                    object.put("ponDuration ", String.valueOf(gatewayTimeDuration.getPonDuration()));
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getCpuPercent(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getCpuPercent(this.sessionId, new Callback<CpuInfo>()
        {
            @Override
            public void handle(CpuInfo cpu)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("cpuPercent", cpu.getPercent());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getMemoryPercent(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getMemoryPercent(this.sessionId, new Callback<MemoryInfo>()
        {
            @Override
            public void handle(MemoryInfo memory)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("memoryPercent", memory.getPercent());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getGatewayTraffic(final String cbid, final String successCallback, final String errCallback)
    {

        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getGatewayTraffic(this.sessionId, new Callback<GatewayTraffic>()
        {
            @Override
            public void handle(GatewayTraffic traffic)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("usTraffic", String.valueOf(traffic.getUsTraffic()));
                    object.put("dsTraffic", String.valueOf(traffic.getDsTraffic()));
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getLanDeviceBlackList(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getLanDeviceBlackList(this.sessionId, new Callback<List<LanDevice>>()
        {
            @Override
            public void handle(List<LanDevice> lanDeviceBlackList)
            {
                JSONArray jsonArray = new JSONArray();
                for (LanDevice lanDevice : lanDeviceBlackList)
                {
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("lanDeviceMac", lanDevice.getMac());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(logTag, "", e);
                    }
                    jsonArray.put(jsonObject);
                }
                callBack(successCallback, cbid, jsonArray.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void addLanDeviceToBlackList(final String mac, final String cbid, final String successCallback,
            final String errCallback)
    {
        final LanDevice lanDevice = new LanDevice();
        lanDevice.setMac(mac);
        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.addLanDeviceToBlackList(this.sessionId, lanDevice,
                new Callback<AddLanDeviceToBlackListResult>()
                {
                    @Override
                    public void handle(AddLanDeviceToBlackListResult vo)
                    {
                        handleSimpleCorrectCallback(successCallback, cbid);
                    }

                    @Override
                    public void exception(ActionException e)
                    {
                        handleExceptionCallback(errCallback, cbid, e);
                    }
                });
    }

    @JavascriptInterface
    public void deleteLanDeviceFromBlackList(String mac, final String cbid, final String successCallback,
            final String errCallback)
    {
        final LanDevice lanDevice = new LanDevice();
        lanDevice.setMac(mac);
        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.deleteLanDeviceFromBlackList(this.sessionId, lanDevice,
                new Callback<DeleteLanDeviceFromBlackListResult>()
                {
                    @Override
                    public void handle(DeleteLanDeviceFromBlackListResult vo)
                    {
                        handleSimpleCorrectCallback(successCallback, cbid);
                    }

                    @Override
                    public void exception(ActionException e)
                    {
                        handleExceptionCallback(errCallback, cbid, e);
                    }
                });
    }

    @JavascriptInterface
    public void getLedStatus(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getLedStatus(this.sessionId, new Callback<LedInfo>()
        {
            @Override
            public void handle(LedInfo ledInfo)
            {
                JSONObject object = new JSONObject();
                try
                {
                    LedStatus ledStatus = ledInfo.getLedStatus();
                    object.put("ledStatus", ledStatus != null ? ledStatus.name() : "");
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void setLedStatus(final String ledStatusJson, final String cbid, final String successCallback,
            final String errCallback)
    {
        String status = "";
        try
        {
            JSONObject jsonObject = new JSONObject(ledStatusJson);
            status = jsonObject.optString("ledStatus");
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }
        LedStatus ledStatus = null;
        for (LedStatus led : LedStatus.values())
        {
            if (led.name().equals(status))
            {
                ledStatus = led;
                break;
            }
        }
        final LedInfo ledInfo = new LedInfo();
        ledInfo.setLedStatus(ledStatus);
        final IControllerService setLedStatusService = HwNetopenMobileSDK.getService(IControllerService.class);
        setLedStatusService.setLedStatus(this.sessionId, ledInfo, new Callback<SetLedStatusResult>()
        {
            @Override
            public void handle(SetLedStatusResult vo)
            {
                handleSimpleCorrectCallback(successCallback, cbid);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getPonInformation(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.getPonInformation(this.sessionId, new Callback<PonInformation>()
        {
            @Override
            public void handle(PonInformation info)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("temperature", info.getTemperature());
                    object.put("vottage", info.getVottage());
                    object.put("current", info.getCurrent());
                    object.put("txPower", info.getTXPower());
                    object.put("rxPower", info.getRXPower());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void queryLanDeviceCount(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.queryLanDeviceCount(this.sessionId, new Callback<LanDeviceCount>()
        {
            @Override
            public void handle(LanDeviceCount vo)
            {
                callBack(successCallback, cbid, String.valueOf(vo.getCount()));
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getLanDeviceBandWidthLimit(final String deviceMac, final String cbid, final String successCallback,
            final String errCallback)
    {
        final LanDevice lanDevice = new LanDevice();
        lanDevice.setMac(deviceMac);
        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getLanDeviceBandWidthLimit(this.sessionId, lanDevice, new Callback<LanDeviceBandWidth>()
        {
            @Override
            public void handle(LanDeviceBandWidth lanDeviceBandWidth)
            {
                JSONObject object = new JSONObject();
                try
                {
                    object.put("lanDeviceMac", lanDeviceBandWidth.getMac());
                    object.put("usBandwidth", String.valueOf(lanDeviceBandWidth.getUsBandwidth()));
                    object.put("dsBandwidth", String.valueOf(lanDeviceBandWidth.getDsBandwidth()));
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, object.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void setLanDeviceBandWidthLimit(final String bandWidthJson, final String cbid, final String successCallback,
            final String errCallback)
    {
        final LanDeviceBandWidth bandWidth = new LanDeviceBandWidth();
        try
        {
            final JSONObject jsonObject = new JSONObject(bandWidthJson);
            String lanDeviceMac = jsonObject.optString("lanDeviceMac");
            String usBandwidth = jsonObject.optString("usBandwidth");
            String dsBandwidth = jsonObject.optString("dsBandwidth");
            bandWidth.setMac(lanDeviceMac);
            bandWidth.setUsBandwidth(Util.stringToInt(usBandwidth));
            bandWidth.setDsBandwidth(Util.stringToInt(dsBandwidth));
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }

        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setLanDeviceBandWidthLimit(this.sessionId, bandWidth,
                new Callback<SetLanDeviceBandWidthLimitResult>()
                {
                    @Override
                    public void handle(SetLanDeviceBandWidthLimitResult vo)
                    {
                        handleSimpleCorrectCallback(successCallback, cbid);
                    }

                    @Override
                    public void exception(ActionException e)
                    {
                        handleExceptionCallback(errCallback, cbid, e);
                    }
                });
    }

    @JavascriptInterface
    public void setGuestWifiInfo(String guestWifiJson, final String cbid, final String successCallback, final String errCallback)
    {

        final ActionException actionException = new ActionException("-5");

        if (StringUtils.isEmpty(guestWifiJson))
        {
            handleExceptionCallback(errCallback, cbid, actionException);
            return;
        }

        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(guestWifiJson);
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "JSONException", e);
        }
        if ((null == jsonObject) || !jsonObject.has("duration") || !jsonObject.has("enable"))
        {
            handleExceptionCallback(errCallback, cbid, actionException);
            return;
        }

        final String enable = JsonUtil.getParameter(jsonObject, "enable");
        if (!"1".equals(enable) && !"0".equals(enable))
        {
            handleExceptionCallback(errCallback, cbid, actionException);
            return;
        }

        int duration = -1;
        try
        {
            duration = Integer.parseInt(JsonUtil.getParameter(jsonObject, "duration"));
        }
        catch (NumberFormatException exception)
        {
            Logger.error(logTag, "NumberFormatException", exception);
        }

        final GuestWifiInfo guestWifiInfo = new GuestWifiInfo();
        guestWifiInfo.setDuration(duration);
        guestWifiInfo.setEnabled("1".equals(JsonUtil.getParameter(jsonObject, "enable")));
        guestWifiInfo.setPassword(JsonUtil.getParameter(jsonObject, "password"));
        guestWifiInfo.setSsid(JsonUtil.getParameter(jsonObject, "ssid"));

        final IControllerService panelInfoService = HwNetopenMobileSDK.getService(IControllerService.class);
        panelInfoService.setGuestWifiInfo(this.sessionId, guestWifiInfo, new Callback<SetGuestWifiInfoResult>()
        {
            @Override
            public void handle(SetGuestWifiInfoResult vo)
            {

                handleSimpleCorrectCallback(successCallback, cbid);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getGuestWifiInfo(final String cbid, final String successCallback, final String errCallback)
    {

        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getGuestWifiInfo(this.sessionId, new Callback<GuestWifiInfo>()
        {
            @Override
            public void handle(GuestWifiInfo guestWifiInfo)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("ssid", guestWifiInfo.getSsid());
                    jsonObject.put("ssidIndex", String.valueOf(guestWifiInfo.getSsidIndex()));
                    jsonObject.put("password", guestWifiInfo.getPassword());
                    jsonObject.put("duration", String.valueOf(guestWifiInfo.getDuration()));
                    jsonObject.put("enable", guestWifiInfo.isEnabled() ? "1" : "0");
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    @JavascriptInterface
    public void getWifiTimer(final String cbid, final String successCallback, final String errCallback)
    {

        final IControllerService panelInfoService = HwNetopenMobileSDK.getService(IControllerService.class);
        panelInfoService.getWifiTimer(this.sessionId, new Callback<WifiTimer>()
        {
            @Override
            public void handle(WifiTimer timer)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put("enable", timer.isEnabled() ? "1" : "0");
                    obj.put("startTime", timer.getStartTime());
                    obj.put("endTime", timer.getEndTime());
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, cbid, obj.toString());

            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

}
