package com.lukedeighton.wheelview.adapter;

import java.util.List;

/**
 * Stand-in for the wheel view's list adapter: the items come from a list; subclasses draw them.
 */
public abstract class WheelArrayAdapter<T> implements WheelAdapter {
    private final List<T> items;

    public WheelArrayAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
