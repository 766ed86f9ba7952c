/*
 * Runs one HttpRequest on whichever thread executes it and reports the outcome through the
 * request's deliver methods. A non-2xx status goes to deliverError with the status code and body.
 * A 2xx status is parsed, then passed to deliverResponse. A timeout maps to
 * ConnectTimeoutException and any other IOException to ConnectFailedException, both through
 * deliverNetworkError. A null request does nothing.
 */
package com.huawei.netopen.mobile.sdk.network.http;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.exception.ConnectFailedException;
import com.huawei.netopen.mobile.sdk.exception.ConnectTimeoutException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class HttpNetwork<T> implements Runnable{
    
    private static final String TAG = HttpNetwork.class.getName();
    
    private HttpRequest<T> request = null;
    
    public HttpNetwork(HttpRequest<T> request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpRequest<T> thisRequest = this.request;
        try {
            if(null != request) {
                HwHttpUrlConnecttion client = new HwHttpUrlConnecttion(request);
                HttpResponse httpResp = client.execute();
                int statusCode = httpResp.getStatusCode();
                // Integer division keeps the hundreds digit: 204 / 100 = 2 counts as success,
                // while 302 / 100 = 3 is delivered as an error.
                if (statusCode / 100 != 2 ) {
                    thisRequest.deliverError(new ActionException(String.valueOf(statusCode), httpResp.getHttpContent()));
                } else {
                    Response<T> response = request.parseResponse(httpResp);
                    thisRequest.deliverResponse(response.result);
                }
            }
        } catch(SocketTimeoutException timeout) {
            Logger.error(TAG, "HTTP SocketTimeoutException : " + timeout.getMessage());
            thisRequest.deliverNetworkError(new ConnectTimeoutException());
        } catch (IOException e) {
            Logger.error(TAG, "HTTP SocketTimeoutException : " + e.getMessage());
            thisRequest.deliverNetworkError(new ConnectFailedException());
        }
    }

}
