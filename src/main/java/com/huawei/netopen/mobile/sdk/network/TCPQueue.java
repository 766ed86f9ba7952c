/*
 * Sends queued requests over TCP on background executors and passes each outcome to
 * dispatchResponse from AbstractQueue. add sends bind-search requests, and any request whose port
 * is not KERNAL_PLUGIN_PORT, to one single-thread executor, so they run one at a time in
 * submission order. Other requests go to a five-thread pool and may run at the same time. Each
 * RequestTask looks up the local Wi-Fi IP and makes at most two send attempts. It then packs the
 * response string, any error, and the request's callback, service number and tour params into one
 * Response before dispatching it.
 */
package com.huawei.netopen.mobile.sdk.network;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.mobile.sdk.ActionException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TCPQueue extends AbstractQueue{
    
    private static final String TAG = TCPQueue.class.getName();
    
    /**
     * Created lazily by getQueue. The constructor is private, so getQueue is the only way to get
     * an instance.
     */
    private static TCPQueue instance = null;
    
    /**
     * Used in place of a request port of 0.
     */
    public static final int PORT = 17998;
    
    public static final int ONT_PORT = 17998;
    public static final int KERNAL_PLUGIN_PORT = 27998;
    
    
    /**
     * Runs bind searches and requests to any port other than KERNAL_PLUGIN_PORT one after another.
     */
    private ExecutorService singleThreadExecutor = null;
    // 含阻塞操作，使用固定数量的线程.
    private ExecutorService fixedThreadPool;
    
    private TCPQueue() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        fixedThreadPool = Executors.newFixedThreadPool(5);
    }

    public static TCPQueue getQueue() {
        if (null == instance) {
            instance = new TCPQueue();
        }
        return instance;
    }
    
    @Override
    public final void add(final Request<?> request) {
        // The bind flag wins regardless of port. Port 17998 goes to the single thread; port 27998
        // without the bind flag goes to the pool.
        if(request.isBindSearchFlag() || request.getPort() != KERNAL_PLUGIN_PORT) {
            singleThreadExecutor.execute(new RequestTask(request));
        } else {
            fixedThreadPool.execute(new RequestTask(request));
        }
    }
    
    /**
     * 通过TCP发送请求，拿到响应信息之后调用对应的处理方法
     *
     */
        private final class RequestTask implements Runnable {
        /**
         * 请求
         */
        Request<?> request = null;
        
        public RequestTask(Request<?> request) {
            this.request = request;
        }
        public final void run() {
            // Counts attempts. The loop ends after the second attempt or after the first attempt
            // that returns without an exception.
            int tryTime = 0;
            Request<?> thisReq = request;
            String ip = NetworkUtils.getLocalWiFiIP(MobileSDKInitalCache.getInstance().getCtx());
            // Stays empty if every attempt fails, so the dispatched response string is then "".
            String resp = "";
            boolean isContinue = false;
            boolean isTimeOut = false;
            // One Response is dispatched for every task; an exception is set on it only on
            // failure.
            Response<?> error = new Response<>();
            do {
                tryTime++;
                try {
                	if(thisReq.isBindSearchFlag()) {
                	    resp = NetworkUtils.bindSearch(ip);
                	} else {
                	    resp = NetworkUtils.sendMessage(ip, thisReq.getBody(), thisReq.getPort() == 0 ? PORT : thisReq.getPort());
                	}
                    isContinue = false;
                } catch (SocketTimeoutException e) {
                    // A timeout ends the loop at once, with no second attempt.
                    isTimeOut = true;
                    break;
                } catch (IOException e) {
                    Logger.error(TAG, "deal request via tcp, trytime = " + tryTime, e);
                    // The "-3" error is set only after the second IOException. A failure followed
                    // by a success leaves the Response without an exception.
                    if(2 == tryTime) {
                    		error.setException(new ActionException("-3"));
                    }
                    isContinue = true;
                }
            } while(2 > tryTime && isContinue);
            if(isTimeOut) {
            	error.setException(new ActionException("-2"));
            }
            ((Response<String>)error).setResponseStr(resp);
            // 添加回调与服务描述
            error.setCallback(thisReq.getCallback());
            error.setServiceNumber(thisReq.getServiceNumber());
            error.setTourParams(thisReq.getTourParams());
    		
            dispatchResponse(thisReq, error);

        }
    }

}
