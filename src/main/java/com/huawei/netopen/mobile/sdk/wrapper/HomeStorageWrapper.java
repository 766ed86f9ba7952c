/*
 * Builds JSON request packets for home-storage operations on the device identified by a MAC. Each
 * public method starts from buildBasePacket, which fills the session fields read from
 * BaseSharedPreferences and the fixed RPC and plugin names. It then assembles a separate command
 * object holding a sequence id, one of the CmdType strings declared here and the operation's
 * arguments. That command object is serialized to text, passed through Base64Util.encode and
 * stored under "Parameter", so the outer packet carries the command only in that encoded form.
 * Nothing is sent here: callers receive the packet and transmit it themselves.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Base64Util;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.GetStorageDeviceDiskParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDeviceDiskDefine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭存储
 * 
 */
public final class HomeStorageWrapper {
    
    private static final String LOG_TAG = HomeStorageWrapper.class.getName();
    
    /**
     * Each string is written as the "CmdType" of one command. The two getFileListByPath overloads
     * share GET_FILE_LIST_BY_PATH, so the receiver can tell them apart only by the extra keys.
     */
    public static final String GET_STORAGE_DEVICE_LIST = "homeStorageService.getStorageDeviceList";
    
    public static final String GET_STORAGE_DEVICE = "homeStorageService.getStorageDevice";
    
    public static final String GET_STORAGE_DEVICE_DISK = "homeStorageService.getStorageDeviceDisk";
    
    public static final String CREATE_DIRECTORY = "homeStorageService.createDirectory";
    
    public static final String DELETE = "homeStorageService.delete";
    
    public static final String EXISTS = "homeStorageService.exists";
    
    public static final String GET_FILE_LIST_BY_PATH = "homeStorageService.getFileListByPath";
    
    public static final String GET_FILE_INFO = "homeStorageService.getFileInfo";
    
    public static final String MOVE = "homeStorageService.move";
    
    public static final String RENAME = "homeStorageService.rename";
    
    public static final String COPY = "homeStorageService.copy";
    
    public static final String GET_THUMBNAIL_MEDIAN_BY_PATH = "homeStorageService.getThumbnailMedianByPath";
    
    public static final String GET_THUMBNAIL_SMALL_BY_PATH = "homeStorageService.getThumbnailSmallByPath";
    
    public static final String SEARCH_BY_PATH = "homeStorageService.searchByPath";
    
    public static final String GET_CATEGORY_FOLDER_LIST = "homeStorageService.getCategoryFolderList";
    
    private HomeStorageWrapper() {
    }
    
