/*
 * Mutable listing request with no validation here; the string fields stay null until set.
 */
package com.huawei.netopen.mobile.sdk.service.homestorage.pojo;

/**
 * Folder, delimiter, page size and start marker of a cloud object listing.
 */
public class ListRequest {
    private String filePath;

    private String delimiter;

    /**
     * A primitive int, so an unset page size reads as 0 rather than null.
     */
    private int limit;

    /**
     * Like filePath and delimiter, marker has no default other than null.
     */
    private String marker;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
