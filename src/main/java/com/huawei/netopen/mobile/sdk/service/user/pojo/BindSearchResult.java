/*
 * Holds what a gateway reports during the bind search: a status, its MAC, a challenge code, an app
 * URL, vendor and model, all kept as plain strings.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * Answer of the gateway to the bind search.
 */
public class BindSearchResult {

    /**
     * Status
     */
    private String status;

    /**
     * MAC of the gateway
     */
    private String deviceMac;

    /**
     * Challenge code
     */
    private String challengeCode;

    /**
     * Phone app URL
     */
    private String phoneAppUrl;

    /**
     * Vendor
     */
    private String vendor;

    /**
     * Model
     */
    private String model;

    /**
     * Status is a raw String, not an enum, so callers compare text themselves; it is null until
     * set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * The challenge code is stored and returned unchanged; this class does no checking of it.
     */
    public String getChallengeCode() {
        return challengeCode;
    }

    public void setChallengeCode(String challengeCode) {
        this.challengeCode = challengeCode;
    }

    public String getPhoneAppUrl() {
        return phoneAppUrl;
    }

    public void setPhoneAppUrl(String phoneAppUrl) {
        this.phoneAppUrl = phoneAppUrl;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
