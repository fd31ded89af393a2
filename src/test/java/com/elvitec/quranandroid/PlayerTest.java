/*
 * Plays a reciter's track through the real player and checks what reaches every surface. That
 * covers the stream URL, the session's playback state, the foreground notification, the mini
 * player, the full player's titles and its verse list. The verse list reads a translation file
 * that the test writes into the default translation storage first. The session shadows join the
 * music service's session to the controllers made here, so metadata and transport commands pass
 * between them. playTrack is static so that other tests, such as the queue test, can start the
 * same playback.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.fragment.FragmentListenPlayer;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class PlayerTest extends AppTest {
    // A track's URL is this base plus its sura number padded to three digits and ".mp3", for
    // example 002.mp3 for sura 2.
    static final String LINK = "http://audio.example/quran/afasi/";

    /** Opens the first reciter (afasi) and taps its track at the given row. */
    static void playTrack(AppTest test, ActivityMain main, int row) {
        BrowseTest.tapReciter(main, 0);
        test.idle();
        Fragment songs = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME).getChildFragmentManager().getFragments().get(0);
        RecyclerView tracks = (RecyclerView) songs.getView().findViewById(R.id.LISTEN_RECYCLER);
        tracks.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        // the player asks the service to play after 400 ms
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        test.idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(View player, int id) {
        player.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playTrackWithTextAndControls() throws Exception {
        File translations = new File(new Download(app).getStoragePathDefault(Download.Type.TRANSLATE));
        translations.mkdirs();
        try (FileWriter out = new FileWriter(new File(translations, "sample.xml"))) {
            // The file has an empty sura 1 and one translated verse, 2:1, which the first verse
            // row shows later.
            out.write("<quran><sura index=\"1\"/><sura index=\"2\"><aya index=\"1\" text=\"Translated 2:1\"/></sura></quran>");
        }
        // Choosing this translation and turning on transliterations makes each verse row fill its
        // original, transliteration and translation views.
        new Preferences(app).setTranslate("Sample", "sample.xml").setTransliterations(true);
        ActivityMain main = startMain(null);
        // a track marked as saved whose file is gone is streamed
        str_song saved = new str_song("Afasi", "ic_reciter_afasi", "", "afasi", "http://audio.example/quran/", "2", "afasi", "Sura 2 - x");
        // The track is recorded as downloaded (DWN), yet no file exists, so the player falls back
        // to the stream at LINK + 002.mp3.
        main.getDatabaseHandler().insertSong(saved, DatabaseHandler.song.DWN);
        playTrack(this, main, 1);

        // The service's MediaPlayer is read from its field by reflection, so the data source and
        // seek position can be checked on its shadow.
        MediaPlayer media = ReflectionHelpers.getField(music.get(), "mMediaPlayer");
        assertEquals(DataSource.toDataSource(LINK + "002.mp3"), shadowOf(media).getDataSource());
        // A controller built on the service's session token gets the session's metadata and
        // playback state through SessionShadow.
        MediaControllerCompat session = new MediaControllerCompat(app, music.get().getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        Notification notification = shadowOf(music.get()).getLastForegroundNotification();
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Sura 2"));
        View mini = main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_MINI_FRAME).getView();
        assertTrue(text(mini, R.id.PLAYER_ARTIST).contains("Sura 2"));

        FragmentListenPlayer player = (FragmentListenPlayer) main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME);
        View view = player.getView();
        assertEquals("Sura 2", text(view, R.id.PLAYER_SONG));
        // Row 1 of the four afasi tracks is the second, hence "Track 2 of 4".
        assertEquals("Track 2 of 4", text(view, R.id.TOOLBAR_TITLE));
        // a track added to the queue while one plays joins the player's list
        AlbumTest.songMenu(this, main, 3, R.id.DIALOG_SONG_ADD_QUEUE);
        // The queued track is appended while the playing track keeps its place: 2 of 4 becomes 2
        // of 5.
        assertEquals("Track 2 of 5", text(view, R.id.TOOLBAR_TITLE));
        RecyclerView verses = (RecyclerView) view.findViewById(R.id.PLAYER_RECYCLER);
        assertEquals(10, verses.getAdapter().getItemCount());
        View verse = verses.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(verse, R.id.ITEM_ORIGINAL).startsWith("Sura 2, verse 1 sample"));
        assertEquals("Sura 2, verse 1", text(verse, R.id.ITEM_TRANSLITERATION));
        // The translation row puts the verse reference before the text read from sample.xml.
        assertEquals(" 2:1  Translated 2:1", text(verse, R.id.ITEM_TRANSLATE));

        click(view, R.id.PLAYER_PLAY);
        // The play button toggles: one click pauses, the next resumes.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        click(view, R.id.PLAYER_PLAY);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        click(view, R.id.PLAYER_NEXT);
        assertEquals(LINK + "003.mp3", session.getMetadata().getDescription().getMediaId());
        assertEquals("Sura 3", text(view, R.id.PLAYER_SONG));
        click(view, R.id.PLAYER_PREV);
        // Next and previous change the session's media id to the neighbouring track's URL, 003 and
        // back to 002.
        assertEquals(LINK + "002.mp3", session.getMetadata().getDescription().getMediaId());
        // a step to the right on the seek bar, set to a twentieth, seeks to 3 s of the 60 s track
        SeekBar seek = (SeekBar) view.findViewById(R.id.PLAYER_PROGRESS);
        seek.setKeyProgressIncrement(500);
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        // 3000 ms is a twentieth of the 60 s track; the 100 ms tolerance absorbs rounding in the
        // seek.
        assertEquals(3000, media.getCurrentPosition(), 100);
        // repeat plays the same track again on next
        click(view, R.id.PLAYER_REPEAT);
        click(view, R.id.PLAYER_NEXT);
        // With repeat on, next replays the current track, so the media id stays 002.
        assertEquals(LINK + "002.mp3", session.getMetadata().getDescription().getMediaId());
        click(view, R.id.PLAYER_REPEAT);
        click(view, R.id.PLAYER_SHUFFLE);
        // Repeat is switched back off before shuffle; shuffle is checked through the stored
        // preference, not through the session.
        assertTrue(new Preferences(app).isPlayShuffle());
    }
}
