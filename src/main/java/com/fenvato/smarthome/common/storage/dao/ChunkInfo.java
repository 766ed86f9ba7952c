/*
 * Holds one chunk's content size as a long, read and set through plain accessors.
 */
package com.fenvato.smarthome.common.storage.dao;

public class ChunkInfo {
    /**
     * 文件内容大小
     */
    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
