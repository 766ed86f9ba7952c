/*
 * Plain holder for a page's socket settings; every field is kept as the text the page sent, so
 * port and timeout are not parsed or range-checked here, and fields never set stay null.
 */
package com.huawei.netopen.common.entity;

/**
 * Settings of a TCP or UDP socket a plug-in page opens: mode ("TCP"/"UDP"), ip, port, timeout and
 * the data type, all as the page gives them.
 */
public class SocketBean {
    /**
     * Stored as given; nothing here limits the value to "TCP" or "UDP" or changes its case.
     */
    private String mode;

    private String ip;

    private String port;

    private String timeout;

    private String type;

    public String getMode() {
        return mode;
    }

    public void setMode(final String mode) {
        this.mode = mode;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(final String port) {
        this.port = port;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(final String timeout) {
        this.timeout = timeout;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
