/*
 * Helpers that read smart gateway device JSON. One counts the online child devices attached to a
 * given hub node. The other turns a device's reported signal state into a signal strength string.
 * Both methods read only their arguments, so any instance gives the same answers.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome.util;

import android.text.TextUtils;

import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SmartUtil util的方法写在这个类中，每个方法需要加注释
 *
 */
public class SmartUtil {
    public static final int QUERYALL = 0;

    public static final String DONGLE_ZIGBEEHUB = "zigbeeHub";

    public static final String DONGLE_ZWAVEHUB = "zwaveHub";

    public static final int QUERYDONGLEMOUNT = 1;

    public static final int QUERYDONGLE = 2;

    public static final int QUERYOTHER = 3;

    private static final String TAG = SmartUtil.class.getName();

    private boolean initialized = false;

    private boolean enabled;

    private boolean verbose;

    public SmartUtil() {
    }

    public SmartUtil(boolean enabled) {
        this.enabled = enabled;
    }

    public SmartUtil(boolean enabled, boolean verbose) {
        this.enabled = enabled;
        this.verbose = verbose;
    }

    /**
     * 获取ZigbeeHub或者ZwaveHub下挂子设备数量
     *
     * @param smartGatewayDevicesInfo smartGatewayDevicesInfo
     * @param nodeId                  nodeId
     * @return getDongleMountSize
     */
    public int getDongleMountSize(JSONArray smartGatewayDevicesInfo, String nodeId) {
        // Counts the entries whose basic.parentNode equals nodeId and whose basic.status is
        // "online". An empty nodeId gives 0 without reading the array. For nodeId "A" and the
        // entries (A, online), (A, offline) and (B, online), the result is 1.
        int num = 0;
        if (!TextUtils.isEmpty(nodeId)) {
            JSONObject deviceInfo;
            for (int i = 0; i < smartGatewayDevicesInfo.length(); i++) {
                deviceInfo = new JSONObject();
                // An entry that cannot be read as an object stays an empty object and goes through
                // the same checks below.
                try {
                    deviceInfo = smartGatewayDevicesInfo.getJSONObject(i);
                } catch (JSONException e) {
                    Logger.debug(TAG, "json err get dev list ");
                }
                JSONObject basicInfo = JsonUtil.getJobParam(deviceInfo, "basic");
                // Entries without a non-empty basic object are skipped before any other check.
                if (basicInfo.length() == 0) {
                    continue;
                }
                // A hub entry whose type is "external" is not counted. Each of the two hub kinds
                // is checked on its own.
                if (deviceInfo.has(DONGLE_ZIGBEEHUB)) {
                    String type = JsonUtil.getParameter(JsonUtil.getJobParam(deviceInfo, DONGLE_ZIGBEEHUB), "type");
                    if ("external".equals(type)) {
                        continue;
                    }
                }
                if (deviceInfo.has(DONGLE_ZWAVEHUB)) {
                    String type = JsonUtil.getParameter(JsonUtil.getJobParam(deviceInfo, DONGLE_ZWAVEHUB), "type");
                    if ("external".equals(type)) {
                        continue;
                    }
                }
                String parentNode = JsonUtil.getParameter(basicInfo, "parentNode");
                if (TextUtils.isEmpty(parentNode)) {
                    continue;
                }
                Boolean online = "online".equals(JsonUtil.getParameter(basicInfo, "status"));
                if (parentNode.equals(nodeId) && online) {
                    num++;
                }

            }
        }
        return num;
    }

    /**
     * Maps signalSensor.signalState to a fixed string: weak gives "-80", normal "-70" and good
     * "-60". Any other value keeps "0".
     */
    public String getSnartDevSignal(JSONObject smartDevAdvance) {
        String signalState = JsonUtil.getParameter(JsonUtil.getJobParam(smartDevAdvance, "signalSensor"), "signalState");
        String smartDevSignal = "0";
        if (signalState.equals("weak")) {
            smartDevSignal = "-80";
        } else if (signalState.equals("normal")) {
            smartDevSignal = "-70";
        } else if (signalState.equals("good")) {
            smartDevSignal = "-60";
        }
        return smartDevSignal;
    }
}
