/*
 * Goes through a playlist's whole life through the screens. It creates a playlist from a song's
 * menu, with an empty name refused, and adds a second song from inside the album. It reopens the
 * playlist from the My Quran entry and plays its second row. Then it removes a song through the
 * same menu entry and deletes the playlist in edit mode. Screens and rows are reached through
 * FavouritesTest's main and row helpers, and the database handler confirms each change.
 */
package com.elvitec.quranandroid;

import static com.elvitec.quranandroid.FavouritesTest.main;
import static com.elvitec.quranandroid.FavouritesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentPlaylistAlbum;
import com.elvitec.quranandroid.fragment.FragmentPlaylists;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class PlaylistsTest extends AppTest {
    private static String title(Fragment screen, int row) {
        RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.PLAYLIST_RECYCLER);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_TITLE)).getText().toString();
    }

    /** The song's menu, then its playlist entry (add, or remove inside a playlist). */
    private void songMenuPlaylist(Fragment screen, int song) {
        row(screen, song).findViewById(R.id.ITEM_MENU).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.DIALOG_SONG_ADD_PLAYLIST).performClick();
        idle();
    }

    private void tapPlaylist(ActivityMain main, int row) {
        RecyclerView list = (RecyclerView) main(main).getView().findViewById(R.id.PLAYLIST_RECYCLER);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
    }

    @Test
    public void createOpenPlayAndDeletePlaylist() {
        ActivityMain main = startMain(null);
        Fragment album = FavouritesTest.openReciter(this, main, 0);
        songMenuPlaylist(album, 0);
        Fragment add = main(main);
        // The create action is sent straight to the fragment's onOptionsItemSelected with the
        // toolbar's menu item, rather than clicked.
        add.onOptionsItemSelected(main.getToolbar().getMenu().findItem(R.id.ACTION_CREATE));
        Dialog create = ShadowDialog.getLatestDialog();
        // no name: the dialog stays and nothing is made
        create.findViewById(R.id.DIALOG_OK).performClick();
        assertTrue(create.isShowing());
        ((EditText) create.findViewById(R.id.DIALOG_EDIT)).setText("Morning");
        create.findViewById(R.id.DIALOG_OK).performClick();
        idle();
        // The new playlist appears as the first row of the add-to-playlist list.
        assertEquals("Morning", title(add, 0));
        // Tapping the playlist adds the chosen song, row 0; the next two steps add the song at row
        // 2 the same way.
        tapPlaylist(main, 0);
        songMenuPlaylist(main(main), 2);
        tapPlaylist(main, 0);

        main.fragmentPopbackStack();
        idle();
        main(main).getView().findViewById(R.id.LISTEN_MY_QURAN).performClick();
        idle();
        assertTrue(main(main) instanceof FragmentPlaylists);
        assertEquals("Morning", title(main(main), 0));
        tapPlaylist(main, 0);
        Fragment playlist = main(main);
        assertTrue(playlist instanceof FragmentPlaylistAlbum);
        // The playlist holds the songs from rows 0 and 2, so its second row plays sura 3,
        // afasi/003.
        FavouritesTest.play(this, row(playlist, 1));
        FavouritesTest.assertPlaying(this, "afasi/003");

        // Inside a playlist the same menu entry removes the song, leaving one song in the
        // playlist.
        songMenuPlaylist(playlist, 0);
        assertEquals(1, main.getDatabaseHandler().selectPlaylists(false).get(0).getCount());
        main.fragmentPopbackStack();
        idle();
        // Edit mode makes each row's remove button visible; the assertion below checks this before
        // it is tapped.
        main(main).onOptionsItemSelected(main.getToolbar().getMenu().findItem(R.id.ACTION_EDIT));
        idle();
        RecyclerView list = (RecyclerView) main(main).getView().findViewById(R.id.PLAYLIST_RECYCLER);
        View remove = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_REMOVE);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        idle();
        // After the removal both the list adapter and the database have no playlists left.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(main.getDatabaseHandler().selectPlaylists(true).isEmpty());
    }
}
