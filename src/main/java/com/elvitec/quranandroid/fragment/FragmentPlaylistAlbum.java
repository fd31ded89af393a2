/*
 * Builds a playlist album screen with a collapsing header, a two-page pager of all versus saved
 * songs, a shuffle button, a more-options sheet and a switch that queues every not-yet-downloaded
 * song for offline listening. Each action queries the playlist's songs again by playlist_id, and
 * the last song in that list supplies the artist image and the listen metadata the header, menus
 * and about page use. Downloads are queued and cancelled by sending command intents to
 * ServiceDownload. Storage-permission requests park their pending work in fields that
 * onRequestPermissionsResult resumes. Users without the remove-ads preference first watch a
 * rewarded video, whose callbacks share isRewarded and progressDialog with the switch logic.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityDownloadManager;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabPlaylist;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.service.ServiceDownload;
import com.elvitec.quranandroid.struct.str_playlist_header;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.ImageUtils;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows a single playlist and must be created through newInstance, because onCreateView reads the
 * id from the arguments bundle.
 */
public class FragmentPlaylistAlbum extends Fragment {

    /**
     * Request code for the storage permission asked before removing downloads from the
     * more-options sheet; onRequestPermissionsResult uses it to resume removeDownloads.
     */
    private final int DELETE_SONGS = 231;
    /**
     * Request code for the storage permission asked by download; its result branch retries
     * download with saveSongs.
     */
    private final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE = 661;

    /**
     * Songs waiting for the storage permission between download and onRequestPermissionsResult; it
     * is cleared and set to null if the permission is denied.
     */
    private List<str_song> saveSongs;
    /**
     * Stays null until the user picks the ad option, so the lifecycle overrides only forward to it
     * once loadRewardVideo has run.
     */
    private RewardedVideoAd mAd;
    /**
     * Non-null only while the wait dialog is showing, which stops loadRewardVideo from stacking a
     * second dialog on a repeated call.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by onRewarded and read when the ad closes, so the offline dialog appears only if the
     * user earned the reward.
     */
    private boolean isRewarded;
    /**
     * Defaults to 0 when the arguments carry no id.
     */
    private int playlist_id;
    /**
     * Kept as a field so the permission result and the ad callbacks can revert it; its Boolean tag
     * marks one programmatic change for the listener to skip.
     */
    private SwitchCompat swOffline;

    public FragmentPlaylistAlbum() {

    }

    /**
     * Packs the id under "playlist_id", the same key onCreateView reads, so the value survives the
     * fragment being recreated from its arguments.
     */
    public static FragmentPlaylistAlbum newInstance(int id) {
        FragmentPlaylistAlbum playlist = new FragmentPlaylistAlbum();
        Bundle args = new Bundle();
        args.putInt("playlist_id", id);
        playlist.setArguments(args);
        return playlist;
    }

