/*
 * Callback interface that hands a single int result to its implementer.
 */
package com.fenvato.smarthome.common.listener;

/**
 * 
 * @Desciption 返回int类型的接口回调
 *
 */
public interface IntResultListener {
    void onResult(int result);
}
