package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in replacement for com.youth.banner.transformer.DepthPageTransformer of the youth Banner library
 * (com.youth.banner:banner 1.4.10, not served by the Maven registry): the leaving slide fades and shrinks behind
 * the coming one (Transformer.DepthPage).
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position > 1f) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0f) {
            // The slide moving out to the left moves normally.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The slide on the right stays in place, fading in and growing as it comes.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scaleFactor = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
