/*
 * Shows a looping slideshow of images that advances by itself, with a row of dots marking the
 * current slide. Nothing is built until setDatas hands over the slides, and then it lays out a
 * pager and the dots. The pager reports a near-endless page count and maps each page to a slide
 * with a modulo, starting mid-range so the user can swipe both ways. A Handler reposts
 * AutoPlayTask to advance one page at a time, and touches, attach and detach start or stop that
 * chain through setStartRun.
 */
package com.fenvato.smarthome.common.views.autoslide;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ImageLoader2;

import java.util.List;

/**
 * @discription:轮播视图
 */
public class AutoSlideViewPager extends RelativeLayout {
    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private static final long TIME = 3000;
    private Context context;
    private List<SlideItem> slides; // 数据集合
    private ViewPager viewPager;// 显示幻灯片图片
    private LinearLayout dotContainer; // 容器，包裹幻灯片各页标志（若干小点）
    private DotCircleView[] dots;// 幻灯片各页标志（若干小点）
    private ImageView[] images;// 幻灯片展示图片
    private int selectedPosition = -1;// 选中的幻灯片
    private Handler handler;
    private AutoPlayTask autoPlayTask;

    // 点击监听
    private OnSlideClickListener listener;

    /**
     * The callback gets the slide's index in the list, not the pager's page number.
     */
    public void setVPonclickCallback(OnSlideClickListener clickCallback) {
        this.listener = clickCallback;
    }

    public interface OnSlideClickListener {
        void onSlideClick(int position);
    }

    public AutoSlideViewPager(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public AutoSlideViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews(context);
    }

    public AutoSlideViewPager(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initViews(context);
    }

    /**
     * The constructors call this while slides is still null, so they only create the pager and the
     * dot row without adding them. setDatas calls it again with data.
     */
    private void initViews(Context context) {
        viewPager = new ViewPager(context);
        dotContainer = new LinearLayout(context);
        dotContainer.setOrientation(LinearLayout.HORIZONTAL);
        dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // Each slide gets one ImageView and one dot, at the same index as in slides. Two slides get
        // two ImageViews each (i and i + 2), so the three pages the pager holds never share one.
        if (slides != null && slides.size() > 0) {
            int num = slides.size();
            images = new ImageView[num == 2 ? 4 : num];
            dots = new DotCircleView[num];
            for (int i = 0; i < images.length; i++) {
                // ********初始化ImageView
                images[i] = new ImageView(context);
                images[i].setMaxHeight(200);
                images[i].setMaxWidth(200);
                images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The extra ImageViews of the two-slide case get no dot.
                if (i >= num) {
                    continue;
                }
                // *********初始化小圆点
                dots[i] = new DotCircleView(context);
                // A 20 by 20 pixel box fits the circle that DotCircleView draws with radius 10.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                params.setMargins(0, 0, 15, 0);
                dotContainer.addView(dots[i], params);
            }

            // 添加图片Viewpager
            addView(viewPager);
            LayoutParams rllp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.bottomMargin = 10;
            rllp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(dotContainer, rllp);

            // Keeps one page alive on each side of the current one.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new SlidePagerAdapter());
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // With more than one slide the pager starts at Integer.MAX_VALUE / 2, which is
            // 1073741823. With three slides that number divides by 3, so the pager opens on slide
            // 0.
            viewPager.setCurrentItem(slides.size() > 1 ? Integer.MAX_VALUE / 2 : 0);
            viewPager.setOnTouchListener(new SlideTouchListener());
            handler = new Handler();
            autoPlayTask = new AutoPlayTask();
            // Schedules the first advance TIME ms from now.
            setStartRun(true);
        }
    }

    public void setDatas(List<SlideItem> slides) {
        // The old pager, dots and auto play task are dropped before the new ones are built.
        if (handler != null) {
            handler.removeCallbacks(autoPlayTask);
        }
        removeAllViews();
        this.slides = slides;
        initViews(context);
    }

    /**
     * Acts only when there is more than one slide. Any pending task is removed before posting, so
     * at most one advance is queued. slides must be non-null here, which the attach and detach
     * hooks check first.
     */
    public void setStartRun(boolean isRun) {
        if (slides.size() > 1) {
            if (isRun) {
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, TIME);
            } else {
                handler.removeCallbacks(autoPlayTask);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (slides != null) {
            setStartRun(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Auto play stops with the view, so the task no longer holds it, and resumes on attach.
        if (slides != null) {
            setStartRun(false);
        }
        super.onDetachedFromWindow();
    }

    class SlidePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // One image gives a single fixed page, and more images give a page count large enough
            // to act as endless. Two slides count as four images.
            return (images != null && images.length > 1) ? Integer.MAX_VALUE : 1;
        }

        /**
         * Pages are left in place here. Each ImageView is moved out of its old parent when
         * instantiateItem reuses it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a page to a slide: with three slides, page 1073741824 is slide 1.
            int pos = position % slides.size();
            final SlideItem item = slides.get(pos);
            // With two slides, pages 5, 6 and 7 use images 1, 2 and 3 but show slides 1, 0 and 1.
            ImageView view = images[position % images.length];
            ImageLoader2.loadImage(getContext(), view,item.getUrl());
            view.setOnClickListener(new ImageClickListener(pos));
            // The same ImageView serves every virtual page at its index, so it is detached from
            // any earlier parent first; addView throws if the view still has one.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup group = (ViewGroup) vp;
                group.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            // dots has one entry per slide, so this is the same slide index as in instantiateItem.
            int pos = position % dots.length;
            // 改变当前选中针
            dots[pos].setViewColor(context.getResources().getColor(R.color.colorPrimary));
            // 改变其余小点颜色
            for (int i = 0; i < dots.length; i++) {
                if (i != pos) {
                    dots[i].setViewColor(Color.WHITE);
                }
            }
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }

    class ImageClickListener implements OnClickListener {
        int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            if (listener != null) {
                listener.onSlideClick(position);
            }
        }
    }

    class AutoPlayTask implements Runnable {

        public void run() {
            // Moves one page on, then reposts itself, so the task keeps running every TIME ms
            // until it is removed.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            setStartRun(true);

        }
    }

    class SlideTouchListener implements OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            // Any action other than ACTION_UP stops auto play, including the first touch and each
            // move. Lifting the finger restarts the full delay.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setStartRun(true);
                    break;
                default:
                    setStartRun(false);
                    break;
            }
            // Returning false leaves the event to the pager, so swiping still works.
            return false;
        }
    }
}
