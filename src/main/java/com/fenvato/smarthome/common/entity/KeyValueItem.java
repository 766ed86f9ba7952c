package com.fenvato.smarthome.common.entity;

/**
 * Holds key, value and group fixed at construction plus an enabled flag that can be toggled later;
 * only value and the flag can be read back.
 */
public class KeyValueItem {
    private String group;
    private String key, value;
    private boolean enabled;

    /**
     * Arguments come as key, value, group, enabled.
     */
    public KeyValueItem(String key, String value, String group, boolean enabled) {
        super();
        this.key = key;
        this.value = value;
        this.enabled = enabled;
        this.group = group;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
