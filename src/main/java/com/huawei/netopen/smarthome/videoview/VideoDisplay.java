/*
 * Thin wrapper over the native live-display methods. setBitmapSize forwards nonzero sizes to the
 * registered IVideoJniBridge, and stopDisplay runs the two native teardown steps.
 */
package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;

import com.huawei.netopen.common.util.Logger;

/**
 * 视频播放的简单封装
 */
class VideoDisplay
{

    private static final String TAG = VideoDisplay.class.getName();
    
    private IVideoJniBridge iVideoJniBridge;

    static
    {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("rtspclient");
    }

    void stopDisplay()
    {
        // preDestory runs before destory; this order is the only shutdown sequence offered.
        preDestory();
        destory();
    }

    public void setBitmapSize(int width, int height)
    {
        if (0 == width || 0 == height)
        {
            Logger.error(TAG, "width and height is 0.");
            return;
        }
        if (null != iVideoJniBridge)
        {
            // 调用到VideoView的setBitmapSize接口
            iVideoJniBridge.callSetBitmapSize(width, height);
        }
    }

    /**
     * A second registration logs an error but still replaces the earlier bridge.
     */
    public void setVideoJniBridge(IVideoJniBridge videoJniBridge)
    {
        if (null != iVideoJniBridge)
        {
            Logger.error(TAG, "VideoDisplay IVideoJniBridge callback is not null");
        }
        iVideoJniBridge = videoJniBridge;
    }

    // 视频JNI实现
    native int initialWithUrl(String server_url);

    native void record(String filename);

    native void setAudioMuteFlag(int is_mute);

    native void stop();

    native void play(Bitmap pixel, Runnable playbackVideoView);

    private native void preDestory();

    private native void destory();

}
