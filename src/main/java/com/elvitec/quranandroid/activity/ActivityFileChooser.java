/*
 * Plays one audio item from the launching intent through a MediaBrowserCompat connection to
 * QuranMusicService. onCreate reads the intent data and either calls playAudio at once or asks for
 * read access, and onRequestPermissionsResult continues from there. playAudio sends playFromUri
 * through the controller after a 400 ms delay. Controller callbacks feed setMetadata and setState,
 * which record duration, position and the time it was reported. updateProgress then advances the
 * bar from those values once a second between onStart and onStop.
 */
package com.elvitec.quranandroid.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays an audio file handed over in the intent data, through QuranMusicService, with a small
 * player bar. It finishes as soon as it is paused, except while read access is still being asked for.
 */
public class ActivityFileChooser extends AppCompatActivity {

  /**
   * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
   */
  private final int PERMISSION_READ_SDCARD = 32;

  private String TAG = "ActivityFileChooser";
  private Handler               handler = new Handler();
  private PlaybackStateCompat    lastState;
  private MediaBrowserCompat    mMediaBrowser;
  private MediaControllerCompat mediaController;
  private MediaControllerCompat.Callback  mMediaControllerCallback;
  private MediaBrowserConnectionListener mMediaBrowserListener;
  private AppCompatSeekBar sbProgress;
  private TextView         tvSong;
  private ImageView        ivPlay;
  private TextView         tvTime;
  private TextView         tvMax;

  /**
   * Playback position in ms as last reported by the controller, or as set by a seek.
   */
  private long    progress;
  /**
   * Track length in ms from the metadata; 0 means it is not yet known, and then the bar stays at
   * 0.
   */
  private long    duration;
  /**
   * Wall-clock time when progress was recorded; updateProgress adds the time elapsed since then.
   */
  private long    lastUpdate;
  /**
   * Media id of the metadata last shown, used by setMetadata to skip repeats.
   */
  private String  currentLink;
  private String  currentImageUrl;
  /**
   * True only between onStart and onStop; the once-a-second progress loop stops when it is false.
   */
  private boolean isStart;
  private String url;

