package com.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in replacement for com.jazzyviewpager.JazzyViewPager of the JazzyViewPager library (not served by the Maven
 * registry), built on the support library's ViewPager. Members the app calls: setTransitionEffect
 * (TransitionEffect.Standard: no extra animation), setFadeEnabled (pages fade as they scroll), setPagingEnabled
 * (false stops swiping), setObjectForPosition and its obfuscated name a(Object, int), findViewFromObject and its
 * obfuscated name a(int).
 */
public class JazzyViewPager extends ViewPager {

    /** Page-turn animations; the app uses Standard only. */
    public enum TransitionEffect {
        Standard
    }

    private final Map<Integer, Object> objs = new HashMap<Integer, Object>();

    private TransitionEffect effect = TransitionEffect.Standard;

    private boolean fadeEnabled;

    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /** Records the adapter's object for position, so that findViewFromObject can find its page view. */
    public void setObjectForPosition(Object obj, int position) {
        objs.put(Integer.valueOf(position), obj);
    }

    /** setObjectForPosition (obfuscated name). */
    public void a(Object obj, int position) {
        setObjectForPosition(obj, position);
    }

    /** The page view of the object recorded for position, or null. */
    public View findViewFromObject(int position) {
        Object o = objs.get(Integer.valueOf(position));
        PagerAdapter adapter = getAdapter();
        if (o == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (adapter.isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    /** findViewFromObject (obfuscated name). */
    public View a(int position) {
        return findViewFromObject(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (fadeEnabled) {
            float effectOffset = Math.abs(offset) < 0.0001f ? 0f : offset;
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (left != null) {
                left.setAlpha(1f - effectOffset);
            }
            if (right != null) {
                right.setAlpha(effectOffset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
