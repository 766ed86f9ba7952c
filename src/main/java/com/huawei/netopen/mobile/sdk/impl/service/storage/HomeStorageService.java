/*
 * Queries a home gateway for its attached storage devices and their disks by sending JSON requests
 * over a device channel, then turns the JSON replies into storage device and disk objects. Each
 * public query builds its request body through HomeStorageWrapper, wraps the caller's callback in
 * a JSON callback that parses the reply, and hands both to transmissionStorage. That method tags
 * the request with service number 14001, and processResult passes a reply on only when the request
 * carries that number, so the two must use the same value. Errors are logged and forwarded
 * unchanged to the caller's callback.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice.StorageDeviceStatus;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageDevice.StorageDeviceType;
import com.huawei.netopen.mobile.sdk.service.storage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageDeviceDisk;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.GetStorageDeviceDiskParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.HomeStorageDevice;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDeviceDiskDefine;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDiskInfo;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageSupportOptions;
import com.huawei.netopen.mobile.sdk.wrapper.HomeStorageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeStorageService extends BaseService implements IHomeStorageService {

	private static final String logTag = HomeStorageService.class.getName();

	/**
	 * Reports every storage device listed under homeStorageDeviceList, in reply order; entries
	 * that are not JSON objects are skipped rather than failing the whole list.
	 */
	@Override
	public void getStorageDeviceList(String deviceId, final Callback<List<IHomeStorageDevice>> callback) {

		JSONObject parameter = HomeStorageWrapper.getStorageDeviceList(deviceId);
		Logger.info(logTag, "getStorageDeviceList Parameter = " + parameter);
		Callback<JSONObject> returnCallback = new Callback<JSONObject>() {
			@Override
			public void handle(JSONObject returnParameter) {
				Logger.info(logTag, "getStorageDeviceList returnParameter = " + returnParameter);
				List<IHomeStorageDevice> list = new ArrayList<IHomeStorageDevice>();
	            JSONArray jsonArray =JsonUtil.getArrayParameter(returnParameter,"homeStorageDeviceList");
	            for (int i = 0,len=jsonArray.length(); i < len; i++) {
	                JSONObject jsonObject = jsonArray.optJSONObject(i);
	                if (jsonObject == null) {
	                	continue;
	                }
	                HomeStorageDevice device = new HomeStorageDevice();
	                // The id from the reply is kept because each disk below records it as its
	                // storage device id, while the disk objects themselves are built with the
	                // gateway deviceId passed in by the caller.
	                String id=JsonUtil.getParameter(jsonObject,"deviceId");
	                device.setDeviceId(id);
	            	device.setName(JsonUtil.getParameter(jsonObject,"name"));
	            	device.setDeviceSn(JsonUtil.getParameter(jsonObject,"deviceSn"));
	                StorageDeviceType storageDeviceType = parseStorageDeviceType(JsonUtil.getParameter(jsonObject,"storageDeviceType"));
	                device.setStorageDeviceType(storageDeviceType);
	                // Only USB devices are marked online here; other types keep whatever status
	                // HomeStorageDevice starts with.
	                if (StorageDeviceType.USB==storageDeviceType) {
	                	device.setStorageDeviceStatus(StorageDeviceStatus.ONLINE);
	                }
	                
	                JSONObject supportJson = JsonUtil.getJobParam(jsonObject,"supportOptions");
	                StorageSupportOptions options = new StorageSupportOptions();
	                // optBoolean yields false for a missing or non-boolean key, so an absent flag
	                // is stored as false.
	                options.setSupportMedianThumbnail(supportJson.optBoolean("supportMedianThumbnail"));
	                options.setSupportSmallThumbnail(supportJson.optBoolean("supportSmallThumbnail"));
	                options.setSupportCategory(supportJson.optBoolean("supportCategory"));
	                device.setSupportOptions(options);
	                
	                // Each disk JSON object adds one entry to each list in the same iteration, so
	                // diskList and infoList stay index-aligned: disk i and info i describe the
	                // same disk, and a null entry is skipped in both.
	                List<StorageDeviceDisk> diskList = new ArrayList<StorageDeviceDisk>();
	                List<StorageDiskInfo> infoList = new ArrayList<StorageDiskInfo>();
	                JSONArray diskJsonArray =JsonUtil.getArrayParameter(jsonObject,"storageDeviceDiskList");
	                for (int j = 0,leng=diskJsonArray.length(); j < leng; j++) {
	                	JSONObject diskJsonObject = diskJsonArray.optJSONObject(j);
	                	if (diskJsonObject == null) {
	                		continue;
	                	}
	                	StorageDeviceDiskDefine define = new StorageDeviceDiskDefine();
	                	define.setStorageDeviceId(id);
	                	define.setStorageDeviceDiskName(JsonUtil.getParameter(diskJsonObject,"name"));
	                	HomeStorageDeviceDisk disk = new HomeStorageDeviceDisk(deviceId, define);
	                	diskList.add(disk);
	                	
	                	HomeStorageDiskInfo info = new HomeStorageDiskInfo();
	                	info.setName(JsonUtil.getParameter(diskJsonObject,"name"));
	                	info.setNodePath(JsonUtil.getParameter(diskJsonObject,"nodePath"));
	                	// optLong returns 0 for a missing or unparseable total or used value, so
	                	// such a disk reports zero size instead of raising an error.
	                	info.setTotal(diskJsonObject.optLong("total"));
	                	info.setUsed(diskJsonObject.optLong("used"));
	                	infoList.add(info);
	                }
	                device.setStorageDeviceDiskList(diskList);
	                device.setStorageDiskInfoList(infoList);
	                
	                list.add(device);
	            }
	            // The callback runs once with the finished list, which is empty if the reply held
	            // no device objects.
	            callback.handle(list);
			}
			@Override
			public void exception(ActionException e) {
				Logger.error(logTag, "getStorageDeviceList exception", e);
				callback.exception(e);
			}
		};
		// The request is only sent here; results arrive later through returnCallback, after
		// processResult routes the reply.
		transmissionStorage(parameter,returnCallback);
	}

	/**
	 * Fetches one storage device by id and parses it with the same rules as getStorageDeviceList.
	 */
	@Override
	public void getStorageDevice(final String deviceId, String storageDeviceId,final Callback<IHomeStorageDevice> callback) {
		JSONObject parameter = HomeStorageWrapper.getStorageDevice(deviceId, storageDeviceId);
		Logger.debug(logTag, "getStorageDevice Parameter = " + parameter);
		Callback<JSONObject> returnCallback = new Callback<JSONObject>() {
			@Override
			public void handle(JSONObject returnParameter) {
				Logger.debug(logTag, "getStorageDevice returnParameter = " + returnParameter);
				HomeStorageDevice device = new HomeStorageDevice();
				 JSONObject jsonObject = returnParameter.optJSONObject("homeStorageDevice");
                 // A reply without a homeStorageDevice object is not treated as an error: the
                 // caller receives an empty device with no fields set.
                 if (jsonObject == null) {
                	 callback.handle(device);
                 } else {
                	 String id = JsonUtil.getParameter(jsonObject,"deviceId");
                	 device.setDeviceId(id);
                	 device.setName(JsonUtil.getParameter(jsonObject,"name"));
                	 device.setDeviceSn(JsonUtil.getParameter(jsonObject,"deviceSn"));
                	 StorageDeviceType storageDeviceType = parseStorageDeviceType(JsonUtil.getParameter(jsonObject,"storageDeviceType"));
                	 device.setStorageDeviceType(storageDeviceType);
                	 if (StorageDeviceType.USB==storageDeviceType) {
                		 device.setStorageDeviceStatus(StorageDeviceStatus.ONLINE);
                	 }
                	 JSONObject supportJson = JsonUtil.getJobParam(jsonObject,"supportOptions");
                	 StorageSupportOptions options = new StorageSupportOptions();
                	 options.setSupportMedianThumbnail(supportJson.optBoolean("supportMedianThumbnail"));
                	 options.setSupportSmallThumbnail(supportJson.optBoolean("supportSmallThumbnail"));
                	 options.setSupportCategory(supportJson.optBoolean("supportCategory"));
                	 device.setSupportOptions(options);
                	 
                	 List<StorageDeviceDisk> diskList = new ArrayList<StorageDeviceDisk>();
                	 List<StorageDiskInfo> infoList = new ArrayList<StorageDiskInfo>();
                	 JSONArray diskJsonArray =JsonUtil.getArrayParameter(jsonObject,"storageDeviceDiskList");
                	 for (int j = 0,leng=diskJsonArray.length(); j < leng; j++) {
                		 JSONObject diskJsonObject = diskJsonArray.optJSONObject(j);
                		 if (diskJsonObject == null) {
                			 continue;
                		 }
                		 StorageDeviceDiskDefine define = new StorageDeviceDiskDefine();
                		 define.setStorageDeviceId(id);
                		 define.setStorageDeviceDiskName(JsonUtil.getParameter(diskJsonObject,"name"));
                		 // As in the list query, the disk carries the gateway deviceId while its
                		 // definition carries the storage device id read from the reply.
                		 HomeStorageDeviceDisk disk = new HomeStorageDeviceDisk(deviceId, define);
                		 diskList.add(disk);
                		 
                		 HomeStorageDiskInfo info = new HomeStorageDiskInfo();
                		 info.setName(JsonUtil.getParameter(diskJsonObject,"name"));
                		 info.setNodePath(JsonUtil.getParameter(diskJsonObject,"nodePath"));
                		 info.setTotal(diskJsonObject.optLong("total"));
                		 info.setUsed(diskJsonObject.optLong("used"));
                		 infoList.add(info);
                	 }
                	 device.setStorageDeviceDiskList(diskList);
                	 device.setStorageDiskInfoList(infoList);
                	 callback.handle(device);
                 }
			}
			@Override
			public void exception(ActionException e) {
				Logger.error(logTag, "getStorageDevice exception", e);
				callback.exception(e);
			}
		};
		transmissionStorage(parameter,returnCallback);
	}

	/**
	 * Builds a single disk handle from the reply's name; the storage device id comes from the
	 * request parameter, not from the reply.
	 */
	@Override
	public void getStorageDeviceDisk(final String deviceId, GetStorageDeviceDiskParam param,final Callback<StorageDeviceDisk> callback) {
		// Read before sending and captured as final so the inner callback can attach it to the
		// disk once the reply arrives.
		final String storageDeviceId = param.getStorageDeviceId();
		JSONObject parameter = HomeStorageWrapper.getStorageDeviceDisk(deviceId, param);
		Logger.debug(logTag, "getStorageDeviceDisk Parameter = " + parameter);
		Callback<JSONObject> returnCallback = new Callback<JSONObject>() {
			@Override
			public void handle(JSONObject returnParameter) {
				Logger.debug(logTag, "getStorageDeviceDisk returnParameter = " + returnParameter);
				String name = JsonUtil.getParameter(returnParameter,"name");
				StorageDeviceDiskDefine define = new StorageDeviceDiskDefine();
            	define.setStorageDeviceId(storageDeviceId);
            	define.setStorageDeviceDiskName(name);
				callback.handle(new HomeStorageDeviceDisk(deviceId, define));
			}
			@Override
			public void exception(ActionException e) {
				Logger.error(logTag, "getStorageDeviceDisk exception", e);
				callback.exception(e);
			}
		};
		transmissionStorage(parameter,returnCallback);
	}
	
	/**
	 * Sends every storage query as a GET to the rest/deviceChannel path with the given JSON body;
	 * the service number set here is the key processResult checks.
	 */
	public void transmissionStorage(JSONObject jsonObject, Callback<JSONObject> callback) {
		sendRequest(new Request<JSONObject>(this, 14001, Request.Method.GET, "rest/deviceChannel", jsonObject, callback));
	}

	@Override
	public void processResult(Request request, JSONObject returnJsonObject, Callback callback){
		// Replies for any other service number are dropped without calling the callback, so a
		// request tagged with a different number would never produce a result.
		if (14001 == request.getServiceNumber()) {
			callback.handle(returnJsonObject);
		}
	}
	
    /**
     * Matches the exact enum names, case-sensitively: "USB" gives USB and "DEVICE" gives DEVICE,
     * while anything else, including "usb" or null, falls through to CLOUD.
     */
    private static StorageDeviceType parseStorageDeviceType(String storageDeviceType) {
    	if (StorageDeviceType.USB.name().equals(storageDeviceType)) {
    		return StorageDeviceType.USB;
    	} if (StorageDeviceType.DEVICE.name().equals(storageDeviceType)) {
    		return StorageDeviceType.DEVICE;
    	}
    	return StorageDeviceType.CLOUD;
    }

}
