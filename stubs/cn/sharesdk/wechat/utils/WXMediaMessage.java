package cn.sharesdk.wechat.utils;

/**
 * Stand-in replacement for cn.sharesdk.wechat.utils.WXMediaMessage of ShareSDK's WeChat platform (not served by the
 * Maven registry). Member the app reads: mediaObject.
 */
public class WXMediaMessage {

    /** The message's payload. */
    public IMediaObject mediaObject;

    /** The kinds of payload (WXAppExtendObject is the one the app reads). */
    public interface IMediaObject {
    }
}
