package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in replacement for cn.sharesdk.onekeyshare.OnekeyShare of ShareSDK's OnekeyShare kit (not served by the
 * Maven registry). Members the app calls: the setters below and show(Context). The real kit opens ShareSDK's share
 * panel and shares through Mob's servers and the social apps; this one only lets the code run: it keeps the values
 * and show logs that nothing is shared.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private boolean silent;

    private String title;

    private String titleUrl;

    private String text;

    private ShareContentCustomizeCallback customizeCallback;

    private String imagePath;

    private String url;

    private String comment;

    private String site;

    private String siteUrl;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** Would open the share panel; sharing is not available in this stand-in. */
    public void show(Context context) {
        // The context is ignored, and a title or url that was never set is logged as null; the
        // other stored values are never read.
        Log.i(TAG, "sharing is not available (ShareSDK stand-in): " + title + " " + url);
    }
}
