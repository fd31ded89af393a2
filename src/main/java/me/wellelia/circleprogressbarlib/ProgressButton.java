/*
 * A ViewGroup built either from code or from a layout; the layout constructor stores the context,
 * reads the CircleProgressBar styled attributes through it, then runs init.
 */
package me.wellelia.circleprogressbarlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ProgressButton extends ViewGroup {
    private Context mContext;
    /**
     * create by java code
     */
    public ProgressButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * create by layout
     */
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before parseAttributes, which obtains the styled attributes through this
        // context.
        mContext = context;
        parseAttributes(attrs);
        init();
    }

    private void init() {

    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
