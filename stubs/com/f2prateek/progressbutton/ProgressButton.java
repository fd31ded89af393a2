package com.f2prateek.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Stand-in for the progress button: a checkable button drawn as a grey disc with a green pie of
 * progress / max over it and, on top, the pinned drawable while pinned (checked) or the unpinned
 * one otherwise. Progress must lie within 0..max and max above 0.
 */
public class ProgressButton extends CompoundButton {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private int max = 100;
    private Drawable pinnedDrawable;
    private Drawable unpinnedDrawable;

    public ProgressButton(Context context) {
        this(context, null);
    }

    /**
     * Reads none of the library's own layout attributes such as progress, max, pinned or colours,
     * and uses a fixed grey and green, whereas the library's button takes these from the layout
     * XML.
     */
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFFE0E0E0);
        progressPaint.setColor(0xFF43A047);
    }

    public void setProgressAndMax(int progress, int max) {
        if (max <= 0) throw new IllegalArgumentException("Max (" + max + ") must be above 0");
        if (progress < 0 || progress > max) throw new IllegalArgumentException("Progress (" + progress + ") must be within 0.." + max);
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setPinned(boolean pinned) {
        setChecked(pinned);
        invalidate();
    }

    public void setPinnedDrawable(Drawable drawable) {
        pinnedDrawable = drawable;
        invalidate();
    }

    public void setUnpinnedDrawable(Drawable drawable) {
        unpinnedDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawOval(oval, circlePaint);
        canvas.drawArc(oval, -90, 360f * progress / max, true, progressPaint);
        Drawable drawable = isChecked() ? pinnedDrawable : unpinnedDrawable;
        if (drawable != null) {
            drawable.setBounds((int) oval.left, (int) oval.top, (int) oval.right, (int) oval.bottom);
            drawable.draw(canvas);
        }
    }
}
