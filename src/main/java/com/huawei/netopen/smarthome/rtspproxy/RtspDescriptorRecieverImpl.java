/*
 * Implements the receiver by decoding and logging the descriptor bytes, forwarding error codes to
 * a VideoDisplayCallback and speed reports to a SpeedCallback, and logging the other events. Both
 * callbacks may be null, and destory() clears them, so each forward is null-checked and becomes a
 * no-op after destory().
 */
package com.huawei.netopen.smarthome.rtspproxy;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.smarthome.videoview.SpeedCallback;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

import java.nio.charset.Charset;

public class RtspDescriptorRecieverImpl implements RstpDescriptorReciever {

    private static final String tag = RtspDescriptorRecieverImpl.class.getName();

    /**
     * Holds the last descriptor text; starts and returns to "" after cleanDec(), which leaves
     * descriptorType unchanged.
     */
    private String descriptor = "";

    private int descriptorType = -1;

    private VideoDisplayCallback videoDisplayCallback;
    
    private SpeedCallback speedCallback;

    public RtspDescriptorRecieverImpl(VideoDisplayCallback videoDisplayCallback, SpeedCallback speedCallback) {
        this.videoDisplayCallback = videoDisplayCallback;
        this.speedCallback = speedCallback;
    }
    
    @Override
    public void setDescriptor(int descriptorType, byte[] descriptorByte) {
        // Decodes with the platform default charset, so non-ASCII bytes depend on the device
        // setting.
        descriptor = new String(descriptorByte, Charset.defaultCharset());
        Logger.debug("rtspDesc", descriptor);
        this.descriptorType = descriptorType;
    }

    @Override
    public void setErrCode(int errCode) {
        Logger.error("Player P2pDescriptorRecieverImpl", "errCode--" + errCode);
        // Null after destory() or if none was given, in which case the code is only logged.
        if (null != videoDisplayCallback) {
            videoDisplayCallback.playHandle(errCode);
        }
    }

    @Override
    public void cleanDec() {
        descriptor = "";
    }

    @Override
    public void p2pready() {
        Logger.debug("Player P2pDescriptorRecieverImpl", "do nothing.");
    }

    @Override
    public void jniLogout(byte[] data) {
        Logger.info("JNI", "JNI:" + new String(data, Charset.defaultCharset()));
    }

    @Override
    public void reportSpeed(long speed, long elapseTime) {
        if (null != speedCallback) {
            speedCallback.getSpeed(speed, elapseTime);
        }
    }
    
    /**
     * 置null
     */
    public void destory() {
        videoDisplayCallback = null;
        speedCallback = null;
    }
}
