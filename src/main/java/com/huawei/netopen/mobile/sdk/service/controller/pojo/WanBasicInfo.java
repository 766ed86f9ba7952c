/*
 * Pairs a WAN connection's int index with its description text, through plain accessors.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

/**
 * Index and description of a gateway WAN connection.
 */
public class WanBasicInfo {
    /**
     * Defaults to 0 when unset, so an unfilled object points at index 0.
     */
    private int index;

    private String wanDescription;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getWanDescription() {
        return wanDescription;
    }

    public void setWanDescription(String wanDescription) {
        this.wanDescription = wanDescription;
    }
}
