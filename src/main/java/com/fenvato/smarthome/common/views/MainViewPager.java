/*
 * ViewPager whose swiping stays off until setScanScroll(true). While the flag is false it neither
 * intercepts nor consumes touches, so child views still receive them, and setCurrentItem still
 * changes pages from code.
 */
package com.fenvato.smarthome.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainViewPager extends ViewPager {
	private boolean scanEnabled = false;
	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean enable){
		this.scanEnabled = enable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Short-circuit: while disabled, the base class never sees the event, so no drag starts.
		return scanEnabled && super.onInterceptTouchEvent(arg0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanEnabled && super.onTouchEvent(ev);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
