/*
 * Receives integer P2P result codes, such as those P2PManager passes to playHandle.
 */
package com.huawei.netopen.smarthome.rtspproxy;

public interface P2pCallback
{
    void playHandle(final int errCode);
}
