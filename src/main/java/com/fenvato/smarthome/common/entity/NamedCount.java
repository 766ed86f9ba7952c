package com.fenvato.smarthome.common.entity;

/**
 * Pairs a name with a count, both fixed at construction, plus a selected flag that starts false
 * and is the only state that can change.
 */
public class NamedCount {
    private String name;
    private int count;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
