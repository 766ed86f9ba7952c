/*
 * Stand-in (Robolectric side of the video decoder stand-in, not the product's native code): the
 * shadow of PlaybackVideoView. It skips its System.loadLibrary (the native libraries are not part
 * of the project) and routes its natives to VideoDecoderStandIn. Registered for every Robolectric
 * run by src/test/resources/robolectric.properties (shadows=), which makes Robolectric instrument
 * PlaybackVideoView.
 */
package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = PlaybackVideoView.class, isInAndroidSdk = false)
public class ShadowPlaybackVideoView extends ShadowSurfaceView {
    @RealObject
    private PlaybackVideoView realView;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int initialPlayer(String url) {
        return VideoDecoderStandIn.initialPlayer(realView, url);
    }

    @Implementation
    protected void videoPlayer(Bitmap pixel, Runnable listener) {
        VideoDecoderStandIn.videoPlayer(realView, pixel, listener);
    }

    @Implementation
    protected void setPlayPause(boolean isStop) {
        VideoDecoderStandIn.setPlayPause(realView, isStop);
    }

    @Implementation
    protected void destoryPlayer() {
        VideoDecoderStandIn.destoryPlayer(realView);
    }

    @Implementation
    protected void setPlayTime(long time) {
        VideoDecoderStandIn.setPlayTime(realView, time);
    }

    @Implementation
    protected String getFileName() {
        return VideoDecoderStandIn.getFileName(realView);
    }

    @Implementation
    protected void setPlayRate(int count, long time) {
        VideoDecoderStandIn.setPlayRate(realView, count, time);
    }
}
