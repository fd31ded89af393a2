/*
 * Shows the songs of one playlist in a list and gives each song a popup menu for downloading,
 * removing, queueing, sharing or taking it off the playlist. onCreateView reads the playlist id
 * and list type from the arguments, builds the adapter, loads rows through updateAdapter and
 * registers CommandReceiver for "dwnl_act" broadcasts; onDestroyView unregisters it. Download
 * progress broadcasts, and the sentinel broadcasts sent by the menu actions, flow through the
 * receiver back into updateAdapter, so the list reloads whenever a download completes or the
 * playlist changes. The song menu also loads one native ad into its frame, picking the ad kind at
 * random.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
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
import java.util.ArrayList;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class FragmentPlaylistAlbumSong extends Fragment {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it and acts on any result that lists WRITE_EXTERNAL_STORAGE.
     */
    private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 56;
    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so the list only
     * reacts to broadcasts while its view exists.
     */
    private CommandReceiver commandReceiver;
    private AdapterSongs adapterSongs;
    private List<str_song> songs = new ArrayList<>();
    /**
     * Playlist row id from the arguments; updateAdapter, the open action and the
     * remove-from-playlist action all key on it.
     */
    private int playlist_id;
    /**
     * Set in onCreateView; the two ad populate methods read this field, so they rely on
     * onCreateView having run first.
     */
    private Utils utils;
    /**
     * Holds the song whose download waits on the storage permission prompt, so
     * onRequestPermissionsResult can resume it.
     */
    private str_song saveSong;
    /**
     * Raw int of a ListType value, compared against getListType() rather than held as the enum.
     */
    private int type;
    /**
     * Guards against stacking a second song menu; set when a menu opens and cleared by its dismiss
     * listener.
     */
    private boolean isOpenDialog;

    /**
     * Starts a download through ServiceDownload with the "cmd_add" command, or first asks for
     * storage permissions if write access is missing. When it asks, the song is parked in saveSong
     * and the method returns; the permission callback calls this method again with that song once
     * write access is granted.
     */
    private void download(str_song s) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            saveSong = s;
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
            return;
        }
        // The intent has an action string but setClass also names ServiceDownload, so it is an
        // explicit intent to that service.
        Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
        intent.setClass(getActivity(), ServiceDownload.class);
        intent.putExtra("cmd", "cmd_add");
        intent.putExtra("p_song", s);
        getActivity().startService(intent);
    }

    /**
     * Packs the playlist id and the list type's int into the arguments bundle, which onCreateView
     * reads back with defaults of 0 and ID_ALL.
     */
    public static FragmentPlaylistAlbumSong newInstance(ListType listType, int playListID) {
        Bundle args = new Bundle();
        args.putInt("playlist_id", playListID);
        args.putInt("ListType", listType.getListType());

        FragmentPlaylistAlbumSong fragment = new FragmentPlaylistAlbumSong();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * ID_ALL lists every song of the playlist; ID_SAVED keeps only songs that have a downloaded
     * (DWN) record, as filtered in updateAdapter.
     */
    public enum ListType {
        ID_ALL(0), ID_SAVED(1);
        private int command;
        ListType(int command) { this.command = command; }
        public int getListType() { return command; }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set, as newInstance does; getArguments() is dereferenced without a
        // check.
        playlist_id = getArguments().getInt("playlist_id", 0);
        type = getArguments().getInt("ListType", ListType.ID_ALL.getListType());
        View root = inflater.inflate(R.layout.fragment_listen_songs, null);

        RecyclerView recycler = (RecyclerView) root.findViewById(R.id.LISTEN_RECYCLER);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        utils = new Utils(getActivity());
        songs = new ArrayList<>();
        // Only onMenu and onOpen do anything here; the download, cancel and remove callbacks from
        // the adapter are left empty.
        adapterSongs = new AdapterSongs(getActivity(), songs, AdapterSongs.ListType.ID_PLAYLIST, new AdapterSongs.AdapterInterface() {
            @Override
            public void onMenu(str_song item, int position) {
                openSongMenuDialog(item);
            }

            @Override
            public void onOpen(str_song item, int position) {
                // The player is keyed by a source string built from the type and id, for example
                // playlist 5 gives "playlist5" for ID_ALL and "playlistchachesongs5" for ID_SAVED,
                // plus the tapped position; the fragment goes in under the tag "f_noads" and the
                // sliding panel is then expanded to show it.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance("playlist" + (type==ListType.ID_SAVED.getListType()?"chachesongs":"") + playlist_id, position), "f_noads")
                        .commitAllowingStateLoss();
                ((ActivityMain)getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }

            @Override
            public void onDownload(str_song item, int position) {
            }

            @Override
            public void onCancel(str_song item, int position) {
            }

            @Override
            public void onRemove(str_song item, int position) {
            }
        });
        recycler.setAdapter(adapterSongs);

        // Fills the adapter right away; for ID_ALL with no songs this pops the back stack before
        // the view is even returned.
        updateAdapter();

        // Listens on the same "dwnl_act" action that the menu actions below broadcast to, as well
        // as for download progress.
        IntentFilter filter = new IntentFilter("dwnl_act");
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver, filter);

        return root;
    }

    /**
     * Handles only the "dwnl_cmd_dwnl" command: it pushes progress for the matching url into the
     * adapter and reloads the whole list when progress equals max. The menu actions send progress
     * -1 and max -1 with url "none", which hits that equality and forces a reload; a broadcast
     * missing both extras reads 0 and 0 and reloads too.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String command = intent.getStringExtra("dwnl_cmd");
                // Broadcasts on this action without a command extra are ignored.
                if (command == null) return;
                switch (command) {
                    case "dwnl_cmd_dwnl":
                        int progress = intent.getIntExtra("dwnl_progress", 0);
                        int max = intent.getIntExtra("dwnl_max", 0);
                        String url = intent.getStringExtra("dwnl_url");

                        adapterSongs.updateProgress(url, progress, max);

                        if (progress != max) break;
                        updateAdapter();
                        break;
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering is wrapped because it throws if the receiver is not registered, for
        // example if onCreateView failed before registering.
        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Builds and shows the per-song menu dialog, wiring each row to an action and deciding whether
     * the download or the remove row appears. Only one menu can be open at a time because of
     * isOpenDialog. Every action that changes stored data finishes by broadcasting the "dwnl_act"
     * sentinel so CommandReceiver reloads the list.
     */
    private void openSongMenuDialog(str_song song) {
        if (isOpenDialog) return;

        isOpenDialog = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 16973833);
        builder.setTitle(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.dialog_song_menu, null);
        TextView title = (TextView) dialogLayout.findViewById(R.id.DIALOG_TITLE);
        TextView artist = (TextView) dialogLayout.findViewById(R.id.DIALOG_ARTIST);
        TextView cancel = (TextView) dialogLayout.findViewById(R.id.DIALOG_CANCEL);
        TextView download = (TextView) dialogLayout.findViewById(R.id.DIALOG_SONG_DOWNLOAD);
        TextView playlist = (TextView) dialogLayout.findViewById(R.id.DIALOG_SONG_ADD_PLAYLIST);
        TextView queue = (TextView) dialogLayout.findViewById(R.id.DIALOG_SONG_ADD_QUEUE);
        TextView remove = (TextView) dialogLayout.findViewById(R.id.DIALOG_SONG_REMOVE);
        TextView share = (TextView) dialogLayout.findViewById(R.id.DIALOG_SONG_SHARE);
        LinearLayout download_view = (LinearLayout) dialogLayout.findViewById(R.id.DIALOG_SONG_DOWNLOAD_VIEW);
        LinearLayout remove_view = (LinearLayout) dialogLayout.findViewById(R.id.DIALOG_SONG_REMOVE_VIEW);
        RelativeLayout dialog_ads_frame = (RelativeLayout) dialogLayout.findViewById(R.id.DIALOG_ADS_FRAME);

        // Randomly request either an app install ad or a content ad
        int random = (int)(Math.random()*2);
        // random is 0 or 1, so exactly one of the two flags is true and refreshAd registers only
        // one ad kind.
        refreshAd(dialog_ads_frame, random == 0?true:false, random == 1?true:false);

        title.setText(song.getTitle());
        artist.setText(song.getArtist_name());

        // In this screen the "add to playlist" row is relabelled to remove the song from the
        // current playlist, matching its click handler below.
        playlist.setText(getString(R.string.song_remove_playlist));

        title.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        artist.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        cancel.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        download.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        playlist.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        queue.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        remove.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        share.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());

        SimpleDraweeView defaultImage = (SimpleDraweeView) dialogLayout.findViewById(R.id.DIALOG_ICON);

        // Reads the theme's stroke colour for the round icon border; the second argument of
        // getColor is only the fallback used if the theme does not define the attribute.
        int attrs[] = new int[] {R.attr.main_listen_stroke};
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(attrs);
        int stroke = typedArray.getColor(0, 0xffffff00);
        // The TypedArray must be recycled once read so the theme can reuse it.
        typedArray.recycle();


        // This local Utils shadows the field of the same name within this method.
        Utils utils = new Utils(getContext());
        GenericDraweeHierarchyBuilder builderDefault = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
                .setRoundingParams(RoundingParams.asCircle().setBorder(stroke, utils.dipToPixels(2)));
        defaultImage.setHierarchy(builderDefault.build());

        // The artist image name is turned into a mipmap resource id and loaded through the "res:/"
        // URI form that the drawee view understands.
        defaultImage.setImageURI(Uri.parse("res:/" + utils.getResourceId(song.getArtist_image(), "mipmap", getActivity().getPackageName())));

        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        // requestWindowFeature only takes effect before the dialog's content is added, so it comes
        // before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();

        // A DWN record alone is not trusted: if the expected file, named title plus recitor label
        // plus ".mp3" in the default audio folder, is gone, the stale record is deleted and the
        // song counts as not downloaded.
        boolean songExist = DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN);

        File tmpFile = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.AUDIO), song.getTitle() + song.getRecitorLabel() + ".mp3");
        if (songExist && !tmpFile.exists()) {
            DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);
            songExist = false;
        }
        // The waiting-download table is only checked when there is no finished download; either
        // state shows the remove row instead of the download row.
        boolean songExistDownload = !songExist ?DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT) :false;
        if(!songExist && !songExistDownload) {
            download_view.setVisibility(View.VISIBLE);
            remove_view.setVisibility(View.GONE);
        } else {
            download_view.setVisibility(View.GONE);
            remove_view.setVisibility(View.VISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rechecked at click time so a song that finished downloading while the menu was
                // open is not queued again.
                if (!DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN)) {
                    download(song);
                }

                dialog.dismiss();
            }
        });

        playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain)getActivity()).getDatabaseHandler().playListRemoveSong(playlist_id, song);
                // The sentinel broadcast below makes CommandReceiver call updateAdapter, which for
                // ID_ALL pops the screen if this was the last song.
                dialog.dismiss();
                Intent intent = new Intent("dwnl_act");
                intent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                intent.putExtra("dwnl_progress", -1);
                intent.putExtra("dwnl_max", -1);
                intent.putExtra("dwnl_url", "none");
                getActivity().sendBroadcast(intent);
            }
        });
        queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the song to QuranMusicService with "cmd_queue_add", then confirms with a
                // toast.
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                intent.setClass(getActivity(), QuranMusicService.class);
                intent.putExtra("cmd", "cmd_queue_add");
                intent.putExtra("cmd_param_song", song);
                getActivity().startService(intent);
                Toasts.showPlaylistSongAdd(getActivity());

                dialog.dismiss();

            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A song still waiting to download is withdrawn from ServiceDownload with
                // "cmd_sub"; otherwise the file and its DWN record are deleted directly.
                if (DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT)) {
                    Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                    intent.setClass(getActivity(), ServiceDownload.class);
                    intent.putExtra("cmd", "cmd_sub");
                    intent.putExtra("p_song", song);
                    getActivity().startService(intent);
                } else {
                    new Download(getContext()).removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
                    DatabaseHandler.newInstance(getActivity().getApplicationContext()).removeSong(song, DatabaseHandler.song.DWN);

                    adapterSongs.notifyDataSetChanged();
                }
                Toasts.showSongRemove(getActivity());
                dialog.dismiss();


                // Same sentinel as the playlist action: progress equals max at -1, so the receiver
                // reloads the list, which in ID_SAVED mode drops the removed song.
                Intent intent = new Intent("dwnl_act");
                intent.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
                intent.putExtra("dwnl_progress", -1);
                intent.putExtra("dwnl_max", -1);
                intent.putExtra("dwnl_url", "none");
                getActivity().sendBroadcast(intent);

            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares plain text made of "artist - title", the song link and a support line,
                // each on its own line, through the system chooser.
                ShareCompat.IntentBuilder.from(getActivity())
                        .setChooserTitle(getString(R.string.action_share))
                        .setType("text/plain")
                        .setText(song.getArtist_name()+" - "+song.getTitle()+"\n"+song.getLink(getActivity().getApplicationContext())+"\n"+getString(R.string.support_share_text))
                        .startChooser();

                dialog.dismiss();
            }
        });

        // Runs on every dismissal, by button, back key or outside tap, so the guard in
        // openSongMenuDialog is always released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isOpenDialog = false;
            }
        });
    }

    /**
     * Binds a loaded app-install ad to its view: registers the child views with the ad view, fills
     * text and icon, widens the content block to the screen width and hides optional fields the ad
     * lacks. setNativeAd is called last, after all asset views are registered.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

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

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Screen width in pixels divided by density gives the width in dp, for example 1080 px at
        // density 3.0 gives 360; utils.dipToPixels then turns that back into pixels for the layout
        // width.
        float dpWidth  = outMetrics.widthPixels / density;
        Log.i("dpWidth", dpWidth + "");

        LinearLayout root = (LinearLayout) adView.findViewById(R.id.AD_CONTENT);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = (int)utils.dipToPixels(dpWidth);

        // Missing price, store or rating use INVISIBLE rather than GONE, so their space in the
        // layout is kept.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Content-ad version of the binding above: registers headline, body, call-to-action, logo and
     * advertiser views, fills them, widens the headline to the screen width and hides the logo if
     * the ad has none.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView)adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpWidth  = outMetrics.widthPixels / density;
        Log.i("dpWidth", dpWidth + "");

        // Here the width is applied to the headline view itself, computed the same way as for
        // app-install ads.
        View root = adView.findViewById(R.id.contentad_headline);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = (int)utils.dipToPixels(dpWidth);

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Requests one native ad and places it into the dialog's ad frame when it loads; the two flags
     * choose which ad kind listeners are registered. The load is asynchronous, so the frame may be
     * filled after the dialog is already showing.
     */
    private void refreshAd(final RelativeLayout dialog_ads_frame, boolean isAppInstallAdLoaded, boolean isContentViewLoaded) {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_new));
        if (isAppInstallAdLoaded) builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // The ad can arrive after the fragment has left its activity;
                            // inflating and populating then would fail, so the result is dropped.
                            if (getActivity() == null) return;
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_app_install, null);
                            populateAppInstallAdView(nativeAppInstallAd, adView);
                            // Clearing first keeps at most one ad in the frame.
                            dialog_ads_frame.removeAllViews();
                            dialog_ads_frame.addView(adView);
                        }
                    });


        if (isContentViewLoaded) builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        if (getActivity() == null) return;
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                .inflate(R.layout.ad_content, null);
                        populateContentAdView(nativeContentAd, adView);
                        dialog_ads_frame.removeAllViews();
                        dialog_ads_frame.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored and the frame is left as the dialog inflated it.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reloads the playlist's songs from the database and hands them to the adapter. ID_ALL keeps
     * every song; ID_SAVED keeps only songs with a DWN record. An empty ID_ALL list pops the
     * fragment back stack instead of showing an empty screen; an empty ID_SAVED list is shown as
     * empty.
     */
    public void updateAdapter() {

        List<str_song> list = new ArrayList<>();
        List<str_song> tmp_list = ((ActivityMain)getActivity()).getDatabaseHandler().selectPlayListSongs(playlist_id);

        for (int i = 0; i < tmp_list.size(); i++) {
            if (type == ListType.ID_ALL.getListType()) {
                list.add(tmp_list.get(i));
            } else {
                if (DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(tmp_list.get(i), DatabaseHandler.song.DWN)) {
                    list.add(tmp_list.get(i));
                }
            }
        }

        if (type == ListType.ID_ALL.getListType() && list.size() == 0) {
            ((ActivityMain)getActivity()).fragmentPopbackStack();
            return;
        }

        // The filtered songs are copied back into the list returned by the database, and that list
        // is what the adapter receives.
        tmp_list.clear();
        tmp_list.addAll(list);
        adapterSongs.updateList(tmp_list);
    }

    /**
     * Scans the returned permissions for WRITE_EXTERNAL_STORAGE and stops at the first match; if
     * granted it resumes the parked download from saveSong, otherwise it refreshes the adapter
     * rows. A result without that permission does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("FragmPlaylistAlbumSong", "onRequestPermissions");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PERMISSION_GRANTED) {
                    download(saveSong);
                } else {
                    if (adapterSongs != null) {
                        adapterSongs.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
