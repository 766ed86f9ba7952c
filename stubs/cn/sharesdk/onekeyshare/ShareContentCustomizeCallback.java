package cn.sharesdk.onekeyshare;

/**
 * Stand-in replacement for cn.sharesdk.onekeyshare.ShareContentCustomizeCallback of ShareSDK's OnekeyShare kit (not
 * served by the Maven registry): the type OnekeyShare.setShareContentCustomizeCallback takes. The app only hands one
 * over, so it has no members here.
 */
public interface ShareContentCustomizeCallback {
}
