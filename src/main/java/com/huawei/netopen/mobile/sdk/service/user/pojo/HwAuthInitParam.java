package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.content.Context;

import java.util.Locale;

/**
 * HwAuth Initialize parameter description class
 */
public class HwAuthInitParam {

    /**
     * The address of the netopen server.
     * Such as: http://server.example
     */
    private String netopenServer;

    /**
     * Netopen server port number
     */
    private int port;

    /**
     * Software Internationalization information
     */
    private Locale locale;

    /**
     * Program context
     */
    private Context ctx;

    /**
     * Netopen domain id
     */
    private String domainId;

    /**
     * The address of the netopens server
     *
     * @return String netopens server address
     * @see #setNetopenServer(String)
     */
    public String getNetopenServer() {
        // Holds the address only; the port is kept apart in port. No format check is made.
        return netopenServer;
    }

    /**
     * Netopen server port number
     *
     * @return int server port number
     * @see #setPort(int)
     */

    public int getPort() {
        // 0 when setPort is never called. No range check is applied, so any int is stored as
        // given.
        return port;
    }

    /**
     * The internationalization information of the software
     *
     * @return Locale
     * @see #setLocale(Locale)
     */

    public Locale getLocale() {
        // Null until set.
        return locale;
    }

    /**
     * Application context
     *
     * @return Context
     * @see #setCtx(Context)
     */

    public Context getCtx() {
        // This object keeps a reference to the given Context for as long as it lives.
        return ctx;
    }

    /**
     * The address of the netopens server
     *
     * @param netopenServer means netopens server address
     */
    public void setNetopenServer(String netopenServer) {
        this.netopenServer = netopenServer;
    }

    /**
     * Netopen server port number
     *
     * @param port means server port number
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The internationalization information of the software
     *
     * @param locale indicates internationalization information
     */

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Application context
     *
     * @param ctx means context
     */
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Get the netopen domain id
     *
     * @return String domainId
     * @see #setDomainId(String)
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * Set the netopen domain id
     *
     * @param domainId indicates the ID
     */
    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }
}
