package cn.sharesdk.wechat.utils;

/**
 * Stand-in replacement for cn.sharesdk.wechat.utils.WXAppExtendObject of ShareSDK's WeChat platform (not served by
 * the Maven registry). Member the app reads: extInfo.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    /** The extra text an app message carries. */
    public String extInfo;
}
