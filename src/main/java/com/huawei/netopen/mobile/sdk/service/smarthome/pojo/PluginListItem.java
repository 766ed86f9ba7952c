/*
 * Plain holder for one plugin entry; all four fields are strings left null until set.
 */
package com.huawei.netopen.mobile.sdk.service.smarthome.pojo;

/**
 * A plugin of an app in the app market: symbolic name, native type, new version and download URL.
 */
public class PluginListItem {
    private String symbolicName;

    private String nativeType;

    private String newVersion;

    private String downloadUrl;

    public String getSymbolicName() {
        return symbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        this.symbolicName = symbolicName;
    }

    public String getNativeType() {
        return nativeType;
    }

    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Accessor names spell "URL" in capitals while the field is downloadUrl, so callers must use
     * getDownloadURL and setDownloadURL.
     */
    public String getDownloadURL() {
        return downloadUrl;
    }

    /**
     * Stores the string as given, with no URL check.
     */
    public void setDownloadURL(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