    /**
     * Clears every menu item so the host activity's entries don't show over this screen, which
     * draws its own home and more buttons.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    /**
     * Wires up the whole screen. At least one song must exist for playlist_id, because
     * songs.get(songs.size() - 1) is read directly and an empty list would throw
     * IndexOutOfBoundsException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity's action bar is hidden because the inflated layout carries its own toolbar
        // icons.
        playlist_id = getArguments().getInt("playlist_id", 0);
        ((ActivityMain) getActivity()).getSupportActionBar().hide();
        // Inflating with a null parent means the root's layout parameters from XML are not
        // applied.
        View v = inflater.inflate(R.layout.fragment_listen_albom, null);
        setHasOptionsMenu(true);

        ImageView ivHome = (ImageView) v.findViewById(R.id.TOOLBAR_HOME);
        ImageView ivMore = (ImageView) v.findViewById(R.id.TOOLBAR_MORE);

        LinearLayout tabLayout = (LinearLayout) v.findViewById(R.id.TAB_LAYOUT);
        final TextView tvTabFirst = (TextView) v.findViewById(R.id.TAB_FIRST);
        final TextView tvTabSecond = (TextView) v.findViewById(R.id.TAB_SECOND);

        tabLayout.setVisibility(View.VISIBLE);

        TextView tvOfflineText = (TextView) v.findViewById(R.id.LISTEN_OFFLINE_TEXT);
        swOffline = (SwitchCompat) v.findViewById(R.id.LISTEN_OFFLINE_SWITCH);

        tvOfflineText.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTabFirst.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTabSecond.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        tvTabFirst.setText(getString(R.string.album_all));
        tvTabSecond.setText(getString(R.string.album_saved));

        TextView tvShufflePlay = (TextView) v.findViewById(R.id.LISTEN_SHUFFLE_PLAY);
        final ImageView ivBackground = (ImageView) v.findViewById(R.id.LISTEN_BACKGROUND);
        final ImageView ivFav = (ImageView) v.findViewById(R.id.LISTEN_FAV);
        final ImageView ivAbout = (ImageView) v.findViewById(R.id.LISTEN_ABOUT);

        final ViewPager vPager = (ViewPager) v.findViewById(R.id.LISTEN_PAGER);

        tvShufflePlay.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // Restyles the two text tabs whenever the pager settles on a page, so swiping and tapping
        // a tab give the same highlight.
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the full playlist and page 1 the saved songs. The selected tab gets
                // the active shape and white text, and the other gets a transparent background and
                // the accent colour.
                switch (position) {
                    case 0:
                        // When Utils.isRtl() is true, the first tab takes the second tab's shape
                        // and the reverse, so the rounded corners follow the mirrored order.
                        tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
                        tvTabSecond.setBackgroundResource(android.R.color.transparent);
                        tvTabFirst.setTextColor(Color.WHITE);
                        tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                        break;
                    case 1:
                        tvTabFirst.setBackgroundResource(android.R.color.transparent);
                        tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);
                        tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                        tvTabSecond.setTextColor(Color.WHITE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing);

        final LinearLayout llInfoView = (LinearLayout) v.findViewById(R.id.LISTEN_INFO_VIEW);

        // Fade out the info view while the app bar collapses; disable its buttons once hidden
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Maps the collapse distance to an alpha that reaches zero after 90 dip. For example,
            // 45 dip gives 1 - 45 * (10 / 9) / 100 = 0.5, and 99 dip gives -0.1, which is clamped
            // to 0.
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int dip = new Utils(getContext()).pixToDip(Math.abs(verticalOffset));
                // The buttons are disabled at zero alpha so the invisible favourite and about
                // icons can't be tapped.
                float f = (float) (1 - (((double) (dip)) * (10.0 / 9)) / 100);
                Log.i("verticalOffset", "" + verticalOffset + " in dip: " + dip + " alpha: " + f);
                llInfoView.setAlpha(f <= 0 ? 0 : f);
                if (f <= 0) {
                    ivFav.setEnabled(false);
                    ivAbout.setEnabled(false);
                } else {
                    ivFav.setEnabled(true);
                    ivAbout.setEnabled(true);
                }
            }
        });

        // The adapter gets the same playlist_id, so both pages list this playlist's songs.
        vPager.setAdapter(new AdapterTabPlaylist(getChildFragmentManager(), getContext(), playlist_id));

        // setAdapter does not fire onPageSelected for the first page, so the starting tab styling
        // is applied here by hand. A fresh pager reports item 0.
        switch (vPager.getCurrentItem()) {
            case 0:
                tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
                tvTabSecond.setBackgroundResource(android.R.color.transparent);
                tvTabFirst.setTextColor(Color.WHITE);
                tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                break;
            case 1:
                tvTabFirst.setBackgroundResource(android.R.color.transparent);
                tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);
                tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                tvTabSecond.setTextColor(Color.WHITE);
                break;
        }

        final SimpleDraweeView ivIcon = (SimpleDraweeView) v.findViewById(R.id.LISTEN_ICON);
        // Reads the themed stroke colour for the icon's border and falls back to yellow if the
        // theme lacks the attribute. The typed array must be recycled after use.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
        int col = typedArray.getColor(0, Color.YELLOW);
        typedArray.recycle();

        final Utils utils = new Utils(getContext());
        // This snapshot is kept for the header, favourite, about and more actions. Shuffle and the
        // offline logic query the database again so they see current download state.
        final List<str_song> songs = ((ActivityMain) getActivity()).getDatabaseHandler().selectPlayListSongs(playlist_id);

        // Builds a circular image with a 2 dip themed border and centre-crop scaling, and uses the
        // launcher icon both while loading and on failure.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
                .setRoundingParams(RoundingParams.asCircle().setBorder(col, utils.dipToPixels(2)))
                .build();

        ivIcon.setHierarchy(hierarchy);
        // Resolves the artist image name to a mipmap resource id and passes it as a res:/ URI, so
        // the image view loads it from app resources.
        ivIcon.setImageURI(Uri.parse("res:/" + utils.getResourceId(songs.get(songs.size() - 1).getArtist_image(), "mipmap", getActivity().getPackageName())));

        // The blur result arrives through a callback, possibly after the user has left the screen.
        ImageUtils.getBlurredImage(getContext(), songs.get(songs.size() - 1).getArtist_image(), ImageUtils.getImageName("background"), 20, new ImageUtils.BlurEffectListener() {
            @Override
            public void onDone(Bitmap image) {
                // Drops the bitmap if the activity is gone or finishing, so no view is updated
                // after teardown.
                if (getActivity() == null || getActivity().isFinishing()) return;
                ivBackground.setImageBitmap(image);
            }
        });

        // Favourite state is keyed by the listen object of the last song, not by the playlist id.
        if (((ActivityMain) getActivity()).getDatabaseHandler().isFavAlbum(songs.get(songs.size() - 1).getListen())) {
            ivFav.setImageResource(R.mipmap.ic_reciters_favorite_on);
        } else {
            ivFav.setImageResource(R.mipmap.ic_reciters_favorite_off);
        }

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the stored state on every tap instead of caching it, so the toggle
                // always inverts what the database holds.
                if (((ActivityMain) getActivity()).getDatabaseHandler().isFavAlbum(songs.get(songs.size() - 1).getListen())) {
                    ((ActivityMain) getActivity()).getDatabaseHandler().removeFavAlbum(songs.get(songs.size() - 1).getListen());
                    ivFav.setImageResource(R.mipmap.ic_reciters_favorite_off);
                } else {
                    ((ActivityMain) getActivity()).getDatabaseHandler().insertFavAlbum(songs.get(songs.size() - 1).getListen());
                    ivFav.setImageResource(R.mipmap.ic_reciters_favorite_on);
                }
            }
        });

        tvShufflePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the songs to shuffle from the page the user is on: all songs on page 0,
                // and only those with a DWN record on page 1.
                List<str_song> playable = new ArrayList<>();
                List<str_song> playlistSongs = ((ActivityMain) getActivity()).getDatabaseHandler().selectPlayListSongs(playlist_id);

                for (int i = 0; i < playlistSongs.size(); i++) {
                    if (vPager.getCurrentItem() == 0) {
                        playable.add(playlistSongs.get(i));
                    } else {
                        if (DatabaseHandler.newInstance(getActivity().getApplicationContext()).isSong(playlistSongs.get(i), DatabaseHandler.song.DWN)) {
                            playable.add(playlistSongs.get(i));
                        }
                    }
                }

                // Returns silently when nothing is playable, for example on the saved page with no
                // downloads, so no player opens on an empty queue.
                if (playable.size() == 0) {
                    return;
                }

                // The shuffle flag is stored in preferences before the player is created.
                new Preferences(getContext()).setPlayShuffle(true);
                // Chooses a uniform start index from 0 to size - 1. For example, with 5 songs, a
                // random value of 0.73 gives (int) 3.65 = 3.
                int index = (int) (Math.random() * playable.size());
                // The queue key is "playlist" plus the id, with "chachesongs" inserted on the
                // saved page. For id 7 that gives "playlist7" or "playlistchachesongs7". The
                // commit allows state loss so a tap during a state save still opens the player.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.PLAYER_FRAME,
                                FragmentListenPlayer.newInstance("playlist" + (vPager.getCurrentItem() == 1 ? "chachesongs" : "") + playlist_id, index),
                                "f_noads")
                        .commitAllowingStateLoss();
                ((ActivityMain) getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        // Parses the artist's plist resource named by the listen object's xml field. The first
        // dictionary in the root list holds the biography and social-link keys.
        ArrayList<HashMap<Object, Object>> list = (ArrayList<HashMap<Object, Object>>) new PListParser(getActivity(), "xml/" + songs.get(songs.size() - 1).getListen().getXml() + ".xml").root;

        // Starts from the English biography and replaces it with the French or Arabic entry when
        // the device language matches. If the chosen key is missing, the value is null.
        String biblio = (String) list.get(0).get("BiblioEn");

        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            biblio = (String) list.get(0).get("BiblioFr");
        }

        if (Locale.getDefault().getLanguage().equals("ar")) {
            biblio = (String) list.get(0).get("BiblioAr");
        }

        String twitter = (String) list.get(0).get("*Twitter");
        String facebook = (String) list.get(0).get("*Facebook");
        String instagram = (String) list.get(0).get("*Instagram");
        String snapchat = (String) list.get(0).get("*Snapchat");

        // Stores the social links on the shared listen object, so the more-options sheet and the
        // about fragment read them later without parsing again.
        songs.get(songs.size() - 1).getListen().setFacebook(facebook);
        songs.get(songs.size() - 1).getListen().setInstagram(instagram);
        songs.get(songs.size() - 1).getListen().setSnapchat(snapchat);
        songs.get(songs.size() - 1).getListen().setTwitter(twitter);

        // The about button is hidden but keeps its space when the current language has no
        // biography.
        if (biblio == null) {
            ivAbout.setVisibility(View.INVISIBLE);
        } else {
            ivAbout.setVisibility(View.VISIBLE);
        }

        // The about page replaces the main frame and is added to the back stack, so Back returns
        // here.
        ivAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                        .replace(R.id.MAIN_FRAME,
                                FragmentListenAbout.newInstance(songs.get(songs.size() - 1).getListen()),
                                "f_noads")
                        .addToBackStack("f_noads")
                        .commit();
            }
        });

        tvTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPager.setCurrentItem(0, true);
            }
        });

        tvTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPager.setCurrentItem(1, true);
            }
        });

        // Home leaves this screen through the activity's own back-stack handling.
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain)getActivity()).fragmentPopbackStack();
            }
        });

        // Builds the more-options sheet, using a circular crop of the listen image as its icon.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources res = getResources();
                // The cast assumes the resolved mipmap is a bitmap drawable, which
                // RoundedBitmapDrawableFactory needs.
                Drawable d = ContextCompat.getDrawable(getContext(), utils.getResourceId(songs.get(songs.size() - 1).getListen().getImage(), "mipmap", getActivity().getPackageName()));
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(res, ((BitmapDrawable) d).getBitmap());
                rbd.setCircular(true);
                // The title comes from the first song's artist name, while the icon and links come
                // from the last song's listen object.
                BottomSheet.Builder bs = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(songs.get(0).getArtist_name())
                        .icon(rbd)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The case values match the ids passed to bs.sheet below.
                                switch (which) {
                                    case 0:
                                        // Without write permission, the request is sent under
                                        // DELETE_SONGS and this click ends. The removal then runs
                                        // from onRequestPermissionsResult if the permission is
                                        // granted.
                                        if (ContextCompat.checkSelfPermission(getActivity(),
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, DELETE_SONGS);
                                            return;
                                        }
                                        removeDownloads();
                                        break;
                                    case 1:
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(songs.get(songs.size() - 1).getListen().getFacebook())));
                                        break;
                                    case 2:
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(songs.get(songs.size() - 1).getListen().getSnapchat())));
                                        break;
                                    case 3:
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(songs.get(songs.size() - 1).getListen().getTwitter())));
                                        break;
                                    case 4:
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(songs.get(songs.size() - 1).getListen().getInstagram())));
                                        break;
                                }
                            }
                        });
                // The remove-downloads entry is always shown. Each social entry is added only when
                // its link is non-null, so Uri.parse in the listener never receives null from this
                // sheet.
                bs.sheet(0, R.mipmap.ic_download_remove, R.string.album_remove_downloads);
                if (songs.get(songs.size() - 1).getListen().getFacebook() != null) {
                    bs.sheet(1, R.mipmap.ic_follow_reciter, R.string.album_facebook);
                }
                if (songs.get(songs.size() - 1).getListen().getSnapchat() != null) {
                    bs.sheet(2, R.mipmap.ic_follow_reciter, R.string.album_snapchat);
                }
                if (songs.get(songs.size() - 1).getListen().getTwitter() != null) {
                    bs.sheet(3, R.mipmap.ic_follow_reciter, R.string.album_twitter);
                }
                if (songs.get(songs.size() - 1).getListen().getInstagram() != null) {
                    bs.sheet(4, R.mipmap.ic_follow_reciter, R.string.album_instagram);
                }
                bs.build().show();
            }
        });

        // Songs without a DWN record are those not yet downloaded.
        List<str_song> onlineSongs = getOnlineSongs();

        // The switch starts checked only when every such song is already waiting in the download
        // queue. An empty list leaves isAllWaiting true, so a fully downloaded playlist shows the
        // switch checked.
        boolean isAllWaiting = true;
        for (int i = 0; isAllWaiting && i < onlineSongs.size(); i++) {
            if (!DatabaseHandler.newInstance(getActivity()).isSong(onlineSongs.get(i), DatabaseHandler.song.DWN_WAIT)) {
                isAllWaiting = false;
            }
        }

        // This runs before the listener is attached, so setting the initial state triggers no
        // callback. The tag starts false so the first user toggle is handled.
        swOffline.setChecked(isAllWaiting);
        swOffline.setTag(false);

        // Checking asks to queue every not-yet-downloaded song, and unchecking removes or cancels
        // them.
        swOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A true tag marks a programmatic change that must be ignored once
                if ((boolean) buttonView.getTag()) {
                    swOffline.setTag(false);
                    return;
                }

                // Without the remove-ads preference, the switch is turned back off and the user
                // chooses between a rewarded video, the remove-ads screen or cancelling.
                if (isChecked) {

                    if (!new Preferences(getContext()).isRemoveAds()) {
                        swOffline.setChecked(false);

                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_dwn_offline_title))
                                .setMessage(getString(R.string.dialog_dwn_offline_text))
                                .setPositiveButton(R.string.dialog_dwn_offline_ads, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        loadRewardVideo();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_dwn_offline_premium, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
                                        Drawable drawable = typedArray.getDrawable(0);
                                        typedArray.recycle();
                                        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable);

                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                                                .replace(R.id.MAIN_FRAME, FragmentRemoveAds.newInstance())
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                })
                                .setNeutralButton(R.string.dialog_dwn_offline_cancel, null)
                                .create().show();
                        return;

                    }

                    // The confirmation names the playlist. If the header lookup returns null, no
                    // dialog is shown and the switch stays checked.
                    final str_playlist_header playListHeader = (((ActivityMain) getActivity()).getDatabaseHandler()).selectPlaylist(playlist_id);
                    if (playListHeader != null) {

                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.album_offline_dialog_text, playListHeader.getName()))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // The list is queried again on OK rather than reused,
                                        // because download state may have changed while the dialog
                                        // was open.
                                        List<str_song> toDownload = getOnlineSongs();

                                        if (toDownload.size() == 0) {
                                            return;
                                        }

                                        download(toDownload);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The tag is set before unchecking, so the listener skips
                                        // the change and does not treat it as a request to remove
                                        // songs.
                                        swOffline.setTag(true);
                                        swOffline.setChecked(false);
                                    }
                                })
                                .create().show();

                    }
                } else {

                    // Unchecking acts on every song without a DWN record; remove decides for each
                    // one whether to cancel it or delete it.
                    List<str_song> toRemove = getOnlineSongs();

                    if (toRemove.size() == 0) {
                        return;
                    }

                    remove(toRemove);

                }


            }
        });

        return v;
    }
    /**
     * Songs still queued get a cmd_sub intent to ServiceDownload. Otherwise the song's mp3 file is
     * removed and its DWN record deleted.
     */
    private void remove(List<str_song> songs) {
        for (int i = 0; i < songs.size(); i++) {
            str_song song = songs.get(i);
            if (DatabaseHandler.newInstance(getActivity()).isSong(song, DatabaseHandler.song.DWN_WAIT)) {
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                intent.setClass(getActivity(), ServiceDownload.class);
                intent.putExtra("cmd", "cmd_sub");
                intent.putExtra("p_song", song);
                getActivity().startService(intent);
            } else {
                // File names are built from the title followed by the recitor label with ".mp3",
                // the same pattern removeDownloads uses.
                new Download(getContext()).removeFile(song.getTitle() + song.getRecitorLabel() + ".mp3", Download.Type.AUDIO);
                (DatabaseHandler.newInstance(getActivity().getApplicationContext())).removeSong(song, DatabaseHandler.song.DWN);
            }
        }

        // Notifies receivers of the dwnl_act action. The -1 progress and max and the url of "none"
        // carry no real download.
        Intent i = new Intent("dwnl_act");
        i.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
        i.putExtra("dwnl_progress", -1);
        i.putExtra("dwnl_max", -1);
        i.putExtra("dwnl_url", "none");
        getActivity().sendBroadcast(i);
    }

