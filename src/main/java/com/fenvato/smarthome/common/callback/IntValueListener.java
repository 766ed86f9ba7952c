package com.fenvato.smarthome.common.callback;

/**
 *
 * 设备值监听器
 *
 */
public interface IntValueListener
{

    /**
     * 设备值更新回调（单个）
     * @param value 修改后的值
     */
    void onValueChanged(int value);

    /**
     * 直接传两个值
     * @param val1 1路值
     * @param val2 2路值
     */
    void onValuesChanged(int val1,int val2);

}
