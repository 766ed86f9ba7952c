package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

/**
 * Stand-in replacement for com.youth.banner.Transformer of the youth Banner library (com.youth.banner:banner 1.4.10,
 * not served by the Maven registry): slide animations for Banner.setBannerAnimation. Member the app uses: DepthPage.
 */
public class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
}
