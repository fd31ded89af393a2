/*
 * Shows the current play queue as a list the user can reorder by dragging and tap to play, and
 * keeps the playing row highlighted. The list is read from the activity's database handler, and
 * user actions go to QuranMusicService as start-service intents carrying a "cmd" extra. The
 * current index is read from Preferences in two cases: when the service broadcasts
 * "act_service_play" with "cmd_current", and when a MediaBrowserCompat connection reports new
 * metadata. The view, receiver and browser are built in onCreateView, so onStart, onStop, onPause
 * and onDestroyView depend on that having run.
 */
package com.elvitec.quranandroid.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterSongQueue;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.ui.DividerItemDecoration;
import com.elvitec.quranandroid.utils.Dialogs;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Toasts;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;

/**
 * While this fragment's view exists, the sliding-up panel's touch handling is switched off, and it
 * is switched back on in onDestroyView.
 */
public class FragmentPlayerQueue extends Fragment {

    public final String TAG = "FragmentPlayerQueue";

    private RecyclerView mRecyclerView;
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * The drag-drop manager's wrapper around mAdapter; this, not mAdapter, is what the
     * RecyclerView holds, and it must be released through WrapperAdapterUtils.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    private LinearLayoutManager mLayoutManager;

    private AdapterSongQueue mAdapter;

    /**
     * When true, the next setMetadata call scrolls the list to the current song once and then
     * clears the flag.
     */
    private boolean setCurrentPosition;

    private CommandReceiver commandReceiver;

    private MediaBrowserConnectionListener mMediaBrowserListener;
    private MediaBrowserCompat mMediaBrowser;

    private MediaControllerCompat mediaController;
    private MediaControllerCompat.Callback mMediaControllerCallback;

    public FragmentPlayerQueue() {
    }

    public static FragmentPlayerQueue newInstance() {
        Bundle bundle = new Bundle();
        FragmentPlayerQueue fragment = new FragmentPlayerQueue();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The metadata argument is not read; the current index comes from Preferences, so the
     * highlight follows whatever index the service stored, e.g. songNom 4 marks row 4.
     */
    private void setMetadata(final MediaMetadataCompat metadata) {
        int songNom = new Preferences(getActivity()).getSongNom();
        mAdapter.updateCurrent(songNom);
        if (setCurrentPosition == true) {
            // Offset 0 puts the current row at the top edge of the list, e.g. songNom 4 becomes
            // the first visible row.
            mLayoutManager.scrollToPositionWithOffset(songNom, 0);
            setCurrentPosition = false;
        }
    }

    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_queue, null);

