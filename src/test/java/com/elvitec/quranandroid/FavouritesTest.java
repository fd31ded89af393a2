/*
 * Checks marking reciters and songs as favourites and opening them again from the favourites
 * screens. The static helpers take an AppTest so other tests can reuse them. They find the main
 * frame's fragment and a list row, open a reciter from the Listen grid, and tap a track and
 * advance the looper past the player's delay. assertPlaying compares the music service's player
 * source with an expected audio URL. The test sets favourites from the album header, the player
 * and the notification, then checks both favourites lists and what each opens.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentListenFavAlbom;
import com.elvitec.quranandroid.fragment.FragmentListenFavSong;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class FavouritesTest extends AppTest {
    // The main frame always holds the current screen, so each navigation step is checked by
    // looking here again.
    static Fragment main(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    /** A row of the screen's (first) list. */
    static View row(Fragment screen, int row) {
        // findViewById returns the first LISTEN_RECYCLER in the screen's view tree.
        RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.LISTEN_RECYCLER);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Opens a reciter (row of the Listen grid) and returns its album. */
    static Fragment openReciter(AppTest test, ActivityMain main, int row) {
        // The Listen grid is the main screen's first child fragment; tapping ITEM_ICON of the
        // given row opens that reciter's album in the main frame.
        row(main(main).getChildFragmentManager().getFragments().get(0), row).findViewById(R.id.ITEM_ICON).performClick();
        test.idle();
        return main(main);
    }

    /** Taps a track; the player asks the service to play it 400 ms later. */
    static void play(AppTest test, View track) {
        track.findViewById(R.id.ITEM_LAYOUT).performClick();
        // Advancing 500 ms covers the 400 ms delay, so the delayed play request runs before idle.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        test.idle();
    }

    static void assertPlaying(AppTest test, String track) {
        MediaPlayer player = ReflectionHelpers.getField(test.music.get(), "mMediaPlayer");
        assertEquals(DataSource.toDataSource("http://audio.example/quran/" + track + ".mp3"), shadowOf(player).getDataSource());
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString();
    }

    @Test
    public void favouriteSongsAndRecitersAreListedAndPlayed() throws Exception {
        ActivityMain main = startMain(null);
        DatabaseHandler db = main.getDatabaseHandler();
        // afasi on and off again, then Reciter Two
        openReciter(this, main, 0).getView().findViewById(R.id.LISTEN_FAV).performClick();
        main(main).getView().findViewById(R.id.LISTEN_FAV).performClick();
        // Goes back to the Listen grid, because openReciter looks for the grid there.
        main.fragmentPopbackStack();
        idle();
        Fragment album = openReciter(this, main, 1);
        album.getView().findViewById(R.id.LISTEN_FAV).performClick();
        assertEquals(1, db.selectFavAlbum().size());

        // Sura 2 by the player's heart, Sura 3 by the notification's
        play(this, row(album, 1));
        View player = main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME).getView();
        player.findViewById(R.id.PLAYER_FAV).performClick();
        idle();
        // Skipping to the next track makes Sura 3 current, so the notification's first action (its
        // heart) applies to it.
        player.findViewById(R.id.PLAYER_NEXT).performClick();
        idle();
        Notification notification = shadowOf(music.get()).getLastForegroundNotification();
        notification.actions[0].actionIntent.send();
        idle();
        assertEquals(2, db.selectSong(DatabaseHandler.song.FAV).size());

        // Back to the Listen tab, whose top favourites tile opens the favourite songs list.
        main.fragmentPopbackStack();
        idle();
        main(main).getView().findViewById(R.id.LISTEN_TOP_FAVORITES).performClick();
        idle();
        Fragment songs = main(main);
        assertTrue(songs instanceof FragmentListenFavSong);
        assertTrue(title(row(songs, 0)).startsWith("Sura 2"));
        assertTrue(title(row(songs, 1)).startsWith("Sura 3"));
        play(this, row(songs, 0));
        // The favourite keeps its reciter: playing Sura 2 asks for Reciter Two's file, not the
        // first reciter's.
        assertPlaying(this, "recitertwo/002");

        // The toolbar's favourite action is dispatched by hand to the favourites screen's first
        // child, switching the list to favourite reciters.
        main(main).getChildFragmentManager().getFragments().get(0)
                .onOptionsItemSelected(main.getToolbar().getMenu().findItem(R.id.ACTION_FAVORITE));
        idle();
        Fragment reciters = main(main);
        assertTrue(reciters instanceof FragmentListenFavAlbom);
        assertEquals("Reciter Two", ((TextView) row(reciters, 0).findViewById(R.id.ITEM_NAME)).getText().toString());
        // Tapping the only favourite reciter's icon opens its album.
        row(reciters, 0).findViewById(R.id.ITEM_ICON).performClick();
        idle();
        assertTrue(main(main) instanceof FragmentListenAlbom);
    }
}
