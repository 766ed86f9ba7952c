/*
 * Builds an HTTP request from a HttpStringRequestBuilder and delivers the raw response body as a
 * String, without parsing it. As in the JSON variant, the getters read the builder each time they
 * are called, and outcomes reach the builder's listener on the main thread.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.util.Map;

public class HttpStringRequest extends HttpRequest<String>{
    
    protected HttpStringRequestBuilder builder;

    public HttpStringRequest(HttpStringRequestBuilder builder) {
        // Unlike HttpJsonRequest, the inherited headers field is not assigned; getHeaders reads
        // the builder instead.
        this.builder = builder;
    }

    @Override
    protected String getBaseUrl() {
        // GET puts the parameters in the URL; other methods use the path alone and send the
        // parameters as the body.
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
        // Sent as JSON text with the application/json content type below, even though the response
        // is treated as plain text.
        return builder.parameters.toString();
    }
    
    private static final String contentType = String.format("application/json; charset=%s", "utf-8");

    @Override
    protected String getContentType() {
        return contentType;
    }

    @Override
    protected Response<String> parseResponse(HttpResponse resp) {
        // Any 2xx body, including "", is delivered as a success.
        return Response.success(resp.getHttpContent());
    }

    @Override
    protected void deliverResponse(String response) {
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

    public static class HttpStringRequestBuilder extends HttpRequestBuilder<String>{
        
        public HttpStringRequest build() {
            return new HttpStringRequest(this);
        }
        
    }

}
