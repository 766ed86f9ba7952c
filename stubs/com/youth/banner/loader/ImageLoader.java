package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in replacement for com.youth.banner.loader.ImageLoader of the youth Banner library
 * (com.youth.banner:banner 1.4.10, not served by the Maven registry): the app subclasses it to put each slide's
 * image into its ImageView.
 */
public abstract class ImageLoader {

    /** The view of one slide. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    /** Loads the image given by path (any model the subclass understands) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
