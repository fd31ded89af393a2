/*
 * Checks that the file-viewing screen plays audio handed to it by other apps. The helpers reach
 * into the screen's media controller and the music service by reflection. asked reads the URI the
 * screen requested through its transport controls, handOn delivers that URI to the service's
 * session callback, and playing reads the data source the service's player received. Because the
 * request is only made after the looper has run, every test advances it before handOn. Cases
 * covered are a local file, a content URI copied to the cache, an intent without data, and the
 * read permission asked on first launch.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.net.Uri;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.elvitec.quranandroid.activity.ActivityFileChooser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTransportControls;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class FileChooserTest extends AppTest {
    /** What the music service's player was given. */
    private String playing() {
        MediaPlayer player = ReflectionHelpers.getField(music.get(), "mMediaPlayer");
        // The shadow's data source keeps the string it was built from in a private dataSource
        // field: a file URI string for local files, a plain path for the cached copy.
        return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource").toString();
    }

    /** The screen's controller: Robolectric's keeps the playFromUri it is asked for and answers getMetadata with what it is given. */
    private MediaController controller(ActivityFileChooser chooser) {
        // Unwraps the support controller to the framework MediaController so that Robolectric's
        // shadow applies to it.
        return (MediaController) ((MediaControllerCompat) ReflectionHelpers.getField(chooser, "mediaController")).getMediaController();
    }

    private Uri asked(ActivityFileChooser chooser) {
        // Stays null until the screen has called playFromUri, which is what the attachment case
        // polls for.
        return ((ShadowTransportControls) Shadow.extract(controller(chooser).getTransportControls())).getUri();
    }

    /** Hands the asked uri to the music service's session, as the system does on a device. */
    private void handOn(ActivityFileChooser chooser) {
        // Gives the screen's controller the service's current track as its metadata, then passes
        // the asked URI to the session stub's onPlayFromUri with the app's package, two zero ints
        // and no extras.
        shadowOf(controller(chooser)).setMetadata((MediaMetadata) ((MediaMetadataCompat) ReflectionHelpers.getField(music.get(), "mCurrentTrack")).getMediaMetadata());
        MediaSession session = (MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(music.get(), "mSession")).getMediaSession();
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session, "mCbStub"), "onPlayFromUri",
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(Uri.class, asked(chooser)), ClassParameter.from(Bundle.class, null));
        idle();
    }

    private ActivityFileChooser open(Uri uri) {
        // setup() takes the screen through create, start and resume, like a normal launch.
        return Robolectric.buildActivity(ActivityFileChooser.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
    }

    @Test
    public void playsFileAndContentFromOtherApps() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/my sura.mp3");
        file.getParentFile().mkdirs();
        // An empty file is enough, since only the path reaches the player.
        new FileOutputStream(file).close();
        ActivityFileChooser chooser = open(Uri.fromFile(file));
        // playback is asked for once the media browser had time to connect
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        handOn(chooser);
        assertEquals(Uri.fromFile(file).toString(), playing());

        // a mail attachment is copied to the cache first, on the screen's own thread
        Uri attachment = Uri.parse("content://mail.example/attachment/7");
        // The registered body is the four bytes "sura", which is why the cached copy must be 4
        // bytes long.
        shadowOf(app.getContentResolver()).registerInputStream(attachment, new ByteArrayInputStream("sura".getBytes(StandardCharsets.UTF_8)));
        ActivityFileChooser mail = open(attachment);
        // The copy happens off the main thread, so each round advances the main looper by 500 ms
        // until the screen has asked for playback.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return asked(mail) != null;
        });
        handOn(mail);
        File copy = new File(mail.getCacheDir(), "temp.mp3");
        assertEquals(copy.getPath(), playing());
        assertEquals(4, copy.length());

        // an intent without a file
        assertTrue(Robolectric.buildActivity(ActivityFileChooser.class, new Intent(Intent.ACTION_VIEW)).create().get().isFinishing());
        assertEquals("Error file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchAsksForReadAccessAndPlaysOnceGranted() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/first.mp3");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // Denying the read permission first makes the screen ask for it instead of playing.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ActivityFileChooser> screen = Robolectric.buildActivity(ActivityFileChooser.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        // the permission dialog covers the screen, which waits for the answer
        screen.pause();
        assertFalse(screen.get().isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted on the shadow and the grant result is delivered directly, as
        // the system would, so that resuming continues to playback.
        screen.get().onRequestPermissionsResult(32, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        screen.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        handOn(screen.get());
        assertEquals(Uri.fromFile(file).toString(), playing());
    }
}
