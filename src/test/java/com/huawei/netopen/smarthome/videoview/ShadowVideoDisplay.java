package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test shadow of VideoDisplay: skips its System.loadLibrary (the native video libraries are not
 * part of this project) and routes its natives to the stand-in VideoDecoderStandIn. Use with
 * {@code @Config(shadows = ShadowVideoDisplay.class)}; the shadow makes Robolectric instrument
 * VideoDisplay.
 */
@Implements(className = "com.huawei.netopen.smarthome.videoview.VideoDisplay", isInAndroidSdk = false)
public class ShadowVideoDisplay {

    @RealObject
    private Object realDisplay;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int initialWithUrl(String url) {
        return VideoDecoderStandIn.initialWithUrl(realDisplay, url);
    }

    @Implementation
    protected void record(String filename) {
        VideoDecoderStandIn.record(realDisplay, filename);
    }

    @Implementation
    protected void setAudioMuteFlag(int isMute) {
        VideoDecoderStandIn.setAudioMuteFlag(realDisplay, isMute);
    }

    @Implementation
    protected void stop() {
        VideoDecoderStandIn.stop(realDisplay);
    }

    @Implementation
    protected void play(Bitmap pixel, Runnable callback) {
        VideoDecoderStandIn.play(realDisplay, pixel, callback);
    }

    @Implementation
    protected void preDestory() {
        VideoDecoderStandIn.preDestory(realDisplay);
    }

    @Implementation
    protected void destory() {
        VideoDecoderStandIn.destory(realDisplay);
    }
}