    /**
     * Deletes every downloaded song of the playlist from the default audio storage folder and
     * drops its DWN record. Callers must hold the write permission first.
     */
    private void removeDownloads() {
        List<str_song> songs = ((ActivityMain)getActivity()).getDatabaseHandler().selectPlayListSongs(playlist_id);
        for (int i = 0; i < songs.size(); i++) {

            if ((DatabaseHandler.newInstance(getActivity().getApplicationContext())).isSong(songs.get(i), DatabaseHandler.song.DWN)) {
                // The record is removed even when the file is already missing, so the database
                // stops listing the song as downloaded in either case.
                File file = new File(new Download(getActivity()).getStoragePathDefault(Download.Type.AUDIO), songs.get(i).getTitle() + songs.get(i).getRecitorLabel() + ".mp3");
                if (file.exists()) file.delete();
                (DatabaseHandler.newInstance(getActivity().getApplicationContext())).removeSong(songs.get(i), DatabaseHandler.song.DWN);

            }
        }

        // Sends the same dwnl_act broadcast as remove, so listeners get the same signal after
        // either path.
        Intent i = new Intent("dwnl_act");
        i.putExtra("dwnl_cmd", "dwnl_cmd_dwnl");
        i.putExtra("dwnl_progress", -1);
        i.putExtra("dwnl_max", -1);
        i.putExtra("dwnl_url", "none");
        getActivity().sendBroadcast(i);
    }

