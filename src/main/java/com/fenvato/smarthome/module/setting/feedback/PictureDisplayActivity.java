/*
 * Shows one picture, whose address comes from the "filePath" extra, in a SmartImageView, and
 * closes on any touch the activity receives.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.os.Bundle;
import android.view.MotionEvent;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.SmartImageView;

/**
 * type: 图片预览
 */
public class PictureDisplayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_display);

        //获取图片地址
        String headImgUrl = getIntent().getStringExtra("filePath");
        SmartImageView imageView = (SmartImageView)findViewById(R.id.img_picture);
        // A blank or missing path skips both the debug log and the image load.
        if (!CommonUtils2.isBlank(headImgUrl)) {
            SecureLog.debug(TAG, headImgUrl);
            //加载图片
            imageView.loadImage(headImgUrl, false);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishes on any touch event delivered to the activity and returns true to mark it as
        // handled.
        finish();
        return true;
    }
}