        // HEADER HOME
        ImageView TOOLBAR_HOME = (ImageView) view.findViewById(R.id.TOOLBAR_HOME);
        TOOLBAR_HOME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the back key in onResume, this swaps in a newly created player fragment
                // rather than the activity's existing one.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads")
                        .commitAllowingStateLoss();
            }
        });

        setCurrentPosition = true;

        TextView TOOLBAR_TITLE = (TextView) view.findViewById(R.id.TOOLBAR_TITLE);
        TOOLBAR_TITLE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.QUEUE_RECYCLER);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

        List<str_song> playlist = ((ActivityMain) getActivity()).getDatabaseHandler().selectCurrentPlaylist();

        // The adapter subclass turns the three row actions into database writes, service commands
        // or a bottom sheet menu.
        mAdapter = new AdapterSongQueue(getActivity(), playlist) {
            @Override
            public void onChangeOrder(List<str_song> songs) {
                ((ActivityMain) getActivity()).getDatabaseHandler().updateCurrentPlaylistOrder(songs);

                // Refresh queue
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                intent.setClass(getActivity(), QuranMusicService.class);
                intent.putExtra("cmd", "cmd_queue_refresh");
                getActivity().startService(intent);
            }

            @Override
            public void onSongClick(str_song song, int sub_position) {
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                intent.setClass(getActivity(), QuranMusicService.class);
                intent.putExtra("cmd", "cmd_play_nom");
                // The adapter position is passed as the song index, so queue order and service
                // order must match, which onChangeOrder maintains.
                intent.putExtra("cmd_param_song", sub_position);
                getActivity().startService(intent);
            }

            @Override
            public void onSongMenu(final str_song song, final int sub_position) {
                Utils utils = new Utils(getActivity());
                final Preferences preferences = new Preferences(getContext());

                // The artist image is looked up by resource name among the mipmaps and must be a
                // BitmapDrawable, or the cast fails before the sheet is shown.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                        ((BitmapDrawable) ContextCompat.getDrawable(getContext(),
                                utils.getResourceId(song.getArtist_image(), "mipmap", getActivity().getPackageName())))
                                .getBitmap());
                roundedBitmapDrawable.setCircular(true);

                BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog).title(song.getTitle()).icon(roundedBitmapDrawable).listener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sheet ids set below (0 remove, 1 share) are the values
                                // received here as which.
                                switch (which) {
                                    // REMOVE
                                    case 0:
                                        Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                                        intent.setClass(getActivity(), QuranMusicService.class);
                                        intent.putExtra("cmd", "cmd_queue_remove");
                                        // Removal is requested by song id, not position, so it
                                        // does not depend on the position being current after a
                                        // reorder.
                                        intent.putExtra("cmd_param_song", song.getId());
                                        getActivity().startService(intent);
                                        Toasts.showPlaylistSongRemove(getActivity());
                                        break;

                                    // SHARE
                                    case 1:
                                        String MIME_TYPE_TEXT = "text/plain";
                                        // The shared text has three lines: "Artist - Title", the
                                        // song link, then the support text.
                                        String share_title = song.getArtist_name() + " - " + song.getTitle() + "\n" +
                                                song.getShareLinkSong(getActivity().getApplicationContext()) + "\n" +
                                                getString(R.string.support_share_text);
                                        Intent sendIntent = ShareCompat.IntentBuilder.from(getActivity())
                                                .setChooserTitle(getString(R.string.action_share))
                                                .setType(MIME_TYPE_TEXT)
                                                .setText(share_title)
                                                .getIntent();

                                        Dialogs.share(song, sendIntent, getActivity());
                                        break;

                                }
                            }
                        });

                // Remove is offered only for rows other than the one playing, e.g. a tap on row
                // 3's menu while songNom is 3 shows only Share.
                if (sub_position != preferences.getSongNom()) {
                    builder.sheet(0, R.mipmap.ic_download_remove, R.string.playlist_remove);
                }
                builder.sheet(1, R.mipmap.ic_share_light, R.string.action_share);

                builder.build().show();
            }
        };
        // The drag-drop manager must wrap the adapter before the RecyclerView receives it, and
        // attachRecyclerView is called only after the adapter, animator and decorations are set.
        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mWrappedAdapter);
        mRecyclerView.setItemAnimator(itemAnimator);

        // On API levels below 21 views have no elevation, so a nine-patch shadow decoration draws
        // the lift of a dragged item instead.
        if (!supportsViewElevation()) {
            mRecyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.material_shadow_z1)));
        }

        Utils utils = new Utils(getContext());
        // The divider decoration receives 48dp converted to pixels for the current screen density.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h), true, (int) utils.dipToPixels(48f)));

        mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);

        // The first scroll happens here directly, and the flag is cleared, so a later onConnected
        // call only updates the highlight and does not jump the list.
        int songNom = new Preferences(getActivity()).getSongNom();
        mAdapter.updateCurrent(songNom);
        mLayoutManager.scrollToPositionWithOffset(songNom, 0);
        setCurrentPosition = false;

        ((ActivityMain) getActivity()).getSlidingUpPanelLayout().setTouchEnabled(false);

        commandReceiver = new CommandReceiver();
        // Registered against the activity; onDestroyView unregisters it, and the try/catch there
        // keeps a failed unregister from interrupting the rest of the cleanup.
        getActivity().registerReceiver(commandReceiver, new IntentFilter("act_service_play"));

        ComponentName componentName = new ComponentName(getActivity(), QuranMusicService.class);

        Log.d(TAG, "Creating media browser…");
        mMediaBrowserListener = new MediaBrowserConnectionListener();

        mMediaControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onSessionDestroyed() {
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if (getActivity() == null || getActivity().isFinishing()) {
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                // Callbacks can arrive after the fragment is detached or while the activity is
                // closing; this check stops setMetadata from using a null activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                setMetadata(metadata);
            }
        };

        // The browser is only created here; onStart connects it and onStop disconnects it, so it
        // is reconnected each time the fragment becomes visible.
        mMediaBrowser = new MediaBrowserCompat(getActivity(),
                componentName,
                mMediaBrowserListener,
                null);

        return view;
    }

    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).getSlidingUpPanelLayout().setTouchEnabled(true);

        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setItemAnimator(null);
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // An in-progress drag is cancelled so it does not stay half-finished while the fragment is
        // paused; this assumes onCreateView has set the manager.
        mRecyclerViewDragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view must be focusable and hold focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed. It returns to the activity's existing
                // player with auto-play turned off; any other key returns false and is handled
                // normally.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((ActivityMain) getActivity()).getFragmentListenPlayer().setAutoPlay(false);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.PLAYER_FRAME, ((ActivityMain) getActivity()).getFragmentListenPlayer(), "f_noads")
                            .commitAllowingStateLoss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connection is attempted only when not already connected, and exceptions from connect are
        // caught and printed so onStart continues.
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
        if (mediaController != null) {
            // The callback is removed before disconnecting, so no metadata changes reach the
            // fragment while it is stopped.
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        Log.d(TAG, "Disconnect…");
        mMediaBrowser.disconnect();
        super.onStop();
    }

    private final class MediaBrowserConnectionListener
            extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected");
            super.onConnected();

            try {
                // The session token comes from the connected browser, so the controller can only
                // be built here. Any failure is caught and printed and leaves the list without a
                // fresh highlight.
                mediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                mediaController.registerCallback(mMediaControllerCallback);
                // The current metadata is applied right away, so the highlight is correct without
                // waiting for the next change.
                MediaMetadataCompat metadata = mediaController.getMetadata();
                setMetadata(metadata);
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

    public class CommandReceiver extends BroadcastReceiver {

        public CommandReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Intents without a "cmd" extra are ignored; only "cmd_current" has an effect.
                String cmd = intent.getStringExtra("cmd");

                if (cmd == null) {
                    return;
                }

                switch (cmd) {
                    case "cmd_current":
                        // The whole queue is reloaded from the database before the current index
                        // is reapplied, so removals and reorders done by the service appear here.
                        // Any exception, such as one from a detached activity, is swallowed.
                        List<str_song> playlist = ((ActivityMain) getActivity()).getDatabaseHandler().selectCurrentPlaylist();
                        mAdapter.updatePlaylist(playlist);

                        int songNom = new Preferences(getActivity()).getSongNom();
                        mAdapter.updateCurrent(songNom);
                        break;
                }

            } catch (Exception ignored) {

            }
        }
    }
}
