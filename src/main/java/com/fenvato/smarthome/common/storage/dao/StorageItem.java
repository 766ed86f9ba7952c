/*
 * Carries one file's description as returned by the storage services and passed to a StorageClient
 * listener. Fields are filled one at a time through setters, and only name and url can be read
 * back here. folder is a String rather than a boolean, and chunks and extras keep the list
 * references they are given. A fresh StorageItem, which StorageClient returns when a lookup cannot
 * run, has every reference field null and length 0.
 */
package com.fenvato.smarthome.common.storage.dao;

import java.util.List;

public class StorageItem {
    private List<ChunkInfo> chunks;
    private List<Object> extras;
    /**
     * 是否为文件夹
     */
    private String folder;
    /**
     * 名称
     */
    private String name;
    /**
     * 文件长度
     */
    private long length;
    /**
     * 文件所有者标识
     */
    private String owner;
    /**
     * 父文件夹ID
     */
    private String parent;
    /**
     * 文件hash值
     */
    private String hash;
    /**
     * 文件全路径
     */
    private String path;

    /**
     * 文件访问url地址
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setChunks(List<ChunkInfo> chunks) {
        this.chunks = chunks;
    }

    public void setExtras(List<Object> extras) {
        this.extras = extras;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
