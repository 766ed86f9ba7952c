/*
 * Holds five optical readings as Strings exactly as received, so any numeric use needs parsing
 * first.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Optical module readings of the gateway PON port.
 */
public class PonInformation {
    private String temperature;

    /**
     * The field and its accessors use the spelling vottage, so getVottage and setVottage are the
     * names callers bind to.
     */
    private String vottage;

    private String current;

    private String txPower;

    private String rxPower;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getVottage() {
        return vottage;
    }

    public void setVottage(String vottage) {
        this.vottage = vottage;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * The accessors use the capitals TXPower and RXPower while the fields are txPower and rxPower.
     */
    public String getTXPower() {
        return txPower;
    }

    public void setTXPower(String txPower) {
        this.txPower = txPower;
    }

    public String getRXPower() {
        return rxPower;
    }

    public void setRXPower(String rxPower) {
        this.rxPower = rxPower;
    }
}
