/*
 * Adapts the web-bridge view callbacks to a Handler supplied by the caller. Video playback
 * requests and a fixed set of page targets become Android messages, and the handler's owner
 * interprets their what codes. The remaining callbacks do nothing. Every method returns false,
 * whether or not it sent a message, and the handler must be non-null before any method that
 * forwards is called.
 */
package com.fenvato.smarthome.common.webviewbridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.List;

import org.json.JSONObject;

public class HomeAppView implements AppViewInterface {

    /**
     * Receives every forwarded request; it is set once in the constructor and never replaced.
     */
    private Handler handler;

    public HomeAppView(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean hideActivityTitleBar() {
        return false;
    }

    @Override
    public boolean showActivityTitleBar() {
        return false;
    }

    @Override
    public boolean setActivityTitleBar(String s) {
        return false;
    }

    @Override
    public boolean closeActivityPage() {
        return false;
    }

    @Override
    public boolean openWebView(WebView webView, String s) {
        return false;
    }

    @Override
    public void scan(Callback<ScannerResult> callback) {

    }

    @Override
    public void chooseFiles(Callback<List<StorageFile>> callback) {

    }

    @Override
    public boolean openImageViewer(String s) {
        return false;
    }

    /**
     * Packs url and title under the keys "url" and "title" in the message data and queues the
     * message with code 8; the method still returns false after queuing.
     */
    @Override
    public boolean openVideoViewer(String url, String title) {
        SecureLog.error("HomeAppViewImpl", "openVideoViewer url : " + url + ", title : " + title);
        Message message = new Message();
        message.what = 8;
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", url);
        bundle2.putString("title", title);
        message.setData(bundle2);
        handler.sendMessage(message);
        return false;
    }

    /**
     * Maps seven targets to their own codes: MY_NETWORK to 1, MY_HOME_DEVICE to 5, the online and
     * offline device targets to 11 and 12, APP_STORE to 9, FIND_SMART_DEVICE to 10 and
     * SMART_DEVCIE to 13. Any other target sends nothing.
     */
    @Override
    public boolean openActivity(ActivityTarget activityTarget) {
        SecureLog.error("HomeAppViewImpl", "openActivity target : " + activityTarget.name());
        if (activityTarget == ActivityTarget.MY_NETWORK) {
            // This branch builds the message with new Message and lets sendMessage set its target;
            // the other branches take the message from obtainMessage, which already carries the
            // handler.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (activityTarget == ActivityTarget.MY_HOME_DEVICE) {
            handler.obtainMessage(5).sendToTarget();
        } else if (activityTarget == ActivityTarget.MY_HOME_ONLINE_DEVICE) {
            handler.obtainMessage(11).sendToTarget();
        } else if (activityTarget == ActivityTarget.MY_HOME_OFFLINE_DEVICE) {
            handler.obtainMessage(12).sendToTarget();
        } else if (activityTarget == ActivityTarget.APP_STORE) {
            handler.obtainMessage(9).sendToTarget();
        } else if (activityTarget == ActivityTarget.FIND_SMART_DEVICE) {
            handler.obtainMessage(10).sendToTarget();
        } else if (activityTarget == ActivityTarget.SMART_DEVCIE) {
            handler.obtainMessage(13).sendToTarget();
        }
        return false;
    }

    @Override
    public boolean openActivity(String s, JSONObject jsonObject) {
        return false;
    }

    @Override
    public boolean openActivity(String s) {
        SecureLog.error("HomeAppViewImpl", "openActivity s : " + s);
        // Only the exact, case-sensitive string MYSMARTSCENE triggers code 7.
        if ("MYSMARTSCENE".equals(s)) {
            Message message = new Message();
            message.what = 7;
            // handleMessage is called directly, so code 7 runs at once on the calling thread
            // instead of being queued like the other codes.
            handler.handleMessage(message);
        }
        return false;
    }
}
