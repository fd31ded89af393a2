/*
 * Shows a compact now-playing bar that connects to QuranMusicService through a MediaBrowserCompat
 * and mirrors its media session. onCreateView builds the views, the controller callback and the
 * browser. onStart connects the browser, and onStop unregisters the callback and disconnects. Once
 * connected, the controller's metadata and playback state flow into setMetadata and setState,
 * which fill the artist label, icon, duration text, play/pause icon and progress bar. Between
 * state events, updateProgress reschedules itself every second on the handler and advances the bar
 * from the last known position and elapsed wall-clock time.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ComponentName;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaControllerCompat.Callback;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.MusicUtils;
import com.elvitec.quranandroid.utils.Utils;

import java.util.Locale;

public class FragmentPlayerMini extends Fragment {

    private String TAG = "FragmentPlayerMini";
    /**
     * True between onStart and onStop; the progress loop checks it and stops rescheduling once it
     * is false.
     */
    private boolean isStart;

    private str_song song;

    /**
     * Track length in milliseconds from the metadata; 0 means unknown, which disables progress
     * updates and makes setState re-read the metadata.
     */
    private long duration;
    /**
     * Position in milliseconds reported by the last playback state, paired with lastUpdate so
     * updateProgress can extrapolate from it.
     */
    private long progress;
    private long lastUpdate;

    /**
     * Artist image name last sent to dwIcon, compared so that the same image is not reloaded;
     * reset to an empty string in onCreateView.
     */
    private String currentImageUrl;
    /**
     * Media id of the last metadata shown; together with a nonzero duration it lets setMetadata
     * skip the song lookup.
     */
    private String currentLink;

    private Handler handler = new Handler();

    private RelativeLayout llContent;
    private SimpleDraweeView dwIcon;
    private TextView tvArtist;
    private TextView tvSong;
    private ImageView ivPlay;
    private ProgressBar appCompatSeekBar;

    private MediaBrowserConnectionListener mMediaBrowserListener;
    private Callback mMediaControllerCallback;
    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mediaController;
    private PlaybackStateCompat lastState;

    public static FragmentPlayerMini newInstance(){
        Bundle args = new Bundle();
        FragmentPlayerMini fragment = new FragmentPlayerMini();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves the media id to a song through MusicUtils and fills the artist label, the icon and
     * the formatted duration.
     */
    private void setMetadata(MediaMetadataCompat metadata){
        String link = metadata.getDescription().getMediaId();

        boolean load = true;

        // A repeated id is only trusted once a duration is known, so metadata that first arrived
        // without a length is looked up again.
        if (link != null && duration != 0 && link.equals(currentLink)) {
            load = false;
        }

        currentLink = link;

        try {
            if (load) {
                this.song = MusicUtils.getSongByMediaId(link, getContext());
            }

            // Titles are expected as two parts joined by " - ": Arabic locales show the second
            // part and other locales the first. A title without the separator throws on index 1,
            // which lands in the fallback below.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                tvArtist.setText(song.getArtist_nameAr() + " " + song.getTitle().split(" - ")[1]);
            } else {
                tvArtist.setText(song.getArtist_name() + " " + song.getTitle().split(" - ")[0]);
            }

            Utils utils = new Utils(getContext());

            // Any exception in the lookup or labelling, such as a missing song, switches to the
            // fallback text and a fixed resource image.
            if (!currentImageUrl.equals(song.getArtist_image())) {
                currentImageUrl = song.getArtist_image();

                // Turns the image name into a mipmap resource id in this package and loads it as a
                // res URI.
                Uri imageUri = Uri.parse(
                        "res:/" +
                        utils.getResourceId(song.getArtist_image(), "mipmap", getActivity().getPackageName()));

                dwIcon.setImageURI(imageUri);
            }
        } catch (Exception e ) {
            tvArtist.setText("Song from sd card");
            dwIcon.setImageURI(Uri.parse("res:/2130903166"));
        }

        this.duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);

        // Formats milliseconds as h:mm:ss or m:ss. For example, 3725000 gives sec 5, min 62, hour
        // 1, then min 2, shown as "1:02:05". 185000 gives "3:05", with no padding on the minutes.
        if (duration != 0) {

            long sec = duration / 1000 % 60;
            long min = (duration / 1000 / 60);
            long hour = min / 60;

            min = min % 60;

            this.tvSong.setText(
                    (hour > 0 ? hour + ":" : "") +
                    (hour > 0 && min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec
            );

        } else {
            tvSong.setText("");
        }
    }

    /**
     * Reads the play and pause drawables from the current theme and shows pause only while the
     * state is STATE_PLAYING.
     */
    private void setState(PlaybackStateCompat state) {

        TypedArray array = getActivity().getTheme().obtainStyledAttributes(
                new int[] {R.attr.mini_player_play, R.attr.mini_player_pause}
        );

        Drawable play =  array.getDrawable(0);
        Drawable pause =  array.getDrawable(1);

        array.recycle();

        if (state.getState() != PlaybackStateCompat.STATE_PLAYING) {
            ivPlay.setImageDrawable(play);
        } else {
            ivPlay.setImageDrawable(pause);
        }

        // Records the position and the time of this update as the base for updateProgress.
        this.progress = state.getPosition();
        this.lastUpdate = System.currentTimeMillis();
        this.lastState = state;

        // With no known duration, the metadata is fetched once more in case it arrived before the
        // state. Otherwise the bar is set on a 0 to 10000 scale, so 50000 ms of a 200000 ms track
        // gives 2500.
        if (duration == 0) {
            MediaMetadataCompat metadata = mediaController.getMetadata();
            if (metadata != null) {
                setMetadata(metadata);
            }
            appCompatSeekBar.setProgress(0);
        } else {
            appCompatSeekBar.setProgress((int) (10000d / duration * progress));
        }
    }

    /**
     * Self-rescheduling progress ticker: it advances the bar only while playing with a known
     * duration, then posts itself again one second later.
     */
    private void updateProgress() {
        // Stops the loop for good once the fragment is detached or the activity is finishing,
        // because nothing is posted again.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i(TAG, "activity null");
            return;
        }

        if (!isStart) {
            Log.i(TAG, "isStart false");
            return;
        }

        if (duration != 0   &&
                lastState != null &&
                lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {

            long currentTime = System.currentTimeMillis();
            // Elapsed milliseconds since the last state event are added to that event's position.
            // For example, with progress 50000, edit 3000 and duration 200000, the bar shows 2650.
            long edit = currentTime - lastUpdate;

            appCompatSeekBar.setProgress(
                    duration == 0 ?
                    0 : (int) (10000d / duration * ((double) progress + edit))
            );
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again at run time, because onStop may have happened during the
                // one-second delay.
                if (!isStart) {
                    return;
                }

                updateProgress();
            }
        }, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        View layout = inflater.inflate(R.layout.fragment_player_mini, null);

        TypedArray array = getActivity().getTheme().obtainStyledAttributes(
                new int[] {R.attr.main_listen_stroke}
        );

        // Border colour of the round icon, falling back to opaque yellow when the theme lacks the
        // attribute.
        int destinationValue = array.getColor(0, 0xffffff00);
        array.recycle();

        // Resetting these makes the first metadata after view creation always trigger a song
        // lookup.
        this.duration = 0;
        this.currentLink = "";

        llContent = (RelativeLayout) layout.findViewById(R.id.PLAYER_LAYOUT);
        dwIcon = (SimpleDraweeView) layout.findViewById(R.id.PLAYER_ICON);
        tvArtist = (TextView) layout.findViewById(R.id.PLAYER_ARTIST);
        tvSong = (TextView) layout.findViewById(R.id.PLAYER_SONG);
        ivPlay = (ImageView) layout.findViewById(R.id.PLAYER_PLAY);
        appCompatSeekBar = (ProgressBar) layout.findViewById(R.id.PLAYER_PROGRESS);

        // The host activity must be ActivityMain, because the fonts come from it through a cast.
        tvArtist.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvSong.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the browser connects are ignored, since the controller only exists
                // after onConnected.
                if (mediaController == null) {
                    return;
                }

                mediaController.getTransportControls().play();
            }
        });

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true)
                        .setBorder(destinationValue, new Utils(getContext()).dipToPixels(2)))
                .build();

        dwIcon.setHierarchy(hierarchy);

        currentImageUrl = "";

        ComponentName componentName = new ComponentName(getActivity(), QuranMusicService.class);

        // Create MediaBrowserCompat
        Log.d(TAG, "Creating media browser…");
        mMediaBrowserListener = new MediaBrowserConnectionListener();
        // Session callbacks drop events once the activity is gone, because setMetadata and
        // setState need the activity and its context.
        mMediaControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                setMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                setState(state);
            }

            @Override
            public void onSessionDestroyed() {
            }
        };

        // The browser is only built here; connecting waits for onStart.
        mMediaBrowser = new MediaBrowserCompat(
                getActivity(),
                componentName,
                mMediaBrowserListener,
                null
        );

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        this.isStart = true;
        updateProgress();

        // Connects only when not already connected, and exceptions from connect are printed rather
        // than propagated.
        if (!mMediaBrowser.isConnected()) {
            Log.d(TAG, "Connecting…");
            try {
                mMediaBrowser.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        isStart = false;

        // The callback is unregistered before disconnecting so that no session events reach the
        // fragment after it stops.
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }

        Log.d(TAG, "Disconnect…");
        mMediaBrowser.disconnect();

        super.onStop();
    }

    /**
     * Builds the controller from the session token after connecting, registers for changes and
     * pulls the current metadata and state once. Change callbacks alone would leave the bar empty
     * until the next change. Any exception in these steps is printed.
     */
    private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected");
            super.onConnected();

            try {
                mediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                mediaController.registerCallback(mMediaControllerCallback);
                setMetadata(mediaController.getMetadata());
                setState(mediaController.getPlaybackState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionFailed() {
            Log.d(TAG, "onConnectionFailed");
            super.onConnectionFailed();
        }

        @Override
        public void onConnectionSuspended() {
            Log.d(TAG, "onConnectionSuspended");
            super.onConnectionSuspended();
        }
    }
}
