package com.youth.banner.listener;

/**
 * Stand-in replacement for com.youth.banner.listener.OnBannerListener of the youth Banner library
 * (com.youth.banner:banner 1.4.10, not served by the Maven registry): a tap on a slide.
 */
public interface OnBannerListener {

    /** The slide at position (0-based) was tapped. */
    void OnBannerClick(int position);
}
