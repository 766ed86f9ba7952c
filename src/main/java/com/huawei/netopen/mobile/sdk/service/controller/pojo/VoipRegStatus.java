package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Registration state of the gateway VoIP lines.
 */
public class VoipRegStatus {
    private String line1Status;

    private String line2Status;

    public String getLine1Status() {
        return line1Status;
    }

    public void setLine1Status(String line1Status) {
        this.line1Status = line1Status;
    }

    public String getLine2Status() {
        return line2Status;
    }

    public void setLine2Status(String line2Status) {
        this.line2Status = line2Status;
    }
}
