/*
 * Feeds a WheelView with coloured, numbered ovals like the hour wheel, but reads the entries in
 * reverse. Wheel index i shows entry getCount()-1-i and is labelled with that reversed number. The
 * highlight, though, compares the raw wheel index with currentPosition, so updateCurrent expects a
 * wheel index rather than the label shown.
 */
package com.elvitec.quranandroid.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;
import com.elvitec.quranandroid.ui.TextDrawable;

import java.util.List;
import java.util.Map;

public class AdapterTimerMinutes extends WheelArrayAdapter<Map.Entry<String, Integer>> {

    /**
     * Text alpha for entries other than the current one, set to 115 out of 255.
     */
    private int alphaText;
    private int colorText;
    private int alphaCurrentText;
    private float sizeText;
    private float sizeCurrentText;
    private Typeface typeface;

    /**
     * Highlighted wheel index, counted before the reversal. It starts at 0.
     */
    private int currentPosition;

    public AdapterTimerMinutes(List<Map.Entry<String, Integer>> objects, int colorText, Typeface typeface, float sizeCurrentText, float sizeText) {
        super(objects);

        this.typeface = typeface;
        this.alphaCurrentText = 255;
        this.alphaText = 115;
        this.colorText = colorText;
        this.sizeCurrentText = sizeCurrentText;
        this.sizeText = sizeText;
        this.currentPosition = 0;
    }

    private Drawable createOvalDrawable(int color) {
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(color);
        return oval;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Drawable getDrawable(int index) {
        // With 60 entries, wheel index 0 draws entry 59 and wheel index 59 draws entry 0.
        final Drawable drawable = createOvalDrawable(getItem(getCount() - index - 1).getValue());
        // The label is the reversed index, but the size and alpha test uses the raw index. With 60
        // entries, highlighting the oval labelled "10" needs updateCurrent(49).
        final Drawable text = new TextDrawable(String.valueOf(getCount() - index - 1), colorText, (index == currentPosition ? sizeCurrentText : sizeText), (index == currentPosition ? alphaCurrentText : alphaText), typeface);
        // The oval is drawn first and the text on top, following the array order.
        return new LayerDrawable(new Drawable[] { drawable, text });
    }

    public void updateCurrent(int minutes) {
        currentPosition = minutes;
    }
}
