/*
 * Implemented by SDK callers; services call handle with the result, or exception with the
 * ActionException that ended the call.
 */
package com.huawei.netopen.mobile.sdk;

/**
 * Answer of an asynchronous SDK call: the result, or the error that ended it.
 *
 * @param <T> the type of the result
 */
public interface Callback<T> {

    void handle(T result);

    void exception(ActionException exception);
}
