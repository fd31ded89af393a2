/*
 * Tests the parts of the music service a car uses: the car player screen with next and previous,
 * the media browser tree a car client walks, and voice search through the session's transport
 * controls. children connects a new MediaBrowserCompat to the bound service, subscribes to one
 * parent id, waits until items arrive and returns their media ids joined by commas. Both tests
 * install the SessionShadow shadows.
 */
package com.elvitec.quranandroid;

import static com.elvitec.quranandroid.FavouritesTest.assertPlaying;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.service.QuranMusicService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class CarTest extends AppTest {
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The media ids a car's media browser lists under the parent. */
    private String children(String parent) {
        List<String> ids = new ArrayList<>();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, new ComponentName(app, QuranMusicService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        // idle runs the connection's callbacks before the subscription is made.
        browser.connect();
        idle();
        browser.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                for (MediaBrowserCompat.MediaItem item : children) {
                    ids.add(item.getMediaId());
                }
            }
        });
        // Children are loaded by the service, so waitFor polls. A parent with no children would
        // time out after ten seconds.
        waitFor(() -> !ids.isEmpty());
        browser.disconnect();
        return String.join(",", ids);
    }

    @Test
    public void carScreenPlaysTheQueue() {
        ActivityMain main = startMain(null);
        // The car button puts a car screen into the player frame, showing the first track of the
        // queue.
        main.findViewById(R.id.PLAYER_CAR_PLAY).performClick();
        idle();
        View car = main.getSupportFragmentManager().findFragmentById(R.id.PLAYER_FRAME).getView();
        assertEquals("Sura 1", text(car, R.id.CAR_SONG));
        assertEquals("Afasi", text(car, R.id.CAR_ARTIST));
        car.findViewById(R.id.CAR_NEXT).performClick();
        idle();
        assertPlaying(this, "afasi/002");
        assertEquals("Sura 2", text(car, R.id.CAR_SONG));
        car.findViewById(R.id.CAR_PREV).performClick();
        idle();
        assertPlaying(this, "afasi/001");
    }

    @Test
    public void mediaBrowserTreeAndVoiceSearch() throws Exception {
        // most_popular.json gives the order of the top list. reciters_top follows it, not the grid
        // order, as the assertion below shows.
        server.put("/most_popular.json", "[\"reciterthree\", \"afasi\"]");
        assertEquals("reciters_list,reciters_top,reciters_recent,queue", children("root"));
        assertEquals("reciter_afasi,reciter_recitertwo,reciter_reciterthree", children("reciters_list"));
        // Each reciter node lists its four tracks with ids counted from 0, and the queue does the
        // same under its own prefix.
        assertEquals("recitertwo_0,recitertwo_1,recitertwo_2,recitertwo_3", children("reciter_recitertwo"));
        assertEquals("reciter_reciterthree,reciter_afasi", children("reciters_top"));
        assertEquals("queuesong_0,queuesong_1,queuesong_2,queuesong_3", children("queue"));

        MediaControllerCompat.TransportControls voice = new MediaControllerCompat(app, music.get().getSessionToken()).getTransportControls();
        // The misheard "tree" still reaches Reciter Three and "afasy" reaches Afasi, so names are
        // matched by closeness, not by exact text.
        voice.playFromSearch("reciter tree on Quran", null);
        idle();
        assertPlaying(this, "reciterthree/001");
        // the track the service started on, then this one
        assertEquals("recentsong_0,recentsong_1", children("reciters_recent"));
        voice.playFromSearch("afasy", null);
        idle();
        assertPlaying(this, "afasi/001");
        // a word of a name alone scores below 0.55: playback stays
        voice.playFromSearch("Two", null);
        idle();
        assertPlaying(this, "afasi/001");
        // "!" takes the closest name, however far
        voice.playFromSearch("!Two", null);
        idle();
        assertPlaying(this, "recitertwo/001");
    }
}
