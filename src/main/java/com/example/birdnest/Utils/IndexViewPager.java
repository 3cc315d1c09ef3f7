/*
 * ViewPager whose swipe handling can be switched off. While the flag is false, both touch hooks
 * return false without calling ViewPager, so it never sees the drag, but setCurrentItem still
 * changes pages.
 */
package com.example.birdnest.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager：setScanScroll(false) 后只能用 setCurrentItem 切换页面。
 */
public class IndexViewPager extends ViewPager {

    /**
     * Swiping is on by default.
     */
    private boolean isCanScroll = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param isCanScroll false 时禁止左右滑动
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is disabled, the short-circuit skips ViewPager entirely, so touches go on
        // to the child pages.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
