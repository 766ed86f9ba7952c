/*
 * Runs Wi-Fi surveys around a WifiEstimateTransaction, which comes from beginNewTest or
 * getLatestTransactionByCurrentWiFi. Point tests, point results and floor plans are tied to that
 * transaction, and an evaluation is computed over all of its points. Evaluations are then saved,
 * listed and deleted per ComprehensiveEvaluationUserInfo. Rooms, the test setting, the city list
 * and the floor-plan choices are managed without a transaction, and every operation reports
 * through a callback.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiBroadbandAccount;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;

import java.util.List;
import java.util.Map;

/**
 * Wi-Fi survey: single-point tests, comprehensive evaluations, test rooms, settings and floor plans.
 */
public interface IWifiTestService
{
    
    /**
     * Starts a fresh transaction; keep the object, because the point-test, floor-plan and
     * evaluation calls below all take it.
     */
    void beginNewTest(Callback<WifiEstimateTransaction> callback);
    
    /**
     * Both results are passed in whole, so a caller needs two results already in hand, for example
     * from queryComprehensiveEvaluationList.
     */
    void compareEvaluationResult(ComprehensiveEvaluationResult first, ComprehensiveEvaluationResult second, Callback<ComprehensiveEvaluationCompareResult> callback);
    
    void comprehensiveEvaluationByAllPoint(WifiEstimateTransaction wifiEstimateTransaction, ComprehensiveEvaluationUserInfo userInfo, Callback<ComprehensiveEvaluationResult> callback);
    
    void getSinglePointTestResultList(WifiEstimateTransaction transaction, Callback<List<SinglePointTestResult>> callback);
    
    void queryComprehensiveEvaluationList(ComprehensiveEvaluationUserInfo userInfo, Callback<List<ComprehensiveEvaluationResult>> callback);
    
    /**
     * Ids are Long values, and the Boolean is the only outcome reported.
     */
    void deleteComprehensiveEvaluationList(List<Long> ids, Callback<Boolean> callback);
    
    void saveComprehensiveEvaluationResult(ComprehensiveEvaluationUserInfo userInfo, ComprehensiveEvaluationResult evaluationResult, Callback<Boolean> callback);
    
    /**
     * Takes the transaction along with the point's id, unlike saveTestAtPoint, which takes the
     * result alone.
     */
    void deleteSinglePointTestResult(WifiEstimateTransaction wifiEstimateTransaction, Long id, Callback<Boolean> callback);
    
    void queryWifiTestRoomList(Callback<List<WiFiTestRoom>> callback);
    
    void saveTestAtPoint(SinglePointTestResult singlePointTestResult, Callback<Boolean> callback);
    
    /**
     * Runs one point test with the given parameters inside the transaction; its
     * SinglePointTestResult is the type saveTestAtPoint accepts.
     */
    void startTestAtPoint(WifiEstimateTransaction wifiEstimateTransaction, SinglePointTestParam singlePointTestParam, Callback<SinglePointTestResult> callback);
    
    /**
     * Alternative to beginNewTest that resumes the transaction matching the Wi-Fi currently
     * joined.
     */
    void getLatestTransactionByCurrentWiFi(Callback<WifiEstimateTransaction> callback);
    
    void getCurrentBroadbandAccount(Callback<WifiBroadbandAccount> callback);
    
    void getWifiTestCityList(Callback<List<WiFiTestProvince>> callback);
    
    /**
     * The options are a free string-to-string map, so the accepted keys are not typed here.
     */
    void getWifiTestFloorPlanList(Map<String, String> options, Callback<List<WiFiTestFloorPlan>> callback);
    
    /**
     * Paired with getWifiTestSetting: this call's result type carries the outcome, while the
     * getter returns the setting itself.
     */
    void setWifiTestSetting(WiFiTestSetting setting, Callback<SetWifiTestSettingResult> callback);
    
    void getWifiTestSetting(Callback<WiFiTestSetting> callback);
    
    /**
     * Floor plans are held per transaction, and getTestFloorPlan reads the plan for the same
     * transaction.
     */
    void setTestFloorPlan(WifiEstimateTransaction wifiEstimateTransaction, WiFiTestFloorPlan wiFiTestFloorPlan, Callback<SetTestFloorPlanResult> callback);
    
    void getTestFloorPlan(WifiEstimateTransaction wifiEstimateTransaction, Callback<WiFiTestFloorPlan> callback);
    
    /**
     * Rooms are created, renamed and deleted through param objects, and queryWifiTestRoomList
     * lists the current ones.
     */
    void createWifiTestRoom(CreateWifiTestRoomParam createWifiTestRoomParam, Callback<CreateWifiTestRoomResult> callback);
    
    void modifyWifiTestRoom(ModifyWifiTestRoomParam modifyWifiTestRoomParam, Callback<ModifyWifiTestRoomResult> callback);
    
    void deleteWifiTestRoom(DeleteWifiTestRoomParam deleteWifiTestRoomParam, Callback<DeleteWifiTestRoomResult> callback);
    
    /**
     * Uses the same argument and result types as queryComprehensiveEvaluationList, but fetches the
     * list from the cloud.
     */
    void queryComprehensiveEvaluationListFromCloud(ComprehensiveEvaluationUserInfo userInfo, Callback<List<ComprehensiveEvaluationResult>> callback);
}
