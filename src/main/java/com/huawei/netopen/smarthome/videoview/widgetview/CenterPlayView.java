/*
 * Shows a 40dp play image centered in a RelativeLayout parent. A tap logs and hands
 * MessageKey.PLAY to the owner's handler through handleMessage, so it runs inline on the thread
 * that handles the click.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;

public class CenterPlayView extends ImageView {

    private Handler handler;

    private static final String TAG = CenterPlayView.class.getName();

    public CenterPlayView(Context context, final Handler handler) {
        super(context);
        this.handler = handler;
        setContentDescription(null);
        RelativeLayout.LayoutParams paramCenterPlayBtn = new RelativeLayout.LayoutParams(Util.dip2px(context, 40), Util.dip2px(context, 40));
        paramCenterPlayBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramCenterPlayBtn.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(paramCenterPlayBtn);
        this.setImageDrawable(VideoWidgetUtil.getDrawableFromAssets(context, "video_start_staus.png"));
        setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                android.os.Message msg = handler.obtainMessage();
                Logger.info(TAG, "centerButton called");
                msg.what = MessageKey.PLAY;
                CenterPlayView.this.handler.handleMessage(msg);
            }
        });
    }

    /**
     * Shows or hides the button. GONE removes it from the layout rather than leaving an empty gap.
     */
    public void setcneterPlayViewVisible(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Drops the field's reference to the handler.
     */
    public void destroy() {
        handler = null;
    }

}
