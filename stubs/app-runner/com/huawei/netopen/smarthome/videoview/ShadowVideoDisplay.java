/*
 * Stand-in (Robolectric side of the video decoder stand-in, not the product's native code): the
 * shadow of VideoDisplay. It skips its System.loadLibrary (the native video libraries are not part
 * of this project) and routes its natives to VideoDecoderStandIn. Registered for every
 * Robolectric run by src/test/resources/robolectric.properties (shadows=), which makes Robolectric
 * instrument VideoDisplay.
 */
package com.huawei.netopen.smarthome.videoview;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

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
