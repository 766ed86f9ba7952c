/*
 * Holder that HwHttpUrlConnecttion.execute fills with the status code, header fields and decoded
 * body; HttpNetwork and parseResponse then read it.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    
    private int statusCode;
    private Map<String, List<String>> headers;
    /**
     * Body decoded as UTF-8. It is "" when an error status comes with no error stream.
     */
    private String httpContent;
    
    public int getStatusCode() {
        return statusCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    public String getHttpContent() {
        return httpContent;
    }
    public void setHttpContent(String httpContent) {
        this.httpContent = httpContent;
    }
    public Map<String, List<String>> getHeaders() {
        return headers;
    }
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
    
}
