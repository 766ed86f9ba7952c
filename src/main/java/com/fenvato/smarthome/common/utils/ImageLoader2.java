/*
 * Loads an image URL into an ImageView through Glide, using the given Context for the request;
 * loadImage delegates with width and height of -1.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageLoader2 {

  public static final void loadImage(Context context, ImageView iv, String url) {
    loadImageWithSize(context, iv, url, -1, -1);
  }

  public static final void loadImageWithSize(Context context, ImageView iv, String url, int width,
      int height) {
    Glide.with(context)
        .load(url)
        .into(iv);
  }

}
