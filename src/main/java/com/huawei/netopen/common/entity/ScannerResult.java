/*
 * Plain holder filled after a scan; both strings stay null until set, and neither setter checks
 * its value.
 */
package com.huawei.netopen.common.entity;

/**
 * Result of a code scan: the decoded content and the code format.
 */
public class ScannerResult {
    private String content;

    private String format;

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }
}
