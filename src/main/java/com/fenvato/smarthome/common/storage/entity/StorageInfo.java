/*
 * Describes one storage volume by its path, a removable flag and a raw state string that is set
 * after construction.
 */
package com.fenvato.smarthome.common.storage.entity;

public class StorageInfo {
    private String path;
    private boolean removable;

    private String state;

    public StorageInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only the exact string "mounted" counts; a state that was never set stays null and reads as
     * not mounted.
     */
    public boolean isMounted() {
        return "mounted".equals(state);
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    @Override
    public String toString() {
        return "StorageInfo [path=" + path + ", state=" + state + ", isRemoveable=" + removable + "]";
    }

}
