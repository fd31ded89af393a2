package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentMenu;
import com.elvitec.quranandroid.fragment.FragmentVerseOfTheDay;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VerseTest extends AppTest {
    /**
     * Fails unless the main frame holds FragmentVerseOfTheDay, then returns its VERSE_NOM text,
     * the sura and aya title the test compares.
     */
    private static String nom(ActivityMain main) {
        Fragment verse = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        assertTrue(verse instanceof FragmentVerseOfTheDay);
        return ((TextView) verse.getView().findViewById(R.id.VERSE_NOM)).getText().toString();
    }

    @Test
    public void verseOfTheDayStaysAllDayAndIsSharedAsAnImage() {
        // Storage is reported mounted before the activity starts, so the share step later has
        // somewhere to write share_verse.png.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Preferences preferences = new Preferences(app);
        // a chosen translation whose file is gone: the verse shows without one
        preferences.setTranslate("Albanian", "sq.nahi.xml");
        ActivityMain main = startMain(null);
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        // Position 7, the eighth row of the menu list, opens the verse screen.
        BookmarksTest.rows(main.findViewById(R.id.MENU_RECYCLER)).findViewHolderForAdapterPosition(7).itemView.performClick();
        idle();
        String shown = nom(main);
        // Preferences hold zero-based indices while the title counts from one, so a stored sura 0,
        // aya 6 must read as sura 1, aya 7.
        assertEquals(main.getString(R.string.verse_screen_build_nom, String.valueOf(preferences.getVerseOfTheDaySura() + 1),
                String.valueOf(preferences.getVerseOfTheDayAya() + 1)), shown);
        // Opening the screen replaced the stored choice whose file is missing, so the fallback
        // outlasts this one view.
        assertEquals("quran_simple.xml", preferences.getTranslate());
        TextView arabic = main.findViewById(R.id.VERSE_TEXT_AR);
        assertTrue(arabic.getText().toString().startsWith(main.getDatabaseQuranArHandler()
                .getAyaText(preferences.getVerseOfTheDaySura() + 1, preferences.getVerseOfTheDayAya() + 1)));

        // the interstitial found no ad: the screen stays and Back is not held for it
        Fragment verse = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        assertFalse(verse.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        nom(main);

        shadowOf(main).clickMenuItem(R.id.ACTION_SHARE);
        File image = new File(new Download(app).getStoragePathShareDefault(), "share_verse.png");
        // The started activity is a chooser holding the ACTION_SEND intent in EXTRA_INTENT; it
        // does not start at once, so the test polls for it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's provider authority rather than a file Uri,
        // and the file behind it must be non-empty.
        assertEquals("com.elvitec.quranandroid.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("share/share_verse.png"));
        assertTrue(image.length() > 0);

        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentMenu);

        // the same verse from the link, later the same day
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qurandroid://open_verse"))).setup();
        // Two seconds of main-looper time let whatever the splash posts run, so it has started the
        // main activity that carries the link.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown, nom(startMain(shadowOf(splash.get()).getNextStartedActivity())));
    }
}
