/*
 * Lets paging by touch be switched on or off. While isScroll is false, both touch hooks return
 * false without calling ViewPager, so swipes neither turn pages nor get intercepted from child
 * views. setScroll(true) restores the normal handling.
 */
package com.bribetec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，可以控制滑动或者不滑动
 */
public class MyViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes until setScroll(true) is called.
     */
    private boolean isScroll = false;

    public MyViewPager(Context context) {
        super(context);
    }


    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
