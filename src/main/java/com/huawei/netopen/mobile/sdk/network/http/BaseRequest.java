package com.huawei.netopen.mobile.sdk.network.http;

/**
 * Common parent of the HTTP requests.
 */
public abstract class BaseRequest {
}
