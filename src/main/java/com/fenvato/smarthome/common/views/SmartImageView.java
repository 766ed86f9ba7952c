/*
 * Wraps an inflated layout holding an ImageView, a progress bar and a failure tip, and loads a
 * remote image into the ImageView through Glide. The constructors all funnel into initView, which
 * looks up the child views once. loadImage then hands non-empty URLs to Glide, and setImageBitmap
 * sets a bitmap directly.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;

/**
 * An image view that loads its image from a URL.
 */
public class SmartImageView extends FrameLayout {

    private ImageView imageView;
    private ProgressBar progressBar;
    private View failTipView;

    /**
     * Image url
     */
    private String url;

    public SmartImageView(Context context) {
        this(context, null);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated layout to this FrameLayout, so the returned view is
        // this frame and the ids are found among its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_smart_image, this, true);
        imageView = (ImageView) view.findViewById(R.id.iv_smart);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_smart_img);
        failTipView = view.findViewById(R.id.tv_img_load_fail_tip);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void loadImage(String url, boolean videoThumb) {
        // Skips empty URLs and a URL equal to the url field. Glide is bound to the application
        // context, so the request is not tied to any activity's lifecycle.
        if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            Glide.with(BaseApplication.getInstance()).load(url).into(imageView);
        }
    }
}
