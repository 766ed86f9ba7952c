/*
 * Records one uploaded part; finishedData keeps the finished byte count as a String, so callers
 * must parse it before doing arithmetic.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * ETag of an uploaded part and the byte count finished with it.
 */
public class PartEtag {
    private String eTag;

    private String finishedData;

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String getFinishedData() {
        return finishedData;
    }

    public void setFinishedData(String finishedData) {
        this.finishedData = finishedData;
    }
}
