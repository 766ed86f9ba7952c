/*
 * Collects outgoing requests in a static queue bounded at 30 and moves them on one background
 * thread to the TCP or HTTP queue chosen by each request's method. add rejects a request with
 * ActionException -11 when 30 are already waiting, and reports that error on the Android main
 * thread. start launches a DispatchTask unless one is already running; the task drains the queue
 * and, when it finishes, clears the flag and restarts itself if requests arrived in the meantime.
 * add never calls start, so requests wait until start runs.
 */
package com.huawei.netopen.mobile.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue
{
    private static final String TAG = RequestQueue.class.getName();
    
    /**
     * The capacity of 30 matches the size check in add.
     */
    private static LinkedBlockingQueue<Request<?>> queue = new LinkedBlockingQueue<Request<?>>(30);
    
    private static ExecutorService executor = null;
    
    /**
     * Changed only while holding the RequestQueue monitor, both by the synchronized start and at
     * the end of DispatchTask.
     */
    private static boolean dispatching = false;
    
    private static RequestQueue INSTANCE = new RequestQueue();
    
    private RequestQueue()
    {
        super();
    }
    
    public static RequestQueue getInstance()
    {
        return INSTANCE;
    }
    
    public void add(Request<?> request)
    {
        // At 30 waiting requests the new one is rejected instead of blocking the caller.
        if (queue.size() >= 30)
        {
            // 队列已满
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                // From a background thread the error is posted to the main looper, so callbacks
                // for rejected requests always run on the main thread.
                new Handler(Looper.getMainLooper()).post(new ExpiredRequestTask(request));
            }
            else
            {
                request.getCallback().exception(new ActionException("-11"));
            }
        }
        else
        {
            queue.add(request);
        }
    }
    
    public synchronized void start()
    {
        if (dispatching)
        {
            Logger.info(TAG, "dispatcher has already been working ");
            return;
        }
        if (executor == null)
        {
            // A single-thread executor means only one DispatchTask drains the queue at a time.
            executor = Executors.newSingleThreadExecutor();
        }
        // Set before execute, so a second start call returns early instead of launching another
        // drainer.
        dispatching = true;
        executor.execute(new DispatchTask());
    }
    
    private static final class ExpiredRequestTask implements Runnable
    {
        private Request<?> request;
        
        public ExpiredRequestTask(Request<?> request)
        {
            super();
            this.request = request;
        }

        @Override
        public final void run()
        {
            this.request.getCallback().exception(new ActionException("-11"));
        }
    }
    
    private static final class DispatchTask implements Runnable
    {
        
        @Override
        public final void run()
        {
            // The isEmpty check ends the loop before take could block on an empty queue.
            while (!queue.isEmpty())
            {
                try
                {
                    Request<?> request = queue.take();
                    if (Request.Method.TCP == request.getMethod())
                    {
                        // TCP requests go to TCPQueue; every other method, including a null
                        // method, goes to OkHttpQueue.
                        TCPQueue.getQueue().add(request);
                    }
                    else
                    {
                        OkHttpQueue.getQueue().add(request);
                    }
                }
                catch (InterruptedException e)
                {
                    Logger.error(TAG, "error when take request from requestQueue", e);
                }
                
            }
            // Clearing the flag and rechecking under the same lock as start ensures a request
            // added after the loop ended does not wait for some later start call.
            synchronized (INSTANCE)
            {
                dispatching = false;
                if (!queue.isEmpty())
                {
                    INSTANCE.start();
                }
            }
        }
    }
    
}
