/*
 * Extends ViewPager with a swipe switch: setAllowedSwipeDirection stores a direction, and both
 * touch hooks check it before handing the event to ViewPager.
 */
package com.elvitec.quranandroid.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, e.g. while a search is open.
 */
public class CustomViewPager extends ViewPager {

    public enum SwipeDirection {
        all,
        none
    }

    private SwipeDirection direction = SwipeDirection.all;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With none, the event is reported unhandled and ViewPager never sees it, so no drag
        // starts; the short-circuit skips the super call.
        return direction != SwipeDirection.none && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves every touch to the pages' own children.
        return direction != SwipeDirection.none && super.onInterceptTouchEvent(event);
    }
}
