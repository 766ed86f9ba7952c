package com.huawei.netopen.common.webviewbridge;

import android.webkit.JavascriptInterface;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.WirelessAccessPoint;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class exposes Wi-Fi test and evaluation operations to page JavaScript. Each bridged method
 * takes the names of a success and an error callback plus a value to echo back, and answers
 * asynchronously from the service callback. Which argument is echoed differs per method, so the
 * page must match each method's signature.
 */
public class AppJSBridge {

    /**
     * appViewInterface, cameraViewContainer and widgetMetas are not read by any method shown here.
     */
    private AppViewInterface appViewInterface;
    final String logTag = AppJSBridge.class.getName();
    private CameraViewContainer cameraViewContainer = null;
    private IWifiTestService wifiTestService = null;

    private String sessionId;

    private List<WidgetMeta> widgetMetas = null;


    /**
     * sessionId is passed to the controller as it stands. The service is fetched on every call
     * here rather than cached like wifiTestService.
     */
    @JavascriptInterface
    public void getWirelessAccessPointList(final String jsonObject,
            final String callbackSuccess,
            final String callbackError){
        Logger.info(logTag, "getWirelessAccessPointList begin");
        IControllerService iControllerService = HwNetopenMobileSDK.getService(IControllerService.class);
        iControllerService.getWirelessAccessPointList(sessionId, new Callback<List<WirelessAccessPoint>>() {
            @Override
            public void handle(List<WirelessAccessPoint> wirelessAccessPointList) {
                JSONArray jsonArray = new JSONArray();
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
    
    @JavascriptInterface
    public void beginNewTest(final String jsonObject, final String callbackSuccess,
        final String callbackError) {
        Logger.error(logTag, "beginNewTest:");

        // The test service is looked up on first use and then kept in the field. Every entry point
        // repeats this check because the page may call any of them first.
        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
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
                    callBack(callbackSuccess,jsonObject,result.toString());
                }
            }

            @Override
            public void exception(ActionException e) {
                handleExceptionCallback(callbackError, jsonObject, e);
            }
        });

    }

    @JavascriptInterface
    public void getLastTransactionByCurrentWifi(final String jsonObject, final String callbackSuccess,
        final String callbackError) {
        Logger.error(logTag, "getLastTransactionByCurrentWifi:");

        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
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
        Logger.error(logTag, "getSinglePointTestResultList txId:" + txId);

        if (null == wifiTestService) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        WifiEstimateTransaction tx = new WifiEstimateTransaction();
        tx.setTxId(txId);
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
            int txId = params.getInt("txId");
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);

