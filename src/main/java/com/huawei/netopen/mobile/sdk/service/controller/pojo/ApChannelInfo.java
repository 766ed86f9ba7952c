/*
 * Groups an AP MAC, a radio band, a channel and a mode. The same object is the input to
 * setApChannel, setApChannelAuto and getApWlanNeighborInfo.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Channel setting of an AP radio band.
 */
public class ApChannelInfo {
    private String apMac;

    private RadioType radioType;

    /**
     * The channel is kept as a String, not a number, so no range is checked here.
     */
    private String channel;

    private Mode mode;

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public RadioType getRadioType() {
        return radioType;
    }

    public void setRadioType(RadioType radioType) {
        this.radioType = radioType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
