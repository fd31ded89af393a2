package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

/**
 * Stand-in for the wheel view: a drum of the adapter's item drawables, the selected one in the
 * middle row on the selection colour. The items go round (after the last comes the first). A
 * drag turns it by one item per row height, a tap on a row selects that item, and each new
 * selection is told to the listener.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final SparseArray<Drawable> drawables = new SparseArray<>();
    private final Paint selectionPaint = new Paint();
    private WheelAdapter adapter;
    private OnWheelItemSelectListener listener;
    private int selectedPosition;
    private float downY;
    private int downPosition;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        drawables.clear();
        selectedPosition = 0;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectionColor(int color) {
        selectionPaint.setColor(color);
        invalidate();
    }

    /** Drops the cached drawable of that item, so the adapter draws it again. */
    public void invalidateWheelItemDrawable(int position) {
        drawables.remove(position);
        invalidate();
    }

    /** Selects the item at position (taken round the wheel) and tells the listener if it changed. */
    public void setSelected(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) return;
        position = (position % count + count) % count;
        if (position == selectedPosition) return;
        selectedPosition = position;
        invalidate();
        if (listener != null) listener.onWheelItemSelected(this, drawableAt(position), position);
    }

    private Drawable drawableAt(int position) {
        Drawable drawable = drawables.get(position);
        if (drawable == null) {
            drawable = adapter.getDrawable(position);
            drawables.put(position, drawable);
        }
        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) return;
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        int half = (int) (Math.min(rowHeight, getWidth()) / 2);
        int centerX = getWidth() / 2;
        canvas.drawRect(0, rowHeight * (VISIBLE_ITEMS / 2), getWidth(), rowHeight * (VISIBLE_ITEMS / 2 + 1), selectionPaint);
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int position = ((selectedPosition + row - VISIBLE_ITEMS / 2) % count + count) % count;
            int centerY = (int) (rowHeight * (row + 0.5f));
            Drawable drawable = drawableAt(position);
            drawable.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || getHeight() == 0) return false;
        float rowHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                setSelected(downPosition + Math.round((downY - event.getY()) / rowHeight));
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(downY - event.getY()) < rowHeight / 2) {
                    setSelected(downPosition + (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2);
                }
                break;
        }
        return true;
    }

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }
}
