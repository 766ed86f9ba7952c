/*
 * Holds the name, code, download address and description of the newest app version, each stored as
 * a string through plain getters and setters.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * Latest version of the phone app.
 */
public class LatestAppVersionInfo {

    /**
     * Version name
     */
    private String appVersionName;

    /**
     * Version code
     */
    private String appVersionCode;

    /**
     * Download URL
     */
    private String appVersionUrl;

    /**
     * What the version changes
     */
    private String appVersionDescription;

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    /**
     * The code is a String, so comparing versions needs numeric parsing; compared as text, "10"
     * sorts before "9".
     */
    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Returns the stored address as given; nothing here checks that it is a valid URL.
     */
    public String getAppVersionUrl() {
        return appVersionUrl;
    }

    public void setAppVersionUrl(String appVersionUrl) {
        this.appVersionUrl = appVersionUrl;
    }

    public String getAppVersionDescription() {
        return appVersionDescription;
    }

    public void setAppVersionDescription(String appVersionDescription) {
        this.appVersionDescription = appVersionDescription;
    }
}
