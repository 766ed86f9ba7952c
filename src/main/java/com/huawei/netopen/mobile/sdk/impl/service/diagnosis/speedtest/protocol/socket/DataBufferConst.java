/*
 * Defines one shared integer upper limit for data block size.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest.protocol.socket;

public class DataBufferConst {
    public static final int DATA_BLOCK_SIZE_LIMIT = 4089;
}
