/*
 * Runs a gateway speed test through the transmissionOnt REST endpoint and reports its progress. A
 * start command is sent as request 9001 and a status query as request 9002, and processResult
 * tells the replies apart by that number. It answers true for a start and turns a status reply
 * into a SpeedTestResult. httpSpeedTest chains the two: once the start is accepted, it polls the
 * status on a Timer kept in the shared timer field, and processResult cancels that timer when the
 * finished status arrives. The other public methods send a single start or a single query without
 * polling.
 */
package com.huawei.netopen.mobile.sdk.impl.service.speedtest;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.speedtest.ITestSpeedService;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.HttpSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestStatus;
import com.huawei.netopen.mobile.sdk.wrapper.CmdWrapper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TestSpeedService extends BaseService implements ITestSpeedService {

    /**
     * Holds the polling timer of the latest accepted httpSpeedTest. The start callback, its
     * exception path and processResult all share it, so a finished reply to any status query stops
     * this timer.
     */
    Timer timer;

    @Override
    public void processResult(Request request, JSONObject response, Callback callback) {
        // The request's service number, set where the request is built, chooses how the response
        // is read. Other numbers are ignored, and no callback runs for them.
        switch (request.getServiceNumber()) {
            case 9001:
                // A start reply is reported as true without reading the response.
                callback.handle(true);
                break;
            case 9002:
                SpeedTestResult result = new SpeedTestResult();
                String status = JsonUtil.getParameter(response, "status");
                // Each known status copies the fields that its phase carries. An unknown status
                // still reaches the callback, with no status set on the result.
                if (SpeedTestStatus.STAT_TEST_FINISHED.getValue().equals(status)) {
                    // Finishing stops the polling, so no further scheduled queries run after this
                    // reply.
                    if (timer != null) {
                        timer.cancel();
                    }
                    result.setStatus(SpeedTestStatus.STAT_TEST_FINISHED);
                    fillSpeedTestResult(response, result);
                } else if (SpeedTestStatus.STAT_PPPOE_DIALING.getValue().equals(status)) {
                    result.setStatus(SpeedTestStatus.STAT_PPPOE_DIALING);
                } else if (SpeedTestStatus.STAT_SERVER_CONNECTING.getValue().equals(status)) {
                    result.setStatus(SpeedTestStatus.STAT_SERVER_CONNECTING);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    result.setPppoeIp(pppoeIP);
                } else if (SpeedTestStatus.STAT_SERVER_CONNECTED.getValue().equals(status)) {
                    result.setStatus(SpeedTestStatus.STAT_SERVER_CONNECTED);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    String pppoeName = JsonUtil.getParameter(response, "pppoeName");
                    result.setPppoeIp(pppoeIP);
                    result.setPppoeName(pppoeName);
                } else if (SpeedTestStatus.STAT_SPEED_TESTING.getValue().equals(status)) {
                    result.setStatus(SpeedTestStatus.STAT_SPEED_TESTING);
                    String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
                    String pppoeName = JsonUtil.getParameter(response, "pppoeName");
                    String currentSpeed = JsonUtil.getParameter(response, "cspeed");
                    result.setPppoeIp(pppoeIP);
                    result.setPppoeName(pppoeName);
                    result.setCurrentSpeed(currentSpeed);
                } else if (SpeedTestStatus.STAT_UPLOAD_TEST_RESULT.getValue().equals(status)) {
                    result.setStatus(SpeedTestStatus.STAT_UPLOAD_TEST_RESULT);
                    fillSpeedTestResult(response, result);
                }
                callback.handle(result);
                break;
            default:
                break;
        }
    }

    @Deprecated
    @Override
    public void httpSpeedTest(final String deviceId, HttpSpeedTestParam httpSpeedTestParam,
        final Callback<SpeedTestResult> callback) {
        // A missing device id or parameter fails at once with code -5, before any request is sent.
        if (StringUtils.isEmpty(deviceId) || httpSpeedTestParam == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        Callback<Boolean> startCallback = new Callback<Boolean>() {
            @Override
            public void handle(Boolean result) {
                if (result) {
                    // Polling starts only after the device accepts the start: the first query runs
                    // after 5000 ms, then one runs every 5000 ms. Each successful start replaces
                    // the shared timer field, cancelling the previous timer. The timer is cancelled
                    // when the finished state arrives or a status query fails.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The callback below cancels this local timer rather than the field. A failed
                    // query therefore stops the timer it belongs to, even if a later start has
                    // replaced the field.
                    final Timer pollTimer = new Timer();
                    timer = pollTimer;
                    final Callback<SpeedTestResult> pollCallback = new Callback<SpeedTestResult>() {
                        @Override
                        public void handle(SpeedTestResult speedResult) {
                            // Every status reply, including the intermediate phases, is passed to
                            // the caller's callback.
                            callback.handle(speedResult);
                        }

                        @Override
                        public void exception(ActionException actionException) {
                            pollTimer.cancel();
                            callback.exception(actionException);
                        }
                    };
                    pollTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            querySpeedTestResult(deviceId, pollCallback);
                        }
                    }, 5000, 5000);
                } else {
                    // A false start reply only logs, and no polling begins.
                    Logger.info("TestSpeedService", "startSpeedTest failed");
                }
            }

            @Override
            public void exception(ActionException actionException) {
                // A failed start cancels whatever timer the field holds before passing the error
                // on.
                if (timer != null) {
                    timer.cancel();
                }
                callback.exception(actionException);
            }
        };
        startSpeedTestInternal(deviceId, httpSpeedTestParam, startCallback);

    }

    /**
     * Copies all eleven fields of a finished or uploaded result from the response onto result. The
     * keys pppoeIP, pppoeName and cspeed map to the same setters as in processResult.
     */
    private static void fillSpeedTestResult(JSONObject response, SpeedTestResult result) {
        String failCode = JsonUtil.getParameter(response, "failcode");
        String pppoeIP = JsonUtil.getParameter(response, "pppoeIP");
        String pppoeName = JsonUtil.getParameter(response, "pppoeName");
        String currentSpeed = JsonUtil.getParameter(response, "cspeed");
        String averageSpeed = JsonUtil.getParameter(response, "aspeed");
        String bargainSpeed = JsonUtil.getParameter(response, "bspeed");
        String maxSpeed = JsonUtil.getParameter(response, "maxspeed");
        String startTime = JsonUtil.getParameter(response, "starttime");
        String endTime = JsonUtil.getParameter(response, "endtime");
        String totalSize = JsonUtil.getParameter(response, "totalsize");
        String backgroundSize = JsonUtil.getParameter(response, "backgroundsize");
        result.setFailCode(failCode);
        result.setPppoeIp(pppoeIP);
        result.setPppoeName(pppoeName);
        result.setCurrentSpeed(currentSpeed);
        result.setAverageSpeed(averageSpeed);
        result.setBargainSpeed(bargainSpeed);
        result.setMaxSpeed(maxSpeed);
        result.setStartTime(startTime);
        result.setEndTime(endTime);
        result.setTotalSize(totalSize);
        result.setBackgroundSize(backgroundSize);
    }

    @Deprecated
    @Override
    public void startSpeedTest(String deviceId, HttpSpeedTestParam params, Callback<Boolean> callback) {
        // Sends one start command without polling. The caller gets true when the reply arrives.
        startSpeedTestInternal(deviceId, params, callback);
    }

    private void startSpeedTestInternal(String deviceId, HttpSpeedTestParam params, Callback<Boolean> callback) {
        // Both checks fail with code -5 before any command is built.
        if (StringUtils.isEmpty(deviceId)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        if (params == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // The command carries the test, report and download URLs and the mode value of params, in
        // that order.
        JSONObject object = CmdWrapper.getCommond("HTTP_SPEED_TEST_OVER_TESTSERVER", deviceId, params.getTestURL(),
            params.getReportURL(), params.getDownloadURL(), params.getMode().getValue());
        Request<Boolean> request;
        // Service number 9001 marks this as a start request for processResult.
        request = new Request<Boolean>(this, 9001, Request.Method.POST,
            "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt", object, callback);
        sendRequest(request);
    }

    @Deprecated
    @Override
    public void getSpeedTestResult(String deviceId, final Callback<SpeedTestResult> callback) {
        // Sends one status query with no timer. A finished reply still cancels any polling timer
        // held in the field.
        querySpeedTestResult(deviceId, callback);
    }

    private void querySpeedTestResult(String deviceId, final Callback<SpeedTestResult> callback) {
        JSONObject object = CmdWrapper.getCommond("QUERY_SPEEDTEST_STAT_OVER_TESTSERVER", deviceId);
        Request<SpeedTestResult> request;
        // Service number 9002 routes the reply to the status-parsing branch of processResult.
        request = new Request<SpeedTestResult>(this, 9002, Request.Method.POST,
            "rest/maintainapp/1.0/smarthome/smartgateway/transmissionOnt", object, callback);
        sendRequest(request);
    }

}
