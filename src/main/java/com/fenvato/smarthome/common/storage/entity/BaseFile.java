/*
 * Holds the fields every listed file shares: id, name, byte size, and a selection flag that starts
 * unchecked.
 */
package com.fenvato.smarthome.common.storage.entity;

/**
 * 文件基类
 */
public class BaseFile {
    public String id;
    public boolean isChecked = false;
    public String name;
    /**
     * 文件大小
     */
    public long size;
}
