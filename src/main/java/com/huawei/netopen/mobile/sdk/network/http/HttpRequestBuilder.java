/*
 * Mutable builder for the settings that HttpJsonRequest and HttpStringRequest read when the
 * request is sent. Each setter returns the builder so calls can be chained. Method defaults to GET
 * and the timeout to 10000; path, parameters, headers and listener start as null.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequestBuilder<T>{
    
    public String path;
    public HttpMethod method = HttpMethod.GET;
    public JSONObject parameters;
    public Map<String, String> headers;
    /**
     * Passed to openConnection, which uses it as both the connect and the read timeout, in
     * milliseconds.
     */
    public int httpTimeout = 10000;
    
    /**
     * Must be set before the request runs, because the deliver methods call it without a null
     * check.
     */
    public Response.Listener<T> listener;
    
    public HttpRequestBuilder<T> setHttpPath(String path) {
        this.path = path;
        return this;
    }
    
    public HttpRequestBuilder<T> setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }
    
    public HttpRequestBuilder<T> setParameters(JSONObject parameters) {
        this.parameters = parameters;
        return this;
    }
    
    public HttpRequestBuilder<T> setHeader(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
    
    public HttpRequestBuilder<T> setHttpTimeout(int httpTimeout) {
        this.httpTimeout = httpTimeout;
        return this;
    }
    
    public HttpRequestBuilder<T> setResponseListener(Response.Listener<T> listener) {
        this.listener = listener;
        return this;
    }
    
    public Map<String, String> getHeaders() {
    	return headers;
    }
}
