/*
 * Robolectric test of a reciter's album page, reached from the Listen grid through
 * BrowseTest.tapReciter. It checks the track list, the favourite toggle, sharing through the
 * system chooser, each song-menu action, the about page and shuffle play. The helpers look views
 * up afresh each time and call idle after every tap, so each dialog or fragment change has settled
 * before the next lookup. The SessionShadow shadows are installed, and the music service's session
 * is read back through a MediaControllerCompat at the end.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentListenAbout;
import com.elvitec.quranandroid.fragment.FragmentListenPlayer;
import com.elvitec.quranandroid.fragment.FragmentPlaylists;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class AlbumTest extends AppTest {
    // Whatever fragment is in the main frame now. After navigation that is the album, the
    // playlists page or the about page, so the fragment is fetched again on every call rather than
    // kept.
    private static Fragment album(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    static View track(ActivityMain main, int row) {
        // The track list sits in the album's first child fragment.
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so row must
        // be one that is on screen.
        RecyclerView tracks = (RecyclerView) album(main).getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.LISTEN_RECYCLER);
        return tracks.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Opens the song menu of a track and taps one of its entries. */
    static View songMenu(AppTest test, ActivityMain main, int row, int entry) {
        track(main, row).findViewById(R.id.ITEM_MENU).performClick();
        test.idle();
        // The menu is reached through the root of the dialog's title view. That root holds every
        // entry id tapped here and the download row that a caller checks.
        View menu = ShadowDialog.getLatestDialog().findViewById(R.id.DIALOG_TITLE).getRootView();
        menu.findViewById(entry).performClick();
        test.idle();
        return menu;
    }

    private String sharedText(ActivityMain main) {
        // Takes the next activity the app started, which must be the chooser, and reads the text
        // of the intent it wraps. Each call consumes one started activity.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void albumPageActions() throws Exception {
        ActivityMain main = startMain(null);
        DatabaseHandler db = main.getDatabaseHandler();
        BrowseTest.tapReciter(main, 0);
        idle();
        // the tracks of the reciter's plist
        RecyclerView tracks = (RecyclerView) track(main, 0).getParent();
        // Four tracks for this reciter, titled Sura 1 to Sura 4 by row.
        assertEquals(4, tracks.getAdapter().getItemCount());
        assertEquals("Sura 1", ((TextView) track(main, 0).findViewById(R.id.ITEM_TITLE)).getText().toString());
        assertEquals("Sura 4", ((TextView) track(main, 3).findViewById(R.id.ITEM_TITLE)).getText().toString());

        // The album as the database keys it for favourites. The button toggles, so two taps leave
        // it unfavoured.
        str_listen afasi = new str_listen(str_listen.ids.ID_NOID, "Afasi", "", "ic_reciter_afasi", "afasi");
        album(main).getView().findViewById(R.id.LISTEN_FAV).performClick();
        assertTrue(db.isFavAlbum(afasi));
        album(main).getView().findViewById(R.id.LISTEN_FAV).performClick();
        assertFalse(db.isFavAlbum(afasi));

        // no share app is installed here, so the system chooser opens
        album(main).getView().findViewById(R.id.TOOLBAR_MORE).performClick();
        idle();
        // The bottom-sheet entry with menu id 5 must trigger sharing, and the shared text carries
        // the reciter id.
        choose(5);
        idle();
        assertTrue(sharedText(main).contains("https://open.sharelinks.example/play?reciter=afasi"));

        // the song menu
        int queued = db.selectCurrentPlaylist().size();
        songMenu(this, main, 1, R.id.DIALOG_SONG_ADD_QUEUE);
        List<str_song> queue = db.selectCurrentPlaylist();
        // Adding row 1 appends one song at the old end of the queue, numbered "2" because rows
        // count from 0.
        assertEquals(queued + 1, queue.size());
        assertEquals("2", queue.get(queued).getNumber());
        songMenu(this, main, 2, R.id.DIALOG_SONG_SHARE);
        // Row 2 shares track=3, the same offset of one between rows and track numbers.
        assertTrue(sharedText(main).contains("reciter=afasi&track=3"));
        // a track marked as saved whose file is gone is offered for download again
        str_song first = new str_song("Afasi", "ic_reciter_afasi", "", "afasi", "http://audio.example/quran/", "1", "afasi", "Sura 1 - x");
        db.insertSong(first, DatabaseHandler.song.DWN);
        // DIALOG_CANCEL only closes the menu. Just opening it must show the download row for the
        // fileless sura 1 and drop its DWN record.
        View menu = songMenu(this, main, 0, R.id.DIALOG_CANCEL);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.DIALOG_SONG_DOWNLOAD_VIEW).getVisibility());
        assertFalse(db.isSong(first, DatabaseHandler.song.DWN));
        // Add-to-playlist replaces the album with the playlists page, and popping the back stack
        // returns to the album for the next steps.
        songMenu(this, main, 3, R.id.DIALOG_SONG_ADD_PLAYLIST);
        assertTrue(album(main) instanceof FragmentPlaylists);
        main.fragmentPopbackStack();
        idle();

        album(main).getView().findViewById(R.id.LISTEN_ABOUT).performClick();
        idle();
        assertTrue(album(main) instanceof FragmentListenAbout);
        assertEquals("Sample biography of Afasi.", ((TextView) album(main).getView().findViewById(R.id.ABOUT_TEXT)).getText().toString());
        main.fragmentPopbackStack();
        idle();

        album(main).getView().findViewById(R.id.LISTEN_SHUFFLE_PLAY).performClick();
        // Moves the main looper clock forward 500 ms so that work posted with a delay by shuffle
        // play runs before idle hands the service its commands.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        idle();
        assertTrue(new Preferences(app).isPlayShuffle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME) instanceof FragmentListenPlayer);
        MediaControllerCompat session = new MediaControllerCompat(app, music.get().getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertTrue(session.getMetadata().getDescription().getMediaId().startsWith(PlayerTest.LINK));
    }
}
