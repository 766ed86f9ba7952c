package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import com.huawei.netopen.common.entity.DataOperateType;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.network.socket.SocketClient;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControl;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControlTemplate;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.DeleteAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.SetAttachParentControlTemplateResult;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.UrlFilterPolicy;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppJSBridge {
    final String logTag = AppJSBridge.class.getName();

    private Context context;

    private String sessionId;

    private SocketClient socketClient = new SocketClient();

    private CameraViewContainer cameraViewContainer = null;

    private AppViewInterface appViewInterface;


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
                    callBack(callbackId, callbackName, outputJSONArray.toString());
                    Logger.info(logTag, "getAttachParentControlList finish");
                } catch (JSONException e) {
                    Logger.error(logTag, "", e);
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

    @JavascriptInterface
    public void setAttachParentControlTemplate(String param, final String callbackName, final String successId,
            final String errorId) {
        Logger.info(logTag, "setAttachParentControlTemplate start");
        AttachParentControlTemplate attachParentControlTemplate = new AttachParentControlTemplate();

        try {
            JSONObject inputJSONObject = new JSONObject(param);
            String templateName = JsonUtil.getParameter(inputJSONObject, "templateName");
            attachParentControlTemplate.setTemplateName(templateName);

            String urlFilterEnable = JsonUtil.getParameter(inputJSONObject, "urlFilterEnable");
            attachParentControlTemplate.setUrlFilterEnable(false);
            if (urlFilterEnable.equals("1")) {
                attachParentControlTemplate.setUrlFilterEnable(true);
            } else if (urlFilterEnable.equals("0")) {
                attachParentControlTemplate.setUrlFilterEnable(false);
            } else {
                handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                return;
            }

            String urlFilterPolicy = JsonUtil.getParameter(inputJSONObject, "urlFilterPolicy");
            if (urlFilterPolicy.equals(UrlFilterPolicy.WHITE_LIST.name())) {
                attachParentControlTemplate.setUrlFilterPolicy(UrlFilterPolicy.WHITE_LIST);
            } else if (urlFilterPolicy.equals(UrlFilterPolicy.BLACK_LIST.name())) {
                attachParentControlTemplate.setUrlFilterPolicy(UrlFilterPolicy.BLACK_LIST);
            } else {
                handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                return;
            }

            JSONArray controlSegmentList = JsonUtil.getArrayParameter(inputJSONObject, "controlSegmentList");
            List<ControlSegment> controlSegments = new ArrayList<ControlSegment>();
            for (int i = 0; i < controlSegmentList.length(); i++) {
                JSONObject controlSegmentJSONObject = controlSegmentList.getJSONObject(i);
                ControlSegment controlSegment = new ControlSegment();
                controlSegment.setStartTime(JsonUtil.getParameter(controlSegmentJSONObject, "startTime"));

                JSONArray dayOfWeeksArray = JsonUtil.getArrayParameter(controlSegmentJSONObject, "dayOfWeeks");
                if (dayOfWeeksArray.length() == 0){
                    handleExceptionCallback(errorId, callbackName, new ActionException("-5"));
                    return;
                }
                Set<ControlSegment.DAY_OF_WEEK> dayOfWeeks = new HashSet<ControlSegment.DAY_OF_WEEK>();
                try {
                    for (int j = 0; j < dayOfWeeksArray.length(); j++) {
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

            JSONArray urlFilterList = JsonUtil.getArrayParameter(inputJSONObject, "urlFilterList");
            List<String> urlList = new ArrayList<String>();
            for (int i = 0; i < urlFilterList.length(); i++) {
                urlList.add(urlFilterList.getString(i));
            }
            attachParentControlTemplate.setUrlFilterList(urlList);
        } catch (JSONException e) {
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

    @JavascriptInterface
    public void deleteAttachParentControlTemplate(final String param, final String callbackName, final String successId,
            final String errorId) {
        Logger.info(logTag, "deleteAttachParentControlTemplate start");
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
                    for (ControlSegment controlSegment : attachParentControlTemplate.getControlList()) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("startTime", controlSegment.getStartTime());
                        jsonObject1.put("endTime", controlSegment.getEndTime());
                        jsonObject1.put("dayOfWeeks", controlSegment.getDayOfWeeks());
                        jsonArray.put(jsonObject1);
                    }
                    jsonObject.put("segmentList", jsonArray);
                    jsonObject.put("urlFilterEnable", attachParentControlTemplate.isUrlFilterEnable() ? 1 : 0);
                    jsonObject.put("urlFilterPolicy", attachParentControlTemplate.getUrlFilterPolicy().name());

                    JSONArray urlArray = new JSONArray();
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

    @JavascriptInterface
    public void putObject(String symbolicName, final String remoteDir, String data, final String callbackName,
            String callbackContext, final String callbackId) {

        if (StringUtils.isEmpty(data)) {
            handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
            return;
        }

        String path;

        try {
            JSONObject jsonObject = new JSONObject(data);
            path = jsonObject.getString("path");
        } catch (JSONException e) {
            handleExceptionCallback(callbackId, callbackName, new ActionException("-5"));
            return;
        }
        final String localPath = path;

        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                // 获取存储配置
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {
                        String finalRemoteDir = remoteDir;
                        if (!finalRemoteDir.startsWith("/")) {
                            finalRemoteDir = "/" + finalRemoteDir;
                        }
                        if (!finalRemoteDir.endsWith("/")) {
                            finalRemoteDir = finalRemoteDir + "/";
                        }
                        final File file = new File(localPath);
                        final String filePath = prefixPath + finalRemoteDir + file.getName();
                        final ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setLocalPath(localPath);
                        webObjectStorage.setFilePath(filePath);
                        storageService.uploadObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult data) {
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
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }
        });
    }

    @JavascriptInterface
    public void getObject(String symbolicName, final String remotePath, final String callbackName,
            final String callbackId) {
        Logger.info(logTag, "start get getObject");
        final String fileName = extractFileName(remotePath);
        final String downloadPath = FileUtil.getDownloadPath(context);
        File downloadFile = new File(downloadPath);
        if (downloadFile.exists()) {
            File localFile = new File(downloadPath + fileName);
            if (localFile.exists()) {
                Logger.info(logTag, "file exist");
                JSONObject resultObject = new JSONObject();
                try {
                    resultObject.put("data", localFile.getPath());
                    resultObject.put("result", "0");
                    Logger.info(logTag, "load file from local storage");
                    callBack(callbackId, callbackName, resultObject.toString());
                    return;
                } catch (JSONException e) {
                    Logger.error(logTag, "get file return data error");
                }
            }
        }

        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {

                    @Override
                    public void handle(String prefixPath) {
                        String finalPath = remotePath;
                        if (!finalPath.startsWith("/")) {
                            finalPath = "/" + finalPath;
                        }
                        finalPath = prefixPath + finalPath;
                        ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setFilePath(finalPath);
                        webObjectStorage.setLocalPath(downloadPath+fileName);
                        storageService.getObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult storageReqResult) {
                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put("data", storageReqResult.getStorageObject().getUrl());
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
                handleExceptionCallback(callbackId, callbackName, new ActionException("-6"));
            }
        });
    }

    @JavascriptInterface
    public void deleteObject(String symbolicName, final String remotePath, final String callbackName,
            final String callbackId) {

        final String fileName = extractFileName(remotePath);
        final String downloadPath = FileUtil.getDownloadPath(context);
        File downloadFile = new File(downloadPath);
        if (downloadFile.exists()) {
            File localFile = new File(downloadPath + fileName);
            if (localFile.exists()) {
                boolean isSuccess = localFile.delete();
                if (!isSuccess) {
                    Logger.error(logTag, "delete file failed");
                }
            }
        }

        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {
                        String finalPath = remotePath;
                        if (!finalPath.startsWith("/")) {
                            finalPath = "/" + finalPath;
                        }
                        finalPath = prefixPath + finalPath;
                        ObjectStorage webObjectStorage = new ObjectStorage();
                        webObjectStorage.setFilePath(finalPath);
                        storageService.deleteObject(webObjectStorage, new Callback<StorageReqResult>() {
                            @Override
                            public void handle(StorageReqResult storageReqResult) {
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

    @JavascriptInterface
    public void listObjects(String symbolicName, final String remoteDir, final String callbackName,
            final String callbackId) {

        StorageConfigUtil.getStorageService(new Callback<IStorageDriverService>() {
            @Override
            public void handle(final IStorageDriverService storageService) {
                getAppStorageConfigPrefix(new Callback<String>() {
                    @Override
                    public void handle(String prefixPath) {

                        String finalRemoteDir = remoteDir;
                        if (!finalRemoteDir.startsWith("/")) {
                            finalRemoteDir = "/" + finalRemoteDir;
                        }
                        finalRemoteDir = prefixPath + finalRemoteDir;
                        if (!finalRemoteDir.endsWith("/")) {
                            finalRemoteDir = finalRemoteDir + "/";
                        }

                        ObjectListing listing = new ObjectListing();
                        listing.setFilePath(finalRemoteDir);

                        storageService.listObject(listing, new Callback<StorageReqListResult>() {
                            @Override
                            public void handle(StorageReqListResult data) {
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

                                        JSONArray jsonArray = new JSONArray(itemArray);
                                        JSONObject resultJson = new JSONObject();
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

    private String extractFileName(String remotePath) {
        String path = remotePath.replaceAll("\\\\", "/").replaceAll("//", "/");
        int index = path.lastIndexOf("/");
        if (index < 0) {
            Logger.info(logTag, "getObject index error");
        }
        return path.substring(index + 1, path.length());
    }

    @JavascriptInterface
    public void putData(String param, String symbolicName, final String successId, final String errorId) {
        symbolicName = PluginManager.getInstance().getSymblicNameByPagePath(symbolicName);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            String key = jsonObject.optString("key");
            if (StringUtils.isEmpty(key)) {
                handleExceptionCallback(errorId, "", new ActionException("-5"));
                return;
            }
            jsonObject.put("deviceId", sessionId);
            jsonObject.put("symbolicName", symbolicName);
        } catch (JSONException e) {
            Logger.error(logTag, "JSONException", e);
        }
        AppJsBridgeService.AppJsService appJsService = new AppJsBridgeService.AppJsService();
        appJsService.operateData(sessionId, DataOperateType.PUT, jsonObject, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject jsonObject) {
                handleSimpleCorrectCallback(successId, "");
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(errorId, "", e);
            }
        });
    }

}
