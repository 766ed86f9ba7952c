/*
 * Immutable pair of a verification-code picture and its session id. The constructor fixes both and
 * there are no setters. The picture is null when no image was sent, and the session id is returned
 * exactly as given.
 */
package com.huawei.netopen.mobile.sdk.service.user.pojo;

import android.graphics.Bitmap;

/**
 * Verification code: its picture, if the platform sent one, and its session id.
 */
public class VerifyCode {

    /**
     * Picture of the verification code, null when none was sent
     */
    private final Bitmap verifyCodeImage;

    /**
     * Session id of the verification code
     */
    private final String sessionId;

    public VerifyCode(Bitmap verifyCodeImage, String sessionId) {
        this.verifyCodeImage = verifyCodeImage;
        this.sessionId = sessionId;
    }

    public Bitmap getVerifyCodeImage() {
        return verifyCodeImage;
    }

    public String getSessionId() {
        return sessionId;
    }
}
