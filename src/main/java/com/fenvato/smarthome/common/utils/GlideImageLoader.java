/*
 * Adapts the banner library's ImageLoader so each banner image is loaded by Glide from whatever
 * path object the banner supplies.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Glide图片展示加载器
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
