package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentSettings;
import com.elvitec.quranandroid.fragment.FragmentVerseOfTheDay;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;

/**
 * The extras ActivityMain is started with: the verse link, the notification, the theme chooser's
 * return to settings (the share link and the assistant query: DeepLinkTest).
 */
public class HubTest extends AppTest {
    private Object screen(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    @Test
    public void extrasOpenTheirScreens() {
        assertTrue(screen(startMain(new Intent().putExtra("p_verse", true))) instanceof FragmentVerseOfTheDay);
        assertTrue(screen(startMain(new Intent().putExtra("p_settings", true))) instanceof FragmentSettings);
        assertEquals(PanelState.EXPANDED, startMain(new Intent().putExtra("p_player", true)).getSlidingUpPanelLayout().getPanelState());
    }
}
