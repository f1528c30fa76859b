package com.weldezo.anchor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，可通过setCanScroll禁止滑动
 *
 */
public class CustomViewPager extends ViewPager {
    /**
     * When false, touches are neither intercepted nor handled, so swipes do not change the page.
     * setCurrentItem is unaffected.
     */
    public boolean canScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) { // 可以滚动
            return super.onInterceptTouchEvent(ev);
        }
        return false; // 不让滚动
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) { // 可以滚动
            return super.onTouchEvent(ev);
        }
        return false; // 不让滚动
    }

    public void setCanScroll(boolean aboolean) {
        canScroll = aboolean;

    }

}
