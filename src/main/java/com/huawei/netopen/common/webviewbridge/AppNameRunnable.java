/*
 * Reads the page URL from the bridge's WebView and hands the callback the path segment after
 * "smarthome/". It hands over "" when the URL is null or has no such part. The callback gets
 * exactly one call on each path.
 */
package com.huawei.netopen.common.webviewbridge;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.Callback;

final class AppNameRunnable implements Runnable {
    final AppJSBridge bridge;

    final Callback           callback;

    AppNameRunnable(AppJSBridge appJSBridge, Callback callback) {
        this.bridge = appJSBridge;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = this.bridge.webView.getUrl();
        String appSymbName;
        if (null != url) {
            // "smarthome/" 后面跟 appSymbName, 然后以 "/" 分割
            final int startIndex = url.indexOf("smarthome/") + "smarthome/".length();
            // 未找到 "smarthome/"
            if (startIndex == "smarthome/".length() - 1) {
                appSymbName = "";
                callback.handle(appSymbName);
                return;
            }
            // The segment ends at the next "/", searched from one past startIndex, or at the end of the URL.
            int endIndex = url.indexOf("/", startIndex + 1);
            if (endIndex < 0) {
                endIndex = url.length();
            }
            // For example, a URL ending in "smarthome/demo/index.html" yields "demo", and one
            // ending in "smarthome/demo", with no later slash, also yields "demo".
            appSymbName = url.substring(startIndex, endIndex);
            callback.handle(appSymbName);
        } else {
            Logger.error(bridge.logTag, "appSymbName is null");
            appSymbName = "";
            callback.handle(appSymbName);
        }

    }
}
