/*
 * Builds an HTTP request whose settings come from a HttpJsonRequestBuilder, and parses the
 * response body into a JSONObject. The getters read the builder each time they are called, so
 * changes made to the builder after build() are seen when the request is sent. Success and error
 * outcomes go to the builder's listener through the main-thread helpers in HttpRequest.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonRequest extends HttpRequest<JSONObject>{
    
    private static final String TAG = HttpJsonRequest.class.getName();
    
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");
    
    protected HttpJsonRequestBuilder builder;

    public HttpJsonRequest(HttpJsonRequestBuilder builder) {
        this.builder = builder;
        // Stores the builder's header map in the inherited field as well; getHeaders below reads
        // builder.headers directly.
        this.headers = builder.getHeaders();
    }

    @Override
    protected String getBaseUrl() {
        // For GET, RestUtil.getUrl puts the parameters into the URL. Other methods use
        // RestUtil.postUrl on the path alone and send the parameters as the body.
        return HttpMethod.GET == builder.method ? RestUtil.getUrl(builder.path, builder.parameters) : RestUtil.postUrl(builder.path);
    }

    @Override
    protected HttpMethod getMethod() {
        return builder.method;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return builder.headers;
    }

    @Override
    protected int getHttpTimeout() {
        return builder.httpTimeout;
    }
    
    @Override
    protected String getBody() {
        // The parameters must be set for POST, PUT and DELETE, because toString is called on them
        // here.
        return builder.parameters.toString();
    }
    
    @Override
    protected String getContentType() {
        return contentType;
    }

    @Override
    public Response<JSONObject> parseResponse(HttpResponse resp) {
        JSONObject obj;
        try {
            obj = new JSONObject(resp.getHttpContent());
        } catch (JSONException e) {
            // A body that isn't valid JSON is logged and replaced by an empty JSONObject, so the
            // listener still gets onSuccess.
            Logger.error(TAG, "HttpJsonRequest parseResponse info = " + resp.getHttpContent());
            obj = new JSONObject();
        }
        return Response.success(obj);
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.postMainThreadSuccess(builder.listener, response);
    }
    
    @Override
    protected void deliverError(ActionException error) {
        super.postMainThreadError(builder.listener, error);
    }
    
    @Override
    protected void deliverNetworkError(ActionException error) {
        super.postMainThreadError(builder.listener, error);
        
    }

    /**
     * Fixes the generic builder to JSONObject; build passes the builder itself to the request.
     */
    public static class HttpJsonRequestBuilder extends HttpRequestBuilder<JSONObject>{
        
        public HttpJsonRequest build() {
            return new HttpJsonRequest(this);
        }
        
    }
    
}
