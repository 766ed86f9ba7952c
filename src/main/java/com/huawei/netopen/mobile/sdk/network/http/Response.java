/*
 * Immutable outcome holding either a result or an ActionException. It can only be created through
 * success or error, and isSuccess tells the two apart by whether actionError is null. Listener is
 * the callback the HTTP requests use to report onSuccess or onError.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.mobile.sdk.ActionException;

public class Response<T> {
    
    public final T result;
    
    public final ActionException actionError;
    
    /**
     * success(null) still counts as a success, since isSuccess checks only actionError.
     */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }
    
    public static <T> Response<T> error(ActionException actionError) {
        return new Response<T>(actionError);
    }
    
    public boolean isSuccess() {
        return (actionError == null);
    }

    private Response(ActionException actionError) {
        this.result = null;
        this.actionError = actionError;
    }
    
    private Response(T result) {
        this.result = result;
        this.actionError = null;
    }
    
    public interface Listener<T>{
        
        void onSuccess(T t);
          
        void onError(ActionException e);
        
    }
}
