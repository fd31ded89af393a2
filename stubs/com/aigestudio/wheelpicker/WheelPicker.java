/*
 * Moves the selection only while the finger moves: on release it stays where the drag left it,
 * with no fling or settling scroll, unlike the library's picker, which keeps scrolling at the
 * drag's speed and settles on an item.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker view: rows of its data's texts, the selected one in the middle in
 * the theme's text colour and the others faded. A drag moves the selection by one item per row
 * height, a tap on a row selects it, and each new selection is told to the listener.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private List<?> data = new ArrayList<>();
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private float downY;
    private int downPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = a.getColor(0, Color.BLACK);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setData(List<?> data) {
        this.data = data;
        selectedPosition = 0;
        invalidate();
    }

    /** Selects the item at position (kept within the data) and tells the listener if it changed. */
    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) return;
        position = Math.max(0, Math.min(position, data.size() - 1));
        if (position == selectedPosition) return;
        selectedPosition = position;
        invalidate();
        if (listener != null) listener.onItemSelected(this, data.get(position), position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int position = selectedPosition + row - VISIBLE_ITEMS / 2;
            if (position < 0 || position >= data.size()) continue;
            paint.setColor(textColor);
            if (position != selectedPosition) paint.setAlpha(110);
            float baseline = rowHeight * (row + 0.5f) - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(String.valueOf(data.get(position)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || getHeight() == 0) return false;
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                setSelectedItemPosition(downPosition + Math.round((downY - event.getY()) / rowHeight));
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(downY - event.getY()) < rowHeight / 2) {
                    setSelectedItemPosition(downPosition + (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2);
                }
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
