/*
 * Asynchronous contract for gateway HTTP speed tests, each call keyed by the gateway id and
 * answered through a Callback.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.HttpSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestResult;

/**
 * HTTP speed test run by the gateway against a test server.
 */
public interface ITestSpeedService
{
    
    /**
     * Delivers a SpeedTestResult through the callback.
     */
    void httpSpeedTest(String deviceId, HttpSpeedTestParam httpSpeedTestParam, Callback<SpeedTestResult> callback);
    
    /**
     * Reports only success as a Boolean; the figures come from getSpeedTestResult for the same
     * gateway.
     */
    void startSpeedTest(String deviceId, HttpSpeedTestParam params, Callback<Boolean> callback);
    
    void getSpeedTestResult(String deviceId, Callback<SpeedTestResult> callback);
}
