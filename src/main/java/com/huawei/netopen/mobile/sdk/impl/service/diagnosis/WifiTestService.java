/*
 * Runs the Wi-Fi diagnosis API. Each public call either answers on the caller's thread or hands a
 * Runnable to ThreadUtils, so DAO access, network probes and scoring run elsewhere, and every
 * outcome goes back through the given Callback. Single-point tests score the current link, store
 * each result under a transaction id, and the all-point evaluation splits those stored results
 * into before and after groups. Settings, the transaction counter and floor plans live in
 * BaseSharedPreferences, and cloud requests carry service numbers 20001 to 20007, which
 * processResult uses to pick a parser. Two static volatile flags are shared by every point test,
 * and finishSinglePointTest stores a result only when both are true.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.EvaluationResultDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.RoomManagerDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.SingleTestResultDaoImpl;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl.UserTxDaoImpl;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationCompareResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CreateWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DeleteWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ModifyWifiTestRoomResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ProgressStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetTestFloorPlanResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleFrequencyBandEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemName;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestBandwidthSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCity;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestCitySetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestUserSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiBroadbandAccount;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseService so that requests sent through sendRequest come back through processResult at
 * the bottom of the class. Most argument checks reply at once on the caller's thread with code
 * "-5", while checks made inside the Runnables reply from the worker thread.
 */
public class WifiTestService extends BaseService implements IWifiTestService {

    final static String logTag = WifiTestService.class.getName();

    /**
     * Set true once the synchronous part of a point test has finished scoring. It starts false and
     * is reset to false after each stored result, so a test can only be stored after its own run
     * has got this far.
     */
    private static volatile boolean finishTestSinglePoint;

    /**
     * False only while an asynchronous HTTP download probe is running. It starts true so that a
     * point test with no download can be stored as soon as its synchronous part is done. After a
     * successful store it is set back to true.
     */
    private static volatile boolean finishTestDownload = true;

    @Override
    public void beginNewTest(Callback<WifiEstimateTransaction> callback) {
        // Returns at once; the id is allocated and the callback invoked on a ThreadUtils worker.
        ThreadUtils.execute(new BeginNewTestRunnable(callback));
    }

    /**
     * Allocates the next transaction id and, when a user is configured, links that id to the user.
     */
    private static final class BeginNewTestRunnable implements Runnable {

        private Callback<WifiEstimateTransaction> callback;

        public BeginNewTestRunnable(Callback<WifiEstimateTransaction> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            // The counter lives in preferences under "TxId", and a missing value reads as 0. The
            // first call therefore hands out 1, the next 2, and so on, and the counter survives
            // restarts because it is written back right away.
            int newTxId = BaseSharedPreferences.getInt("TxId", 0) + 1;
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            transaction.setTxId(newTxId);
            BaseSharedPreferences.setInt("TxId", newTxId);
            //build the connection between user and newTxId
            WiFiTestSetting wiFiTestSetting = loadWifiTestSetting();
            // The user-to-transaction row is written only when the stored settings have a
            // non-empty user id. getLastTxId reads this table on that path, while without a user
            // id it finds transactions through the BSSID stored with each point result.
            if (!StringUtils.isEmpty(wiFiTestSetting.getUserSetting().getUserId())) {
                UserTxDaoImpl userTxDao = new UserTxDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
                userTxDao.insert(wiFiTestSetting.getUserSetting().getUserId(), newTxId);
            }
            callback.handle(transaction);
        }
    }

    @Override
    public void compareEvaluationResult(ComprehensiveEvaluationResult first, ComprehensiveEvaluationResult second, Callback<ComprehensiveEvaluationCompareResult> callback) {
        // No scoring is done: the two results are only paired in one object. Neither argument is
        // checked, so null values are passed through as they are.
        ThreadUtils.execute(new CompareEvaluationRunnable(first, second, callback));
    }

    private static final class CompareEvaluationRunnable implements Runnable {

        private ComprehensiveEvaluationResult first;

        private ComprehensiveEvaluationResult second;

        private Callback<ComprehensiveEvaluationCompareResult> callback;

        public CompareEvaluationRunnable(ComprehensiveEvaluationResult first, ComprehensiveEvaluationResult second, Callback<ComprehensiveEvaluationCompareResult> callback) {
            this.first = first;
            this.second = second;
            this.callback = callback;
        }

        @Override
        public final void run() {
            ComprehensiveEvaluationCompareResult result = new ComprehensiveEvaluationCompareResult();
            result.setFirst(first);
            result.setSecond(second);
            callback.handle(result);
        }
    }

    @Override
    public void comprehensiveEvaluationByAllPoint(WifiEstimateTransaction wifiEstimateTransaction, ComprehensiveEvaluationUserInfo userInfo, Callback<ComprehensiveEvaluationResult> callback) {
        // A missing transaction or user info is reported at once with code "-5", without going
        // through ThreadUtils.
        if (wifiEstimateTransaction == null || userInfo == null) {
            callback.exception(new ActionException("-5"));
        } else {
            ThreadUtils.execute(new ComprehensiveEvaluationRunnable(wifiEstimateTransaction, userInfo, callback));
        }
    }

    /**
     * Builds the overall evaluation from every stored point result of one transaction. It then
     * stores the evaluation and returns it with its new row id and the transaction's floor plan.
     */
    private static final class ComprehensiveEvaluationRunnable implements Runnable {

        private WifiEstimateTransaction transaction;

        private ComprehensiveEvaluationUserInfo userInfo;

        private Callback<ComprehensiveEvaluationResult> callback;

        public ComprehensiveEvaluationRunnable(WifiEstimateTransaction transaction, ComprehensiveEvaluationUserInfo userInfo, Callback<ComprehensiveEvaluationResult> callback) {
            this.transaction = transaction;
            this.userInfo = userInfo;
            this.callback = callback;
        }

