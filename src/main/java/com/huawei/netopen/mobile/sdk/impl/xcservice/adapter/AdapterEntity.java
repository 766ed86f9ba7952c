/*
 * Holds the settings that redirect one numbered service request to a different HTTP call. These
 * settings are the source method, the destination method and path, and how to reshape the body,
 * either with a field-renaming map or with an IJsonTransfer. XCAdapter stores these entities by
 * service number, builds destJson from them on first use, and reads their headers and one-shot
 * response listener when it sends.
 */
package com.huawei.netopen.mobile.sdk.impl.xcservice.adapter;

import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.http.HttpMethod;
import com.huawei.netopen.mobile.sdk.network.http.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterEntity {
    
    /**
     * Lookup key in XCAdapter; registering another entity with the same number replaces this one.
     */
    private int serviceNumber;
    
    /**
     * Maps incoming field names to outgoing names, and an empty outgoing name drops the field.
     * XCAdapter.replaceField removes each matched key from this same map while it works.
     */
    private Map<String, String> fieldMap;
    
    private Request.Method srcMethod;
    
    private HttpMethod destMethod;
    
    private String destPath;
    
    /**
     * Built once by XCAdapter.transferParams and then kept; while it is non-null, later sends
     * reuse it instead of converting new parameters.
     */
    private JSONObject destJson;
    
    /**
     * When one is set, it takes precedence over fieldMap in building the outgoing body.
     */
    public interface IJsonTransfer {
        JSONObject transferJson(JSONObject src);
    }
    
    private IJsonTransfer jsonBuilder;
    
    private Map<String, String> headerMap;
    
    /**
     * XCAdapter.sendRequest reads this and then clears it, so a listener serves only the next
     * send.
     */
    private Response.Listener<JSONObject> responseListener;
    
    public AdapterEntity(int serviceNumber, Map<String, String> fieldMap, Request.Method srcMethod, HttpMethod destMethod, String destPath) {
        super();
        this.serviceNumber = serviceNumber;
        this.fieldMap = fieldMap;
        this.srcMethod = srcMethod;
        this.destMethod = destMethod;
        this.destPath = destPath;
    }
    
    /**
     * Leaves fieldMap null, so without a json builder the body is sent as given.
     */
    public AdapterEntity(int serviceNumber, Request.Method srcMethod, HttpMethod destMethod, String destPath) {
        super();
        this.serviceNumber = serviceNumber;
        this.srcMethod = srcMethod;
        this.destMethod = destMethod;
        this.destPath = destPath;
    }

    public int getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(int serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public Map<String, String> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, String> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public Request.Method getSrcMethod() {
        return srcMethod;
    }

    public void setSrcMethod(Request.Method srcMethod) {
        this.srcMethod = srcMethod;
    }

    public HttpMethod getDestMethod() {
        return destMethod;
    }

    public void setDestMethod(HttpMethod destMethod) {
        this.destMethod = destMethod;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public JSONObject getDestJson() {
        return destJson;
    }

    public void setDestJson(JSONObject destJson) {
        this.destJson = destJson;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }
    
    /**
     * Creates the header map on first use; a repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
       if (this.headerMap == null) {
           this.headerMap = new HashMap<>();
       }
       
       this.headerMap.put(key, value);
    }

    public Response.Listener<JSONObject> getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(Response.Listener<JSONObject> responseListener) {
        this.responseListener = responseListener;
    }

    public void setJsonBuilder(IJsonTransfer jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public IJsonTransfer getJsonBuilder() {
        return jsonBuilder;
    }
    
}
