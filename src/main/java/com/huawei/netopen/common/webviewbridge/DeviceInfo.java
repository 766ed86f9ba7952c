/*
 * Plain holder for one attached-device record, filled field by field through its setters; only
 * name, mac, ip, port and the online state can be read back.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.util.RestUtil;

/**
 * One device attached to the gateway's LAN, as a record of the gateway's AttachDevInfo reply
 * (name:MAC:IP:interface:speedup:power:onlineTime:online:apMac).
 */
public class DeviceInfo {
    private String name;

    private String mac;

    private String ip;

    private String port;

    private String connectInterface;

    private String speedupState;

    private String powerLevel;

    private String onlineTime;

    private String online;

    private String apMac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Returns the value stored by setIp.
     */
    public String getIpAddress() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The AttachDevInfo record carries no port, so this stays null for the devices it lists.
     */
    public String getPort() {
        return port;
    }

    public void setConnectInterface(String connectInterface) {
        this.connectInterface = connectInterface;
    }

    public void setSpeedupState(String speedupState) {
        this.speedupState = speedupState;
    }

    public void setPowerLevel(String powerLevel) {
        this.powerLevel = powerLevel;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * The online flag as the gateway sends it: "1" online, "0" offline.
     */
    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * The constant is the receiver of equals, so a null flag, or any value other than that
     * constant, reads as offline without throwing.
     */
    public boolean isOnline() {
        return RestUtil.AttachParams.ONLINE.equals(online);
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }
}
