/*
 * Decides how the embedded browser handles navigation and certificate errors. URLs with other
 * schemes are handed to other apps as browsable intents, while web and file URLs load in the
 * WebView. Any SSL error cancels the load.
 */
package com.huawei.netopen.mobile.sdk.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.netopen.common.util.Logger;

import java.net.URISyntaxException;

/**
 * 内置浏览器客户端
 *
 */
public class HwWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (handleCustomScheme(view, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request, so pages with certificate problems never load and
        // the user sees no prompt.
        handler.cancel();
    }

    /**
     * 处理scheme
     *
     * @param url
     * @param view
     * @return boolean
     */
    private static boolean handleCustomScheme(WebView view, String url) {

        // These are plain prefix checks: "http" alone already matches https URLs, and any URL
        // whose text starts with one of these words also stays in the WebView.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp") || url.startsWith("file")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the intent's action, data and BROWSABLE
            // category to pick the target, rather than a class named inside the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            view.getContext().startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            Logger.error("HwWebViewClient","URISyntaxException: "+e.getLocalizedMessage());
        } catch (ActivityNotFoundException e) {
            Logger.error("HwWebViewClient","ActivityNotFoundException: "+e.getLocalizedMessage());
        }
        // Parse failures and missing handlers fall through to false, so shouldOverrideUrlLoading
        // defers to the superclass and the WebView tries to load the URL itself.
        return false;
    }
}
