/*
 * Decides whether a gateway has the features named in small expressions such as "a==1 and b",
 * using a per-device cache filled from IDeviceFeatureService. The asynchronous hasGatewayFeatures
 * checks its input, extracts the bare feature names, and answers from the cache when the same
 * device's cache already holds every name. Otherwise it fetches those names, merges them into the
 * cache or replaces it, and then evaluates. The synchronous overloads only read whatever is
 * cached, so they return false until a fetch has filled it. The singleton holds one device's
 * features at a time.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.devicefeature.IDeviceFeatureService;
import com.huawei.netopen.mobile.sdk.service.devicefeature.pojo.DeviceFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceFeatureUtil {

    private static final String TAG = DeviceFeatureUtil.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile DeviceFeatureUtil instance = null;

    private String deviceId = "";

    /**
     * Null until the first successful fetch; its key set is compared with requested names to
     * decide whether the cache can answer.
     */
    private Map<String, DeviceFeature> gatewayFeatures = null;

    public static DeviceFeatureUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceFeatureUtil.class) {
                if (instance == null) {
                    instance = new DeviceFeatureUtil();
                }
            }
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, DeviceFeature> getGatewayFeatures() {
        return gatewayFeatures;
    }

    public void hasGatewayFeatures(final String deviceId, final List<String> requiredExps, final Callback<Boolean> callback) {
        Logger.info(TAG, "hasGatewayFeatures deviceId: " + deviceId + " required featureExps: " + requiredExps);
        if(StringUtils.isEmpty(deviceId)){
            callback.exception(new ActionException(ErrorCode.ERROR_INVALID_PARAMETER));
            return;
        }
        if (requiredExps == null || requiredExps.isEmpty()) {
            Logger.info(TAG, "hasGatewayFeatures featureExps is null");
            callback.handle(true);
            return;
        }

        final List<String> featureList = parseFeatureNames(requiredExps);

        // A cache hit needs every parsed name to be a key already. For example, needing [a, b]
        // with only a cached leaves [b], so the fetch runs and requests all names, not just b.
        if (this.deviceId.equals(deviceId) && this.gatewayFeatures != null) {
            List<String> currFeatureList = new ArrayList<>();
            currFeatureList.addAll(this.gatewayFeatures.keySet());
            List<String> finalFeatureList = new ArrayList<>();
            finalFeatureList.addAll(featureList);
            finalFeatureList.removeAll(currFeatureList);

            if (finalFeatureList.isEmpty()) {
                Logger.info(TAG, "hasGatewayFeatures featureList has all cached");
                boolean ret = hasGatewayFeatures(requiredExps);
                callback.handle(ret);
                return;
            } else {
                Logger.info(TAG, "hasGatewayFeatures featureList has not all cached");
            }
        }

        IDeviceFeatureService deviceFeatureService = HwNetopenMobileSDK.getService(IDeviceFeatureService.class);
        deviceFeatureService.getFeatureList(deviceId, featureList, new Callback<Map<String, DeviceFeature>>() {
            @Override
            public void handle(Map<String, DeviceFeature> data) {
                Logger.info(TAG, "getFeatureList from cloud succeed: " + data);
                // Same device: fetched entries are merged into the existing map. New device: the
                // fetched map becomes the cache and deviceId switches to it.
                if(deviceId.equals(DeviceFeatureUtil.this.deviceId)){
                    gatewayFeatures.putAll(data);
                }else {
                    DeviceFeatureUtil.this.deviceId = deviceId;
                    gatewayFeatures = data;
                }
                boolean ret = hasGatewayFeatures(requiredExps);
                Logger.info(TAG,"DeviceFeatureService getFeatureList handle ret: " + ret);
                callback.handle(ret);
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(TAG, "getFeatureList from cloud exception", e);
                callback.exception(e);
            }
        });
    }

    /**
     * For example, "a==1 and b" splits into "a==1 " and " b", which yields the names a and b.
     * Names may repeat across expressions.
     */
    private static List<String> parseFeatureNames(List<String> featureExps) {
        Logger.info(TAG, "parseFeatures featureExps" + featureExps);
        List<String> features = new ArrayList<>();
        for (String featureExp : featureExps) {
            // The split matches "and" and "or" only as whole words, not inside a feature name.
            String[] featureItems = featureExp.split("\\b(?:and|or)\\b");
            for (String featureItem : featureItems) {
                // The pattern needs text on both sides of "=="; only the trimmed left side is kept
                // as the name.
                if (featureItem.matches(".+==.+")) {
                    String[] kv = featureItem.split("==");
                    features.add(kv[0].trim());
                } else {
                    features.add(featureItem.trim());
                }
            }
        }

        return features;
    }

    /**
     * Every expression in the list must hold, as if joined by "and"; a null list counts as true.
     */
    public boolean hasGatewayFeatures(List<String> requiredFeatureExps) {

        Logger.info(TAG, "hasGatewayFeatures requiredFeatureExps: " + requiredFeatureExps);
        boolean ret = true;
        if (requiredFeatureExps != null) {
            for (String requiredFeatureExpStr : requiredFeatureExps) {
                ret &= hasGatewayFeatures(requiredFeatureExpStr);
            }
        }

        return ret;
    }

    public boolean hasGatewayFeatures(String requiredFeatureExp) {
        // The cache is checked before the expression, so with nothing cached even an empty
        // expression gives false.
        if (gatewayFeatures == null || gatewayFeatures.isEmpty()) {
            Logger.info(TAG, "hasGatewayFeatures gatewayFeatures is null");
            return false;
        }

        if (StringUtils.isEmpty(requiredFeatureExp)) {
            Logger.info(TAG, "hasGatewayFeatures requiredFeatureExp is null");
            return true;
        }

        boolean ret = false;

        // Connectors are applied strictly left to right with no precedence, so "a or b and c" is
        // evaluated as (a or b) and c.
        Pattern pattern = Pattern.compile("\\b(?:and|or)\\b");
        Matcher matcher = pattern.matcher(requiredFeatureExp);
        List<String> connectors = new ArrayList<>();
        while (matcher.find()) {
            connectors.add(matcher.group());
        }

        if (connectors.isEmpty()) {
            ret = checkFeatureExpression(requiredFeatureExp);
        } else {
            String[] featureStrs = requiredFeatureExp.split("\\b(?:and|or)\\b");
            int connectorSize = connectors.size();
            // A count mismatch gives false. For example, "a and" splits to just ["a "] because
            // split drops trailing empty pieces, leaving one connector against one operand.
            if (connectorSize != featureStrs.length - 1) {
                return false;
            }
            for (int index = 0; index < connectors.size(); index++) {
                if (index == 0) {
                    ret = checkFeatureExpression(featureStrs[index]);
                }
                if (connectors.get(index).equals("and")) {
                    ret &= checkFeatureExpression(featureStrs[index + 1]);
                } else {
                    ret |= checkFeatureExpression(featureStrs[index + 1]);
                }
            }
        }

        return ret;
    }

    /**
     * Scans all cached entries, using contains only as a quick filter before an exact comparison.
     * For "name==value", the trimmed name and value must both equal an entry's, and a mismatch
     * keeps scanning. No matching entry gives false.
     */
    private boolean checkFeatureExpression(String requiredFeatureExp) {
        for (Map.Entry<String, DeviceFeature> deviceFeatureEntry : gatewayFeatures.entrySet()) {
            if (!requiredFeatureExp.contains(deviceFeatureEntry.getValue().getFeatureName())) {
                continue;
            }
            if (requiredFeatureExp.matches(".+==.+")) {
                String[] kv = requiredFeatureExp.split("==");
                if (kv[0].trim().equals(deviceFeatureEntry.getValue().getFeatureName())
                        && kv[1].trim().equals(deviceFeatureEntry.getValue().getFeatureValue())) {
                    return true;
                }
            } else {
                if (requiredFeatureExp.trim().equals(deviceFeatureEntry.getValue().getFeatureName())) {
                    // For a bare name, the first entry with that exact name decides, through its
                    // hasFeature flag.
                    return deviceFeatureEntry.getValue().hasFeature();
                }
            }

        }

        return false;
    }

}
