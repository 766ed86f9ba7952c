/*
 * Bridges page JavaScript in a WebView to native gateway, smart-home, storage, camera and Wi-Fi
 * test services. Each @JavascriptInterface method parses its string arguments, calls an SDK
 * service or AppJsBridgeService with the bridge's sessionId, and answers later from that service's
 * callback. Every answer goes through callBack, which posts a javascript: URL to the WebView
 * thread. That URL either calls the named function directly or calls iframeCallback with the
 * result, a request id and the function name. handleExceptionCallback, handleSimpleCorrectCallback
 * and handleSimpleErrorCallback wrap callBack with fixed {"errCode":...} shapes. State shared
 * across calls includes sessionId, the WebView and AppViewInterface references that onDestroy
 * clears, lazily fetched service instances, the lazily built camera view, and the deviceInfos and
 * deviceJsonArray pair that device-count and network-info requests reset and then fill from
 * separate queries.
 */
package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.cache.SmartHomeCacheManager;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.network.socket.SocketClient;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.plugin.model.Action;
import com.huawei.netopen.mobile.sdk.plugin.model.Alarm;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.xml.ResourceParser;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.smarthome.ISceneService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.MessageType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneAction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneCondition;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SceneMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Handler;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.SocketBean;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.ErrorCode;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.SafeText;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckParam;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AcknowledgeSelfCheckResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AddLanDeviceToBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApChannelInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ApTrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControl;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControlTemplate;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.CpuInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteLanDeviceFromBlackListResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DialMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DisableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EnableWifiResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.EncryptMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTimeDurationInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GatewayTraffic;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.GuestWifiInfo;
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
import com.huawei.netopen.mobile.sdk.service.controller.pojo.MemoryInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.Mode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEAccount;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PPPoEDialStatus;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PonInformation;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.PowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioType;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.RadioTypeStatus;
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
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiInfoResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTimerResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetWifiTransmitPowerLevelResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupState;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SpeedupStateInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StartPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.StopPPPoEDialResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SystemInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.TrafficInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UpLinkMode;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UrlFilterPolicy;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanBasicInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WanDetailInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiDevice;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiInfo;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTimer;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WifiTransmitPowerLevel;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WirelessAccessPoint;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckItemInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestBandwidthSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCitySetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestUserSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AddDiscoverDeviceResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DeviceAuthInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DiscoveredDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ExecuteSceneResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.RoomMeta;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigInfoHandleCache;
import com.huawei.netopen.mobile.sdk.wrapper.DataWrapper;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App js调用Native
 *
 */
/**
 * App 提供给 HTML 的 JS 桥
 */
/**
 * This class exposes Wi-Fi test and evaluation operations to page JavaScript. Each bridged method
 * takes the names of a success and an error callback plus a value to echo back, and answers
 * asynchronously from the service callback. Which argument is echoed differs per method, so the
 * page must match each method's signature.
 */
public class AppJSBridge {

	/* log标签 */
    /**
     * 日志标识
     */
	final String logTag = AppJSBridge.class.getName();

	/* socket client */
    /**
     * Each bridge owns its own SocketClient, and socketSend writes through it.
     */
	private SocketClient socketClient = new SocketClient();

	/**
	 * Host-side hook for cloud storage screens. getCloudStorageData hands its two names to
	 * setData. openActivity with target FAMILYSTORAGE calls openActivity here with the page's
	 * intoType, storageDeviceType and deviceDiskParam values, in that order, whatever this
	 * interface's parameter names say.
	 */
	public interface CloudStorageDataCallBack {
		/**
		 * Receives the JS function name and the request id exactly as getCloudStorageData got
		 * them, so the host can answer the page later.
		 */
		public void setData(String frameName, String functionName);

		/**
		 * Fed in order with intoType, storageDeviceType and deviceDiskParam from the FAMILYSTORAGE
		 * params object. Each is "" when the page sent no params.
		 */
		public void openActivity(String title, String uuid, String vtime);
	}

    /**
     * 上云服务成功回调接口
     */
	public CloudStorageDataCallBack cloudStorageData;

	/**
	 * Local device list from getNetDeviceList. getDeviceCount and getNetworkInfo set it and
	 * deviceJsonArray to null before querying, so a non-null value means the answer for the
	 * current request has arrived. sendDeviceCount also removes entries from this list while it
	 * counts, so after one count the list no longer holds every local device.
	 */
	List<DeviceInfo> deviceInfos = null;

	/* 家网设备列表 */
	JSONArray deviceJsonArray = null;

	/* 摄像头容器 */
	private CameraViewContainer cameraViewContainer = null;

	/* WiFi测试服务 */
	private IWifiTestService wifiTestService = null;

	/* 本地网络服务 */
	private INativeNetworkService nativeNetworkService = null;
	/* webview */
	WebView webView;
	
	/* 卡片配置，包括卡片名称和卡片入口路径 */
	private List<WidgetMeta> widgetMetas = null;
	
	/* Context */
	private Context context;

	/* session id */
    /**
     * Store sessionId for all SDK requests after getting sessionId
     */
    /**
     * Passed to every SDK and data-store call made by this bridge.
     */
    /**
     * Passed as the session argument to the device and controller services. It also takes
     * precedence over the stored "mac" preference in getMacAddress.
     */
	private String sessionId;

    /**
     * May be null. The viewer and file-chooser methods check it first and answer with -5.
     */
    /**
     * appViewInterface, cameraViewContainer and widgetMetas are not read by any method shown here.
     */
	private AppViewInterface appViewInterface;

	/**
	 * 将存储设备及其磁盘信息转换为JSON
	 *
	 */
	static JSONObject homeStorageDeviceToJson(IHomeStorageDevice device) throws JSONException {
		// Builds {"deviceId":..,"storageDeviceType":..,"storageDeviceDiskList":[..]} for
		// listHomeStorageDevice and getStorageDevice. A JSONException here propagates, and both
		// callers catch it and still send what they have.
		JSONObject deviceJson = new JSONObject();
		deviceJson.put("deviceId", device.getDeviceId());
		// The type is sent as its enum constant name, so the page compares against those names,
		// not against display text.
		deviceJson.put("storageDeviceType", device.getStorageDeviceType().name());
		JSONArray diskArray = new JSONArray();
		// One object per disk, with name, nodePath, total and used copied straight from
		// StorageDiskInfo. A device with no disks gets an empty storageDeviceDiskList array.
		for (StorageDiskInfo diskInfo : device.getStorageDiskInfos()) {
			JSONObject diskJson = new JSONObject();
			diskJson.put("name", diskInfo.getName());
			diskJson.put("nodePath", diskInfo.getNodePath());
			diskJson.put("total", diskInfo.getTotal());
			diskJson.put("used", diskInfo.getUsed());
			diskArray.put(diskJson);
		}
		// The disk array is attached after the loop, so on a JSONException mid-loop the device
		// object is never finished and the exception leaves this method.
		deviceJson.put("storageDeviceDiskList", diskArray);
		return deviceJson;
	}

	/**
	 * 在webview线程中执行回调
	 *
	 */
	static void postCallback(AppJSBridge bridge, final Callback callback) {
		// Posts so that the callback runs on the WebView's thread rather than the JavaScript
		// bridge thread. bridge.webView must be non-null when this is called.
		bridge.webView.post(new Runnable() {

			@Override
			public void run() {
				// The callback gets null, so it works only as a "now on the UI thread" signal and
				// must not expect data.
				callback.handle(null);
			}
		});
	}

	/**
	 * 统计在线/离线设备数量并回调给页面
	 *
	 */
	static void sendDeviceCount(AppJSBridge bridge, String frameName, String functionName) {
		// Counts online and offline devices across the smart-device JSON list and the local
		// DeviceInfo list, counting a device present in both only once.
		int offlineCount = 0;
		// Both lists must be present. For getDeviceCount this runs once per answered query, and
		// the first call sends nothing because the other field is still null. Only the second call
		// replies.
		if (bridge.deviceJsonArray != null && bridge.deviceInfos != null) {
			int onlineCount = 0;
			// Pass one walks the smart-device array. Elements that are not JSON objects are
			// skipped and counted in neither total.
			for (int index = 0; index < bridge.deviceJsonArray.length(); index++) {
				JSONObject device = bridge.deviceJsonArray.optJSONObject(index);
				if (device != null) {
					// Status and mac both live under the device's "basic" object.
					JSONObject basic = JsonUtil.getJobParam(device, "basic");
					String status = JsonUtil.getParameter(basic, "status");
					// The mac is normalised by formatMac and then its colons are stripped, so a
					// form such as AA:BB:CC becomes AABBCC before the case-insensitive match
					// against DeviceInfo.getMac.
					String mac = StringUtils.formatMac(JsonUtil.getParameter(basic, "mac")).replace(":", "");
					JsonUtil.getParameter(basic, "productName");
					// Any status other than "online", in any letter case, counts as offline,
					// including a missing or empty status.
					if ("online".equalsIgnoreCase(status)) {
						onlineCount++;
					} else {
						offlineCount++;
					}
					// 已在家网设备列表中统计过的设备，从本地设备列表中移除
					if (!StringUtils.isEmpty(mac)) {
						// Finds the local entry with the same mac so it is not counted again in
						// pass two.
						Iterator<DeviceInfo> iterator = bridge.deviceInfos.iterator();
						while (iterator.hasNext()) {
							DeviceInfo info = iterator.next();
							if (mac.equalsIgnoreCase(info.getMac())) {
								// Only the first local entry with this mac is removed. The break
								// right after remove stops iteration before the iterator is used
								// again, so the list's modification check never fires.
								bridge.deviceInfos.remove(info);
								break;
							}
						}
					}
				}
			}
			// Pass two counts the local devices that had no match in the smart-device list.
			// Example: smart devices 2 online and 1 offline. Local devices number 4, one of them
			// matched, and of the 3 left 2 are online. That gives online 4 and offline 2.
			for (DeviceInfo info : bridge.deviceInfos) {
				if (info.isOnline()) {
					onlineCount++;
					continue;
				}
				offlineCount++;
			}
			// Both counts are sent as strings, for example
			// {"deviceCountOnline":"4","deviceCountOffline":"2"}.
			JSONObject countJson = new JSONObject();
			try {
				// A JSONException here is only logged, and the possibly partial object is still
				// sent below.
				countJson.put("deviceCountOnline", String.valueOf(onlineCount));
				countJson.put("deviceCountOffline", String.valueOf(offlineCount));
			} catch (JSONException e) {
				Logger.error(bridge.logTag, "", e);
			}
			// The first name is used as the JS function and the second as the request id, so the
			// reply goes through iframeCallback when the id is non-empty.
			bridge.callBack(frameName, functionName, countJson.toString());
		}
	}

	/**
	 * 设备数量查询的一方（家网设备或智能设备）返回后调用；两方都已返回时统计在线/离线设备数量并回调给页面
	 *
	 */
	void onDeviceCountQueried(String callbackId, String callbackName) {
		// Query callbacks call this after storing their list. The both-arrived check lives in
		// sendDeviceCount, so calling it after each answer is enough.
		sendDeviceCount(this, callbackId, callbackName);
	}

	/**
	 * 获取应用云存储路径前缀：当前页面所属插件应用名（URL中"smarthome/"后的一段），在webview线程中取得
	 *
	 */
	void getAppStorageConfigPrefix(Callback<String> callback) {
		// AppNameRunnable is posted so its work runs on the WebView's thread. The storage methods
		// wait for its callback before building any remote path.
		webView.post(new AppNameRunnable(this, callback));
	}

	/**
	 * 获取设备数量：先分别返回家网设备数和智能设备数，两者都返回后再返回在线/离线设备总数
	 *
	 */
	@JavascriptInterface
	public void getDeviceCount(String callbackId, String callbackName) {
		// Clearing both fields first means leftovers from an earlier request cannot satisfy
		// sendDeviceCount's both-non-null check before the new answers arrive.
		deviceJsonArray = null;
		deviceInfos = null;
		// The local-network query. Its callback is given this bridge and the two names so it can
		// report back.
		AppJsBridgeService.getNetDeviceList(sessionId, new NetDeviceQueryCallback(this, callbackId, callbackName));
		// The smart-device query runs alongside the local one. The order the two answers arrive in
		// does not matter, because sendDeviceCount waits for both.
		AppJsBridgeService.getSmartDeviceList(AppJsBridgeService.GET_SMARTDEVICE_LIST, sessionId, null,
				new SmartDeviceListCallback(this, callbackId, callbackName));
	}

	/**
	 * 查询网关状态，应答原样返回给页面
	 *
	 */
	@JavascriptInterface
	public void getOntStatus(String callbackId, String callbackName) {
		// The gateway status answer is forwarded unchanged to callbackName with callbackId as the
		// request id.
		AppJsBridgeService.getOntStatus(sessionId, new ForwardResultCallback(this, callbackId, callbackName));
	}
	
	/**
	 * Leaves webView and sessionId null. callBack returns early on a null webView, so a bridge
	 * built this way never answers the page.
	 */
	@Deprecated
	protected AppJSBridge() {
		super();	
	}
	
	/**
	 * Keeps only the context. The other three arguments are ignored, and webView stays null.
	 */
	@Deprecated
	protected AppJSBridge(Context context, Object phoneAPI, Object function, Object functionXml) {
		super();	
		this.context= context;
	}
	
	/**
	 * The constructor most pages use. It has no widget list and no cloud storage hook, so
	 * getWidgetList falls back to the plugin list and the cloud storage calls do nothing.
	 */
	public AppJSBridge(Context context, WebView webView,String sessionId, AppViewInterface appViewInterface) {
		
		this.context = context;
		this.webView = webView;
		this.sessionId = sessionId;
		// A null or empty session is stored as "", so lookups keyed by sessionId, such as
		// TENANTINFO_JSON + sessionId, never see the text "null". getMacAddress then falls back to
		// the stored mac.
		if (StringUtils.isEmpty(this.sessionId)){
			this.sessionId="";
		}
		// appViewInterface may be null here. Every method that uses it checks first, and answers
		// -5 or does nothing.
		this.appViewInterface=appViewInterface;
		
	}

	/**
	 * 构造函数
	 */
	public AppJSBridge(Context context, WebView webView,
			String sessionId, List<WidgetMeta> widgetMetas,
			AppViewInterface appViewInterface, CloudStorageDataCallBack cloudStorageData) {
		
		// The full constructor, also given the widget list and the cloud storage hook.
		this.context = context;
		this.webView = webView;
		this.sessionId = sessionId;
		if (StringUtils.isEmpty(this.sessionId)){
			this.sessionId="";
		}
		// A null widget list makes getWidgetList read the plugin manager's list instead.
		this.widgetMetas = widgetMetas;
		this.appViewInterface = appViewInterface;
		// A null hook makes getCloudStorageData and the FAMILYSTORAGE target do nothing for cloud
		// storage.
		this.cloudStorageData = cloudStorageData;
	}

	/**
	 * 设置widget列表
	 *
	 */
	public void setWidgetList( List<WidgetMeta> widgetMetas ){
		// Replaces the list getWidgetList reads. Passing null switches it back to the plugin list.
		this.widgetMetas = widgetMetas;
	}
	
	/**
	 * 获取多语言
	 *
	 */
	@JavascriptInterface
	public void getResource(String path, final String functionName, final String frameName) {

		// Rejects an empty path, and also any call when no view interface is attached, even though
		// the lookup below does not use appViewInterface.
		if (StringUtils.isEmpty(path) || appViewInterface == null){
			
			// The page's functionName is the JS function and frameName the request id, following
			// handleExceptionCallback's argument order.
			handleExceptionCallback(frameName, functionName, new ActionException("-5"));
			
		}else{
			
			path = Util.getResourcePath(path.replaceFirst("file://", ""));
			
			// The parser reads that resource file once per call. Nothing is cached between calls.
			ResourceParser resourceParser = new ResourceParser(path);
			// Only the language part of the SDK locale is used, so two locales with the same
			// language read the same strings.
			String locale = MobileSDKInitalCache.getInstance().getLocale().getLanguage();
			// Keys are resource ids and values the texts for that language.
			final Map<String, String> languageMap = resourceParser.getResourceMap(locale);
			
			// The map becomes one flat JSON object, for example {"title":"..."}, sent to
			// functionName with frameName as the id.
			callBack(frameName, functionName, new JSONObject(languageMap).toString());
		}

	}

	/**
	 * 获取widget列表
	 *
	 */
	@JavascriptInterface
	public void getWidgetList(final String functionName) {

		// Builds {"wedgistArray":[{path,name,title}...],"more":"View more"} from the configured
		// widgets, or from the plugin manager's list when none were set.
		JSONObject jsonObject = new JSONObject();
		JSONArray wedgistArray = new JSONArray();
		// 未初始化widget列表，则使用插件列表
		if (widgetMetas != null) {

			// Widgets with no entry path are skipped.
			for (WidgetMeta widgestTemp : widgetMetas) {
				if (widgestTemp.getEntry() != null) {
					JSONObject jsonWedgest = new JSONObject();
					try {

						jsonWedgest.put("path", widgestTemp.getEntry().replaceAll("\\\\", "/"));
						jsonWedgest.put("name", widgestTemp.getName());
						jsonWedgest.put("title", widgestTemp.getTitle());
					} catch (JSONException e) {
						Logger.error(logTag, "JSONException", e);
					}
					wedgistArray.put(jsonWedgest);
				}
			}
			
		} else {

			// Fallback source: the card widgets known to the plugin manager.
			List<CardWidgest> widgetList = PluginManager.getInstance().getWidgetList();
			for (CardWidgest widgestTemp : widgetList) {
				// Cards without a path are skipped, as in the configured branch.
				if (widgestTemp.getWidgestPath() != null) {
					JSONObject jsonWedgest = new JSONObject();
					try {
						// Logs each path at error level. This is only logging, not a failure.
						Logger.error("getWidgetList", widgestTemp.getWidgestPath());
						jsonWedgest.put("path", widgestTemp.getWidgestPath().replaceAll("\\\\", "/"));
						jsonWedgest.put("name", widgestTemp.getName());
						if (widgestTemp.getTitle() != null) {
							jsonWedgest.put("title", widgestTemp.getTitle());
						}
						// The card named MIAN_FAMILY_NETWORK, matched in any case, is moved to the
						// front. Any other card is appended.
						if ("MIAN_FAMILY_NETWORK".equalsIgnoreCase(widgestTemp.getName()))
						{
							// Saves the current first card before it is overwritten so it can be
							// appended again.
							JSONObject jsonWedgestArray0 = wedgistArray.optJSONObject(0);
							// put(0, ...) replaces index 0. Example: [A,B] plus family card F
							// gives [F,B] and then [F,B,A]. With an empty array the saved card is
							// null, and the result is just [F].
							wedgistArray.put(0, jsonWedgest);
							if (jsonWedgestArray0   != null)
								wedgistArray.put(jsonWedgestArray0);
						}
						else
							wedgistArray.put(jsonWedgest);
					} catch (JSONException e) {
						Logger.error(logTag, "JSONException", e);
					}
				}
			}
		}
		try {
			// The array key keeps its spelling "wedgistArray", which the page reads.
			jsonObject.put("wedgistArray", wedgistArray);
			jsonObject.put("more", "View more");	
		} catch (JSONException e) {
			Logger.error(logTag, "JSONException", e);
		}
		// Sent with an empty request id, so functionName must pass isFunctionName and is called
		// directly.
		callBack(functionName, "", jsonObject.toString());

	}

	/**
	 * 获取全部设备列表
	 *
	 */
	@JavascriptInterface
	public void getDeviceList(final String functionName, final String frameName, final String errorFrameName) {
		
		// Status action with no device filter. Through getONTSmartDeviceList, functionName becomes
		// the request id, frameName the success function and errorFrameName the failure function.
		getONTSmartDeviceList(13003,null, functionName, frameName,  errorFrameName);

	}

	/**
	 * 获取设备列表，匹配SN
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceList(final String sn, final String functionName, final String frameName) {

		// Logs only the fact of the call, without the sn.
		Logger.info(logTag, "do getSmartDeviceList with sn");
		
		// Detail action filtered by sn. frameName gets both success and failure replies, with
		// functionName as the request id.
		getONTSmartDeviceList(13004,sn, functionName, frameName,  frameName);

	}

	/**
	 * 获取设备列表，匹配SN
	 *
	 */
	@JavascriptInterface
	public void getDeviceList(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		// Same detail lookup as above, but with a separate failure function.
		getONTSmartDeviceList(13004,sn, functionName, frameName,  errorFrameName);
		
	}
	
	/**
	 * 设备列表，按SN查找
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceBySnList(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		// Action code 13000 with sn as the filter and a separate failure function.
		getONTSmartDeviceList(13000,sn, functionName, frameName,  errorFrameName);
		
	}
	/**
	 * 设备列表，按SN查找
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceBySnList(final String sn,  final String functionName, final String frameName) {
		
		// Action code 13000 again, with one function for both outcomes.
		getONTSmartDeviceList(13000,sn, functionName, frameName,  frameName);
		
	}
	
	/**
	 * Action code 13001. The argument named sn is passed on as the filter value.
	 */
	@JavascriptInterface
	public void getSmartDeviceByClass(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		// The filter value goes to AppJsBridgeService as the third getSmartDeviceList argument.
		getONTSmartDeviceList(13001,sn, functionName, frameName,  errorFrameName);

	}
	
	/**
	 * Action code 13002, with the same argument mapping as getSmartDeviceByClass.
	 */
	@JavascriptInterface
	public void getSmartDeviceByClasses(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		// Shares getONTSmartDeviceList's empty-filter check, so an empty sn is answered with -5.
		getONTSmartDeviceList(13002,sn, functionName, frameName,  errorFrameName);
		
	}

	/**
	 * 操作某个设备
	 *
	 */
	@JavascriptInterface
	public void smartDeviceDoAction(final String deviceSn, final String alarmPluginName,
			final String errorCallBackFunction, final String changeUiFunction) {
		
		// Runs the named action on a device. Both outcomes go to changeUiFunction, with
		// errorCallBackFunction carried as the request id.
		AppJsBridgeService.smartDeviceDoAction(deviceSn, alarmPluginName, sessionId, new Callback<JSONObject>() {

			@Override
			public void handle(JSONObject arg0) {
				 // A null answer is sent as "{}", so the page always gets an object.
				 if (arg0 == null) {
					arg0 = new JSONObject();
				}
				 
				// The service's JSON is forwarded as is, with no field mapping.
				callBack(changeUiFunction, errorCallBackFunction, arg0.toString());
				
			}

			@Override
			public void exception(ActionException e) {
				
				// Same function as the success path, so the page tells outcomes apart by errCode.
				handleExceptionCallback(changeUiFunction, errorCallBackFunction, e);
				
			}
			
		});

	}
	
	/**
	 * 配置设备
	 *
	 */
	@JavascriptInterface
	public void smartDeviceDoConfig(final String deviceSn,  final String alarmPluginName, 
			final String errorCallBackFunction, final String changeUiFunction) {
		
		// Same routing as smartDeviceDoAction. Only the service call differs.
		AppJsBridgeService.smartDeviceDoConfig(deviceSn,  alarmPluginName, sessionId, 
				new Callback<JSONObject>() {

			@Override
			public void handle(JSONObject arg0) {
				
				if (arg0 == null) {
					arg0 = new JSONObject();
				}

				// A null answer was turned into "{}" above, so the page always gets an object.
				callBack(changeUiFunction, errorCallBackFunction, arg0.toString());
				
			}

			@Override
			public void exception(ActionException e) {
				
				// Failures also go to changeUiFunction.
				handleExceptionCallback(changeUiFunction, errorCallBackFunction, e);

			}
			
		});

	}

	/**
	 * 通过sn获取产品插件对象
	 *
	 */
	@JavascriptInterface
	public void getMetaInfoBySn(final String sn, final String functionCode,
			final String functionSignal, final String frameName) {
		
		// An empty sn is answered at once with -5 to frameName, with functionCode as the request
		// id.
		if (StringUtils.isEmpty(sn)) {
			
			// frameName is the failure function here, while successes go to functionSignal through
			// sendProductMeta.
			handleExceptionCallback(frameName, functionCode, new ActionException("-5"));
			
		}else{
			
			// The cached device is preferred. The network is asked only on a cache miss.
			SmartHomeDevice mDevice = SmartHomeCacheManager.getSmartHomeDevice(sn);
			if (mDevice == null) {
				
				// The detail action filtered by sn. The reply array's first element is taken as
				// the device.
				AppJsBridgeService.getSmartDeviceList(13004, sessionId, sn, 
						new Callback<JSONArray>() {
					
					@Override
					public void handle(JSONArray deviceList) {
						
						Product product = null;
						// A null or empty reply leaves product null, and sendProductMeta then
						// sends "{}".
						JSONObject device = deviceList == null ? null : deviceList.optJSONObject(0);
						if (device != null) {
							// Manufacturer and product name from the "basic" object select the
							// plugin product.
							String productManu = JsonUtil.getParameter(JsonUtil.getJobParam(device, "basic"), "manufacturer");
							String productName = JsonUtil.getParameter(JsonUtil.getJobParam(device, "basic"), "productName");
							
							// The same lookup the cached branch uses, so both paths resolve a
							// device to a product the same way.
							product = PluginManager.getInstance().getSmartHomeProductByManu(productManu,productName);
						}
						
						// Replies to functionSignal with functionCode as the request id.
						sendProductMeta(product, functionCode, functionSignal);
						
					}

					@Override
					public void exception(ActionException e) {
						// Only a failed network lookup reaches the failure function. A missing
						// product is still a success with "{}".
						handleExceptionCallback(frameName, functionCode, e);
					}

				});

			} else {

				// The cached device already carries manufacturer and product name, so no request
				// is made.
				String productManu = mDevice.getManufacturer();
				String productName = mDevice.getProductName();

				// A null product here also yields "{}".
				Product product = PluginManager.getInstance().getSmartHomeProductByManu(productManu,productName);

				sendProductMeta(product, functionCode, functionSignal);
			}
		}

	}

	/**
	 * 通过产品名称获取产品插件对象
	 *
	 */
	@JavascriptInterface
	public void getMetaInfoByProductName(final String manufacturer,
			final String productName, final String functionCode, final String frameName) {
		
		// Looks up the product directly from the page's manufacturer and product name, with no
		// device lookup.
		Product product = PluginManager.getInstance().getSmartHomeProductByManu(manufacturer,productName);
		
		// frameName is the JS function and functionCode the request id.
		sendProductMeta(product,  functionCode, frameName);
	}
	
