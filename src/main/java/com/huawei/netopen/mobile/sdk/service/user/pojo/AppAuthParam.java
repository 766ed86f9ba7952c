/*
 * Bundles what app-authenticated SDK start-up needs: an Android Context, the netopen server
 * address and port, a Locale and a user name, each kept as given by its setter.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.content.Context;

import java.util.Locale;

/**
 * Parameters of initialising the SDK with app authentication.
 */
public class AppAuthParam {

    /**
     * Program context
     */
    private Context ctx;

    /**
     * Address of the netopen server
     */
    private String netopenServer;

    /**
     * Netopen server port number
     */
    private int port;

    /**
     * Software internationalization information
     */
    private Locale locale;

    /**
     * User name
     */
    private String userName;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getNetopenServer() {
        return netopenServer;
    }

    public void setNetopenServer(String netopenServer) {
        this.netopenServer = netopenServer;
    }

    /**
     * Port is a primitive int, so an unset port reads as 0 rather than null; no range check is
     * made here.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Null until setLocale is called.
     */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
