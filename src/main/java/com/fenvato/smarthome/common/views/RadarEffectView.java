/*
 * Animated radar badge: a filled center circle with a marker orbiting its edge, surrounded by two
 * rings that grow outward. Two endless ValueAnimators built in the constructor feed onDraw through
 * shared values: radarProgress runs 0 to 1 every 1500 ms for the ring widths, and sweepAngle turns
 * once every 2000 ms for the marker. Each update triggers a redraw; startAnimation and
 * stopAnimation run and halt both animators.
 */
package com.fenvato.smarthome.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.fenvato.smarthome.R;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 圆形 动画
 */
public class RadarEffectView extends View {
    private final Paint paint;
    private final Context context;
    private int cylindricalColor;
    private int innerCircleColor;//内圈的颜色
    private int middleCircleColor;//中间圈的颜色，也是中间圆柱的颜色
    private ValueAnimator radarAnimator;

    /**
     * Both values are set before the first draw, because the constructor calls initAnimators,
     * which sets them to 0.
     */
    private AtomicReference<Float> radarProgress = new AtomicReference<>();
    private AtomicReference<Float> sweepAngle = new AtomicReference<>();

    private ValueAnimator sweepAnimator;
    private Drawable rotateDrawable;
    private boolean haveInnerCircleLine = true;

    public RadarEffectView(Context context) {
        this(context, null);
    }

    public RadarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        rotateDrawable = context.getResources().getDrawable(R.mipmap.rotate_image);
        initAnimators();
    }

    public int getCylindricalColor() {
        // The result is passed to getResources().getColor, so the setters take color resource ids;
        // 0 means unset and selects the default resource.
        return cylindricalColor == 0 ? R.color.white10 : cylindricalColor;
    }

    public int getInnerCircleColor() {
        return innerCircleColor == 0 ? R.color.white : innerCircleColor;
    }

    public int getMiddleCircleColor() {
        return middleCircleColor == 0 ? R.color.white15 : middleCircleColor;
    }

    public boolean isAnimating() {
        return radarAnimator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy;
        int maxWidth;//外圈径向半径，这一个径向长度（直径）代表0,1,2 三个层次的圆
        int outMiddleWidth;//2层次的圆柱的半径
        int cylindricalWidth;//3层次的圆柱的半径
        int circlePadding;//各层次倒数第二圆过渡时的间距

        float radarAnimatorValue = radarProgress.get();

        //底部留白5px
        cy = (getHeight() - 5) / 2;
        // All sizes derive from height minus 5: height 365 gives 360, so center y is 180 and the
        // center circle's radius is 120.
        maxWidth = (getHeight() - 5) / 3;
        circlePadding = 1;
        // The first half of each cycle widens the middle ring; the second half holds it at its
        // maximum and widens the outer ring. With 360: progress 0.25 gives middle 11 and outer 0,
        // and 0.75 gives middle 22 (22.5 truncated) and outer 11.
        if (radarAnimatorValue <= 0.5) {
            outMiddleWidth =   (int) ((getHeight() - 5) * (radarAnimatorValue) / 8);

            cylindricalWidth = 0;
        } else {
            cylindricalWidth = (int) ((getHeight() - 5) * (radarAnimatorValue - 0.5) / 8);
            outMiddleWidth = (int) ((getHeight() - 5) * 0.5 / 8);
        }

        //绘制0层次的圆
        paint.setColor(getResources().getColor(getInnerCircleColor()));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(cx, cy, maxWidth, paint);
        if (haveInnerCircleLine) {
            float angleDegrees = sweepAngle.get();
            //在中心圆上添加一个指示标旋转
            int startX = (int) (cx + maxWidth * Math.cos(Math.toRadians(angleDegrees)));
            int startY = (int) (cy + maxWidth * Math.sin(Math.toRadians(angleDegrees)));
            rotateDrawable.setBounds(startX - 8, startY - 8, startX + 8, startY + 8);
            rotateDrawable.draw(canvas);
        }

        //绘制倒数第二层次的圆
        paint.setColor(getResources().getColor(R.color.white30));
        paint.setStyle(Paint.Style.STROKE);
        // With the marker off, the stroke width is 0, which Paint draws as a one-pixel hairline.
        paint.setStrokeWidth(haveInnerCircleLine ? 2 : 0);


        canvas.drawCircle(cx, cy, maxWidth, paint);

        //绘制3层次的圆柱
        if (cylindricalWidth > 0) {
            paint.setColor(getResources().getColor(getCylindricalColor()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cylindricalWidth);
            // A stroked circle's radius is the middle of its stroke, so the outer ring is placed
            // past the circle, the gap and the middle ring: 120 + 1 + 22 + 5 + 1 = 149 at progress
            // 0.75.
            canvas.drawCircle(cx, cy, maxWidth + circlePadding + outMiddleWidth + cylindricalWidth / 2 + 1, paint);
        }

        //绘制2层次的圆柱
        if (outMiddleWidth > 0) {
            paint.setColor(getResources().getColor(getMiddleCircleColor()));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outMiddleWidth);
            // Placed half its width beyond the circle plus gap: at progress 0.25, 11/2 + 121 + 1 =
            // 127.
            canvas.drawCircle(cx, cy, outMiddleWidth / 2 + (maxWidth + circlePadding) + 1, paint);
        }


        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is half the width in integer math, e.g. width 730 gives 365.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 5 / 10);
    }

    public void initAnimators() {
        //init radar
        radarProgress.set(0f);
        radarAnimator = ValueAnimator.ofFloat(0f, 1f);
        radarAnimator.setTarget(this);
        radarAnimator.setRepeatCount(ValueAnimator.INFINITE);
        radarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radarProgress.set((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        radarAnimator.setDuration(1500);

        //init sweep
        sweepAngle.set(0f);
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setTarget(this);
        sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Offsets by 270 and wraps at 360: animated value 0 gives 270 (top), 0.25 gives 0
                // (right), 0.5 gives 90 (bottom).
                float setupAngile = (float) animation.getAnimatedValue() * 360f + 270;
                setupAngile = setupAngile >= 360 ? setupAngile - 360 : setupAngile;
                sweepAngle.set(setupAngile);
                invalidate();
            }
        });
        sweepAnimator.setDuration(2000);
    }

    public void setCylindricalColor(int cylindricalColor) {
        this.cylindricalColor = cylindricalColor;
    }

    public void setHaveInnerCircleLine(boolean haveInnerCircleLine) {
        this.haveInnerCircleLine = haveInnerCircleLine;
    }

    public void setInnerCircleColor(int innerCircleColor) {
        this.innerCircleColor = innerCircleColor;
    }

    public void setMiddleCircleColor(int middleCircleColor) {
        this.middleCircleColor = middleCircleColor;
    }

    public void startAnimation() {
        radarAnimator.start();
        sweepAnimator.start();
    }

    public void stopAnimation() {
        radarAnimator.cancel();
        sweepAnimator.cancel();
        // The rings vanish on the redraw; sweepAngle is not reset, so the marker stays where it
        // stopped.
        radarProgress.set(0f);
        invalidate();
    }

}
