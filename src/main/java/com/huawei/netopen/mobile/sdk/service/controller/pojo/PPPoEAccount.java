/*
 * Bundles one WAN connection's PPPoE account, password, idle time and dial mode; values go in and
 * out through plain accessors without checks.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * PPPoE account of a gateway WAN connection.
 */
public class PPPoEAccount {
    private String wanName;

    private String account;

    private String password;

    /**
     * Defaults to 0 when unset; this class does not fix its unit.
     */
    private int idleTime;

    /**
     * Null until set; DialMode.createDialMode returns null for unknown text, so a parsed value may
     * also leave this null.
     */
    private DialMode dialMode;

    public String getWanName() {
        return wanName;
    }

    public void setWanName(String wanName) {
        this.wanName = wanName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(int idleTime) {
        this.idleTime = idleTime;
    }

    public DialMode getDialMode() {
        return dialMode;
    }

    public void setDialMode(DialMode dialMode) {
        this.dialMode = dialMode;
    }
}
