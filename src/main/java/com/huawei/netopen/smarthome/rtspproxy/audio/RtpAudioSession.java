/*
 * Contract for the two-way audio session that RtpAudioFactory.createAudioSession builds from a
 * payload type.
 */
package com.huawei.netopen.smarthome.rtspproxy.audio;

import java.net.InetAddress;

/**
 * A two-way audio session over the camera's RTP back channel.
 */
public interface RtpAudioSession {
    void init(InetAddress remoteAddress, int remotePort);

    int getCodecId();

    int getSampleRate();

    String getName();

    void start();

    void stop();

    void destroy();

    void playback(short[] shorts);
}
