/*
 * Shows the songs stored in the favourites category as a vertical list and lets the user play,
 * download, cancel, remove, queue, share or add each one to a playlist. Row actions arrive through
 * the AdapterSongs.AdapterInterface callbacks. The menu action opens a dialog that checks the
 * database and disk to choose between a download and a remove option, and it loads one native ad.
 * Downloads are driven by "cmd_add"/"cmd_sub" intents to ServiceDownload, and progress comes back
 * as "dwnl_act" broadcasts that a receiver, registered in onCreateView and unregistered in
 * onDestroyView, hands to the adapter. Without storage permission the song waits in saveSong until
 * the permission result arrives.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterSongs;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.Toasts;
import com.elvitec.quranandroid.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.List;

public class FragmentListenFavSong extends Fragment {
    /**
     * Set in onCreateView and used by both ad-populating methods for dipToPixels, so an ad
     * callback relies on onCreateView having already run.
     */
    private Utils utils;
    /**
     * Registered on the activity in onCreateView and unregistered in onDestroyView; the two calls
     * must stay paired, because each new view registers a fresh instance.
     */
    private BroadcastReceiver commandReceiver;
    /**
     * Keeps a second song menu from opening on top of the first; it is set when a dialog opens and
     * cleared only by that dialog's dismiss listener.
     */
    private boolean isOpenDialog;

    private AdapterSongs adapterSongs;
    /**
     * Request code passed with the storage permission request made in download.
     */
    private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 56;
    /**
     * The song whose download waits for the storage permission; onRequestPermissionsResult passes
     * it back to download once write access is granted.
     */
    private str_song saveSong;

    //------------------------------------------------------------------------------------
    //          Download
    //------------------------------------------------------------------------------------
    private void download(str_song song) {
        // When write access is missing, the song is parked and both storage permissions are
        // requested, and nothing is sent to the service yet. The request is retried from
        // onRequestPermissionsResult, so a denied request ends with no download.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            saveSong = song;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
            return;
        }
        // setClass makes the intent explicit for ServiceDownload; the service reads the command
        // from "cmd" and the song from "p_song".
        Intent intent_dwnl = new Intent("quranandroid.elvitec.com.quran.service");
        intent_dwnl.setClass(getActivity(), ServiceDownload.class);
        intent_dwnl.putExtra("cmd", "cmd_add");
        intent_dwnl.putExtra("p_song", song);
        getActivity().startService(intent_dwnl);
    }

    //------------------------------------------------------------------------------------
    //          New Instance
    //------------------------------------------------------------------------------------
    public static FragmentListenFavSong newInstance() {
        // The bundle stays empty and nothing in this class reads arguments back.
        Bundle args = new Bundle();
        FragmentListenFavSong fragment = new FragmentListenFavSong();
        fragment.setArguments(args);
        return fragment;
    }

    //------------------------------------------------------------------------------------
    //          Menu
    //------------------------------------------------------------------------------------
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops any items that the activity or other fragments added, so this screen
        // shows no option items. The callback only runs because onCreateView calls
        // setHasOptionsMenu(true).
        menu.clear();
    }

    //------------------------------------------------------------------------------------
    //          Dialog Song Menu
    //------------------------------------------------------------------------------------
    private void openSongMenuDialog(final str_song song) {
        // A repeated menu tap while a dialog is showing is ignored.
        if (isOpenDialog) {
            return;
        }
        isOpenDialog = true;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), 16973833);
        dialogBuilder.setTitle(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_song_menu, null);

        TextView DIALOG_TITLE = (TextView) dialogView.findViewById(R.id.DIALOG_TITLE);
        TextView DIALOG_ARTIST = (TextView) dialogView.findViewById(R.id.DIALOG_ARTIST);
        TextView DIALOG_CANCEL = (TextView) dialogView.findViewById(R.id.DIALOG_CANCEL);
        TextView DIALOG_SONG_DOWNLOAD = (TextView) dialogView.findViewById(R.id.DIALOG_SONG_DOWNLOAD);
        TextView DIALOG_SONG_ADD_PLAYLIST = (TextView) dialogView.findViewById(R.id.DIALOG_SONG_ADD_PLAYLIST);
        TextView DIALOG_SONG_ADD_QUEUE = (TextView) dialogView.findViewById(R.id.DIALOG_SONG_ADD_QUEUE);
        TextView DIALOG_SONG_REMOVE = (TextView) dialogView.findViewById(R.id.DIALOG_SONG_REMOVE);
        TextView DIALOG_SONG_SHARE = (TextView) dialogView.findViewById(R.id.DIALOG_SONG_SHARE);

        LinearLayout DIALOG_SONG_DOWNLOAD_VIEW = (LinearLayout) dialogView.findViewById(R.id.DIALOG_SONG_DOWNLOAD_VIEW);
        LinearLayout DIALOG_SONG_REMOVE_VIEW = (LinearLayout) dialogView.findViewById(R.id.DIALOG_SONG_REMOVE_VIEW);

        RelativeLayout DIALOG_ADS_FRAME = (RelativeLayout) dialogView.findViewById(R.id.DIALOG_ADS_FRAME);

        //          Advert Native
        int rand = (int) (Math.random() * 2);
        //          AppInstall
        boolean appInstall = false;
        if (rand == 0) appInstall = true;
        //          Content
        boolean content = false;
        if (rand == 1) content = true;
        // Loading is asynchronous: the frame is filled later by the loader's callback, which can
        // come after this dialog is gone.
        refreshAd(DIALOG_ADS_FRAME, appInstall, content);

        //          Initialize Text
        DIALOG_TITLE.setText(song.getTitle());
        DIALOG_ARTIST.setText(song.getArtist_name());

        //          Initialize Fonts
        DIALOG_TITLE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        DIALOG_ARTIST.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        DIALOG_CANCEL.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
        DIALOG_SONG_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
        DIALOG_SONG_ADD_PLAYLIST.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
        DIALOG_SONG_ADD_QUEUE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
        DIALOG_SONG_REMOVE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());
        DIALOG_SONG_SHARE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoBold());

        //          Image
        SimpleDraweeView DIALOG_ICON = (SimpleDraweeView) dialogView.findViewById(R.id.DIALOG_ICON);
        // Reads the theme's main_listen_stroke colour for the icon border and falls back to yellow
        // when the theme does not define it; recycle returns the TypedArray to the system.
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
        int strokeColor = array.getColor(0, Color.YELLOW);
        array.recycle();

        Utils utils = new Utils(getContext());

        // Builds a circular, centre-cropped icon with a 2 dp border in the theme colour, and shows
        // the launcher icon both while loading and when loading fails.
        DIALOG_ICON.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams()
                        .setRoundAsCircle(true).setBorder(strokeColor, utils.dipToPixels(2)))
                .build());

        String packageName = this.getActivity().getPackageName();
        // The artist image name is resolved to a mipmap id in this package, and that id is loaded
        // through a "res:/" URI from the app's own resources.
        int rid = utils.getResourceId(song.getArtist_image(), "mipmap", packageName);
        DIALOG_ICON.setImageURI(Uri.parse("res:/" + rid));

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        // Window features must be requested before the dialog is shown, so this call comes ahead
        // of show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The animation style is assigned before show() so it already applies to the opening
        // transition.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();

        //          Download State
        boolean isdownloaded = DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN);
        File file = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.AUDIO), song.getTitle() + song.getRecitorLabel() + ".mp3");

        // A DWN record whose file is no longer on disk is deleted here, so the database matches
        // the folder and the song is treated as not downloaded.
        if (isdownloaded) {
            if (!file.exists()) {
                DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);
                isdownloaded = false;
            }
        }

        // The waiting list is checked only for songs that are not downloaded, so a song counts as
        // either downloaded or queued and never as both.
        boolean iswaiting = false;
        if (!isdownloaded) iswaiting = DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT);

        // A downloaded or queued song offers Remove and hides Download; any other song offers
        // Download and hides Remove.
        if (isdownloaded || iswaiting) {
            DIALOG_SONG_DOWNLOAD_VIEW.setVisibility(View.GONE);
            DIALOG_SONG_REMOVE_VIEW.setVisibility(View.VISIBLE);
        } else {
            DIALOG_SONG_DOWNLOAD_VIEW.setVisibility(View.VISIBLE);
            DIALOG_SONG_REMOVE_VIEW.setVisibility(View.GONE);
        }

        //          Cancel
        DIALOG_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //          Download
        DIALOG_SONG_DOWNLOAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DWN state is read again at click time, so a download that finished while the
                // dialog was open is not requested a second time.
                if (!DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN)) download(song);
                dialog.dismiss();
            }
        });

        //          Add To Playlist
        DIALOG_SONG_ADD_PLAYLIST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the main frame for the playlist picker of this song. The back stack entry
                // lets Back return here, and commitAllowingStateLoss lets the commit go through
                // even after the activity saved its state.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.MAIN_FRAME, FragmentPlaylists.newInstance(song), "f_playlists")
                        .addToBackStack("f_playlists")
                        .commitAllowingStateLoss();
                dialog.dismiss();
            }
        });

        //          Add To Queue
        DIALOG_SONG_ADD_QUEUE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks QuranMusicService to append the song to the play queue; the service reads
                // it from "cmd_param_song" and not from "p_song".
                Intent intent_play = new Intent("quranandroid.elvitec.com.quran.service");
                intent_play.setClass(getActivity(), QuranMusicService.class);
                intent_play.putExtra("cmd", "cmd_queue_add");
                intent_play.putExtra("cmd_param_song", song);
                getActivity().startService(intent_play);

                Toasts.showPlaylistSongAdd(getActivity());
                dialog.dismiss();
            }
        });

        //          Remove
        DIALOG_SONG_REMOVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A queued song is only withdrawn from ServiceDownload with "cmd_sub". A
                // downloaded song loses its file and its DWN record, and the list is redrawn so
                // the row shows the new state.
                if (DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT)) {
                    Intent intent_dwnl = new Intent("quranandroid.elvitec.com.quran.service");
                    intent_dwnl.setClass(getActivity(), ServiceDownload.class);
                    intent_dwnl.putExtra("cmd", "cmd_sub");
                    intent_dwnl.putExtra("p_song", song);
                    getActivity().startService(intent_dwnl);
                } else {
                    new Download(getContext()).removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
                    DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);
                    adapterSongs.notifyDataSetChanged();
                }
                Toasts.showSongRemove(getActivity());
                dialog.dismiss();

                // Every receiver of "dwnl_act" gets this, including this fragment's
                // commandReceiver, which passes url "none" with progress and max of -1 to
                // adapterSongs.updateProgress.
                Intent i = new Intent("dwnl_act");
                i.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                i.putExtra("dwnl_progress", -1);
                i.putExtra("dwnl_max", -1);
                i.putExtra("dwnl_url", "none");
                getActivity().sendBroadcast(i);
            }
        });

        //          Share
        DIALOG_SONG_SHARE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is "artist - title", then the song link and then the support
                // text, each on its own line.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setChooserTitle(getString(R.string.action_share))
                        .setType("text/plain")
                        .setText(song.getArtist_name() + " - " + song.getTitle() + "\n" + song.getLink(getActivity().getApplicationContext()) + "\n" + getString(R.string.support_share_text))
                        .startChooser();

                dialog.dismiss();
            }
        });

        // Runs for every way the dialog closes (buttons, Back or an outside touch), so the guard
        // flag is always released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isOpenDialog = false;
            }
        });
    }

    //------------------------------------------------------------------------------------
    //          Create View
    //------------------------------------------------------------------------------------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied here; the
        // fragment manager attaches the view later.
        View view = LayoutInflater.inflate(R.layout.fragment_listen, null);

        // The home_back drawable from the current theme becomes the action bar's up indicator.
        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[] {
                R.attr.home_back
        });

        Drawable drawable = array.getDrawable(0);
        array.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable);

        getActivity().setTitle(R.string.main_listen_top_favorites);
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        // Needed for onCreateOptionsMenu to run, which then clears the menu.
        setHasOptionsMenu(true);

        //          Instanciar classes
        utils = new Utils(getActivity());

        //          Declara recyclerview
        RecyclerView LISTEN_RECYCLER = (RecyclerView) view.findViewById(R.id.LISTEN_RECYCLER);
        LISTEN_RECYCLER.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        //          Inicializa Adapter
        List<str_song> songs = ((ActivityMain) getActivity()).getDatabaseHandler().selectSong(DatabaseHandler.song.FAV);
        // The favourites list is read once here. Later removals only call notifyDataSetChanged, so
        // rows are redrawn from this same list and are not reloaded from the database.
        adapterSongs = new AdapterSongs(getActivity(), songs, new AdapterSongs.AdapterInterface() {
            @Override
            public void onOpen(str_song song, int position) {
                // Opens the player for the "favsong" source at the tapped position in the player
                // frame without a back-stack entry. It then expands the sliding panel and has the
                // activity pop its fragment back stack.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance("favsong", position), "f_noads")
                        .commitAllowingStateLoss();

                ((ActivityMain) getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }

            @Override
            public void onMenu(str_song song, int position) {
                // The menu button opens the song dialog, which is itself guarded against double
                // opening.
                openSongMenuDialog(song);
            }

            @Override
            public void onDownload(str_song song, int position) {
                // Goes through the same permission check as the dialog's download button.
                download(song);
            }

            @Override
            public void onCancel(str_song song, int position) {
                // Withdraws the song from the download queue with "cmd_sub", like the dialog's
                // remove option does for a waiting song.
                Intent intent_dwnl = new Intent("quranandroid.elvitec.com.quran.service");
                intent_dwnl.setClass(getActivity(), ServiceDownload.class);
                intent_dwnl.putExtra("cmd", "cmd_sub");
                intent_dwnl.putExtra("p_song", song);
                getActivity().startService(intent_dwnl);

                Toasts.showSongRemove(getActivity());
            }

            @Override
            public void onRemove(str_song song, int position) {
                // Deletes the downloaded file under the title-plus-recitor-label name and its DWN
                // record, then redraws the rows.
                new Download(getContext()).removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
                DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);

                adapterSongs.notifyDataSetChanged();

            }
        });
        LISTEN_RECYCLER.setAdapter(adapterSongs);
        // Makes the adapter show its per-row icons in this list.
        adapterSongs.setIconVisible(true);

        // The receiver listens only for the "dwnl_act" action, which carries the progress updates
        // and the reset sent by the dialog's remove option.
        IntentFilter intentFilter = new IntentFilter("dwnl_act");
        commandReceiver = new commandReceiver();
        getActivity().registerReceiver(commandReceiver, intentFilter);

        return view;
    }

    //------------------------------------------------------------------------------------
    //          Destroy View
    //------------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception and any other are caught and printed.
        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //------------------------------------------------------------------------------------
    //          Progress
    //------------------------------------------------------------------------------------
    public class commandReceiver extends BroadcastReceiver {
        /**
         * A non-static inner class, so onReceive can reach this fragment's adapterSongs directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception raised while reading the extras or updating the adapter is caught and
            // dropped, so a bad broadcast cannot end the app.
            try {
                String command = intent.getStringExtra("dwnl_cmd");
                // Broadcasts without a "dwnl_cmd" are ignored, and only "dwnl_cmd_dwnl" is acted
                // on; missing progress or max extras default to 0.
                if (command == null) return;

                if (command.equals("dwnl_cmd_dwnl")) {
                    int progress = intent.getIntExtra("dwnl_progress", 0);
                    int max = intent.getIntExtra("dwnl_max", 0);
                    String url = intent.getStringExtra("dwnl_url");
                    // The url lets the adapter match the update to a row; progress and max are
                    // passed through unchanged.
                    adapterSongs.updateProgress(url, progress, max);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    //------------------------------------------------------------------------------------
    //          Advert
    //------------------------------------------------------------------------------------
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Fills an app-install ad layout: it registers each asset view with the ad view, copies
        // the ad's text and images into them, and hides optional assets the ad lacks.
        VideoController vc = nativeAppInstallAd.getVideoController();

        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Set ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // The screen width in pixels divided by density gives dp. For example, 1080 px at density
        // 3.0 gives 360.0 dp, which utils.dipToPixels then turns back into a pixel width for the
        // content block.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;
        Log.i("dpWidth", dpWidth + "");

        // This local is named View, so the later View.INVISIBLE and View.VISIBLE are read through
        // it; they are the same constants, which LinearLayout inherits from View.
        LinearLayout View = (LinearLayout) adView.findViewById(R.id.AD_CONTENT);
        ViewGroup.LayoutParams params = View.getLayoutParams();
        // The params object is changed in place; the ad view is not yet attached, so the new width
        // takes effect at its first layout.
        params.width = (int) utils.dipToPixels(dpWidth);

        // Assets missing from the ad are made INVISIBLE rather than GONE, so they keep their space
        // and the layout does not shift.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Tells the Google Mobile Ads SDK that the native ad view has been populated.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Fills a content ad layout in the same way, with headline, body, call-to-action, advertiser
     * and an optional logo.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // The logo is optional; when it is null the logo view is hidden below.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The same screen-width calculation as the app-install ad, applied to the headline view.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;
        Log.i("dpWidth", dpWidth + "");

        // Widening the headline changes its params in place before the ad view is attached.
        View view = adView.findViewById(R.id.contentad_headline);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) utils.dipToPixels(dpWidth);

        // INVISIBLE keeps the logo's space when the ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Builds a loader for the ad unit named by the admob_native_new string, registers a handler
     * only for the requested format(s), and starts one load. A callback inflates the matching
     * layout, fills it and replaces whatever the given frame holds.
     */
    private void refreshAd(final RelativeLayout frameLayout, boolean addAppInstall, boolean addCConten) {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_new));

        if (addAppInstall) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // The ad can arrive after the fragment is detached; with no activity the ad is
                    // dropped and nothing is inflated.
                    if (getActivity() == null) return;
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.ad_app_install, null);

                    populateAppInstallAdView(nativeAppInstallAd, adView);
                    // Removing the frame's old children first means the loaded ad is the frame's
                    // only child.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }
        if (addCConten) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // Same detachment check as the app-install handler.
                    if (getActivity() == null) return;
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAdView(nativeContentAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }

        // Default video options, attached to the native ad options below.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The failure callback does nothing, so a failed load leaves the frame unchanged.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        // The load is asynchronous; results arrive in the handlers registered above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    //------------------------------------------------------------------------------------
    //          Permissions
    //------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("onRequestPermissions", "FragmentListenAlbomSong");

        // The loop finds the write-storage entry by name, so the read-storage result does not
        // decide anything. When it is granted the parked song is downloaded again; otherwise the
        // rows are redrawn. The loop stops at the first write entry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    download(saveSong);
                } else {
                    if (adapterSongs != null) adapterSongs.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
