/*
 * Implemented by BaseService; the request queue calls doResponse with each request and its
 * Response, which may carry a transport exception.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.Response;

/**
 * A service whose requests go through the request queues; the queues hand each reply back here.
 */
public interface IService {

    void doResponse(Request<?> request, Response<?> response);
}
