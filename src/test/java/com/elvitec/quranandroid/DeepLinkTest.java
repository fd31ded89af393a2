/*
 * Tests links and assistant requests that enter through ActivitySplash. A share link opens the
 * reciter's album and plays the named track, and an unknown reciter changes nothing. A
 * play-from-search intent plays a reciter found by its query or by its album extra. fromSplash
 * runs the splash, hands the intent it started to startMain and moves the clock on, so that
 * delayed playback has begun before the asserts.
 */
package com.elvitec.quranandroid;

import static com.elvitec.quranandroid.FavouritesTest.assertPlaying;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentMain;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@Config(shadows = {SessionShadow.class, SessionShadow.Controller.class, SessionShadow.Controls.class})
public class DeepLinkTest extends AppTest {
    /** Android hands the intent to the splash, which opens ActivityMain; the player starts 400 ms later. */
    private ActivityMain fromSplash(Intent intent) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, intent).setup().get();
        // Two seconds covers the splash's wait before it starts ActivityMain. That started intent
        // is then passed on as the extras.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        ActivityMain main = startMain(shadowOf(splash).getNextStartedActivity());
        // One more second passes the 400 ms player delay with room to spare.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
        return main;
    }

    @Test
    public void shareLinkOpensAlbumAndPlaysTrack() {
        ActivityMain main = fromSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://open.sharelinks.example/play?reciter=recitertwo&track=3")));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentListenAlbom);
        assertPlaying(this, "recitertwo/003");

        // an unknown reciter opens nothing and leaves playback alone
        main = fromSplash(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://open.sharelinks.example/play?reciter=nobody&track=1")));
        // With an unknown reciter the main screen stays, and the track started by the first link
        // keeps playing.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME) instanceof FragmentMain);
        assertPlaying(this, "recitertwo/003");
    }

    @Test
    public void assistantPlaysReciterByName() {
        fromSplash(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra("query", "Reciter Three"));
        assertPlaying(this, "reciterthree/001");
        fromSplash(new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(MediaStore.EXTRA_MEDIA_ALBUM, "reciter two"));
        assertPlaying(this, "recitertwo/001");
    }
}
