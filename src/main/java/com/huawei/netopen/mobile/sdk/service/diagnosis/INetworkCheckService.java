/*
 * Drives gateway diagnosis through callbacks. Each operation takes the gateway's deviceId first
 * and reports its outcome asynchronously instead of returning it. Check items are listed, a check
 * is started, its results are fetched or the check is cancelled, and optimisation is started. Each
 * step has its own param and result type.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;

import java.util.List;

/**
 * Gateway self-diagnosis: check items, check tasks and their results, optimisation.
 */
public interface INetworkCheckService
{
    
    void getSupportedCheckItemList(String deviceId, Callback<List<SupportedCheckItem>> callback);
    
    void startCheck(String deviceId, StartCheckParam startCheckInfo, Callback<StartCheckResult> callback);
    
    /**
     * Fetching results, cancelling and optimising each take a separate param object, not the
     * StartCheckResult itself.
     */
    void getCheckResult(String deviceId, GetCheckResultParam param, Callback<CheckResultInfo> callback);
    
    void cancelCheck(String deviceId, CancelCheckParam param, Callback<CancelCheckResult> callback);
    
    void startOptimization(String deviceId, StartOptimizationParam param, Callback<StartOptimizationResult> callback);
}