	/**
	 * Replies with an object keyed by device class name. Each value is that class's actions and
	 * alarms, as built by buildDeviceClassJson.
	 */
	final void sendProductMeta(Product product,  final String functionCode,
			 final String frameName){
		
		// Starts empty, so a null product, or one without classes, sends "{}".
		JSONObject jsonData = new JSONObject();
		try {

			DeviceClass deviceClass = null;
			// The default class is written first, under its own name.
			if (product != null && product.getDefaultClass() != null) {

				deviceClass = product.getDefaultClass();
				if (deviceClass != null && !StringUtils.isEmpty(deviceClass.getName())) {

					JSONObject jsonProduct = buildDeviceClassJson(deviceClass);
	
					// The default class goes in under its name. If the classes map holds the same
					// name, that entry is written later and replaces this one, because put
					// overwrites.
					jsonData.put(deviceClass.getName(), jsonProduct);
				}
			}
			// Every class in the map is added under its map key, which may differ from the class's
			// own name.
			if (product != null && product.getDeviceClasses() != null) {
				
				for (Map.Entry<String, DeviceClass> entryValue : product.getDeviceClasses().entrySet()) {
					String key = entryValue.getKey();
					// A class with neither actions nor alarms returns null and is left out, not
					// sent as an empty object.
					JSONObject jsonDeviceClass = buildDeviceClassJson(entryValue.getValue());
					// Classes that produced nothing are skipped instead of being written as JSON
					// null.
					if (jsonDeviceClass != null){
						jsonData.put(key, jsonDeviceClass);
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("AppJSBridge", "", e);
		}
		
		// Always replies, even after a JSONException, with whatever classes were added before it.
		callBack(frameName, functionCode, jsonData.toString());
		
	}

	/**
	 * Returns {"actions":[{name,title}],"alarms":[{name,title}]}, with either list left out when
	 * its map is null or empty. Returns null when both maps are null.
	 */
	private static JSONObject buildDeviceClassJson(DeviceClass deviceClass) throws JSONException {
		JSONObject jsonProduct = null;
			// An object is made only if at least one map exists. Two empty maps still give "{}".
			if (deviceClass.getActions() != null || deviceClass.getAlarms() != null) {
				jsonProduct = new JSONObject();
				// Only each Action's name and title are sent, not its map key.
				Map<String, Action> actions = deviceClass.getActions();
				if (actions != null) {
					JSONArray actionJson = new JSONArray();
					// Entries follow the map's iteration order, which is whatever the DeviceClass
					// map provides.
					for (Map.Entry<String, Action> entryValue : actions.entrySet()) {
						Action action = entryValue.getValue();
						JSONObject actionObject = new JSONObject();
						actionObject.put("name", action.getName());
						actionObject.put("title", action.getTitle());
						actionJson.put(actionObject);
						// Put on every pass, replacing the same array under "actions". The end
						// result matches putting it once, and an empty map adds no "actions" key
						// at all.
						jsonProduct.put("actions", actionJson);
					}
				}
				// Alarms are handled exactly as actions are, under "alarms".
				Map<String, Alarm> alarms = deviceClass.getAlarms();
				if (alarms != null) {
					JSONArray alarmJson = new JSONArray();
					for (Map.Entry<String, Alarm> entryValue1 : alarms.entrySet()) {
						Alarm alarm = entryValue1.getValue();
						JSONObject alarmObject = new JSONObject();
						alarmObject.put("name", alarm.getName());
						alarmObject.put("title", alarm.getTitle());
						alarmJson.put(alarmObject);
						// As with actions, no "alarms" key appears unless the map has at least one
						// entry.
						jsonProduct.put("alarms", alarmJson);
					}
				}
			}
		// A null result tells sendProductMeta to skip this class.
		return jsonProduct;
	}

	/**
	 * 云存储数据
	 *
	 */
	@JavascriptInterface
	public void getCloudStorageData(String frameName, String functionName) {
		// Logs both names, then hands them to the host. The page's reply comes later from the
		// host, not from this method.
		Logger.info(logTag, "getCloudStorageData -> frameName = " + frameName + " , functionName = " + functionName);
		// With no hook set, the call does nothing and the page gets no answer.
		if (cloudStorageData != null) {
			cloudStorageData.setData(frameName, functionName);
		}
	}

	/**
	 * 获取摄像头能力选项
	 *
	 */
	@JavascriptInterface
	public void getCameraOptions(final String sn, final String functionName, final String err) {
		
		// Replies with four camera capability flags for sn, read from the device cache or, on a
		// miss, from a detail query.
		Logger.error(logTag, String.format("getCameraOptions"));
		
		// Tries the cached device JSON first, so a device seen earlier answers without a request.
		JSONObject deviceInfo = SmartHomeCacheManager.getDeviceJsonFromCatche(sn);
		if (deviceInfo != null) {
			
			Logger.error(logTag, "deviceInfo: " + deviceInfo.toString());
			// err is the JS function and functionName the request id.
			callBack(err, functionName, getOptions(deviceInfo).toString());
			
		} else {
			
			Logger.error(logTag, "get deviceInfo from http ");

			// The detail action filtered by sn. The first array element is used as the device.
			AppJsBridgeService.getSmartDeviceList(13004, sessionId, sn, new Callback<JSONArray>() {

				@Override
				public void handle(JSONArray arg0) {

					Logger.error(logTag, "get deviceInfo from http :" + arg0.toString());
					
					// Starts as an empty object, so an empty reply gives all four flags false.
					JSONObject deviceInfo = new JSONObject();
					try {
						// Only the first element is read, and an empty array keeps the empty
						// object.
						if (arg0.length()>0){
							deviceInfo = arg0.getJSONObject(0);
						}
					} catch (JSONException e) {
						Logger.error(logTag,"",e);
					}
					
					// Even a reply with no usable device answers with the four flags, all false.
					callBack(err, functionName, getOptions(deviceInfo).toString());

				}

				@Override
				public void exception(ActionException e) {

					Logger.error(logTag, "get deviceInfo from http exception:" + e.getErrorCode());
					
					// A failed lookup still answers the same function with every flag false, not
					// an error object.
					callBack(err, functionName, getOptions(new JSONObject()).toString());

				}
			});
		}

	}
	
	/**
	 * Returns
	 * {"supportedMove":..,"supportedZoom":..,"supportedAudioTalk":..,"supportedMoveDetect":..},
	 * each false unless set in the device's "ipCamera" object. A null deviceInfo returns {} with
	 * no keys at all.
	 */
	public JSONObject getOptions(JSONObject deviceInfo) {
		
		// All four default to false, so a device without "ipCamera", or with a missing key,
		// reports that capability as absent.
		boolean supportedAudioTalk  = false, supportedMoveDetect = false, supportedMove= false, supportedZoom = false;
		JSONObject ipCameraDictTemp = new JSONObject();
		// Only a null device skips the block. An empty device object still gets the four false
		// flags.
		if (deviceInfo != null) {
			try {
				// Without "ipCamera" the getters are skipped and the four false defaults are
				// written below.
				if (deviceInfo.has("ipCamera")) {
					
					// getJSONObject throws when "ipCamera" is not an object. The catch then logs,
					// and the result is {} because nothing has been put yet.
					JSONObject ipCamera = deviceInfo.getJSONObject("ipCamera");
				
					// org.json's getBoolean also accepts the strings "true" and "false". Any other
					// value throws before the puts, which leaves the result as {}.
					supportedMove = ipCamera.has("supportedMove") ? ipCamera.getBoolean("supportedMove") : false;
					
					supportedZoom = ipCamera.has("supportedZoom") ? ipCamera.getBoolean("supportedZoom") : false;

					supportedAudioTalk = ipCamera.has("supportedAudioTalk") ? ipCamera
							.getBoolean("supportedAudioTalk") : false;
					
					supportedMoveDetect = ipCamera.has("supportedMoveDetect") ? ipCamera
							.getBoolean("supportedMoveDetect") : false;
				}
				
				// The four keys are always written together, after every read has succeeded.
				ipCameraDictTemp.put("supportedMove", supportedMove);

				ipCameraDictTemp.put("supportedZoom", supportedZoom);

				ipCameraDictTemp.put("supportedAudioTalk", supportedAudioTalk);

				ipCameraDictTemp.put("supportedMoveDetect", supportedMoveDetect);

			} catch (JSONException e) {
				Logger.error(logTag,"",e);
			}
		}
		// An empty object means either a null device or a parse failure part-way through.
		return ipCameraDictTemp;
	}

	/**
	 * 摄像头截屏
	 *
	 */
	@JavascriptInterface
	public void cameraSnapShot(String functionName, String errorName) {
		// Asks the camera view for a snapshot and replies at once. The snapshot result itself is
		// not reported here.
		Logger.error(logTag, "cameraSnapShot");
		// With no camera view, nothing is captured, but success is still reported below.
		if (cameraViewContainer != null) {
			// Capture touches the view, so it is posted to the WebView's thread.
			webView.post(new Runnable() {

				@Override
				public void run() {
					cameraViewContainer.cameraCapture();

				}
			});

		}
		// Replies {"errCode":"0"} to errorName, with functionName as the id, before the posted
		// capture runs.
		handleSimpleCorrectCallback(errorName, functionName);
	}

	/**
	 * 摄像头录像
	 *
	 */
	@JavascriptInterface
	public void cameraStartRecord(final String functionName, final String frameName) {
		// Replies only when recording starts. A refused start, or a bridge with no camera view,
		// sends nothing.
		Logger.info(logTag, "cameraRecord ");
		// The start is called directly on the bridge thread. Only the reply is posted.
		if (cameraViewContainer != null) {
			// The container reports through oprate whether recording began.
			cameraViewContainer.startCameraRecord(new CameraViewContainer.OprateCallback() {

				@Override
				public void oprate(boolean status) {
					// Only a true status produces a reply. False is dropped without telling the
					// page.
					if (status == true) {
						Logger.info(logTag, "start recordTime change button");
						webView.post(new Runnable() {
							public void run() {
								// The page receives the text "1", not a JSON object, with
								// functionName as the request id.
								callBack(frameName, functionName, "1");
							}
						});
					}
				}
			});
		}
	}

	/**
	 * 获取最新的场景执行记录
	 *
	 */

	@JavascriptInterface
	public void getLatestSceneExecutionRecord(final String functionName, final String frameName, final String errorFrameName) {

		// The gateway is identified by getMacAddress, which prefers sessionId and falls back to
		// the stored mac.
		String smartHomeGatewaySn = getMacAddress();

		// Asks the scene service for the latest execution records and reshapes each into the
		// page's format.
		HwNetopenMobileSDK
		.getService(ISceneService.class)
		.getLatestSceneExecutionRecord(smartHomeGatewaySn, new Callback<JSONArray>() {

			@Override
			public void handle(JSONArray sceneList) {
				
				try {
					JSONArray array = new JSONArray();
					// An empty list skips the loop and replies "[]".
					if (sceneList.length() > 0) {
						for (int i = 0; i < sceneList.length(); i++) {
							JSONObject scene = new JSONObject();
							// Each record keeps only name, type, id, time and timeDifference, plus
							// its actions.
							JSONObject sceneTmp = sceneList.getJSONObject(i);
							scene.put("name", JsonUtil.getParameter(sceneTmp, "name"));
							scene.put("type", JsonUtil.getParameter(sceneTmp, "type"));
							scene.put("id", JsonUtil.getParameter(sceneTmp, "id"));
							scene.put("time", JsonUtil.getParameter(sceneTmp, "time"));
							scene.put("timeDifference", JsonUtil.getParameter(sceneTmp, "timeDifference"));
							// The actions array is attached before it is edited. Since put stores
							// the reference, the edits below still appear in the reply.
							JSONArray actionList = JsonUtil.getArrayParameter(sceneTmp, "actionList");
							// The record's "actionList" is renamed "sceneActionList" for the page.
							scene.put("sceneActionList", actionList);
							for (int j = 0; j < actionList.length(); j++) {
								JSONObject action = actionList.getJSONObject(j);
								// Adds "deviceSn" as a copy of "device". The original keys stay in
								// each action.
								action.put("deviceSn", JsonUtil.getParameter(action, "device"));
								// The description is stored hex-encoded and is decoded with
								// Util.hexDecode into "actionName".
								action.put("actionName", Util.hexDecode(JsonUtil.getParameter(action, "description")));
								// parseBoolean gives true only for "true" in any case, so a
								// missing or odd value becomes false.
								action.put("isSuccess", Boolean.parseBoolean(JsonUtil.getParameter(action, "isSuccess")));
							}
							array.put(scene);
						}
					}

					// frameName is the JS function and functionName the request id.
					callBack(frameName, functionName, array.toString());

				} catch (JSONException e) {
					Logger.error(logTag, "querySmartScence getSceneList errJson");

					// A malformed record sends {"errCode":"-1"} to errorFrameName and drops every
					// record.
					handleSimpleErrorCallback(errorFrameName, functionName);
				}
			}

			@Override
			public void exception(ActionException arg0) {

				// The SDK's code and message are only logged. The page gets just the generic -1.
				Logger.error(logTag, arg0.getErrorCode() + ":" + arg0.getErrorMessage());

				// The same -1 reply as a parse failure, so the page cannot tell the two apart.
				handleSimpleErrorCallback(errorFrameName, functionName);
			}
		});
	}
	
	/**
	 * 获取场景列表
	 *
	 */
	@JavascriptInterface
	public void getSceneList(final String functionName, final String frameName,
			final String errorFrameName) {
		
		// Gateway id from sessionId, or from the stored mac when the session is empty.
		String gwSN=getMacAddress();
		// The service is fetched on every call, not cached in a field.
		ISceneService ss = HwNetopenMobileSDK.getService(ISceneService.class);
		ss.getSceneList(gwSN, new Callback<List<SceneMeta>>() {
			
			@Override
			public void handle(List<SceneMeta> arg0) {
				
				JSONArray sceneMetaList = new JSONArray();
				try {
					// Scenes come back in the service's order, and that order is kept.
					for (SceneMeta scene : arg0) {
						// Only manually triggered scenes are listed. Scenes with any other trigger
						// type are left out.
						if (scene.getSceneCondition().getType() == SceneCondition.SceneConditionType.MANUL) {
							JSONObject sceneMeta = new JSONObject();
							sceneMeta.put("name", scene.getName());
							sceneMeta.put("type", scene.getSceneType());
							sceneMeta.put("id", scene.getSceneId());
							sceneMeta.put("enable", scene.isEnable());
							JSONObject sceneCondition = new JSONObject();
							// The condition is rebuilt with just the type name, since every listed
							// scene is manual.
							sceneCondition.put("type", SceneCondition.SceneConditionType.MANUL.name());
							sceneMeta.put("sceneCondition", sceneCondition);
							JSONArray sceneActionList = new JSONArray();
							// Each action becomes
							// {name,deviceClass,device,description,pluginType,parameter}.
							for (SceneAction sceneAction : scene.getSceneActionList()) {
								JSONObject sceneActionMeta = new JSONObject();
								sceneActionMeta.put("name", sceneAction.getActionName());
								sceneActionMeta.put("deviceClass", sceneAction.getDeviceClass());
								sceneActionMeta.put("device", sceneAction.getDeviceSn());
								sceneActionMeta.put("description", sceneAction.getDescription());
								// A "Delay" action, matched by exact name and case, is marked
								// pluginType 0 and carries its delayTime.
								if (sceneAction.getActionName().equals("Delay")) {
									// 0 and 1 let the page tell delay steps from device steps
									// without comparing names.
									sceneActionMeta.put("pluginType", 0);
									JSONObject parameter = new JSONObject();
									parameter.put("delayTime", sceneAction.getDelayTime());
									sceneActionMeta.put("parameter", parameter);
								} else {
									// Device actions get pluginType 1 and an empty parameter
									// object. Their real parameters are not sent.
									sceneActionMeta.put("pluginType", 1);
									sceneActionMeta.put("parameter", new JSONObject());
								}
								sceneActionList.put(sceneActionMeta);
							}
							sceneMeta.put("sceneActionList", sceneActionList);
							JSONArray messageType = new JSONArray();
							// Message types are sent as enum constant names.
							for (MessageType msgType : scene.getMessageType()) {
								messageType.put(msgType.name());
							}
							sceneMeta.put("messageType", messageType);
							sceneMetaList.put(sceneMeta);
						}
					}
					// frameName is the function and functionName the id. An empty list answers
					// "[]".
					callBack(frameName, functionName, sceneMetaList.toString());
				} catch (JSONException e) {
					Logger.error(logTag, "querySmartScence getSceneList errJson", e);
					// One bad scene fails the whole list with {"errCode":"-1"}.
					handleSimpleErrorCallback(errorFrameName,  functionName);
				}
			}
			
			@Override
			public void exception(ActionException arg0) {
				Logger.error(logTag, "querySmartScence getSceneList errJson", arg0);
				// The service error is logged with its exception and answered with the same
				// generic -1.
				handleSimpleErrorCallback(errorFrameName,  functionName);
			}
		});
	}	

    /**
     * 执行情景模式
     */
    @JavascriptInterface
    public void executeScene(String dataParam, String frameName, final String onSuccess,
        final String onFail) {
        // dataParam must be JSON text with an "id"; only that key is read.
        try {
            JSONObject datas = new JSONObject(dataParam);
            // The scene id is taken as text and not checked. An empty id is still sent.
            String scene = JsonUtil.getParameter(datas, "id");
            // The gateway id comes from getMacAddress, as in the other scene calls.
            String deviceId = getMacAddress();
            ISceneService sceneService =
                HwNetopenMobileSDK.getService(ISceneService.class);
            // Only the id is set on the scene, because execution needs nothing more.
            SceneMeta scenes = new SceneMeta();
            scenes.setSceneId(scene);
            // The ExecuteSceneResult contents are not passed on. The page learns only that the
            // call succeeded.
            sceneService.executeScene(deviceId, scenes, new Callback<ExecuteSceneResult>() {
                @Override
                public void handle(ExecuteSceneResult result) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        // A constant payload: success is always {"isSuccess":true}.
                        resultObj.put("isSuccess", true);
                    } catch (JSONException e) {
                        Logger.error(logTag, "", e);
                    }

                    // onSuccess is the function and frameName the request id.
                    callBack(onSuccess, frameName, resultObj.toString());
                }

                @Override
                public void exception(ActionException e) {
                    // Service failures give {"errCode":"-1"} to onFail, without the SDK's code.
                    handleSimpleErrorCallback(onFail, frameName);
                }
            });
        }
        catch (JSONException e) {
            Logger.error(logTag, "", e);
            // Unparseable dataParam gives the same -1 reply, and the service is never called.
            handleSimpleErrorCallback(onFail, frameName);
        }
    }

    /**
     * 停止录像
     */
    @JavascriptInterface
    public void cameraStopRecord(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStopRecord ");
        // With no camera view, nothing is stopped, but success is still reported below.
        if (cameraViewContainer != null) {
            // Stopping touches the view, so the call is posted to the WebView's thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.stopCameraRecord();
                }
            });
        }
        // Replies before the posted stop has run.
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 开启双向语音
     */
    @JavascriptInterface
    public void cameraStartAutoTaik(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStartAutoTaik ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.startTwoWayTalk();
                }
            });
        }
        // Replies {"errCode":"0"} whether or not a camera view exists to start the talk.
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 关闭双向语音
     */
    @JavascriptInterface
    public void cameraStopAutoTaik(String frameName, String onSuccess) {
        Logger.info(logTag, "cameraStopAutoTaik ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    cameraViewContainer.stopTwoWayTalk();
                }
            });
        }
        // As with start, the reply is sent before the stop runs and does not depend on a camera
        // view.
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * camera 调整设置
     *
     * @param direction direction 云台运动的方向
     */
    @JavascriptInterface
    public void cameraMove(final String direction, final String dataParam,
        final String onSuccess) {
        Logger.info(logTag, "cameraMove ");
        if (cameraViewContainer != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The direction text is passed to the camera view as received.
                    cameraViewContainer.cameraMove(direction);
                }
            });
        }
        // Here dataParam, not a frame name, travels as the request id.
        handleSimpleCorrectCallback(onSuccess, dataParam);
    }

    /**
     * Opens url in the host's video viewer. -5 is answered when the url is empty or no view
     * interface is attached.
     */
    @JavascriptInterface
    public void openURL(final String url, final String dataParam, final String frameName, final String onSuccess) {
        // onSuccess is the function and frameName the id, in both the error and the success reply.
        if (StringUtils.isEmpty(url) || appViewInterface == null) {
            handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
            return;
        }
        // Bridge calls from JavaScript arrive off the main thread, so this branch is the one
        // normally taken. It posts the viewer launch to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String path = "";
                    if (url.startsWith("file://")) {
                        path = url;
                    } else {
                        path = "file://" + url;
                    }
                    // Logs the final path that is handed to the viewer.
                    Logger.debug(logTag, path);
                    // dataParam is forwarded to the viewer along with the path.
                    appViewInterface.openVideoViewer(path, dataParam);
                }
            });
        }
        // Success is reported right away, before the posted launch runs.
        handleSimpleCorrectCallback(onSuccess, frameName);
    }

    /**
     * 根据不同的type展示不同的页面
     *
     * @param dataParam {"target" : "", "params" : {}}  params 为可选参数
     *                  target可选值为 ： AppStore、FindDevice、MyFamilyNet、MyHomeDevice、
     *                  SmartDevivceList、FamilyStorage 等
     *                  params中的参数如下：
     *                  isOnline : true或false, 为false时，查看离线设备列表
     */
    @JavascriptInterface
    public void openActivity(final String dataParam, final String frameName, String onSuccess) {
        // Opens a native screen named by "target". The params object is used only for some
        // targets.
        if (appViewInterface == null) {
            handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
            return;
        }
        try {
            // dataParam must be JSON. Bad text falls through to the -5 reply at the end.
            JSONObject params = new JSONObject(dataParam);
            // getString throws when "target" is missing, which also ends in -5.
            String target = params.getString("target");
            if (!StringUtils.isEmpty(target)) {
                // Matching ignores case: "appStore" and "APPSTORE" both select the app store.
                target = target.toUpperCase(Locale.getDefault());
                AppViewInterface.ActivityTarget targetValue = null;
                // Known names map to ActivityTarget values. Other names are passed through as text
                // below.
                switch (target) {
                    case "APPSTORE":
                        targetValue = AppViewInterface.ActivityTarget.APP_STORE;
                        break;
                    case "MYHOMEDEVICE":
                        // The default when no params object is given: the full home device list.
                        targetValue = AppViewInterface.ActivityTarget.MY_HOME_DEVICE;
                        // With params present, only its isOnline value chooses between the online
                        // and offline lists.
                        JSONObject deviceParams = params.optJSONObject("params");
                        if (deviceParams != null) {
                            String isOnline = deviceParams.optString("isOnline");
                            // Only "true", in any case, selects online. "false", another value or
                            // a missing isOnline selects offline.
                            if ("true".equalsIgnoreCase(isOnline)) {
                                targetValue = AppViewInterface.ActivityTarget.MY_HOME_ONLINE_DEVICE;
                            } else {
                                // Example: {"target":"MyHomeDevice","params":{}} opens the offline
                                // list, while leaving out "params" entirely opens the full list.
                                targetValue = AppViewInterface.ActivityTarget.MY_HOME_OFFLINE_DEVICE;
                            }
                        }
                        break;
                    case "MYFAMILYNET":
                        targetValue = AppViewInterface.ActivityTarget.MY_NETWORK;
                        break;
                    case "FINDDEVICE":
                        targetValue = AppViewInterface.ActivityTarget.FIND_SMART_DEVICE;
                        break;
                    case "SMARTDEVIVCELIST":
                        targetValue = AppViewInterface.ActivityTarget.SMART_DEVCIE;
                        break;
                    // FAMILYSTORAGE calls the cloud storage hook. targetValue stays null, so the
                    // page path below also opens it by the text "FAMILYSTORAGE".
                    case "FAMILYSTORAGE":
                        JSONObject openCloudParams = new JSONObject();
                        // Without "params", the three values stay "".
                        if (params.has("params")) {
                            openCloudParams = params.getJSONObject("params");
                        }
                        String intoType = "";
                        String storageDeviceType = "";
                        String deviceDiskParam = "";
                        if (null != openCloudParams) {
                            // The three values are read as text from the params object and handed
                            // to the hook in this order.
                            intoType = JsonUtil.getParameter(openCloudParams,
                                    "intoType");
                            storageDeviceType = JsonUtil.getParameter(openCloudParams,
                                    "storageDeviceType");
                            deviceDiskParam = JsonUtil.getParameter(openCloudParams,
                                    "deviceDiskParam");
                        }
                        // With no hook, FAMILYSTORAGE only reaches the by-name open below.
                        if (cloudStorageData != null) {
                            cloudStorageData.openActivity(intoType, storageDeviceType, deviceDiskParam);
                        }
                        break;
                }

                // A matched enum target opens by type. This branch and the next two are mutually
                // exclusive.
                if (targetValue != null) {
                    appViewInterface.openActivity(targetValue);
                }
                else if("STORAGEVIEW".equals(target) || "STORAGESETTING".equals(target) || "HIKVISION".equals(target)) {
                    appViewInterface.openActivity(target,
                            JsonUtil.getJobParam(params, "params"));
                }
                else {
                    // Any other non-empty name is handed to the view interface in upper case, and
                    // the host decides what to open.
                    appViewInterface.openActivity(target);
                }
                // Success is reported once the open call returns.
                handleSimpleCorrectCallback(onSuccess, frameName);
                return;
            }
        }
        catch (JSONException e) {
            Logger.error(logTag, SafeText.safeExceptionLog(e));
        }
        // Reached on bad JSON or an empty target. Both reply -5.
        handleExceptionCallback(onSuccess, frameName, new ActionException("-5"));
    }

    /**
     * 向添加的摄像头发送密码
     *
     * @param snCode 设备SN码
     */
    @JavascriptInterface
    public void setAddingDevicePassword(final String password, final String snCode,
        final String dataParam, final String onSuccess, final String onFail) {
        // The gateway id from getMacAddress goes to the service together with the password and the
        // camera sn.
        String pDeviceId = getMacAddress();
        Logger.info(logTag, "setAddingDevicePassword deviceId: " + pDeviceId);
        // The device's answer carries "result" and, on success, the "sn".
        AppJsBridgeService.setDevicePassword(pDeviceId, password, snCode,
            new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject data) {
                    // Success depends only on result "0". The callback being invoked is not
                    // enough.
                    String resultCode = JsonUtil.getParameter(data, "result");
                    JSONObject retObject = new JSONObject();
                    // Replies {"errCode":"0","sn":..} to onSuccess, with dataParam as the id.
                    if ("0".equals(resultCode)) {
                        try {
                            retObject.put("errCode", "0");
                            retObject.put("sn", JsonUtil.getParameter(data, "sn"));
                        }
                        catch (JSONException e) {
                            Logger.error(logTag, "", e);
                        }
                        // dataParam serves as the request id for every reply from this method.
                        callBack(onSuccess, dataParam, retObject.toString());
                    }
                    else {
                        try {
                            retObject.put("errCode", "-1");
                            // Any non-zero result gives the same fixed English message, so the
                            // page cannot tell wrong from locked.
                            retObject.put("errMsg", "The camera password is incorrect or locked.");
                        }
                        catch (JSONException e) {
                            Logger.error(logTag, "", e);
                        }
                        // Failures go to onFail with the same id as successes.
                        callBack(onFail, dataParam, retObject.toString());
                    }
                }

                @Override
                public void exception(ActionException e) {
                    JSONObject retObject = new JSONObject();
                    try {
                        retObject.put("errCode", "-1");
                        retObject.put("errMsg", "The camera password is incorrect or locked.");
                    }
                    catch (JSONException ex) {
                        Logger.error(logTag, "", ex);
                    }
                    // A service exception gives the same fixed reply as a wrong password.
                    callBack(onFail, dataParam, retObject.toString());
                }
            });
    }

    /**
     * doAction
     *
     * @param action 要执行的动作
     */
    @JavascriptInterface
    public void doAction(String action, String onSuccess) {
        // Only the action "exit" is handled, trimmed and in any case, so " EXIT " closes the page.
        // It also needs a view interface.
        if ("exit".equals(action.trim().toLowerCase(Locale.US)) && appViewInterface != null) {
            appViewInterface.closeActivityPage();
            // Success goes to onSuccess with an empty id, so the name must be a valid function
            // name.
            handleSimpleCorrectCallback(onSuccess, "");
            return;
        }
        // Any other action, or no view interface, sends -5 to the same function.
        handleExceptionCallback(onSuccess, "", new ActionException("-5"));
    }

    /**
     * 获取组网信息
     */
    @JavascriptInterface
    public void getNetworkInfo(final String frameName, final String onSuccess) {
        // Three queries run at once. The counter starts at 3, and whichever success arrives last
        // triggers the gateway lookup. AtomicInteger is used because the answers may come back on
        // different threads.
        final AtomicInteger pending = new AtomicInteger(3);
        // Both fields are cleared so getGatewayIpAndPort sees only this request's data.
        deviceJsonArray = null;
        deviceInfos = null;
        // Local device list. On success it is stored for the IP-and-port match.
        AppJsBridgeService.getNetDeviceList(sessionId, new AppJsBridgeService.GetNetDeviceListCallback() {
            @Override
            public void handle(List<DeviceInfo> data) {
                // Stored before the decrement, so the last caller always sees this list.
                deviceInfos = data;
                // Only the call that brings the count to 0 runs the lookup, so it runs exactly
                // once after three successes.
                if (pending.decrementAndGet() == 0) getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                // Any failure replies {"Error":"-1"} at once. The counter is not decremented, so
                // the lookup never runs for this request.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                // Each failing query sends its own reply, so two failures give the page two
                // answers.
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });

        // The status action with no filter. Its text answer is parsed into deviceJsonArray.
        AppJsBridgeService.getSmartDeviceList(13003, sessionId, null, new AppJsBridgeService.GetSmartDeviceListCallback() {
            @Override
            public void handle(String data) {
                // Empty text leaves deviceJsonArray null, and the local list alone decides the
                // lookup.
                if (!StringUtils.isEmpty(data)) {
                    try {
                        // Bad JSON is ignored and also leaves the field null. The counter still
                        // moves on below.
                        deviceJsonArray = new JSONArray(data);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
                if (pending.decrementAndGet() == 0) getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });
        // The status reply itself is not used. It only has to succeed for the counter to reach 0.
        AppJsBridgeService.getOntStatus(sessionId, new AppJsBridgeService.GetOntStatusCallback() {
            @Override
            public void handle(String rspBody) {
                // The third success, in any order, starts the lookup.
                if (pending.decrementAndGet() == 0) getGatewayIpAndPort(onSuccess, frameName);
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Error", "-1");
                } catch (JSONException ex) {
                    // ignore
                }
                callBack(onSuccess, frameName, jsonObject.toString());
            }
        });
    }

    /**
     * interface to APP getFamilyID
     *
     */
    @JavascriptInterface
   public void getFamilyId(String frameName ) {
       // The stored "clientId" preference is sent as raw text, not JSON.
       String clientId = BaseSharedPreferences.getString("clientId");
       // Uses the two-argument callBack, so frameName must be a valid function name.
       callBack(frameName,clientId);
   }

    /**
     * interface to APP getCurrentUserInfo
     *
    */
    @JavascriptInterface
    public String getCurrentUserInfo( ) {

        // Returns synchronously to JavaScript instead of using a callback:
        // {"userName","familyId","familyName"}.
        JSONObject userinfo = new JSONObject();
        try {
            userinfo.put("userName", BaseSharedPreferences.getString("account"));
            // The family id comes from the plugin manager, while the other two fields come from
            // preferences.
            userinfo.put("familyId", PluginManager.getInstance().getFamilyId());
            userinfo.put("familyName", BaseSharedPreferences.getString("familyName"));

            Logger.info(logTag,"curtren userinfo =  " + userinfo.toString());

        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }

        // A JSONException leaves the fields set so far, and the object is still returned.
        return   userinfo.toString();
    }

    /**
     * getGateWayIp
     *
     */
    @JavascriptInterface
    public void getGateWayIp(String onSuccess, String onFailure ) {
        // Reports the gateway IP only when on Wi-Fi. All outcomes go to onSuccess, and onFailure
        // is only logged.
        Logger.info(logTag,"getGatewayIp -> onSuccess = " + onSuccess + ", onFail = " + onFailure);
        JSONObject ipandport = new JSONObject();
        try {
            // 获取当前连接网络
            int connectedType = NetworkUtils.getNetworkState(context);
            // 当前是否已连接wifi
            if (1 == connectedType) {
                // The Wi-Fi host address is taken as the gateway IP.
                String gatewayIp = NetworkUtils.getWifiHost(context);
                // On Wi-Fi with no host address: errCode "-1" and "null ip".
                if (StringUtils.isEmpty(gatewayIp)) {
                    ipandport.put("gateWayIp", "");
                    ipandport.put("errCode", "-1");
                    ipandport.put("errDes", "null ip");
                } else  {
                    ipandport.put("gateWayIp", gatewayIp);
                    ipandport.put("errCode", "0");
                    ipandport.put("errDes", "ok");
                }

            } else {
                ipandport.put("gateWayIp", "");
                // Not on Wi-Fi: errCode "1" and "no wifi". The caller checks errCode, not
                // gateWayIp, to tell the cases apart.
                ipandport.put("errCode", "1");
                ipandport.put("errDes", "no wifi");
            }

        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
        }

        // Two-argument callBack: a direct call with no request id.
        callBack(onSuccess,ipandport.toString());

    }

    /**
     * wrapped getGateWayIp
     *
     */
    private void getGatewayIpAndPort(final String onSuccess, final String frameName) {
        // Runs only when all three getNetworkInfo queries have succeeded. It replies
        // {"gatewayIP":..,"gatewayPort":..} using the Wi-Fi host and the stored lists.
        JSONObject ipandport = new JSONObject();
        try {
            // 内容为空的情况排除
            if (deviceInfos == null && deviceJsonArray == null) {
                return;
            }
            // 获取当前连接网络
            int connectedType = NetworkUtils.getNetworkState(context);
            // 当前是否已连接wifi
            if (1 == connectedType) {
                // On Wi-Fi, the host address is the IP to match against the device lists.
                String gatewayIp = NetworkUtils.getWifiHost(context);

                // 匹配网关和IP相同的
                if (null != deviceInfos) {
                    // The first local device whose IP equals the Wi-Fi host supplies the port.
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        // String equality, so the IP must match exactly, with no normalising.
                        if (gatewayIp != null && gatewayIp.equals(deviceInfo.getIpAddress())) {
                            ipandport.put("gatewayIP", gatewayIp);
                            ipandport.put("gatewayPort", deviceInfo.getPort());
                            break;
                        }
                    }
                }

                // 如果网关信息不存在，匹配start为true的1000
                if (null != deviceJsonArray && !ipandport.has("gatewayIP")) {
                    // The JSON fallback walks every element. It does not stop at the first match,
                    // so later matches overwrite earlier ones.
                    for (int i = 0; i < deviceJsonArray.length(); i++) {
                        Object deviceObj = deviceJsonArray.opt(i);
                        // Only array elements are read. Index 0 holds the status object and index
                        // 1 the list of service entries.
                        if (deviceObj instanceof JSONArray) {
                            JSONArray deviceArray = (JSONArray) deviceObj;
                            // getJSONObject throws when index 0 is not an object. The catch then
                            // ends the walk, and the reply holds only what was found so far.
                            JSONObject start = deviceArray.getJSONObject(0);
                            if (start == null) {
                                continue;
                            }
                            // Needs status true and oui exactly "1000". Other entries are skipped.
                            if ((start.optBoolean("status")
                                    && "1000".equals(start.optString("oui")))) {
                                // A missing or non-array service list skips this entry.
                                JSONArray serialDevice = deviceArray.optJSONArray(1);
                                if (serialDevice == null) {
                                    continue;
                                }
                                // Fills gatewayIP and gatewayPort from the HTTP service entries.
                                parseDeviceInfo(serialDevice, ipandport);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
        }

        // Always replies when reached. Off Wi-Fi, or with no match, the reply is "{}".
        callBack(onSuccess, frameName, ipandport.toString());

    }

    /**
     * Scans the service entries. An IPv4 HTTP entry gives gatewayIP from its address, and a
     * ServicePort HTTP entry gives gatewayPort from its address. Example:
     * [{"type":"IPv4","service":"http","address":"h"},{"type":"ServicePort","service":"HTTP","address":"p"}]
     * gives {"gatewayIP":"h","gatewayPort":"p"}.
     */
    private void parseDeviceInfo(JSONArray serialDevice, JSONObject ipandport) {
        if (serialDevice == null) {
            return;
        }
        try {
            for (int j = 0; j < serialDevice.length(); j++) {
                // getJSONObject throws on a non-object entry. The catch stops the scan but keeps
                // what was already put.
                JSONObject ipAndPort = serialDevice.getJSONObject(j);
                if (ipAndPort == null) {
                    continue;
                }
                // optString turns a missing address into "", which would then be stored as is.
                String address = ipAndPort.optString("address");
                String service = ipAndPort.optString("service");
                // type must match case exactly, while service is compared ignoring case.
                if ("IPv4".equals(ipAndPort.optString("type"))
                        && "HTTP".equalsIgnoreCase(service)) {
                    ipandport.put("gatewayIP", address);
                }
                // The port is read from the same "address" field, but on entries whose type is
                // ServicePort.
                if ("ServicePort".equals(ipAndPort.optString("type"))
                        && "HTTP".equalsIgnoreCase(service)) {
                    ipandport.put("gatewayPort", address);
                }
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * 判断局域网类型  judgeLocalNetwork
     *
     */
    @JavascriptInterface
    public void judgeLocalNetwork(final String frameName, final String onSuccess, final String onFail) {
        // Reports whether the phone is on the gateway's local network and whether a gateway login
        // is needed.
        Logger.info(logTag, "judgeLocalNetwork -> onSuccess = " + onSuccess + ", frameName = "
            + frameName);
        // The request is scoped by sessionId.
        HwNetopenMobileSDK.getService(IControllerService.class).judgeLocalNetwork(sessionId,
            new Callback<LocalNetworkInfo>() {
                @Override
                public void handle(LocalNetworkInfo localNetworkInfo) {
                    JSONObject jsonObject = new JSONObject();
                    // A null answer gives "{}", still on the success path.
                    if (localNetworkInfo != null) {
                        try {
                            jsonObject.put("localNetworkStatus",
                                localNetworkInfo.getLocalNetworkStatus());
                            jsonObject.put("needLoginGateway",
                                localNetworkInfo.getLoginGatewayStatus());
                        }
                        catch (JSONException e) {
                            Logger.debug(logTag, "", e);
                        }
                    }
                    // onSuccess is the function and frameName the id.
                    callBack(onSuccess, frameName, jsonObject.toString());
                }

                @Override
                public void exception(ActionException e) {
                    // Failures carry the SDK's errCode and errMsg.
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    /**
     * 登录网关 loginGateway
     *
     */
    @JavascriptInterface
    public void loginGateway(String dataParam, final String frameName,
        final String onSuccess, final String onFail) {
        Logger.info(logTag, "loginGateway -> onSuccess = " + onSuccess + ", frameName = "
            + frameName);
        // Both default to "", so unparseable dataParam still attempts a login with empty
        // credentials.
        String account = "";
        String password = "";
        try {
            // dataParam is expected as {"account":..,"password":..}. Missing keys become ""
            // through optString.
            JSONObject jsonObject = new JSONObject(dataParam);
            account = jsonObject.optString("account");
            password = jsonObject.optString("password");
        }
        catch (JSONException e) {
            Logger.error(logTag, "");
        }
        // The page's values go straight into the login parameter, unchecked.
        LoginGatewayParam param = new LoginGatewayParam();
        param.setGatewayAdminAccount(account);
        param.setGatewayAdminPassword(password);
        // This call passes no sessionId. The SDK logs in with the parameter object alone.
        HwNetopenMobileSDK.getService(IControllerService.class).loginGateway(param,
            new Callback<LoginGatewayResult>() {
                @Override
                public void handle(LoginGatewayResult gatewayResult) {
                    // Success sends only {"errCode":"0"}. The login result object is not passed
                    // on.
                    handleSimpleCorrectCallback(onSuccess, frameName);
                }

                @Override
                public void exception(ActionException e) {
                    // Failures carry the SDK's code and message.
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    /**
     * Core reply path. onSuccess is the JS function, dataParam the request id, and result the
     * payload text. With an id present the page's iframeCallback routes the answer; otherwise the
     * function is called directly.
     */
    public void callBack(final String onSuccess, String dataParam, final String result) {
        // Without a WebView or a function name, the answer is dropped quietly.
        if (webView == null || StringUtils.isEmpty(onSuccess)) {
            return;
        }
        // loadUrl must run on the WebView's thread, and bridge calls arrive on another, so the
        // work is posted.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because onDestroy can clear webView between
                // the post and the run.
                if (null == webView) {
                    return;
                }
                // Checkstyle:OFF
                if (StringUtils.isEmpty(dataParam)) {
                    // The function name is spliced into script text here, so it must be a dotted
                    // identifier. Anything else is logged and dropped.
                    if (!isFunctionName(onSuccess)) {
                        Logger.error(logTag, "invalid callback name");
                        return;
                    }
                    // Example: onSuccess "app.done" with result it's produces javascript:
                    // app.done('it\'s').
                    webView.loadUrl("javascript: " + onSuccess + "('" + escapeJsString(result) + "')");
                } else {
                    // With an id, the name is passed as an escaped string argument rather than
                    // called, so it is not checked with isFunctionName. Example:
                    // iframeCallback('{"errCode":"0"}','7','app.done').
                    webView.loadUrl("javascript: " + "iframeCallback('" + escapeJsString(result) + "','"
                        + escapeJsString(dataParam) + "','" + escapeJsString(onSuccess) + "')");
                }
                // Checkstyle:ON
            }
        });
    }

    /**
     * 转义结果中的字符，使其可安全放入单引号包围的 JavaScript 字符串中
     */
    private static String escapeJsString(String value) {
        // A null value stays null, and concatenation then writes the text null between the quotes.
        if (value == null) {
            return null;
        }
        // The backslash is escaped first, so the backslashes added by later steps are not doubled.
        // Example: a\b'c becomes a\\b\'c. U+2028 and U+2029 end a line in JavaScript string
        // literals, so they are escaped as well.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 判断是否为由点分隔的 JavaScript 标识符组成的函数名
     */
    private static boolean isFunctionName(String name) {
        // Accepts names such as cb1, _x or app.ui.done, and rejects forms such as 1cb, a..b, a. or
        // f().
        if (name == null || name.isEmpty()) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "a." yields an empty part and is rejected.
        for (String part : name.split("\\.", -1)) {
            // Java identifier rules are used, which allow letters, digits after the first
            // character, _ and $.
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            // Every later character must also be an identifier part. Spaces, brackets and quotes
            // all fail here.
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        // Only reached when every dotted part passed.
        return true;
    }

    /**
     * 调用应用接口 applicationDoAction
     *
     */
    @JavascriptInterface
    public void applicationServiceDoAction(final String appId, String doActionPath,
        final String frameName, final String onSuccess) {
        // Forwards appId and doActionPath with the session. Both outcomes go to onSuccess, with
        // frameName as the id.
        AppJsBridgeService.applicationDoAction(appId, doActionPath, sessionId,
            new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject data) {
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // A null answer becomes "{}", and other answers are forwarded as the service
                    // built them.
                    callBack(onSuccess, frameName, data.toString());
                }

                @Override
                public void exception(ActionException e) {
                    // Errors reach the same function as successes, so the page reads errCode to
                    // tell them apart.
                    handleExceptionCallback(onSuccess, frameName, e);
                }
            });
    }

    /**
     * 连接新的Wi-Fi switchWifi
     *
     */
    @JavascriptInterface
    public void switchWifi(String wifi, String frameName, String onSuccess) {
        // Connects synchronously on the bridge thread and replies errCode "0" or "-1".
        Logger.info(logTag, "switchWifi ->");
        // The wifi argument's format is whatever WifiUtil.joinWifi expects, passed through
        // unparsed.
        WifiUtil wifiUtils = new WifiUtil(context);
        // Joining can block the bridge thread until joinWifi returns.
        boolean result = wifiUtils.joinWifi(wifi);
        JSONObject jsonObject = new JSONObject();
        try {
            if (result) {
                jsonObject.put("errCode", "0");
            } else {
                jsonObject.put("errCode", "-1");
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        // Both outcomes go to onSuccess with frameName as the id.
        callBack(onSuccess, frameName, jsonObject.toString());
    }

    /**
     * 确认当前连接的Wi-Fi currentWifiInfo
     *
     */
    @JavascriptInterface
    public void currentWifiInfo( final String frameName, final String onSuccess, final String onFail) {
        // 确认本地网络已经连接上Wi-Fi网络
        String gatewayIp = NetworkUtils.getWifiHost(context);
        // No Wi-Fi host address means the phone is not on Wi-Fi, and -2 is sent without asking the
        // gateway.
        if (StringUtils.isEmpty(gatewayIp)) {
            handleExceptionCallback(onFail, frameName, new ActionException("-2"));
            return;
        }
        // Asks the gateway for Wi-Fi settings at the fixed index 1.
        HwNetopenMobileSDK.getService(IControllerService.class).getWifiInfo(sessionId, 1,
            new Callback<WifiInfo>() {
                @Override
                public void handle(WifiInfo wifiInfo) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Replies {"ssid","password","gatewayIP"}. The IP is the phone-side Wi-Fi
                        // host read before the request.
                        jsonObject.put("ssid", wifiInfo.getSsid());
                        jsonObject.put("password", wifiInfo.getPassword());
                        jsonObject.put("gatewayIP", gatewayIp);
                    } catch (JSONException e) {
                        Logger.error(logTag, "", e);
                    }
                    callBack(onSuccess, frameName, jsonObject.toString());
                }

                @Override
                public void exception(ActionException e) {
                    // Gateway errors carry the SDK's code and message to onFail.
                    handleExceptionCallback(onFail, frameName, e);
                }
            });
    }

    /**
     * 获取当前设备Wi-Fi列表 getWifiList
     *
     */
    @JavascriptInterface
    public void getWifiList( String onSuccess) {
        Logger.info(logTag, "currentWifiInfo ->");
        // The list is read synchronously from the phone's Wi-Fi scan data.
        WifiUtil wifiUtil = new WifiUtil(context);
        JSONArray wifiList = wifiUtil.getAllNetWorkList();
        // Sent as the JSON array text from WifiUtil, directly to onSuccess.
        callBack(onSuccess,wifiList.toString());
    }

    /**
     * Direct-call variant with no request id. Unlike the three-argument form, the name is checked
     * before posting, so a bad name never reaches the queue.
     */
    public void callBack(final String onSuccess, final String result) {
        Logger.debug("AppJSBridge", "  function--"+onSuccess + " ,result--"+result);
        if (webView == null || StringUtils.isEmpty(onSuccess)) {
            return;
        }
        // Every use of this form needs a valid identifier, because the name is always spliced into
        // script.
        if (!isFunctionName(onSuccess)) {
            Logger.error(logTag, "invalid callback name");
            return;
        }

        // Posted to the WebView thread, and webView is checked again at run time.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    // Checkstyle:OFF
                    webView.loadUrl("javascript: " + onSuccess + "('" + escapeJsString(result) + "')");
                    // Checkstyle:ON
                }
            }
        });

    }

    /**
     * Opens the host scanner. Replies go straight to onSuccess or onFail with no request id.
     */
    @JavascriptInterface
    public void scan(String onSuccess, String onFail) {
        if (appViewInterface == null) {
            handleExceptionCallback(onFail, "", new ActionException("-5"));
            return;
        }
        // The scanner answers asynchronously through this callback.
        appViewInterface.scan(new Callback<ScannerResult>() {
            @Override
            public void handle(ScannerResult result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("text", result.getContent());
                    obj.put("format", result.getFormat());
                    // cancelled is the string "false" on success, so the page must not test it as
                    // a boolean.
                    obj.put("cancelled", "false");
                }
                catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(onSuccess, obj.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject obj = new JSONObject();
                try {
                    // Any scanner exception, a real user cancel included, is reported only as
                    // {"cancelled":"true"}.
                    obj.put("cancelled", "true");
                }
                catch (JSONException ex) {
                    Logger.error(logTag, "", ex);
                }
                // Two-argument form, so onFail must be a valid function name.
                callBack(onFail, obj.toString());
            }
        });
    }

    /**
     * Same scan, but replies carry frameName as the request id through iframeCallback.
     */
    @JavascriptInterface
    public void scan(String frameName, String onSuccess, String onFail) {
        if (appViewInterface == null) {
            handleExceptionCallback(onFail, "", new ActionException("-5"));
            return;
        }
        appViewInterface.scan(new Callback<ScannerResult>() {
            @Override
            public void handle(ScannerResult result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("text", result.getContent());
                    obj.put("format", result.getFormat());
                    obj.put("cancelled", "false");
                }
                catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                // Replies {"text","format","cancelled":"false"} with frameName as the id.
                callBack(onSuccess, frameName, obj.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("cancelled", "true");
                }
                catch (JSONException ex) {
                    Logger.error(logTag, "", ex);
                }
                callBack(onFail, frameName, obj.toString());
            }
        });
    }

    /**
     * Resolves an auth URL through AppJsBridgeService and returns the resulting URL text.
     */
    @JavascriptInterface
    public void redirectAuthURL(String url, final String onSuccess, final String onFail) {
        Logger.info(logTag, "redirectAuthURL successFunction = " + onSuccess + " , failFunction = " + onFail);
        // The incoming url is passed on unchecked.
        AppJsBridgeService.redirectAuthURL(url, new Callback<String>() {
            @Override
            public void handle(String url) {
                // An empty id means onSuccess is called directly with the URL as a plain string.
                callBack(onSuccess, "", url);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(onFail, "", e);
            }
        });
    }
    /**
     * socketConnect
     */
    @JavascriptInterface
    public void socketConnect(final String dataStr, final String frameName, final String onSuccess, final String onFail, final String from) {
        // Reads mode, ip, port, type and timeout from dataStr and opens a socket. The SocketClient
        // itself reports the result through the WebView.
        Logger.info(logTag, "socketConnect--" + dataStr);
        // Empty input fails at once with an empty payload.
        if (StringUtils.isEmpty(dataStr)) {
            Logger.debug(logTag, "socketConnect data is null");
            callBack(onFail, "");
            return;
        }
        try {
            JSONObject data = new JSONObject(dataStr);
            // All five values are read as text. No numeric check is made here on port or timeout.
            String mode = JsonUtil.getParameter(data, "mode");
            String ip = JsonUtil.getParameter(data, "ip");
            String port = JsonUtil.getParameter(data, "port");
            String type = JsonUtil.getParameter(data, "type");
            String timeout = JsonUtil.getParameter(data, "timeout");
            // Every field except ip is required. A missing one gives an empty reply on onFail.
            if (mode.isEmpty() || port.isEmpty() || type.isEmpty() || timeout.isEmpty()) {
                Logger.debug(logTag, " data has null");
                callBack(onFail, "");
                return;
            }
            // 如果ip为空，则默认取网关ip
            if ((ip.isEmpty()) && (NetworkUtils.getNetworkState(context) == 1)) {
                // Only on Wi-Fi, where state 1 is the connected-Wi-Fi case, is the gateway host
                // used as the default.
                ip = NetworkUtils.getWifiHost(context);
            }
            // Still empty, off Wi-Fi or with no host, the call fails.
            if (StringUtils.isEmpty(ip)) {
                Logger.debug(logTag, " ip is null");
                callBack(onFail, "");
                return;
            }

            // The bean carries the five values exactly as received.
            SocketBean socketBean = new SocketBean();
            socketBean.setIp(ip);
            socketBean.setMode(mode);
            socketBean.setPort(port);
            socketBean.setTimeout(timeout);
            socketBean.setType(type);
            // From here SocketClient owns the outcome. It receives the WebView and both names, and
            // this method sends nothing more.
            socketClient.connect(socketBean,frameName,webView,onSuccess,onFail);
        } catch (JSONException e) {
            Logger.debug(logTag, "socketConnect json err ", e);
            // Bad dataStr fails with an empty payload on onFail.
            callBack(onFail, "");
        }
    }
    /**
     * socket断开连接
     */
    @JavascriptInterface
    public void socketDisconnect(String params, String frameName, String onSuccess) {
        // params is the connection id that socketConnect produced.
        Logger.info(logTag, "socketDisconnect connectId--" + params);
        try {
            JSONObject json = new JSONObject();
            // The text "undefind error" is treated like a missing id.
            if (StringUtils.isEmpty(params) || "undefind error".equals(params)) {
                json.put("Error", "-1");
            } else {
                // disconnect's boolean becomes Error "0" or "-1".
                if(socketClient.disconnect(params)) {
                    json.put("Error", "0");
                }else {
                    json.put("Error", "-1");
                }
            }
            // Both outcomes go to onSuccess directly, with no request id.
            callBack(onSuccess,json.toString());
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            // The fallback text has the same shape as the normal failure.
            callBack(onSuccess,"{\"Error\":\"-1\"}");
        }
    }

    /**
     * Sends data over an open connection and reports only whether it was written.
     */
    @JavascriptInterface
    public void socketSend(final String connectId, final String data, final String callbackId, final String successCallback) {
        Logger.info(logTag, "socketSend connectId--" + connectId + ", data = " + data);
        try {
            JSONObject jsonObject = new JSONObject();
            // The string "undefind error" is treated like an empty value, so such a request is
            // rejected without touching the socket.
            if (StringUtils.isEmpty(connectId) || "undefind error".equals(connectId) || StringUtils.isEmpty(data) || "undefind error".equals(data)) {
                jsonObject.put("Error", "-1");
            } else {
                // The send happens on the bridge thread, and its boolean decides the reply.
                boolean isSend = socketClient.send(connectId, data);
                if (isSend) {
                    jsonObject.put("Error", "0");
                } else {
                    jsonObject.put("Error", "-1");
                }
            }
            // Every outcome, failure included, goes to successCallback. The page tells them apart
            // by Error "0" or "-1".
            callBack(successCallback, callbackId, jsonObject.toString());
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            // A JSON failure answers with the same shape as a failed send.
            callBack(successCallback, callbackId, "{\"Error\":\"-1\"}");
        }
    }

    /**
     * Does nothing without a view interface. No reply is ever sent.
     */
    @JavascriptInterface
    public void showTitleBar() {
        if (null != appViewInterface) {
            appViewInterface.showActivityTitleBar();
        }
    }

    /**
     * Like showTitleBar, this is silent, with no callback.
     */
    @JavascriptInterface
    public void hideTitleBar() {
        if (null != appViewInterface) {
            appViewInterface.hideActivityTitleBar();
        }
    }

    /**
     * Sets the host title text. Success sends no reply; only a missing view interface answers.
     */
    @JavascriptInterface
    public void setTitleBar(String titleText, String onFail) {
        if (null == appViewInterface) {
            // Reports -5 with an empty callback id when no AppViewInterface is set. The show and
            // hide calls simply do nothing in that case.
            handleExceptionCallback(onFail, "", new ActionException("-5"));
        } else {
            // The text is handed over unchanged.
            appViewInterface.setActivityTitleBar(titleText);
        }
    }

    /**
     * Adds a native video view over the WebView for camera sn at the given layout.
     */
    @JavascriptInterface
    public void createVideoView(String jsonStr, String onSuccess, String onFail) {
        try {
            Logger.debug(logTag, "createVideoView -> jsonStr = " + jsonStr + ", onSuccess = " + onSuccess + " , onFail = " + onFail);
            // Parsing needs sn plus a layout object with integer x, y, width and height. Any
            // missing key throws here.
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject layout = jsonObject.getJSONObject("layout");
            String sn = jsonObject.getString("sn");
            int x = layout.getInt("x");
            int y = layout.getInt("y");
            int width = layout.getInt("width");
            int height = layout.getInt("height");

            // Success is reported before addVideoView posts its work, so the page hears back
            // before the video view exists. A malformed request is only logged, and neither
            // callback runs.
            handleSimpleCorrectCallback(onSuccess, "");
            // Only the first call on a bridge creates and adds the view. Later calls find
            // cameraViewContainer set and do nothing.
            addVideoView(x, y, width, height, sn);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
    }

    /**
     * Returns tenant info for the current session, from the stored cache or from the service.
     */
    @JavascriptInterface
    public void getTanentInfo(final String callbackId, final String onSuccess) {
        // A non-empty cached string under TENANTINFO_JSON plus sessionId is returned as is. An
        // empty string counts as a miss.
        String tenantInfoStr = BaseSharedPreferences.getString("TENANTINFO_JSON" + sessionId);
        if (!tenantInfoStr.equals("")) {
            // The cached string is sent as stored, whether or not it is JSON.
            callBack(onSuccess, callbackId, tenantInfoStr);
        } else {
            // The service reply lists bound gateways, and findTenantInfo picks the one for this
            // session.
            AppJsBridgeService.getTanentInfo(new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject jsonObjects) {

                    // The fetched result is not written back to the cache here.
                    String tenantInfoStr = findTenantInfo(jsonObjects, sessionId);
                    if (!tenantInfoStr.equals("")) {
                        callBack(onSuccess, callbackId, tenantInfoStr);
                    } else {
                        // A miss still goes to onSuccess, with name, desc and customAttribute set
                        // to empty strings.
                        callBack(onSuccess, callbackId, "{\"name\":\"\",\"desc\":\"\",\"customAttribute\":\"\"}");
                        Logger.error(logTag, "JSONException : TenantInfo is null ");
                    }
                }

                @Override
                public void exception(ActionException e) {
                    // A service error also reaches onSuccess, not a failure callback, with the
                    // same empty fields as a miss.
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("name", "");
                        jsonObject1.put("desc", "");
                        jsonObject1.put("customAttribute", "");
                        callBack(onSuccess, callbackId, jsonObject1.toString());
                    } catch (JSONException e1) {
                        callBack(onSuccess, callbackId, "{\"name\":\"\",\"desc\":\"\",\"customAttribute\":\"\"}");
                        Logger.error(logTag, "JSONException : TenantInfo toJSONObject error ");
                    }
                }
            });
        }
    }

    /**
     * Returns the tenantInfo of the first bindONTList entry whose mac equals sessionId. It returns
     * "" when no entry matches or the match has no tenantInfo. Entries that fail to read are
     * logged and skipped.
     */
    private String findTenantInfo(JSONObject jsonObjects, String sessionId) {
        // An absent list would give length 0 below, and the method then returns "".
        JSONArray bindONTList = JsonUtil.getArrayParameter(jsonObjects, "bindONTList");

        // Entries are checked in order, and the first match wins.
        for (int i = 0; i < bindONTList.length(); i++) {
            try {
                JSONObject jsonObject = bindONTList.getJSONObject(i);
                String mac = JsonUtil.getParameter(jsonObject, "mac");
                // An exact, case-sensitive match against the session id.
                if (mac.equals(sessionId)) {
                    String tenantInfoStr = "";
                    // A matching entry without tenantInfo returns "", which the caller treats as a
                    // miss.
                    if (jsonObject.has("tenantInfo")) {
                        tenantInfoStr = JsonUtil.getParameter(jsonObject, "tenantInfo");
                    } else {
                        tenantInfoStr = "";
                    }
                    return tenantInfoStr;
                }

            } catch (JSONException e) {
                Logger.error(logTag, "", e);
            }
        }
        return "";
    }

    /**
     * Creates the camera view on the WebView thread and adds it at the page's position. The
     * parameters are in dp, converted inside the posted task.
     */
    public boolean addVideoView(final int x, final int y, final int width, final int height, final String sn) {

        if (null == cameraViewContainer) {
            // JavascriptInterface calls arrive off the UI thread, so all view work is posted to
            // the WebView's thread. The outer null check only skips posting once a container
            // exists.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Page values are in dp and are converted to pixels here. The view is placed
                    // at (x, y) inside the WebView.
                    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(Util.dip2px(context, width), Util.dip2px(context, height),
                            Util.dip2px(context, x), Util.dip2px(context, y));
                    // This is checked again inside the runnable because several posts can be
                    // queued before the first one assigns the field. Only the first run creates a
                    // container.
                    if (null == cameraViewContainer) {
                        cameraViewContainer = new CameraViewContainer(context, sessionId, sn, new Callback<Integer>() {
                            @Override
                            public void handle(Integer integer) {
                                // Code 108 from the camera view triggers a click on the page
                                // element img_camera_record. It is posted again so the page is
                                // touched on the UI thread.
                                if (integer == 108) {
                                    if (null != webView) {
                                        webView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (null != webView) {
                                                    webView.loadUrl("javascript:document.getElementById('img_camera_record').onclick()");
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void exception(ActionException e) {

                            }
                        });
                    }
                    // These centring params are set on the view first, but addView below is given
                    // layoutParams, and those decide where the WebView places it.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    // Applied on every run, even when the view was already added.
                    cameraViewContainer.setLayoutParams(lp);
                    cameraViewContainer.requestFocus();
                    // The getParent check keeps the same container from being added twice.
                    if (null != webView && null == cameraViewContainer.getParent()) {
                        // addView with layoutParams sets the child's params, so the AbsoluteLayout
                        // position in pixels is what takes effect.
                        webView.addView(cameraViewContainer, layoutParams);
                        // Starts the default display only when the view is first attached.
                        cameraViewContainer.cameraDefaultDisplay();
                    }
                }
            });

        }
        // This always returns false. The view is added later on the UI thread, so the result says
        // nothing about whether it appeared.
        return false;
    }

    /**
     * Returns true only if a camera view exists to stop.
     */
    public boolean stopCamera() {
        Logger.error("webview", "jsBridge stopCamera");
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer stopCamera");
            cameraViewContainer.stopCamera();
            return true;
        }
        return false;
    }

    /**
     * Host-side counterpart of cameraStopRecord. It runs on the caller's thread instead of
     * posting, and reports whether a camera view existed.
     */
    public boolean stopCameraRecord() {
        Logger.error("webview", "jsBridge stopCameraRecord");
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer stopCameraRecord");
            cameraViewContainer.stopCameraRecord();
            return true;
        }
        return false;
    }

    /**
     * Called by the host when the page is torn down. Nothing happens if no video view was ever
     * created.
     */
    public void destroyCameraView() {
        Logger.error("webview", "jsBridge onDestory");
        // cameraViewContainer is not reset after onDestroy, so addVideoView on this bridge will
        // not build a new one.
        if (null != cameraViewContainer) {
            Logger.error("webview", "cameraControlContainer onDestory");
            cameraViewContainer.onDestroy();

            // The handle is called once with null and then cleared, so a second destroy does not
            // call it again.
            if (AppConfigInfoHandleCache.getInstance().getHandle() != null) {
                AppConfigInfoHandleCache.getInstance().getHandle().handlerAppConfigInfo(null);
                AppConfigInfoHandleCache.getInstance().setHandle(null);
            }
        }
    }

    /**
     * Every device-list entry point ends here with its action code. The second argument is the
     * device filter, usually an sn, and is null for the status action.
     */
    public void getONTSmartDeviceList(final int actionType, final String sessionId, final String callbackId, final String onSuccess, final String onFail) {
        // The status action may run without a device id. Every other action needs one and fails
        // with -5 without it.
        if (SMART_DEVICE_ACTION_STATUS != actionType && StringUtils.isEmpty(sessionId)) {
            handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
        } else {
            // The sessionId parameter shadows the field. The field is the bridge's session, and
            // the parameter is passed on as a separate id.
            AppJsBridgeService.getSmartDeviceList(actionType, this.sessionId, sessionId, new Callback<JSONArray>() {
                @Override
                public void handle(JSONArray jsonArray) {
                    JSONObject resultObj = new JSONObject();

                    try {
                        // the detail action answers with a single object instead of an array
                        if (actionType == SMART_DEVICE_ACTION_DETAIL) {
                            // An empty answer gives {} rather than an error. If reading the first
                            // element throws, the full array is sent below instead.
                            resultObj = jsonArray.length() > 0 ? jsonArray.getJSONObject(0) : resultObj;
                            callBack(onSuccess, callbackId, resultObj.toString());
                            return;
                        }
                    } catch (JSONException ex) {
                        Logger.error(logTag, "", ex);
                    }

                    // The non-detail actions send the whole array text to onSuccess unchanged.
                    callBack(onSuccess, callbackId, jsonArray.toString());
                }

                @Override
                public void exception(ActionException e) {
                    // Failures carry the SDK's code and message to onFail.
                    handleExceptionCallback(onFail, callbackId, e);
                }
            });
        }
    }

    /**
     * Fetches performance data for the page. jsStr must name symbolicName, indicatorGroupId, resId
     * and collectPeriod.
     */
    @JavascriptInterface
    public void getPerfDataList(final String jsonStr, final String callbackId, final String onSuccess, final String onFail) {
        JSONObject reqJsonObject = null;
        try {
            // A parse failure only logs here. The null check below turns it into -5.
            reqJsonObject = new JSONObject(jsonStr);
            // Every listed key must be present. Their values are not checked here.
            boolean jsonCheckFlag = true;
            jsonCheckFlag = reqJsonObject.has("symbolicName") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("indicatorGroupId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("resId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("resId") && jsonCheckFlag;
            jsonCheckFlag = reqJsonObject.has("collectPeriod") && jsonCheckFlag;
            if (!jsonCheckFlag) {
                handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
                return;
            }
        } catch (JSONException e) {
            Logger.error(logTag, "getPerfDataList err", e);
        }
        // reqJsonObject stays null only when jsonStr did not parse.
        if (null == reqJsonObject) {
            handleExceptionCallback(onFail, callbackId, new ActionException("-5"));
        } else {
            // The full request object, with every key the page sent, goes to the service.
            AppJsBridgeService.getPerfDataList(sessionId, reqJsonObject, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject jsonObject) {
                    final JSONArray perfDataArray = JsonUtil.getArrayParameter(jsonObject, "perDataList");
                    for (int i = 0; i < perfDataArray.length(); i++) {
                        try {
                            // perData arrives as a string holding a JSON array. It is parsed and
                            // put back as a real array so the page gets nested JSON:
                            // "perData":"[1,2]" becomes "perData":[1,2]. An item that fails to
                            // parse keeps its string.
                            JSONArray perfData = new JSONArray(JsonUtil.getParameter(perfDataArray.getJSONObject(i), "perData"));
                            perfDataArray.getJSONObject(i).put("perData", perfData);
                        } catch (JSONException e) {
                            Logger.error(logTag, "handle json array error: " + e.getMessage());
                        }
                    }
                    // Replies with the list array itself, not wrapped in an object.
                    callBack(onSuccess, callbackId, perfDataArray.toString());
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "getPerfDataList error:" + e.getErrorCode() + ":" + e.getErrorMessage());
                    // Failures reach onFail as an empty array "[]", not as an errCode object.
                    callBack(onFail, callbackId, new JSONArray().toString());
                }
            });
        }
    }

    /**
     * Callers pass the JS function name first and the callback id second. Both are forwarded to
     * callBack in that order, whatever the parameter names say. The reply has the form
     * {"errCode":..,"errMsg":..}.
     */
    public void handleExceptionCallback(String callbackId, String onFail, ActionException e) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", e.getErrorCode());
            jsonObject.put("errMsg", e.getErrorMessage());
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        callBack(callbackId, onFail, jsonObject.toString());
    }

    /**
     * Uses the same argument order as handleExceptionCallback. The reply is always
     * {"errCode":"0"}, with zero as a string.
     */
    public void handleSimpleCorrectCallback(String callbackId, String onFail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", "0");
        } catch (JSONException e1) {
            Logger.error(logTag, "", e1);
        }
        callBack(callbackId, onFail, jsonObject.toString());
    }

    /**
     * These are action codes passed to getSmartDeviceList. Status is the only one allowed without
     * a device id, and detail answers with a single object.
     */
    private int SMART_DEVICE_ACTION_STATUS = 13003;
    private int SMART_DEVICE_ACTION_DETAIL = 13004;

    /**
     * Lists per-radio traffic for the AP with apMac. Each item is
     * {currentChannel,radioType,enable,trafficInfoList:[{channel,traffic}]}.
     */
    @JavascriptInterface
    public void getApTrafficInfo(final String apMac, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        // The request is scoped by sessionId.
        service.getApTrafficInfo(sessionId, apMac, new Callback<List<ApTrafficInfo>>() {
            @Override
            public void handle(List<ApTrafficInfo> apTrafficInfoList) {
                JSONArray infoList = new JSONArray();
                try {
                    // Items keep the service's order.
                    for (ApTrafficInfo info : apTrafficInfoList) {
                        JSONObject infoItem = new JSONObject();
                        String currentChannel = info.getCurrentChannel();
                        RadioType radioType = info.getRadioType();
                        // A missing radio type or status is sent as "" so every item carries the
                        // same keys.
                        String radioTypeS = radioType != null ? radioType.name() : "";
                        RadioTypeStatus radioTypeStatus = info.getRadioTypeStatus();
                        String enable = radioTypeStatus != null ? radioTypeStatus.getValue() : "";
                        List<TrafficInfo> trafficInfoList = info.getTrafficInfoList();
                        JSONArray trafficItmes = new JSONArray();
                        // Each radio's per-channel traffic becomes a nested array.
                        for (TrafficInfo trafficInfo : trafficInfoList) {
                            JSONObject trafficItme = new JSONObject();
                            trafficItme.put("channel", trafficInfo.getChannel());
                            trafficItme.put("traffic", trafficInfo.getTraffic());
                            trafficItmes.put(trafficItme);
                        }
                        // A null current channel leaves the key out, since org.json's put removes
                        // the mapping for null.
                        infoItem.put("currentChannel", currentChannel);
                        infoItem.put("radioType", radioTypeS);
                        infoItem.put("enable", enable);
                        infoItem.put("trafficInfoList", trafficItmes);
                        infoList.put(infoItem);
                    }
                    // This is inside the try, so after a JSON error the error is only logged and
                    // no callback runs.
                    callBack(successCallbackId, callbackId, infoList.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }

            }

            @Override
            public void exception(ActionException e) {
                // errorCallbackId is the function and callbackId the request id.
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    /**
     * Moves one AP radio to a fixed channel. jsonStr holds apMac, radioType and channel.
     */
    @JavascriptInterface
    public void setApChannel(final String jsonStr, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        // Built before parsing, so a parse failure still leaves an object to send.
        ApChannelInfo info = new ApChannelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String apMac = jsonObject.optString("apMac");
            String radioTypeS = jsonObject.optString("radioType");
            RadioType radioType = null;
            // The match needs the exact enum name, case included. An unknown or missing radioType
            // leaves it null, and the request still goes out.
            for (RadioType item : RadioType.values()) {
                if (item.name().equals(radioTypeS)) {
                    radioType = item;
                    break;
                }
            }
            String channel = jsonObject.optString("channel");
            info.setApMac(apMac);
            info.setRadioType(radioType);
            info.setChannel(channel);
        } catch (JSONException e1) {
            // A parse failure is only logged. The call below still runs with an ApChannelInfo that
            // has no fields set.
            Logger.error(logTag, "", e1);
        }
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        // The service decides whether missing fields are acceptable.
        service.setApChannel(sessionId, info, new Callback<SetApChannelResult>() {
            @Override
            public void handle(SetApChannelResult setApChannelResults) {
                // Success sends only {"errCode":"0"}.
                handleSimpleCorrectCallback(successCallbackId, callbackId);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    /**
     * Switches one AP radio to automatic channel selection. jsonStr holds apMac, radioType and
     * mode.
     */
    @JavascriptInterface
    public void setApChannelAuto(final String jsonStr, final String callbackId, final String successCallbackId, final String errorCallbackId) {
        ApChannelInfo info = new ApChannelInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String apMac = jsonObject.optString("apMac");
            String radioTypeS = jsonObject.optString("radioType");
            RadioType radioType = null;
            for (RadioType item : RadioType.values()) {
                if (item.name().equals(radioTypeS)) {
                    radioType = item;
                    break;
                }
            }
            // mode must be an exact Mode constant name.
            String modeS = jsonObject.optString("mode");
            Mode mode = null;
            for (Mode item : Mode.values()) {
                if (item.name().equals(modeS)) {
                    mode = item;
                    break;
                }
            }
            // Mode is required. With no exact Mode name, onFail gets an empty error code and no
            // service call is made. radioType, by contrast, may stay null.
            if (mode == null) {
                Logger.debug(logTag, "mode is null");
                handleExceptionCallback(errorCallbackId, callbackId, new ActionException("", "mode is null"));
                return;
            }
            info.setApMac(apMac);
            info.setRadioType(radioType);
            info.setMode(mode);
        } catch (JSONException e1) {
            // As in setApChannel, a parse failure does not stop the request.
            Logger.error(logTag, "", e1);
        }
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        // Sent with whichever fields were set before any failure.
        service.setApChannelAuto(sessionId, info, new Callback<SetApChannelAutoResult>() {
            @Override
            public void handle(SetApChannelAutoResult setApChannelAutoResult) {
                handleSimpleCorrectCallback(successCallbackId, callbackId);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorCallbackId, callbackId, e);
            }
        });
    }

    /**
     * Lists Wi-Fi clients as [{wifiDeviceMac,ip,ssidName,powerLevel}].
     */
    @JavascriptInterface
    public void queryWifiDeviceList(final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        // The request is scoped by sessionId.
        service.queryWifiDeviceList(sessionId, new Callback<List<WifiDevice>>() {
            @Override
            public void handle(List<WifiDevice> wifiDevices) {
                JSONArray wifiDeviceList = new JSONArray();
                try {
                    // Each device becomes one object. A null field leaves its key out.
                    for (WifiDevice device : wifiDevices) {
                        JSONObject deviceJsonObject = new JSONObject();
                        deviceJsonObject.put("wifiDeviceMac", device.getMac());
                        deviceJsonObject.put("ip", device.getIp());
                        deviceJsonObject.put("ssidName", device.getSsid());
                        deviceJsonObject.put("powerLevel", device.getPowerLevel());
                        wifiDeviceList.put(deviceJsonObject);
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                // This is outside the try, so after a JSON error the devices built so far are
                // still sent.
                callBack(successCallbackId, callbackId, wifiDeviceList.toString());
            }

            @Override
            public void exception(ActionException e) {
                // The error shape matches handleExceptionCallback's, but is built inline here.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", e.getErrorCode());
                    jsonObject.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "", e1);
                }
                callBack(errorCallbackId, callbackId, jsonObject.toString());
            }
        });
    }

    /**
     * Lists LAN devices as
     * [{lanDeviceName,lanDeviceMac,ip,connectInterface,speedupState,powerLevel,onlineTime,apMac}].
     */
    @JavascriptInterface
    public void queryLanDeviceList(final String callbackId, final String successCallbackId, final String errorCallbackId) {
        IControllerService service = HwNetopenMobileSDK.getService(IControllerService.class);
        service.queryLanDeviceList(sessionId, new Callback<List<LanDevice>>() {
            @Override
            public void handle(List<LanDevice> lanDevices) {
                JSONArray lanDeviceList = new JSONArray();
                try {
                    // Items keep the service's order.
                    for (LanDevice device : lanDevices) {
                        JSONObject deviceJsonObject = new JSONObject();
                        deviceJsonObject.put("lanDeviceName", device.getName());
                        deviceJsonObject.put("lanDeviceMac", device.getMac());
                        deviceJsonObject.put("ip", device.getIp());
                        deviceJsonObject.put("connectInterface", device.getConnectInterface());
                        // speedupState is put as the raw object, and org.json stores it in the
                        // form its put accepts.
                        deviceJsonObject.put("speedupState", device.getSpeedupState());
                        deviceJsonObject.put("powerLevel", device.getPowerLevel());
                        deviceJsonObject.put("onlineTime", device.getOnlineTime());
                        deviceJsonObject.put("apMac", device.getApMac());
                        lanDeviceList.put(deviceJsonObject);
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                // This is outside the try, so after a JSON error the devices built so far are
                // still sent.
                callBack(successCallbackId, callbackId, lanDeviceList.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", e.getErrorCode());
                    jsonObject.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "", e1);
                }
                callBack(errorCallbackId, callbackId, jsonObject.toString());
            }
        });
    }

    /**
     * Expects {"wifiTransmitPowerLevel":"NAME"}. Empty text, bad JSON or a missing value each send
     * the prebuilt {"errCode":-1} to onFail, and no request is made.
     */
    @JavascriptInterface
    public void setWifiTransmitPowerLevel(String jsonStr, final String callbackId, final String onSuccess, final String onFail) {

        final JSONObject res = new JSONObject();
        try {
            // res starts as the failure reply and is reused by every early exit and by the async
            // callbacks. errCode here is the number -1, while success writes the string "0".
            res.put("errCode", -1);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }

        if (StringUtils.isEmpty(jsonStr)) {
            callBack(onFail, callbackId, res.toString());
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException");
            callBack(onFail, callbackId, res.toString());
            return;
        }

        // The value is read as text and must be non-empty before it is converted.
        String wifiTransmitPowerLevel = JsonUtil.getParameter(jsonObject, "wifiTransmitPowerLevel");
        if(StringUtils.isEmpty(wifiTransmitPowerLevel)){
            callBack(onFail, callbackId, res.toString());
            return;
        }

        // The controller service is fetched only after validation passes.
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        WifiTransmitPowerLevel transmitPowerLevel = new WifiTransmitPowerLevel();
        // The value must be an exact PowerLevel name, the same form getWifiTransmitPowerLevel
        // sends. valueOf throws IllegalArgumentException on anything else.
        transmitPowerLevel.setPowerLevel(PowerLevel.valueOf(wifiTransmitPowerLevel));
        // The request is scoped by sessionId.
        controllerService.setWifiTransmitPowerLevel(sessionId, transmitPowerLevel, new Callback<SetWifiTransmitPowerLevelResult>() {
            @Override
            public void handle(SetWifiTransmitPowerLevelResult setWifiTransmitPowerLevelResult) {
                try {
                    res.put("errCode", "0");
                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException");
                }
                // The shared object is updated and sent, giving {"errCode":"0"}.
                callBack(onSuccess, callbackId, res.toString());
            }

            @Override
            public void exception(ActionException e) {
                try {
                    res.put("errCode", e.getErrorCode());
                    res.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "JSONException");
                }
                callBack(onFail, callbackId, res.toString());
            }
        });
    }

    /**
     * Reads the current Wi-Fi transmit power as {"wifiTransmitPowerLevel":"NAME"}.
     */
    @JavascriptInterface
    public void getWifiTransmitPowerLevel(final String callbackId, final String onSuccess, final String onFail){

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // The request is scoped by sessionId.
        controllerService.getWifiTransmitPowerLevel(sessionId, new Callback<WifiTransmitPowerLevel>() {
            @Override
            public void handle(WifiTransmitPowerLevel wifiTransmitPowerLevel) {
                JSONObject res = new JSONObject();
                try {
                    // Sends the enum name, which is the form setWifiTransmitPowerLevel expects.
                    res.put("wifiTransmitPowerLevel", wifiTransmitPowerLevel.getPowerLevel().name());
                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }
                callBack(onSuccess, callbackId, res.toString());
            }

            @Override
            public void exception(ActionException e) {
                JSONObject res = new JSONObject();
                try {
                    res.put("errCode", e.getErrorCode());
                    res.put("errMsg", e.getErrorMessage());
                } catch (JSONException e1) {
                    Logger.error(logTag, "JSONException", e1);
                }
                callBack(onFail, callbackId, res.toString());
            }
        });
    }

    /**
     * Reads one band's Wi-Fi settings. frequencyType must be integer text and is passed as the
     * index.
     */
    @JavascriptInterface
    public void getWifiInfo(final String frequencyType, final String cbid, final String successCallback,
            final String errCallback)
    {
        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);

        // Overwritten by the parse. The initial 0 is never sent.
        int index = 0;
        try
        {
            // Text such as "abc" or "" throws and sends -5 without a request.
            index = Integer.parseInt(frequencyType);
        }
        catch (NumberFormatException e)
        {
            Logger.error(logTag, "", e);
            handleExceptionCallback(errCallback, cbid, new ActionException("-5"));
            return;
        }

        // The index is passed unchanged to the controller.
        controllerService.getWifiInfo(this.sessionId, index, new Callback<WifiInfo>()
        {

            @Override
            public void handle(WifiInfo wifiInfo)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    // A null ssid or password leaves its key out of the reply.
                    obj.put("ssid", wifiInfo.getSsid());
                    obj.put("password", wifiInfo.getPassword());
                    // encrypt is sent as the mode's getIndex value. setWifiInfo rebuilds it with
                    // EncryptMode.createEncryptMode from the text of that value.
                    obj.put("encrypt", wifiInfo.getEncrypt().getIndex());
                    // powerLevel and channel are sent as text, for example "6", matching what
                    // setWifiInfo parses.
                    obj.put("powerLevel", String.valueOf(wifiInfo.getPowerLevel()));
                    obj.put("channel", String.valueOf(wifiInfo.getChannel()));
                    // Flags use "1" and "0", the same form setWifiInfo compares against.
                    obj.put("enable", wifiInfo.isEnable() ? "1" : "0");
                    obj.put("ssidAdvertisementEnabled", wifiInfo.isSsidAdvertisementEnabled() ? "1" : "0");
                    obj.put("autoChannelEnable", wifiInfo.isAutoChannelEnable() ? "1" : "0");
                    // frequencyWidth and standard are passed through as the service gives them.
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

    /**
     * Writes one band's Wi-Fi settings from wifiInfos JSON. Every field is read, and numeric ones
     * must parse.
     */
    @JavascriptInterface
    public void setWifiInfo(final String frequencyType, final String wifiInfos, final String cbid,
            final String successCallback, final String errCallback)
    {
        int index = 0;
        final WifiInfo wifiInfo = new WifiInfo();
        try
        {
            // The band index must be integer text, as in getWifiInfo.
            index = Integer.parseInt(frequencyType);
            // The settings object must be valid JSON, or -5 is sent.
            final JSONObject object = new JSONObject(wifiInfos);

            wifiInfo.setSsid(object.optString("ssid"));
            wifiInfo.setPassword(object.optString("password"));
            // encrypt is converted from its text by EncryptMode.createEncryptMode.
            wifiInfo.setEncrypt(EncryptMode.createEncryptMode(object.optString("encrypt")));
            // powerLevel must parse as a double. A missing key gives "" from optString, which
            // throws and sends -5.
            wifiInfo.setPowerLevel(Double.parseDouble(object.optString("powerLevel")));
            // channel must parse as an int. Example: {"powerLevel":"20"} without "channel" is
            // rejected with -5.
            wifiInfo.setChannel(Integer.parseInt(object.optString("channel")));
            // Only "1" turns a flag on. "true", "0" or a missing key all give false.
            wifiInfo.setEnable("1".equals(object.optString("enable")));
            wifiInfo.setSsidAdvertisementEnabled("1".equals(object.optString("ssidAdvertisementEnabled")));
            wifiInfo.setAutoChannelEnable("1".equals(object.optString("autoChannelEnable")));
            wifiInfo.setFrequencyWidth(object.optString("frequencyWidth"));
            wifiInfo.setStandard(object.optString("standard"));
        }
        catch (JSONException | NumberFormatException e)
        {
            Logger.error(logTag, "", e);
            // The same -5 covers bad JSON and bad numbers alike.
            handleExceptionCallback(errCallback, cbid, new ActionException("-5"));
            return;
        }

        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // The full WifiInfo replaces the band's settings, including flags the page left out, which
        // are false.
        controllerService.setWifiInfo(this.sessionId, index, wifiInfo, new Callback<SetWifiInfoResult>()
        {
            @Override
            public void handle(SetWifiInfoResult vo)
            {

                // Success sends only {"errCode":"0"}.
                handleSimpleCorrectCallback(successCallback, cbid);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    /**
     * Reads gateway system information as
     * {swVersion,hdVersion,productClass,mac,gponSn,upLinkMode}.
     */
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
                    // Each value is passed through. A null leaves its key out.
                    object.put("swVersion", vo.getSwVersion());
                    object.put("hdVersion", vo.getHdVersion());
                    object.put("productClass", vo.getProductClass());
                    object.put("mac", vo.getMAC());
                    object.put("gponSn", vo.getGponSn());
                    final UpLinkMode upLinkMode = vo.getUpLinkMode();

                    // The uplink mode is its constant name, or "" when unknown.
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

    /**
     * Returns the gateway's name as plain text, not JSON.
     */
    @JavascriptInterface
    public void getGatewayName(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService gatewayNameService = HwNetopenMobileSDK.getService(IControllerService.class);
        gatewayNameService.getGatewayName(this.sessionId, new Callback<String>()
        {
            @Override
            public void handle(String name)
            {
                // The name is escaped inside callBack, so quotes in it survive.
                callBack(successCallback, cbid, name);
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    /**
     * Renames the gateway to name, passed unchecked.
     */
    @JavascriptInterface
    public void rename(final String name, final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService renameService = HwNetopenMobileSDK.getService(IControllerService.class);
        // The request is scoped by sessionId.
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

    /**
     * Reads gateway uptimes as strings: {sysDuration,pppoEDuration,ponDuration}.
     */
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
                    // String.valueOf turns each numeric duration into text.
                    object.put("sysDuration", String.valueOf(gatewayTimeDuration.getSysDuration()));
                    object.put("pppoEDuration", String.valueOf(gatewayTimeDuration.getPPPoEDuration()));
                    object.put("ponDuration", String.valueOf(gatewayTimeDuration.getPonDuration()));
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

    /**
     * Reads CPU usage as {"cpuPercent":..}, with the value as the service gives it.
     */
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
                    // The percent is put as is, not converted to text.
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

    /**
     * Reads memory usage as {"memoryPercent":..}.
     */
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

    /**
     * Reads gateway traffic as text: {"usTraffic","dsTraffic"}.
     */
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
                    // Both counters become strings via String.valueOf.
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

    /**
     * Lists blacklisted LAN devices as [{"lanDeviceMac":..}].
     */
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
                // Entries keep the service's order.
                for (LanDevice lanDevice : lanDeviceBlackList)
                {
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        // Only the MAC is sent for each blocked device.
                        jsonObject.put("lanDeviceMac", lanDevice.getMac());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(logTag, "", e);
                    }
                    // The object is added even if the put failed, so the array keeps one entry per
                    // device.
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

    /**
     * Adds the device with mac to the blacklist. Only the MAC is set on the request.
     */
    @JavascriptInterface
    public void addLanDeviceToBlackList(final String mac, final String cbid, final String successCallback,
            final String errCallback)
    {
        final LanDevice lanDevice = new LanDevice();
        // The MAC text is passed unchecked.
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

    /**
     * Removes mac from the blacklist, mirroring addLanDeviceToBlackList.
     */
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

    /**
     * Reads the LED state as {"ledStatus":"NAME"}, or "" when the state is unknown.
     */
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
                    // The constant name is sent, the same form setLedStatus matches against.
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

    /**
     * Sets the LED state from {"ledStatus":"NAME"}.
     */
    @JavascriptInterface
    public void setLedStatus(final String ledStatusJson, final String cbid, final String successCallback,
            final String errCallback)
    {
        String status = "";
        try
        {
            // A parse failure only logs, and status stays "".
            JSONObject jsonObject = new JSONObject(ledStatusJson);
            status = jsonObject.optString("ledStatus");
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }
        // The name must match a constant exactly. Otherwise null is sent and the service decides.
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
        // A null state is still sent to the service.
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

    /**
     * Reads optical module values as {temperature,vottage,current,txPower,rxPower}.
     */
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
                    // The key is spelled "vottage", which the page reads.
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

    /**
     * Replies with the count as bare text, for example "5", not JSON.
     */
    @JavascriptInterface
    public void queryLanDeviceCount(final String cbid, final String successCallback, final String errCallback)
    {
        final IControllerService s = HwNetopenMobileSDK.getService(IControllerService.class);
        s.queryLanDeviceCount(this.sessionId, new Callback<LanDeviceCount>()
        {
            @Override
            public void handle(LanDeviceCount vo)
            {
                // valueOf renders the count as plain digits.
                callBack(successCallback, cbid, String.valueOf(vo.getCount()));
            }

            @Override
            public void exception(ActionException e)
            {
                handleExceptionCallback(errCallback, cbid, e);
            }
        });
    }

    /**
     * Reads upload and download limits for deviceMac as strings, together with the MAC.
     */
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
                    // The MAC comes from the service's answer, not from the request.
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

    /**
     * Sets the bandwidth limits from {"lanDeviceMac","usBandwidth","dsBandwidth"}.
     */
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
            // Both limits are converted with Util.stringToInt. Text it cannot convert is handled
            // by that helper, not here.
            bandWidth.setUsBandwidth(Util.stringToInt(usBandwidth));
            bandWidth.setDsBandwidth(Util.stringToInt(dsBandwidth));
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "", e);
        }

        final IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // A parse failure above is only logged. The request still goes out with whatever was set.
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

    /**
     * Configures guest Wi-Fi. "enable" and "duration" are required, while "password" and "ssid"
     * are optional.
     */
    @JavascriptInterface
    public void setGuestWifiInfo(String guestWifiJson, final String cbid, final String successCallback, final String errCallback)
    {

        // One -5 exception object is shared by all the input checks below.
        final ActionException actionException = new ActionException("-5");

        // Empty input is rejected before parsing.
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
        // Both keys must be present, whatever their values.
        if ((null == jsonObject) || !jsonObject.has("duration") || !jsonObject.has("enable"))
        {
            handleExceptionCallback(errCallback, cbid, actionException);
            return;
        }

        final String enable = JsonUtil.getParameter(jsonObject, "enable");
        // enable must be exactly "1" or "0". "true" is rejected with -5.
        if (!"1".equals(enable) && !"0".equals(enable))
        {
            handleExceptionCallback(errCallback, cbid, actionException);
            return;
        }

        // -1 is the fallback. A non-numeric duration such as "abc" is logged, and the request
        // still goes out with -1.
        int duration = -1;
        try
        {
            // Example: "30" gives 30.
            duration = Integer.parseInt(JsonUtil.getParameter(jsonObject, "duration"));
        }
        catch (NumberFormatException exception)
        {
            Logger.error(logTag, "NumberFormatException", exception);
        }

        final GuestWifiInfo guestWifiInfo = new GuestWifiInfo();
        // The duration is applied whether it parsed or fell back.
        guestWifiInfo.setDuration(duration);
        // "1" means enabled. The value was already checked above.
        guestWifiInfo.setEnabled("1".equals(JsonUtil.getParameter(jsonObject, "enable")));
        // Missing password or ssid values are read through JsonUtil.getParameter and passed on.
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

    /**
     * Reads guest Wi-Fi as strings: {ssid,ssidIndex,password,duration,enable}.
     */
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
                    // Numbers are sent as text, so the page receives "30", not 30.
                    jsonObject.put("ssidIndex", String.valueOf(guestWifiInfo.getSsidIndex()));
                    jsonObject.put("password", guestWifiInfo.getPassword());
                    jsonObject.put("duration", String.valueOf(guestWifiInfo.getDuration()));
                    // The flag uses "1" and "0", matching what setGuestWifiInfo accepts.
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

    /**
     * Reads the Wi-Fi schedule as {"enable":"1"|"0","startTime","endTime"}.
     */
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
                    // Times are passed through in the service's text format.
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

    /**
     * Sets the Wi-Fi schedule from {startTime,endTime,enable}.
     */
    @JavascriptInterface
    public void setWifiTimer(String dataArrString, final String callbackFunc, final String successCallback, final String failCallback) {
        final WifiTimer wifiTimer = new WifiTimer();
        try {
            JSONObject wifiTimerEntity = new JSONObject(dataArrString);
            wifiTimer.setStartTime(wifiTimerEntity.optString("startTime"));
            wifiTimer.setEndTime(wifiTimerEntity.optString("endTime"));
            // Only "1" enables the timer. Anything else disables it.
            wifiTimer.setEnabled("1".equals(wifiTimerEntity.optString("enable")));
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
            // Bad JSON is rejected with -5 and no request.
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setWifiTimer(sessionId, wifiTimer, new Callback<SetWifiTimerResult>() {
            @Override
            public void handle(SetWifiTimerResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * 启用WiFi
     */
    @JavascriptInterface
    public void enableWifi(String strDeviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        // strDeviceId must be integer text. Empty or non-numeric input gives -5 without a request.
        int deviceId;
        ActionException unknownException = new ActionException("-5");
        if (StringUtils.isEmpty(strDeviceId)) {
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }
        try {
            // Example: "2" gives device 2, while "2a" fails.
            deviceId = Integer.parseInt(strDeviceId);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.enableWifi(sessionId, deviceId, new Callback<EnableWifiResult>() {
            @Override
            public void handle(EnableWifiResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * 停用WiFi
     */
    @JavascriptInterface
    public void disableWifi(String strDeviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        // Same validation as enableWifi.
        int deviceId;
        ActionException unknownException = new ActionException("-5");
        if (StringUtils.isEmpty(strDeviceId)) {
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }
        try {
            deviceId = Integer.parseInt(strDeviceId);
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            handleExceptionCallback(failCallback, callbackFunc, unknownException);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.disableWifi(sessionId, deviceId, new Callback<DisableWifiResult>() {

            @Override
            public void handle(DisableWifiResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Returns a JSON array of objects with "index" and "wanDescription".
     */
    @JavascriptInterface
    public void queryAllWanBasicInfo(final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.queryAllWanBasicInfo(sessionId, new Callback<List<WanBasicInfo>>() {

            @Override
            public void handle(List<WanBasicInfo> data) {

                JSONArray jsonArray = new JSONArray();

                try {
                    for (WanBasicInfo wanInfo : data) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("index", String.valueOf(wanInfo.getIndex()));
                        jsonObj.put("wanDescription", wanInfo.getWanDescription());
                        jsonArray.put(jsonObj);
                    }

                    // This call is inside the try, so a JSON failure is only logged and the page
                    // gets no reply.
                    callBack(successCallback, callbackFunc, jsonArray.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }

            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Reads one WAN connection's details by name, sent as a flat object.
     */
    @JavascriptInterface
    public void queryWanDetailInfoByName(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.queryWanDetailInfoByName(sessionId, wanName, new Callback<WanDetailInfo>() {

            @Override
            public void handle(WanDetailInfo wanDetailInfo) {

                JSONObject jsonObject = new JSONObject();

                try {
                    // Most values are put as returned, while vlanId and ieee8021p are converted to
                    // text.
                    jsonObject.put("index", wanDetailInfo.getIndex());
                    jsonObject.put("ifName", wanDetailInfo.getIfName());
                    jsonObject.put("serviceList", wanDetailInfo.getServiceList());
                    jsonObject.put("connectionType", wanDetailInfo.getConnectionType());
                    // Both numbers become strings.
                    jsonObject.put("vlanId", String.valueOf(wanDetailInfo.getVlanId()));
                    jsonObject.put("ieee8021p", String.valueOf(wanDetailInfo.getIeee8021p()));
                    jsonObject.put("connectionStatus", wanDetailInfo.getConnectionStatus());
                    jsonObject.put("ipAddress", wanDetailInfo.getIpAddress());
                    jsonObject.put("subNetMask", wanDetailInfo.getSubNetMask());
                    jsonObject.put("gateway", wanDetailInfo.getGateway());
                    jsonObject.put("dns1", wanDetailInfo.getDns1());
                    jsonObject.put("dns2", wanDetailInfo.getDns2());

                    jsonObject.put("ipv6ConnectionStatus", wanDetailInfo.getIpv6ConnectionStatus());
                    jsonObject.put("ipv6IpAddress", wanDetailInfo.getIpv6IpAddress());
                    jsonObject.put("ipv6PrefixLength", wanDetailInfo.getIpv6PrefixLength());
                    jsonObject.put("ipv6Gateway", wanDetailInfo.getIpv6Gateway());
                    jsonObject.put("ipv6Dns1", wanDetailInfo.getIpv6Dns1());
                    jsonObject.put("ipv6Dns2", wanDetailInfo.getIpv6Dns2());
                    jsonObject.put("ipv6Prifix", wanDetailInfo.getIpv6Prifix());
                    jsonObject.put("ipProtocol", wanDetailInfo.getIpProtocol());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Reads the PPPoE account for wanName as {wanName,account,password,idleTime,dialMode}.
     */
    @JavascriptInterface
    public void getPPPoEAccount(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getPPPoEAccount(sessionId, wanName, new Callback<PPPoEAccount>() {

            @Override
            public void handle(PPPoEAccount pppoeAccount) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("wanName", pppoeAccount.getWanName());
                    jsonObject.put("account", pppoeAccount.getAccount());
                    jsonObject.put("password", pppoeAccount.getPassword());
                    jsonObject.put("idleTime", String.valueOf(pppoeAccount.getIdleTime()));
                    // The dial mode's name, or "" when unset.
                    String dialMode = "";
                    if (pppoeAccount.getDialMode() != null)
                        dialMode = pppoeAccount.getDialMode().getName();
                    jsonObject.put("dialMode", dialMode);

                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Sets the PPPoE account. idleTime is required and numeric, and the other values are passed
     * through.
     */
    @JavascriptInterface
    public void setPPPoEAccount(String inputInfo, final String callbackFunc, final String successCallback, final String failCallback) {
        // A single -5 object with its message from ErrorCode is reused by every early exit, so all
        // input errors look the same to the page.
        JSONObject errJsonObj = new JSONObject();
        try {
            errJsonObj.put("errCode", "-5");
            errJsonObj.put("errMsg", ErrorCode.getErrorMessage("-5"));
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        // Empty text is rejected first.
        if (StringUtils.isEmpty(inputInfo)) {
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        JSONObject inputInfoJsonObj = null;
        try {
            inputInfoJsonObj = new JSONObject(inputInfo);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        // idleTime must be present before it is parsed.
        if (!inputInfoJsonObj.has("idleTime")) {
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        int idleTime;
        try {
            // Non-numeric idleTime, for example "ten", is rejected with -5.
            idleTime = Integer.parseInt(JsonUtil.getParameter(inputInfoJsonObj, "idleTime"));
        } catch (NumberFormatException e) {
            Logger.error(logTag, "NumberFormatException", e);
            callBack(failCallback, callbackFunc, errJsonObj.toString());
            return;
        }
        PPPoEAccount pppoeAccount = new PPPoEAccount();
        pppoeAccount.setWanName(JsonUtil.getParameter(inputInfoJsonObj, "wanName"));
        pppoeAccount.setAccount(JsonUtil.getParameter(inputInfoJsonObj, "account"));
        pppoeAccount.setPassword(JsonUtil.getParameter(inputInfoJsonObj, "password"));
        pppoeAccount.setIdleTime(idleTime);
        // The dial mode is built from text by DialMode.createDialMode, the counterpart of the name
        // getPPPoEAccount sends.
        pppoeAccount.setDialMode(DialMode.createDialMode(JsonUtil.getParameter(inputInfoJsonObj, "dialMode")));

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.setPPPoEAccount(sessionId, pppoeAccount, new Callback<SetPPPoEAccountResult>() {

            @Override
            public void handle(SetPPPoEAccountResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Reads PPPoE state for two connections. The second set of keys ends in 1.
     */
    @JavascriptInterface
    public void getPPPoEDialStatus(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getPPPoEDialStatus(sessionId, wanName, new Callback<PPPoEDialStatus>() {

            @Override
            public void handle(PPPoEDialStatus pppoeDialStatus) {

                JSONObject jsonObject = new JSONObject();

                try {
                    // Connection flags use "1" and "0", and the status and reason values use their
                    // getName text or "".
                    jsonObject.put("connectionStatus", pppoeDialStatus.isConnectionStatus() ? "1" : "0");
                    String wanStatus = "";
                    if (pppoeDialStatus.getWanStatus() != null)
                        wanStatus = pppoeDialStatus.getWanStatus().getName();
                    jsonObject.put("wanStatus", wanStatus);
                    String dialReason = "";
                    if (pppoeDialStatus.getDialReason() != null)
                        dialReason = pppoeDialStatus.getDialReason().getName();
                    jsonObject.put("dialReason", dialReason);

                    // The same fields for the second connection, suffixed 1.
                    jsonObject.put("connectionStatus1", pppoeDialStatus.isConnectionStatus1() ? "1" : "0");
                    String wanStatus1 = "";
                    if (pppoeDialStatus.getWanStatus1() != null)
                        wanStatus1 = pppoeDialStatus.getWanStatus1().getName();
                    jsonObject.put("wanStatus1", wanStatus1);
                    String dialReason1 = "";
                    if (pppoeDialStatus.getDialReason1() != null)
                        dialReason1 = pppoeDialStatus.getDialReason1().getName();
                    jsonObject.put("dialReason1", dialReason1);
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Starts PPPoE dialing for wanName and replies errCode "0" when the request succeeds.
     */
    @JavascriptInterface
    public void startPPPoEDial(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.startPPPoEDial(sessionId, wanName, new Callback<StartPPPoEDialResult>() {

            @Override
            public void handle(StartPPPoEDialResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Stops dialing for wanName, the counterpart of startPPPoEDial.
     */
    @JavascriptInterface
    public void stopPPPoEDial(String wanName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.stopPPPoEDial(sessionId, wanName, new Callback<StopPPPoEDialResult>() {

            @Override
            public void handle(StopPPPoEDialResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Reads speed-up state for the device whose MAC is deviceId, as {"speedupState":"NAME"}.
     */
    @JavascriptInterface
    public void getLanDeviceSpeedupState(String deviceId, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        // deviceId is used as the device's MAC.
        ld.setMac(deviceId);
        controllerService.getLanDeviceSpeedupState(sessionId, ld, new Callback<SpeedupStateInfo>() {

            @Override
            public void handle(SpeedupStateInfo speedupStateInfo) {
                JSONObject jsonObject = new JSONObject();

                try {

                    // The constant name is sent, for example ON or OFF.
                    jsonObject.put("speedupState", speedupStateInfo.getSpeedupState().name());

                } catch (JSONException e) {
                    Logger.error(logTag, "JSONException", e);
                }

                callBack(successCallback, callbackFunc, jsonObject.toString());
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Sets speed-up for the device MAC in deviceId from {"speedupState":"ON"|"OFF"}.
     */
    @JavascriptInterface
    public void setLanDeviceSpeedupState(String deviceId, String inputInfo, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        ld.setMac(deviceId);
        SpeedupState speedupState;
        try {
            JSONObject inputInfoJsonObj = new JSONObject(inputInfo);
            String speedupStateStr = JsonUtil.getParameter(inputInfoJsonObj, "speedupState");
            // Exact, case-sensitive match. "on" is rejected with -5.
            if ("ON".equals(speedupStateStr))
                speedupState = SpeedupState.ON;
            else if ("OFF".equals(speedupStateStr))
                speedupState = SpeedupState.OFF;
            else {
                // Any other value is rejected before a request is made.
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                return;
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }
        SpeedupStateInfo stateInfo = new SpeedupStateInfo();
        stateInfo.setSpeedupState(speedupState);
        controllerService.setLanDeviceSpeedupState(sessionId, ld, stateInfo, new Callback<SetLanDeviceSpeedupStateResult>() {

            @Override
            public void handle(SetLanDeviceSpeedupStateResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Takes a JSON array of MACs and replies with an object mapping each MAC to its name.
     */
    @JavascriptInterface
    public void getLanDeviceName(String lanDeviceMacsString, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);

        // MACs keep the array's order.
        List<String> lanDeviceMacs = new ArrayList<String>();
        try {
            // Non-array text gives -5.
            JSONArray jsonArray = new JSONArray(lanDeviceMacsString);
            for (int i = 0; i < jsonArray.length(); i++)
                lanDeviceMacs.add(jsonArray.getString(i));
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        controllerService.getLanDeviceName(sessionId, lanDeviceMacs, new Callback<Map<String, LanDeviceName>>() {

            @Override
            public void handle(Map<String, LanDeviceName> data) {

                JSONObject jsonObject = new JSONObject();

                try {

                    for (Map.Entry<String, LanDeviceName> ldn : data.entrySet()) {
                        // Keys come from the service's map, and each value is the device name.
                        jsonObject.put(ldn.getKey(), ldn.getValue().getName());
                    }
                    // Inside the try, so a JSON failure leaves the page without a reply.
                    callBack(successCallback, callbackFunc, jsonObject.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    @JavascriptInterface
    public void renameLanDevice(String deviceId, String newDeviceName, final String callbackFunc, final String successCallback, final String failCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        LanDevice ld = new LanDevice();
        ld.setMac(deviceId);
        ld.setName(newDeviceName);
        controllerService.renameLanDevice(sessionId, ld, new Callback<RenameLanDeviceResult>() {

            @Override
            public void handle(RenameLanDeviceResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
            }
        });
    }

    // The third argument is not used; results and errors both go to the fourth one.
    @JavascriptInterface
    public void getDeviceTraffic(String deviceMacs, final String callbackFunc, String unusedCallback, final String resultCallback) {
        // Takes a JSON array of MACs and replies with {mac:{sendKBytes,recvKBytes}}.
        List<String> deviceMacList = new ArrayList<String>();
        try {
            // Non-array text gives -5 through the fourth argument.
            JSONArray jsonArray = new JSONArray(deviceMacs);
            for (int i = 0; i < jsonArray.length(); i++) {
                deviceMacList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
            handleExceptionCallback(resultCallback, callbackFunc, new ActionException("-5"));
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.getDeviceTraffic(sessionId, deviceMacList, new Callback<Map<String, LanDeviceTraffic>>() {

            @Override
            public void handle(Map<String, LanDeviceTraffic> data) {

                JSONObject jsonObject = new JSONObject();

                try {
                    for (Map.Entry<String, LanDeviceTraffic> ldt : data.entrySet()) {
                        LanDeviceTraffic lanDeviceTraffic = ldt.getValue();
                        JSONObject obj = new JSONObject();
                        // Both counters are put as the service gives them.
                        obj.put("sendKBytes", lanDeviceTraffic.getSendKBytes());
                        obj.put("recvKBytes", lanDeviceTraffic.getRecvKBytes());
                        jsonObject.put(ldt.getKey(), obj);
                    }
                    // Inside the try, so a JSON failure sends nothing.
                    callBack(resultCallback, callbackFunc, jsonObject.toString());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(resultCallback, callbackFunc, e);
            }
        });
    }

    /**
     * Attaches a parental-control template to a device from {lanDeviceMac,templateName}.
     * templateName is required.
     */
    @JavascriptInterface
    public void setAttachParentControl(String receivedData, final String callbackFunc, final String successCallback, final String failCallback) {
        Logger.info(logTag, "setAttachParentControl start");
        AttachParentControl attachParentControl = new AttachParentControl();
        try {
            JSONObject inputInfoJsonObj = new JSONObject(receivedData);
            // The MAC is not checked here, and an empty one is still sent.
            attachParentControl.setMac(JsonUtil.getParameter(inputInfoJsonObj, "lanDeviceMac"));
            String templateName = JsonUtil.getParameter(inputInfoJsonObj, "templateName");
            // An empty template name is rejected with -5.
            if (StringUtils.isEmpty(templateName)) {
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                Logger.error(logTag, "templateName exception");
                return;
            }
            attachParentControl.setTemplateName(templateName);
        } catch (JSONException e) {
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            Logger.error(logTag, "", e);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // Success sends only {"errCode":"0"}.
        controllerService.setAttachParentControl(sessionId, attachParentControl, new Callback<SetAttachParentControlResult>() {
            @Override
            public void handle(SetAttachParentControlResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
                Logger.info(logTag, "setAttachParentControl finish");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
                Logger.info(logTag, "setAttachParentControl finish");
            }
        });
    }

    /**
     * Detaches parental control from a device. The MAC is required here and templateName is
     * optional.
     */
    @JavascriptInterface
    public void deleteAttachParentControl(String receivedData, final String callbackFunc, final String successCallback, final String failCallback) {
        Logger.info(logTag, "deleteAttachParentControl start");
        AttachParentControl attachParentControl = new AttachParentControl();
        try {
            JSONObject inputInfoJsonObj = new JSONObject(receivedData);
            // Unlike setAttachParentControl, this checks the MAC, not the template name.
            String macInfo = JsonUtil.getParameter(inputInfoJsonObj, "lanDeviceMac");
            attachParentControl.setMac(macInfo);
            String templateName = JsonUtil.getParameter(inputInfoJsonObj, "templateName");
            // An empty MAC is rejected with -5.
            if (StringUtils.isEmpty(macInfo)) {
                handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
                Logger.error(logTag, "templateName exception");
                return;
            }
            attachParentControl.setTemplateName(templateName);
        } catch (JSONException e) {
            handleExceptionCallback(failCallback, callbackFunc, new ActionException("-5"));
            Logger.error(logTag, "", e);
            return;
        }

        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        controllerService.deleteAttachParentControl(sessionId, attachParentControl, new Callback<DeleteAttachParentControlResult>() {

            @Override
            public void handle(DeleteAttachParentControlResult data) {
                handleSimpleCorrectCallback(successCallback, callbackFunc);
                Logger.info(logTag, "deleteAttachParentControl finish");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(failCallback, callbackFunc, e);
                Logger.info(logTag, "deleteAttachParentControl finish");
            }
        });
    }

    /**
     * Lists attachments as [{lanDeviceMac,templateName}]. callbackId is the JS function and
     * callbackName the request id.
     */
    @JavascriptInterface
    public void getAttachParentControlList(final String callbackName, String data, final String callbackId) {
        Logger.info(logTag, "getAttachParentControlList start");
        HwNetopenMobileSDK.getService(IControllerService.class)
                .getAttachParentControlList(sessionId, new Callback<List<AttachParentControl>>() {
            @Override
            public void handle(List<AttachParentControl> attachParentControlList) {
                JSONArray outputJSONArray = new JSONArray();
                try {
                    for (AttachParentControl attachParentControl : attachParentControlList) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("lanDeviceMac", attachParentControl.getMac());
                        jsonObject.put("templateName", attachParentControl.getTemplateName());
                        outputJSONArray.put(jsonObject);
                    }
                    // Replies with the array, in the service's order.
                    callBack(callbackId, callbackName, outputJSONArray.toString());
                    Logger.info(logTag, "getAttachParentControlList finish");
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                    // A JSON failure reports -5 to the same function.
                    handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(callbackId, callbackName, e);
                Logger.info(logTag, "getAttachParentControlList finish");
            }
        });
    }

    /**
     * Builds a parental-control template from JSON: templateName, urlFilterEnable "1"/"0",
     * urlFilterPolicy WHITE_LIST/BLACK_LIST, controlSegmentList and urlFilterList. Any invalid
     * part sends -5 to errorId.
     */
    @JavascriptInterface
    public void setAttachParentControlTemplate(String param, final String callbackName, final String successId,
            final String errorId) {
        Logger.info(logTag, "setAttachParentControlTemplate start");
        AttachParentControlTemplate attachParentControlTemplate = new AttachParentControlTemplate();

        try {
            JSONObject inputJSONObject = new JSONObject(param);
            // The name is taken as is, with no emptiness check.
            String templateName = JsonUtil.getParameter(inputJSONObject, "templateName");
            attachParentControlTemplate.setTemplateName(templateName);

            String urlFilterEnable = JsonUtil.getParameter(inputJSONObject, "urlFilterEnable");
            // Set to false before the check. Only "1" or "0" passes, and anything else returns
            // below.
            attachParentControlTemplate.setUrlFilterEnable(false);
            // Accepts only the text "1" or "0", not booleans.
            if (urlFilterEnable.equals("1")) {
                attachParentControlTemplate.setUrlFilterEnable(true);
            } else if (urlFilterEnable.equals("0")) {
                attachParentControlTemplate.setUrlFilterEnable(false);
            } else {
                handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                return;
            }

            String urlFilterPolicy = JsonUtil.getParameter(inputJSONObject, "urlFilterPolicy");
            // The policy must equal a constant name exactly, in upper case.
            if (urlFilterPolicy.equals(UrlFilterPolicy.WHITE_LIST.name())) {
                attachParentControlTemplate.setUrlFilterPolicy(UrlFilterPolicy.WHITE_LIST);
            } else if (urlFilterPolicy.equals(UrlFilterPolicy.BLACK_LIST.name())) {
                attachParentControlTemplate.setUrlFilterPolicy(UrlFilterPolicy.BLACK_LIST);
            } else {
                handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                return;
            }

            // A missing list gives no segments, and the template is still sent.
            JSONArray controlSegmentList = JsonUtil.getArrayParameter(inputJSONObject, "controlSegmentList");
            List<ControlSegment> controlSegments = new ArrayList<ControlSegment>();
            for (int i = 0; i < controlSegmentList.length(); i++) {
                JSONObject controlSegmentJSONObject = controlSegmentList.getJSONObject(i);
                ControlSegment controlSegment = new ControlSegment();
                // startTime and endTime are passed through in the page's format.
                controlSegment.setStartTime(JsonUtil.getParameter(controlSegmentJSONObject, "startTime"));

                // Each segment must list at least one day.
                JSONArray dayOfWeeksArray = JsonUtil.getArrayParameter(controlSegmentJSONObject, "dayOfWeeks");
                // An empty day list rejects the whole template with -5.
                if (dayOfWeeksArray.length() == 0){
                    handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                    return;
                }
                // A HashSet drops repeats, so a day listed twice is kept once.
                Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new HashSet<ControlSegment.DAY_OF_WEEK>();
                try {
                    for (int j = 0; j < dayOfWeeksArray.length(); j++) {
                        // Each name must be an exact DAY_OF_WEEK constant. valueOf throws
                        // IllegalArgumentException otherwise, which is caught and answered with
                        // -5.
                        dayOfWeeks.add(ControlSegment.DAY_OF_WEEK.valueOf(dayOfWeeksArray.getString(j)));
                    }
                } catch (IllegalArgumentException ex) {
                    Logger.error(logTag, "setAttachParentControlTemplate dayofWeeks", ex);
                    handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                    return;
                }

                controlSegment.setDayOfWeeks(dayOfWeeks);

                controlSegment.setEndTime(JsonUtil.getParameter(controlSegmentJSONObject, "endTime"));
                controlSegments.add(controlSegment);
            }
            attachParentControlTemplate.setControlList(controlSegments);

            // urlFilterList is a plain string array, for example ["a.com","b.com"].
            JSONArray urlFilterList = JsonUtil.getArrayParameter(inputJSONObject, "urlFilterList");
            List<String> urlList = new ArrayList<String>();
            // getString throws on null entries, which ends in -5.
            for (int i = 0; i < urlFilterList.length(); i++) {
                urlList.add(urlFilterList.getString(i));
            }
            attachParentControlTemplate.setUrlFilterList(urlList);
        } catch (JSONException e) {
            // Any JSON error in the nested data ends in -5.
            handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
            Logger.error(logTag, "", e);
            return;
        }

        HwNetopenMobileSDK.getService(IControllerService.class).setAttachParentControlTemplate(sessionId,
                attachParentControlTemplate, new Callback<SetAttachParentControlTemplateResult>() {

                    @Override
                    public void handle(SetAttachParentControlTemplateResult setAttachParentControlTemplateResult) {
                        handleSimpleCorrectCallback(successId, callbackName);
                        Logger.info(logTag, "setAttachParentControlTemplate finish");
                    };

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(errorId, callbackName, e);
                        Logger.info(logTag, "setAttachParentControlTemplate finish");
                    };
                });
    }

    /**
     * Deletes the template named by param. The text is passed through as the name.
     */
    @JavascriptInterface
    public void deleteAttachParentControlTemplate(final String param, final String callbackName, final String successId,
            final String errorId) {
        Logger.info(logTag, "deleteAttachParentControlTemplate start");
        // The request is scoped by sessionId.
        HwNetopenMobileSDK.getService(IControllerService.class).deleteAttachParentControlTemplate(sessionId, param,
                new Callback<DeleteAttachParentControlTemplateResult>() {
                    @Override
                    public void handle(DeleteAttachParentControlTemplateResult deleteAttachParentControlTemplateResult) {
                        handleSimpleCorrectCallback(successId, callbackName);
                        Logger.info(logTag, "deleteAttachParentControlTemplate finish");
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(errorId, callbackName, e);
                        Logger.info(logTag, "deleteAttachParentControlTemplate finish");
                    }
                });
    }

    /**
     * Lists template names only, as [{"templateName":..}]. callbackId is the function.
     */
    @JavascriptInterface
    public void getAttachParentControlTemplateList(final String callbackName, String data, final String callbackId) {
        Logger.info(logTag, "getAttachParentControlTemplateList start");
        HwNetopenMobileSDK.getService(IControllerService.class)
                .getAttachParentControlTemplateList(sessionId, new Callback<List<AttachParentControlTemplate>>() {
            @Override
            public void handle(List<AttachParentControlTemplate> attachParentControlTemplates) {
                JSONArray outputJSONArray = new JSONArray();
                try {
                    for (AttachParentControlTemplate attachParentControlTemplate : attachParentControlTemplates) {
                        JSONObject jsonObject = new JSONObject();
                        // Other template fields are not sent. getAttachParentControlTemplate
                        // returns them.
                        jsonObject.put("templateName", attachParentControlTemplate.getTemplateName());
                        outputJSONArray.put(jsonObject);
                    }
                    callBack(callbackId, callbackName, outputJSONArray.toString());
                    Logger.info(logTag, "getAttachParentControlTemplateList finish");
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                    handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(callbackId, callbackName, e);
                Logger.info(logTag, "getAttachParentControlTemplateList finish");
            }
        });
    }

    /**
     * Reads one template by name. callbackId is the function and callbackName the id.
     */
    @JavascriptInterface
    public void getAttachParentControlTemplate(String param, final String callbackName, String data,
            final String callbackId) {
        Logger.info(logTag, "getAttachParentControlTemplate start");
        HwNetopenMobileSDK.getService(IControllerService.class).
                getAttachParentControlTemplate(sessionId, param, new Callback<AttachParentControlTemplate>() {
            @Override
            public void handle(AttachParentControlTemplate attachParentControlTemplate) {
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    // Each segment becomes {startTime,endTime,dayOfWeeks:[names]}.
                    for (ControlSegment controlSegment : attachParentControlTemplate.getControlList()) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("startTime", controlSegment.getStartTime());
                        jsonObject1.put("endTime", controlSegment.getEndTime());
                        JSONArray dayArray = new JSONArray();
                        for (ControlSegment.DAY_OF_WEEK day : controlSegment.getDayOfWeeks()) {
                            dayArray.put(day.name());
                        }
                        jsonObject1.put("dayOfWeeks", dayArray);
                        jsonArray.put(jsonObject1);
                    }
                    jsonObject.put("segmentList", jsonArray);
                    // urlFilterEnable is sent as the number 1 or 0, while
                    // setAttachParentControlTemplate reads the text "1" or "0".
                    jsonObject.put("urlFilterEnable", attachParentControlTemplate.isUrlFilterEnable() ? 1 : 0);
                    // The policy is sent as its constant name.
                    jsonObject.put("urlFilterPolicy", attachParentControlTemplate.getUrlFilterPolicy().name());

                    JSONArray urlArray = new JSONArray();
                    // URLs come back as objects {"url":..}, whereas setAttachParentControlTemplate
                    // takes a plain string array.
                    for (String str : attachParentControlTemplate.getUrlFilterList()) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("url", str);
                        urlArray.put(jsonObject1);
                    }
                    jsonObject.put("urlFilterList", urlArray);
                    callBack(callbackId, callbackName, jsonObject.toString());
                    Logger.info(logTag, "getAttachParentControlTemplate finish");
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                    handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
                    Logger.info(logTag, "getAttachParentControlTemplate finish");
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(callbackId, callbackName, e);
                Logger.info(logTag, "getAttachParentControlTemplate finish");
            }
        });
    }

    /**
     * Uploads a local file to cloud storage. data is {"path":localPath}, and the remote name is
     * prefix + remoteDir + the file's name.
     */
    @JavascriptInterface
    public void putObject(String symbolicName, final String remoteDir, String data, final String callbackName,
            String callbackContext, final String callbackId) {

        // Empty data is rejected with -5 before any storage work. callbackId is the function.
        if (StringUtils.isEmpty(data)) {
            handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
            return;
        }

        String path;

        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only "path" is read. A missing one gives -5.
            path = jsonObject.getString("path");
        } catch (JSONException e) {
            handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
            return;
        }
        final String localPath = path;

        // Getting the driver, the prefix and then the upload are three nested async steps. A
        // failure at any of them answers the page.
        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                // 获取存储配置
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {
                        // The directory is given a leading and a trailing slash.
                        String finalRemoteDir = remoteDir;
                        // Example: "pics" becomes "/pics/".
                        if (!finalRemoteDir.startsWith("/")) {
                            finalRemoteDir = "/" + finalRemoteDir;
                        }
                        // A directory already ending with "/" is left as is.
                        if (!finalRemoteDir.endsWith("/")) {
                            finalRemoteDir = finalRemoteDir + "/";
                        }
                        final File file = new File(localPath);
                        // Example: prefix "app", remoteDir "pics" and path "/sdcard/a.jpg" give
                        // "app/pics/a.jpg".
                        final String filePath = prefixPath + finalRemoteDir + file.getName();
                        final ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setLocalPath(localPath);
                        webObjectStorage.setFilePath(filePath);
                        storageService.uploadObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult data) {
                                // Only a successful result replies. A result reporting failure
                                // sends nothing.
                                if (data.isSucess()) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("data", file.getName());
                                        object.put("result", "0");
                                        callBack(callbackId, callbackName, object.toString());
                                    } catch (JSONException e) {
                                        Logger.error(logTag, "PutObject callback data json error", e);
                                    }
                                }

                            }

                            @Override
                            public void exception(ActionException e) {
                                // Upload errors carry the SDK's code.
                                handleExceptionCallback(callbackId, callbackName, e);
                            }
                        });

                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackId, callbackName, e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "getStorageServiceError " + e.getErrorCode() + ":" + e.getErrorMessage());
                // A missing storage driver is reported as -6, and the original code is only
                // logged.
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }
        });
    }

    /**
     * Downloads remotePath into the app's download folder. An existing local copy is returned
     * without contacting storage.
     */
    @JavascriptInterface
    public void getObject(String symbolicName, final String remotePath, final String callbackName,
            final String callbackId) {
        Logger.info(logTag, "start get getObject");
        // The cache key is only the file name, so two remote paths with the same name share one
        // local file.
        final String fileName = extractFileName(remotePath);
        // All downloads go to this one folder.
        final String downloadPath = FileUtil.getDownloadPath(context);
        File downloadFile = new File(downloadPath);
        // If the folder is missing, the cache check is skipped.
        if (downloadFile.exists()) {
            File localFile = new File(downloadPath + fileName);
            // A cached file returns its local path immediately.
            if (localFile.exists()) {
                Logger.info(logTag, "file exist");
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("data", localFile.getPath());
                    resultObject.put("result", "0");
                    Logger.info(logTag, "load file from local storage");
                    // Replies {"data":localPath,"result":"0"} and stops.
                    callBack(callbackId, callbackName, resultObject.toString());
                    return;
                } catch (JSONException e) {
                    Logger.error(logTag, "get file return data error");
                }
            }
        }
        // The S3 and WO drivers write into the folder without making it (CameraSnapshotService makes it too).
        downloadFile.mkdirs();

        // Storage is only reached on a cache miss.
        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {

                    @Override
                    public void handle(String prefixPath) {
                        // A leading slash is ensured before the prefix is added.
                        String finalPath = remotePath;
                        if (!finalPath.startsWith("/")) {
                            finalPath = "/" + finalPath;
                        }
                        // Example: prefix "app" and remotePath "pics/a.jpg" give "app/pics/a.jpg".
                        finalPath = prefixPath + finalPath;
                        ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setFilePath(finalPath);
                        // Saved under the same name the cache check looks for.
                        webObjectStorage.setLocalPath(downloadPath+fileName);
                        storageService.getObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult storageReqResult) {
                                JSONObject resultObject = new JSONObject();
                                try {
                                    // Replies with the local path the driver reports.
                                    resultObject.put("data", storageReqResult.getStorageObject().getLocalPath());
                                    resultObject.put("result", "0");
                                    Logger.info(logTag, "load file from local storage");
                                    callBack(callbackId, callbackName, resultObject.toString());
                                } catch (JSONException e) {
                                    Logger.error(logTag, "getObject callback json error", e);
                                }
                            }

                            @Override
                            public void exception(ActionException e) {
                                handleExceptionCallback(callbackId, callbackName, e);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackId, callbackName, e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "get storage service error " + e.getErrorCode() + ":" + e.getErrorMessage());
                // A missing driver is reported as -6.
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }
        });
    }

    /**
     * Deletes the local cached copy, then the remote object.
     */
    @JavascriptInterface
    public void deleteObject(String symbolicName, final String remotePath, final String callbackName,
            final String callbackId) {

        // The local name is derived as in getObject.
        final String fileName = extractFileName(remotePath);
        final String downloadPath = FileUtil.getDownloadPath(context);
        File downloadFile = new File(downloadPath);
        if (downloadFile.exists()) {
            File localFile = new File(downloadPath + fileName);
            if (localFile.exists()) {
                // The local delete happens before, and regardless of, the remote result.
                boolean isSuccess = localFile.delete();
                if (!isSuccess) {
                    Logger.error(logTag, "delete file failed");
                }
            }
        }

        // The remote delete needs the driver and the prefix first.
        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {
                        // The path is built as in getObject: a leading slash, then the prefix.
                        String finalPath = remotePath;
                        if (!finalPath.startsWith("/")) {
                            finalPath = "/" + finalPath;
                        }
                        finalPath = prefixPath + finalPath;
                        ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setFilePath(finalPath);
                        // No local path is set for a delete.
                        storageService.deleteObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult storageReqResult) {
                                // Only a successful delete replies {"result":"0"}.
                                if (storageReqResult.isSucess()) {
                                    JSONObject resultJson = new JSONObject();
                                    try {
                                        resultJson.put("result", "0");
                                        Logger.info(logTag, "success delete file");
                                        callBack(callbackId, callbackName, resultJson.toString());
                                    } catch (JSONException e) {
                                        Logger.error(logTag, "", e);
                                    }

                                }

                            }

                            @Override
                            public void exception(ActionException storageException) {
                                handleExceptionCallback(callbackId, callbackName, storageException);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackId, callbackName, e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "get storage service error " + e.getErrorCode() + ":" + e.getErrorMessage());
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }

        });

    }

    /**
     * Lists objects under remoteDir. The items are sent as JSON text nested inside the reply.
     */
    @JavascriptInterface
    public void listObjects(String symbolicName, final String remoteDir, final String callbackName,
            final String callbackId) {

        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {

                        // A leading slash is ensured.
                        String finalRemoteDir = remoteDir;
                        if (!finalRemoteDir.startsWith("/")) {
                            finalRemoteDir = "/" + finalRemoteDir;
                        }
                        // The prefix is added, then a trailing slash, so "pics" with prefix "app"
                        // gives "app/pics/".
                        finalRemoteDir = prefixPath + finalRemoteDir;
                        // The trailing slash marks the path as a directory listing.
                        if (!finalRemoteDir.endsWith("/")) {
                            finalRemoteDir = finalRemoteDir + "/";
                        }

                        ObjectListing listing = new ObjectListing();
                        listing.setFilePath(finalRemoteDir);
                        // No cap is placed on the item count.
                        listing.setLimit(Integer.MAX_VALUE);

                        storageService.listObject(listing, new Callback<StorageReqListResult>() {
                            @Override
                            public void handle(StorageReqListResult data) {
                                // A result reporting failure sends nothing.
                                if (data.isSucess()) {
                                    List<JSONObject> itemArray = new ArrayList<JSONObject>();
                                    try {
                                        for (StorageObject storageObject : data.getStorageObjectList()) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("name", storageObject.getName());
                                            jsonObject.put("url", storageObject.getUrl());
                                            jsonObject.put("size", storageObject.getSize());
                                            jsonObject.put("createTime", storageObject.getCreatedTimestamp());
                                            itemArray.add(jsonObject);
                                        }

                                        // Items keep the driver's order.
                                        JSONArray jsonArray = new JSONArray(itemArray);
                                        JSONObject resultJson = new JSONObject();
                                        // data holds array text, not an array, so the page must
                                        // parse it again.
                                        resultJson.put("data", jsonArray.toString());
                                        resultJson.put("result", "0");
                                        Logger.info(logTag, jsonArray.toString());
                                        callBack(callbackId, callbackName, resultJson.toString());
                                    } catch (JSONException e) {
                                        Logger.error(logTag, "", e);
                                    }
                                }
                            }

                            @Override
                            public void exception(ActionException storageException) {
                                handleExceptionCallback(callbackId, callbackName, storageException);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackId, callbackName, e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "get storage service error " + e.getErrorCode() + ":" + e.getErrorMessage());
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }

        });
    }

    /**
     * Returns the text after the last slash, accepting both separator styles.
     */
    private String extractFileName(String remotePath) {
        // Backslashes become slashes and "//" pairs collapse, so dir\sub//a.jpg becomes
        // dir/sub/a.jpg.
        String path = remotePath.replaceAll("\\\\", "/").replaceAll("//", "/");
        // -1 when there is no slash at all.
        int index = path.lastIndexOf("/");
        if (index < 0) {
            Logger.info(logTag, "getObject index error");
        }
        // With index -1 this starts at 0, so a bare name such as a.jpg is returned whole.
        return path.substring(index + 1, path.length());
    }

    /**
     * Stores one key-value entry for the page's plugin. param is JSON with a "key", and the
     * service receives it with deviceId and symbolicName added.
     */
    @JavascriptInterface
    public void putData(String param, String symbolicName, final String successId, final String errorId) {
        // The argument is a page path and is replaced by the owning plugin's symbolic name.
        symbolicName = PluginManager.getInstance().getSymblicNameByPagePath(symbolicName);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            // An empty key is rejected before any request.
            String key = jsonObject.optString("key");
            if (StringUtils.isEmpty(key)) {
                handleExceptionCallback(errorId, "", new ActionException("-5"));
                return;
            }
            // The session id is sent as deviceId.
            jsonObject.put("deviceId", sessionId);
            jsonObject.put("symbolicName", symbolicName);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        AppJsBridgeService.AppJsService appJsService = new AppJsBridgeService.AppJsService();
        // The page's object, plus the two added keys, is sent as the data to put.
        appJsService.operateData(sessionId, DataOperateType.PUT, jsonObject, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject jsonObject) {
                // Success sends only {"errCode":"0"}, with no request id.
                handleSimpleCorrectCallback(successId, "");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorId, "", e);
            }
        });
    }

    /**
     * Removes one stored entry for the plugin that owns pagePath. An empty key is rejected with -5
     * before any lookup or request is made.
     */
    @JavascriptInterface
    public void removeData(final String key, String pagePath, final String successCallback, final String errorCallback)
    {
        if (StringUtils.isEmpty(key))
        {
            handleExceptionCallback(errorCallback, "", new ActionException("-5"));
            return;
        }
        // The request pack is built from the mapped symbolic name and the session id, and the key
        // is then added to it.
        String symblicName = PluginManager.getInstance().getSymblicNameByPagePath(pagePath);
        // Builds the same kind of request pack clearData and listData use.
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        try
        {
            params.put("key", key);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "", e);
            handleExceptionCallback(errorCallback, "", new ActionException("-5"));
            return;
        }
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        appJsBridgeService.operateData(this.sessionId, DataOperateType.REMOVE, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                handleSimpleCorrectCallback(successCallback, "");
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }
    
    /**
     * On entry, symblicName holds a page path. It is replaced by the mapped symbolic name before
     * the request pack is built.
     */
    @JavascriptInterface
    public void clearData(String symblicName, final String successCallback, final String errorCallback)
    {
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        symblicName = PluginManager.getInstance().getSymblicNameByPagePath(symblicName);
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        appJsBridgeService.operateData(this.sessionId, DataOperateType.CLEAR, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                handleSimpleCorrectCallback(successCallback, "");
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }
    
    /**
     * As in clearData, the symblicName argument is a page path that gets mapped first.
     */
    @JavascriptInterface
    public void listData(String symblicName, final String successCallback, final String errorCallback)
    {
        AppJsBridgeService.AppJsService appJsBridgeService = new AppJsBridgeService.AppJsService();
        symblicName = PluginManager.getInstance().getSymblicNameByPagePath(symblicName);
        JSONObject params = DataWrapper.getReqPack(symblicName, this.sessionId);
        appJsBridgeService.operateData(this.sessionId, DataOperateType.LIST, params, new Callback<JSONObject>()
        {
            
            @Override
            public final void handle(JSONObject object)
            {
                // The service returns dataList as JSON text, and it is parsed into an object
                // before reaching JavaScript. For example, {"dataList":"{\"a\":\"1\"}"} becomes
                // {"dataList":{"a":"1"}}. If parsing fails, the error is logged and the success
                // callback still receives "{}".
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("dataList", new JSONObject(object.optString("dataList")));
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "", e);
                }
                AppJSBridge.this.callBack(successCallback, jsonObject.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, "", e);
            }
        });
    }

    /**
     * Whatever openVideoViewer returns decides between the correct and the error reply. Both go to
     * callBackName, tagged with requestId.
     */
    @JavascriptInterface
    public void openStorageVideoPlayer(String storageDeviceData, String url, String requestId, final String callBackName)
    {
        Logger.debug(this.logTag, "openStorageVideoPlayer" + " url" + url);
        // With no view interface attached, the -5 reply goes out with an empty request id rather
        // than requestId.
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callBackName, "", new ActionException("-5"));
            return;
        }
        // The viewer gets url with an empty extra argument.
        if (this.appViewInterface.openVideoViewer(url, ""))
        {
            handleSimpleCorrectCallback(callBackName, requestId);
        }
        else
        {
            handleSimpleErrorCallback(callBackName, requestId);
        }
    }

    /**
     * Same contract as openStorageVideoPlayer, but uses the image viewer.
     */
    @JavascriptInterface
    public void openStorageImageViewer(String storageDeviceData, String url, String requestId, final String callBackName)
    {
        Logger.debug(this.logTag, "openStorageImageViewer" + " url" + url);
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callBackName, "", new ActionException("-5"));
            return;
        }
        if (this.appViewInterface.openImageViewer(url))
        {
            handleSimpleCorrectCallback(callBackName, requestId);
        }
        else
        {
            handleSimpleErrorCallback(callBackName, requestId);
        }
    }

    /**
     * Both outcomes use the one callback, and the caller tells them apart by errCode. A success is
     * {"errCode":0,"data":[{"type":..,"path":..}]}, and a failure is {"errCode":-1,"data":[]}.
     */
    @JavascriptInterface
    public void chooseFiles(final String count, final String mimeType, final String isCompressed, final String callbackName)
    {
        Logger.debug(this.logTag, "start get chooseFiles");
        if (this.appViewInterface == null)
        {
            handleExceptionCallback(callbackName, "", new ActionException("-5"));
            return;
        }
        // The chooser answers asynchronously, and count, mimeType and isCompressed are not passed
        // to it.
        this.appViewInterface.chooseFiles(new Callback<List<StorageFile>>()
        {

            @Override
            public final void handle(List<StorageFile> storageFiles)
            {
                JSONObject resultObject = new JSONObject();
                JSONArray dataArray = new JSONArray();
                for (StorageFile storageFile : storageFiles)
                {
                    JSONObject data = new JSONObject();
                    // A file whose fields fail to serialise still adds its partly filled object,
                    // so the array keeps one entry per chosen file.
                    try
                    {
                        data.put("type", storageFile.getStorageType());
                        data.put("path", storageFile.getFilePath());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "JSONException", e);
                    }
                    dataArray.put(data);
                }
                try
                {
                    // errCode is the number 0 here.
                    resultObject.put("errCode", 0);
                    resultObject.put("data", dataArray);
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "JSONException", e);
                }
                AppJSBridge.this.callBack(callbackName, resultObject.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                JSONObject resultObj = new JSONObject();
                try
                {
                    // A failed or cancelled choice gives -1 with an empty data array.
                    resultObj.put("errCode", -1);
                    resultObj.put("data", new JSONArray());
                }
                catch (JSONException e1)
                {
                    Logger.error(AppJSBridge.this.logTag, "JSONException", e1);
                }
                AppJSBridge.this.callBack(callbackName, resultObj.toString());
            }
        });
    }

    /**
     * Replies {"localHostIp":"..."} with the Wi-Fi IP address read from WifiUtil.
     */
    @JavascriptInterface
    public void getLocalHostIp(String requestId, String callBackName)
    {
        // The IP is read synchronously.
        final WifiUtil wifiUtil = new WifiUtil(this.context);
        final String localHostIp = wifiUtil.getIpAddress();
        if (StringUtils.isEmpty(localHostIp))
        {
            // An empty IP sends no reply at all, so the page never hears back.
            return;
        }

        JSONObject result = new JSONObject();
        try
        {
            result.put("localHostIp", localHostIp);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "JSONException", e);
        }
        callBack(callBackName, requestId, result.toString());
    }

    /**
     * Replies {"homeStorageDeviceList":[...]}, with each entry built by homeStorageDeviceToJson.
     */
    @JavascriptInterface
    public void listHomeStorageDevice(final String requestId, final String successCallback, final String errorCallback)
    {
        IHomeStorageService homeStorageService = HwNetopenMobileSDK.getService(IHomeStorageService.class);
        // Devices are scoped by sessionId.
        homeStorageService.getStorageDeviceList(sessionId, new Callback<List<IHomeStorageDevice>>()
        {
            @Override
            public final void handle(List<IHomeStorageDevice> homeStorageDevices)
            {
                JSONObject result = new JSONObject();
                try
                {
                    JSONArray homeStorageDeviceArray = new JSONArray();
                    // One entry per device, in the service's order.
                    for (IHomeStorageDevice homeStorageDevice : homeStorageDevices)
                        homeStorageDeviceArray.put(homeStorageDeviceToJson(homeStorageDevice));
                    result.put("homeStorageDeviceList", homeStorageDeviceArray);
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "listHomeStorageDevice JSONException", e);
                }
                callBack(successCallback, requestId, result.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Replies {"homeStorageDevice":{...}}. A JSON failure still leads to the success callback.
     */
    @JavascriptInterface
    public void getStorageDevice(String deviceFileId, final String requestId, final String successCallback, final String errorCallback)
    {
        IHomeStorageService homeStorageService = HwNetopenMobileSDK.getService(IHomeStorageService.class);
        // Looks the device up by deviceFileId within the session.
        homeStorageService.getStorageDevice(sessionId, deviceFileId, new Callback<IHomeStorageDevice>()
        {
            @Override
            public final void handle(IHomeStorageDevice homeStorageDevice)
            {
                JSONObject result = new JSONObject();
                try
                {
                    result.put("homeStorageDevice", homeStorageDeviceToJson(homeStorageDevice));
                }
                catch (JSONException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "getStorageDevice JSONException", e);
                }
                callBack(successCallback, requestId, result.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Delegates to getStorageDevice using the first argument as the device id.
     */
    @JavascriptInterface
    public void getHomeStorageDisk(String homeStorageDevice, String deviceFileId, String requestId, final String successCallback, final String errorCallback)
    {
        // The reply shape is {"homeStorageDevice":..}, as getStorageDevice sends it.
        getStorageDevice(homeStorageDevice, requestId, successCallback, errorCallback);
    }

    /**
     * Replies {"errCode":"0"} at once.
     */
    @JavascriptInterface
    public void openNativePlayer(String params, String requestId, String callBackName)
    {
        handleSimpleCorrectCallback(callBackName, requestId);
    }

    /**
     * errCode is put as the string "-1", while chooseFiles sends the number -1. JavaScript that
     * compares codes has to allow for both forms.
     */
    public void handleSimpleErrorCallback(String callbackName, String requestId)
    {
        // The fixed failure reply, used where the SDK's code is not passed on.
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The value is text, while several Wi-Fi test replies use numbers.
            jsonObject.put("errCode", "-1");
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "", e);
        }
        callBack(callbackName, requestId, jsonObject.toString());
    }

    /**
     * featureList is JSON array text of feature names, for example ["a","b"]. The reply is
     * {"features":{"a":{"featureName":..,"featureValue":..,"hasFeature":..}}}, keyed by the map
     * keys the service returns.
     */
    @JavascriptInterface
    public void getFeatureList(final String featureList, final String requestId, final String successCallback, final String errorCallback)
    {
        Logger.info(this.logTag, "getFeatureList " + featureList);
        try
        {
            // featureList must be a JSON array text. Otherwise -5 is sent.
            JSONArray featureListArray = new JSONArray(featureList);
            List<String> featureNameList = new ArrayList<>();
            int length = featureListArray.length();
            for (int i = 0; i < length; i++)
            {
                // optString turns non-string elements into text rather than failing the whole
                // request.
                featureNameList.add(featureListArray.optString(i));
            }
            IDeviceFeatureService deviceFeatureService = HwNetopenMobileSDK.getService(IDeviceFeatureService.class);
            // The names are sent in array order, scoped by sessionId.
            deviceFeatureService.getFeatureList(this.sessionId, featureNameList, new Callback<Map<String, DeviceFeature>>()
            {
                @Override
                public final void handle(Map<String, DeviceFeature> featureMap)
                {
                    JSONObject resultObj = new JSONObject();
                    try
                    {
                        JSONObject jsonObject = new JSONObject();
                        // Every feature the service returns becomes one entry.
                        for (Map.Entry<String, DeviceFeature> entry : featureMap.entrySet())
                        {
                            JSONObject objectObject = new JSONObject();
                            objectObject.put("featureName", entry.getValue().getFeatureName());
                            objectObject.put("featureValue", entry.getValue().getFeatureValue());
                            objectObject.put("hasFeature", entry.getValue().hasFeature());
                            // Keys come from the service map, not from the request list.
                            jsonObject.put(entry.getKey(), objectObject);
                        }
                        resultObj.put("features", jsonObject);
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "JSONException in handle", e);
                    }
                    AppJSBridge.this.callBack(successCallback, requestId, resultObj.toString());
                }

                @Override
                public final void exception(ActionException e)
                {
                    Logger.error(AppJSBridge.this.logTag, "", e);
                    handleExceptionCallback(errorCallback, requestId, e);
                }
            });
            return;
        }
        catch (JSONException e)
        {
            // Only a malformed featureList reaches here. Service failures arrive through
            // exception().
            Logger.error(this.logTag, "", e);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
        }
    }

    /**
     * The reply is a bare JSON array such as [{"checkItemId":"x"}], not wrapped in an object as
     * most other replies are.
     */
    @JavascriptInterface
    public void getSupportedCheckItemList(final String requestId, final String successCallback, final String errorCallback)
    {
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        // Lists the check items the gateway supports.
        networkCheckService.getSupportedCheckItemList(this.sessionId, new Callback<List<SupportedCheckItem>>()
        {
            @Override
            public final void handle(List<SupportedCheckItem> supportItemInfoList)
            {
                JSONArray supportJsonObj = new JSONArray();
                // One object per item, keyed checkItemId.
                for (SupportedCheckItem supportItem : supportItemInfoList)
                {
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("checkItemId", supportItem.getCheckItemId());
                    }
                    catch (JSONException e)
                    {
                        Logger.error(AppJSBridge.this.logTag, "getSupportedCheckItemList JSONException");
                    }
                    supportJsonObj.put(jsonObject);
                }
                AppJSBridge.this.callBack(successCallback, requestId, supportJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Expects checkParamObj shaped like {"checkItemInfoList":[{"checkItemId":"x"}]}. Malformed
     * JSON is answered with -5 before the service is called.
     */
    @JavascriptInterface
    public void startCheck(final String checkParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            // Bad JSON is rejected with -5 before any lookup.
            jsonChckObj = new JSONObject(checkParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "startCheck JSONException checkParamObj = " + checkParamObj);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }
        // A missing key gives an empty array here, which is rejected below.
        JSONArray checkItemInfoListObj = JsonUtil.getArrayParameter(jsonChckObj, "checkItemInfoList");
        int checkItemInfoListObjLength = checkItemInfoListObj.length();
        // This check counts raw array entries, before entries that are not objects are dropped
        // below.
        if (checkItemInfoListObjLength == 0)
        {
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5", "checkItemInfoList is empty"));
            return;
        }
        List<CheckItemInfo> checkItemInfoList = new ArrayList<>();
        for (int i = 0; i < checkItemInfoListObjLength; i++)
        {
            CheckItemInfo checkItemInfo = new CheckItemInfo();
            JSONObject jsonCheckItemInfoObj = checkItemInfoListObj.optJSONObject(i);
            // Entries that are not JSON objects are skipped. A missing checkItemId becomes "",
            // because optString defaults to an empty string.
            if (jsonCheckItemInfoObj != null)
            {
                checkItemInfo.setCheckItemId(jsonCheckItemInfoObj.optString("checkItemId"));
                checkItemInfoList.add(checkItemInfo);
            }
        }
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        
        StartCheckParam startCheckParam = new StartCheckParam();
        startCheckParam.setCheckItemInfoList(checkItemInfoList);
        // The check runs against the session.
        networkCheckService.startCheck(this.sessionId, startCheckParam, new Callback<StartCheckResult>()
        {
            @Override
            public final void handle(StartCheckResult startCheckResult)
            {
                // The SDK result's own JSON form is passed through unchanged.
                JSONObject startCheckResultJsonObj = startCheckResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, startCheckResultJsonObj.toString());
            }
            
            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Only "checkTaskId" is read from checkParamObj, for example {"checkTaskId":"t1"}.
     */
    @JavascriptInterface
    public void getCheckResult(final String checkParamObj,final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            // Bad JSON gives -5 with no request.
            jsonChckObj = new JSONObject(checkParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "getCheckResult JSONException checkParamObj = " + checkParamObj);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }

        // A missing checkTaskId is passed on as read.
        String checkTaskId = JsonUtil.getParameter(jsonChckObj, "checkTaskId");
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        GetCheckResultParam checkResultParam = new GetCheckResultParam();
        checkResultParam.setCheckTaskId(checkTaskId);
        // The result is forwarded as its own JSON form.
        networkCheckService.getCheckResult(this.sessionId, checkResultParam, new Callback<CheckResultInfo>()
        {
            @Override
            public final void handle(CheckResultInfo checkResultInfo)
            {
                JSONObject getCheckResultJsonObj = checkResultInfo.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, getCheckResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Takes the same {"checkTaskId":...} shape as getCheckResult.
     */
    @JavascriptInterface
    public void cancelCheck(final String cancelCheckParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonChckObj;
        try
        {
            // Bad JSON gives -5.
            jsonChckObj = new JSONObject(cancelCheckParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "cancelCheck JSONException cancelCheckParamObj = " + null);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }
        // Only checkTaskId is read.
        String checkTaskId = JsonUtil.getParameter(jsonChckObj, "checkTaskId");
        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        CancelCheckParam cancelCheckParam = new CancelCheckParam();
        cancelCheckParam.setCheckTaskId(checkTaskId);
        networkCheckService.cancelCheck(this.sessionId, cancelCheckParam, new Callback<CancelCheckResult>()
        {

            @Override
            public final void handle(CancelCheckResult cancelCheckResult)
            {
                JSONObject cancelCheckResultJsonObj = cancelCheckResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, cancelCheckResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Expects a shape like
     * {"checkTaskId":"t1","optimizationInfoList":[{"optimizationInfo":{"optimizationId":"o1"}}]}.
     * Note the nested "optimizationInfo" object in each entry. Unlike startCheck, an empty list is
     * not rejected; it is sent as an empty list.
     */
    @JavascriptInterface
    public void startOptimization(final String startOptimizationParamObj, final String requestId, final String successCallback, final String errorCallback)
    {
        JSONObject jsonParamObj;
        try
        {
            // Bad JSON gives -5 without a request.
            jsonParamObj = new JSONObject(startOptimizationParamObj);
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "startOptimization JSONException startOptimizationParamObj = " + null);
            handleExceptionCallback(errorCallback, requestId, new ActionException("-5"));
            return;
        }

        INetworkCheckService networkCheckService = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        StartOptimizationParam startOptimizationParam = new StartOptimizationParam();
        // checkTaskId names the check whose findings are optimised.
        String checkTaskId = JsonUtil.getParameter(jsonParamObj, "checkTaskId");
        startOptimizationParam.setCheckTaskId(checkTaskId);
        List<OptimizationInfo> optimizationInfoList = new ArrayList<>();
        // A missing list gives an empty array and no optimisations.
        JSONArray jsonOptimizationInfoListArray = JsonUtil.getArrayParameter(jsonParamObj, "optimizationInfoList");
        int length = jsonOptimizationInfoListArray.length();
        for (int i = 0; i < length; i++)
        {
            JSONObject jsonOptimizationInfoObj = jsonOptimizationInfoListArray.optJSONObject(i);
            // An entry is kept only if it is an object holding an "optimizationInfo" object.
            // Anything else is skipped without an error.
            if (jsonOptimizationInfoObj != null)
            {
                OptimizationInfo optimizationInfo = new OptimizationInfo();
                JSONObject jsonOptimizationInfoReqObj = jsonOptimizationInfoObj.optJSONObject("optimizationInfo");
                if (jsonOptimizationInfoReqObj != null)
                {
                    String optimizationId = JsonUtil.getParameter(jsonOptimizationInfoReqObj, "optimizationId");
                    optimizationInfo.setOptimizationId(optimizationId);
                    optimizationInfoList.add(optimizationInfo);
                }
            }
        }
        startOptimizationParam.setOptimizationInfoList(optimizationInfoList);
        // The request is scoped by sessionId.
        networkCheckService.startOptimization(this.sessionId, startOptimizationParam, new Callback<StartOptimizationResult>()
        {
            @Override
            public final void handle(StartOptimizationResult startOptimizationResult)
            {
                JSONObject startOptimizationResultJsonObj = startOptimizationResult.toJSONObject();
                AppJSBridge.this.callBack(successCallback, requestId, startOptimizationResultJsonObj.toString());
            }

            @Override
            public final void exception(ActionException e)
            {
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * Overload taking only a device id. The five-argument form builds the device from JSON and can
     * attach a password.
     */
    @JavascriptInterface
    public void addDiscoverDevice(final String deviceId, final String requestId, final String successCallback, final String errorCallback)
    {

        // Only the id is set on the device.
        DiscoveredDevice discoveredDevice = new DiscoveredDevice(deviceId);
        addDiscoveredDevice(discoveredDevice, requestId, successCallback, errorCallback);
    }

    /**
     * Shared helper that adds a device without auth info. The result's JSON is logged at info
     * level and passed to the success callback as is.
     */
    private void addDiscoveredDevice(DiscoveredDevice discoveredDevice, final String requestId, final String successCallback, final String errorCallback)
    {
        // This path calls addDiscoverDevice without auth info.
        IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceService.addDiscoverDevice(this.sessionId, discoveredDevice, new Callback<AddDiscoverDeviceResult>()
        {
            @Override
            public final void handle(AddDiscoverDeviceResult object)
            {
                // The result's JSON form is passed through.
                String result = object.toJSONObject().toString();
                Logger.info(logTag, "addDiscoverDevice result: " + result);
                callBack(successCallback, requestId, result);
            }

            @Override
            public final void exception(ActionException e)
            {
                Logger.error(logTag, String.valueOf(e));
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * The passWord argument only decides which path runs: an empty value or the literal text
     * "undefined" means no password. The password actually sent is read again from the "password"
     * field of descoveredDeviceObject, not taken from passWord.
     */
    @JavascriptInterface
    public void addDiscoverDevice(final String descoveredDeviceObject, final String passWord, final String requestId, final String successCallback, final String errorCallback)
    {
        boolean isNeededPassword = false;
        // Example: passWord "" or "undefined" takes the no-password path, while "x" takes the
        // password path.
        if (!StringUtils.isEmpty(passWord) && !"undefined".equals(passWord))
            isNeededPassword = true;
        DiscoveredDevice discoveredDevice= new DiscoveredDevice();
        try
        {
            // A parse failure of descoveredDeviceObject sends errCode "-1", not -5.
            JSONObject jsonObject = new JSONObject(descoveredDeviceObject);
            // roomId, deviceSn, deviceName and parentDeviceSn are copied as text.
            discoveredDevice.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            discoveredDevice.setSn(JsonUtil.getParameter(jsonObject, "deviceSn"));
            discoveredDevice.setName(JsonUtil.getParameter(jsonObject, "deviceName"));
            discoveredDevice.setParentDeviceSn(JsonUtil.getParameter(jsonObject, "parentDeviceSn"));
            // The flag records whether a password accompanies the add.
            discoveredDevice.setNeededPassword(isNeededPassword);
            // Without a password the device goes through the shared helper, the same path the
            // id-only overload uses.
            if (!isNeededPassword)
            {
                addDiscoveredDevice(discoveredDevice, requestId, successCallback, errorCallback);
                return;
            }
            DeviceAuthInfo deviceAuthInfo = new DeviceAuthInfo();
            // The same text is parsed a second time to read "password".
            JSONObject passwordJsonObject = new JSONObject(descoveredDeviceObject);
            String password = JsonUtil.getParameter(passwordJsonObject, "password");
            deviceAuthInfo.setPassword(password);
            IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
            // This overload of addDiscoverDevice also takes the auth info.
            deviceService.addDiscoverDevice(sessionId, discoveredDevice, deviceAuthInfo, new Callback<AddDiscoverDeviceResult>()
            {
                @Override
                public final void handle(AddDiscoverDeviceResult object)
                {
                    String result = object.toJSONObject().toString();
                    Logger.info(logTag, "addDiscoverDevice result: " + result);
                    callBack(successCallback, requestId, result);
                }
                @Override
                public final void exception(ActionException e)
                {
                    // This path builds its own error reply, {"errCode": <code>, "errMsg":
                    // <message>}, taken from the ActionException, instead of going through
                    // handleExceptionCallback.
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("errCode", e.getErrorCode());
                        jsonObject.put("errMsg", e.getErrorMessage());
                    }
                    catch (JSONException ie)
                    {
                        Logger.error(logTag, "", ie);
                    }
                    callBack(errorCallback, requestId, jsonObject.toString());
                }
            });
            return;
        }
        catch (JSONException e)
        {
            Logger.error(this.logTag, "addDiscoverDevice with password jsonError");
            JSONObject jsonObject = new JSONObject();
            try
            {
                // The only reply from this method with a fixed English message.
                jsonObject.put("errCode", "-1");
                jsonObject.put("errMsg", "JSONException when JSONObject descoveredDevice");
            }
            catch (JSONException ie)
            {
                Logger.error(this.logTag, "", ie);
            }
            callBack(errorCallback, requestId, jsonObject.toString());
        }

    }
    /**
     * Replies with a bare JSON array made of each device's toJSONObject. The full result is also
     * logged at info level.
     */
    @JavascriptInterface
    public void getDiscoveredDeviceList(final String requestId, final String successCallback, final String errorCallback)
    {
        // Discovered devices are scoped by sessionId.
        IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        deviceService.getDiscoveredDeviceList(this.sessionId, new Callback<List<SmartHomeDevice>>()
        {
            @Override
            public final void handle(List<SmartHomeDevice> object)
            {
                JSONArray jsonArray = new JSONArray();
                // Devices keep the service's order.
                for (SmartHomeDevice obj : object)
                {
                    jsonArray.put(obj.toJSONObject());
                }
                String result = jsonArray.toString();
                Logger.info(logTag, "getDiscoveredDeviceList result: " + result);
                callBack(successCallback, requestId, result);
            }

            @Override
            public final void exception(ActionException e)
            {
                Logger.error(logTag, String.valueOf(e));
                handleExceptionCallback(errorCallback, requestId, e);
            }
        });
    }

    /**
     * sessionId is passed to the controller as it stands. The service is fetched on every call
     * here rather than cached like wifiTestService.
     */
    @JavascriptInterface
    public void getWirelessAccessPointList(final String jsonObject,
            final String callbackSuccess,
            final String callbackError){
        Logger.info(logTag, "getWirelessAccessPointList begin");
        // The service is fetched on each call.
        IControllerService iControllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        iControllerService.getWirelessAccessPointList(sessionId, new Callback<List<WirelessAccessPoint>>() {
            @Override
            public void handle(List<WirelessAccessPoint> wirelessAccessPointList) {
                JSONArray jsonArray = new JSONArray();
                // Each access point's own JSON form is used.
                for (WirelessAccessPoint wifi:wirelessAccessPointList) {
                    JSONObject wifiJson = wifi.toJSONObject();
                    jsonArray.put(wifiJson);
                }
                String jsonStr = jsonArray.toString();
                Logger.info(logTag, "getWirelessAccessPointList result: " + jsonStr);
                // Success is answered with a JSON array of access points, echoing the request
                // JSON.
                callBack(callbackSuccess,jsonObject,jsonStr);
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, String.valueOf(e));
                handleExceptionCallback(callbackError, jsonObject, e);
            }
        });
    }
    
    /**
     * Starts a new Wi-Fi test and replies {"wifiEstimateTransaction":{"txId":..}}. jsonObject
     * travels as the request id.
     */
    @JavascriptInterface
    public void beginNewTest(final String jsonObject, final String callbackSuccess,
        final String callbackError) {
        Logger.error(logTag, "beginNewTest:");

        // The test service is looked up on first use and then kept in the field. Every entry point
        // repeats this check because the page may call any of them first.
        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // The service creates the transaction, and the page keeps txId for the later calls.
        wifiTestService.beginNewTest(new Callback<WifiEstimateTransaction>() {
            @Override
            public void handle(WifiEstimateTransaction wifiEstimateTransaction) {
                // A null transaction is routed to the error callback through the simple helper, so
                // the page gets no ActionException details in that case.
                if (null == wifiEstimateTransaction){
                    handleSimpleCorrectCallback(callbackError,jsonObject);
                } else {
                    JSONObject result = new JSONObject();
                    // The keys are non-null constants, so the catch is not expected to run. If it
                    // did, "{}" or a partial object would still go to the success callback.
                    try {
                        JSONObject wifiEstimateTransactionJson = new JSONObject();
                        wifiEstimateTransactionJson.put("txId", wifiEstimateTransaction.getTxId());
                        result.put("wifiEstimateTransaction",wifiEstimateTransactionJson);
                    } catch (JSONException e) {
                        Logger.debug(logTag, "", e);
                    }
                    Logger.error(logTag, "beginNewTest callback:" + result.toString());
                    // callbackSuccess is the function and jsonObject the id.
                    callBack(callbackSuccess,jsonObject,result.toString());
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(callbackError, jsonObject, e);
            }
        });

    }

    /**
     * Returns the most recent test for the current Wi-Fi in the same txId shape as beginNewTest.
     */
    @JavascriptInterface
    public void getLastTransactionByCurrentWifi(final String jsonObject, final String callbackSuccess,
        final String callbackError) {
        Logger.error(logTag, "getLastTransactionByCurrentWifi:");

        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // No transaction id is needed; the service picks it from the current network.
        wifiTestService.getLatestTransactionByCurrentWiFi(new Callback<WifiEstimateTransaction>() {
            @Override
            public void handle(WifiEstimateTransaction wifiEstimateTransaction) {
                // A null transaction means no earlier test exists for this Wi-Fi. It goes to the
                // error callback without an exception object.
                if (null == wifiEstimateTransaction) {
                    handleSimpleCorrectCallback(callbackError,jsonObject);
                } else {
                    JSONObject result = new JSONObject();
                    try {
                        JSONObject wifiEstimateTransactionJson = new JSONObject();
                        wifiEstimateTransactionJson.put("txId", wifiEstimateTransaction.getTxId());
                        result.put("wifiEstimateTransaction",wifiEstimateTransactionJson);
                    } catch (JSONException e) {
                        Logger.debug(logTag, "", e);
                    }
                    Logger.error(logTag, "getLatestTransactionByCurrentWiFi callback:" + result.toString());
                    callBack(callbackSuccess,jsonObject,result.toString());
                }
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "getLatestTransactionByCurrentWiFi exception:", e);
                handleExceptionCallback(callbackError, jsonObject, e);
            }
        });

    }

    /**
     * txId comes from JavaScript as a number. Only the id is set on a fresh transaction, and the
     * service looks up the rest.
     */
    @JavascriptInterface
    public void getSinglePointTestResultList(int txId,final String jsonObject, final String callbackSuccess,
        final String callbackError) {
        // Logs the requested txId before the lookup.
        Logger.error(logTag, "getSinglePointTestResultList txId:" + txId);

        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // A fresh transaction carries only the id.
        WifiEstimateTransaction tx = new WifiEstimateTransaction();
        tx.setTxId(txId);
        // Results come back as a list, each converted by its own toJSONObject.
        wifiTestService.getSinglePointTestResultList(tx, new Callback<List<SinglePointTestResult>>() {
            @Override
            public void handle(List<SinglePointTestResult> singlePointTestResults) {
                // Only a null list goes to the error callback. An empty list is sent as "[]" on
                // the success path.
                if ( null == singlePointTestResults) {
                    handleSimpleCorrectCallback(callbackError, jsonObject);
                }else {
                    JSONArray jsonArray = new JSONArray();
                    for (SinglePointTestResult spt : singlePointTestResults) {
                        JSONObject sptJson = spt.toJSONObject();
                        jsonArray.put(sptJson);
                    }
                    Logger.error(logTag, "getSinglePointTestResultList callback:" + jsonArray.toString());
                    callBack(callbackSuccess,jsonObject,jsonArray.toString());
                }
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "getSinglePointTestResultList exception:", e);
                handleExceptionCallback(callbackError, jsonObject, e);
            }
        });

    }

    /**
     * Runs one point test. jsonObject holds txId and singlePointTestParam with group,
     * singleTestPoint and singlePointTestSetting. txIdStr is echoed as the request id.
     */
    @JavascriptInterface
    public void startTestAtPoint(final String jsonObject,final String txIdStr,final String callbackSuccess,
        final String callbackError) {
        Logger.error(logTag, "startTestAtPoint params:" + jsonObject);
        try {
            // The whole parameter object is parsed first. Any JSON error in it or in the nested
            // objects below skips the service call and reports "-5" to the error callback.
            JSONObject params = new JSONObject(jsonObject);
            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // txId is required. getInt accepts numeric text and throws on anything else.
            int txId = params.getInt("txId");
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);

            // The three nested parts are read from singlePointTestParam.
            JSONObject singlePointTestParam = JsonUtil.getJobParam(params, "singlePointTestParam");
            JSONObject singleTestPointJson = JsonUtil.getJobParam(singlePointTestParam, "singleTestPoint");
            // group must equal DONE_BEFORE or DONE_AFTER exactly.
            String group = JsonUtil.getParameter(singlePointTestParam, "group");
            JSONObject singlePointTestSettingJson = JsonUtil.getJobParam(singlePointTestParam, "singlePointTestSetting");
            SinglePointTestParam singlePointTestParamMo = new SinglePointTestParam();
            //设置group
            if (WiFiTestGroup.DONE_BEFORE.name().equals(group)) {
                // The group records whether the point is tested before or after optimisation, by
                // its constant name.
                singlePointTestParamMo.setGroup(WiFiTestGroup.DONE_BEFORE);
            } else if (WiFiTestGroup.DONE_AFTER.name().equals(group)) {
                singlePointTestParamMo.setGroup(WiFiTestGroup.DONE_AFTER);
            } else {
                //group类型不对
                String errorCode = "999";
                String errorInfo = " group is wrong";
                ActionException e = new ActionException(errorCode, errorInfo);
                // Errors from this method echo txIdStr, not the parameter JSON, so the page gets
                // the same echo value on success and on failure.
                handleExceptionCallback(callbackError, txIdStr, e);
                return;
            }
            //设置SingleTestPosition
            SingleTestPosition singleTestPositionMo = new SingleTestPosition();
            // name and roomName are passed through as text.
            String singleTestPointName = JsonUtil.getParameter(singleTestPointJson, "name");
            // x and y must be integers. A missing or non-numeric coordinate aborts the test with
            // the "-5" error.
            int x = singleTestPointJson.getInt("x");
            int y = singleTestPointJson.getInt("y");
            // roomName may be empty. It is not checked.
            String roomName = JsonUtil.getParameter(singleTestPointJson, "roomName");
            singleTestPositionMo.setName(singleTestPointName);
            singleTestPositionMo.setRoomName(roomName);
            singleTestPositionMo.setX(x);
            singleTestPositionMo.setY(y);
            //设置SinglePointTestSetting
            SinglePointTestSetting testSettingMo = new SinglePointTestSetting();
            // "adjacentFrequency", "neighborInterference", "sameFrequency" and "wifiInfo" are
            // required booleans. If any is missing or not a boolean, a JSONException reaches the
            // outer catch and nothing is sent to the service.
            testSettingMo.setAdjacentFrequency(singlePointTestSettingJson.getBoolean("adjacentFrequency"));
            testSettingMo.setNeighborInterference(singlePointTestSettingJson.getBoolean("neighborInterference"));
            testSettingMo.setSameFrequency(singlePointTestSettingJson.getBoolean("sameFrequency"));
            testSettingMo.setWifiInfo(singlePointTestSettingJson.getBoolean("wifiInfo"));
            // Each network-detect flag is on only when "networkDetect" is true and the specific
            // key is present and true. Example: networkDetect=true with no "pingDetect" key gives
            // ping off, and networkDetect=false with pingDetect=true also gives ping off. The
            // has() check comes before getBoolean, so a missing specific key does not throw. A
            // missing "networkDetect" does throw, and that ends in the "-5" error callback.
            testSettingMo.setPingDetect(singlePointTestSettingJson.getBoolean("networkDetect") && singlePointTestSettingJson.has("pingDetect") && singlePointTestSettingJson.getBoolean("pingDetect"));
            testSettingMo.setHttpGetDetect(singlePointTestSettingJson.getBoolean("networkDetect") && singlePointTestSettingJson.has("httpGetDetect") && singlePointTestSettingJson.getBoolean("httpGetDetect"));
            testSettingMo.setHttpDownloadDetect(singlePointTestSettingJson.getBoolean("networkDetect") && singlePointTestSettingJson.has("httpDownloadDetect") && singlePointTestSettingJson.getBoolean("httpDownloadDetect"));
            testSettingMo.setFtpDownloadDetect(singlePointTestSettingJson.getBoolean("networkDetect") && singlePointTestSettingJson.has("ftpDownloadDetect") && singlePointTestSettingJson.getBoolean("ftpDownloadDetect"));
            //设置SinglePointTestParam
            singlePointTestParamMo.setSingleTestPoint(singleTestPositionMo);
            singlePointTestParamMo.setSinglePointTestSetting(testSettingMo);

            // The transaction and the assembled parameters go to the service.
            wifiTestService.startTestAtPoint(transaction, singlePointTestParamMo, new Callback<SinglePointTestResult>() {
                @Override
                public void handle(SinglePointTestResult singlePointTestResult) {
                    if (null == singlePointTestResult) {
                        // A null result still counts as success and is sent as "{}", so the page
                        // cannot tell it apart from a result with no fields except by emptiness.
                        callBack(callbackSuccess,txIdStr,new JSONObject().toString());
                    } else {
                        JSONObject result = new JSONObject();
                        try {
                            // The catch only logs. The success callback still fires with whatever
                            // was put before the failure.
                            result.put("singlePointTestResult", singlePointTestResult.toJSONObject());
                        } catch (JSONException e) {
                            Logger.error(logTag, "", e);
                        }
                        Logger.error(logTag, "startTestAtPoint callback:" + result.toString());
                        callBack(callbackSuccess,txIdStr,result.toString());
                    }
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "startTestAtPoint exception:", e);
                    handleExceptionCallback(callbackError, txIdStr, e);
                }
            });
        } catch (JSONException e2) {
            Logger.error(logTag, "startTestAtPoint JSONException", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, txIdStr, e);
        }
    }

    /**
     * Saves a point result the page sends as {"singlePointTestResult":{..}}.
     * singlePointTestResultJsonStr is echoed as the request id.
     */
    @JavascriptInterface
    public void saveSinglePointTestResult(final String jsonObject,final String singlePointTestResultJsonStr,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "saveSinglePointTestResult params:" + jsonObject);
        try {
            // Bad JSON gives -5.
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // The nested object is taken from "singlePointTestResult".
            JSONObject singlePointTestResultJson = JsonUtil.getJobParam(params, "singlePointTestResult");
            // The result object is built from the nested JSON as the page sent it. No field is
            // checked here before saving.
            SinglePointTestResult singlePointTestResult = new SinglePointTestResult(singlePointTestResultJson);

            // The service's Boolean is only logged. Any answer counts as success.
            wifiTestService
                .saveTestAtPoint(singlePointTestResult, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean aBoolean) {
                        Logger.info(logTag, "saveSinglePointTestResult callback " + aBoolean);
                        // Replies {"errCode":"0"} with the echoed id.
                        handleSimpleCorrectCallback(callbackSuccess, singlePointTestResultJsonStr);
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackError, singlePointTestResultJsonStr, e);
                    }
                });
        } catch (JSONException e2) {
            Logger.debug(logTag, "", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, singlePointTestResultJsonStr, e);
        }
    }

    /**
     * Deletes one point result using txId and singlePointTestResultId from jsonObject.
     */
    @JavascriptInterface
    public void deleteSinglePointTestResult(final String jsonObject,final String singlePointTestResultIdJsonStr,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "deleteSinglePointTestResult params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            // Both ids are required. txId must fit an int, while singlePointTestResultId is read
            // as a long.
            int txId = params.getInt("txId");
            // A missing or non-numeric id throws and gives -5.
            long singlePointTestResultId = params.getLong("singlePointTestResultId");

            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);
            // Both ids are passed, so the result is looked up within that transaction.
            wifiTestService.deleteSinglePointTestResult(transaction, singlePointTestResultId, new Callback<Boolean>() {
                @Override
                public void handle(Boolean aBoolean) {
                    Logger.error(logTag, "deleteSinglePointTestResult callback:" + aBoolean);
                    // The service's Boolean is not checked. Success is replied regardless.
                    handleSimpleCorrectCallback(callbackSuccess, singlePointTestResultIdJsonStr);
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "deleteSinglePointTestResult exception", e);
                    handleExceptionCallback(callbackError, singlePointTestResultIdJsonStr, e);
                }
            });
        } catch (JSONException e2) {
            Logger.error(logTag, "deleteSinglePointTestResult JSONException", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, singlePointTestResultIdJsonStr, e);
        }
    }

    /**
     * Computes an overall evaluation from all of a transaction's points. roomValue is echoed as
     * the request id.
     */
    @JavascriptInterface
    public void comprehensiveEvaluationByAllPoint(final String jsonObject,final String roomValue,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "comprehensiveEvaluationByAllPoint params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            // The txId here is optional. If it is missing or not an int, the parse error is only
            // logged and the evaluation still runs with -99999 as the transaction id. Every other
            // field failing to parse still ends in the "-5" callback.
            int txId = -99999;
            try {
                txId = params.getInt("txId");
            } catch (JSONException e) {
                Logger.error(logTag, "", e);
            }
            // Only deviceId and userId are taken from "userInfo". Any other fields in it are
            // dropped.
            JSONObject userInfo = JsonUtil.getJobParam(params, "userInfo");
            // Missing ids are read through JsonUtil.getParameter and passed on.
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);
            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);

            // The evaluation runs against the transaction and the user info.
            wifiTestService.comprehensiveEvaluationByAllPoint(transaction, userInfoMo,
                new Callback<ComprehensiveEvaluationResult>() {
                    @Override
                    public void handle(ComprehensiveEvaluationResult comprehensiveEvaluationResult) {
                        if (null == comprehensiveEvaluationResult) {
                            // A null evaluation is reported as success with "{}", echoing
                            // roomValue rather than the parameter JSON.
                            callBack(callbackSuccess,roomValue,new JSONObject().toString());
                        }else {
                            Logger.error(logTag, "comprehensiveEvaluationByAllPoint callback:" + comprehensiveEvaluationResult.toJSONObject().toString());
                            callBack(callbackSuccess,roomValue,comprehensiveEvaluationResult.toJSONObject().toString());
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        Logger.error(logTag, "comprehensiveEvaluationByAllPoint exception", e);
                        handleExceptionCallback(callbackError, roomValue, e);
                    }
                });
        } catch (JSONException e2) {
            Logger.error(logTag, "comprehensiveEvaluationByAllPoint jsonException",e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, roomValue, e);
        }
    }

    /**
     * Saves an evaluation the page sends under "comprehensiveEvaluationResult", together with
     * "userInfo".
     */
    @JavascriptInterface
    public void saveComprehensiveEvaluationResult(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "saveComprehensiveEvaluationResult params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // userInfo supplies only deviceId and userId.
            JSONObject userInfo = JsonUtil.getJobParam(params, "userInfo");
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");

            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);
            // The evaluation object comes from the page as it was sent.
            JSONObject comprehensiveEvaluationResult = JsonUtil.getJobParam(params, "comprehensiveEvaluationResult");
            // The stored result is rebuilt from the page's JSON and passed as the record to save.
            ComprehensiveEvaluationResult comprehensiveEvaluationResultMo = new ComprehensiveEvaluationResult(comprehensiveEvaluationResult);

            // The Boolean answer is not checked, and success is sent regardless.
            wifiTestService.saveComprehensiveEvaluationResult(userInfoMo, comprehensiveEvaluationResultMo,
                new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean aBoolean) {
                        // jsonObject2 is echoed as the request id.
                        handleSimpleCorrectCallback(callbackSuccess, jsonObject2);
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackError, jsonObject2, e);
                    }
                });
        } catch (JSONException e2) {
            Logger.debug(logTag, "", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, jsonObject2, e);
        }
    }

    /**
     * Lists saved evaluations for the user in "userInfo". jsonObject2 is echoed.
     */
    @JavascriptInterface
    public void queryComprehensiveEvaluationList(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.info(logTag, "queryComprehensiveEvaluationList params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // Only deviceId and userId are read, as in the save call.
            JSONObject userInfo = JsonUtil.getJobParam(params, "userInfo");
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");
            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);

            // The query is keyed by the user info alone.
            wifiTestService.queryComprehensiveEvaluationList(userInfoMo,
                new Callback<List<ComprehensiveEvaluationResult>>() {
                    @Override
                    public void handle(List<ComprehensiveEvaluationResult> comprehensiveEvaluationResults) {
                        JSONArray jsonArray = new JSONArray();
                        if (null == comprehensiveEvaluationResults) {
                            // A null list is answered as an empty object "{}", while a non-null
                            // list, even an empty one, is answered as an array. The page has to
                            // accept both shapes.
                            callBack(callbackSuccess,jsonObject2,new JSONObject().toString());
                        } else {
                            Logger.error(logTag, "List<ComprehensiveEvaluationResult> value:" + comprehensiveEvaluationResults.toString());
                            Logger.error(logTag, "List<ComprehensiveEvaluationResult> size:" + comprehensiveEvaluationResults.size());
                            // Each result is converted on its own and appended in the service's
                            // order.
                            for (ComprehensiveEvaluationResult ceResult : comprehensiveEvaluationResults) {
                                JSONObject ceResultJson = ceResult.toJSONObject();
                                jsonArray.put(ceResultJson);
                            }

                            // Each result's own JSON form, in the service's order.
                            callBack(callbackSuccess,jsonObject2,jsonArray.toString());
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        handleExceptionCallback(callbackError, jsonObject2, e);
                    }
                });
        } catch (JSONException e2) {
            Logger.debug(logTag, "", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, jsonObject2, e);
        }

    }

    /**
     * Deletes evaluations whose ids are listed in comprehensiveEvaluationResultIdList.
     */
    @JavascriptInterface
    public void deleteComprehensiveEvaluation(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.info(logTag, "deleteComprehensiveEvaluation params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            // The list is required. getJSONArray throws when it is missing.
            JSONArray ceResultIdListJsonArray = params.getJSONArray("comprehensiveEvaluationResultIdList");
            List<Long> longs = new ArrayList<>();
            for (int i = 0; i < ceResultIdListJsonArray.length(); i++) {
                // Every entry must be convertible to a long. One bad entry aborts the whole delete
                // before the service is called, so no partial delete is ever requested. An empty
                // array is passed on as an empty list.
                long oneRecordId = ceResultIdListJsonArray.getLong(i);
                longs.add(oneRecordId);
            }
            // All ids are sent in one request.
            wifiTestService.deleteComprehensiveEvaluationList(longs, new Callback<Boolean>() {
                @Override
                public void handle(Boolean aBoolean) {
                    Logger.info(logTag, "deleteComprehensiveEvaluation callback:" + aBoolean);
                    handleSimpleCorrectCallback(callbackSuccess, jsonObject2);
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "deleteComprehensiveEvaluation exception:", e);
                    handleExceptionCallback(callbackError, jsonObject2, e);
                }
            });
        } catch (JSONException e2) {
            Logger.debug(logTag, "", e2);
            ActionException e = new ActionException("-5");
            handleExceptionCallback(callbackError, jsonObject2, e);
        }
    }

    /**
     * 对比两个测试结果
     */
    @JavascriptInterface
    public void compareEvaluationResult(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "compareEvaluationResult params:" + jsonObject);
        try {
            // jsonObject holds "first" and "second", each with a numeric "id".
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            JSONObject first = JsonUtil.getJobParam(params, "first");
            JSONObject second = JsonUtil.getJobParam(params, "second");
            // Both ids are required and read as longs.
            long firstId = first.getLong("id");
            long secondId = second.getLong("id");
            ComprehensiveEvaluationResult firstCeResult = new ComprehensiveEvaluationResult();
            firstCeResult.setId(firstId);
            ComprehensiveEvaluationResult secondCeResult = new ComprehensiveEvaluationResult();
            secondCeResult.setId(secondId);

            // Only the ids are set on the two results being compared.
            wifiTestService.compareEvaluationResult(firstCeResult, secondCeResult,
                new Callback<ComprehensiveEvaluationCompareResult>() {
                    @Override
                    public void handle(ComprehensiveEvaluationCompareResult comprehensiveEvaluationCompareResult) {

                    }

                    @Override
                    public void exception(ActionException e) {

                    }
                });
        } catch (JSONException e2) {
            Logger.debug(logTag, "", e2);
            ActionException e = new ActionException("-5");
            // A parse failure is the only case in which this method answers the page.
            handleExceptionCallback(callbackError, jsonObject2, e);
        }
    }

    /**
     * 获取网络诊断的房间列表.
     */
    @JavascriptInterface
    public void queryWifiTestRoomList(final String nullstr, final String param2,
        final String param3) {
        // Lists test rooms. nullstr is the request id, param2 the success function and param3 the
        // failure function.
        Logger.info(logTag, "begin queryWifiTestRoomList ");
        if (wifiTestService == null) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // The service takes no session argument.
        wifiTestService.queryWifiTestRoomList(new Callback<List<WiFiTestRoom>>() {
            @Override
            public void handle(List<WiFiTestRoom> value) {
                JSONArray jsonArray = new JSONArray();
                // Null and empty lists both produce "[]" on the success callback, never an error.
                if ((value == null) || (value.isEmpty())) {
                    // An empty result still goes to param2.
                    callBack(param2, nullstr, jsonArray.toString());
                } else {
                    for (WiFiTestRoom room : value) {
                        // Rooms are serialized in the order the service returns them.
                        jsonArray.put(room.toJSONObject());
                    }
                    Logger.error(logTag, "queryWifiTestRoomList" + jsonArray.toString());
                    callBack(param2, nullstr, jsonArray.toString());
                }
            }
            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(param3, nullstr, exception);
            }
        });
    }

    /**
     * Error code reported to the page whenever the request text cannot be parsed as JSON or lacks
     * a required field. It travels as the ActionException message, so "" + JSONPARSEERROR yields
     * the string "-5".
     */
    private static final int JSONPARSEERROR = -5;

    /**
     * Creates a room. successCallback is the function, errorCallback travels as the request id,
     * and tag receives errors.
     */
    @JavascriptInterface
    public void createWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        // The service is looked up on first use and cached in the field. Every wifi-test method
        // repeats this check, so whichever method runs first does the lookup.
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            // The argument is a JSON object text, not the bare room name; the name is read from
            // its "roomName" key. If parsing fails, the service is never called and the page gets
            // the -5 error instead.
            JSONObject jsonObject = new JSONObject(roomName);
            CreateWifiTestRoomParam param = new CreateWifiTestRoomParam();
            param.setRoomName(JsonUtil.getParameter(jsonObject, "roomName"));
            // The service's result is forwarded as its own JSON form.
            wifiTestService.createWifiTestRoom(param, new Callback<CreateWifiTestRoomResult>() {

                @Override
                public void handle(CreateWifiTestRoomResult data) {
                    // The reply is the result's toJSONObject text.
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    // Errors carry the SDK's code to tag.
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            // Bad JSON is reported with the -5 constant.
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    /**
     * Renames a room. It uses the same argument roles as createWifiTestRoom.
     */
    @JavascriptInterface
    public void modifyWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            JSONObject jsonObject = new JSONObject(roomName);
            ModifyWifiTestRoomParam param = new ModifyWifiTestRoomParam();
            // Renaming needs both the id of the existing room and the new name.
            param.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            param.setRoomName(JsonUtil.getParameter(jsonObject, "roomName"));
            // The room id and the new name go together.
            wifiTestService.modifyWifiTestRoom(param, new Callback<ModifyWifiTestRoomResult>() {

                @Override
                public void handle(ModifyWifiTestRoomResult data) {
                    // The result's JSON form is sent as is.
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    /**
     * Deletes a room by roomId. It uses the same argument roles as createWifiTestRoom.
     */
    @JavascriptInterface
    public void deleteWifiTestRoom(final String roomName, final String errorCallback, final String successCallback,
        final String tag) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }

        try {
            JSONObject jsonObject = new JSONObject(roomName);
            DeleteWifiTestRoomParam param = new DeleteWifiTestRoomParam();
            // Only "roomId" is read; any other keys in the object are ignored.
            param.setRoomId(JsonUtil.getParameter(jsonObject, "roomId"));
            // The service's result is forwarded as its JSON form.
            wifiTestService.deleteWifiTestRoom(param, new Callback<DeleteWifiTestRoomResult>() {

                @Override
                public void handle(DeleteWifiTestRoomResult data) {
                    callBack(successCallback, errorCallback, data.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "createWifiTestRoom JSONException");
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }

    }

    @JavascriptInterface
    public void setWifiTestSetting(final String wifiTestSetting, final String errorCallback,
        final String successCallback, final String tag) {
        // the settings carry the FTP password, so they are not logged
        Logger.info(logTag, "begin setWifiTestSetting");
        try {
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            JSONObject jsonObject = new JSONObject(wifiTestSetting);
            // Each settings group is a nested object under its own key. Each is read separately,
            // and every setting object below is built and attached even when its group supplies
            // nothing.
            JSONObject pingSetting = JsonUtil.getJobParam(jsonObject, "pingSetting");
            JSONObject httpGetSetting = JsonUtil.getJobParam(jsonObject, "httpGetSetting");
            JSONObject httpDownloadSetting = JsonUtil.getJobParam(jsonObject, "httpDownloadSetting");
            JSONObject ftpDownloadSetting = JsonUtil.getJobParam(jsonObject, "ftpDownloadSetting");
            JSONObject bandwidthSetting = JsonUtil.getJobParam(jsonObject, "bandwidthSetting");
            JSONObject userSetting = JsonUtil.getJobParam(jsonObject, "userSetting");
            JSONObject citySetting = JsonUtil.getJobParam(jsonObject, "citySetting");
            WiFiTestSetting param = new WiFiTestSetting();
            WiFiTestPingSetting pingSettingParam = new WiFiTestPingSetting();
            HttpGetSetting httpGetSettingParam = new HttpGetSetting();
            HttpDownloadSetting httpDownloadSettingParam = new HttpDownloadSetting();
            FtpDownloadSetting ftpDownloadSettingParam = new FtpDownloadSetting();
            WiFiTestBandwidthSetting bandwidthSettingParam = new WiFiTestBandwidthSetting();
            WiFiTestUserSetting userSettingParam = new WiFiTestUserSetting();
            WiFiTestCitySetting citySettingParam = new WiFiTestCitySetting();
            // Ping uses a single address text.
            pingSettingParam.setAddress(JsonUtil.getParameter(pingSetting, "address"));
            httpGetSettingParam.setUrl(JsonUtil.getParameter(httpGetSetting, "url"));
            // The "url" entry holds the text of a JSON array rather than a single URL. For
            // example, "[\"a\",\"b\"]" becomes a two-element list. If the text is not an array, a
            // JSONException is thrown and the whole request ends on the -5 path.
            JSONArray jsonArray = new JSONArray(JsonUtil.getParameter(httpDownloadSetting, "url"));
            List<String> urlList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                urlList.add(jsonArray.optString(i));
            }
            httpDownloadSettingParam.setUrl(urlList);
            // FTP download takes a single URL, a user name and a password.
            ftpDownloadSettingParam.setUrl(JsonUtil.getParameter(ftpDownloadSetting, "url"));
            ftpDownloadSettingParam.setUserName(JsonUtil.getParameter(ftpDownloadSetting, "userName"));
            ftpDownloadSettingParam.setPassword(JsonUtil.getParameter(ftpDownloadSetting, "password"));
            // A bad number is only logged and the request is still sent. If "bandwidthUp" fails to
            // parse, "bandwidthDown" is skipped too and neither is set. If only "bandwidthDown"
            // fails, the up value stays set.
            try {
                bandwidthSettingParam.setBandwidthUp(Integer.valueOf(JsonUtil.getParameter(bandwidthSetting, "bandwidthUp")));
                bandwidthSettingParam.setBandwidthDown(Integer.valueOf(JsonUtil.getParameter(bandwidthSetting, "bandwidthDown")));
            } catch (NumberFormatException e) {
                Logger.error(logTag, "setWifiTestSetting NumberFormatException");
            }
            userSettingParam.setUserId(JsonUtil.getParameter(userSetting, "userId"));
            citySettingParam.setProvince(JsonUtil.getParameter(citySetting, "province"));
            citySettingParam.setCityId(JsonUtil.getParameter(citySetting, "cityId"));
            citySettingParam.setCityName(JsonUtil.getParameter(citySetting, "cityName"));
            // All seven groups are attached, each possibly empty.
            param.setPingSetting(pingSettingParam);
            param.setHttpGetSetting(httpGetSettingParam);
            param.setHttpDownloadSetting(httpDownloadSettingParam);
            param.setFtpDownloadSetting(ftpDownloadSettingParam);
            param.setBandwidthSetting(bandwidthSettingParam);
            param.setUserSetting(userSettingParam);
            param.setCitySetting(citySettingParam);
            // The complete settings object replaces the stored one.
            wifiTestService.setWifiTestSetting(param, new Callback<SetWifiTestSettingResult>() {
                @Override
                public void handle(final SetWifiTestSettingResult data) {
                    // A reply that reports failure is still answered through
                    // handleSimpleCorrectCallback, with different arguments, instead of through
                    // handleExceptionCallback.
                    if (data.isSuccess()) {
                        handleSimpleCorrectCallback(successCallback, errorCallback);
                    } else {
                        handleSimpleCorrectCallback(tag, errorCallback);
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(tag, errorCallback, exception);
                }
            });
        } catch (JSONException e) {
            Logger.debug(logTag, "", e);
            handleExceptionCallback(tag, errorCallback, new ActionException("" + JSONPARSEERROR));
        }
    }

    /**
     * Reads the Wi-Fi test settings. errorCallback receives the result and successCallback
     * receives errors, with tag as the id.
     */
    @JavascriptInterface
    public void getWifiTestSetting(final String tag, final String errorCallback, final String successCallback) {
        Logger.info(logTag, "begin getWifiTestSetting :");
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // The service takes no session argument.
        wifiTestService.getWifiTestSetting(new Callback<WiFiTestSetting>() {
            @Override
            public void handle(final WiFiTestSetting wiFiTestSetting) {
                // A null setting still produces an answer, carrying the empty object "{}", so the
                // page is never left waiting.
                if (wiFiTestSetting == null) {
                    // A null setting gives "{}" to the same function as a real result.
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getWifiTestSetting" + wiFiTestSetting.toJSONObject().toString());
                    callBack(errorCallback, tag, wiFiTestSetting.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                // Errors carry the SDK's code and message.
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    /**
     * Reads Wi-Fi info from the phone side. The argument roles are as in getWifiTestSetting.
     */
    @JavascriptInterface
    public void getNativeWifiInfo(final String tag, final String errorCallback, final String successCallback) {
        Logger.info(logTag, "begin getNativeWifiInfo");
        // The service is fetched once per bridge and then kept in a field.
        if (nativeNetworkService == null) {
            this.nativeNetworkService = HwNetopenMobileSDK.getService(INativeNetworkService.class);
        }
        // The service answers asynchronously.
        nativeNetworkService.getNativeWifiInfo(new Callback<NativeWifiInfo>() {
            @Override
            public void handle(final NativeWifiInfo nativeWifiInfo) {
                if (nativeWifiInfo == null) {
                    // A null answer gives "{}".
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getNativeWifiInfo" + nativeWifiInfo.toJSONObject().toString());
                    callBack(errorCallback, tag, nativeWifiInfo.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                // Errors carry the SDK's code.
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    /**
     * Drops the references to the view and its host interface so the bridge does not keep them
     * alive once the page is torn down. The cached services and sessionId are left in place.
     */
    public void onDestroy() {
        webView = null;
        appViewInterface = null;
    }

    /**
     * 描述: 获取应用配置信息
     */
    @JavascriptInterface
    public void getAppConfigInfo(final String errorCallback, final String successCallback, final String tag,
        final String extra) {
        // If no handle has been registered, the page gets "{}" right away and no request is made.
        if (null == AppConfigInfoHandleCache.getInstance().getHandle()) {
            callBack(tag, errorCallback, new JSONObject().toString());
            return;
        }
        // The handle is read a second time from the cache. The check above guards only the empty
        // case.
        AppConfigHandle appConfigHandle = AppConfigInfoHandleCache.getInstance().getHandle();
        // The page-supplied extra is handed to the handle before the request is issued.
        appConfigHandle.handlerTag(extra);
        // The handle answers asynchronously through this callback.
        appConfigHandle.handlerAppConfigInfo(new Callback<String>() {

            @Override
            public void handle(final String callbackData) {
                Logger.info(logTag, "getAppConfigInfo value :" + callbackData);
                // successCallback is the function and errorCallback travels as the request id.
                callBack(successCallback, errorCallback, callbackData);
            }

            @Override
            public void exception(ActionException exception) {
                // Failures answer with "{}" and drop the exception details, unlike the other
                // methods, which pass the exception to handleExceptionCallback.
                callBack(tag, errorCallback, new JSONObject().toString());
            }
        });

    }

    /**
     * Lists rooms. errorCallback receives the list and successCallback receives errors, with tag
     * as the id.
     */
    @JavascriptInterface
    public void queryRoomList(final String tag, final String errorCallback, final String successCallback) {
        // Unlike the wifi-test service, this service is fetched on every call and not cached.
        final IDeviceService deviceService = HwNetopenMobileSDK.getService(IDeviceService.class);
        // Rooms are scoped by sessionId.
        deviceService.queryRoomList(sessionId, new Callback<List<RoomMeta>>() {

            @Override
            public void handle(List<RoomMeta> data) {
                // Reply shape: {"roomMateList":[{"roomId":…,"roomName":…},…]}. The key is spelled
                // as the page expects it, so it must not be corrected on one side only. An empty
                // room list yields "roomMateList":[].
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArg = new JSONArray();
                    for (RoomMeta roomMeta : data) {
                        JSONObject roomMetaObj = new JSONObject();
                        roomMetaObj.put("roomId", roomMeta.getRoomId());
                        roomMetaObj.put("roomName", roomMeta.getRoomName());
                        jsonArg.put(roomMetaObj);
                    }
                    jsonObject.put("roomMateList", jsonArg);
                } catch (JSONException e) {
                    Logger.error(logTag, "listHomeStorageDevice JSONException", e);
                }
                // The room list goes to errorCallback.
                callBack(errorCallback, tag, jsonObject.toString());
            }

            @Override
            public void exception(ActionException exception) {
                // Errors reach the page as {"errCode":…,"errMsg":…} built here, instead of going
                // through handleExceptionCallback as in the other methods.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errCode", exception.getErrorCode());
                    jsonObject.put("errMsg", exception.getErrorMessage());
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
                }
                callBack(successCallback, tag, jsonObject.toString());
            }
        });
    }

    /**
     * Reads the gateway self-check result. errorCallback receives it and successCallback receives
     * errors.
     */
    @JavascriptInterface
    public void getSelfCheckResult(final String tag, final String errorCallback, final String successCallback) {
        IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        // The query is scoped by sessionId. If sessionId was never set, the service receives null.
        controllerService.getSelfCheckResult(sessionId, new Callback<SelfCheckResult>() {
            @Override
            public void handle(SelfCheckResult data) {
                if (data == null) {
                    // A null result gives "{}".
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    Logger.error(logTag, "getSelfCheckResult" + data.toJSONObject().toString());
                    callBack(errorCallback, tag, data.toJSONObject().toString());
                }

            }

            @Override
            public void exception(ActionException exception) {
                // Errors carry the SDK's code to successCallback.
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    /**
     * Acknowledges a self-check result by "resultId". The argument roles are as in
     * getSelfCheckResult.
     */
    @JavascriptInterface
    public void acknowledgeSelfCheckResult(String params, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "acknowledgeSelfCheckResult params:" + params);
        try {
            // Bad JSON gives -5 to successCallback.
            JSONObject jsonObject = new JSONObject(params);
            AcknowledgeSelfCheckParam param = new AcknowledgeSelfCheckParam();
            // optString gives "" when "resultId" is absent. A missing id therefore does not take
            // the -5 path; the acknowledge call is still made, with an empty id.
            param.setResultId(jsonObject.optString("resultId"));
            IControllerService controllerService = HwNetopenMobileSDK.getService(IControllerService.class);
            // The acknowledge request is scoped by sessionId.
            controllerService.acknowledgeSelfCheckResult(sessionId, param, new Callback<AcknowledgeSelfCheckResult>() {

                @Override
                public void handle(AcknowledgeSelfCheckResult data) {
                    if (data == null) {
                        callBack(errorCallback, tag, new JSONObject().toString());
                    } else {
                        Logger.error(logTag, "acknowledgeSelfCheckResult" + data.toJSONObject().toString());
                        // The result's JSON form goes to errorCallback.
                        callBack(errorCallback, tag, data.toJSONObject().toString());
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            Logger.error(logTag, "acknowledgeSelfCheckResult JSONException", e);
            // The -5 constant is used for bad input.
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    /**
     * Lists provinces and cities for tests. Argument roles as in getWifiTestSetting.
     */
    @JavascriptInterface
    public void getWifiTestCityList(final String tag, final String errorCallback, final String successCallback) {
        if (wifiTestService == null) {
            this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        // The service takes no session argument.
        wifiTestService.getWifiTestCityList(new Callback<List<WiFiTestProvince>>() {
            @Override
            public void handle(final List<WiFiTestProvince> wiFiTestProvinceList) {
                // A null list answers "{}", while a real list answers with a JSON array. An empty
                // list gives "[]", so the page must handle both shapes.
                if (wiFiTestProvinceList == null) {
                    callBack(errorCallback, tag, new JSONObject().toString());
                } else {
                    JSONArray jsonArray = new JSONArray();
                    for (final WiFiTestProvince item : wiFiTestProvinceList) {
                        jsonArray.put(item.toJSONObject());
                    }
                    callBack(errorCallback, tag, jsonArray.toString());
                }
            }

            @Override
            public void exception(ActionException exception) {
                handleExceptionCallback(successCallback, tag, exception);
            }
        });
    }

    /**
     * Lists floor plans, optionally filtered by "conditions". midVale is the request JSON.
     */
    @JavascriptInterface
    public void getWifiTestFloorPlanList(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.info(logTag, "getWifiTestFloorPlanList params:" + midVale);
        try {
            // Bad JSON gives -5.
            JSONObject jsonObject = new JSONObject(midVale);
            // "conditions" is optional. Without it, an empty map is sent. With it, both CITYID and
            // QUERY are always put, a missing one as "".
            JSONObject jsonParams = jsonObject.optJSONObject("conditions");
            Map<String, String> map = new HashMap<>();
            if (jsonParams != null) {
                // Filter keys are fixed upper-case names, each defaulting to "".
                map.put("CITYID", jsonParams.optString("CITYID"));
                map.put("QUERY", jsonParams.optString("QUERY"));
            }
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // The map, possibly empty, goes to the service.
            wifiTestService.getWifiTestFloorPlanList(map, new Callback<List<WiFiTestFloorPlan>>() {
                @Override
                public void handle(final List<WiFiTestFloorPlan> wifiTestFloorPlanList) {
                    if (wifiTestFloorPlanList == null) {
                        callBack(errorCallback, tag, new JSONObject().toString());
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (final WiFiTestFloorPlan item : wifiTestFloorPlanList) {
                            jsonArray.put(item.toJSONObject());
                        }
                        callBack(errorCallback, tag, jsonArray.toString());
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    /**
     * Reads the floor plan for the transaction txId in midVale.
     */
    @JavascriptInterface
    public void getTestFloorPlan(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "getTestFloorPlan params:" + midVale);
        try {
            JSONObject jsonObject = new JSONObject(midVale);
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // getInt throws when "txId" is missing or not numeric, which sends the -5 error. A
            // numeric string such as "12" is accepted and read as 12.
            int txId = jsonObject.getInt("txId");
            WifiEstimateTransaction param = new WifiEstimateTransaction();
            param.setTxId(txId);
            wifiTestService.getTestFloorPlan(param, new Callback<WiFiTestFloorPlan>() {
                @Override
                public void handle(final WiFiTestFloorPlan wifiTestFloorPlanList) {
                    // The plan's JSON form goes to errorCallback, with tag as the id.
                    callBack(errorCallback, tag, wifiTestFloorPlanList.toJSONObject().toString());
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    /**
     * Sets a floor plan for a transaction from {"txId":..,"floorPlan":{..}}.
     */
    @JavascriptInterface
    public void setTestFloorPlan(String midVale, final String tag, final String errorCallback,
        final String successCallback) {
        Logger.error(logTag, "setTestFloorPlan params:" + midVale);
        try {
            // Bad JSON gives -5.
            JSONObject jsonObject = new JSONObject(midVale);
            if (wifiTestService == null) {
                this.wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            // txId is required, and getInt accepts numeric text.
            int txId = jsonObject.getInt("txId");
            WifiEstimateTransaction param = new WifiEstimateTransaction();
            param.setTxId(txId);
            // "floorPlan" is required. Without it, the -5 error is reported and the service is not
            // called, even though "txId" parsed.
            JSONObject wifiFloorPlanJsonObj = jsonObject.optJSONObject("floorPlan");
            if (null == wifiFloorPlanJsonObj) {
                handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
                return;
            }
            final WiFiTestFloorPlan wifiTestFloorPlan = new WiFiTestFloorPlan(wifiFloorPlanJsonObj);
            // The plan object is built from the page's JSON as sent.
            wifiTestService.setTestFloorPlan(param, wifiTestFloorPlan, new Callback<SetTestFloorPlanResult>() {

                @Override
                public void handle(SetTestFloorPlanResult data) {
                    // isSuccess picks which function gets {"errCode":"0"}.
                    if (data.isSuccess()) {
                        handleSimpleCorrectCallback(errorCallback, tag);
                    } else {
                        handleSimpleCorrectCallback(successCallback, tag);
                    }
                }

                @Override
                public void exception(ActionException exception) {
                    handleExceptionCallback(successCallback, tag, exception);
                }
            });
        } catch (JSONException e) {
            handleExceptionCallback(successCallback, tag, new ActionException("" + JSONPARSEERROR));
        }
    }

    /**
     * Gateway id for the scene and camera-password calls.
     */
    private String getMacAddress() {
        // Returns sessionId when it is non-empty. Otherwise it falls back to the value stored
        // under "mac" in shared preferences.
        return !StringUtils.isEmpty(sessionId) ? sessionId : BaseSharedPreferences.getString("mac");
    }

}
