/*
 * Plain holder for two int traffic counters with getters and setters; the class fixes no unit, and
 * an unset counter reads 0.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Upstream and downstream traffic of the gateway.
 */
public class GatewayTraffic {
    private int usTraffic;

    private int dsTraffic;

    public int getUsTraffic() {
        return usTraffic;
    }

    public void setUsTraffic(int usTraffic) {
        this.usTraffic = usTraffic;
    }

    public int getDsTraffic() {
        return dsTraffic;
    }

    public void setDsTraffic(int dsTraffic) {
        this.dsTraffic = dsTraffic;
    }
}
