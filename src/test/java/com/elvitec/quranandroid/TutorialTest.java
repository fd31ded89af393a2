/*
 * Runs ActivityTutorial as on a first run and picks the light theme, which finishes the tutorial
 * and starts it again on the theme page. It then picks Arabic on the language wheel with a
 * synthetic tap and finishes the tutorial. Last it checks that the ActivityMain it starts is light
 * and shows reciter names in Arabic, and that viewSplash is now true. page returns the view of the
 * first attached fragment of a given class and fails the test when none is attached; StartTest
 * reuses it.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage2;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage3;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage4;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class TutorialTest extends AppTest {
    /**
     * Only fragments the manager holds are searched, so a page that is not attached fails the
     * test.
     */
    static View page(ActivityTutorial tutorial, Class<?> page) {
        for (Fragment fragment : tutorial.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /**
     * Sends a down event and, 50 ms later, an up event at the view's horizontal centre and the
     * given height, so the wheel picks by touch position the way it does for a real tap.
     */
    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void themeAndLanguageApplyAndTutorialShowsOnce() {
        new Preferences(app).setViewSplash(false);
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class).setup().get();
        // the light theme: the tutorial starts again in it, on the theme page
        page(tutorial, FragmentTutorialPage2.class).findViewById(R.id.TUTORIAL_LIGHT).performClick();
        assertTrue(tutorial.isFinishing());
        tutorial = Robolectric.buildActivity(ActivityTutorial.class, shadowOf(tutorial).getNextStartedActivity()).setup().get();
        View theme = page(tutorial, FragmentTutorialPage2.class);
        // Item 1 of the pager is the theme page, where the restarted tutorial opens.
        assertEquals(1, ((android.support.v4.view.ViewPager) tutorial.findViewById(R.id.TUTORIAL_PAGER)).getCurrentItem());
        theme.findViewById(R.id.TUTORIAL_NEXT).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the language wheel shows English selected in its middle row; a tap on the row above picks Arabic
        WheelPicker wheel = (WheelPicker) page(tutorial, FragmentTutorialPage3.class).findViewById(R.id.TUTORIAL_LIST);
        // A y of 1.5/5 of the height is the centre of the second of five equal bands, the band
        // just above the middle one; on a 500 px wheel that is 150 px.
        tap(wheel, wheel.getHeight() * 1.5f / 5);
        // The language is saved as soon as it is tapped, before the page is left.
        assertEquals(Preferences.LANGUAGE_AR, new Preferences(app).getAppLanguage());
        page(tutorial, FragmentTutorialPage3.class).findViewById(R.id.TUTORIAL_NEXT).performClick();
        // Idling one second lets the page change finish before page 4 is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page(tutorial, FragmentTutorialPage4.class).findViewById(R.id.TUTORIAL_START).performClick();

        // the app comes back light and in Arabic, and the tutorial is not shown again
        ActivityMain main = startMain(shadowOf(tutorial).getNextStartedActivity());
        assertEquals(app.getColor(R.color.light_primary), ((ColorDrawable) main.getToolbar().getBackground()).getColor());
        View listen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = (RecyclerView) listen.findViewById(R.id.LISTEN_RECYCLER);
        assertEquals("العفاسي", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_NAME)).getText().toString());
        // Finishing the tutorial sets viewSplash to true.
        assertTrue(new Preferences(app).getViewSplash());
    }
}
