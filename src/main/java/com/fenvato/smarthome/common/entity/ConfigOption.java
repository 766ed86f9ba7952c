/*
 * Mutable holder for a named option with an integer position, an on/off flag and a description,
 * read and written only through plain getters and setters.
 */
package com.fenvato.smarthome.common.entity;

public class ConfigOption {
    /**
     * No field is initialized, so name and description start null, index at zero and enabled false
     * until a setter runs.
     */
    private String name;
    private int index;
    private boolean enabled;
    private String description;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
