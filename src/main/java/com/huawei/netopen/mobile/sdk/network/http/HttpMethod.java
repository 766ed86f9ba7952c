/*
 * Lists the four HTTP verbs a request can be sent with.
 */
package com.huawei.netopen.mobile.sdk.network.http;

/**
 * HTTP method of an {@link HttpRequest}.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
