/*
 * Pairs a route type with an address string. LoginBean matches the type against fixed names and,
 * for home-network routes, splits the address at the colon.
 */
package com.huawei.netopen.common.entity;

public class ForwardRouteBean {
    /**
     * 类型
     */
    private String type;

    /**
     * IP:Port
     */
    private String address;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }
}
