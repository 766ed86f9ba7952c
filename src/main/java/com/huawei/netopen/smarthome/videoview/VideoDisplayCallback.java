package com.huawei.netopen.smarthome.videoview;

/**
 * playHandle receives 2 from PlaybackVideoView when playback is over.
 */
public interface VideoDisplayCallback
{

    // handle progress
    void handleTimeProgress(long time, long totalTime);

    // handle play call back
    void playHandle(int rspNo);
}
