/*
 * Static facade the app calls: every method except initSsl forwards unchanged to
 * HwNetopenMobileSDKImpl. initSsl runs on the calling thread: it checks the stream, installs the
 * certificate in HTTPSTrustManager, always closes the stream, and only then reports through the
 * callback.
 */
package com.huawei.netopen.mobile.sdk;

import com.huawei.netopen.common.entity.DeployModeType;
import com.huawei.netopen.common.entity.InitSslResult;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.impl.HwNetopenMobileSDKImpl;
import com.huawei.netopen.mobile.sdk.network.HTTPSTrustManager;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthInitParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.HwAuthResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Entry point of the SDK for the app: initialisation, login and the services.
 */
public final class HwNetopenMobileSDK {

    private static final String TAG = HwNetopenMobileSDK.class.getName();

    private HwNetopenMobileSDK() {
    }

    /**
     * @param clz the service interface (or class) wanted
     * @return a new instance of its implementation, or null
     */
    public static <T> T getService(Class<T> clz) {
        return HwNetopenMobileSDKImpl.getService(clz);
    }

    public static void initWithHwAuth(HwAuthInitParam initParam, Callback<HwAuthResult> callback) {
        HwNetopenMobileSDKImpl.initWithHwAuth(initParam, callback);
    }

    public static void login(LoginParam loginParam, Callback<LoginInfo> callback) {
        HwNetopenMobileSDKImpl.login(loginParam, callback);
    }

    public static void logout(Callback<LogoutResult> callback) {
        HwNetopenMobileSDKImpl.logout(callback);
    }

    public static void isLogined(Callback<IsLoginedResult> callback) {
        HwNetopenMobileSDKImpl.isLogined(callback);
    }

    public static boolean isHostingMode() {
        return HwNetopenMobileSDKImpl.isHostingMode();
    }

    public static DeployModeType getDeployModeType() {
        return HwNetopenMobileSDKImpl.getDeployModeType();
    }

    /**
     * Makes the SDK's HTTPS connections trust the X.509 certificate read from the stream, which
     * is closed afterwards.
     *
     * @param certificate the certificate (PEM or DER)
     * @param callback    handles an InitSslResult; "-5" when no stream is given, "-7" when the
     *                    certificate cannot be read
     */
    public static void initSsl(InputStream certificate, Callback<InitSslResult> callback) {
        // The null check comes before the try, so the finally block never closes a null stream.
        if (certificate == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        try {
            HTTPSTrustManager.setTrustedCertificate(certificate);
        } catch (GeneralSecurityException | IOException e) {
            Logger.error(TAG, "initSsl failed", e);
            callback.exception(new ActionException("-7", e.getMessage()));
            return;
        } finally {
            // The stream is closed on success and on failure; a close error is only logged and
            // does not change the outcome.
            try {
                certificate.close();
            } catch (IOException e) {
                Logger.error(TAG, "", e);
            }
        }
        // Reached only when the certificate was installed, so a success result is never sent after
        // an exception.
        InitSslResult result = new InitSslResult();
        result.setSuccess(true);
        callback.handle(result);
    }
}
