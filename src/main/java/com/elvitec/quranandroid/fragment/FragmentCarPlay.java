/*
 * Car-mode player screen that controls playback in QuranMusicService through the media session.
 * onCreateView wires the buttons and builds a MediaBrowserCompat, onStart connects it and starts a
 * one-second refresh loop, and onStop unregisters the controller callback and disconnects. Once
 * connected, a MediaControllerCompat feeds metadata and playback-state changes into setMetadata
 * and setState, which fill the title and artist texts, switch the play icon and store the
 * position. updateProgress shares that stored position, timestamp and duration, and moves the
 * progress bar forward between state updates. The home button and the back key replace this screen
 * with FragmentListenPlayer in PLAYER_FRAME.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ComponentName;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.MusicUtils;

import java.util.Locale;

public class FragmentCarPlay extends Fragment {

    private final String TAG = FragmentCarPlay.class.getSimpleName();

    private ProgressBar pbProgress;
    private ImageView ivPlay;

    /**
     * True between onStart and onStop. The delayed progress runnable checks it and stops
     * rescheduling once it is false.
     */
    private boolean isStart;

    /**
     * Media id of the last metadata shown, used to skip repeated updates for the same item.
     */
    private String currentLink;

    private Handler handler = new Handler();
    /**
     * Wall-clock time of the last playback-state update; with progress it lets updateProgress
     * estimate the current position.
     */
    private long lastUpdate;
    private long progress;
    private long duration;
    private PlaybackStateCompat lastState;

    private MediaBrowserCompat mMediaBrowser;
    private MediaBrowserConnectionListener mMediaBrowserListener;
    private MediaControllerCompat.Callback mMediaControllerCallback;
    private MediaControllerCompat mediaController;
    private TextView tvArtist;
    private TextView tvSong;

    public static FragmentCarPlay newInstance() {

        Bundle args = new Bundle();

        FragmentCarPlay fragment = new FragmentCarPlay();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the title and artist for the item's media id and stores its duration. It returns early
     * only when the id is unchanged and a nonzero duration is already known, so a zero duration
     * makes the next call redo the lookup.
     */
    private void setMetadata(MediaMetadataCompat mediaMetadata) {
        if (mediaMetadata == null) return;
        String link = mediaMetadata.getDescription().getMediaId();

        if (link != null && duration != 0 && link.equals(currentLink)) return;
        currentLink = link;

        str_song song = MusicUtils.getSongByMediaId(link, getContext());

        if (tvArtist != null) {
            try {
                // The title is split on " - ": Arabic locales show the second part with the Arabic
                // artist name, others show the first part. A title without that separator, or a
                // null song, throws here and lands in the catch.
                String lang = Locale.getDefault().getLanguage();
                if (lang.equalsIgnoreCase("ar")) {
                    tvSong.setText(song.getTitle().split(" - ")[1]);
                    tvArtist.setText(song.getArtist_nameAr());
                }
                else {
                    tvSong.setText(song.getTitle().split(" - ")[0]);
                    tvArtist.setText(song.getArtist_name());
                }
            } catch (Exception e) {
                tvArtist.setText("Song from sd card");
            }
        }

        // Duration is read even when the text update failed, so the progress math can run for
        // items the lookup did not find.
        duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
    }

    /**
     * Applies a playback state. The play and pause drawables come from theme attributes, so the
     * icons follow the current theme.
     */
    private void setState(PlaybackStateCompat state) {
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.car_play, R.attr.car_pause});
        Drawable drawable = array.getDrawable(0);
        Drawable drawablePause = array.getDrawable(1);
        array.recycle();

        if (state.getState() == PlaybackStateCompat.STATE_PLAYING)
            ivPlay.setImageDrawable(drawablePause);
        else
            ivPlay.setImageDrawable(drawable);

        // Position and timestamp are saved together; updateProgress adds the time elapsed since
        // lastUpdate to this position.
        progress = state.getPosition();
        lastUpdate = System.currentTimeMillis();
        lastState = state;

        // With no known duration the bar is reset and metadata is fetched again. Otherwise the
        // position maps onto 0..360, e.g. 150000 ms of 300000 ms gives 180.
        if (duration == 0) {
            setMetadata(mediaController.getMetadata());
            pbProgress.setProgress(0);
        } else
            pbProgress.setProgress((int) (360.0 / duration * progress));
    }

    /**
     * Runs once per second while the fragment is started. It returns without rescheduling if the
     * activity is gone or finishing, or isStart is false.
     */
    private void updateProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.i("FragmentCarPlay", "activity null");
            return;
        }

        if (!isStart) {
            Log.i("FragmentCarPlay", "isStart false");
            return;
        }

        // The position is only extrapolated while playing. Example: stored 10000 ms, 2500 ms
        // elapsed, duration 100000 gives 360.0 / 100000 * 12500 = 45.
        if (duration != 0 && lastState != null && lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            long progressLatest = progress + (System.currentTimeMillis() - lastUpdate);
            pbProgress.setProgress((int) (360.0 / duration * progressLatest));
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked because onStop may run while this runnable is still pending.
                if (!isStart) return;
                updateProgress();
            }
        }, 1000);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_play, null);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.CONTENT);

        ImageView ivHome = (ImageView) view.findViewById(R.id.TOOLBAR_HOME);
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new FragmentListenPlayer. commitAllowingStateLoss
                // lets the commit go through even after state has been saved.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads").commitAllowingStateLoss();
            }
        });

        // An empty listener makes the content area clickable, so taps on it are consumed here.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        pbProgress = (ProgressBar) view.findViewById(R.id.CAR_PROGRESS);
        ivPlay = (ImageView) view.findViewById(R.id.CAR_PLAY);
        ImageView ivPrev = (ImageView) view.findViewById(R.id.CAR_PREV);
        ImageView ivNext = (ImageView) view.findViewById(R.id.CAR_NEXT);

        TextView tvTitle = (TextView) view.findViewById(R.id.TOOLBAR_TITLE);
        TextView tvText = (TextView) view.findViewById(R.id.CAR_TEXT);
        tvSong = (TextView) view.findViewById(R.id.CAR_SONG);
        tvArtist = (TextView) view.findViewById(R.id.CAR_ARTIST);

        tvArtist.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvSong.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvText.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTitle.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller exists only after onConnected, so presses before the connection
                // is made are ignored.
                if (mediaController == null)
                    return;
                mediaController.getTransportControls().play();
            }
        });
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController == null)
                    return;
                mediaController.getTransportControls().skipToPrevious();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController == null)
                    return;
                mediaController.getTransportControls().skipToNext();
            }
        });

        ComponentName componentName = new ComponentName(getActivity(), QuranMusicService.class);

        Log.d(TAG, "Creating media browser\u2026");
        mMediaBrowserListener = new MediaBrowserConnectionListener();
        mMediaControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onSessionDestroyed() {
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                setState(state);
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                setMetadata(metadata);
            }

        };
        // Only built here; the connection itself starts in onStart.
        mMediaBrowser = new MediaBrowserCompat(getActivity(), componentName, mMediaBrowserListener, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive the back key through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only keeps one back press from triggering twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ((ActivityMain)getActivity()).getFragmentListenPlayer().setAutoPlay(false);
                        // Autoplay is turned off on the activity's existing player fragment before
                        // it is put back.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.PLAYER_FRAME, ((ActivityMain)getActivity()).getFragmentListenPlayer(), "f_noads").commitAllowingStateLoss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before updateProgress, which would otherwise return without scheduling.
        isStart = true;
        updateProgress();
        if (!mMediaBrowser.isConnected()) {
            Log.d(TAG, "Connecting\u2026");
            mMediaBrowser.connect();
        }
    }

    @Override
    public void onStop() {
        // Cleared first so the pending progress runnable stops.
        isStart = false;
        if(mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        Log.d(TAG, "Disconnect\u2026");
        mMediaBrowser.disconnect();
        super.onStop();
    }

    private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected");

            super.onConnected();

            try {
                // The controller is created from the session token, and the callback registered,
                // before the current state is read, so the screen starts filled. Failures are only
                // printed.
                mediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                mediaController.registerCallback(mMediaControllerCallback);

                // Refresh the state.
                setMetadata(mediaController.getMetadata());
                // Playback state may be null before the service has published one.
                if (mediaController.getPlaybackState() != null)
                    setState(mediaController.getPlaybackState());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionSuspended() {
            Log.d(TAG, "onConnectionSuspended");
            super.onConnectionSuspended();
        }

        @Override
        public void onConnectionFailed() {
            Log.d(TAG, "onConnectionFailed");
            super.onConnectionFailed();
        }
    }
}
