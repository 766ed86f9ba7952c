/*
 * Pairs a feature name and value with a flag telling whether the feature is supported, set through
 * the constructor or setters and rendered as one bracketed line by toString.
 */
package com.huawei.netopen.mobile.sdk.service.devicefeature.pojo;

public class DeviceFeature {
    /**
     * Exposed as hasFeature and setHasFeature rather than under its own field name.
     */
    private boolean supported;
    private String featureName;
    private String featureValue;

    public DeviceFeature(boolean supported, String featureName, String featureValue) {
        this.supported = supported;
        this.featureName = featureName;
        this.featureValue = featureValue;
    }

    public boolean hasFeature() {
        return supported;
    }

    public void setHasFeature(boolean hasFeature) {
        this.supported = hasFeature;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureValue() {
        return featureValue;
    }

    public void setFeatureValue(String featureValue) {
        this.featureValue = featureValue;
    }

    @Override
    public String toString() {
        // For name "a", value "b" and a supported feature this gives "[featureName:a
        // featureValue:b hasFeature:true]"; null fields print as "null".
        return new StringBuilder().append("[").append("featureName:").append(featureName).append(" featureValue:")
                .append(featureValue).append(" hasFeature:").append(supported).append("]").toString();
    }
}
