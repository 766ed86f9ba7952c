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

public class AppJSBridge {

	/* log标签 */
	final String logTag = AppJSBridge.class.getName();

	/* socket client */
	private SocketClient socketClient = new SocketClient();

	public interface CloudStorageDataCallBack {
		public void setData(String frameName, String functionName);

		public void openActivity(String title, String uuid, String vtime);
	}

	public CloudStorageDataCallBack cloudStorageData;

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
	private String sessionId;

	private AppViewInterface appViewInterface;

	/**
	 * 将存储设备及其磁盘信息转换为JSON
	 *
	 */
	static JSONObject buildStorageDeviceJson(IHomeStorageDevice device) throws JSONException {
		JSONObject deviceJson = new JSONObject();
		deviceJson.put("deviceId", device.getDeviceId());
		deviceJson.put("storageDeviceType", device.getStorageDeviceType().name());
		JSONArray diskArray = new JSONArray();
		for (StorageDiskInfo diskInfo : device.getStorageDiskInfos()) {
			JSONObject diskJson = new JSONObject();
			diskJson.put("name", diskInfo.getName());
			diskJson.put("nodePath", diskInfo.getNodePath());
			diskJson.put("total", diskInfo.getTotal());
			diskJson.put("used", diskInfo.getUsed());
			diskArray.put(diskJson);
		}
		deviceJson.put("storageDeviceDiskList", diskArray);
		return deviceJson;
	}

	/**
	 * 在webview线程中执行回调
	 *
	 */
	static void postCallback(AppJSBridge bridge, final Callback callback) {
		bridge.webView.post(new Runnable() {

			@Override
			public void run() {
				callback.handle(null);
			}
		});
	}

	/**
	 * 统计在线/离线设备数量并回调给页面
	 *
	 */
	static void sendDeviceCount(AppJSBridge bridge, String frameName, String functionName) {
		int offlineCount = 0;
		if (bridge.deviceJsonArray != null && bridge.deviceInfos != null) {
			int onlineCount = 0;
			for (int index = 0; index < bridge.deviceJsonArray.length(); index++) {
				JSONObject device = bridge.deviceJsonArray.optJSONObject(index);
				if (device != null) {
					JSONObject basic = JsonUtil.getJobParam(device, "basic");
					String status = JsonUtil.getParameter(basic, "status");
					String mac = StringUtils.formatMac(JsonUtil.getParameter(basic, "mac")).replace(":", "");
					JsonUtil.getParameter(basic, "productName");
					if ("online".equalsIgnoreCase(status)) {
						onlineCount++;
					} else {
						offlineCount++;
					}
					// 已在家网设备列表中统计过的设备，从本地设备列表中移除
					if (!StringUtils.isEmpty(mac)) {
						Iterator<DeviceInfo> iterator = bridge.deviceInfos.iterator();
						while (iterator.hasNext()) {
							DeviceInfo info = iterator.next();
							if (mac.equalsIgnoreCase(info.getMac())) {
								bridge.deviceInfos.remove(info);
								break;
							}
						}
					}
				}
			}
			for (DeviceInfo info : bridge.deviceInfos) {
				if (info.isOnline()) {
					onlineCount++;
					continue;
				}
				offlineCount++;
			}
			JSONObject countJson = new JSONObject();
			try {
				countJson.put("deviceCountOnline", String.valueOf(onlineCount));
				countJson.put("deviceCountOffline", String.valueOf(offlineCount));
			} catch (JSONException e) {
				Logger.error(bridge.logTag, "", e);
			}
			bridge.callBack(frameName, functionName, countJson.toString());
		}
	}
	
	@Deprecated
	protected AppJSBridge() {
		super();	
	}
	
	@Deprecated
	protected AppJSBridge(Context context, Object phoneAPI, Object function, Object functionXml) {
		super();	
		this.context= context;
	}
	
	public AppJSBridge(Context context, WebView webView,String sessionId, AppViewInterface appViewInterface) {
		
		this.context = context;
		this.webView = webView;
		this.sessionId = sessionId;
		if (StringUtils.isEmpty(this.sessionId)){
			this.sessionId="";
		}
		this.appViewInterface=appViewInterface;
		
	}

