/*
 * Contract for receiving the video bitmap size to allocate.
 */
package com.huawei.netopen.smarthome.videoview;

public interface IVideoJniBridge
{
    void callSetBitmapSize(int width, int height);
}
