/*
 * A mutable bean with one getter and one setter per field and no checks. Unset strings stay null,
 * and unset page number and page size stay 0.
 */
package com.fenvato.smarthome.common.storage.dao;

/**
 * Query conditions of a cloud file list request (CloudFileService.queryFile), sent as URL
 * parameters: folder name, sort key, sort direction and paging.
 */
public class FileReqPojo {
    /**
     * 文件夹名称
     */
    private String folderName;
    /**
     * 排序字段
     */
    private String orderBy;
    /**
     * 是否降序
     */
    private String descending;
    /**
     * 页码
     */
    private int pageNum;
    /**
     * 每页条数
     */
    private int pageSize;

    public String getFolderName() {
        return folderName;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Held as text rather than a boolean, so any string the caller set, null included, comes back
     * unchanged.
     */
    public String getDescending() {
        return descending;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setDescending(String descending) {
        this.descending = descending;
    }

    /**
     * Stored as given: 0 or a negative page number is not rejected.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