	/**
	 * 构造函数
	 */
	public AppJSBridge(Context context, WebView webView,
			String sessionId, List<WidgetMeta> widgetMetas,
			AppViewInterface appViewInterface, CloudStorageDataCallBack cloudStorageData) {
		
		this.context = context;
		this.webView = webView;
		this.sessionId = sessionId;
		if (StringUtils.isEmpty(this.sessionId)){
			this.sessionId="";
		}
		this.widgetMetas = widgetMetas;
		this.appViewInterface = appViewInterface;
		this.cloudStorageData = cloudStorageData;
	}

	/**
	 * 设置widget列表
	 *
	 */
	public void setWidgetList( List<WidgetMeta> widgetMetas ){
		this.widgetMetas = widgetMetas;
	}
	
	/**
	 * 获取多语言
	 *
	 */
	@JavascriptInterface
	public void getResource(String path, final String functionName, final String frameName) {

		if (StringUtils.isEmpty(path) || appViewInterface == null){
			
			handleExceptionCallback(frameName, functionName, new ActionException("-5"));
			
		}else{
			
			path = Util.getResourcePath(path.replaceFirst("file://", ""));
			
			ResourceParser resourceParser = new ResourceParser(path);
			String locale = MobileSDKInitalCache.getInstance().getLocale().getLanguage();
			final Map<String, String> languageMap = resourceParser.getResourceMap(locale);
			
			callBack(frameName, functionName, new JSONObject(languageMap).toString());
		}

	}

