/*
 * Runs network requests on a shared pool of five worker threads and hands each outcome to
 * deliverResponse from AbstractQueue. add(Request) wraps the request in a RequestTask, which sends
 * it with HwHttpUrlConnecttion, retries once after a plain IOException, and maps timeouts and
 * errors to ActionException codes on a Response. add(HttpRequest) instead runs an HttpNetwork task
 * on the same pool. The pool and the singleton are both created on first use.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.network.http.HttpNetwork;
import com.huawei.netopen.mobile.sdk.network.http.HttpRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OkHttpQueue extends AbstractQueue
{
    private static final String TAG = OkHttpQueue.class.getName();
    
    /**
     * Created by the first add and shared by both add methods; volatile makes the assigned
     * reference visible to other threads.
     */
    private static volatile ExecutorService executor = null;
    
    private static OkHttpQueue instance = null;
    
    private OkHttpQueue()
    {
        super();
    }
    
    public static OkHttpQueue getQueue()
    {
        if (instance == null)
        {
            instance = new OkHttpQueue();
        }
        return instance;
    }
    
    public final void add(Request<?> request)
    {
        if (executor == null)
        {
            // At most five requests run at once, and further tasks wait in the pool's internal
            // queue.
            executor = Executors.newFixedThreadPool(5);
        }
        executor.execute(new RequestTask(request));
    }
    
    private final class RequestTask implements Runnable
    {
        Request<?> request = null;
        
        public RequestTask(Request<?> request)
        {
            this.request = request;
        }
        
        @Override
        public final void run()
        {
            if (null != this.request)
            {
                HwHttpUrlConnecttion connection = new HwHttpUrlConnecttion();
                String responseStr = null;
                // Copies the request's callback, service number and tour params onto the Response,
                // so it carries them together with either the body or an exception.
                Response response = new Response();
                response.setCallback(this.request.getCallback());
                response.setServiceNumber(this.request.getServiceNumber());
                response.setTourParams(this.request.getTourParams());
                
                boolean timeOut = false;
                boolean ioError = false;
                int trytime = 0;
                // The loop runs at most twice; for example, if the first attempt throws
                // IOException, trytime is 1 and 2 > 1, so it continues, and the second attempt
                // either succeeds and breaks or fails, sets -3 and stops.
                while (true)
                {
                    trytime++;
                    try
                    {
                        responseStr = connection.performRequest(this.request);
                        response.setResponseStr(responseStr);
                        break;
                    }
                    catch (SocketTimeoutException t)
                    {
                        // SocketTimeoutException is a subclass of IOException, so it must be
                        // caught first; a timeout is never retried and becomes code -2 after the
                        // loop.
                        timeOut = true;
                        break;
                    }
                    catch (IOException t)
                    {
                        Logger.error(TAG, "deal request via okhttp to server, trytime = " + trytime, t);
                        
                        ioError = true;
                        // Code -3 is set only on the second failure; the first failure just leads
                        // to the retry.
                        if (2 == trytime)
                        {
                            response.setException(new ActionException("-3"));
                        }
                    }
                    catch (ActionException t)
                    {
                        Logger.error(TAG, "deal request via okhttp to server", t);
                        // An ActionException from performRequest, such as a non-2xx status, is
                        // passed on unchanged and is not retried.
                        response.setException(t);
                        break;
                    }
                    
                    if (2 > trytime && (ioError))
                    {
                        continue;
                    }
                    break;
                }
                
                if (timeOut)
                {
                    // If the retry attempt times out, the reported code is -2, not -3, because no
                    // exception was set on the first failure.
                    response.setException(new ActionException("-2"));
                }
                // Reached for every outcome caught above, with either the body or an exception
                // set.
                deliverResponse(this.request, response);
            }
        }
    }
    
    public final void add(final HttpRequest<?> request)
    {
        if (executor == null)
        {
            executor = Executors.newFixedThreadPool(5);
        }
        // HttpNetwork runs the request itself, so RequestTask's retry and code mapping do not
        // apply here.
        executor.execute(new HttpNetwork(request));
    }
    
}
