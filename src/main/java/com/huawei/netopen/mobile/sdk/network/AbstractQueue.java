package com.huawei.netopen.mobile.sdk.network;

import android.os.Handler;
import android.os.Looper;

/**
 * A queue that sends requests on worker threads and hands each reply to the request's service on
 * the main thread.
 */
public abstract class AbstractQueue
{
    public abstract void add(Request<?> request);
    
    /**
     * Hands the reply to request.getService().doResponse on the main thread.
     */
    protected void deliverResponse(final Request<?> request, final Response<?> response)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    request.getService().doResponse(request, response);
                }
            });
        }
        else
        {
            request.getService().doResponse(request, response);
        }
    }
    
    /**
     * Same as {@link #deliverResponse(Request, Response)}.
     */
    protected void dispatchResponse(Request<?> request, Response<?> response)
    {
        deliverResponse(request, response);
    }
}
