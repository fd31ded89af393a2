/*
 * Plays Quran recitations through a local MediaPlayer or on a Cast receiver, and serves media
 * clients a browse tree of reciters, popular reciters, recent tracks and the current queue.
 * Playback is driven by session transport controls, by "cmd" extras that the notification and
 * widget send to onStartCommand, and by Cast session events, mainly through handlePlay, play,
 * pause, next and previous. These share the parallel lists songs and mMusic, indexed together by
 * mCurrentNom, and playType, which routes position and control to the local player or the remote
 * client. onCreate's loadPrevious must fill those lists before any command indexes them.
 */
package com.elvitec.quranandroid.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.app.NotificationCompat.MediaStyle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.media.MediaRouter;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.elvitec.quranandroid.ActivitySplash;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.asynctasks.AsyncMostPopular;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.receiver.MediaButtonCompatReceiver;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.TvHelper;
import com.elvitec.quranandroid.utils.Utils;
import com.elvitec.quranandroid.widget.WidgetAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.ricecode.similarity.JaroStrategy;
import net.ricecode.similarity.JaroWinklerStrategy;
import net.ricecode.similarity.LevenshteinDistanceStrategy;
import net.ricecode.similarity.SimilarityStrategy;
import net.ricecode.similarity.StringSimilarityService;
import net.ricecode.similarity.StringSimilarityServiceImpl;

/**
 * Implements the audio-focus listener itself, so the requestAudioFocus call in setAudioFocus
 * registers this instance and every focus change arrives in onAudioFocusChange below.
 */
