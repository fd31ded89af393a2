/*
 * Creates a WidgetAudio instance through Robolectric's shadow widget manager and clicks its
 * buttons. After each tap it checks the media player, the button icons, the stored shuffle and
 * repeat preferences and the favourites table. tap() is the only way the test clicks: it idles
 * after the click and asks the shadow for the widget's view again, so each assertion reads the
 * latest update. assertShows compares the playing track, title, reciter subtitle and icon in one
 * call.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.widget.WidgetAudio;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

public class WidgetTest extends AppTest {
    /**
     * Both are set at the start of the test, before the first tap(), which reads them.
     */
    private ShadowAppWidgetManager widgets;
    private int id;

    private View tap(int button) {
        widgets.getViewFor(id).findViewById(button).performClick();
        idle();
        return widgets.getViewFor(id);
    }

    private static int image(View widget, int view) {
        // Icons are compared by the drawable resource id the shadow records, not by pixels.
        return shadowOf(((ImageView) widget.findViewById(view)).getDrawable()).getCreatedFromResId();
    }

    private void assertShows(View widget, String track, String title) {
        FavouritesTest.assertPlaying(this, "afasi/" + track);
        assertTrue(((TextView) widget.findViewById(R.id.WIDGET_TITLE)).getText().toString().startsWith(title));
        assertEquals("Afasi", ((TextView) widget.findViewById(R.id.WIDGET_SUBTITLE)).getText().toString());
        assertEquals(R.mipmap.ic_reciter_afasi, image(widget, R.id.WIDGET_ICON));
    }

    @Test
    public void widgetShowsTheSongAndItsButtonsControlPlayback() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(WidgetAudio.class, R.layout.widget_audio);
        // The player is read from the mMediaPlayer field of music by reflection, so playback
        // itself can be asserted.
        MediaPlayer player = ReflectionHelpers.getField(music.get(), "mMediaPlayer");
        idle();

        View widget = tap(R.id.WIDGET_PLAY);
        assertTrue(player.isPlaying());
        assertEquals(R.mipmap.ic_pause_black_48dp, image(widget, R.id.WIDGET_PLAY));
        assertShows(widget, "001", "Sura 1");
        assertShows(tap(R.id.WIDGET_NEXT), "002", "Sura 2");
        assertShows(tap(R.id.WIDGET_PREVIOUS), "001", "Sura 1");
        // previous on the first track stays on it
        assertShows(tap(R.id.WIDGET_PREVIOUS), "001", "Sura 1");

        assertEquals(R.mipmap.ic_shuffle_on_black_36dp, image(tap(R.id.WIDGET_SHUFFLE), R.id.WIDGET_SHUFFLE));
        assertTrue(new Preferences(app).isPlayShuffle());
        assertEquals(R.mipmap.ic_repeat_one_on_black_36dp, image(tap(R.id.WIDGET_REPEAT), R.id.WIDGET_REPEAT));
        assertTrue(new Preferences(app).isPlayRepeat());

        DatabaseHandler db = DatabaseHandler.newInstance(app);
        tap(R.id.WIDGET_FAV);
        // Splitting the favourite's title on " - " keeps only the part before it, which must be
        // "Sura 1".
        assertEquals("Sura 1", db.selectSong(DatabaseHandler.song.FAV).get(0).getTitle().split(" - ")[0]);
        // A second tap on the same track removes the favourite again.
        tap(R.id.WIDGET_FAV);
        assertTrue(db.selectSong(DatabaseHandler.song.FAV).isEmpty());

        assertEquals(R.mipmap.ic_play_arrow_black_48dp, image(tap(R.id.WIDGET_PLAY), R.id.WIDGET_PLAY));
        assertFalse(player.isPlaying());
    }
}
