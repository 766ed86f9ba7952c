/*
 * Plain holder for the details that queryAppDetail answers with. Setters store values without
 * checks and getters return them unchanged, so unset Strings read as null.
 */
package com.huawei.netopen.mobile.sdk.service.app.pojo;

/**
 * Details of an app of the store.
 */
public class AppDetail {

    /**
     * Description
     */
    private String detail;

    /**
     * Size of the plugin file
     */
    private int fileSize;

    /**
     * Version
     */
    private String version;

    /**
     * Developer
     */
    private String developer;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * fileSize is an int, and this class fixes no unit for it. It reads 0 when never set.
     */
    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }
}
