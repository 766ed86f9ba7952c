/*
 * Holds the outcome of one queued request so it can be handed back to that request's callback:
 * either responseStr or exception, together with the serviceNumber and tourParams carried over
 * from the request. It has no logic of its own. Every field is null or zero until its setter runs.
 * The setters keep the given references as they are, so a caller that later changes the tourParams
 * map also changes what getTourParams returns.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;

import java.util.Map;

/**
 * Reply of a queued request: the reply text or the error that ended it, with the request's
 * callback, service number and tour parameters.
 */
public class Response<T>
{
    
    private String responseStr;
    
    private Exception exception;
    
    private Callback<?> callback;
    
    private int serviceNumber;
    
    private Map<Object, Object> tourParams;
    
    public Response()
    {
        super();
    }
    
    public String getResponseStr()
    {
        return responseStr;
    }
    
    public void setResponseStr(String responseStr)
    {
        this.responseStr = responseStr;
    }
    
    public Exception getException()
    {
        return exception;
    }
    
    public void setException(ActionException exception)
    {
        this.exception = exception;
    }
    
    public Callback<?> getCallback()
    {
        return callback;
    }
    
    public void setCallback(Callback<?> callback)
    {
        this.callback = callback;
    }
    
    public int getServiceNumber()
    {
        return serviceNumber;
    }
    
    public void setServiceNumber(int serviceNumber)
    {
        this.serviceNumber = serviceNumber;
    }
    
    public Map<Object, Object> getTourParams()
    {
        return tourParams;
    }
    
    public void setTourParams(Map<Object, Object> tourParams)
    {
        this.tourParams = tourParams;
    }
}