        @Override
        public final void run() {
            Logger.info(logTag, "comprehensiveEvaluationByAllPoint wifiEstimateTransaction.getTxId() = " + transaction.getTxId());
            // Code "-9" is reported when the SDK's init method has not run yet, because every DAO
            // below needs the context held by MobileSDKInitalCache.
            if (!MobileSDKInitalCache.hasCalledInitMethod()) {
                callback.exception(new ActionException("-9"));
                return;
            }
            WiFiTestSetting wiFiTestSetting = loadWifiTestSetting();
            // The user check applies only when the settings name a user. In that case the caller's
            // userInfo must carry the same id; when the settings have no user id, any userInfo is
            // accepted.
            if (!StringUtils.isEmpty(wiFiTestSetting.getUserSetting().getUserId())) {
                if (!wiFiTestSetting.getUserSetting().getUserId().equals(userInfo.getUserId())) {
                    Logger.error(logTag, "ComprehensiveEvaluationByAllPointRunnable " +
                            " userId in params not consistent with userId in wifiTestSetting");
                    callback.exception(new ActionException("999",
                            " userId in params not consistent with userId in wifiTestSetting"));
                    return;
                }
            }
            int queryTxId = transaction.getTxId();
            // -99999 is a sentinel meaning "the latest transaction". For example, a transaction
            // built with txId -99999 while the settings hold a user id is resolved through
            // getLastTxId to the newest id linked to that user.
            if (queryTxId == -99999) {
                queryTxId = getLastTxId();
                Logger.info(logTag, "ComprehensiveEvaluationByAllPointRunnable getLastTxId " + queryTxId);
            }
            ComprehensiveEvaluationResult comprehensiveEvaluationResult = new ComprehensiveEvaluationResult();
            comprehensiveEvaluationResult.setUserInfo(userInfo);
            // Wi-Fi must be on even though the evaluation only reads stored results; otherwise the
            // caller gets code "999" and nothing is stored.
            if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
                Logger.error(logTag, "ComprehensiveEvaluationByAllPointRunnable Wi-Fi not opened ");
                callback.exception(new ActionException("999", " Wi-Fi not opened "));
                return;
            }
            SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            List<SinglePointTestResult> listSinglePointResult = singleTestResultDao.query(queryTxId);
            // An empty result list is only logged. The evaluation still goes on and both groups
            // are scored from empty lists.
            if (listSinglePointResult.size() == 0) {
                Logger.info(logTag, "ComprehensiveEvaluationByAllPointRunnable testList is null");
            }
            List<SinglePointTestResult> listDoneBefore = new ArrayList<>();
            List<SinglePointTestResult> listDoneAfter = new ArrayList<>();
            // Only results tagged DONE_BEFORE go into the first list. Every other group, including
            // a null group, is counted as DONE_AFTER.
            for (SinglePointTestResult singlePointResult : listSinglePointResult) {
                if (WiFiTestGroup.DONE_BEFORE == singlePointResult.getGroup()) {
                    listDoneBefore.add(singlePointResult);
                } else {
                    listDoneAfter.add(singlePointResult);
                }
            }
            Map<WiFiTestGroup, SingleFrequencyBandEvaluationResult> evaluationResultMap = new HashMap<>();
            // Both groups are scored against the same downstream contract bandwidth from the
            // settings. When no settings are stored, this is whatever value a fresh
            // WiFiTestBandwidthSetting holds.
            SingleFrequencyBandEvaluationResult evaluationResultDoneBefore = WifiTestUtil.getEvaluationResult(
                    wiFiTestSetting.getBandwidthSetting().getBandwidthDown(), listDoneBefore);
            evaluationResultMap.put(WiFiTestGroup.DONE_BEFORE, evaluationResultDoneBefore);
            SingleFrequencyBandEvaluationResult evaluationResultDoneAfter = WifiTestUtil.getEvaluationResult(
                    wiFiTestSetting.getBandwidthSetting().getBandwidthDown(), listDoneAfter);
            evaluationResultMap.put(WiFiTestGroup.DONE_AFTER, evaluationResultDoneAfter);
            comprehensiveEvaluationResult.setEvaluationResultList(evaluationResultMap);
            //store the result to database,and get the Primary Key
            EvaluationResultDaoImpl evaluationResultDao = new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The evaluation is inserted before its floor plan and id are set on the object. An
            // insert result of -1 is treated as failure and returned as code "999", so no partial
            // result reaches the caller.
            long resultId = evaluationResultDao.insert(comprehensiveEvaluationResult);
            if (-1 == resultId) {
                Logger.error(logTag, "ComprehensiveEvaluationByAllPointRunnable " +
                        "insert comprehensiveEvaluationResult return -1");
                callback.exception(new ActionException("999", " invoke comprehensiveEvaluationByAllPoint failed"));
                return;
            }
            // The floor plan is null when nothing parseable is stored for this transaction id.
            comprehensiveEvaluationResult.setFloorPlanInfo(loadFloorPlan(transaction));
            comprehensiveEvaluationResult.setId(resultId);
            Logger.info(logTag, "ComprehensiveEvaluationByAllPointRunnable comprehensiveEvaluationResult: " +
                    comprehensiveEvaluationResult.toJSONObject().toString());
            callback.handle(comprehensiveEvaluationResult);
        }
    }

    @Override
    public void getSinglePointTestResultList(WifiEstimateTransaction transaction, Callback<List<SinglePointTestResult>> callback) {
        if (transaction == null) {
            callback.exception(new ActionException("-5"));
        } else {
            ThreadUtils.execute(new GetSinglePointResultListRunnable(transaction, callback));
        }
    }

    private static final class GetSinglePointResultListRunnable implements Runnable {

        private WifiEstimateTransaction transaction;

        private Callback<List<SinglePointTestResult>> callback;

        public GetSinglePointResultListRunnable(WifiEstimateTransaction transaction, Callback<List<SinglePointTestResult>> callback) {
            this.transaction = transaction;
            this.callback = callback;
        }

        @Override
        public final void run() {
            SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The transaction id is used exactly as given. Unlike the all-point evaluation, -99999
            // is not resolved to the latest transaction here.
            List<SinglePointTestResult> list = singleTestResultDao.query(transaction.getTxId());
            callback.handle(list);
        }
    }

    @Override
    public void queryComprehensiveEvaluationList(ComprehensiveEvaluationUserInfo userInfo, Callback<List<ComprehensiveEvaluationResult>> callback) {
        if (userInfo == null) {
            callback.exception(new ActionException("-5"));
        } else {
            ThreadUtils.execute(new QueryEvaluationListRunnable(userInfo, callback));
        }
    }

    private static final class QueryEvaluationListRunnable implements Runnable {

        private ComprehensiveEvaluationUserInfo userInfo;

        private Callback<List<ComprehensiveEvaluationResult>> callback;

        public QueryEvaluationListRunnable(ComprehensiveEvaluationUserInfo userInfo,
                                           Callback<List<ComprehensiveEvaluationResult>> callback) {
            this.userInfo = userInfo;
            this.callback = callback;
        }

        @Override
        public final void run() {
            EvaluationResultDaoImpl evaluationResultDao = new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The DAO decides which stored evaluations match userInfo, and its list is passed on
            // without change.
            List<ComprehensiveEvaluationResult> list = evaluationResultDao.query(userInfo);
            callback.handle(list);
        }
    }

    /**
     * Lists the user's evaluations stored in the cloud in two steps. First a listing request
     * returns summaries, then each summary's full result is fetched by its id.
     */
    public void queryComprehensiveEvaluationListFromCloud(ComprehensiveEvaluationUserInfo userInfo, Callback<List<ComprehensiveEvaluationResult>> callback) {
        if (userInfo == null) {
            callback.exception(new ActionException("-5"));
        } else {
            ThreadUtils.execute(new QueryEvaluationFromCloudRunnable(this, userInfo, callback));
        }
    }

    /**
     * Package-visible, and holds the service so that the listing and each per-result fetch go
     * through that service's sendRequest and processResult.
     */
    static final class QueryEvaluationFromCloudRunnable implements Runnable {

        private ComprehensiveEvaluationUserInfo userInfo;

        final BaseService service;

        Callback<List<ComprehensiveEvaluationResult>> callback;

        public QueryEvaluationFromCloudRunnable(BaseService service, ComprehensiveEvaluationUserInfo userInfo, Callback<List<ComprehensiveEvaluationResult>> callback) {
            this.service = service;
            this.userInfo = userInfo;
            this.callback = callback;
        }

        @Override
        public final void run() {
            // The query asks for the first page only, with limit 10 and offset 0. For example,
            // user "u1" on device "d1" gives the query string user-id::u1|device-id::d1.
            JSONObject body = CommonWrapper.getBasicHead();
            try {
                body.put("limit", 10);
                body.put("offset", 0);
                body.put("query", "user-id::" + userInfo.getUserId() + "|device-id::" + userInfo.getDeviceId());
            } catch (JSONException e) {
                Logger.error(logTag, "QueryComprehensiveEvaluationListFromCloudRunnable JSONException", e);
            }
            // Service number 20003 makes processResult turn the "evaluation-results" array into
            // summary objects before handle below is called.
            Request request =
                    new Request<>(service, 20003, Request.Method.GET, "rest/home-network-service/wifi-test/v1/evaluation-results?",
                            body, new Callback<List<ComprehensiveEvaluationResult>>() {
                        // Each listed summary is fetched in full. The full list is delivered once
                        // as many results have arrived as there were summaries (none: at once). Each failed fetch
                        // delivers the results collected so far, with no exception.
                        @Override
                        public final void handle(List<ComprehensiveEvaluationResult> comprehensiveEvaluationList) {
                            // The summaries are copied so the expected count stays fixed while the
                            // fetches complete. list2 collects the full results in the order they
                            // arrive, not in listing order.
                            final List<ComprehensiveEvaluationResult> list1 = new ArrayList<>();
                            list1.addAll(comprehensiveEvaluationList);
                            final List<ComprehensiveEvaluationResult> list2 = new ArrayList<>();
                            if (list1.isEmpty()) {
                                callback.handle(list2);
                            }
                            for (ComprehensiveEvaluationResult comprehensiveEvaluation : list1) {
                                fetchEvaluationResult(
                                        service,
                                        comprehensiveEvaluation.getEvaluationResultId(),
                                        new Callback<ComprehensiveEvaluationResult>() {

                                            @Override
                                            public void handle(ComprehensiveEvaluationResult t) {
                                                list2.add(t);
                                                // For example, with 3 summaries the third successful
                                                // fetch delivers a list of 3. The check uses >=
                                                // against the copied count, so the list is delivered
                                                // once all fetches have succeeded.
                                                if (list2.size() >= list1.size()) {
                                                    callback.handle(list2);
                                                }
                                            }

                                            @Override
                                            public void exception(ActionException e) {
                                                callback.handle(list2);
                                            }
                                        });
                            }
                        }

                        @Override
                        public final void exception(ActionException e) {
                            Logger.error(logTag, "QueryComprehensiveEvaluationListRunnable Exception", e);
                            callback.exception(e);
                        }

                    });

            service.sendRequest(request);
        }
    }

    /**
     * Fetches one full evaluation by id using service number 20005, which processResult parses
     * from the "evaluation-result" object. Both outcomes are forwarded unchanged to the caller's
     * callback.
     */
    static void fetchEvaluationResult(final BaseService service, String evaluationResultId, final Callback<ComprehensiveEvaluationResult> callback) {
        JSONObject body = CommonWrapper.getBasicHead();
        Request request =
                new Request<>(service, 20005, Request.Method.GET, "rest/home-network-service/wifi-test/v1/evaluation-results/" + evaluationResultId, body, new Callback<ComprehensiveEvaluationResult>() {

                    @Override
                    public final void handle(ComprehensiveEvaluationResult comprehensiveEvaluation) {
                        callback.handle(comprehensiveEvaluation);
                    }

                    @Override
                    public final void exception(ActionException e) {
                        callback.exception(e);
                    }

                });
        service.sendRequest(request);
    }

    /**
     * Deletes one evaluation in the cloud using service number 20004. processResult answers true
     * for any response whose errCode is "0", and every failure is turned into handle(false), so
     * the caller never receives an exception.
     */
    public static void delComprehensiveEvaluationResultOnCloud(BaseService service, String evaluationResultId,
                                                               final Callback<Boolean> callback) {
        JSONObject body = CommonWrapper.getBasicHead();
        Request request =
                new Request<>(service, 20004, Request.Method.DELETE, "rest/home-network-service/wifi-test/v1/evaluation-results/" + evaluationResultId, body, new Callback<Boolean>() {

                    @Override
                    public final void handle(Boolean t) {
                        callback.handle(t);
                    }

                    @Override
                    public final void exception(ActionException e) {
                        callback.handle(false);
                    }

                });
        service.sendRequest(request);
    }

    @Override
    public void deleteComprehensiveEvaluationList(List<Long> ids, Callback<Boolean> callback) {
        // The id list is not checked here; it is passed straight to the worker.
        ThreadUtils.execute(new DeleteEvaluationListRunnable(ids, callback));
    }

    private static final class DeleteEvaluationListRunnable implements Runnable {

        private List<Long> evaluationIds;

        private Callback<Boolean> callback;

        public DeleteEvaluationListRunnable(List<Long> evaluationIds,
                                            Callback<Boolean> callback) {
            this.evaluationIds = evaluationIds;
            this.callback = callback;
        }

        @Override
        public final void run() {
            EvaluationResultDaoImpl evaluationResultDao = new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The callback always receives true; the outcome of the DAO delete is not inspected.
            evaluationResultDao.delete(evaluationIds);
            callback.handle(true);
        }
    }

    @Override
    public void saveComprehensiveEvaluationResult(ComprehensiveEvaluationUserInfo userInfo, ComprehensiveEvaluationResult evaluationResult, Callback<Boolean> callback) {
        if (userInfo == null || evaluationResult == null) {
            callback.exception(new ActionException("-5"));
        } else {
            // The service is passed along because the upload is a cloud request that must come
            // back through this class's processResult.
            ThreadUtils.execute(new SaveEvaluationRunnable(this, userInfo, evaluationResult, callback));
        }
    }

    /**
     * Uploads one evaluation to the cloud and writes the cloud id back into the local evaluation
     * row.
     */
    private static final class SaveEvaluationRunnable implements Runnable {

        private BaseService service;

        private ComprehensiveEvaluationUserInfo userInfo;

        private ComprehensiveEvaluationResult evaluationResult;

        private Callback<Boolean> callback;

        public SaveEvaluationRunnable(BaseService service, ComprehensiveEvaluationUserInfo userInfo,
                                      ComprehensiveEvaluationResult evaluationResult, Callback<Boolean> callback) {
            this.service = service;
            this.userInfo = userInfo;
            this.evaluationResult = evaluationResult;
            this.callback = callback;
        }

        @Override
        public final void run() {
            Logger.info(logTag, "SaveComprehensiveEvaluationResultRunnable userInfo = " + userInfo.toJSONObject().toString());
            EvaluationResultDaoImpl evaluationResultDao = new EvaluationResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The cloud JSON is extended with the client id and token read from the "client_id"
            // and "access_token" preference keys. A JSONException only logs an error, and the
            // request is sent anyway.
            JSONObject jsonObject = evaluationResult.toCloudJSONObject();
            Logger.info(logTag, "save to cloud:" + jsonObject.toString());
            try {
                //add the token,clientID
                jsonObject.put("clientId", BaseSharedPreferences.getString("client_id"));
                jsonObject.put("token", BaseSharedPreferences.getString("access_token"));
            } catch (JSONException jsonException) {
                Logger.error(logTag, "SaveComprehensiveEvaluationResultRunnable", jsonException);
            }
            // Service number 20001 makes processResult extract evaluation-result →
            // evaluation-result-id as a String, which is why this callback is typed
            // Callback<String>.
            Request request = new Request<>(service, 20001, Request.Method.POST,
                    "rest/home-network-service/wifi-test/v1/evaluation-results?" , jsonObject, new Callback<String>() {
                @Override
                public final void handle(String evaluationResultId) {
                    Logger.info(logTag, "SaveComprehensiveEvaluationResultRunnable evaluationResultId: " + evaluationResultId);
                    // The returned cloud id is stored on the object before the local row is
                    // updated, which links the local evaluation to its cloud copy.
                    evaluationResult.setEvaluationResultId(evaluationResultId);
                    evaluationResultDao.update(evaluationResult);
                    callback.handle(true);
                }

                @Override
                public final void exception(ActionException e) {
                    Logger.error(logTag, "SaveComprehensiveEvaluationResultRunnable exception", e);
                    // On failure the local row is still updated, without a cloud id, and the error
                    // is then passed to the caller.
                    evaluationResultDao.update(evaluationResult);
                    callback.exception(e);
                }
            });
            service.sendRequest(request);
        }
    }

    @Override
    public void deleteSinglePointTestResult(WifiEstimateTransaction wifiEstimateTransaction, Long id, Callback<Boolean> callback) {
        // Arguments are not checked before queueing; the worker uses both of them to scope the
        // delete.
        ThreadUtils.execute(new DeleteSinglePointResultRunnable(wifiEstimateTransaction, id, callback));
    }

    private static final class DeleteSinglePointResultRunnable implements Runnable {

        private WifiEstimateTransaction wifiEstimateTransaction;

        private Long id;

        private Callback<Boolean> callback;

        public DeleteSinglePointResultRunnable(WifiEstimateTransaction wifiEstimateTransaction, Long id, Callback<Boolean> callback) {
            this.wifiEstimateTransaction = wifiEstimateTransaction;
            this.id = id;
            this.callback = callback;
        }

        @Override
        public final void run() {
            Logger.info(logTag, "DeleteSinglePointTestResultRunnable wifiEstimateTransaction = " + wifiEstimateTransaction.getTxId());
            SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The delete is keyed by both the row id and the transaction id, and the callback
            // always receives true.
            singleTestResultDao.delete(id.longValue(), wifiEstimateTransaction.getTxId());
            callback.handle(true);
        }
    }

    @Override
    public void queryWifiTestRoomList(Callback<List<WiFiTestRoom>> callback) {
        ThreadUtils.execute(new QueryRoomListRunnable(callback));
    }

    private static final class QueryRoomListRunnable implements Runnable {

        private Callback<List<WiFiTestRoom>> callback;

        public QueryRoomListRunnable(Callback<List<WiFiTestRoom>> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            RoomManagerDaoImpl roomManagerDao = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // Rooms are read only from the local room table, with no cloud request.
            List<WiFiTestRoom> list = roomManagerDao.query();
            callback.handle(list);
        }
    }

    @Override
    public void saveTestAtPoint(SinglePointTestResult singlePointTestResult, Callback<Boolean> callback) {
        if (singlePointTestResult == null) {
            callback.exception(new ActionException("-5"));
        } else {
            // A null result is reported with code "-5"; otherwise the update runs on a worker.
            ThreadUtils.execute(new SaveSinglePointResultRunnable(singlePointTestResult, callback));
        }
    }

    private static final class SaveSinglePointResultRunnable implements Runnable {

        private SinglePointTestResult singlePointTestResult;

        private Callback<Boolean> callback;

        public SaveSinglePointResultRunnable(SinglePointTestResult singlePointTestResult, Callback<Boolean> callback) {
            this.singlePointTestResult = singlePointTestResult;
            this.callback = callback;
        }

        @Override
        public final void run() {
            SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // Uses update rather than insert: point results are inserted by finishSinglePointTest,
            // and this call saves later changes to a row that already exists.
            singleTestResultDao.update(singlePointTestResult);
            callback.handle(true);
        }
    }

    /**
     * Writes the group, item map, suggestions and the current date into the result, then sets the
     * total score as a percentage of the summed item totals. For example, items of 10/15 and 20/25
     * give 100*30/40 = 75; 2/3 truncates to 66, and an empty map or a zero total gives 0. Because
     * the date is reset on every call, it reflects the last time the result was filled.
     */
    static void fillSinglePointResult(SinglePointTestResult singleTestResult, WiFiTestGroup group,
                                      Map<String, TestItemResult> itemResultMap,
                                      List suggestHTMLList) {
        singleTestResult.setGroup(group);
        singleTestResult.setTestItemResult(itemResultMap);
        singleTestResult.setTestDate(new Date());
        singleTestResult.setSuggestHTMLList(suggestHTMLList);
        int totalScore = 0;
        int total = 0;
        for (Map.Entry<String, TestItemResult> entry : itemResultMap.entrySet()) {
            totalScore += entry.getValue().getScore();
            total += entry.getValue().getTotal();
        }
        int score = total > 0 ? 100 * totalScore / total : 0;
        singleTestResult.setTotalScore(score);
    }

    /**
     * Runs one point test: validates the settings, starts a progress timer, and scores neighbor
     * interference, link info, ping, HTTP download, HTTP get and FTP in that order. Every item
     * score goes into one shared item map. The result is stored through finishSinglePointTest once
     * both static flags allow it.
     */
    private static final class StartPointTestRunnable implements Runnable {

        private SinglePointTestParam singlePointTestParam;

        private Callback<SinglePointTestResult> callback;

        private WifiEstimateTransaction wifiEstimateTransaction;

        public StartPointTestRunnable(WifiEstimateTransaction wifiEstimateTransaction, SinglePointTestParam singlePointTestParam, Callback<SinglePointTestResult> callback) {
            this.wifiEstimateTransaction = wifiEstimateTransaction;
            this.singlePointTestParam = singlePointTestParam;
            this.callback = callback;
        }

        @Override
        public final void run() {
            // Checked before any work, because every DAO and WifiUtil below needs the SDK context.
            if (!MobileSDKInitalCache.hasCalledInitMethod()) {
                callback.exception(new ActionException("-9"));
                return;
            }
            Logger.info(logTag, "StartTestAtPointRunnable wifiEstimateTransaction = " + wifiEstimateTransaction.getTxId());

            SinglePointTestResult singlePointTestResult = new SinglePointTestResult();

            Map<String, TestItemResult> itemMap = new HashMap<>();

            List suggestHTMLList = new ArrayList<>();

            // The test position is taken straight from the parameter's singleTestPoint field and
            // copied onto the result.
            singlePointTestResult.setTestPosition(singlePointTestParam.singleTestPoint);

            singlePointTestResult.setProgressStatus(ProgressStatus.PROCESSING);
            singlePointTestResult.setProgress(0);

            //validate the test setting
            SinglePointTestSetting setting = singlePointTestParam.getSinglePointTestSetting();
            if (setting == null) {
                Logger.error(logTag, "StartTestAtPointRunnable SinglePointTestSetting not setting");
                callback.exception(new ActionException("999", "SinglePointTestSetting not setting"));
                return;
            }
            // At least one test item must be enabled; a setting that switches all eight items off
            // is rejected with code "-5".
            if (!setting.isWifiInfo() &&
                !setting.isNeighborInterference() &&
                    !setting.isSameFrequency() &&
                    !setting.isAdjacentFrequency() &&
                    !setting.isPingDetect() &&
                    !setting.isHttpGetDetect() &&
                    !setting.isHttpDownloadDetect() &&
                    !setting.isFtpDownloadDetect()) {
                Logger.error(logTag, "StartTestAtPointRunnable all test items are set false");
                callback.exception(new ActionException("-5", "all test items are set false"));
                return;
            }
            // With Wi-Fi off, every TestItemName gets an empty TestItemResult and the result is
            // scored from those. Both flags are forced true so that finishSinglePointTest stores
            // it right away, with an empty BSSID and no timer to cancel.
            if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
                //Wi-Fi is turned off, OK to end single point test
                for (int i = 0; i < TestItemName.values().length; i++) {
                    TestItemResult testItemResult = new TestItemResult();
                    itemMap.put(TestItemName.values()[i].name(), testItemResult);
                }
                fillSinglePointResult(singlePointTestResult, singlePointTestParam.group, itemMap, suggestHTMLList);
                singlePointTestResult.setProgressStatus(ProgressStatus.SUCCESSED);
                singlePointTestResult.setProgress(100);
                finishTestDownload = true;
                finishTestSinglePoint = true;
                finishSinglePointTest(wifiEstimateTransaction, "", singlePointTestResult, callback, null);
                return;
            }

            final WifiUtil wu = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
            WifiManager wifiManager = wu.getmWifiManager();

            WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
            if (currentWifiInfo == null) {
                Logger.error(logTag, "StartTestAtPointRunnable wifiInfo is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo() failed"));
                return;
            }

            // The BSSID is required because finished results are stored under it, and getLastTxId
            // uses it to find transactions when no user is configured.
            String bssid = currentWifiInfo.getBSSID();
            if (StringUtils.isEmpty(bssid)) {
                Logger.error(logTag, "StartTestAtPointRunnable wifiInfo.getBSSID() is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo().getBSSID() failed"));
                return;
            }

            // Progress weights are 4 for link info, 5 for ping, 1 for HTTP get, 15 for HTTP
            // download and 5 for FTP. With all of them enabled the weight is 30; neighbor
            // interference adds nothing.
            int totalProgressWeight = 0;
            if (setting.isWifiInfo()) {
                totalProgressWeight += 4;
            }
            WiFiTestSetting wiFiTestSetting = loadWifiTestSetting();

            // A probe counts only if it is enabled for this point and the global settings give it
            // a target. For example, ping enabled with no stored address is left out of both the
            // weight and the tests.
            boolean pingSettingExist = setting.isPingDetect() && wiFiTestSetting.getPingSetting() != null && wiFiTestSetting.getPingSetting().getAddress() != null;

            boolean httpGetSettingExist = setting.isHttpGetDetect() && wiFiTestSetting.getHttpGetSetting() != null && wiFiTestSetting.getHttpGetSetting().getUrl() != null;

            boolean httpDownloadSettingExist = setting.isHttpDownloadDetect() && wiFiTestSetting.getHttpDownloadSetting() != null && wiFiTestSetting.getHttpDownloadSetting().getUrl() != null;

            boolean ftpSettingExist = setting.isFtpDownloadDetect() && wiFiTestSetting.getFtpDownloadSetting() != null && wiFiTestSetting.getFtpDownloadSetting().getUrl() != null;

            Logger.info(logTag, "pingSettingExist " + pingSettingExist + " httpGetSettingExist " + httpGetSettingExist + " httpDownloadSettingExist " + httpDownloadSettingExist + " ftpSettingExist " + ftpSettingExist);

            if (pingSettingExist) {
                totalProgressWeight += 5;
            }
            if (httpGetSettingExist) {
                totalProgressWeight += 1;
            }
            if (httpDownloadSettingExist) {
                totalProgressWeight += 15;
            }
            if (ftpSettingExist) {
                totalProgressWeight += 5;
            }

            Logger.info(logTag, "totalWeight = " + totalProgressWeight);
            // The weight is stored on the result before the timer first calls plusProgress.
            singlePointTestResult.setTotalProgressWeight(totalProgressWeight);

            // The timer fires at once and then every 2000 ms. Below 95% each tick bumps progress,
            // re-scores the partial item map and sends an interim result through the same
            // callback; at 95% or above the timer cancels itself. The caller therefore gets
            // several handle calls for one test, and the last one is the stored result at 100.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.info(logTag, "progress = " + singlePointTestResult.getProgress());
                    if (singlePointTestResult.getProgress() < 95) {
                        singlePointTestResult.setProgressStatus(ProgressStatus.PROCESSING);
                        singlePointTestResult.plusProgress();

                        fillSinglePointResult(singlePointTestResult, singlePointTestParam.group, itemMap, suggestHTMLList);
                        callback.handle(singlePointTestResult);
                    } else {
                        timer.cancel();
                    }
                }
            };
            int delay = 0;
            int period  = 2000;
            timer.schedule(timerTask, delay, period);

            // A null scan list ends the test as FAILED at progress 100, and nothing is stored. An
            // empty list is accepted and only logged.
            List<ScanResult> listScanResult = wifiManager.getScanResults();
            if (listScanResult == null) {
                singlePointTestResult.setProgressStatus(ProgressStatus.FAILED);
                singlePointTestResult.setProgress(100);
                Logger.info(logTag, "listScanResult null,SinglePointTest failed");
                fillSinglePointResult(singlePointTestResult, singlePointTestParam.group, itemMap, suggestHTMLList);
                callback.handle(singlePointTestResult);
                return;
            }
            if (listScanResult.isEmpty()) {
                Logger.info(logTag, "StartTestAtPointRunnable listScanResult is empty");
            }
            StringBuilder builder = new StringBuilder();
            for (ScanResult scanResult : listScanResult) {
                builder.append(scanResult.toString());
            }
            Logger.info(logTag, "listScanResult: " + builder.toString());

            // The interference value is scaled by 15/100 with integer division, so 80 gives 12 out
            // of 15. The neighbor source list is cleared before the info is attached, so the
            // result carries only the summary.
            if (setting.isNeighborInterference()) {
                NativeNeighborInterferenceSourceInfo nativeNeighborInterferenceSourceInfo = WifiTestUtil.getNativeNeighborInfo(bssid, listScanResult);
                TestItemResult neighborInterferenceResult = new TestItemResult();
                neighborInterferenceResult.setTotal(15);

                int neighborInterferenceScore = WifiTestUtil.calculateWifiNeighborInterference(nativeNeighborInterferenceSourceInfo) * 15 / 100;
                neighborInterferenceResult.setScore(neighborInterferenceScore);
                itemMap.put(TestItemName.NEIGHBORINTERFERENCE.name(), neighborInterferenceResult);
                nativeNeighborInterferenceSourceInfo.setNeighborInterferenceSourceList(null);
                singlePointTestResult.setNeighborInterferenceSourceInfo(nativeNeighborInterferenceSourceInfo);
            }

            // This second read of the link info supplies the BSSID used for storage, plus the
            // speed, signal, protocol and security that are scored below.
            final NativeWifiInfo nativeWifiInfo = WifiTestUtil.getWifiInfo();
            if (nativeWifiInfo == null) {
                Logger.error(logTag, "StartTestAtPointRunnable nativeWifiInfo is null");
                callback.exception(new ActionException("999", " invoke wifiManager.getConnectionInfo() failed"));
                return;
            }

            // The contract bandwidth is read once here and later captured by the download callback
            // for scoring.
            int contractBandwidth = wiFiTestSetting.getBandwidthSetting().getBandwidthDown();

            Logger.info(logTag, "contractBandwidth: " + contractBandwidth);


            // Link info produces four separate items: linked speed, signal strength, 802.11
            // protocol and security, each scored on its own.
            if (setting.isWifiInfo()) {
                //Wi-Fi config information
                TestItemResult linkedResult = WifiTestUtil.calculateLinkSpeed(nativeWifiInfo.getLinkedSpeed());
                itemMap.put(TestItemName.LINKED_SPEED.name(), linkedResult);

                TestItemResult signalStrengthQualityResult = WifiTestUtil.calculateSignalStrengthScore(nativeWifiInfo.getSignalStrengthQuality());
                itemMap.put(TestItemName.SIGNAL_STRENGTH.name(), signalStrengthQualityResult);

                TestItemResult p802_11ProtocolVersionResult = WifiTestUtil.calculateProtocolVersionScore(nativeWifiInfo);
                itemMap.put(TestItemName.P802_11.name(), p802_11ProtocolVersionResult);

                TestItemResult wifiSecurityResult = WifiTestUtil.calculateWifiSecurityScore(nativeWifiInfo.getWifiSecurityMethod());
                itemMap.put(TestItemName.WIFI_SECURITY.name(), wifiSecurityResult);

                singlePointTestResult.setWifiInfo(nativeWifiInfo);
            }

            // A ping result is built only when the parsed TTL is positive. Otherwise null is
            // handed to calculatePingScore, which sets the PING item from that null.
            if (pingSettingExist) {
                WiFiTestPingResult wiFiTestPingResult = null;
                if (pingSettingExist) {
                    final String pingResult = PingTestUtil.getPingTestResult(wiFiTestSetting.getPingSetting().getAddress());
                    int ttl = PingTestUtil.getPingTTL(pingResult);
                    if (ttl > 0) {
                        wiFiTestPingResult = new WiFiTestPingResult();
                        long pingTimeout = PingTestUtil.getPingTimeout(pingResult);
                        wiFiTestPingResult.setNetworkTimeout(pingTimeout);
                        int pingPacketLoss = PingTestUtil.getPingPacketLossProbability(pingResult);
                        wiFiTestPingResult.setPacketLossProbability(pingPacketLoss);
                        wiFiTestPingResult.setTtl(ttl);
                    }
                    Logger.info(logTag, "ping test finish");
                }
                singlePointTestResult.setPingResult(wiFiTestPingResult);
                TestItemResult testItemResult = WifiTestUtil.calculatePingScore(wiFiTestPingResult);
                itemMap.put(TestItemName.PING.name(), testItemResult);
            }

            // HTTP download is the only asynchronous probe. finishTestDownload is cleared before
            // it starts and set again in its callback. Because finishSinglePointTest is
            // synchronized and needs both flags, whichever finishes second, the download callback
            // or the end of run, does the store.
            final HttpGetUtil httpGetUtil = new HttpGetUtil();
            if (httpDownloadSettingExist) {
                final List<String> downloadUrls = wiFiTestSetting.getHttpDownloadSetting().getUrl();
                // With no download URLs the flag goes straight back to true. The call below stores
                // nothing unless finishTestSinglePoint is already true, so the store normally
                // waits for the end of run.
                if (downloadUrls == null || downloadUrls.isEmpty()) {
                    Logger.info(logTag, "downloadUrls is empty");

                    finishTestDownload = true;
                    finishSinglePointTest(wifiEstimateTransaction, nativeWifiInfo.getBssid(), singlePointTestResult, callback, timer);
                } else {
                    finishTestDownload = false;
                    httpGetUtil.testHttpDownload(wiFiTestSetting.getHttpDownloadSetting().getUrl(), new Callback<HttpDownloadResult>() {
                        @Override
                        public void handle(HttpDownloadResult t) {
                            Logger.info(logTag, "testHttpDownload finish");

                            finishTestDownload = true;

                            // The download result is scored against the contract bandwidth, and
                            // the item map is re-scored before the finish attempt, so a download
                            // that ends last still counts toward the total.
                            singlePointTestResult.setHttpDownloadResult(t);
                            TestItemResult testItemResult =
                                    WifiTestUtil.calculateHttpDownloadScore(t, contractBandwidth);
                            itemMap.put(TestItemName.HTTP_DOWNLOAD.name(), testItemResult);
                            singlePointTestResult.setTestItemResult(itemMap);
                            fillSinglePointResult(singlePointTestResult, singlePointTestParam.group, itemMap, suggestHTMLList);
                            finishSinglePointTest(wifiEstimateTransaction, nativeWifiInfo.getBssid(), singlePointTestResult, callback, timer);

                        }

                        @Override
                        public void exception(ActionException e) {
                            Logger.info(logTag, "testHttpDownload fail");

                            // A failed download adds no HTTP_DOWNLOAD item, so the total score is
                            // computed without it.
                            finishTestDownload = true;
                            finishSinglePointTest(wifiEstimateTransaction, nativeWifiInfo.getBssid(), singlePointTestResult, callback, timer);
                        }
                    });
                }
            }

            // HTTP get and FTP run synchronously on this worker and may overlap with a download
            // that is still running.
            if (httpGetSettingExist) {
                HttpGetResult httpGetResult = httpGetUtil.testHttpGet(wiFiTestSetting.getHttpGetSetting().getUrl());
                Logger.info(logTag, "testHttpGet finish");
                TestItemResult testItemResult =
                        WifiTestUtil.calculateHttpGetScore(httpGetResult);
                singlePointTestResult.setHttpGetResult(httpGetResult);
                itemMap.put(TestItemName.HTTP_GET.name(), testItemResult);
            }

            if (ftpSettingExist) {
                FtpDownloadResult ftpDownloadResult = FtpGetUtil.getFtpDownloadResult(wiFiTestSetting.getFtpDownloadSetting());
                Logger.info(logTag, "getFtpDownloadResult finish");
                singlePointTestResult.setFtpDownloadResult(ftpDownloadResult);
                TestItemResult testItemResult = WifiTestUtil.calculateFtpScore(ftpDownloadResult);
                itemMap.put(TestItemName.FTP_DOWNLOAD.name(), testItemResult);
            }

            // Final scoring of every item collected so far; finishTestSinglePoint is then set so
            // that the store can happen here or in the download callback.
            fillSinglePointResult(singlePointTestResult, singlePointTestParam.group, itemMap, suggestHTMLList);
            finishTestSinglePoint = true;
            finishSinglePointTest(wifiEstimateTransaction, nativeWifiInfo.getBssid(), singlePointTestResult, callback, timer);
        }
    }
    /**
     * Stores the result only when both flags are true; otherwise it returns and waits for the
     * other finisher's call. If insert returns -1, the result is reported as FAILED at 100 and the
     * flags are left as they are. On success the row id is set, SUCCESSED at 100 is reported, the
     * timer is stopped, and the flags are reset to download-done and point-not-done for the next
     * test.
     */
    static synchronized void finishSinglePointTest(WifiEstimateTransaction wifiEstimateTransaction, String bssid, SinglePointTestResult singlePointTestResult, Callback<SinglePointTestResult> callback, Timer timer) {
        Logger.info(logTag, "synchResult finishTestDownload:" + finishTestDownload + " finishTestSinglePoint:" + finishTestSinglePoint);
        if (finishTestDownload && finishTestSinglePoint) {
            SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            long resultId = singleTestResultDao.insert(wifiEstimateTransaction.getTxId(), bssid, singlePointTestResult);
            if (-1 == resultId) {
                singlePointTestResult.setProgressStatus(ProgressStatus.FAILED);
                singlePointTestResult.setProgress(100);
                Logger.info(logTag, "SinglePointTest finish: progress 100 ProgressStatus " + ProgressStatus.FAILED);
                callback.handle(singlePointTestResult);
            } else {
                singlePointTestResult.setId(resultId);
                singlePointTestResult.setProgressStatus(ProgressStatus.SUCCESSED);
                singlePointTestResult.setProgress(100);
                Logger.info(logTag, "SinglePointTest finish: progress 100 ProgressStatus " + ProgressStatus.SUCCESSED);
                callback.handle(singlePointTestResult);
                if (timer != null) {
                    timer.cancel();
                }
                finishTestDownload = true;
                finishTestSinglePoint = false;
            }
        }
    }

    @Override
    public void startTestAtPoint(WifiEstimateTransaction wifiEstimateTransaction, SinglePointTestParam singlePointTestParam, Callback<SinglePointTestResult> callback) {
        // A null transaction or parameter is reported with code "-5" on the caller's thread.
        if (wifiEstimateTransaction == null || singlePointTestParam == null) {
            callback.exception(new ActionException("-5"));
        } else {
            ThreadUtils.execute(new StartPointTestRunnable(wifiEstimateTransaction, singlePointTestParam, callback));
        }
    }

    @Override
    public void getLatestTransactionByCurrentWiFi(Callback<WifiEstimateTransaction> callback) {
        // Both checks run on the caller's thread before any worker is started.
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
            callback.exception(new ActionException("999", " Wi-Fi not opened "));
            return;
        }
        ThreadUtils.execute(new LatestTransactionRunnable(callback));
    }

    private static final class LatestTransactionRunnable implements Runnable {

        private Callback<WifiEstimateTransaction> callback;

        public LatestTransactionRunnable(Callback<WifiEstimateTransaction> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            WifiEstimateTransaction transaction = new WifiEstimateTransaction();
            // The latest id is looked up again on each call and wrapped in a new transaction
            // object.
            transaction.setTxId(getLastTxId());
            Logger.info(logTag, "last txId" + transaction.getTxId());
            callback.handle(transaction);
        }
    }

    /**
     * Finds the newest transaction id. With a user id in the settings it asks the user-transaction
     * table; otherwise it asks the point-result table for the current BSSID. It returns 0 when no
     * user is configured and no Wi-Fi info is available.
     */
    static int getLastTxId() {
        int txId = 0;

        WiFiTestSetting wiFiTestSetting = loadWifiTestSetting();

        if (!StringUtils.isEmpty(wiFiTestSetting.getUserSetting().getUserId())) {
            UserTxDaoImpl userTransactionDao = new UserTxDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            Logger.info(logTag, "getLastTxId userId");
            txId = userTransactionDao.getLatestTxId(wiFiTestSetting.getUserSetting().getUserId());
        } else {
            NativeWifiInfo wifiInfo = WifiTestUtil.getWifiInfo();
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBssid();
                SingleTestResultDaoImpl singleTestResultDao = new SingleTestResultDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
                Logger.info(logTag, "getLastTxId bssid:" + bssid);
                txId = singleTestResultDao.getLatestTxId(bssid);
            }
        }
        Logger.info(logTag, "getLastTxId return: " + txId);
        return txId;
    }

    @Override
    public void getCurrentBroadbandAccount(Callback<WifiBroadbandAccount> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
            callback.exception(new ActionException("999", " Wi-Fi not opened "));
            return;
        }

        // Builds the request by hand: POST to RestUtil.postUrl with service number 20002, added
        // straight to the RequestQueue and started, instead of going through sendRequest.
        // processResult then builds the WifiBroadbandAccount from the response.
        Request<WifiBroadbandAccount> request = new Request<>();
        request.setMethod(Request.Method.POST);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20002);
        JSONObject jsonObject = new JSONObject();
        try {
            // This body reads the "token" and "clientId" preference keys. A JSONException only
            // logs an error, and the request is still sent.
            jsonObject.put("token", BaseSharedPreferences.getString("token"));
            jsonObject.put("clientId", BaseSharedPreferences.getString("clientId"));
        } catch (JSONException e) {
            Logger.error(logTag, "getCurrentBroadbandAccount JSONException");
        }
        request.setUrl(RestUtil.postUrl("rest/maintainapp/1.0/broadbanduser"));
        request.setBody(jsonObject.toString());
        RequestQueue requestQueue = RequestQueue.getInstance();
        requestQueue.add(request);
        requestQueue.start();
    }

    @Override
    public void getWifiTestCityList(final Callback<List<WiFiTestProvince>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // GET with service number 20006 to a relative path, sent through sendRequest;
        // processResult hands the response to handleCityList.
        Request<List<WiFiTestProvince>> request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20006);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("token", BaseSharedPreferences.getString("token"));
            jsonRequest.put("clientId", BaseSharedPreferences.getString("clientId"));
        } catch (JSONException e) {
            Logger.error(logTag, "getWifiTestCityList JSONException");
        }
        request.setUrl( "rest/homenetworkservice/wifi-test/v1/cities");
        request.setBody(jsonRequest.toString());
        sendRequest(request);
    }

    @Override
    public void getWifiTestFloorPlanList(final Map<String, String> options, final Callback<List<WiFiTestFloorPlan>> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // GET with service number 20007, answered through handleFloorPlanList. options must not be
        // null. Its "CITYID" and "QUERY" entries go into the body, and a missing entry gives a
        // null value, which org.json's put treats as removing that key.
        Request<List<WiFiTestFloorPlan>> request = new Request<>();
        request.setMethod(Request.Method.GET);
        request.setCallback(callback);
        request.setService(this);
        request.setServiceNumber(20007);
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("token", BaseSharedPreferences.getString("token"));
            jsonRequest.put("clientId", BaseSharedPreferences.getString("clientId"));
            jsonRequest.put("cityId", options.get("CITYID"));
            jsonRequest.put("query", options.get("QUERY"));
        } catch (JSONException e) {
            Logger.error(logTag, "getWifiTestFloorPlanList JSONException");
        }
        request.setUrl( "rest/homenetworkservice/wifi-test/v1/floor-plans");
        request.setBody(jsonRequest.toString());
        sendRequest(request);
    }

    @Override
    public void setWifiTestSetting(WiFiTestSetting setting, Callback<SetWifiTestSettingResult> callback) {
        if (setting == null) {
            callback.exception(new ActionException("999", " param is null"));
        } else {
            // The whole setting is saved as one JSON string under "WIFI_TEST_SETTING" and replaces
            // any earlier one, synchronously on the caller's thread. Every test reads it back
            // through loadWifiTestSetting.
            BaseSharedPreferences.setString("WIFI_TEST_SETTING", setting.toJSONObject().toString());
            SetWifiTestSettingResult setWifiTestSettingResult = new SetWifiTestSettingResult();
            setWifiTestSettingResult.setSuccess(true);
            callback.handle(setWifiTestSettingResult);
        }
    }

    @Override
    public void getWifiTestSetting(Callback<WiFiTestSetting> callback) {
        String wiFiTestSettingString = BaseSharedPreferences.getString("WIFI_TEST_SETTING");
        // Unlike loadWifiTestSetting, this call reports code "999" when nothing has been saved,
        // instead of returning empty defaults.
        if (StringUtils.isEmpty(wiFiTestSettingString)) {
            callback.exception(new ActionException("999", "please setWifiTestSetting first"));
        } else {
            WiFiTestSetting wiFiTestSetting = parseWifiTestSetting(wiFiTestSettingString);
            callback.handle(wiFiTestSetting);
        }
    }

    /**
     * Always returns a setting whose seven sub-settings are non-null, so callers can chain calls
     * such as getUserSetting().getUserId() without checks. Empty input leaves them empty, and a
     * JSONException leaves whatever was parsed before it.
     */
    private static WiFiTestSetting parseWifiTestSetting(String settingString) {
        WiFiTestSetting wiFiTestSetting = new WiFiTestSetting();
        WiFiTestPingSetting pingSetting = new WiFiTestPingSetting();
        HttpGetSetting httpGetSetting = new HttpGetSetting();
        HttpDownloadSetting httpDownloadSetting = new HttpDownloadSetting();
        FtpDownloadSetting ftpDownloadSetting = new FtpDownloadSetting();
        WiFiTestBandwidthSetting bandwidthSetting = new WiFiTestBandwidthSetting();
        WiFiTestUserSetting userSetting = new WiFiTestUserSetting();
        WiFiTestCitySetting citySetting = new WiFiTestCitySetting();

        wiFiTestSetting.setPingSetting(pingSetting);
        wiFiTestSetting.setHttpGetSetting(httpGetSetting);
        wiFiTestSetting.setHttpDownloadSetting(httpDownloadSetting);
        wiFiTestSetting.setFtpDownloadSetting(ftpDownloadSetting);
        wiFiTestSetting.setBandwidthSetting(bandwidthSetting);
        wiFiTestSetting.setUserSetting(userSetting);
        wiFiTestSetting.setCitySetting(citySetting);

        if (!StringUtils.isEmpty(settingString)) {
            try {
                JSONObject wiFiTestSettingObject = new JSONObject(settingString);
                JSONObject pingSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "pingSetting");
                JSONObject httpGetSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "httpGetSetting");
                JSONObject httpDownloadSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "httpDownloadSetting");
                JSONObject ftpDownloadSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "ftpDownloadSetting");
                JSONObject bandwidthSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "bandwidthSetting");
                JSONObject userSettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "userSetting");
                JSONObject citySettingObject = JsonUtil.getJobParam(wiFiTestSettingObject, "citySetting");

                String address = JsonUtil.getParameter(pingSettingObject, "address");
                pingSetting.setAddress(address);

                String httpGetUrl = JsonUtil.getParameter(httpGetSettingObject, "url");
                httpGetSetting.setUrl(httpGetUrl);

                String httpDownloadUrl = JsonUtil.getParameter(httpDownloadSettingObject, "url");
                List<String> downloadUrlList = new ArrayList<>();
                // The download URL is either a JSON array string or a single URL. For example,
                // ["a","b"] yields two URLs, while a plain "a" yields a list of one.
                if (httpDownloadUrl.startsWith("[")) {
                    JSONArray array = new JSONArray(httpDownloadUrl);
                    for (int i = 0; i < array.length(); i++) {
                        downloadUrlList.add(array.optString(i));
                    }
                } else {
                    downloadUrlList.add(httpDownloadUrl);
                }
                httpDownloadSetting.setUrl(downloadUrlList);

                String ftpDownloadUrl = JsonUtil.getParameter(ftpDownloadSettingObject, "url");
                ftpDownloadSetting.setUrl(ftpDownloadUrl);
                String userName = JsonUtil.getParameter(ftpDownloadSettingObject, "userName");
                ftpDownloadSetting.setUserName(userName);
                String password = JsonUtil.getParameter(ftpDownloadSettingObject, "password");
                ftpDownloadSetting.setPassword(password);

                // Both bandwidths are parsed in one try block. A non-numeric bandwidthUp therefore
                // skips bandwidthDown as well, and both keep the defaults of a fresh
                // WiFiTestBandwidthSetting.
                try {
                    bandwidthSetting.setBandwidthUp(Integer.valueOf(JsonUtil.getParameter(bandwidthSettingObject, "bandwidthUp")));
                    bandwidthSetting.setBandwidthDown(Integer.valueOf(JsonUtil.getParameter(bandwidthSettingObject, "bandwidthDown")));
                } catch (NumberFormatException e) {
                    Logger.error(logTag, "getWifiTestSetting NumberFormatException");
                }

                String userId = JsonUtil.getParameter(userSettingObject, "userId");
                userSetting.setUserId(userId);

                citySetting.setCityId(JsonUtil.getParameter(citySettingObject, "cityId"));
                citySetting.setCityName(JsonUtil.getParameter(citySettingObject, "cityName"));
                citySetting.setProvince(JsonUtil.getParameter(citySettingObject, "province"));
            } catch (JSONException e) {
                Logger.error(logTag, "getWifiTestSetting JSONException");
            }
        }
        return wiFiTestSetting;
    }

    /**
     * Used by every test path; with nothing stored, it returns the empty defaults from
     * parseWifiTestSetting.
     */
    private static WiFiTestSetting loadWifiTestSetting() {
        String wiFiTestSettingString = BaseSharedPreferences.getString("WIFI_TEST_SETTING");
        return parseWifiTestSetting(wiFiTestSettingString);
    }

    @Override
    public void setTestFloorPlan(WifiEstimateTransaction wifiEstimateTransaction, WiFiTestFloorPlan wiFiTestFloorPlan, Callback<SetTestFloorPlanResult> callback) {
        // A null transaction is reported with code "-9", on the caller's thread.
        if (wifiEstimateTransaction == null) {
            callback.exception(new ActionException("-9"));
            return;
        }

        // Floor plans are stored per transaction, keyed by the prefix plus the id; transaction 7
        // uses "wifi_test_floor_plan7". A null plan removes the stored entry.
        if (wiFiTestFloorPlan == null) {
            BaseSharedPreferences.remove("wifi_test_floor_plan" + wifiEstimateTransaction.getTxId());
        } else {
            BaseSharedPreferences.setString("wifi_test_floor_plan" + wifiEstimateTransaction.getTxId(),
                    wiFiTestFloorPlan.toJSONObject().toString());
        }

        SetTestFloorPlanResult setTestFloorPlanResult = new SetTestFloorPlanResult();
        setTestFloorPlanResult.setSuccess(true);
        callback.handle(setTestFloorPlanResult);
    }

    @Override
    public void getTestFloorPlan(WifiEstimateTransaction wifiEstimateTransaction, Callback<WiFiTestFloorPlan> callback) {
        if (wifiEstimateTransaction == null) {
            callback.exception(new ActionException("-9"));
            return;
        }
        WiFiTestFloorPlan wiFiTestFloorPlan = loadFloorPlan(wifiEstimateTransaction);
        // Callers never receive null here: a missing or unreadable plan is replaced by an empty
        // WiFiTestFloorPlan.
        if (wiFiTestFloorPlan == null) {
            wiFiTestFloorPlan = new WiFiTestFloorPlan();
        }
        callback.handle(wiFiTestFloorPlan);
    }

    /**
     * Returns null when the stored text does not parse as a JSON object. The JSONException is
     * logged, and the null is passed on by callers such as the all-point evaluation.
     */
    private static WiFiTestFloorPlan loadFloorPlan(WifiEstimateTransaction wifiEstimateTransaction) {
        WiFiTestFloorPlan wiFiTestFloorPlan = null;
        try {
            JSONObject wiFiTestFloorPlanJsonObject = new JSONObject(BaseSharedPreferences.getString("wifi_test_floor_plan" + wifiEstimateTransaction.getTxId()));
            wiFiTestFloorPlan = new WiFiTestFloorPlan(wiFiTestFloorPlanJsonObject);
        } catch (JSONException e) {
            Logger.error(logTag, "", e);
        }
        return wiFiTestFloorPlan;
    }

    @Override
    public void createWifiTestRoom(CreateWifiTestRoomParam createWifiTestRoomParam, Callback<CreateWifiTestRoomResult> callback) {
        // An empty room name is rejected with code "-5" before any worker is started.
        if (createWifiTestRoomParam == null || StringUtils.isEmpty(createWifiTestRoomParam.getRoomName())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new CreateRoomRunnable(createWifiTestRoomParam, callback));
    }

    private static final class CreateRoomRunnable implements Runnable {

        private CreateWifiTestRoomParam createWifiTestRoomParam;

        private Callback<CreateWifiTestRoomResult> callback;

        public CreateRoomRunnable(CreateWifiTestRoomParam createWifiTestRoomParam,
                                  Callback<CreateWifiTestRoomResult> callback) {
            this.createWifiTestRoomParam = createWifiTestRoomParam;
            this.callback = callback;
        }

        @Override
        public final void run() {
            RoomManagerDaoImpl roomManagerDao = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            // The DAO returns the new row id, or -1 on failure. In that case the result still
            // carries "-1" as its room id, but success is false.
            long roomId = roomManagerDao.insert(createWifiTestRoomParam.getRoomName());
            CreateWifiTestRoomResult result = new CreateWifiTestRoomResult();
            result.setRoomId(String.valueOf(roomId));
            result.setSuccess(true);
            if (roomId == -1) {
                result.setSuccess(false);
            }
            callback.handle(result);
        }
    }

    @Override
    public void modifyWifiTestRoom(ModifyWifiTestRoomParam modifyWifiTestRoomParam, Callback<ModifyWifiTestRoomResult> callback) {
        if (modifyWifiTestRoomParam == null || StringUtils.isEmpty(modifyWifiTestRoomParam.getRoomName()) || StringUtils.isEmpty(modifyWifiTestRoomParam.getRoomId())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new ModifyRoomRunnable(modifyWifiTestRoomParam, callback));
    }

    private static final class ModifyRoomRunnable implements Runnable {

        private ModifyWifiTestRoomParam modifyWifiTestRoomParam;

        private Callback<ModifyWifiTestRoomResult> callback;

        public ModifyRoomRunnable(ModifyWifiTestRoomParam modifyWifiTestRoomParam,
                                  Callback<ModifyWifiTestRoomResult> callback) {
            this.modifyWifiTestRoomParam = modifyWifiTestRoomParam;
            this.callback = callback;
        }

        @Override
        public final void run() {
            RoomManagerDaoImpl roomManagerDao = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            try {
                // The room id string must parse as a long; otherwise code "-5" is reported from
                // the worker thread and no update is made.
                long roomId = Long.parseLong(modifyWifiTestRoomParam.getRoomId());
                roomManagerDao.update(roomId, modifyWifiTestRoomParam.getRoomName());
                ModifyWifiTestRoomResult result = new ModifyWifiTestRoomResult();
                result.setSuccess(true);
                callback.handle(result);
            } catch (NumberFormatException e) {
                callback.exception(new ActionException("-5"));
            }
        }
    }

    @Override
    public void deleteWifiTestRoom(DeleteWifiTestRoomParam deleteWifiTestRoomParam, Callback<DeleteWifiTestRoomResult> callback) {
        if (deleteWifiTestRoomParam == null || StringUtils.isEmpty(deleteWifiTestRoomParam.getRoomId())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        ThreadUtils.execute(new DeleteRoomRunnable(deleteWifiTestRoomParam, callback));
    }

    private static final class DeleteRoomRunnable implements Runnable {

        private DeleteWifiTestRoomParam deleteWifiTestRoomParam;

        private Callback<DeleteWifiTestRoomResult> callback;

        public DeleteRoomRunnable(DeleteWifiTestRoomParam deleteWifiTestRoomParam,
                                  Callback<DeleteWifiTestRoomResult> callback) {
            this.deleteWifiTestRoomParam = deleteWifiTestRoomParam;
            this.callback = callback;
        }

        @Override
        public final void run() {
            RoomManagerDaoImpl roomManagerDao = new RoomManagerDaoImpl(MobileSDKInitalCache.getInstance().getCtx());
            try {
                // Same parse rule as modify: a non-numeric id gives "-5", and the delete is never
                // attempted.
                long roomId = Long.parseLong(deleteWifiTestRoomParam.getRoomId());
                roomManagerDao.delete(roomId);
                DeleteWifiTestRoomResult result = new DeleteWifiTestRoomResult();
                result.setSuccess(true);
                callback.handle(result);
            } catch (NumberFormatException e) {
                callback.exception(new ActionException("-5"));
            }
        }
    }

    @Override
    public void processResult(Request<?> request, JSONObject response, Callback<?> callback) {
        // Any errCode other than "0" goes to the callback as an ActionException carrying that
        // code. A missing errCode reads as "" and is also treated as failure. Otherwise the
        // response is dispatched by the request's service number.
        final String resultCode = response.optString("errCode");
        if (!"0".equals(resultCode)) {
            callback.exception(new ActionException(resultCode));
            return;
        }

        if (20001 == request.getServiceNumber()) {
            //handle callback from saving evaluation result to cloud
            try {
                // The unchecked cast holds because only SaveEvaluationRunnable sends service
                // number 20001, and it builds the request with a Callback<String>.
                Callback<String> callback1 = (Callback<String>) callback;
                JSONObject evaluationResultObject = response.getJSONObject("evaluation-result");
                String evaluationResultId = evaluationResultObject.getString("evaluation-result-id");
                callback1.handle(evaluationResultId);
            } catch (JSONException e) {
                Logger.error(logTag, "callbackSaveEvaluation JSONException", e);
                callback.exception(new ActionException("999", "JSONException"));
            }
        } else if (20002 == request.getServiceNumber()) {
            //handle callback from get broadband account from cloud
            final WifiBroadbandAccount account = new WifiBroadbandAccount();
            // Missing fields read as "", so Integer.valueOf("") throws and is caught. The account
            // is still delivered with its string fields, and if bandwidthUp fails, bandwidthDown
            // is skipped as well.
            String pppoeAccount = response.optString("pppoeAccount");
            String ip = response.optString("ip");
            String bandwidth = response.optString("bandwidth");
            account.setAccount(pppoeAccount);
            account.setIp(ip);
            account.setContractedBandwidth(bandwidth);
            try {
                String bandwidthUp = response.optString("bandwidthUp");
                String bandwidthDown = response.optString("bandwidthDown");
                account.setBandwidthUp(Integer.valueOf(bandwidthUp));
                account.setBandwidthDown(Integer.valueOf(bandwidthDown));
            } catch (NumberFormatException e) {
                Logger.error(logTag, "getCurrentBroadbandAccount NumberFormatException");
            }
            Callback<WifiBroadbandAccount> callback1 = (Callback<WifiBroadbandAccount>) callback;
            callback1.handle(account);
        } else if (20003 == request.getServiceNumber()) {
            // Each array entry is turned into a summary by cloudJson2Instance. Any JSONException
            // fails the whole list, so a partial list is never passed on.
            final List<ComprehensiveEvaluationResult> allList = new ArrayList<>();
            try {
                JSONArray results = response.getJSONArray("evaluation-results");
                for (int i = 0; i < results.length(); i++) {
                    ComprehensiveEvaluationResult t = new ComprehensiveEvaluationResult();
                    allList.add(t.cloudJson2Instance(results.getJSONObject(i)));
                }
                Callback<List<ComprehensiveEvaluationResult>> callback1 = (Callback<List<ComprehensiveEvaluationResult>>) callback;
                callback1.handle(allList);
            } catch (JSONException e) {
                Logger.error(logTag, "callbackGetEvaluationResults JSONException", e);
                callback.exception(new ActionException("undefind error", "JSON exception"));
            }
        } else if (20005 == request.getServiceNumber()) {
            // Builds one full evaluation from the "evaluation-result" object for
            // fetchEvaluationResult.
            ComprehensiveEvaluationResult t = new ComprehensiveEvaluationResult();
            t = t.cloudJson2Instance(response.optJSONObject("evaluation-result"));
            Callback<ComprehensiveEvaluationResult> callback1 = (Callback<ComprehensiveEvaluationResult>) callback;
            callback1.handle(t);
        } else if (20004 == request.getServiceNumber()) {
            // Only responses with errCode "0" reach this point, so a delete always reports true
            // here.
            Callback<Boolean> callback1 = (Callback<Boolean>) callback;
            callback1.handle(true);
        } else if (20006 == request.getServiceNumber()) {
            handleCityList(response, (Callback<List<WiFiTestProvince>>) callback);
        } else if (20007 == request.getServiceNumber()) {
            handleFloorPlanList(response, (Callback<List<WiFiTestFloorPlan>>) callback);
        }
    }

    /**
     * Turns the "cityList" array into provinces; a missing or empty array gives an empty list
     * rather than null.
     */
    private static void handleCityList(final JSONObject jsonObject, Callback<List<WiFiTestProvince>> callback) {

        JSONArray jsonArrayProvinces = jsonObject.optJSONArray("cityList");
        List<WiFiTestProvince> listProvince = new ArrayList<>();
        //parse only when the province list is not null or empty
        if (jsonArrayProvinces != null && jsonArrayProvinces.length() > 0) {

            for (int i = 0; i < jsonArrayProvinces.length(); i++) {
                JSONObject provinces = jsonArrayProvinces.optJSONObject(i);

                listProvince.add(parseProvince(provinces));
            }
        }
        callback.handle(listProvince);
    }

    /**
     * The city list is attached before parsing, so a province with no "cities" array still carries
     * a non-null, empty list. Each city's id comes from the lowercase "cityid" key.
     */
    private static WiFiTestProvince parseProvince(final JSONObject provinceJsonObject) {
        WiFiTestProvince wifiTestProvince = new WiFiTestProvince();
        List<WiFiTestCity> listCity = new ArrayList<>();
        wifiTestProvince.setCities(listCity);

        wifiTestProvince.setName(provinceJsonObject.optString("province"));
        JSONArray jsonArrayCities = provinceJsonObject.optJSONArray("cities");

        if (jsonArrayCities == null || jsonArrayCities.length() <= 0) {
            return wifiTestProvince;
        }
        for (int j = 0; j < jsonArrayCities.length(); j++) {
            JSONObject oneJsonArrayCity = jsonArrayCities.optJSONObject(j);
            WiFiTestCity testCity = new WiFiTestCity();
            testCity.setName(oneJsonArrayCity.optString("name"));
            testCity.setId(oneJsonArrayCity.optString("cityid"));
            listCity.add(testCity);
        }
        return wifiTestProvince;
    }

    private static void handleFloorPlanList(JSONObject jsonObject, Callback<List<WiFiTestFloorPlan>> callback) {
        List<WiFiTestFloorPlan> listPlan = new ArrayList<>();
        JSONArray jsonArrayPlans = jsonObject.optJSONArray("floorPlanList");
        if (jsonArrayPlans != null && jsonArrayPlans.length() > 0) {
            for (int m = 0; m < jsonArrayPlans.length(); m++) {
                JSONObject oneJsonObjectPlan = jsonArrayPlans.optJSONObject(m);
                // Entries that are not JSON objects come back from optJSONObject as null and are
                // skipped, so they never appear in the list.
                if (oneJsonObjectPlan == null) {
                    continue;
                }
                WiFiTestFloorPlan wifiTestFloorPlan = new WiFiTestFloorPlan();
                wifiTestFloorPlan.setId(oneJsonObjectPlan.optString("obsPlanId"));
                wifiTestFloorPlan.setCommName(oneJsonObjectPlan.optString("commName"));
                wifiTestFloorPlan.setCity(oneJsonObjectPlan.optString("planCity"));
                wifiTestFloorPlan.setSpecName(oneJsonObjectPlan.optString("specName"));
                wifiTestFloorPlan.setArea(oneJsonObjectPlan.optString("area"));
                wifiTestFloorPlan.setSrcArea(oneJsonObjectPlan.optString("srcArea"));
                wifiTestFloorPlan.setPics(oneJsonObjectPlan.optString("pics"));
                wifiTestFloorPlan.setSmallPics(oneJsonObjectPlan.optString("smallPics"));
                wifiTestFloorPlan.setName(oneJsonObjectPlan.optString("name"));
                listPlan.add(wifiTestFloorPlan);
            }
        }

        // The list may be empty, but it is never null.
        callback.handle(listPlan);
    }
}
