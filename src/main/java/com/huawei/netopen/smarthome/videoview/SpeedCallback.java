/*
 * Callback reporting a current time together with a receive time.
 */
package com.huawei.netopen.smarthome.videoview;

public interface SpeedCallback {

    void getSpeed(long nowTime, long recvTime);

}