  /**
   * Both branches post the play request to the main-thread handler after 400 ms. The request is
   * dropped if the activity is finishing or mediaController is still null at that moment.
   */
  private void playAudio() {

    if (url.startsWith("content://")) {

      // Shared content is copied to a cache file so the player can open it by path
      new Thread(new Runnable() {
        @Override
        public void run () {
          try {
            InputStream attachment = getContentResolver().openInputStream(Uri.parse(url));
            // A null stream is logged and nothing is played.
            if (attachment == null) {
              Log.e("GMAIL ATTACHMENT", "Mail attachment failed to resolve");
              return;
            } else {
              try {
                // The copy always goes to the same cache file name, so each shared item replaces
                // the previous one.
                FileOutputStream tmp = new FileOutputStream(getCacheDir().getPath() + "/temp.mp3");
                try {
                  int count = -1;
                  byte[] data = new byte[1024];
                  // Copies in 1024-byte chunks until read returns 0 or -1; a 2500-byte stream is
                  // written as 1024, 1024 and 452 bytes.
                  while ((count = attachment.read(data, 0, 1024)) > 0) {
                    tmp.write(data, 0, count);
                  }
                } finally {
                  // The output is closed before the input, and each close runs even if the copy
                  // throws.
                  tmp.close();
                }
              } finally {
                attachment.close();
              }
            }
            final str_song node = new str_song("Audio", "ic_launcher", "Audio", null, getCacheDir().getPath() + "/temp.mp3", "-100", null, "");
            // This code runs on the worker thread, so the play request is handed to the handler,
            // which belongs to the main thread.
            handler.postDelayed(new Runnable() {
              @Override
              public void run () {
                if (isFinishing()) { return; }
                if (mediaController == null) { return; }
                mediaController.getTransportControls()
                               .playFromUri(Uri.parse(node.getLink(getApplicationContext())), null);
              }
            }, 400);
          } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }).start();

    } else {
      File file = new File(url);
      // The title is the file name with each %20 shown as a space, so my%20file.mp3 appears as my
      // file.mp3.
      final str_song song = new str_song(file.getName()
          .replace("%20", " "), "ic_launcher", file.getName(), null, url, "-100", null, "");
      handler.postDelayed(new Runnable() {
        @Override
        public void run () {
          if (isFinishing()) { return; }
          if (mediaController == null) { return; }
          mediaController.getTransportControls()
                         .playFromUri(Uri.parse(song.getLink(getApplicationContext())), null);
        }
      }, 400);
    }
  }

  /**
   * Returns early only when the media id matches the one already shown and the duration is known,
   * so metadata arriving before the duration is still applied. When the new duration is 0, the
   * title just set is cleared again.
   */
  private void setMetadata (MediaMetadataCompat metadata) {
    String link = metadata.getDescription()
                          .getMediaId();
    if (link != null
        && duration != 0) {
      if (link.equals(currentLink)) {
        return;
      }
    }
    currentLink = link;

    tvSong.setText(metadata.getDescription().getTitle());

    duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    if (duration != 0) {
      tvMax.setText(Utils.milscToText(duration));
    } else {
      tvSong.setText("");
    }
  }

  /**
   * Records the reported position and the time it arrived, then draws the bar on a 0 to 10000
   * scale. For example, position 50000 of duration 200000 gives 2500. While the duration is
   * unknown, it tries the controller's current metadata and shows 0.
   */
  private void setState (PlaybackStateCompat state) {

    if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
      ivPlay.setImageResource(R.mipmap.ic_pause_white_24dp);
    } else {
      ivPlay.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
    }

    progress = state.getPosition();
    lastUpdate = System.currentTimeMillis();

    lastState = state;
    if (duration == 0) {
      if (mediaController.getMetadata() != null) {
        setMetadata(mediaController.getMetadata());
      }
      sbProgress.setProgress(0);
      tvTime.setText(Utils.milscToText(0));
    } else {
      sbProgress.setProgress((int) ((10000.0 / duration) * progress));
      tvTime.setText(Utils.milscToText(progress));
    }
  }

