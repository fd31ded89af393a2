package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the wheel view's adapter: how many items the wheel has and the drawable of each.
 */
public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();
}
