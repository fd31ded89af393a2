/*
 * Drives ActivityMain's settings screen under Robolectric, opened by starting the activity with
 * the "p_settings" extra. The static helpers find a list row by its exact title, then click it or
 * read its subtitle or switch, and pick taps an entry by title in the open bottom sheet. When a
 * change makes ActivityMain finish, restarted starts the next intent and checks that it lands back
 * on FragmentSettings. The tests cover language, font and theme changes, high audio quality gated
 * behind the remove-ads purchase, rows that open other screens or outside intents, and switches
 * that save preferences.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.fragment.FragmentChooseTheme;
import com.elvitec.quranandroid.fragment.FragmentQuranTranslate;
import com.elvitec.quranandroid.fragment.FragmentRemoveAds;
import com.elvitec.quranandroid.fragment.FragmentSettings;
import com.elvitec.quranandroid.utils.Preferences;
import com.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SettingsTest extends AppTest {
    /**
     * The fragment now in MAIN_FRAME; callers check its type to learn which screen a click led to,
     * and it is package-private so other tests here can reuse it.
     */
    static Fragment screen(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    /** The row of the screen's list (SETTINGS_RECYCLER) with the given title, scrolled into view. */
    static View row(ActivityMain main, String title) {
        // The list is looked up anew from the current screen on each call, so after a restart rows
        // always come from the new activity.
        RecyclerView list = (RecyclerView) screen(main).getView().findViewById(R.id.SETTINGS_RECYCLER);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling lets the RecyclerView bind that row; without
            // it, findViewHolderForAdapterPosition returns null for rows not laid out.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // The first row whose title matches exactly wins, so a duplicate title always resolves
            // to the earliest row.
            if (title.equals(((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString())) {
                return row;
            }
        }
        // Fails with the missing title rather than a NullPointerException in the caller.
        throw new AssertionError("no row " + title);
    }

    static void open(AppTest test, ActivityMain main, String title) {
        // The click goes to ITEM_LAYOUT inside the row, and idle then runs the posted work so the
        // caller sees the screen or state that the click produced.
        row(main, title).findViewById(R.id.ITEM_LAYOUT).performClick();
        test.idle();
    }

    private static String sub(ActivityMain main, String title) {
        return ((TextView) row(main, title).findViewById(R.id.ITEM_SUB)).getText().toString();
    }

    /**
     * The row is found again on every call, so a value read after a click reflects the rebound
     * switch.
     */
    private static boolean on(ActivityMain main, String title) {
        return ((SwitchCompat) row(main, title).findViewById(R.id.ITEM_SWITCH)).isChecked();
    }

    /**
     * Depth-first search for the first GridView in the tree; it returns null when there is none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /** Picks the entry of the bottom sheet that is open. */
    private void pick(String title) {
        // The open bottom sheet is the latest dialog, and its entries are MenuItems held in a
        // GridView adapter.
        GridView sheet = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) sheet.getAdapter().getItem(i)).getTitle().toString())) {
                // performItemClick with a null view, the position and the id fires the sheet's
                // item listener as a tap would; idle then lets the choice take effect.
                sheet.performItemClick(null, i, sheet.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The activity the finishing one started: ActivityMain anew, back on the settings. */
    private ActivityMain restarted(ActivityMain main) {
        // A change that needs a restart finishes this ActivityMain, and the next started intent is
        // its replacement.
        assertTrue(main.isFinishing());
        ActivityMain next = startMain(shadowOf(main).getNextStartedActivity());
        assertTrue(screen(next) instanceof FragmentSettings);
        return next;
    }

    @Test
    public void languageFontAndThemeChangeTheScreens() {
        ActivityMain main = startMain(new Intent().putExtra("p_settings", true));
        assertEquals("Default", sub(main, "Languages"));
        // the language already in use keeps the screen
        open(this, main, "Languages");
        // Choosing the language already set leaves the activity running, while choosing Arabic
        // below finishes it.
        pick("Default");
        assertFalse(main.isFinishing());
        open(this, main, "Languages");
        pick("Arabic");
        main = restarted(main);
        assertEquals("Arabic", sub(main, "Languages"));
        // back on the Listen tab, the reciters carry their Arabic names
        main.onBackPressed();
        idle();
        // The first child fragment of the main screen is the Listen tab, and its first reciter
        // name must now be in Arabic script.
        View listen = screen(main).getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = (RecyclerView) listen.findViewById(R.id.LISTEN_RECYCLER);
        assertEquals("العفاسي", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_NAME)).getText().toString());
        // A fresh start goes back to settings for the font and theme checks.
        main = startMain(new Intent().putExtra("p_settings", true));

        open(this, main, "Font");
        pick("Maddina");
        // The font change shows on the same activity, with no restart.
        assertEquals("Maddina", sub(main, "Font"));

        open(this, main, "Theme");
        FragmentChooseTheme theme = (FragmentChooseTheme) screen(main);
        theme.getView().findViewById(R.id.THEME_LIGHT_CHOOSE).performClick();
        // The Done action is sent straight to the fragment's onOptionsItemSelected to confirm the
        // light theme.
        theme.onOptionsItemSelected(main.getToolbar().getMenu().findItem(R.id.ACTION_DONE));
        main = restarted(main);
        // After the restart, both the toolbar and the window background use the light colours.
        assertEquals(app.getColor(R.color.light_primary), ((ColorDrawable) main.getToolbar().getBackground()).getColor());
        assertEquals(app.getColor(R.color.light_background), ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        assertEquals("Light", sub(main, "Theme"));
    }

    @Test
    public void highAudioQualityNeedsRemoveAds() {
        ActivityMain main = startMain(new Intent().putExtra("p_settings", true));
        open(this, main, "Audio quality");
        // Without the purchase, the high-quality row opens FragmentRemoveAds and the stored
        // quality stays 0.
        open(this, main, "Streaming high");
        assertTrue(screen(main) instanceof FragmentRemoveAds);
        assertEquals(0, new Preferences(app).getStreamingQuality());

        // Once IabHelper reports this SKU as bought, a fresh ActivityMain lets the same taps set
        // streaming and download quality to 1.
        IabHelper.setTestPurchasedSkus("14012016_removeads.");
        main = startMain(new Intent().putExtra("p_settings", true));
        open(this, main, "Audio quality");
        open(this, main, "Streaming high");
        open(this, main, "Download high");
        assertEquals(1, new Preferences(app).getStreamingQuality());
        assertEquals(1, new Preferences(app).getDownloadQuality());
    }

    @Test
    public void rowsOpenTheirScreens() {
        ActivityMain main = startMain(new Intent().putExtra("p_settings", true));
        // Rows that open screens inside the app are checked by fragment type and then closed with
        // back; the others are checked by the intent they start.
        open(this, main, "Translations manage");
        assertTrue(screen(main) instanceof FragmentQuranTranslate);
        main.onBackPressed();
        idle();
        open(this, main, "Ads");
        assertTrue(screen(main) instanceof FragmentRemoveAds);
        main.onBackPressed();
        idle();
        open(this, main, "Audio manager");
        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // row just tapped started.
        assertEquals(ActivityDownloadManager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        open(this, main, "Introduction");
        assertEquals(ActivityTutorial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        open(this, main, "Rate us");
        assertEquals("market://details?id=com.elvitec.quranandroid", shadowOf(main).getNextStartedActivity().getDataString());
        open(this, main, "Follow twitter");
        assertEquals("twitter://user?user_id=0", shadowOf(main).getNextStartedActivity().getDataString());
        open(this, main, "Share");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void switchesToggle() {
        ActivityMain main = startMain(new Intent().putExtra("p_settings", true));
        // Each switch must flip whatever its starting state was.
        for (String title : new String[]{"Lock screen", "Transliteration", "Aya of the day"}) {
            boolean before = on(main, title);
            open(this, main, title);
            assertEquals(!before, on(main, title));
        }
        // A new Preferences reads the stored values, so this shows that each toggle was saved and
        // not just drawn.
        Preferences preferences = new Preferences(app);
        assertEquals(preferences.getLockscreenImage(), on(main, "Lock screen"));
        assertEquals(preferences.isTransliterations(), on(main, "Transliteration"));
        assertEquals(preferences.isAyaOfTheDay(), on(main, "Aya of the day"));
    }
}
