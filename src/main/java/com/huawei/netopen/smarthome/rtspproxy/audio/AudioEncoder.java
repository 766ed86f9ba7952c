package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * Encodes 16-bit PCM samples into an RTP audio payload.
 */
public interface AudioEncoder {
    /**
     * Number of samples held by one frame of frameSize units.
     */
    int getSampleCount(int frameSize);

    /**
     * Encodes sampleCount samples of pcm into out from outOffset; returns the bytes written.
     */
    int encode(short[] pcm, int sampleCount, byte[] out, int outOffset);
}
