package cn.sharesdk.onekeyshare;

/**
 * Stand-in replacement for cn.sharesdk.onekeyshare.ShareContentCustomizeDemo of ShareSDK's OnekeyShare kit (not
 * served by the Maven registry). Member the app calls: ShareContentCustomizeDemo(title, url, imagePath). It only
 * holds the values.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    private final String title;

    private final String url;

    private final String imagePath;

    public ShareContentCustomizeDemo(String title, String url, String imagePath) {
        this.title = title;
        this.url = url;
        this.imagePath = imagePath;
    }
}
