/*
 * Holds the settings needed to start the cloud storage driver through initCloudInfo. It keeps an
 * Android Context, the gateway, family and client ids, a token, and the server IP and port.
 * Everything is stored as given with no checks. The port defaults to 0 and the strings default to
 * null when unset.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import android.content.Context;

/**
 * Context, gateway, family, client, token and server of the cloud storage to use.
 */
public class CloudInitParam {
    /**
     * Holds a strong reference to the given Context for as long as this object lives.
     */
    private Context ctx;

    private String deviceId;

    private String netopenFamilyId;

    private String netopenClientId;

    /**
     * Stored in plain form and returned as is by getToken.
     */
    private String token;

    private String netopenIp;

    /**
     * An int that stays 0 if setNetopenPort is never called.
     */
    private int netopenPort;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNetopenFamilyId() {
        return netopenFamilyId;
    }

    public void setNetopenFamilyId(String netopenFamilyId) {
        this.netopenFamilyId = netopenFamilyId;
    }

    public String getNetopenClientId() {
        return netopenClientId;
    }

    public void setNetopenClientId(String netopenClientId) {
        this.netopenClientId = netopenClientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNetopenIp() {
        return netopenIp;
    }

    public void setNetopenIp(String netopenIp) {
        this.netopenIp = netopenIp;
    }

    public int getNetopenPort() {
        return netopenPort;
    }

    public void setNetopenPort(int netopenPort) {
        this.netopenPort = netopenPort;
    }
}
