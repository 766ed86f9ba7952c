/*
 * Plain holder for three uptime counters, filled by setters and read by getters with no checks.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * How long the gateway system, PPPoE link and PON link have been up.
 */
public class GatewayTimeDurationInfo {
    /**
     * An unset counter reads 0, which cannot be told apart from a real zero.
     */
    private int sysDuration;

    private int pppoeDuration;

    private int ponDuration;

    public int getSysDuration() {
        return sysDuration;
    }

    public void setSysDuration(int sysDuration) {
        this.sysDuration = sysDuration;
    }

    /**
     * The getter and setter spell the name PPPoE while the field is pppoeDuration.
     */
    public int getPPPoEDuration() {
        return pppoeDuration;
    }

    public void setPPPoEDuration(int pppoeDuration) {
        this.pppoeDuration = pppoeDuration;
    }

    public int getPonDuration() {
        return ponDuration;
    }

    public void setPonDuration(int ponDuration) {
        this.ponDuration = ponDuration;
    }
}
