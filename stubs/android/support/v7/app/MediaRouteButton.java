package android.support.v7.app;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's cast button (mediarouter-v7, which no registry serves): a
 * plain image button that inflates and shows. There is no cast device to pick, so it opens no
 * chooser.
 */
public class MediaRouteButton extends AppCompatImageButton {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
