/*
 * Runs gateway network diagnostics through an application-action request: listing supported check
 * items, starting a check, fetching its results, cancelling it, and starting optimisation for a
 * finished check. Every public method validates its input and reports "-5" synchronously on bad
 * input. Otherwise it builds an ApplicationDoActionParam for the same application and
 * "gatewayCheck" service, with the action named after the method, and passes it to
 * doActionRequest. doActionRequest unwraps the reply's "result" object and succeeds only when its
 * status is "0". Each public callback then turns that object into the method's result type. A
 * check task id returned by startCheck is what getCheckResult, cancelCheck and startOptimization
 * take through their params.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.app.ApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionParam;
import com.huawei.netopen.mobile.sdk.service.app.pojo.ApplicationDoActionResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.OptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkCheckService implements INetworkCheckService {
    private static final String logTag = NetworkCheckService.class.getSimpleName();

    /**
     * The one ApplicationService this instance sends all five actions through, by way of
     * doActionRequest.
     */
    ApplicationService applicationService = new ApplicationService();

    @Override
    public void getSupportedCheckItemList(String deviceId, Callback<List<SupportedCheckItem>> callback) {
        // An empty device id is rejected before any request is built, so the caller's exception
        // callback runs on the calling thread with "-5".
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(logTag, "getSupportedCheckItemList invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        } else {
            // 获取执行被诊断能力
            ApplicationDoActionParam param = new ApplicationDoActionParam();
            // The application and service names are identical in all five methods; only the action
            // string tells the gateway which operation to run.
            param.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
            param.setServiceName("gatewayCheck");
            param.setAction("getSupportedCheckItemList");
            // This action takes no input, so an empty JSON object is sent as the parameter string.
            param.setParameters(new JSONObject().toString());
            Logger.info(logTag, "getSupportedCheckItemList parameters: " + param.getParameters());
            doActionRequest(deviceId, param, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject json) {
                    List<SupportedCheckItem> supportedCheckItemList = new ArrayList<SupportedCheckItem>();
                    // optJSONArray returns null when the key is absent or not an array; that case
                    // is delivered as a successful empty list rather than an error.
                    JSONArray tempArray = json.optJSONArray("supportedCheckItemList");
                    if (tempArray == null) {
                        callback.handle(supportedCheckItemList);
                    } else {
                        try {
                            // getJSONObject throws on any entry that is not an object, so one
                            // malformed entry fails the whole call with "-7" and no partial list
                            // is delivered; the return keeps the success callback below from also
                            // firing.
                            for (int i = 0; i < tempArray.length(); i++) {
                                supportedCheckItemList.add(new SupportedCheckItem(tempArray.getJSONObject(i)));
                            }
                        } catch (JSONException exception) {
                            Logger.error(logTag, "getSupportedCheckItemList JSON exception ", exception);
                            callback.exception(new ActionException("-7"));
                            return;
                        }
                        callback.handle(supportedCheckItemList);
                    }
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "getSupportedCheckItemList exception ", e);
                    callback.exception(e);
                    return;
                }
            });
        }
    }

    @Override
    public void startCheck(String deviceId, StartCheckParam startCheckInfo, Callback<StartCheckResult> callback) {
        // A null item list is rejected, but an empty list passes and is sent as is.
        if (StringUtils.isEmpty(deviceId) || null == startCheckInfo || startCheckInfo.getCheckItemInfoList() == null) {
            Logger.error(logTag, "startCheck invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        } else {
            ApplicationDoActionParam param = new ApplicationDoActionParam();
            param.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
            param.setServiceName("gatewayCheck");
            param.setAction("startCheck");

            param.setParameters(startCheckInfo.toJSONObject().toString());
            Logger.info(logTag, "startCheck parameters: " + param.getParameters());
            doActionRequest(deviceId, param, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject json) {
                    StartCheckResult result = new StartCheckResult();
                    // optString yields "" when "checkTaskId" is missing; success is still set true
                    // because handle is only reached when doActionRequest saw status "0".
                    result.setCheckTaskId(json.optString("checkTaskId"));
                    result.setSuccess(true);
                    callback.handle(result);
                    return;
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "startCheck exception:", e);
                    callback.exception(e);
                    return;
                }
            });
        }
    }

    @Override
    public void getCheckResult(String deviceId, GetCheckResultParam param, Callback<CheckResultInfo> callback) {
        // The task id must be non-empty; it identifies a check previously started with startCheck.
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getCheckTaskId())) {
            Logger.error(logTag, "getCheckResult invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        } else {
            ApplicationDoActionParam appDoActionParam = new ApplicationDoActionParam();
            appDoActionParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
            appDoActionParam.setServiceName("gatewayCheck");
            appDoActionParam.setAction("getCheckResult");
            appDoActionParam.setParameters(param.toJSONObject().toString());
            Logger.info(logTag, "getCheckResult parameters: " + appDoActionParam.getParameters());
            doActionRequest(deviceId, appDoActionParam, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject json) {
                    JSONArray checkResultArray = json.optJSONArray("checkResultList");
                    List<CheckResult> checkResultList = new ArrayList<CheckResult>();
                    if (checkResultArray != null) {
                        for (int i = 0; i < checkResultArray.length(); i++) {
                            // Entries that are not JSON objects make optJSONObject return null and
                            // are skipped silently, so a partly malformed list still succeeds with
                            // the readable entries.
                            if (checkResultArray.optJSONObject(i) != null) {
                                checkResultList.add(new CheckResult(checkResultArray.optJSONObject(i)));
                            }
                        }
                    }
                    CheckResultInfo checkResultInfo = new CheckResultInfo();
                    checkResultInfo.setCheckResultList(checkResultList);
                    callback.handle(checkResultInfo);
                    return;
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "getCheckResult exception:", e);
                    callback.exception(e);
                    return;
                }
            });
        }
    }

    @Override
    public void cancelCheck(String deviceId, CancelCheckParam param, Callback<CancelCheckResult> callback) {
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getCheckTaskId())) {
            Logger.error(logTag, "cancelCheck invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        } else {
            ApplicationDoActionParam cancelParam = new ApplicationDoActionParam();
            cancelParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
            cancelParam.setServiceName("gatewayCheck");
            cancelParam.setAction("cancelCheck");

            cancelParam.setParameters(param.toJSONObject().toString());
            Logger.info(logTag, "cancelCheck parameters: " + cancelParam.getParameters());
            doActionRequest(deviceId, cancelParam, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject json) {
                    // The reply body is not read: reaching handle already means the gateway
                    // reported status "0".
                    CancelCheckResult cancelCheckResult = new CancelCheckResult();
                    // Cancel check successfully
                    cancelCheckResult.setSuccess(true);
                    callback.handle(cancelCheckResult);
                    return;
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "cancelCheck exception: ", e);
                    callback.exception(e);
                    return;
                }
            });
        }
    }

    @Override
    public void startOptimization(String deviceId, StartOptimizationParam param, Callback<StartOptimizationResult> callback) {
        if (StringUtils.isEmpty(deviceId) || null == param || StringUtils.isEmpty(param.getCheckTaskId())) {
            Logger.error(logTag, "startOptimization invalid parameter");
            callback.exception(new ActionException("-5"));
            return;
        } else {
            // Filters the list returned by getOptimizationInfoList in place through its iterator,
            // dropping entries with an empty id and every repeat of an id already seen, so the
            // first occurrence wins; for ids [a, "", a, b] the list becomes [a, b]. The removal
            // changes the caller's list object.
            List<OptimizationInfo> optimizationInfoList = param.getOptimizationInfoList();
            List<String> optimizationIdList = new ArrayList<String>();
            Iterator<OptimizationInfo> iterator = optimizationInfoList.iterator();
            while (iterator.hasNext()) {
                OptimizationInfo temp = iterator.next();
                if (StringUtils.isEmpty(temp.getOptimizationId()) || optimizationIdList.contains(temp.getOptimizationId())) {
                    iterator.remove();
                } else {
                    optimizationIdList.add(temp.getOptimizationId());
                }
            }
            ApplicationDoActionParam optimizationParam = new ApplicationDoActionParam();
            optimizationParam.setApplicationName("com.huawei.smarthome.homenetworkmanagement.NetworkManagementApplication");
            optimizationParam.setServiceName("gatewayCheck");
            optimizationParam.setAction("startOptimization");

            // Serialisation runs after the filtering above.
            optimizationParam.setParameters(param.toJSONObject().toString());
            Logger.info(logTag, "startOptimization parameters: " + optimizationParam.getParameters());
            doActionRequest(deviceId, optimizationParam, new Callback<JSONObject>() {
                @Override
                public void handle(JSONObject optimizationResultObject) {
                    StartOptimizationResult startOptimizationResult = new StartOptimizationResult();
                    List<OptimizationResult> optimizationResultList = new ArrayList<OptimizationResult>();
                    JSONArray tempArray = optimizationResultObject.optJSONArray("optimizationResultList");

                    // A missing "optimizationResultList" gives an empty result list; non-object
                    // entries are skipped as in getCheckResult.
                    if (tempArray != null) {
                        for (int i = 0; i < tempArray.length(); i++) {
                            if (tempArray.optJSONObject(i) != null) {
                                optimizationResultList.add(new OptimizationResult(tempArray.optJSONObject(i)));
                            }
                        }
                    }
                    startOptimizationResult.setOptimizationResultList(optimizationResultList);
                    callback.handle(startOptimizationResult);
                    return;
                }

                @Override
                public void exception(ActionException e) {
                    Logger.error(logTag, "startOptimization exception: ", e);
                    callback.exception(e);
                    return;
                }
            });
        }
    }

    /**
     * Sends one action and converts the reply for the public methods. The reply's result string is
     * parsed as JSON and its "result" object is taken. Status "0" hands that object to the
     * callback. A missing "result" object gives "-4", any other status gives "-1" with the
     * failReason, and unparsable text gives "-6". Transport errors from doAction pass through
     * unchanged.
     */
    private void doActionRequest(String deviceId, ApplicationDoActionParam param, final Callback<JSONObject> callback) {
        applicationService.doAction(deviceId, param, new Callback<ApplicationDoActionResult>() {
            @Override
            public void handle(ApplicationDoActionResult result) {
                String returnStr = result.getResult();
                Logger.info(logTag, "returnStr: " + returnStr);
                try {
                    JSONObject jsonResult = new JSONObject(returnStr).optJSONObject("result");
                    if (jsonResult == null) {
                        Logger.error(logTag, "sendDoActionRequest returnStr has not result");
                        callback.exception(new ActionException("-4", "result is empty"));
                        return;
                    }
                    // optString returns "" for a missing status, so a reply without a status is
                    // treated as a failure, not a success.
                    if (jsonResult.optString("status").equals("0")) {
                        callback.handle(jsonResult);
                    } else {
                        // 状态不是0 就说明请求发送失败
                        Logger.error(logTag, "sendDoActionRequest network check fail status:" + jsonResult.optString("status")
                                + " failReason: " + jsonResult.optString("failReason"));
                        // The gateway's failReason becomes the exception message; it is "" when
                        // the field is absent.
                        callback.exception(new ActionException("-1", jsonResult.optString("failReason")));
                    }
                } catch (JSONException exception) {
                    Logger.error(logTag, "JSON exception in sendDoActionRequest", exception);
                    callback.exception(new ActionException("-6"));
                }
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(logTag, "exception in doAction", e);
                // Errors from doAction itself are forwarded as received, without wrapping in a new
                // code.
                callback.exception(e);
            }
        });
    }
}