  /**
   * Between reports it adds the time elapsed since lastUpdate. For example, position 30000
   * reported 1500 ms ago shows as 31500. It then schedules itself again in 1000 ms, until isStart
   * turns false or the activity is finishing.
   */
  private void updateProgress () {
    if (isFinishing()) {
      Log.i(TAG, "activity null");
      return;
    }
    if (!isStart) {
      Log.i(TAG, "isStart false");
      return;
    }
    if (duration != 0) {
      if (null != lastState) {
        if (lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {
          long runTime = System.currentTimeMillis() - lastUpdate;
          sbProgress.setProgress(
              (duration == 0) ? 0 : (int) ((10000.0 / duration) * (progress + runTime)));
          tvTime.setText(Utils.milscToText(progress + runTime));
        }
      }
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run () {
        if (!isStart) {
          return;
        }
        updateProgress();
      }
    }, 1000);
  }

  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_player);
    setTitle("");

    Intent intent = getIntent();
    url = intent.getDataString();
    // Without intent data there is nothing to play, so the activity closes.
    if (url == null) {
      Toast.makeText(getApplicationContext(), "Error file", Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    List<String> permissionsNeeded = new ArrayList<String>();
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                                                != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    if (permissionsNeeded.size() == 0) {
      playAudio();
    } else {
      ActivityCompat.requestPermissions(this,
          permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
          PERMISSION_READ_SDCARD);
    }

    ivPlay = (ImageView) findViewById(R.id.PLAYER_PLAY);
    tvSong = (TextView) findViewById(R.id.PLAYER_SONG);
    tvTime = (TextView) findViewById(R.id.PLAYER_TIME);
    tvMax = (TextView) findViewById(R.id.PLAYER_MAX);
    sbProgress = (AppCompatSeekBar) findViewById(R.id.PLAYER_PROGRESS);

    tvSong.setText("Please, wait...");

    sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged (SeekBar seekBar, int i, boolean b) {
        // Only drags by the user seek, so the setProgress calls in setState and updateProgress do
        // not echo back to the service. The position scales by the bar maximum: duration 200000, i
        // 5000 and maximum 10000 seek to 100000. Resetting progress and lastUpdate makes later
        // extrapolation start from the new point.
        if (b && mediaController != null) {
          long pos = (int) ((duration * i) / seekBar.getMax());
          mediaController.getTransportControls()
                         .seekTo(pos);
          progress = (int) pos;
          lastUpdate = System.currentTimeMillis();
          tvTime.setText(Utils.milscToText(pos));
        }
      }

      @Override
      public void onStartTrackingTouch (SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch (SeekBar seekBar) {
      }
    });

    ivPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View view) {
        if (null == mediaController) {
          return;
        }
        mediaController.getTransportControls()
                       .play();
      }
    });

    ComponentName componentName = new ComponentName(ActivityFileChooser.this,
        QuranMusicService.class);
    Log.d(TAG, "Creating media browser…");
    mMediaBrowserListener = new MediaBrowserConnectionListener();
    // Events that arrive after finish() has been called are ignored.
    mMediaControllerCallback = new MediaControllerCompat.Callback() {
      @Override
      public void onMetadataChanged (MediaMetadataCompat metadata) {
        if (isFinishing()) { return; }
        setMetadata(metadata);
      }

      @Override
      public void onPlaybackStateChanged (PlaybackStateCompat state) {
        if (isFinishing()) { return; }
        setState(state);
      }

      @Override
      public void onSessionDestroyed () {
      }
    };
    // Only created here; onStart connects it and onStop disconnects it.
    mMediaBrowser = new MediaBrowserCompat(ActivityFileChooser.this, componentName,
        mMediaBrowserListener, null);
  }

  @Override
  protected void onPause () {
    // While read access is not yet granted (the permission dialog is showing), the activity stays.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      super.onPause();
      return;
    }
    // Otherwise leaving the screen sends cmd_close to the service and finishes the activity, so it
    // never resumes.
    Intent intent = new Intent("quranandroid.elvitec.com.quran.service3");
    // Addressed explicitly to QuranMusicService, with cmd_close in the cmd extra.
    intent.setClass(this, QuranMusicService.class);
    intent.putExtra("cmd", "cmd_close");
    startService(intent);

    super.onPause();

    finish();
  }

  /**
   * On connection it builds the controller from the session token, registers the callbacks and
   * applies the current playback state at once. Any exception in these steps is printed and the
   * controller may stay unregistered.
   */
  private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {

    @Override
    public void onConnected () {

      Log.d(TAG, "onConnected");

      super.onConnected();
      try {
        mediaController = new MediaControllerCompat(ActivityFileChooser.this,
            mMediaBrowser.getSessionToken());
        mediaController.registerCallback(mMediaControllerCallback);
        setState(mediaController.getPlaybackState());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onConnectionFailed () {
      Log.d(TAG, "onConnectionFailed");
      super.onConnectionFailed();
    }

    @Override
    public void onConnectionSuspended () {
      Log.d(TAG, "onConnectionSuspended");
      super.onConnectionSuspended();
    }
  }

  @Override
  public void onRequestPermissionsResult (int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PERMISSION_READ_SDCARD:
        // If the grant array is empty, as when the request is interrupted, or access is denied,
        // the activity finishes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          playAudio();
        } else {
          finish();
        }
      break;
    }
  }

  @Override
  public void onStart () {
    super.onStart();
    isStart = true;
    updateProgress();

    // A connect is only started when none is active; playAudio's delayed request needs the
    // controller that onConnected builds.
    if (!mMediaBrowser.isConnected()) {
      Log.d(TAG, "Connecting…");
      mMediaBrowser.connect();
    }
  }

  @Override
  public void onStop () {
    // Cleared first so the pending progress runnable stops rescheduling itself.
    isStart = false;
    Log.d(TAG, "Disconnect…");
    mMediaBrowser.disconnect();
    super.onStop();
  }
}
