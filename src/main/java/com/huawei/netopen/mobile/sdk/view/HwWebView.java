/*
 * Wraps WebView so that pages can reach a JavaScript bridge and the host can stop the bridge's
 * camera work. After construction the caller runs init() to set up settings and clients, then
 * setJavascriptInterface() to expose the bridge and keep a reference to it. The stop methods later
 * post tasks to the main thread, and each task reads the bridge field as it is when the task runs.
 * The task posted by onStop() also clears that field, after which the other methods find no bridge
 * and do nothing.
 */
package com.huawei.netopen.mobile.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

public class HwWebView extends WebView {
    /**
     * Shared by the posting methods and their main-thread tasks. It is set only by
     * setJavascriptInterface and cleared to null by the task that onStop posts.
     */
    private AppJSBridge jsBridge;

    public HwWebView(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void init() {
        // Settings are applied only here, not in the constructor, so a page loaded before init()
        // runs with WebView defaults, including JavaScript turned off and no custom client.
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        this.setWebChromeClient(new WebChromeClient());
        this.setWebViewClient(new HwWebViewClient());
        // File access stays on, but scripts in file pages may not read other file URLs or content
        // from other origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setJavascriptInterface(AppJSBridge jsBridge) {
        this.jsBridge = jsBridge;
        // Pages call the bridge through the global name AppJSBridge.
        this.addJavascriptInterface(jsBridge, "AppJSBridge");
    }

    public void onStop() {
        Logger.debug("webview", "webivew onStop");
        if (this.jsBridge != null) {
            Logger.debug("webview", "jsBridge onStop");
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    // The field is read again inside the task because it may have been cleared
                    // between posting and running. For example, when onStop is called twice, the
                    // second task finds null and only sets the field to null again.
                    AppJSBridge bridge = HwWebView.this.jsBridge;
                    if (bridge != null) {
                        bridge.destroyCameraView();
                        bridge.onDestroy();
                    }
                    HwWebView.this.jsBridge = null;
                }
            });
        }

    }

    public void stopDisplay() {
        Logger.debug("webview", "webivew onStop");
        if (this.jsBridge != null) {
            Logger.debug("webview", "jsBridge onStop");
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    AppJSBridge bridge = HwWebView.this.jsBridge;
                    if (bridge == null) {
                        return;
                    }
                    // The page is reloaded only when the bridge reports that a camera was actually
                    // stopped; otherwise the task changes nothing.
                    boolean isStopCamera = bridge.stopCamera();
                    if (isStopCamera) {
                        Logger.debug("webview", "isStopCamera:" + isStopCamera + ", WebView reload.");
                        HwWebView.this.reload();
                    }

                }
            });
        }

    }

    public void stopCameraRecord() {
        Logger.debug("webview", "webivew onStop");
        if (this.jsBridge != null) {
            Logger.debug("webview", "jsBridge onStop");
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    AppJSBridge bridge = HwWebView.this.jsBridge;
                    if (bridge == null) {
                        return;
                    }
                    // Same pattern as stopDisplay: the page reloads only if the bridge reports a
                    // recording was stopped.
                    boolean stopCameraRecord = bridge.stopCameraRecord();
                    if (stopCameraRecord) {
                        Logger.debug("webview", "stopCameraRecord:" + stopCameraRecord + ", WebView reload.");
                        HwWebView.this.reload();
                    }

                }
            });
        }

    }

    public void setWidgetList(List<WidgetMeta> widgetList) {
        // Dereferences the bridge directly, so it needs setJavascriptInterface first and throws
        // NullPointerException once onStop's task has cleared the field.
        this.jsBridge.setWidgetList(widgetList);
    }

    public AppJSBridge getAppJsBridge() {
        return jsBridge;
    }
}