            JSONObject singlePointTestParam = JsonUtil.getJobParam(params, "singlePointTestParam");
            JSONObject singleTestPointJson = JsonUtil.getJobParam(singlePointTestParam, "singleTestPoint");
            String group = JsonUtil.getParameter(singlePointTestParam, "group");
            JSONObject singlePointTestSettingJson = JsonUtil.getJobParam(singlePointTestParam, "singlePointTestSetting");
            SinglePointTestParam singlePointTestParamMo = new SinglePointTestParam();
            //设置group
            if (WiFiTestGroup.DONE_BEFORE.name().equals(group)) {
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
            String singleTestPointName = JsonUtil.getParameter(singleTestPointJson, "name");
            // x and y must be integers. A missing or non-numeric coordinate aborts the test with
            // the "-5" error.
            int x = singleTestPointJson.getInt("x");
            int y = singleTestPointJson.getInt("y");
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

    @JavascriptInterface
    public void saveSinglePointTestResult(final String jsonObject,final String singlePointTestResultJsonStr,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "saveSinglePointTestResult params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            JSONObject singlePointTestResultJson = JsonUtil.getJobParam(params, "singlePointTestResult");
            // The result object is built from the nested JSON as the page sent it. No field is
            // checked here before saving.
            SinglePointTestResult singlePointTestResult = new SinglePointTestResult(singlePointTestResultJson);

            wifiTestService
                .saveTestAtPoint(singlePointTestResult, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean aBoolean) {
                        Logger.info(logTag, "saveSinglePointTestResult callback " + aBoolean);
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
            long singlePointTestResultId = params.getLong("singlePointTestResultId");

            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);
            wifiTestService.deleteSinglePointTestResult(transaction, singlePointTestResultId, new Callback<Boolean>() {
                @Override
                public void handle(Boolean aBoolean) {
                    Logger.error(logTag, "deleteSinglePointTestResult callback:" + aBoolean);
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
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(txId);
            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);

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

    @JavascriptInterface
    public void saveComprehensiveEvaluationResult(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.error(logTag, "saveComprehensiveEvaluationResult params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            JSONObject userInfo = JsonUtil.getJobParam(params, "userInfo");
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");

            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);
            JSONObject comprehensiveEvaluationResult = JsonUtil.getJobParam(params, "comprehensiveEvaluationResult");
            // The stored result is rebuilt from the page's JSON and passed as the record to save.
            ComprehensiveEvaluationResult comprehensiveEvaluationResultMo = new ComprehensiveEvaluationResult(comprehensiveEvaluationResult);

            wifiTestService.saveComprehensiveEvaluationResult(userInfoMo, comprehensiveEvaluationResultMo,
                new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean aBoolean) {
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

    @JavascriptInterface
    public void queryComprehensiveEvaluationList(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.info(logTag, "queryComprehensiveEvaluationList params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }
            JSONObject userInfo = JsonUtil.getJobParam(params, "userInfo");
            String deviceId = JsonUtil.getParameter(userInfo, "deviceId");
            String userId = JsonUtil.getParameter(userInfo, "userId");
            ComprehensiveEvaluationUserInfo userInfoMo = new ComprehensiveEvaluationUserInfo();
            userInfoMo.setDeviceId(deviceId);
            userInfoMo.setUserId(userId);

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

    @JavascriptInterface
    public void deleteComprehensiveEvaluation(final String jsonObject,final String jsonObject2,
        final String callbackSuccess,final String callbackError) {
        Logger.info(logTag, "deleteComprehensiveEvaluation params:" + jsonObject);
        try {
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            JSONArray ceResultIdListJsonArray = params.getJSONArray("comprehensiveEvaluationResultIdList");
            List<Long> longs = new ArrayList<>();
            for (int i = 0; i < ceResultIdListJsonArray.length(); i++) {
                // Every entry must be convertible to a long. One bad entry aborts the whole delete
                // before the service is called, so no partial delete is ever requested. An empty
                // array is passed on as an empty list.
                long oneRecordId = ceResultIdListJsonArray.getLong(i);
                longs.add(oneRecordId);
            }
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
            JSONObject params = new JSONObject(jsonObject);

            if (null == wifiTestService) {
                wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
            }

            JSONObject first = JsonUtil.getJobParam(params, "first");
            JSONObject second = JsonUtil.getJobParam(params, "second");
            long firstId = first.getLong("id");
            long secondId = second.getLong("id");
            ComprehensiveEvaluationResult firstCeResult = new ComprehensiveEvaluationResult();
            firstCeResult.setId(firstId);
            ComprehensiveEvaluationResult secondCeResult = new ComprehensiveEvaluationResult();
            secondCeResult.setId(secondId);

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
        Logger.info(logTag, "begin queryWifiTestRoomList ");
        if (wifiTestService == null) {
            wifiTestService = HwNetopenMobileSDK.getService(IWifiTestService.class);
        }
        wifiTestService.queryWifiTestRoomList(new Callback<List<WiFiTestRoom>>() {
            @Override
            public void handle(List<WiFiTestRoom> value) {
                JSONArray jsonArray = new JSONArray();
                // Null and empty lists both produce "[]" on the success callback, never an error.
                if ((value == null) || (value.isEmpty())) {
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

}
