/*
 * Maps radio band labels to constants, and the band label is each constant's value.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

public enum RadioType {
    G2P4("2.4G"),
    G5("5G"),
    ALL("ALL");


    private String value;

    private RadioType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }


    /**
     * Compares labels ignoring case and returns null when none matches; for example "5g" gives G5,
     * and a null argument gives null because equalsIgnoreCase(null) is false.
     */
    public static RadioType createRadioType(String value) {
        for (RadioType action : values()) {
            if (action.getValue().equalsIgnoreCase(value)) {
                return action;
            }
        }
        return null;
    }
}
