/*
 * Decorates a RecyclerView: getItemOffsets reserves the divider's height under each row unless
 * overlap is set, and onDrawOver paints the divider across each visible child after the children
 * are drawn.
 */
package com.elvitec.quranandroid.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws divider under each row, inset from the left. Without overlap room is made for it below
 * the row. It follows rows that are dragged.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private boolean overlap;
    private int leftInset;

    public DividerItemDecoration(Drawable divider, boolean overlap, int leftInset) {
        this.divider   = divider;
        this.overlap   = overlap;
        this.leftInset = leftInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, overlap ? 0 : divider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A drawable with no intrinsic height reports -1; the max keeps the divider at least one
        // pixel tall.
        int height = Math.max(1, divider.getIntrinsicHeight());
        // Example: padding-left 16 and leftInset 72 start the divider at x = 88; it ends at the
        // right padding.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + (int) child.getTranslationY();
            divider.setBounds(left, top, right, top + height);
            divider.draw(c);
        }
    }
}
