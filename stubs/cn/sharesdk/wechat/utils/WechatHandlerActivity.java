package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in replacement for cn.sharesdk.wechat.utils.WechatHandlerActivity of ShareSDK's WeChat platform (not served
 * by the Maven registry): the base of the app's WXEntryActivity. Members the app overrides:
 * onGetMessageFromWXReq and onShowMessageFromWXReq. The real one reads WeChat's request from the intent and calls
 * them; this one only lets the code run: with no WeChat link it hands nothing on and closes at once.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for a message; empty by default. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat hands the app a message to show; empty by default. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