    /**
     * Creates the outer envelope shared by every request. clientId and token are read from stored
     * preferences at call time, so a packet built before they are stored, or after they change,
     * carries whatever the store holds then. A JSONException is logged and the partly filled
     * object is still returned, so this never returns null.
     */
    private static JSONObject buildBasePacket(String mac) {
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", BaseSharedPreferences.getString("clientId"));
            json.put("token", BaseSharedPreferences.getString("token"));
            json.put("MAC", mac);
            // These two values are the same for every command; the operation itself is chosen only
            // by CmdType inside the encoded Parameter.
            json.put("RpcMethod", "SetPlug-inParameterValues");
            json.put("Plugin_Name", "com.huawei.smarthome.kernel");
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject getStorageDeviceList(String mac) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            // SecurityUtils is asked for the sequence id afresh on every build, and every method
            // writes it as the first command key.
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_STORAGE_DEVICE_LIST);
            // The whole command is turned into its JSON text and then encoded, so the receiver
            // must decode Parameter before it can read CmdType. If a put above throws
            // JSONException, this line is skipped and the returned packet has no Parameter key.
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject getStorageDevice(String mac, String storageDeviceId) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_STORAGE_DEVICE);
            // With org.json, putting a null storageDeviceId removes the key instead of storing
            // null, so the command then carries only SequenceId and CmdType.
            commandParams.put("storageDeviceId", storageDeviceId);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject getStorageDeviceDisk(String mac, GetStorageDeviceDiskParam getStorageDeviceDiskParam) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_STORAGE_DEVICE_DISK);
            // The disk query is nested as the object from GetStorageDeviceDiskParam.toJSONObject()
            // rather than flattened. A null parameter object throws NullPointerException, which
            // the JSONException handler does not catch, so the exception reaches the caller.
            commandParams.put("getStorageDeviceDiskParam", getStorageDeviceDiskParam.toJSONObject());
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject createDirectory(String mac, StorageDeviceDiskDefine sdd, String dirPath) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", CREATE_DIRECTORY);
            // Every file-level command from here on nests the disk description under
            // "storageDeviceDisk". As with the disk query, a null sdd ends the call with an
            // uncaught NullPointerException rather than a logged error.
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("dirPath", dirPath);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Builds one command for several paths. The list is copied element by element into a
     * JSONArray, keeping order and duplicates, so ["/a", "/b", "/a"] is sent as three entries. An
     * empty list yields "dirPathList":[], and a null list throws NullPointerException from the
     * loop.
     */
    public static JSONObject delete(String mac, StorageDeviceDiskDefine sdd, List<String> dirPathList) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", DELETE);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            JSONArray jsonArray = new JSONArray();
            for (String dirPath : dirPathList) {
                jsonArray.put(dirPath);
            }
            commandParams.put("dirPathList", jsonArray);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Same key layout as createDirectory (disk plus dirPath), differing only in CmdType.
     */
    public static JSONObject exists(String mac, StorageDeviceDiskDefine sdd, String dirPath) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", EXISTS);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("dirPath", dirPath);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Short form of the listing command. startIndex and count are stored as JSON numbers exactly
     * as given, with no range check, so 20 and 10 produce "startIndex":20,"count":10 and any
     * bounds handling is left to the receiver.
     */
    public static JSONObject getFileListByPath(String mac, StorageDeviceDiskDefine sdd, String path, int startIndex, int count) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_FILE_LIST_BY_PATH);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            commandParams.put("startIndex", startIndex);
            commandParams.put("count", count);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Extended listing: the same keys as the short form plus category, sortType and noDetail,
     * under the same CmdType. noDetail is always present as a JSON boolean, while a null category
     * or sortType is dropped from the command by org.json rather than sent as null.
     */
    public static JSONObject getFileListByPath(String mac, StorageDeviceDiskDefine sdd, String path,
            int startIndex, int count, String category, String sortType, boolean noDetail) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_FILE_LIST_BY_PATH);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            commandParams.put("startIndex", startIndex);
            commandParams.put("count", count);
            commandParams.put("category", category);
            commandParams.put("sortType", sortType);
            commandParams.put("noDetail", noDetail);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Key layout matches the two thumbnail commands below; only CmdType differs.
     */
    public static JSONObject getFileInfo(String mac, StorageDeviceDiskDefine sdd, String path) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_FILE_INFO);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * Move, rename and copy build identical commands apart from CmdType: the disk, sourcePath and
     * destinationPath. A rename is therefore expressed as a full source and destination path, not
     * as a new name alone.
     */
    public static JSONObject move(String mac, StorageDeviceDiskDefine sdd, String sourcePath, String destinationPath) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", MOVE);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("sourcePath", sourcePath);
            commandParams.put("destinationPath", destinationPath);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject rename(String mac, StorageDeviceDiskDefine sdd, String sourcePath, String destinationPath) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", RENAME);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("sourcePath", sourcePath);
            commandParams.put("destinationPath", destinationPath);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject copy(String mac, StorageDeviceDiskDefine sdd, String sourcePath, String destinationPath) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", COPY);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("sourcePath", sourcePath);
            commandParams.put("destinationPath", destinationPath);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * The median- and small-thumbnail requests differ only in CmdType; both pass the single path
     * as given.
     */
    public static JSONObject getThumbnailMedianByPath(String mac, StorageDeviceDiskDefine sdd, String path) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_THUMBNAIL_MEDIAN_BY_PATH);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    public static JSONObject getThumbnailSmallByPath(String mac, StorageDeviceDiskDefine sdd, String path) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_THUMBNAIL_SMALL_BY_PATH);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * currentOnly is sent as a string, not a boolean, so the receiver gets exactly the text the
     * caller supplies, for example "true" rather than true.
     */
    public static JSONObject searchByPath(String mac, StorageDeviceDiskDefine sdd, String path, String keyword, String currentOnly) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", SEARCH_BY_PATH);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("path", path);
            commandParams.put("keyword", keyword);
            commandParams.put("currentOnly", currentOnly);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
    /**
     * The three int limits (startIndex, count, subFileInfoLimit) are stored as JSON numbers
     * unchanged. sortType is put after count even though it comes before the ints in the parameter
     * list; key names, not positions, identify each value.
     */
    public static JSONObject getCategoryFolderList(String mac, StorageDeviceDiskDefine sdd, String category, String sortType, int startIndex, int count, int subFileInfoLimit) {
        JSONObject json = buildBasePacket(mac);
        try {
            JSONObject commandParams = new JSONObject();
            commandParams.put("SequenceId", SecurityUtils.getSequenceId());
            commandParams.put("CmdType", GET_CATEGORY_FOLDER_LIST);
            commandParams.put("storageDeviceDisk", sdd.toJSONObject());
            commandParams.put("category", category);
            commandParams.put("startIndex", startIndex);
            commandParams.put("count", count);
            commandParams.put("sortType", sortType);
            commandParams.put("subFileInfoLimit", subFileInfoLimit);
            json.put("Parameter", Base64Util.encode(commandParams.toString()));
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "JSONException", e);
        }
        return json;
    }
    
}
