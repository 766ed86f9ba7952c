/*
 * Draws a filled circle of radius 10 in the top-left corner as one page marker. setViewColor
 * recolors it and requests a redraw.
 */
package com.fenvato.smarthome.common.views.autoslide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @discription:轮播图小圆点
 */

public class DotCircleView extends View {
    private Paint paint = null;
    private int color = Color.WHITE;
    private int radius = 10;
    private Context context;

    public DotCircleView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    // 属性定义
    @SuppressLint("Recycle")
    private void setCustomAttributes(AttributeSet attrs) {
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
    }

    public void setViewColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void setWH(int width) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // Centering at (radius, radius) keeps the whole circle inside a 20 by 20 pixel square at
        // the view's origin.
        canvas.drawCircle(radius, radius, radius, paint);
    }
}