	/**
	 * 获取widget列表
	 *
	 */
	@JavascriptInterface
	public void getWidgetList(final String functionName) {

		JSONObject jsonObject = new JSONObject();
		JSONArray wedgistArray = new JSONArray();
		// 未初始化widget列表，则使用插件列表
		if (widgetMetas != null) {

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

			List<CardWidgest> widgetList = PluginManager.getInstance().getWidgetList();
			for (CardWidgest widgestTemp : widgetList) {
				if (widgestTemp.getWidgestPath() != null) {
					JSONObject jsonWedgest = new JSONObject();
					try {
						Logger.error("getWidgetList", widgestTemp.getWidgestPath());
						jsonWedgest.put("path", widgestTemp.getWidgestPath().replaceAll("\\\\", "/"));
						jsonWedgest.put("name", widgestTemp.getName());
						if (widgestTemp.getTitle() != null) {
							jsonWedgest.put("title", widgestTemp.getTitle());
						}
						if ("MIAN_FAMILY_NETWORK".equalsIgnoreCase(widgestTemp.getName()))
						{
							JSONObject jsonWedgestArray0 = wedgistArray.optJSONObject(0);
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
			jsonObject.put("wedgistArray", wedgistArray);
			jsonObject.put("more", "View more");	
		} catch (JSONException e) {
			Logger.error(logTag, "JSONException", e);
		}
		callBack(functionName, "", jsonObject.toString());

	}

	/**
	 * 获取全部设备列表
	 *
	 */
	@JavascriptInterface
	public void getDeviceList(final String functionName, final String frameName, final String errorFrameName) {
		
		getONTSmartDeviceList(13003,null, functionName, frameName,  errorFrameName);

	}

	/**
	 * 获取设备列表，匹配SN
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceList(final String sn, final String functionName, final String frameName) {

		Logger.info(logTag, "do getSmartDeviceList with sn");
		
		getONTSmartDeviceList(13004,sn, functionName, frameName,  frameName);

	}

	/**
	 * 获取设备列表，匹配SN
	 *
	 */
	@JavascriptInterface
	public void getDeviceList(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		getONTSmartDeviceList(13004,sn, functionName, frameName,  errorFrameName);
		
	}
	
	/**
	 * 设备列表，按SN查找
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceBySnList(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		getONTSmartDeviceList(13000,sn, functionName, frameName,  errorFrameName);
		
	}
	/**
	 * 设备列表，按SN查找
	 *
	 */
	@JavascriptInterface
	public void getSmartDeviceBySnList(final String sn,  final String functionName, final String frameName) {
		
		getONTSmartDeviceList(13000,sn, functionName, frameName,  frameName);
		
	}
	
	@JavascriptInterface
	public void getSmartDeviceByClass(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		getONTSmartDeviceList(13001,sn, functionName, frameName,  errorFrameName);

	}
	
	@JavascriptInterface
	public void getSmartDeviceByClasses(final String sn,  final String functionName, final String frameName, final String errorFrameName) {
		
		getONTSmartDeviceList(13002,sn, functionName, frameName,  errorFrameName);
		
	}

	/**
	 * 操作某个设备
	 *
	 */
	@JavascriptInterface
	public void smartDeviceDoAction(final String deviceSn, final String alarmPluginName,
			final String errorCallBackFunction, final String changeUiFunction) {
		
		AppJsBridgeService.smartDeviceDoAction(deviceSn, alarmPluginName, sessionId, new Callback<JSONObject>() {

			@Override
			public void handle(JSONObject arg0) {
				 if (arg0 == null) {
					arg0 = new JSONObject();
				}
				 
				callBack(changeUiFunction, errorCallBackFunction, arg0.toString());
				
			}

			@Override
			public void exception(ActionException e) {
				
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
		
		AppJsBridgeService.smartDeviceDoConfig(deviceSn,  alarmPluginName, sessionId, 
				new Callback<JSONObject>() {

			@Override
			public void handle(JSONObject arg0) {
				
				if (arg0 == null) {
					arg0 = new JSONObject();
				}

				callBack(changeUiFunction, errorCallBackFunction, arg0.toString());
				
			}

			@Override
			public void exception(ActionException e) {
				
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
		
		if (StringUtils.isEmpty(sn)) {
			
			handleExceptionCallback(frameName, functionCode, new ActionException("-5"));
			
		}else{
			
			SmartHomeDevice mDevice = SmartHomeCacheManager.getSmartHomeDevice(sn);
			if (mDevice == null) {
				
				AppJsBridgeService.getSmartDeviceList(13004, sessionId, sn, 
						new Callback<JSONArray>() {
					
					@Override
					public void handle(JSONArray deviceList) {
						
						Product product = null;
						JSONObject device = deviceList == null ? null : deviceList.optJSONObject(0);
						if (device != null) {
							String productManu = JsonUtil.getParameter(device, "manufacturer");
							String productName = JsonUtil.getParameter(device, "productName");
							
							product = PluginManager.getInstance().getSmartHomeProductByManu(productManu,productName);
						}
						
						sendProductMeta(product, functionCode, functionSignal);
						
					}

					@Override
					public void exception(ActionException e) {
						handleExceptionCallback(frameName, functionCode, e);
					}

				});

			} else {

				String productManu = mDevice.getManufacturer();
				String productName = mDevice.getProductName();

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
		
		Product product = PluginManager.getInstance().getSmartHomeProductByManu(manufacturer,productName);
		
		sendProductMeta(product,  functionCode, frameName);
	}
	
	final void sendProductMeta(Product product,  final String functionCode,
			 final String frameName){
		
		JSONObject jsonData = new JSONObject();
		try {

			DeviceClass deviceClass = null;
			if (product != null && product.getDefaultClass() != null) {

				deviceClass = product.getDefaultClass();
				if (deviceClass != null && !StringUtils.isEmpty(deviceClass.getName())) {

					JSONObject jsonProduct = buildDeviceClassJson(deviceClass);
	
					jsonData.put(deviceClass.getName(), jsonProduct);
				}
			}
			if (product != null && product.getDeviceClasses() != null) {
				
				for (Map.Entry<String, DeviceClass> entryValue : product.getDeviceClasses().entrySet()) {
					String key = entryValue.getKey();
					JSONObject jsonDeviceClass = buildDeviceClassJson(entryValue.getValue());
					if (jsonDeviceClass != null){
						jsonData.put(key, jsonDeviceClass);
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("AppJSBridge", "", e);
		}
		
		callBack(frameName, functionCode, jsonData.toString());
		
	}

	private static JSONObject buildDeviceClassJson(DeviceClass deviceClass) throws JSONException {
		JSONObject jsonProduct = null;
			if (deviceClass.getActions() != null || deviceClass.getAlarms() != null) {
				jsonProduct = new JSONObject();
				Map<String, Action> actions = deviceClass.getActions();
				if (actions != null) {
					JSONArray actionJson = new JSONArray();
					for (Map.Entry<String, Action> entryValue : actions.entrySet()) {
						Action action = entryValue.getValue();
						JSONObject actionObject = new JSONObject();
						actionObject.put("name", action.getName());
						actionObject.put("title", action.getTitle());
						actionJson.put(actionObject);
						jsonProduct.put("actions", actionJson);
					}
				}
				Map<String, Alarm> alarms = deviceClass.getAlarms();
				if (alarms != null) {
					JSONArray alarmJson = new JSONArray();
					for (Map.Entry<String, Alarm> entryValue1 : alarms.entrySet()) {
						Alarm alarm = entryValue1.getValue();
						JSONObject alarmObject = new JSONObject();
						alarmObject.put("name", alarm.getName());
						alarmObject.put("title", alarm.getTitle());
						alarmJson.put(alarmObject);
						jsonProduct.put("alarms", alarmJson);
					}
				}
			}
		return jsonProduct;
	}

	/**
	 * 云存储数据
	 *
	 */
	@JavascriptInterface
	public void getCloudStorageData(String frameName, String functionName) {
		Logger.info(logTag, "getCloudStorageData -> frameName = " + frameName + " , functionName = " + functionName);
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
		
		Logger.error(logTag, String.format("getCameraOptions"));
		
		JSONObject deviceInfo = SmartHomeCacheManager.getDeviceJsonFromCatche(sn);
		if (deviceInfo != null) {
			
			Logger.error(logTag, "deviceInfo: " + deviceInfo.toString());
			callBack(err, functionName, getOptions(deviceInfo).toString());
			
		} else {
			
			Logger.error(logTag, "get deviceInfo from http ");

			AppJsBridgeService.getSmartDeviceList(13004, sessionId, sn, new Callback<JSONArray>() {

				@Override
				public void handle(JSONArray arg0) {

					Logger.error(logTag, "get deviceInfo from http :" + arg0.toString());
					
					JSONObject deviceInfo = new JSONObject();
					try {
						if (arg0.length()>0){
							deviceInfo = arg0.getJSONObject(0);
						}
					} catch (JSONException e) {
						Logger.error(logTag,"",e);
					}
					
					callBack(err, functionName, getOptions(deviceInfo).toString());

				}

				@Override
				public void exception(ActionException e) {

					Logger.error(logTag, "get deviceInfo from http exception:" + e.getErrorCode());
					
					callBack(err, functionName, getOptions(new JSONObject()).toString());

				}
			});
		}

	}
	
	public JSONObject getOptions(JSONObject deviceInfo) {
		
		boolean supportedAudioTalk  = false, supportedMoveDetect = false, supportedMove= false, supportedZoom = false;
		JSONObject ipCameraDictTemp = new JSONObject();
		if (deviceInfo != null) {
			try {
				if (deviceInfo.has("ipCamera")) {
					
					JSONObject ipCamera = deviceInfo.getJSONObject("ipCamera");
				
					supportedMove = ipCamera.has("supportedMove") ? ipCamera.getBoolean("supportedMove") : false;
					
					supportedZoom = ipCamera.has("supportedZoom") ? ipCamera.getBoolean("supportedZoom") : false;

					supportedAudioTalk = ipCamera.has("supportedAudioTalk") ? ipCamera
							.getBoolean("supportedAudioTalk") : false;
					
					supportedMoveDetect = ipCamera.has("supportedMoveDetect") ? ipCamera
							.getBoolean("supportedMoveDetect") : false;
				}
				
				ipCameraDictTemp.put("supportedMove", supportedMove);

				ipCameraDictTemp.put("supportedZoom", supportedZoom);

				ipCameraDictTemp.put("supportedAudioTalk", supportedAudioTalk);

				ipCameraDictTemp.put("supportedMoveDetect", supportedMoveDetect);

			} catch (JSONException e) {
				Logger.error(logTag,"",e);
			}
		}
		return ipCameraDictTemp;
	}

	/**
	 * 摄像头截屏
	 *
	 */
	@JavascriptInterface
	public void cameraSnapShot(String functionName, String errorName) {
		Logger.error(logTag, "cameraSnapShot");
		if (cameraViewContainer != null) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					cameraViewContainer.cameraCapture();

				}
			});

		}
		handleSimpleCorrectCallback(errorName, functionName);
	}

	/**
	 * 摄像头录像
	 *
	 */
	@JavascriptInterface
	public void cameraStartRecord(final String functionName, final String frameName) {
		Logger.info(logTag, "cameraRecord ");
		if (cameraViewContainer != null) {
			cameraViewContainer.startCameraRecord(new CameraViewContainer.OprateCallback() {

				@Override
				public void oprate(boolean status) {
					if (status == true) {
						Logger.info(logTag, "start recordTime change button");
						webView.post(new Runnable() {
							public void run() {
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

		String smartHomeGatewaySn = getMacAddress();

		HwNetopenMobileSDK
		.getService(ISceneService.class)
		.getLatestSceneExecutionRecord(smartHomeGatewaySn, new Callback<JSONArray>() {

			@Override
			public void handle(JSONArray sceneList) {
				
				try {
					JSONArray array = new JSONArray();
					if (sceneList.length() > 0) {
						for (int i = 0; i < sceneList.length(); i++) {
							JSONObject scene = new JSONObject();
							JSONObject sceneTmp = sceneList.getJSONObject(i);
							scene.put("name", JsonUtil.getParameter(sceneTmp, "name"));
							scene.put("type", JsonUtil.getParameter(sceneTmp, "type"));
							scene.put("id", JsonUtil.getParameter(sceneTmp, "id"));
							scene.put("time", JsonUtil.getParameter(sceneTmp, "time"));
							scene.put("timeDifference", JsonUtil.getParameter(sceneTmp, "timeDifference"));
							JSONArray actionList = JsonUtil.getArrayParameter(sceneTmp, "actionList");
							scene.put("sceneActionList", actionList);
							for (int j = 0; j < actionList.length(); j++) {
								JSONObject action = actionList.getJSONObject(j);
								action.put("deviceSn", JsonUtil.getParameter(action, "device"));
								action.put("actionName", Util.hexDecode(JsonUtil.getParameter(action, "description")));
								action.put("isSuccess", Boolean.parseBoolean(JsonUtil.getParameter(action, "isSuccess")));
							}
							array.put(scene);
						}
					}

					callBack(frameName, functionName, array.toString());

				} catch (JSONException e) {
					Logger.error(logTag, "querySmartScence getSceneList errJson");

					handleSimpleErrorCallback(errorFrameName, functionName);
				}
			}

			@Override
			public void exception(ActionException arg0) {

				Logger.error(logTag, arg0.getErrorCode() + ":" + arg0.getErrorMessage());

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
		
		String gwSN=getMacAddress();
		ISceneService ss = HwNetopenMobileSDK.getService(ISceneService.class);
		ss.getSceneList(gwSN, new Callback<List<SceneMeta>>() {
			
			@Override
			public void handle(List<SceneMeta> arg0) {
				
				JSONArray sceneMetaList = new JSONArray();
				try {
					for (SceneMeta scene : arg0) {
						if (scene.getSceneCondition().getType() == SceneCondition.SceneConditionType.MANUL) {
							JSONObject sceneMeta = new JSONObject();
							sceneMeta.put("name", scene.getName());
							sceneMeta.put("type", scene.getSceneType());
							sceneMeta.put("id", scene.getSceneId());
							sceneMeta.put("enable", scene.isEnable());
							JSONObject sceneCondition = new JSONObject();
							sceneCondition.put("type", SceneCondition.SceneConditionType.MANUL.name());
							sceneMeta.put("sceneCondition", sceneCondition);
							JSONArray sceneActionList = new JSONArray();
							for (SceneAction sceneAction : scene.getSceneActionList()) {
								JSONObject sceneActionMeta = new JSONObject();
								sceneActionMeta.put("name", sceneAction.getActionName());
								sceneActionMeta.put("deviceClass", sceneAction.getDeviceClass());
								sceneActionMeta.put("device", sceneAction.getDeviceSn());
								sceneActionMeta.put("description", sceneAction.getDescription());
								if (sceneAction.getActionName().equals("Delay")) {
									sceneActionMeta.put("pluginType", 0);
									JSONObject parameter = new JSONObject();
									parameter.put("delayTime", sceneAction.getDelayTime());
									sceneActionMeta.put("parameter", parameter);
								} else {
									sceneActionMeta.put("pluginType", 1);
									sceneActionMeta.put("parameter", new JSONObject());
								}
								sceneActionList.put(sceneActionMeta);
							}
							sceneMeta.put("sceneActionList", sceneActionList);
							JSONArray messageType = new JSONArray();
							for (MessageType msgType : scene.getMessageType()) {
								messageType.put(msgType.name());
							}
							sceneMeta.put("messageType", messageType);
							sceneMetaList.put(sceneMeta);
						}
					}
					callBack(frameName, functionName, sceneMetaList.toString());
				} catch (JSONException e) {
					Logger.error(logTag, "querySmartScence getSceneList errJson", e);
					handleSimpleErrorCallback(errorFrameName,  functionName);
				}
			}
			
			@Override
			public void exception(ActionException arg0) {
				Logger.error(logTag, "querySmartScence getSceneList errJson", arg0);
				handleSimpleErrorCallback(errorFrameName,  functionName);
			}
		});
	}	

}
