/*
 * Callbacks that deliver a typed descriptor, error codes, log bytes, readiness and transfer speed
 * reports.
 */
package com.huawei.netopen.smarthome.rtspproxy;

public interface RstpDescriptorReciever {
    void setDescriptor(int descriptorType, byte[] descGet);

    void setErrCode(int errCode);

    void cleanDec();

    void p2pready();

    void jniLogout(byte[] data);

    void reportSpeed(long speed, long elapseTime);
}