@TargetApi(21)
public class QuranMusicService extends MediaBrowserServiceCompat implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Intent extra key that onStartCommand reads. Its value is one of the SERVICE_COMMAND_*
     * strings, for example "cmd_next", which is exactly what the notification's Next button puts
     * under the literal key "cmd".
     */
    public static final String SERVICE_COMMAND = "cmd";
    public static final String SERVICE_COMMAND_PLAY = "cmd_play";
    /**
     * Optional boolean extra for SERVICE_COMMAND_PLAY. With true, playback starts only if nothing
     * is playing. With false, it pauses only if something is playing. When the extra is absent,
     * the command toggles between the two.
     */
    public static final String SERVICE_COMMAND_PLAY_STATE = "cmd_play_state";
    /**
     * Re-reads the favourite state to refresh the custom action and notification without touching
     * the database; SERVICE_COMMAND_ADD_FAV is the command that actually flips the favourite. Its
     * value equals SERVICE_PLAY_ACTION_CMD_FAV_TOOGLE.
     */
    public static final String SERVICE_COMMAND_FAV_TOOGLE = "cmd_fav_toogle";
    /**
     * Plays the mMusic entry whose index is in the SERVICE_SONG int extra; a missing extra reads
     * as -1 and the command is dropped.
     */
    public static final String SERVICE_COMMAND_PLAY_NOM = "cmd_play_nom";
    public static final String SERVICE_COMMAND_NEXT = "cmd_next";
    /**
     * Appends the serialized str_song carried in SERVICE_SONG to the database queue, to songs and
     * to mMusic, so the two in-memory lists stay the same length.
     */
    public static final String SERVICE_COMMAND_QUEUE_ADD = "cmd_queue_add";
    /**
     * Removes a queued song by the id that str_song.getId returns, not by list index; the song
     * that is currently playing cannot be removed this way.
     */
    public static final String SERVICE_COMMAND_QUEUE_REMOVE = "cmd_queue_remove";
    public static final String SERVICE_COMMAND_PREVIOUS = "cmd_previous";
    public static final String SERVICE_COMMAND_ADD_FAV = "cmd_fav";
    public static final String SERVICE_COMMAND_CLOSE = "cmd_close";
    /**
     * Makes the service broadcast SERVICE_PLAY_ACTION with the same "cmd_current" value, so
     * listeners re-read the current track; a queue holding one URI-played track is first swapped
     * back to the saved queue.
     */
    public static final String SERVICE_COMMAND_CURRENT = "cmd_current";
    public static final String SERVICE_COMMAND_SLEEP = "cmd_play_sleep";
    /**
     * Carries free text in SERVICE_COMMAND_SEARCH_QUERY, which is passed unchanged to the
     * session's own playFromSearch and so ends in MediaSessionCallback.onPlayFromSearch.
     */
    public static final String SERVICE_COMMAND_SEARCH = "cmd_play_search";
    public static final String SERVICE_COMMAND_SEARCH_QUERY = "cmd_play_search_query";
    public static final String SERVICE_COMMAND_SESSION_DATA = "cmd_session_data";
    public static final String SERVICE_COMMAND_SHUFFLE = "cmd_widget_shuffle";
    public static final String SERVICE_COMMAND_REPEAT = "cmd_widget_repeat";
    public static final String SERVICE_COMMAND_START_LIST = "p_songs";
    public static final String SERVICE_COMMAND_REFRESH_LIST = "cmd_queue_refresh";
    /**
     * Shared extra key whose type depends on the command: an int index for PLAY_NOM, a
     * serializable str_song for QUEUE_ADD, and an int song id for QUEUE_REMOVE.
     */
    public static final String SERVICE_SONG = "cmd_param_song";
    /**
     * Action of the broadcasts this service sends out, with SERVICE_PLAY_ACTION_CMD telling
     * receivers whether the current track or its favourite state changed.
     */
    public static final String SERVICE_PLAY_ACTION = "act_service_play";
    public static final String SERVICE_PLAY_ACTION_CMD_CURRENT = "cmd_current";
    public static final String SERVICE_PLAY_ACTION_CMD_FAV_TOOGLE = "cmd_fav_toogle";
    public static final String SERVICE_PLAY_ACTION_CMD = "cmd";
    /**
     * Session-extras key that holds the connected Cast device's friendly name while a Cast session
     * is up; onSessionEnded removes it, so its presence tells controllers that casting is active.
     */
    public static final String EXTRA_CONNECTED_CAST = "com.elvitec.quranandroid.CAST_QURAN";
    private final String TAG = "QuranMusicService";
    /**
     * Id of the custom action that toggles the current track's favourite state; onCustomAction
     * matches it through the "action" extra and calls addToFave.
     */
    private final String ACTION_ADD_QUEUE = "add_to_queue";
    private final String ACTION_SHUFFLE = "action_shuffle";
    private final String ACTION_REPEAT = "action_repeat";
    /**
     * Left and right volume used while another app holds focus but allows ducking, one fifth of
     * VOLUME_NORMAL; configMediaPlayerState switches between the two.
     */
    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;
    /**
     * Last notification that showNotification built; it is posted under id 1, the same id that
     * hideNotification cancels.
     */
    Notification status;
    /**
     * Chooses the branch in every switch over playback: LOCAL uses mMediaPlayer, CHROMECAST uses
     * the current Cast session's RemoteMediaClient. onCreate sets LOCAL and the Cast session
     * listener switches it, so CHROMECAST branches assume a current session exists.
     */
    private PlayType playType;
    /**
     * Last state handed to buildState; focus handling, the headset receiver and updateProgress
     * compare it with STATE_PLAYING to decide whether to act.
     */
    private int mState;
    private MediaSessionCompat mSession;
    private MediaPlayer mMediaPlayer;
    private DatabaseHandler databaseHandler;
    /**
     * Set when a loss that does not allow ducking interrupts playback, so configMediaPlayerState
     * resumes on the next gain; it is cleared right after that resume.
     */
    private boolean mPlayOnFocusGain;
    private AudioFocus mAudioFocus;
    /**
     * Position of the current track in both songs and mMusic; handlePlay persists it through
     * setSongNom and loadPrevious restores it from there.
     */
    private int mCurrentNom;
    /**
     * Playback metadata whose media ID is the track's stream link or URI, which handlePlay parses
     * as the data source; its order matches songs.
     */
    private List<MediaMetadataCompat> mMusic;
    /**
     * Filled as a side effect of getFav, and musicRecent likewise by getRecent; getPlayListByXml
     * nulls them and calls those methods to reload from the database.
     */
    private List<MediaMetadataCompat> musicFav;
    /**
     * Cache of the database queue built by getQueue. getPlayListByXml("queuesong") rebuilds it
     * only when it is null, so code that changes the stored queue nulls it before reloading.
     */
    private List<MediaMetadataCompat> musicQueue;
    private List<MediaMetadataCompat> musicRecent;
    /**
     * Song records in the same order as mMusic, used for database lookups, cached-file names,
     * icons and Cast artwork of the track at mCurrentNom.
     */
    private List<str_song> songs = new ArrayList<>();
    /**
     * Popular reciters fetched by AsyncMostPopular; onLoadChildren fetches only while this list is
     * empty and afterwards returns the cached items.
     */
    private List<MediaBrowserCompat.MediaItem> recitersTop = new ArrayList<>();
    /**
     * The element of mMusic at mCurrentNom; every place that moves mCurrentNom reassigns this as
     * well, so both point at the same track.
     */
    private MediaMetadataCompat mCurrentTrack;
    private PlaybackStateCompat.CustomAction mActionAddQueue;
    private PlaybackStateCompat.CustomAction mActionRepeat;
    private PlaybackStateCompat.CustomAction mActionShuffle;
    /**
     * Created on the thread that builds the service, so posted work runs there; it drives the
     * updateProgress loop and the delayed Cast resume, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    private MusicIntentReceiver myReceiver;
    private CastSessionManagerListener mCastSessionManagerListener;
    private SessionManager mCastSessionManager;
    private MediaRouter mMediaRouter;
    /**
     * Bundle that is set on the session again after each change, since controllers only see extras
     * when setExtras is called.
     */
    private Bundle mSessionExtras;
    /**
     * Set by pause and by loadPrevious and cleared by handlePlay and play; the prepared callback
     * reads it to report PAUSED instead of starting.
     */
    private boolean isPause = false;

    /**
     * Starts without focus, so nothing is treated as focused until onAudioFocusChange reports a
     * gain.
     */
    public QuranMusicService() {
        mAudioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
    }

    /**
     * Turns a PlaybackStateCompat state code into a full playback state and records it in mState;
     * callers pass the result to mSession.setPlaybackState. mActionAddQueue, mActionRepeat and
     * mActionShuffle must already be built, which loadPrevious ensures before the first call.
     */
    private PlaybackStateCompat buildState(int state) {
        // Persists the raw state so code outside this service, such as the widget, can read it
        // without binding to the session.
        new Preferences(getApplicationContext()).setCurrentState(state);

        // Runs on every state change, so the widget's progress and play button follow the session
        // even between updateProgress ticks.
        updateWidget();

        long position = 0;
        // The reported position comes from whichever player playType selects, so a controller's
        // progress bar shows the Cast receiver's position while casting.
        switch (playType) {
            case LOCAL:
                position = mMediaPlayer.getCurrentPosition();
                break;
            case CHROMECAST:
                position = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().getApproximateStreamPosition();
                break;
            default:
                break;
        }

        mState = state;

        // Speed 1 with the elapsedRealtime timestamp lets controllers extrapolate the position;
        // for example, a state built at position 10000 shows 11000 one second later without a new
        // update.
        return new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_STOP |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                                PlaybackStateCompat.ACTION_PLAY_FROM_URI
                )
                .addCustomAction(mActionAddQueue)
                .addCustomAction(mActionRepeat)
                .addCustomAction(mActionShuffle)
                .setState(state, position, 1, SystemClock.elapsedRealtime()).build();
    }

    /**
     * Rebuilds the favourite custom action so its label and icon show whether the current track is
     * a favourite, then republishes the state with the unchanged mState so controllers pick up the
     * new action. It needs songs to be non-empty and mCurrentNom to be in range.
     */
    private void checkAddFavoriteAction() {
        boolean isFav = databaseHandler.isSong(songs.get(mCurrentNom), DatabaseHandler.song.FAV);

        Bundle extras = new Bundle();
        // onCustomAction dispatches on this "action" extra rather than on the action id string, so
        // each custom action must carry it.
        extras.putString("action", ACTION_ADD_QUEUE);
        mActionAddQueue = new PlaybackStateCompat.CustomAction.Builder(
                ACTION_ADD_QUEUE,
                isFav ? getString(R.string.menu_remove_queue) : getString(R.string.menu_add_queue),
                isFav ? R.mipmap.ic_delete_black_36dp : R.mipmap.ic_playlist_add_black_36dp
        )
                .setExtras(extras)
                .build();

        // Without republishing, the rebuilt action would only appear with the next state change.
        mSession.setPlaybackState(buildState(mState));
    }

    /**
     * Rebuilds the repeat and shuffle custom actions, whose icons show the current Preferences
     * flags, and republishes the state. onCustomAction calls it right after flipping a flag so the
     * icon changes at once.
     */
    private void checkMenuBtn() {
        Preferences preferences = new Preferences(getApplicationContext());

        Bundle extras = new Bundle();
        extras.putString("action", ACTION_REPEAT);
        mActionRepeat = new PlaybackStateCompat.CustomAction.Builder(
                ACTION_REPEAT,
                getString(R.string.menu_repeat),
                preferences.isPlayRepeat() ? R.mipmap.ic_repeat_one_on_black_36dp : R.mipmap.ic_repeat_one_black_36dp
        )
                .setExtras(extras)
                .build();

        extras = new Bundle();
        extras.putString("action", ACTION_SHUFFLE);
        mActionShuffle = new PlaybackStateCompat.CustomAction.Builder(
                ACTION_SHUFFLE,
                getString(R.string.menu_shuffle),
                preferences.isPlayShuffle() ? R.mipmap.ic_shuffle_on_black_36dp : R.mipmap.ic_shuffle_black_36dp
        )
                .setExtras(extras)
                .build();

        mSession.setPlaybackState(buildState(mState));
    }

    /**
     * Applies mAudioFocus after onAudioFocusChange: with no focus and no ducking it pauses, with
     * ducking it drops to VOLUME_DUCK, and with full focus it restores VOLUME_NORMAL and resumes
     * if a loss interrupted playback.
     */
    private void configMediaPlayerState() {
        Log.i(TAG, " ConfigAndStartMediaPlayer. mAudioFocus=" + mAudioFocus);


        // Pausing only when mState is PLAYING keeps a focus loss while already paused from
        // rebuilding the state and notification.
        if (mAudioFocus == AudioFocus.NO_FOCUS_NO_DUCK) {
            // If we don't have audio focus and can't duck, we have to pause.
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                pause(true);
            }

        } else { // We have audio focus:
            if (mMediaPlayer != null) {
                // setVolume can throw IllegalStateException when the player is in a state that
                // rejects it, for example before a data source is set, so each call is caught on
                // its own.
                if (mAudioFocus == AudioFocus.NO_FOCUS_CAN_DUCK) {
                    try {
                        mMediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mMediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // If we were playing when we lost focus, we need to resume playing.
                if (mPlayOnFocusGain) {
                    play();
                    mPlayOnFocusGain = false;
                }
            }
        }
    }

    /**
     * Completes a result that onLoadChildren has already detached: the AsyncMostPopular callback
     * appends the fetched items to recitersTop and sends that list, so later browses of
     * "reciters_top" are served from the cache.
     */
    private void getApiRecitersTop(@NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        new AsyncMostPopular(this, new AsyncMostPopular.AsyncInterface() {
            @Override
            public void onPostExecute(List<MediaBrowserCompat.MediaItem> list) {
                recitersTop.addAll(list);
                result.sendResult(recitersTop);
            }
        });
    }

    /**
     * Builds the browse items for favourites from the FAV table and, as a side effect, stores the
     * unfiltered metadata in musicFav for getPlayListByXml. A row becomes an item only when its
     * artist name matches a title in listen_list_en, and that title's position picks the icon from
     * listen_icons.
     */
    private List<MediaBrowserCompat.MediaItem> getFav() {
        String[] title = getResources().getStringArray(R.array.listen_list_en);
        String[] icon = getResources().getStringArray(R.array.listen_icons);

        Utils utils = new Utils(getApplicationContext());

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        List<str_song> songsFav = databaseHandler.selectSong(DatabaseHandler.song.FAV);
        List<MediaMetadataCompat> metadataNow = new ArrayList<>();
        for (int i = 0; i < songsFav.size(); i++) {
            // The media ID here is the playable link, while the browse item below gets
            // "favsong_<i>", which onPlayFromMediaId splits back into the playlist name and index.
            MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, songsFav.get(i).getLink(getApplicationContext()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsFav.get(i).getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsFav.get(i).getArtist_name())
                    .build();
            metadataNow.add(item);
        }
        for (int i = 0; i < metadataNow.size(); i++) {
            for (int j = 0; j < title.length; j++) {
                // Matching compares case-insensitively; an artist name with no matching title
                // yields no browse item.
                if (String.valueOf(metadataNow.get(i).getDescription().getSubtitle()).equalsIgnoreCase(title[j])) {
                    mediaItems.add(new MediaBrowserCompat.MediaItem(
                            new MediaMetadataCompat.Builder()
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                            "favsong_" + String.valueOf(i)
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_TITLE,
                                            String.valueOf(metadataNow.get(i).getDescription().getTitle())
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                                            String.valueOf(metadataNow.get(i).getDescription().getSubtitle())
                                    )
                                    .putBitmap(
                                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                            ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                                    utils.getResourceId(icon[j], "mipmap", getPackageName()))).getBitmap()
                                    )
                                    .build()
                                    .getDescription(),
                            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                    ));
                }
            }
        }

        // A new list is assigned on every call, so getPlayListByXml can set musicFav to null and
        // rely on this method to fill it again.
        musicFav = new ArrayList<>();
        musicFav.addAll(metadataNow);

        return mediaItems;
    }

    /**
     * Loads the named playlist into songs, sets the session queue and returns the matching
     * playback metadata, which callers install as mMusic. The name chooses the source:
     * "recentsong", "favsong" and "queuesong" read database lists, "playlist<id>" reads a stored
     * playlist, and any other name is an XML file under xml/. A "chachesongs" marker keeps only
     * songs recorded as downloaded.
     */
    private List<MediaMetadataCompat> getPlayListByXml(String namePlayList) {
        Log.i("getPlayListByXml", namePlayList);
        // songs is emptied first so each branch can refill it in the same order as the returned
        // list.
        songs.clear();

        String title_en = "";
        String title_ar = "";
        String icon = "";

        String[] titles_en = getResources().getStringArray(R.array.listen_list_en);
        String[] titles_ar = getResources().getStringArray(R.array.listen_list_ar);
        String[] xmls = getResources().getStringArray(R.array.listen_xml);
        String[] icons = getResources().getStringArray(R.array.listen_icons);

        List<MediaMetadataCompat> mediaItems = new ArrayList<>();
        List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();

        // Recent tracks are rebuilt from the RECENT table on every call by nulling musicRecent and
        // calling getRecent, which assigns a fresh list.
        if (namePlayList.startsWith("recentsong")) {
            Utils utils = new Utils(getApplicationContext());

            musicRecent = null;
            getRecent();

            for (int i = 0; i < musicRecent.size(); i++) {
                MediaMetadataCompat track = musicRecent.get(i);
                // Only tracks whose artist matches a known reciter title get album art and enter
                // the returned list and queue.
                for (int j = 0; j < titles_en.length; j++) {
                    if (String.valueOf(track.getDescription().getSubtitle()).equalsIgnoreCase(titles_en[j])) {
                        Bitmap drawable = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                utils.getResourceId(icons[j], "mipmap", getPackageName()))).getBitmap();
                        MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.getDescription().getMediaId())
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, String.valueOf(track.getDescription().getTitle()))
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, String.valueOf(track.getDescription().getSubtitle()))
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        mediaItems.add(item);

                        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                        "recentsong_" + String.valueOf(i)
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_TITLE,
                                        String.valueOf(track.getDescription().getTitle())
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                                        String.valueOf(track.getDescription().getSubtitle())
                                )
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        // The queue id is the track's position in musicRecent, and
                        // onSkipToQueueItem later uses that id as an index into mMusic.
                        queueItems.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), i));
                    }
                }
            }

            mSession.setQueue(queueItems);
            // songs is filled from the same table that getRecent read, so both come from one
            // RECENT query order.
            songs.addAll(databaseHandler.selectSong(DatabaseHandler.song.RECENT));
        } else if (namePlayList.startsWith("favsong")) {
            Utils utils = new Utils(getApplicationContext());

            musicFav = null;
            getFav();

            for (int i = 0; i < musicFav.size(); i++) {
                MediaMetadataCompat track = musicFav.get(i);
                for (int j = 0; j < titles_en.length; j++) {
                    if (String.valueOf(track.getDescription().getSubtitle()).equalsIgnoreCase(titles_en[j])) {
                        Bitmap drawable = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                utils.getResourceId(icons[j], "mipmap", getPackageName()))).getBitmap();
                        MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.getDescription().getMediaId())
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, String.valueOf(track.getDescription().getTitle()))
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, String.valueOf(track.getDescription().getSubtitle()))
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        mediaItems.add(item);

                        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                        "favsong_" + String.valueOf(i)
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_TITLE,
                                        String.valueOf(track.getDescription().getTitle())
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                                        String.valueOf(track.getDescription().getSubtitle())
                                )
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        queueItems.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), i));
                    }
                }
            }

            mSession.setQueue(queueItems);
            songs.addAll(databaseHandler.selectSong(DatabaseHandler.song.FAV));
        } else if (namePlayList.startsWith("queuesong")) {
            Utils utils = new Utils(getApplicationContext());

            // Unlike the recent and favourite branches, the queue is reloaded only when musicQueue
            // is null; the QUEUE_REMOVE and REFRESH_LIST commands and onPlayFromMediaId null it
            // first so stored changes appear.
            if (musicQueue == null) {
                getQueue();
            }

            for (int i = 0; i < musicQueue.size(); i++) {
                MediaMetadataCompat track = musicQueue.get(i);
                for (int j = 0; j < titles_en.length; j++) {
                    if (String.valueOf(track.getDescription().getSubtitle()).equalsIgnoreCase(titles_en[j])) {
                        Bitmap drawable = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                utils.getResourceId(icons[j], "mipmap", getPackageName()))).getBitmap();
                        MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.getDescription().getMediaId())
                                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, String.valueOf(track.getDescription().getTitle()))
                                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, String.valueOf(track.getDescription().getSubtitle()))
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        mediaItems.add(item);

                        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                        "queuesong_" + String.valueOf(i)
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_TITLE,
                                        String.valueOf(track.getDescription().getTitle())
                                )
                                .putString(
                                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                                        String.valueOf(track.getDescription().getSubtitle())
                                )
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                                .build();
                        queueItems.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), i));
                    }
                }
            }

            mSession.setQueue(queueItems);
            // The current-playlist table backs both musicQueue and songs, so their order matches
            // as long as nothing changes the table in between.
            songs.addAll(databaseHandler.selectCurrentPlaylist());
        } else if (namePlayList.startsWith("playlist")) {
            // The playlist id is what remains after removing both markers; for example,
            // "playlist7chachesongs" gives isCache true and id 7, and "playlist7" gives id 7 with
            // no cache filter.
            boolean isCache = namePlayList.contains("chachesongs");

            int id = Integer.parseInt(namePlayList.replace("playlist", "").replace("chachesongs", ""));

            List<str_song> songsList = databaseHandler.selectPlayListSongs(id);

            Utils utils = new Utils(getApplicationContext());
            for (int i = 0; i < songsList.size(); i++) {
                boolean isShow = true;
                if (isCache) {
                    // With the cache marker, a song is kept only if the DWN table lists it, so an
                    // offline listing shows only downloaded tracks.
                    isShow = databaseHandler.isSong(songsList.get(i), DatabaseHandler.song.DWN);
                }

                if (isShow) {
                    Bitmap drawable = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                            utils.getResourceId(songsList.get(i).getArtist_image(), "mipmap", getPackageName()))).getBitmap();
                    songs.add(songsList.get(i));

                    mediaItems.add(new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    songsList.get(i).getLink(getApplicationContext())
                            )
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsList.get(i).getTitle())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsList.get(i).getArtist_name())
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                            .build());

                    // The queue entry's media ID uses the song's position in the stored playlist,
                    // but its queue id is its position in the filtered list, which is the index
                    // that mMusic and songs share.
                    queueItems.add(new MediaSessionCompat.QueueItem(new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    namePlayList + "_" + String.valueOf(i)
                            )
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsList.get(i).getTitle())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsList.get(i).getArtist_name())
                            .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                    Utils.getNumberBitmap(i, getApplicationContext())
                            )
                            .build()
                            .getDescription(), mediaItems.size() - 1));
                }
            }
            mSession.setQueue(queueItems);
        } else {
            // Any other name is a reciter's XML file; a leading "chachesongs" marker is removed
            // and turns on the same downloaded-only filter.
            boolean isCache = false;
            if (namePlayList.startsWith("chachesongs")) {
                namePlayList = namePlayList.replace("chachesongs", "");
                isCache = true;
            }

            // The parsed plist root is a list of maps: entry 0 supplies "RecitorLabel" for every
            // song, and entries from 1 on hold "Link", "Number" and "Title" for each track.
            PListParser parser = new PListParser(this, "xml/" + namePlayList + ".xml");
            ArrayList<HashMap<String, Object>> hashMaps = (ArrayList<HashMap<String, Object>>) parser.root;

            // The reciter's English and Arabic titles and icon come from the parallel resource
            // arrays at the position where listen_xml equals the file name.
            for (int i = 0; i < xmls.length; i++) {
                if (xmls[i].equals(namePlayList)) {
                    title_en = titles_en[i];
                    icon = icons[i];
                    title_ar = titles_ar[i];
                    break;
                }
            }

            Utils utils = new Utils(getApplicationContext());
            Bitmap drawable = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                    utils.getResourceId(icon, "mipmap", getPackageName()))).getBitmap();

            // Iteration starts at 1 to skip the header entry, and entries from index 115 onward
            // are skipped by the continue.
            for (int i = 1; i < hashMaps.size(); i++) {
                if (i >= 115) continue;

                // Each str_song combines the reciter's titles and icon with the track's link,
                // number and title plus the label from header entry 0.
                str_song song = new str_song(
                        title_en,
                        icon,
                        title_ar,
                        namePlayList,
                        (String) hashMaps.get(i).get("Link"),
                        String.valueOf(hashMaps.get(i).get("Number")),
                        (String) hashMaps.get(0).get("RecitorLabel"),
                        (String) hashMaps.get(i).get("Title")
                );

                boolean isShow = true;
                if (isCache) {
                    isShow = databaseHandler.isSong(song, DatabaseHandler.song.DWN);
                }

                if (isShow) {
                    songs.add(song);
                    mediaItems.add(new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    song.getLink(getApplicationContext())
                            )
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, (String) hashMaps.get(i).get("Title"))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title_en)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, drawable)
                            .build());

                    // The queue entry's media ID is zero-based while its numbered art uses the
                    // one-based plist index; for example, plist entry 1 gets "<name>_0" and the
                    // picture for 1.
                    queueItems.add(new MediaSessionCompat.QueueItem(new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    namePlayList + "_" + String.valueOf(i - 1)
                            )
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, (String) hashMaps.get(i).get("Title"))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title_en)
                            .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                    Utils.getNumberBitmap(i, getApplicationContext())
                            )
                            .build()
                            .getDescription(), mediaItems.size() - 1));
                }
            }
            mSession.setQueue(queueItems);
        }

        return mediaItems;
    }

    /**
     * Same shape as getFav but reads the current-playlist table, names items "queuesong_<i>" and
     * stores all rows, matched or not, in musicQueue.
     */
    private List<MediaBrowserCompat.MediaItem> getQueue() {
        String[] title = getResources().getStringArray(R.array.listen_list_en);
        String[] icon = getResources().getStringArray(R.array.listen_icons);

        Utils utils = new Utils(getApplicationContext());

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        List<str_song> songsFav = databaseHandler.selectCurrentPlaylist();
        List<MediaMetadataCompat> metadataNow = new ArrayList<>();
        for (int i = 0; i < songsFav.size(); i++) {
            MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, songsFav.get(i).getLink(getApplicationContext()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsFav.get(i).getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsFav.get(i).getArtist_name())
                    .build();
            metadataNow.add(item);
        }
        for (int i = 0; i < metadataNow.size(); i++) {
            for (int j = 0; j < title.length; j++) {
                if (String.valueOf(metadataNow.get(i).getDescription().getSubtitle()).equalsIgnoreCase(title[j])) {
                    mediaItems.add(new MediaBrowserCompat.MediaItem(
                            new MediaMetadataCompat.Builder()
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                            "queuesong_" + String.valueOf(i)
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_TITLE,
                                            String.valueOf(metadataNow.get(i).getDescription().getTitle())
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                                            String.valueOf(metadataNow.get(i).getDescription().getSubtitle())
                                    )
                                    .putBitmap(
                                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                            ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                                    utils.getResourceId(icon[j], "mipmap", getPackageName()))).getBitmap()
                                    )
                                    .build()
                                    .getDescription(),
                            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                    ));
                }
            }
        }

        // Assigning musicQueue here is what makes the null check in getPlayListByXml's queue
        // branch work as a cache.
        musicQueue = new ArrayList<>();
        musicQueue.addAll(metadataNow);

        return mediaItems;
    }

    /**
     * Same shape as getFav for the RECENT table, naming items "recentsong_<i>" and refreshing
     * musicRecent as a side effect.
     */
    private List<MediaBrowserCompat.MediaItem> getRecent() {
        String[] title = getResources().getStringArray(R.array.listen_list_en);
        String[] icon = getResources().getStringArray(R.array.listen_icons);

        Utils utils = new Utils(getApplicationContext());

        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        List<str_song> songsRecent = databaseHandler.selectSong(DatabaseHandler.song.RECENT);
        List<MediaMetadataCompat> metadataNow = new ArrayList<>();
        for (int i = 0; i < songsRecent.size(); i++) {
            MediaMetadataCompat item = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, songsRecent.get(i).getLink(getApplicationContext()))
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, songsRecent.get(i).getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, songsRecent.get(i).getArtist_name())
                    .build();
            metadataNow.add(item);
        }
        for (int i = 0; i < metadataNow.size(); i++) {
            for (int j = 0; j < title.length; j++) {
                if (String.valueOf(metadataNow.get(i).getDescription().getSubtitle()).equalsIgnoreCase(title[j])) {
                    mediaItems.add(new MediaBrowserCompat.MediaItem(
                            new MediaMetadataCompat.Builder()
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                            "recentsong_" + String.valueOf(i)
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_TITLE,
                                            String.valueOf(metadataNow.get(i).getDescription().getTitle())
                                    )
                                    .putString(
                                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                                            String.valueOf(metadataNow.get(i).getDescription().getSubtitle())
                                    )
                                    .putBitmap(
                                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                            ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                                    utils.getResourceId(icon[j], "mipmap", getPackageName()))).getBitmap()
                                    )
                                    .build()
                                    .getDescription(),
                            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                    ));
                }
            }
        }

        musicRecent = new ArrayList<>();
        musicRecent.addAll(metadataNow);

        return mediaItems;
    }

    /**
     * Lists reciters as browsable nodes with ids "reciter_<xml name>", which onLoadChildren strips
     * back to the XML name for getRecitersSong.
     */
    private List<MediaBrowserCompat.MediaItem> getRecitersList() {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        Gson mGson = new Gson();

        String[] title_en = getResources().getStringArray(R.array.listen_list_en);
        String[] title_ar = getResources().getStringArray(R.array.listen_list_ar);

        String[] icon = getResources().getStringArray(R.array.listen_icons);
        String[] xml = getResources().getStringArray(R.array.listen_xml);
        Utils utils = new Utils(this);

        // The loop starts at index 3, so the first three entries of the listen arrays are not
        // offered as reciters here.
        for (int i = 3; i < title_en.length; i++) {
            mediaItems.add(new MediaBrowserCompat.MediaItem(
                    new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    "reciter_" + xml[i]
                            )
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_TITLE,
                                    title_en[i]
                            )
                            .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                    ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                            utils.getResourceId(icon[i], "mipmap", getPackageName()))).getBitmap()
                            )
                            .build().getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
            ));
        }

        return mediaItems;
    }

    /**
     * Lists a reciter's tracks from its XML file as playable items whose ids are
     * "<xml>_<zero-based index>", so selecting one reaches onPlayFromMediaId with the file name
     * and the track's index.
     */
    private List<MediaBrowserCompat.MediaItem> getRecitersSong(String xml) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        String[] title_en = getResources().getStringArray(R.array.listen_list_en);
        String[] title_ar = getResources().getStringArray(R.array.listen_list_ar);

        String[] icon = getResources().getStringArray(R.array.listen_icons);
        String[] xmls = getResources().getStringArray(R.array.listen_xml);

        String title = "";
        String iconArtist = "";

        PListParser parser = new PListParser(this, "xml/" + xml + ".xml");
        ArrayList<HashMap<String, Object>> hashMaps = (ArrayList<HashMap<String, Object>>) parser.root;
        // Like getPlayListByXml, it skips header entry 0 and stops adding from entry 115 on, so
        // browse positions match the indexes that playlist produces without the cache filter.
        for (int i = 1; i < hashMaps.size(); i++) {
            if (i >= 115) continue;

            for (int j = 0; j < xmls.length; j++) {
                if (xmls[j].equals(xml)) {
                    title = title_en[j];
                    iconArtist = title_ar[j];
                    iconArtist = icon[j];
                    break;
                }
            }

            // For example, plist entry 5 becomes "<xml>_4" and shows the number-5 picture, which
            // lines up with mMusic index 4 after onPlayFromMediaId loads the file.
            mediaItems.add(new MediaBrowserCompat.MediaItem(
                    new MediaMetadataCompat.Builder()
                            .putString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                    xml + "_" + String.valueOf(i - 1)
                            )
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, (String) hashMaps.get(i).get("Title"))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
                            .putBitmap(
                                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                    Utils.getNumberBitmap(i, getApplicationContext())
                            )
                            .build()
                            .getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            ));
        }

        return mediaItems;
    }

    /**
     * Top browse level: four browsable nodes whose ids "reciters_list", "reciters_top",
     * "reciters_recent" and "queue" are the cases onLoadChildren handles.
     */
    private List<MediaBrowserCompat.MediaItem> getRoot() {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        Utils utils = new Utils(getApplicationContext());

        mediaItems.add(new MediaBrowserCompat.MediaItem(
                new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "reciters_list"
                        )
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_TITLE,
                                getString(R.string.menu_reciters_list)
                        )
                        .putBitmap(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                        utils.getResourceId("ic_menu_reciters", "mipmap", getPackageName()))).getBitmap()
                        )
                        .build()
                        .getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        ));

        mediaItems.add(new MediaBrowserCompat.MediaItem(
                new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "reciters_top"
                        )
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_TITLE,
                                getString(R.string.menu_reciters_top)
                        )
                        .putBitmap(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                        utils.getResourceId("ic_menu_top", "mipmap", getPackageName()))).getBitmap()
                        )
                        .build()
                        .getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        ));

        mediaItems.add(new MediaBrowserCompat.MediaItem(
                new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "reciters_recent"
                        )
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_TITLE,
                                getString(R.string.menu_reciters_recent)
                        )
                        .putBitmap(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                        utils.getResourceId("ic_menu_recent", "mipmap", getPackageName()))).getBitmap()
                        )
                        .build()
                        .getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        ));

        mediaItems.add(new MediaBrowserCompat.MediaItem(
                new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "queue"
                        )
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_TITLE,
                                getString(R.string.menu_queue)
                        )
                        .putBitmap(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                        utils.getResourceId("ic_menu_playlist", "mipmap", getPackageName()))).getBitmap()
                        )
                        .build()
                        .getDescription(),
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        ));

        return mediaItems;
    }

    /**
     * Starts the track at mCurrentNom from scratch: it reports BUFFERING, saves the position and
     * song details, moves the song to the front of RECENT, then resets the local player, picks a
     * source and prepares it asynchronously. The prepared callback finishes the job, starting
     * locally or loading on the Cast receiver. With isPlay false it prepares without starting.
     * mCurrentTrack must already match mCurrentNom.
     */
    private void handlePlay(boolean isPlay) {
        // Cleared before preparing; a caller such as loadPrevious may set it again before the
        // asynchronous prepare completes, which turns the prepared callback into a paused restore.
        isPause = false;
        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_BUFFERING));

        // Updates the session metadata at once so controllers show the new title while buffering;
        // the duration is only known after prepare, so the callback sets it again.
        setSession();

        Preferences mPref = new Preferences(getApplicationContext());
        mPref.setSongNom(mCurrentNom);
        mPref.setCurrentSong(
                mCurrentTrack.getDescription().getTitle().toString(),
                mCurrentTrack.getDescription().getSubtitle().toString(),
                songs.get(mCurrentNom).getArtist_image()
        );

        // Removing before inserting keeps one RECENT row per song with the newest at the front,
        // then removeSong100 runs on the table.
        databaseHandler.removeSong(songs.get(mCurrentNom), DatabaseHandler.song.RECENT);
        databaseHandler.insertSong(songs.get(mCurrentNom), DatabaseHandler.song.RECENT);
        databaseHandler.removeSong100(DatabaseHandler.song.RECENT);

        checkAddFavoriteAction();

        updateWidget();

        switch (playType) {
            case LOCAL:
                try {
                    // The same MediaPlayer is reused for every track, so reset is needed before
                    // setDataSource can be called again.
                    mMediaPlayer.reset();

                    DatabaseHandler databaseHandlerTmp = DatabaseHandler.newInstance(getApplicationContext());
                    boolean isChache = databaseHandlerTmp.isSong(songs.get(mCurrentNom), DatabaseHandler.song.DWN);
                    // The cached file name is the song title followed by the reciter label plus
                    // ".mp3"; a title "T" with label "R" is looked up as "TR.mp3" in the default
                    // audio download folder.
                    File file = new File(
                            new Download(getApplicationContext()).getStoragePathDefault(Download.Type.AUDIO),
                            songs.get(mCurrentNom).getTitle() + songs.get(mCurrentNom).getRecitorLabel() + ".mp3"
                    );

                    // The local file is used only if read permission is granted, the DWN table
                    // lists the song and the file exists; otherwise the track streams from the
                    // link stored as its media ID.
                    if (ContextCompat.checkSelfPermission(
                            QuranMusicService.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                                    isChache && file.exists()) {
                        mMediaPlayer.setDataSource(file.getAbsolutePath());
                        Log.i(TAG, "Load from sdcard");
                    } else {
                        mMediaPlayer.setDataSource(
                                QuranMusicService.this,
                                Uri.parse(mCurrentTrack.getDescription().getMediaId())
                        );
                        Log.i(TAG, "Load from http://...");
                    }

                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // A completion with a duration under 200 resets the player and stops
                            // without advancing, so the track list does not skip ahead on that
                            // path.
                            if (mp.getDuration() < 200) {
                                mp.reset();
                                return;
                            }
                            // Automatic completion passes false, so at the end of the list next
                            // stops instead of wrapping to the first track.
                            next(false);
                        }
                    });

                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Runs again now that the player is prepared, so METADATA_KEY_DURATION
                            // takes the real duration instead of the unprepared value.
                            setSession();
                            // When isPause was set after handlePlay returned, as loadPrevious
                            // does, the prepared track is reported PAUSED and not started,
                            // restoring the last track silently at startup.
                            if (!isPause) {
                                setAudioFocus();

                                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));

                                // With isPlay false the state is still reported PLAYING while the
                                // player stays idle at the start.
                                if (isPlay) mMediaPlayer.start();

                                showNotification();
                            } else {
                                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                            }
                        }
                    });

                    // prepareAsync returns at once and the listener above runs later, which is why
                    // isPause assignments made after handlePlay still take effect.
                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in setting the source or preparing is logged and reported to
                    // Crashlytics, leaving the session in BUFFERING.
                    Crashlytics.logException(e);
                }
                break;
            // While casting, the local player is still prepared so its duration and position can
            // be handed to the receiver; it is never started in this branch.
            case CHROMECAST:
                try {
                    mMediaPlayer.reset();

                    DatabaseHandler databaseHandlerTmp = DatabaseHandler.newInstance(getApplicationContext());
                    boolean isChache = databaseHandlerTmp.isSong(songs.get(mCurrentNom), DatabaseHandler.song.DWN);
                    File file = new File(
                            new Download(getApplicationContext()).getStoragePathDefault(Download.Type.AUDIO),
                            songs.get(mCurrentNom).getTitle() + songs.get(mCurrentNom).getRecitorLabel() + ".mp3"
                    );

                    if (ContextCompat.checkSelfPermission(
                            QuranMusicService.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            isChache && file.exists()) {
                        mMediaPlayer.setDataSource(file.getAbsolutePath());
                        Log.i(TAG, "Load from sdcard");
                    } else {
                        mMediaPlayer.setDataSource(
                                QuranMusicService.this,
                                Uri.parse(mCurrentTrack.getDescription().getMediaId())
                        );
                        Log.i(TAG, "Load from http://...");
                    }

                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            next(false);
                        }
                    });

                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            setSession();
                            // This branch publishes no PLAYING state itself; the RemoteMediaClient
                            // listener added in chromecastSessionControl reports the receiver's
                            // actual state.
                            if (!isPause) {
                                setAudioFocus();
                                if (isPlay) {
                                    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                                    movieMetadata.putString(MediaMetadata.KEY_TITLE, mCurrentTrack.getDescription().getTitle().toString());
                                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mCurrentTrack.getDescription().getSubtitle().toString());
                                    movieMetadata.addImage(
                                            new WebImage(
                                                    Uri.parse(
                                                            songs
                                                                    .get(mCurrentNom)
                                                                    .getIconChromecast(getApplicationContext())
                                                    )
                                            )
                                    );

                                    // The receiver gets the track's stream link as content id with
                                    // the local player's duration, and the load starts from the
                                    // local position, which is zero just after prepare.
                                    MediaInfo mediaInfo = new MediaInfo.Builder(
                                            mCurrentTrack.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                    )
                                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                            .setContentType("audios/mp3")
                                            .setMetadata(movieMetadata)
                                            .setStreamDuration(mMediaPlayer.getDuration())
                                            .build();

                                    mCastSessionManager.getCurrentCastSession().getRemoteMediaClient()
                                            .load(
                                                    mediaInfo,
                                                    isPlay,
                                                    mMediaPlayer.getCurrentPosition()
                                            );
                                }

                                showNotification();
                            } else {
                                mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                            }
                        }
                    });

                    mMediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the foreground status together with notification id 1, the id that showNotification
     * posts under.
     */
    private void hideNotification() {
        stopForeground(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    /**
     * True only when the device's UI mode type is car; setSession uses it to swap the album art
     * for a fixed background picture.
     */
    public static boolean isCarUiMode(Context context) {

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        switch (uiModeManager.getCurrentModeType()) {
            case Configuration.UI_MODE_TYPE_CAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * Restores the saved queue and track index from the database and preferences, then prepares
     * that track without playing. If the stored queue is empty it falls back to the "afasi" XML
     * playlist and saves it as the queue. onCreate calls it before anything else uses songs or
     * mMusic.
     */
    private void loadPrevious() {
        mMusic.clear();
        Preferences preferences = new Preferences(getApplicationContext());

        mMusic = getPlayListByXml("queuesong");
        // A saved index beyond the reloaded list is reset to 0 and saved; for example, index 7
        // with a 5-track queue becomes 0. An empty queue resets any index to 0 before the fallback
        // runs.
        mCurrentNom = preferences.getSongNom();

        if (mCurrentNom >= mMusic.size()) {
            mCurrentNom = 0;
            preferences.setSongNom(mCurrentNom);
        }

        if (mMusic.size() == 0) {
            // The fallback's songs are written to the current-playlist table so the next start
            // finds a non-empty queue.
            mMusic = getPlayListByXml("afasi");
            databaseHandler.insertCurrentPlaylist(songs);
        }

        mCurrentTrack = mMusic.get(mCurrentNom);

        setSession();

        mSession.getController();

        // The repeat and shuffle actions are built here because buildState adds them to every
        // state and checkAddFavoriteAction below already calls buildState.
        Bundle extras = new Bundle();
        extras.putString("action", ACTION_REPEAT);
        mActionRepeat = new PlaybackStateCompat.CustomAction.Builder(
                ACTION_REPEAT,
                getString(R.string.menu_repeat),
                preferences.isPlayRepeat() ? R.mipmap.ic_repeat_one_on_black_36dp : R.mipmap.ic_repeat_one_black_36dp
        )
                .setExtras(extras)
                .build();

        extras = new Bundle();
        extras.putString("action", ACTION_SHUFFLE);
        mActionShuffle = new PlaybackStateCompat.CustomAction.Builder(
                ACTION_SHUFFLE,
                getString(R.string.menu_shuffle),
                preferences.isPlayShuffle() ? R.mipmap.ic_shuffle_on_black_36dp : R.mipmap.ic_shuffle_black_36dp
        )
                .setExtras(extras)
                .build();


        checkAddFavoriteAction();

        // Prepares the restored track with isPlay false.
        handlePlay(false);

        // Set after handlePlay, which clears it, so the asynchronous prepared callback reports
        // PAUSED and leaves the restored track stopped.
        isPause = true;
    }

    /**
     * Advances playback: with repeat on, the current track restarts; with shuffle on, a random
     * index in [0, songs.size()) is chosen; otherwise the index moves up by one. manual true wraps
     * past the end to 0, while false (track completion) stays on the last track and plays nothing.
     * For example, with 5 tracks at index 4, manual gives 0 and automatic keeps 4 without calling
     * handlePlay.
     */
    private void next(boolean muanual) {
        Preferences preferences = new Preferences(getApplicationContext());
        boolean isRepeat = preferences.isPlayRepeat();
        boolean isShuffle = preferences.isPlayShuffle();


        // Repeat is checked first, so it also applies when the user presses Next.
        if (isRepeat) {
            mMediaPlayer.pause();
            handlePlay(true);
        } else if (isShuffle) {
            mCurrentNom = (int) (Math.random() * songs.size());
            mCurrentTrack = mMusic.get(mCurrentNom);

            handlePlay(true);
        } else {
            boolean isLast = false;
            mCurrentNom++;
            if (mCurrentNom >= mMusic.size()) {
                if (muanual) {
                    mCurrentNom = 0;
                } else {
                    mCurrentNom = (mMusic.size() - 1);
                    isLast = true;
                }
            }

            mCurrentTrack = mMusic.get(mCurrentNom);

            if (!isLast) handlePlay(true);
        }

        Log.i(TAG, "next next nom >> " + mCurrentNom + ", isShuffle = " + isShuffle + ", isRepeat = " + isRepeat);
    }

    /**
     * Pauses whichever player playType selects and publishes PAUSED; isNotification false, as used
     * by SERVICE_COMMAND_CLOSE and onStop, avoids re-posting a notification that was just removed.
     * Exceptions are logged and swallowed.
     */
    private void pause(boolean isNotification) {
        try {
            switch (playType) {
                case LOCAL:
                    // Set even when nothing was playing, so a prepare still in progress finishes
                    // as paused.
                    isPause = true;
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                    break;
                case CHROMECAST:
                    RemoteMediaClient remoteMediaClient = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient();
                    remoteMediaClient.pause();

                    // The local player is moved to the receiver's position so a later switch back
                    // to local playback resumes at the same spot.
                    int duration = (int) remoteMediaClient.getApproximateStreamPosition();
                    if (mMediaPlayer != null)
                        mMediaPlayer.seekTo(duration);
                    break;
                default:
                    break;
            }

            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));

            if (isNotification) {
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes from the current position with no explicit seek.
     */
    private void play() {
        play(0);
    }

    /**
     * Resumes playback on the selected player and publishes PLAYING, refreshing metadata and
     * notification; duration, when not zero, is the position in milliseconds to seek or load from.
     */
    private void play(long duration) {
        try {
            switch (playType) {
                case LOCAL:
                    // A duration under 200 means the player has nothing usable loaded, so the
                    // track is prepared again through handlePlay instead of calling start.
                    if (mMediaPlayer.getDuration() < 200) {
                        handlePlay(true);
                        return;
                    }

                    setAudioFocus();

                    isPause = false;
                    mMediaPlayer.start();

                    // The seek comes after start, so playback begins and then jumps to the
                    // requested position.
                    if (duration != 0) {
                        mMediaPlayer.seekTo((int) duration);
                    }
                    break;
                case CHROMECAST:
                    MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                    movieMetadata.putString(MediaMetadata.KEY_TITLE, mCurrentTrack.getDescription().getTitle().toString());
                    movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mCurrentTrack.getDescription().getSubtitle().toString());
                    movieMetadata.addImage(new WebImage(Uri.parse(songs.get(mCurrentNom).getIconChromecast(getApplicationContext()))));

                    MediaInfo mediaInfo = new MediaInfo.Builder(
                            mCurrentTrack.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    )
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setContentType("audios/mp3")
                            .setMetadata(movieMetadata)
                            .setStreamDuration(mMediaPlayer.getDuration())
                            .build();

                    RemoteMediaClient remoteMediaClient = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient();

                    // With no explicit position the receiver loads from the local player's
                    // position, which pause keeps in step with the receiver; for example, a local
                    // pause at 65000 ms resumes on the receiver at 65000 ms.
                    long duration2 = duration;
                    if (duration == 0) {
                        duration2 = mMediaPlayer.getCurrentPosition();
                    }

                    remoteMediaClient
                            .load(
                                    mediaInfo,
                                    true,
                                    duration2
                            );
                    break;
                default:
                    break;
            }

            // Published in both branches right after start or load, before the Cast listener
            // reports the receiver's own state.
            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
            setSession();
            showNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one track, or picks a random index when shuffle is on. Unlike next, it ignores
     * repeat and does not wrap: at index 0 it replays the first track.
     */
    private void previous() {
        boolean isShuffle = new Preferences(getApplicationContext()).isPlayShuffle();

        if (isShuffle) {
            mCurrentNom = (int) (Math.random() * songs.size());
            mCurrentTrack = mMusic.get(mCurrentNom);

            handlePlay(true);
        } else {
            mCurrentNom--;
            if (mCurrentNom < 0) mCurrentNom = 0;

            mCurrentTrack = mMusic.get(mCurrentNom);

            handlePlay(true);
        }

        Log.i(TAG, "previous next nom >> " + mCurrentNom + ", isShuffle = " + isShuffle);
    }

    /**
     * Requests full focus on the music stream without checking the result; losses and gains are
     * handled later in onAudioFocusChange.
     */
    private void setAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Copies the current track into the session metadata with the local player's duration. It does
     * nothing until both the session and a current track exist, which makes it harmless to call
     * early in onCreate.
     */
    private void setSession() {
        if (mSession == null || mCurrentTrack == null) return;

        Preferences preferences = new Preferences(getApplicationContext());

        // In car UI mode the album art is a fixed background picture; otherwise it is the track's
        // art only when the lockscreen-image preference is on, and null otherwise.
        boolean isCar = isCarUiMode(getApplicationContext());

        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                        mCurrentTrack.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                )
                .putString(
                        MediaMetadataCompat.METADATA_KEY_TITLE,
                        mCurrentTrack.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                )
                .putString(
                        MediaMetadataCompat.METADATA_KEY_ARTIST,
                        mCurrentTrack.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                )
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mMediaPlayer.getDuration())
                .putBitmap(
                        MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                        isCar ? ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                R.mipmap.ic_auto_background)).getBitmap() :
                                (preferences.getLockscreenImage() ?
                                        mCurrentTrack.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) : null)
                )
                .build();

        mSession.setMetadata(metadata);
    }

    /**
     * Builds and posts the media notification for the current track with Fav, Prev, Play/Pause,
     * Next and Close buttons that send "cmd" extras back to onStartCommand. The service stays in
     * the foreground only while the session reports PLAYING. Errors are logged and swallowed, so a
     * failure leaves the previous notification in place.
     */
    private void showNotification() {
        try {
            Intent appIntent = new Intent(this, ActivitySplash.class);
            // The "p_player" extra and the new-task flags make the content tap open the app
            // through its splash screen with a new task.
            appIntent.setAction("quranandroid.elvitec.com.quran.service0");
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appIntent.putExtra("p_player", true);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Each button uses its own action string because PendingIntents with the same request
            // code are matched on action and component, not on extras; without distinct actions
            // FLAG_CANCEL_CURRENT would replace one button's intent with another's.
            Intent intentPrev = new Intent("quranandroid.elvitec.com.quran.service");
            intentPrev.setClass(this, QuranMusicService.class);
            intentPrev.putExtra("cmd", "cmd_previous");
            PendingIntent previousIntent = PendingIntent.getService(this, 0, intentPrev, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent intentFav = new Intent("quranandroid.elvitec.com.quran.service4");
            intentFav.setClass(this, QuranMusicService.class);
            intentFav.putExtra("cmd", "cmd_fav");
            PendingIntent favIntent = PendingIntent.getService(this, 0, intentFav, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent intentPlay = new Intent("quranandroid.elvitec.com.quran.service1");
            intentPlay.setClass(this, QuranMusicService.class);
            intentPlay.putExtra("cmd", "cmd_play");
            PendingIntent playIntent = PendingIntent.getService(this, 0, intentPlay, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent intentNext = new Intent("quranandroid.elvitec.com.quran.service2");
            intentNext.setClass(this, QuranMusicService.class);
            intentNext.putExtra("cmd", "cmd_next");
            PendingIntent nextIntent = PendingIntent.getService(this, 0, intentNext, PendingIntent.FLAG_CANCEL_CURRENT);

            Intent intentStop = new Intent("quranandroid.elvitec.com.quran.service3");
            intentStop.setClass(this, QuranMusicService.class);
            intentStop.putExtra("cmd", "cmd_close");
            // The Close intent also serves as the delete intent and the MediaStyle cancel button,
            // so swiping the notification away sends SERVICE_COMMAND_CLOSE as well.
            PendingIntent stopIntent = PendingIntent.getService(this, 0, intentStop, 0);

            Utils utils = new Utils(getApplicationContext());
            // The large icon is the reciter's picture, looked up by the mipmap name stored on the
            // current song.
            Bitmap drawable = BitmapFactory.decodeResource(
                    getResources(),
                    utils.getResourceId(songs.get(mCurrentNom).getArtist_image(), "mipmap", getPackageName())
            );

            boolean isFav = databaseHandler.isSong(songs.get(mCurrentNom), DatabaseHandler.song.FAV);

            Bitmap bitmap = drawable;
            // The notification colour is the dominant colour of that picture, with 0 when the
            // palette finds none.
            Palette palette = Palette.from(bitmap).maximumColorCount(16).generate();
            int mDefaultColor = palette.getDominantColor(0);

            boolean isHuawei = false;
            // On API 21 and 22 a manufacturer matched by name is flagged here, and for it the
            // notification keeps the plain MediaStyle set in the builder chain instead of the
            // compact layout below.
            if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
                if (Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("huawei")) {
                    isHuawei = true;
                }
            }

            NotificationCompat.Builder builder;
            // From API 26 on, notifications need a channel; creating one that already exists
            // leaves it in place, so doing this on every call is allowed.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager mNotificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel channel = new NotificationChannel(
                        "my_channel_id_01",
                        "Quran Audio Widget",
                        NotificationManager.IMPORTANCE_LOW
                );

                channel.setDescription("Audio Widget");
                mNotificationManager.createNotificationChannel(channel);

                builder = new NotificationCompat.Builder(this, "my_channel_id_01");
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            // Actions are added in the order Fav 0, Prev 1, Play 2, Next 3, Close 4, and the
            // compact view below refers to these positions.
            builder.addAction(
                    isFav ? R.mipmap.ic_favorite_black_24dp : R.mipmap.ic_favorite_border_black_24dp,
                    "Fav",
                    favIntent
            )
                    .addAction(R.mipmap.ic_skip_previous_black_36dp, "Prev", previousIntent)
                    .addAction(
                            mSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING ?
                                    R.mipmap.ic_pause_black_48dp : R.mipmap.ic_play_arrow_black_48dp,
                            "Play",
                            playIntent
                    )
                    .addAction(R.mipmap.ic_skip_next_black_36dp, "Next", nextIntent)
                    .addAction(R.mipmap.ic_close_black_24dp, "Close", stopIntent)
                    .setSmallIcon(R.mipmap.ic_status_bar)
                    .setLargeIcon(bitmap)
                    .setDeleteIntent(stopIntent)
                    .setContentTitle(Html.fromHtml("<b>" + mCurrentTrack.getDescription().getTitle() + "</b>"))
                    .setContentText(mCurrentTrack.getDescription().getSubtitle())
                    .setContentIntent(contentIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setColor(mDefaultColor)
                    .setColorized(true)
                    .setStyle(new MediaStyle().setMediaSession(getSessionToken()))
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            // Compact view indexes 1, 2 and 3 show Prev, Play/Pause and Next when the notification
            // is collapsed.
            if (!isHuawei) {
                builder.setStyle(new MediaStyle()
                        .setShowCancelButton(true)
                        .setMediaSession(getSessionToken())
                        .setCancelButtonIntent(stopIntent)
                        .setShowActionsInCompactView(1, 2, 3));
            }

            status = builder.build();

            // When not playing, the service goes to the foreground and then leaves it with
            // stopForeground(false), which keeps the notification posted but lets the user dismiss
            // it and the system stop the service.
            if (mSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING)
                startForeground(1, status);
            else {
                startForeground(1, status);
                stopForeground(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one "cmd" command per intent from the notification, widget and app, then returns
     * START_NOT_STICKY on every path, so the system does not restart the service with a null
     * intent after killing it. Any exception is logged and the command is dropped.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent only arises from a system restart, and there is nothing to do for it.
            if (intent == null) {
                Log.i(SERVICE_COMMAND, "UP! service player work!");

                return START_NOT_STICKY;
            }

            String cmd = intent.getStringExtra(SERVICE_COMMAND);
            Log.i(SERVICE_COMMAND, "" + cmd);

            if (cmd == null) {
                return START_NOT_STICKY;
            }

            if (cmd.equals(SERVICE_COMMAND_PLAY)) {
                Log.i(TAG, SERVICE_COMMAND_PLAY);
                switch (playType) {
                    case LOCAL:
                        // For example, PLAY_STATE false while playing pauses, PLAY_STATE true
                        // while playing does nothing, and no PLAY_STATE toggles.
                        if (intent.hasExtra(SERVICE_COMMAND_PLAY_STATE)) {
                            boolean play = intent.getBooleanExtra(SERVICE_COMMAND_PLAY_STATE, false);
                            if (!play && mMediaPlayer.isPlaying()) {
                                pause(true);
                            }
                            if (play && !mMediaPlayer.isPlaying()) {
                                play();
                            }
                        } else {
                            if (mMediaPlayer.isPlaying()) {
                                pause(true);
                            } else {
                                play();
                            }
                        }
                        break;
                    case CHROMECAST:
                        // While casting, the receiver's playing flag decides the toggle, since the
                        // local player is not playing then.
                        RemoteMediaClient remoteMediaClient = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient();

                        if (intent.hasExtra(SERVICE_COMMAND_PLAY_STATE)) {
                            boolean play = intent.getBooleanExtra(SERVICE_COMMAND_PLAY_STATE, false);
                            if (!play && remoteMediaClient.isPlaying()) {
                                pause(true);
                            }
                            if (play && !remoteMediaClient.isPlaying()) {
                                play();
                            }
                        } else {
                            if (remoteMediaClient.isPlaying()) {
                                pause(true);
                            } else {
                                play();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            if (cmd.equals(SERVICE_COMMAND_PLAY_NOM)) {
                int pos = intent.getIntExtra(SERVICE_SONG, -1);
                if (pos == -1) return START_NOT_STICKY;

                mCurrentNom = pos;
                // The index is not range-checked here; an index outside mMusic throws, which the
                // outer catch logs.
                mCurrentTrack = mMusic.get(mCurrentNom);

                handlePlay(true);
            }

            if (cmd.equals(SERVICE_COMMAND_NEXT)) {
                Log.i(TAG, SERVICE_COMMAND_NEXT);
                next(true);
            }

            if (cmd.equals(SERVICE_COMMAND_PREVIOUS)) {
                Log.i(TAG, SERVICE_COMMAND_PREVIOUS);
                previous();
            }

            if (cmd.equals(SERVICE_COMMAND_ADD_FAV)) {
                addToFave();
            }

            if (cmd.equals(SERVICE_COMMAND_CLOSE)) {
                hideNotification();
                pause(false);
            }

            // Only refreshes the favourite action and notification from the database, for example
            // after the app changed the favourite elsewhere.
            if (cmd.equals(SERVICE_COMMAND_FAV_TOOGLE)) {
                checkAddFavoriteAction();
                showNotification();
            }

            if (cmd.equals(SERVICE_COMMAND_SHUFFLE)) {
                Preferences mPref = new Preferences(getApplicationContext());
                // Flips the shuffle preference for the next next or previous call; the widget
                // redraw shows the new flag.
                mPref.setPlayShuffle(!mPref.isPlayShuffle());

                updateWidget();
            }

            if (cmd.equals(SERVICE_COMMAND_REPEAT)) {
                Preferences mPref = new Preferences(getApplicationContext());
                mPref.setPlayRepeat(!mPref.isPlayRepeat());

                updateWidget();
            }

            if (cmd.equals(SERVICE_COMMAND_CURRENT)) {
                // A first song with number "-100" is the placeholder that onPlayFromUri creates,
                // so the saved queue is restored before the current track is broadcast.
                if (songs.size() > 0 && songs.get(0).getNumber().equals("-100")) {
                    loadPrevious();
                }

                Intent intentPlay = new Intent(SERVICE_PLAY_ACTION);
                intentPlay.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
                sendBroadcast(intentPlay);
            }

            if (cmd.equals(SERVICE_COMMAND_SLEEP)) {
                pause(true);
            }

            if (cmd.equals(SERVICE_COMMAND_SEARCH)) {
                String query = intent.getStringExtra(SERVICE_COMMAND_SEARCH_QUERY);

                // Routed through the session's own transport controls so search from the app and
                // from media clients runs the same onPlayFromSearch code.
                mSession.getController().getTransportControls().playFromSearch(query, new Bundle());
            }

            if (cmd.equals(SERVICE_COMMAND_SESSION_DATA)) {
                setSession();
            }

            if (cmd.equals(SERVICE_COMMAND_QUEUE_ADD)) {
                str_song newSong = (str_song) intent.getSerializableExtra(SERVICE_SONG);

                Utils utils = new Utils(getApplicationContext());
                // The icon resource is resolved before anything is saved, so a song whose icon
                // lookup fails throws before it reaches the database or lists.
                Bitmap iconBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                        utils.getResourceId(newSong.getArtist_image(), "mipmap", getPackageName()))).getBitmap();

                // The song is saved to the queue table and appended to songs and mMusic together,
                // so both lists keep the same length.
                databaseHandler.insertCurrentPlaylistSong(newSong);
                songs.add(newSong);

                MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                newSong.getLink(getApplicationContext())
                        )
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, newSong.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, newSong.getArtist_name())
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, iconBitmap)
                        .build();

                mMusic.add(track);

                MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                        .putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                newSong.getLink(getApplicationContext())
                        )
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, newSong.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, newSong.getArtist_name())
                        .build();

                // A null queue is rebuilt from the database, which already holds the new song.
                if (musicQueue != null) musicQueue.add(metadata);

                Intent intentPlay = new Intent(SERVICE_PLAY_ACTION);
                intentPlay.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
                sendBroadcast(intentPlay);
            }

            if (cmd.equals(SERVICE_COMMAND_QUEUE_REMOVE)) {
                // The extra is a song id, compared with getId on each entry of songs, not a list
                // position.
                int id = intent.getIntExtra(SERVICE_SONG, -1);

                if (id == -1) return START_NOT_STICKY;

                str_song removeCurrentSong = null;
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getId() == id) {
                        removeCurrentSong = songs.get(i);
                        break;
                    }
                }

                // Unknown ids and the currently playing song are rejected, so the current track
                // never disappears from under the player.
                if (removeCurrentSong == null || removeCurrentSong.getId() == songs.get(mCurrentNom).getId())
                    return START_NOT_STICKY;

                // Kept so its new position can be found by id after the reload shifts indexes.
                str_song currentSong = songs.get(mCurrentNom);

                // After the database removal, musicQueue is nulled so getPlayListByXml rebuilds
                // the queue from the table instead of the stale cache.
                databaseHandler.removeCurrentPlaylistSong(removeCurrentSong);
                musicQueue = null;
                mMusic.clear();

                Preferences preferences = new Preferences(getApplicationContext());
                mMusic = getPlayListByXml("queuesong");

                // If the current song was at index 3 and an earlier song was removed, it is now
                // found at index 2, and that index is saved.
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getId() == currentSong.getId()) {
                        mCurrentNom = i;
                        preferences.setSongNom(mCurrentNom);

                        break;
                    }
                }

                Intent intentPlay = new Intent(SERVICE_PLAY_ACTION);
                intentPlay.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
                sendBroadcast(intentPlay);
            }

            // Same reload as QUEUE_REMOVE without deleting anything, for when the queue table was
            // changed elsewhere; the current song is located again by id.
            if (cmd.equals(SERVICE_COMMAND_REFRESH_LIST)) {
                str_song currentSong = songs.get(mCurrentNom);

                musicQueue = null;
                mMusic.clear();

                Preferences preferences = new Preferences(getApplicationContext());
                mMusic = getPlayListByXml("queuesong");

                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getId() == currentSong.getId()) {
                        mCurrentNom = i;
                        preferences.setSongNom(mCurrentNom);

                        break;
                    }
                }

                Intent intentPlay = new Intent(SERVICE_PLAY_ACTION);
                intentPlay.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
                sendBroadcast(intentPlay);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_NOT_STICKY;
    }

    /**
     * Opens the database, registers the headset receiver, creates the wake-locked player and the
     * session, hooks up Cast when available, then restores the last queue paused and starts the
     * widget progress loop. The player and session must exist before loadPrevious, since it
     * prepares the player and publishes state.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // The database must be open before loadPrevious reads the queue and RECENT tables.
        databaseHandler = DatabaseHandler.newInstance(getApplicationContext());

        //setup database
        if (!databaseHandler.isOpen()) {
            databaseHandler.open();
        }

        playType = PlayType.LOCAL;

        // Registered for headset plug events only; unplugging while playing pauses through
        // MusicIntentReceiver.
        myReceiver = new MusicIntentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(myReceiver, filter);

        mMediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU awake while the player is playing with the screen off.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        // Hardware media-button events for older platforms are delivered to this receiver
        // component.
        ComponentName mbr = new ComponentName(this, MediaButtonCompatReceiver.class);

        mSession = new MediaSessionCompat(this, "QuranMusicService", mbr, null);

        // Connects browse clients to this session so their transport controls reach
        // MediaSessionCallback.
        setSessionToken(mSession.getSessionToken());

        mSession.setCallback(new MediaSessionCallback());

        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Cast is set up only when Google Play services are available and the device is not in TV
        // UI mode; otherwise mCastSessionManager stays null and playType stays LOCAL.
        int isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        mSessionExtras = new Bundle();
        mSession.setExtras(mSessionExtras);

        if (!TvHelper.isTvUiMode(this) && isPlayServicesAvailable == ConnectionResult.SUCCESS) {
            mCastSessionManager = CastContext.getSharedInstance(this).getSessionManager();
            mCastSessionManagerListener = new CastSessionManagerListener();
            mCastSessionManager.addSessionManagerListener(
                    mCastSessionManagerListener, CastSession.class);
        }

        mMediaRouter = MediaRouter.getInstance(getApplicationContext());

        mSession.setActive(true);

        // An empty list exists before loadPrevious, whose first step clears mMusic.
        mMusic = new ArrayList<>();
        loadPrevious();

        // Starts the self-rescheduling loop that keeps the widget's progress bar moving.
        updateProgress();
    }

    /**
     * Releases the player and session, stops the handler loop and the delayed Cast work, ends any
     * Cast session while stopping the receiver, and unregisters the headset receiver. Setting
     * mCastSessionManager to null also makes a pending resume task return early.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        mMediaPlayer.reset();

        mMediaPlayer.release();
        mSession.release();

        // Without this the updateProgress loop would keep posting itself and touching the released
        // player.
        handler.removeCallbacksAndMessages(null);

        if (mCastSessionManager != null) {
            mCastSessionManager.removeSessionManagerListener(mCastSessionManagerListener, CastSession.class);
            mCastSessionManager.endCurrentSession(true);
            mCastSessionManager = null;
        }

        try {
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every client is given the same root "root" with no extras and no package check, and browsing
     * starts from getRoot.
     */
    @Override
    public BrowserRoot onGetRoot(@NonNull String s, int i, Bundle bundle) {
        return new BrowserRoot("root", null);
    }

    /**
     * Maps a browse id to its children: the four root nodes, reciter lists, popular reciters,
     * recent tracks, the queue, or a reciter's tracks for ids starting with "reciter_". An unknown
     * id sends a null result.
     */
    @Override
    public void onLoadChildren(@NonNull String parentMediaId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.i("parentMediaId", "parent: " + parentMediaId);

        List<MediaBrowserCompat.MediaItem> mediaItems = null;
        switch (parentMediaId) {
            case "root":
                mediaItems = getRoot();
                break;
            case "reciters_list":
                mediaItems = getRecitersList();
                break;
            case "reciters_top":
                // The first browse of the popular reciters detaches the result and fills it
                // asynchronously; once recitersTop has items, they are returned at once.
                if (recitersTop.size() == 0) {
                    result.detach();
                    getApiRecitersTop(result);
                    return;
                }
                mediaItems = recitersTop;
                break;
            case "reciters_recent":
                mediaItems = getRecent();
                break;
            case "queue":
                mediaItems = getQueue();
                break;
            default:
                if (parentMediaId.startsWith("reciter_")) {
                    parentMediaId = parentMediaId.replace("reciter_", "");
                    mediaItems = getRecitersSong(parentMediaId);
                }
                break;
        }

        // Not reached for the detached case, which returned earlier, since a detached result may
        // only be sent once.
        result.sendResult(mediaItems);
    }

    /**
     * Redraws the widget every 2000 ms while mState is PLAYING and at least one widget instance
     * exists, then posts itself again; onDestroy ends the loop by clearing the handler.
     */
    public void updateProgress() {
        if (mState == PlaybackStateCompat.STATE_PLAYING) {
            int[] ids = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), WidgetAudio.class));
            if (ids != null && ids.length != 0) {
                updateWidget();
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        }, 2000);
    }

    /**
     * Stores the playback progress as a fraction scaled to 0..10000 in preferences and broadcasts
     * an update to every WidgetAudio instance. Errors, such as a missing Cast session, are logged
     * and skipped.
     */
    public void updateWidget() {
        try {
            int position = 0;
            int max = 100;
            switch (playType) {
                case LOCAL:
                    if (mMediaPlayer != null) {
                        position = mMediaPlayer.getCurrentPosition();
                        max = mMediaPlayer.getDuration();
                    }
                    break;
                case CHROMECAST:
                    position = (int) mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().getApproximateStreamPosition();
                    max = (int) mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().getStreamDuration();
                    break;
                default:
                    break;
            }

            // A zero position is stored as zero without dividing, so an unprepared player with
            // zero duration stays at zero.
            if (position == 0) {
                position = 0;
            } else {
                // For example, 30000 ms into a 120000 ms track gives 0.25 times 10000, so 2500 is
                // stored.
                position = (int) (((float) position / (float) max) * 10000);
            }
            Preferences mPref = new Preferences(getApplicationContext());
            mPref.setCurrentPosition(position);

            Intent serviceIntent = new Intent(getApplication(), WidgetAudio.class);
            serviceIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            serviceIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS,
                    AppWidgetManager.getInstance(getApplication())
                            .getAppWidgetIds(new ComponentName(getApplication(), WidgetAudio.class))
            );
            sendBroadcast(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the current song's favourite flag in the database, broadcasts the favourite-toggle
     * notice, then refreshes the custom action and the notification to show the new state.
     */
    private void addToFave() {
        if (databaseHandler.isSong(songs.get(mCurrentNom), DatabaseHandler.song.FAV)) {
            databaseHandler.removeSong(songs.get(mCurrentNom), DatabaseHandler.song.FAV);
        } else {
            databaseHandler.insertSong(songs.get(mCurrentNom), DatabaseHandler.song.FAV);
        }

        Intent intentPlay = new Intent(SERVICE_PLAY_ACTION);
        intentPlay.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_FAV_TOOGLE);
        sendBroadcast(intentPlay);

        checkAddFavoriteAction();
        showNotification();
    }

    /**
     * Records the new focus level and applies it through configMediaPlayerState. A loss that
     * allows ducking never sets mPlayOnFocusGain, since playback continues at low volume. Unknown
     * change codes are logged and still reapply the unchanged focus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i(TAG, " On AudioFocusChange. focusChange=" + focusChange);

        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AudioFocus.FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Only AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK allows ducking; permanent and plain
            // transient losses both lead to a pause.
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;

            mAudioFocus = canDuck ? AudioFocus.NO_FOCUS_CAN_DUCK : AudioFocus.NO_FOCUS_NO_DUCK;

            // If we are playing when we lose the audio focus, we need to pause.
            if (mState == PlaybackStateCompat.STATE_PLAYING && !canDuck) {
                // Set only when playback was running, so a loss while paused does not cause
                // playback to start on the next gain.
                mPlayOnFocusGain = true;
            }
        } else {
            Log.i(TAG, " OnAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }
        configMediaPlayerState();
    }

    /**
     * Values of playType: LOCAL plays on the device, and CHROMECAST sends playback to the current
     * Cast session's receiver.
     */
    public enum PlayType {
        LOCAL,
        CHROMECAST
    }

    /**
     * Focus levels that configMediaPlayerState turns into pause, ducked volume or normal volume.
     */
    private enum AudioFocus {
        NO_FOCUS_NO_DUCK,    // we don't have audio focus, and can't duck
        NO_FOCUS_CAN_DUCK,   // we don't have focus, but can play at a low volume ("ducking")
        FOCUSED              // we have full audio focus
    }

    /**
     * Reacts to headset plug broadcasts registered in onCreate.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 0 for unplugged and 1 for plugged; a missing extra reads -1
                // and is only logged.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        Log.d(TAG, "Headset is unplugged");
                        if (mState == PlaybackStateCompat.STATE_PLAYING) {
                            pause(true);
                        }
                        break;
                    case 1:
                        Log.d(TAG, "Headset is plugged");
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    }

    /**
     * Transport controls from media clients, the notification's MediaStyle session and media
     * buttons; each mostly forwards to the service's play, pause, next, previous and handlePlay
     * methods.
     */
    private final class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Logs each extra of the button intent and leaves the key handling to the base class,
         * which turns the key event into onPlay, onPause or the skip callbacks.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            Log.i("MediaSessionCallback", "onMediaButtonEvent " + mediaButtonEvent.toString() + " -> " + mediaButtonEvent.getExtras().toString());
            if (mediaButtonEvent.getExtras() != null) {
                for (String key : mediaButtonEvent.getExtras().keySet()) {
                    Object value = mediaButtonEvent.getExtras().get(key);
                    Log.d("MediaSessionCallback", String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        /**
         * Restarts the current track from 0 on whichever player is active, without changing the
         * reported state.
         */
        @Override
        public void onRewind() {
            super.onRewind();
            Log.i("MediaSessionCallback", "onRewind");

            switch (playType) {
                case LOCAL:
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.seekTo(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CHROMECAST:
                    mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().seek(0);
                    break;
                default:
                    break;
            }
        }

        /**
         * Dispatches on the "action" extra that every custom action carries; for shuffle and
         * repeat it flips the preference and rebuilds the icons through checkMenuBtn.
         */
        @Override
        public void onCustomAction(@NonNull String action, Bundle extras) {
            Log.i("MediaSessionCallback", "onCustomAction");

            String menuAction = extras.getString("action", "none");
            if (menuAction.equals(ACTION_ADD_QUEUE)) {
                addToFave();
            }
            if (menuAction.equals(ACTION_SHUFFLE)) {
                final Preferences preferences = new Preferences(getApplicationContext());
                preferences.setPlayShuffle(!preferences.isPlayShuffle());
                checkMenuBtn();
            }
            if (menuAction.equals(ACTION_REPEAT)) {
                final Preferences preferences = new Preferences(getApplicationContext());
                preferences.setPlayRepeat(!preferences.isPlayRepeat());
                checkMenuBtn();
            }
        }

        /**
         * Acts as a toggle: a play request while playing pauses, matching the single Play/Pause
         * control on clients.
         */
        @Override
        public void onPlay() {
            Log.i("MediaSessionCallback", "onPlay");

            switch (playType) {
                case LOCAL:
                    if (mMediaPlayer.isPlaying()) {
                        pause(true);
                    } else {
                        // With no current track yet, the first entry of mMusic is prepared and
                        // played.
                        if (mCurrentTrack == null) {
                            mCurrentTrack = mMusic.get(0);
                            handlePlay(true);

                            return;
                        }

                        // A player with a duration under 200 has nothing usable loaded, so the
                        // track is prepared again instead of started.
                        if (mMediaPlayer.getDuration() < 200) {
                            handlePlay(true);
                            return;
                        }

                        setAudioFocus();

                        mMediaPlayer.start();
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));

                        showNotification();
                    }
                    break;
                case CHROMECAST:
                    RemoteMediaClient remoteMediaClient = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient();
                    if (remoteMediaClient.isPlaying()) {
                        pause(true);
                    } else {
                        play();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPause() {
            Log.i("MediaSessionCallback", "onPause");
            pause(true);
        }

        @Override
        public void onSkipToNext() {
            Log.i("MediaSessionCallback", "onSkipToNext");
            next(true);
        }

        @Override
        public void onSkipToPrevious() {
            Log.i("MediaSessionCallback", "onSkipToPrevious");

            previous();
        }

        /**
         * The queue id is used directly as an index into mMusic, which matches the queue ids that
         * getPlayListByXml assigns.
         */
        @Override
        public void onSkipToQueueItem(long queueId) {
            Log.i("MediaSessionCallback", "onSkipToQueueItem: " + queueId);

            pause(true);

            mCurrentNom = (int) queueId;
            mCurrentTrack = mMusic.get(mCurrentNom);

            handlePlay(true);
        }

        /**
         * Loads the playlist named before the first "_" of mediaId and plays the track at the
         * number after it; for example, "recentsong_2" loads "recentsong" and plays index 2. The
         * loaded list becomes the stored queue, and listeners are told about the new current
         * track.
         */
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Log.i("MediaSessionCallback", "onPlayFromMediaId: " + mediaId);

            // Queue entries created by onPlayFromUri have "sdcard_" ids and nothing to load, so
            // they are ignored.
            if (mediaId.startsWith("sdcard_"))
                return;

            String media;
            int id;
            try {
                // An id without "_" or a non-numeric part after it throws here and shows the
                // not-found toast instead of playing.
                media = mediaId.split("_")[0];
                id = Integer.parseInt(mediaId.split("_")[1]);
            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(getApplicationContext(), getString(R.string.toast_not_found), Toast.LENGTH_SHORT).show();

                return;
            }

            Log.i("debug", media + " | " + id);

            // Cleared so any later "queuesong" load rebuilds the queue from the table written
            // below instead of an older cache.
            musicQueue = null;
            List<MediaMetadataCompat> tracks = getPlayListByXml(media);

            if (tracks.size() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_not_found), Toast.LENGTH_SHORT).show();
                return;
            }

            mMusic.clear();
            mMusic.addAll(tracks);

            mCurrentNom = id;

            new Preferences(getApplicationContext()).setRecent(media);

            // The loaded list replaces the stored queue, so loadPrevious and the queue commands
            // later see the same tracks.
            databaseHandler.clearCurrentPlaylist();
            databaseHandler.insertCurrentPlaylist(songs);
            // songs is replaced by the rows read back from the table, the same source that
            // loadPrevious and the queue commands rebuild from.
            songs = databaseHandler.selectCurrentPlaylist();

            mCurrentTrack = mMusic.get(mCurrentNom);

            Intent intent = new Intent(SERVICE_PLAY_ACTION);
            intent.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
            sendBroadcast(intent);

            handlePlay(true);
        }

        /**
         * Picks the reciter whose English title best matches the spoken query by averaging three
         * string-similarity scores, then plays that reciter's first track. An average above 0.55
         * is needed unless the query starts with "!", which accepts the best match whatever its
         * score.
         */
        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.i("MediaSessionCallback", "query: " + query);

            if (query.length() == 0) return;

            boolean isExact = false;
            // Voice queries may carry the " on Quran" suffix, which is removed before comparing;
            // lowercasing makes the comparison case-insensitive.
            query = query.replace(" on Quran", "");
            query = query.toLowerCase();
            if (query.startsWith("!")) {
                isExact = true;
                query = query.substring(1);
            }

            // Jaro-Winkler, Jaro and Levenshtein scores are averaged so no single measure decides;
            // for example, 0.9, 0.8 and 0.6 average about 0.77, which passes 0.55.
            SimilarityStrategy strategy = new JaroWinklerStrategy();
            SimilarityStrategy strategy2 = new JaroStrategy();
            SimilarityStrategy strategy3 = new LevenshteinDistanceStrategy();

            StringSimilarityService service = new StringSimilarityServiceImpl(strategy);
            StringSimilarityService service2 = new StringSimilarityServiceImpl(strategy2);
            StringSimilarityService service3 = new StringSimilarityServiceImpl(strategy3);

            double max = 0;
            String hrefType = "";

            String[] xml = getResources().getStringArray(R.array.listen_xml);
            String[] title = getResources().getStringArray(R.array.listen_list_en);
            for (int i = 0; i < title.length; i++) {
                double score = service.score(title[i].toLowerCase(), query.toLowerCase());
                double score2 = service2.score(title[i].toLowerCase(), query.toLowerCase());
                double score3 = service3.score(title[i].toLowerCase(), query.toLowerCase());

                // Only a strictly higher average replaces the best match, so among equal scores
                // the earliest title wins.
                if (max < ((score + score2 + score3) / 3)) {
                    max = ((score + score2 + score3) / 3);
                    hrefType = xml[i];
                }

                Log.i("SimilarityStrategy", title[i] + ", " + query + " | " + ((score + score2 + score3) / 3));
            }


            // The best reciter's XML name plus "_0" goes through onPlayFromMediaId, so search
            // results play from the first track.
            if (max > 0.55 || isExact) {
                onPlayFromMediaId(hrefType + "_" + String.valueOf(0), new Bundle());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_not_found), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Plays one external URI as a single-track queue, replacing songs, mMusic and the session
         * queue.
         */
        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
            mMusic.clear();
            songs.clear();

            List<MediaMetadataCompat> tracks = new ArrayList<>();
            List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();

            MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            uri.toString()
                    )
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "from phone")
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                    R.mipmap.ic_auto_background)).getBitmap())
                    .build();
            tracks.add(track);

            // The queue entry's id has the "sdcard_" prefix so that selecting it is ignored by
            // onPlayFromMediaId, while the playback entry above keeps the bare URI for handlePlay
            // to stream.
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            "sdcard_" + uri.toString()
                    )
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Song")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "from phone")
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            ((BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(),
                                    R.mipmap.ic_launcher)).getBitmap())
                    .build();

            queueItems.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), 0));

            mSession.setQueue(queueItems);

            // The placeholder's number "-100" is what SERVICE_COMMAND_CURRENT checks to restore
            // the saved queue afterwards.
            songs.add(new str_song(
                    "from phone",
                    "ic_launcher",
                    "Song",
                    null,
                    uri.toString(),
                    "-100",
                    null,
                    ""
            ));

            mMusic.addAll(tracks);

            mCurrentNom = 0;

            Intent intent = new Intent(SERVICE_PLAY_ACTION);
            intent.putExtra(SERVICE_PLAY_ACTION_CMD, SERVICE_PLAY_ACTION_CMD_CURRENT);
            sendBroadcast(intent);

            mCurrentTrack = mMusic.get(mCurrentNom);

            handlePlay(true);
        }

        /**
         * Stop is handled as a pause without re-posting the notification; the player and session
         * stay ready to resume.
         */
        @Override
        public void onStop() {
            Log.i("MediaSessionCallback", "onStop");

            pause(false);
        }

        /**
         * Seeks the active player and republishes the unchanged mState so controllers recompute
         * the position; with no local player it returns without publishing.
         */
        @Override
        public void onSeekTo(long pos) {
            Log.i("MediaSessionCallback", "onSeekTo: " + pos);
            switch (playType) {
                case LOCAL:
                    if (mMediaPlayer != null) {
                        try {
                            mMediaPlayer.seekTo((int) pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return;
                    }
                    break;
                case CHROMECAST:
                    mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().seek(pos);
                    break;
                default:
                    break;
            }
            mSession.setPlaybackState(buildState(mState));
        }
    }

    /**
     * Tracks the Cast session life cycle: starting moves playback to the receiver, ending moves it
     * back to the local player at the receiver's position, and resuming re-attaches to a track
     * that is still loaded on the receiver.
     */
    private class CastSessionManagerListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            Log.d(TAG, "onSessionEnded");

            // Removing the device name tells controllers that casting is over, and unbinding the
            // router disconnects the session from route selection.
            mSessionExtras.remove(EXTRA_CONNECTED_CAST);
            mSession.setExtras(mSessionExtras);

            mMediaRouter.setMediaSessionCompat(null);
            playType = PlayType.LOCAL;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            // The resumed session is inspected after a 1000 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroy sets the manager to null, so a task that is still pending after
                    // destruction does nothing.
                    if (mCastSessionManager == null)
                        return;

                    RemoteMediaClient remoteMediaClient = session.getRemoteMediaClient();
                    // A resumed session with no media status has nothing to continue and is ended.
                    if (remoteMediaClient.getMediaStatus() == null) {
                        mCastSessionManager.endCurrentSession(true);
                        return;
                    }

                    String link = session.getRemoteMediaClient().getMediaInfo().getContentId();
                    int position = -1;
                    // The receiver's content id is matched against each song's link, so resuming
                    // picks up the track that this service loaded earlier.
                    for (int i = 0; i < songs.size(); i++) {
                        if (i == 14) Log.i("!", "!");
                        if (songs.get(i).equalsLink(link)) {
                            position = i;
                            break;
                        }
                    }

                    // A receiver playing something not in the current list is disconnected instead
                    // of being mapped to a wrong track.
                    if (position == -1) {
                        mCastSessionManager.endCurrentSession(true);
                        return;
                    }

                    // Switching to CHROMECAST before reading the state makes buildState take its
                    // position from the receiver.
                    playType = PlayType.CHROMECAST;
                    mCurrentNom = position;
                    mCurrentTrack = mMusic.get(position);

                    Preferences preferences = new Preferences(getApplicationContext());
                    preferences.setSongNom(mCurrentNom);
                    preferences.setCurrentSong(
                            mCurrentTrack.getDescription().getTitle().toString(),
                            mCurrentTrack.getDescription().getSubtitle().toString(),
                            songs.get(mCurrentNom).getArtist_image()
                    );

                    // The receiver's player state is mapped to a session state, with unknown and
                    // idle reported as PAUSED.
                    switch (remoteMediaClient.getMediaStatus().getPlayerState()) {
                        case MediaStatus.PLAYER_STATE_UNKNOWN:
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                            break;
                        case MediaStatus.PLAYER_STATE_IDLE:
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                            break;
                        case MediaStatus.PLAYER_STATE_PLAYING:
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                            break;
                        case MediaStatus.PLAYER_STATE_PAUSED:
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                            break;
                        case MediaStatus.PLAYER_STATE_BUFFERING:
                            mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_BUFFERING));
                            break;
                        default:
                            break;
                    }

                    setSession();

                    showNotification();

                    // Attaches the progress and status listeners so auto-advance and state updates
                    // keep working after a resume.
                    chromecastSessionControl();
                }
            }, 1000);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            Log.i(TAG, "CastSessionManagerListener: onSessionResuming " + sessionId);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            Log.i(TAG, "CastSessionManagerListener: onSessionResumeFailed: " + error);
        }

        /**
         * Moves playback to the new receiver: the local track is paused while playType is still
         * LOCAL, then playType switches and play loads the track on the receiver from the local
         * position.
         */
        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // The device's friendly name in the session extras lets controllers show where audio
            // is being cast.
            mSessionExtras.putString(EXTRA_CONNECTED_CAST, session.getCastDevice().getFriendlyName());
            mSession.setExtras(mSessionExtras);

            mMediaRouter.setMediaSessionCompat(mSession);

            boolean isPlaying = mSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
            // The pause must come before the switch so that it stops the local player rather than
            // the receiver.
            if (isPlaying) {
                pause(true);
            }

            playType = PlayType.CHROMECAST;

            chromecastSessionControl();

            // Only a track that was playing locally continues on the receiver; a paused one stays
            // paused.
            if (isPlaying) {
                play();
            }
        }

        @Override
        public void onSessionStarting(CastSession session) {
            Log.i(TAG, "CastSessionManagerListener: onSessionStarting");
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.i(TAG, "CastSessionManagerListener: onSessionStartFailed: " + error);
        }

        /**
         * Before the session goes away, the receiver's position is copied to the local player and
         * playback continues locally if it was playing. Any failure, such as a missing media
         * status, is logged and the switch may be left incomplete.
         */
        @Override
        public void onSessionEnding(CastSession session) {
            try {
                long duration = session.getRemoteMediaClient().getApproximateStreamPosition();
                int state = session.getRemoteMediaClient().getMediaStatus().getPlayerState();

                // The pause runs while playType is still CHROMECAST, so it pauses the receiver and
                // seeks the local player to its position.
                if (state == MediaStatus.PLAYER_STATE_PLAYING)
                    pause(true);

                // After the switch, play starts the local player, which has been moved to the
                // receiver's position.
                playType = PlayType.LOCAL;
                mMediaPlayer.seekTo((int) duration);

                if (state == MediaStatus.PLAYER_STATE_PLAYING)
                    play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "CastSessionManagerListener: onSessionEnding");
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            Log.i(TAG, "CastSessionManagerListener: onSessionSuspended: " + reason);
        }
    }

    /**
     * Adds a progress listener that advances to the next track near the end of the current one,
     * and a status listener that mirrors the receiver's player state into the session. It needs a
     * current Cast session.
     */
    private void chromecastSessionControl() {
        // Progress arrives about every 500 ms. next runs once the position is within 1000 ms of
        // the end, because a remote track gives no local completion callback; for example, at
        // 179200 ms of 180000 ms, 179200 ≥ 179000 triggers it.
        mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().addProgressListener(new RemoteMediaClient.ProgressListener() {
            private boolean isNextSent = false;

            @Override
            public void onProgressUpdated(long progressMs, long durationMs) {
                if (durationMs <= 0) return;
                // A zero or unknown duration cannot be near its end, so such updates are ignored.
                if (progressMs >= durationMs - 1000) {
                    if (isNextSent) return;
                    isNextSent = true;
                    Log.i(TAG, "Chromecast > next");
                    next(false);
                } else {
                    // The flag is cleared once progress falls back below the end window, as it
                    // does after the next track loads, so each track advances once.
                    isNextSent = false;
                }
            }
        }, 500);

        mCastSessionManager.getCurrentCastSession().getRemoteMediaClient().addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                RemoteMediaClient remoteMediaClient = mCastSessionManager.getCurrentCastSession().getRemoteMediaClient();
                if (remoteMediaClient.getMediaStatus() == null) {
                    return;
                }

                // Same mapping as on resume: unknown and idle become PAUSED, and playing, paused
                // and buffering map directly.
                switch (remoteMediaClient.getMediaStatus().getPlayerState()) {
                    case MediaStatus.PLAYER_STATE_UNKNOWN:
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                        break;
                    case MediaStatus.PLAYER_STATE_IDLE:
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                        break;
                    case MediaStatus.PLAYER_STATE_PLAYING:
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PLAYING));
                        break;
                    case MediaStatus.PLAYER_STATE_PAUSED:
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_PAUSED));
                        break;
                    case MediaStatus.PLAYER_STATE_BUFFERING:
                        mSession.setPlaybackState(buildState(PlaybackStateCompat.STATE_BUFFERING));
                        break;
                    default:
                        break;
                }
            }

            // Metadata, queue, preload, request and ad-break events are not used; only the
            // player-state change above matters.
            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        });
    }
}
