/*
 * Checks where ActivitySplash routes the app. On a later run the splash starts ActivityMain once
 * its delay has been idled through. After setViewSplash(false), the splash starts ActivityTutorial
 * and ActivityMain. The test then walks all four tutorial pages and checks that ActivityMain opens
 * on the Listen tab with three reciters. click finds a page's view through TutorialTest.page.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.fragment.FragmentMain;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage1;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage2;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage3;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage4;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTest {
    @Test
    public void laterRunGoesFromSplashToMain() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Idling two seconds of main-looper time runs the splash's delayed start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        ActivityMain main = startMain(next);
        assertNotNull(main.getToolbar());
    }

    /**
     * Clicks a view on the tutorial page of the given fragment class, then idles so the page
     * change is done before the next page is looked up.
     */
    private static void click(ActivityTutorial tutorial, Class<?> page, int id) {
        TutorialTest.page(tutorial, page).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsTutorialAboveTheListenTab() {
        // A false viewSplash makes this run a first one.
        new Preferences(app).setViewSplash(false);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        // the splash starts ActivityMain with the tutorial on top
        Intent next = shadowOf(app).getNextStartedActivity();
        // The intents come off the application's queue in start order, and each call removes one,
        // so the second call returns the ActivityMain intent.
        assertEquals(ActivityTutorial.class.getName(), next.getComponent().getClassName());
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class, next).setup().get();
        // Pages 1 and 4 are passed with TUTORIAL_START and pages 2 and 3 with TUTORIAL_NEXT; the
        // last click finishes the tutorial.
        click(tutorial, FragmentTutorialPage1.class, R.id.TUTORIAL_START);
        click(tutorial, FragmentTutorialPage2.class, R.id.TUTORIAL_NEXT);
        click(tutorial, FragmentTutorialPage3.class, R.id.TUTORIAL_NEXT);
        click(tutorial, FragmentTutorialPage4.class, R.id.TUTORIAL_START);
        assertTrue(tutorial.isFinishing());

        ActivityMain main = startMain(shadowOf(tutorial).getNextStartedActivity());
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        // Pager item 0 is the Listen tab.
        assertEquals(0, ((FragmentMain) screen).getPager().getCurrentItem());
        View listen = screen.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(3, ((RecyclerView) listen.findViewById(R.id.LISTEN_RECYCLER)).getAdapter().getItemCount());
    }
}
