/*
 * Holds Callback2, a one-method interface that receives a single result.
 */
package com.fenvato.smarthome.common.storage.dao;

public abstract class Callbacks<T> {

    public interface Callback2<T> {
        void onResult(T result);
    }
}
