/*
 * Feeds a WheelView with one drawable per entry. Each drawable is an oval filled with the entry's
 * Integer value as its colour, overlaid with the entry's index as text. The entry at
 * currentPosition is drawn at full alpha with the larger text size; all others use alpha 115 and
 * the smaller size. updateCurrent only changes the index, so the highlight shows on drawables
 * created after that call.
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

public class AdapterTimerHours extends WheelArrayAdapter<Map.Entry<String, Integer>> {

    /**
     * Text alpha for entries other than the current one, set to 115 out of 255.
     */
    private int alphaText;
    private int colorText;
    /**
     * Text alpha for the current entry, fully opaque at 255.
     */
    private int alphaCurrentText;
    private float sizeText;
    private float sizeCurrentText;
    private Typeface typeface;

    /**
     * Wheel index of the highlighted entry. It starts at 0 and is changed only through
     * updateCurrent.
     */
    private int currentPosition;

    public AdapterTimerHours(List<Map.Entry<String, Integer>> objects, int colorText, Typeface typeface, float sizeCurrentText, float sizeText) {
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
        // The entry's Integer is used as the fill colour. Its String key is not used.
        final Drawable drawable = createOvalDrawable(getItem(index).getValue());
        // The label is the index itself, so index 5 shows "5". Size and alpha switch together when
        // index equals currentPosition.
        final Drawable text = new TextDrawable(String.valueOf(index), colorText, (index == currentPosition ? sizeCurrentText : sizeText), (index == currentPosition ? alphaCurrentText : alphaText), typeface);
        // LayerDrawable draws in array order, so the text sits on top of the oval.
        return new LayerDrawable(new Drawable[] { drawable, text });
    }

    public void updateCurrent(int hour) {
        currentPosition = hour;
    }
}
