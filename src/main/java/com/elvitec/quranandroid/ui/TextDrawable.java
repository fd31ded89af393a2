/*
 * Paints one string with a Paint set up once in the constructor; draw centres it in the bounds set
 * by its owner, and setAlpha and setColorFilter change that same Paint.
 */
package com.elvitec.quranandroid.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A text label drawn in the centre of its bounds.
 */
public class TextDrawable extends Drawable {

    private String text;
    private Paint paint;

    public TextDrawable(String text, int color, float textSize, int alpha, Typeface typeface) {
        this.text = text;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Alpha comes after setColor, which sets all four ARGB channels and would otherwise
        // override it.
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // ascent is negative and descent positive; with ascent -20 and descent 5 the baseline goes
        // 7.5 px below the centre, centring the glyphs vertically.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
