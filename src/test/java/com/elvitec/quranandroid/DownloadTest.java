/*
 * Exercises downloading suras from a playlist end to end, run with SessionShadow and its nested
 * Controller and Controls shadows installed. openPlaylist writes songs into the app database with
 * links pointing at the test's local server, then taps through to the playlist screen. menu opens
 * a row's overflow dialog and taps one of its entries. The test queues three downloads and checks
 * that the unserved one is retried and reported. It then plays a downloaded sura from disk without
 * any new request, and removes it again.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentPlaylistAlbum;
import com.elvitec.quranandroid.struct.str_song;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class DownloadTest extends AppTest {
    /**
     * Saves a playlist of Afasi's suras whose link is the test's server (the plists' audio host is
     * a placeholder) and opens it as the user does: Listen tab, "My Quran", its row.
     */
    static FragmentPlaylistAlbum openPlaylist(AppTest test, ActivityMain main, int... suras) {
        DatabaseHandler db = main.getDatabaseHandler();
        db.createPlaylist("Mine");
        // Takes the first playlist that selectPlaylists(true) returns, which relies on the one
        // just created being first.
        int id = db.selectPlaylists(true).get(0).getId();
        for (int sura : suras) {
            // The server URL already ends in "/", so the base becomes ".../quran/". For sura 2 the
            // title is "Sura 2 - 2", and the test later expects the stored file to be named after
            // that title followed by the reciter label.
            db.playListAddSong(id, new str_song("Afasi", "ic_reciter_afasi", "Afasi", "afasi", test.server.url() + "quran/",
                    String.valueOf(sura), "afasi", "Sura " + sura + " - " + sura));
        }
        // The Listen tab is the first child fragment of whatever fragment the main frame holds at
        // start.
        Fragment listen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getChildFragmentManager().getFragments().get(0);
        listen.getView().findViewById(R.id.LISTEN_MY_QURAN).performClick();
        test.idle();
        RecyclerView playlists = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getView().findViewById(R.id.PLAYLIST_RECYCLER);
        // Row 0 is the playlist created above.
        playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        test.idle();
        // The cast holds only if the row click replaced the main frame with the playlist album.
        return (FragmentPlaylistAlbum) main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    private void menu(RecyclerView songs, int row, int item) {
        songs.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_MENU).performClick();
        idle();
        // The dialog is fetched as the latest one shown, so this lookup has to come after the
        // click and idle above; item is a view id inside that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
        idle();
    }

    @Test
    public void downloadPlayAndRemoveSongs() {
        // Only suras 1 and 2 get a body, so LocalServer answers 404 for "/quran/afasi/003.mp3".
        server.put("/quran/afasi/001.mp3", "sura one").put("/quran/afasi/002.mp3", "sura two");
        ActivityMain main = startMain(null);
        FragmentPlaylistAlbum playlist = openPlaylist(this, main, 1, 2, 3);
        RecyclerView songs = playlist.getView().findViewById(R.id.LISTEN_PAGER).findViewById(R.id.LISTEN_RECYCLER);
        DatabaseHandler db = main.getDatabaseHandler();

        // sura 3 is not on the server: tried three times, then dropped from the queue and reported
        for (int row = 0; row < 3; row++) {
            menu(songs, row, R.id.DIALOG_SONG_DOWNLOAD);
        }
        // Downloads finish asynchronously, so the test polls until the wait queue is empty and a
        // toast has been shown.
        waitFor(() -> db.selectDownloadWait().isEmpty() && ShadowToast.getLatestToast() != null);
        assertEquals(2, db.selectSong(DatabaseHandler.song.DWN).size());
        // server.asked records every request path; three hits on 003.mp3 are the three attempts
        // before sura 3 is dropped.
        assertEquals(3, server.asked.stream().filter(p -> p.endsWith("003.mp3")).count());
        assertEquals(app.getString(R.string.error_download, "Sura 3 - 3"), ShadowToast.getTextOfLatestToast());
        File audio = new File(Environment.getExternalStorageDirectory(), "Quran Android/audio/Sura 2 - 2afasi.mp3");
        assertTrue(audio.exists());

        // the downloaded sura plays from its file
        int asked = server.asked.size();
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        // the player starts the track once its media browser had time to connect
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
        // The music service's private player is read by reflection, and its shadow's data source
        // is compared with the downloaded file's path.
        MediaPlayer player = ReflectionHelpers.getField(music.get(), "mMediaPlayer");
        assertEquals(audio.getAbsolutePath(), ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        assertEquals(asked, server.asked.size());

        // Removing row 1 (sura 2) deletes its file and its download entry, leaving only sura 1
        // marked as downloaded.
        menu(songs, 1, R.id.DIALOG_SONG_REMOVE);
        assertFalse(audio.exists());
        assertEquals(1, db.selectSong(DatabaseHandler.song.DWN).size());
    }
}
