/*
 * Abstract base for HTTP requests. HwHttpUrlConnecttion reads the URL, method, headers, body,
 * content type and timeout through the protected getters, and HttpNetwork calls parseResponse and
 * the deliver methods. The default getters return the fields; subclasses may override them to read
 * from elsewhere. The two post helpers call a listener on the Android main thread, posting through
 * a Handler from any other thread and calling it directly when already on the main thread.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.mobile.sdk.ActionException;

import java.util.Map;

public abstract class HttpRequest<T> extends BaseRequest{
    
    // 请求路径
    protected String baseUrl;
    // 请求体内容
    protected String body;
    // 请求内容类型
    protected String contentType;
    // 请求方法
    protected HttpMethod method;
    // 超时时间
    protected int timeout;
    // 请求头的设置
    protected Map<String, String> headers;
    
    protected Response.Listener<T> listener;
    
    protected String getBaseUrl() {
    	// baseUrl must be non-null when this default is used; trim removes surrounding whitespace
    	// before the URL is parsed.
    	return this.baseUrl.trim();
    }
    
    protected HttpMethod getMethod() {
    	return this.method;
    }
    
    protected String getBody() {
    	return this.body;
    }
    
    protected Map<String, String> getHeaders() {
    	return headers;
    }
    
    protected int getHttpTimeout() {
    	return this.timeout;
    }
    
    protected String getContentType() {
    	return this.contentType;
    }
    
    /**
     * HttpNetwork calls this only for 2xx status codes.
     */
    protected abstract Response<T> parseResponse(HttpResponse resp);
    
    protected abstract void deliverError(ActionException error);
    
    protected abstract void deliverNetworkError(ActionException error);
    
    protected abstract void deliverResponse(T response);
    
    protected void postMainThreadError(final Response.Listener<T> listener, final ActionException error) {
        // A thread with no looper, such as an executor thread, gets null from myLooper, which is
        // not the main looper, so it posts.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        } else {
            listener.onError(error);
        }
    }
    
    protected void postMainThreadSuccess(final Response.Listener<T> listener, final T result) {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        } else {
            listener.onSuccess(result);
        }
    }
}
