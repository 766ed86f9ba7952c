package com.fenvato.smarthome.common.entity;

/**
 * Plain mutable holder of an integer level, an integer limit and an active flag; no setter checks
 * its input, so any int, negatives included, is stored as given.
 */
public class Settings2 {
    private int level;
    private boolean active;
    private int limit;

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isActive() {
        return active;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