    /**
     * Queues each song with ServiceDownload and then opens the download manager. Without write
     * permission, it stores the list and asks for permission instead.
     */
    private void download(List<str_song> songs) {

        // A result of 0 equals PackageManager.PERMISSION_GRANTED, so any other value means the
        // permission is missing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {

            // The list is stored before the request because the permission result arrives in a
            // separate callback with no access to this argument.
            saveSongs = songs;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE);
            return;
        }

        // Each song is sent as its own cmd_add intent, so the service receives one start command
        // per song.
        for (int i = 0; i < songs.size(); i++) {

            Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
            intent.setClass(getActivity(), ServiceDownload.class);
            intent.putExtra("cmd", "cmd_add");
            intent.putExtra("p_song", songs.get(i));
            getActivity().startService(intent);

        }

        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing download manager instance instead of stacking
        // another, and NEW_TASK lets it start in its own task.
        Intent intent = new Intent(getActivity(), ActivityDownloadManager.class);
        intent.setAction("quranandroid.elvitec.com.quran.service0");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("p_player", true);
        startActivity(intent);
    }

    /**
     * Returns the playlist's songs that lack a DWN record, queried fresh on each call. Songs
     * waiting in the queue are included.
     */
    private List<str_song> getOnlineSongs() {
        List<str_song> online = new ArrayList<str_song>();
        List<str_song> playlistSongs = ((ActivityMain) getActivity()).getDatabaseHandler().selectPlayListSongs(playlist_id);
        for (int i = 0; i < playlistSongs.size(); i++) {

            if (!(DatabaseHandler.newInstance(getActivity().getApplicationContext())).isSong(playlistSongs.get(i), DatabaseHandler.song.DWN)) {
                online.add(playlistSongs.get(i));
            }
        }

        return online;
    }

    /**
     * Shows a modal wait dialog, then loads a rewarded video ad and shows it as soon as it loads.
     * A granted reward leads to the same offline-download confirmation the switch uses.
     */
    private void loadRewardVideo() {

        // The dialog cannot be cancelled, so the user waits until the load succeeds or fails. Both
        // outcomes dismiss it and reset the field to null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.dialog_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        mAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // The ad is shown from the load callback, so it appears only after loading has
                // finished.
                mAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.i("ADS", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i("ADS", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i("ADS", "onRewardedVideoAdClosed");
                // The close callback acts only if onRewarded set the flag during this ad, so
                // closing early leads to no download.
                if (isRewarded) {

                    final str_playlist_header playListHeader = (((ActivityMain) getActivity()).getDatabaseHandler()).selectPlaylist(playlist_id);
                    if (playListHeader != null) {

                        new AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.album_offline_dialog_text, playListHeader.getName()))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        List<str_song> toDownload = getOnlineSongs();

                                        if (toDownload.size() == 0) {
                                            return;
                                        }

                                        download(toDownload);
                                        // After queuing, the switch is checked with the tag set,
                                        // so the listener skips this programmatic change.
                                        swOffline.setTag(true);
                                        swOffline.setChecked(true);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // When the switch is checked, the tag is true and the
                                        // listener skips the uncheck. When it is already
                                        // unchecked, setChecked(false) changes nothing and fires
                                        // no callback.
                                        swOffline.setTag(swOffline.isChecked());
                                        swOffline.setChecked(false);
                                    }
                                })
                                .create().show();

                        isRewarded = false;
                    }
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.i("ADS", "onRewarded");
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.i("ADS", "onRewardedVideoAdLeftApplication");
            }

            // Dismisses the wait dialog and shows the numeric error code in a toast, so the user
            // is not left at a blocking dialog.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                    progressDialog = null;
                }

                Toast.makeText(getActivity(), getString(R.string.premium_reward_error, String.valueOf(errorCode)), Toast.LENGTH_SHORT).show();
            }
        });

        // The ad unit id comes from a string resource.
        mAd.loadAd(getString(R.string.admob_reward), new AdRequest.Builder().build());
    }

    /**
     * Resumes whichever action asked for storage access and forwards any other request code to the
     * child fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_SAVE: {

                // Scans by name instead of index, so the write permission is found wherever it
                // sits in the result arrays.
                boolean granted = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                            granted = true;
                    }
                }

                // When granted, download runs again and now passes its permission check. When
                // denied, the pending list is dropped and the switch is unchecked with the tag
                // set, so no removal runs.
                if (granted) {
                    download(saveSongs);
                } else {
                    saveSongs.clear();
                    saveSongs = null;
                    swOffline.setTag(true);
                    swOffline.setChecked(false);
                    return;
                }
            }
            break;
            // Only the first result is checked, which is the write permission because download
            // removal lists it first in the request.
            case DELETE_SONGS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    removeDownloads();
                }
            }
            break;
            // Any other code is passed to every child fragment, such as the pager's pages, so
            // their own permission requests reach them.
            default: {
                Log.i("onRequestPermissions", "ListenAlbom");
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
            break;
        }

    }

    /**
     * Ad lifecycle calls are forwarded only after loadRewardVideo has created the ad.
     */
    @Override
    public void onResume() {
        if (mAd != null) mAd.resume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAd != null) mAd.pause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAd != null) mAd.destroy(getActivity());
        super.onDestroy();
    }

    /**
     * Only logs teardown. The listeners stay attached to views that are discarded with this
     * layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("FragmentPlaylistAlbum", "onDestroyView");
    }
}
