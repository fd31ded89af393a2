/*
 * Drives the full player screen for a playing recitation and keeps it in step with
 * QuranMusicService. onCreateView wires the views and creates a MediaBrowserCompat for the
 * service. onStart connects it, and onConnected then builds the MediaControllerCompat that every
 * transport button, the seek bar and the delayed auto-play use. The controller callback feeds
 * setMetadata and setState, which track the current song index, duration and last known position.
 * Two handler loops run beside this: one moves the seek bar between state updates, and one
 * auto-scrolls the text list while playing. initAya loads the sura's Arabic, transliteration and
 * translation text off the main thread into AdapterTranslate. A registered broadcast receiver
 * reloads the playlist or the favorite icon when the service asks.
 */
package com.elvitec.quranandroid.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTranslate;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.receiver.TimeAlarm;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.utils.Common;
import com.elvitec.quranandroid.utils.Dialogs;
import com.elvitec.quranandroid.utils.Download;
import com.elvitec.quranandroid.utils.MusicUtils;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FragmentListenPlayer extends Fragment {

    private final String TAG = "FragmentListenPlayer";

    /**
     * Handles broadcasts with the action "act_service_play", registered in onCreateView and
     * unregistered in onDestroyView. The "cmd" extra picks the work: "cmd_current" reloads the
     * current playlist from the database and the text for mPosition, and "cmd_fav_toogle" re-reads
     * whether the current song is a favorite.
     */
    public class CommandReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra("cmd");
                // A broadcast without a "cmd" extra is ignored.
                if(cmd == null) return;
                if(cmd.equals("cmd_current")) {
                    // The list is created on first use and then refilled in place, so the same
                    // instance stays shared with the rest of the fragment.
                    if(mSongs == null) {
                        mSongs = new ArrayList<>();
                    }
                    mSongs.clear();
                    mSongs.addAll(((ActivityMain) getActivity()).getDatabaseHandler().selectCurrentPlaylist());
                    if(mSongs != null) {
                        // Reloads the sura text for the song at mPosition from the refreshed
                        // playlist.
                        initAya();
                    }
                    // The title shows a one-based position and the playlist size; with mPosition 0
                    // and 114 songs it formats "1" and "114" into player_title.
                    tvTitle.setText(
                        getString(R.string.player_title,
                            String.valueOf((mPosition +1)),
                            String.valueOf(mSongs.size())
                        )
                    );
                }
                // Any command other than the favorite toggle stops here, so "cmd_current" never
                // reaches the favorite check below.
                if(!cmd.equals("cmd_fav_toogle")) return;
                // The icon mirrors the database: off unless the current song is stored under
                // DatabaseHandler.song.FAV.
                if(!((ActivityMain) getActivity()).getDatabaseHandler().isSong(mSongs.get(mPosition), DatabaseHandler.song.FAV)) {
                    ivFav.setImageDrawable(dwFavoriteOff);
                }
                else {
                    ivFav.setImageDrawable(dwFavoriteOn);
                }
            } catch(Exception ex) { }
        }
    }

    /**
     * True while the toolbar and controls are hidden; the back key listener set in onResume checks
     * it to leave full screen instead of going back.
     */
    private boolean isFullscreen;
    private CommandReceiver commandReceiver;

    private LinearLayoutManager linearLayoutManager;

    /**
     * Created in onCreateView, connected in onStart and disconnected in onStop; its session token
     * is the source of mediaController.
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Null until the browser first connects, so every user action that uses it checks for null
     * first.
     */
    private MediaControllerCompat mediaController;
    private MediaBrowserConnectionListener mMediaBrowserListener;
    private MediaControllerCompat.Callback mMediaControllerCallback;
    /**
     * Set only by newInstance together with newPosition. The two are joined as
     * "<reciter>_<position>" to form the media id for the delayed auto-play.
     */
    private String mReciter;
    /**
     * -1 means no start position was given, which disables the delayed auto-play in onCreateView.
     */
    private int newPosition = -1;
    private TextView tvArtist;
    private ImageView ivFav;
    private TextView tvSong;
    private TextView tvTime;
    private TextView tvMax;
    private AppCompatSeekBar sbProgress;
    private TextView tvTitle;
    private Drawable dwRepeatOff;
    private Drawable dwShuffleOff;
    private Drawable dwFavoriteOff;
    private Drawable dwFavoriteOn;
    private ImageView ivPlay;
    /**
     * Track length in milliseconds from the metadata. Zero means no metadata yet, and both
     * setState and updateProgress skip the seek bar math in that case.
     */
    private long duration;
    /**
     * Playback position in milliseconds as of lastUpdate; updateProgress adds the wall time passed
     * since then to estimate the current position.
     */
    private long progress;
    /**
     * Wall-clock time in milliseconds when progress was last set, either from a state update or
     * from a user seek.
     */
    private long lastUpdate;
    /**
     * Most recent playback state; updateProgress extrapolates the position only while this is
     * STATE_PLAYING.
     */
    private PlaybackStateCompat lastState;
    /**
     * True between onStart and onStop; the updateProgress loop stops rescheduling itself once it
     * turns false.
     */
    private boolean isStart;
    /**
     * Index in mSongs of the song shown. setMetadata resynchronises it from the media id and falls
     * back to 0 when the song is not in the playlist.
     */
    private int mPosition;
    /**
     * The four text lists are the instances handed to AdapterTranslate. They are changed only on
     * the main thread, in onPreExecute and onPostExecute of initAya.
     */
    private List<String> textOriginal;
    private List<String> textTranslate;
    private List<String> textTransliterations;
    private List<String> textBismilah;
    private RecyclerView rvView;
    /**
     * Background buffers that initAya's worker fills; onPostExecute copies them into the displayed
     * lists in one step.
     */
    private List<String> tmpTextOriginal;
    private List<String> tmpTextTranslate;
    private List<String> tmpTextTransliterations;
    private List<String> tmpTextBismilah;
    private AdapterTranslate adapterTranslate;
    private ProgressBar pbWait;
    private List<str_song> mSongs;
    private LinearLayout llControls;
    /**
     * When false, the delayed playFromMediaId in onCreateView does nothing, so opening the player
     * does not restart playback.
     */
    private boolean autoPlay;
    private Drawable dwPause;
    private Drawable dwPlay;
    private ImageView ivLang;
    /**
     * Starts at "-1" and is passed to the adapter when it is built; initAya later sets it to the
     * current song's number.
     */
    private String curNumber = "-1";
    /**
     * Mirrors whether the last playback state was STATE_PLAYING; scrollList only scrolls while it
     * is true.
     */
    private boolean isPlay;
    /**
     * Auto-scroll speed from 0 (off) to 3, loaded from preferences and changed through menuSpeed;
     * scrollList maps it to a step size.
     */
    private int ID_CURRENT_SPEED = 0;
    /**
     * Main-thread handler shared by the progress loop, the scroll loop, the delayed auto-play and
     * the posts made from initAya's worker.
     */
    private Handler handler = new Handler();
    private LinearLayout llToolbar;
    /**
     * Guards initAya against overlapping loads: false while a load task is running, true
     * otherwise.
     */
    private boolean isAya = true;
    private final int INIT_AYA = 108;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root.
        final View view = inflater.inflate(R.layout.fragment_listen_player, null);

        // Theme attributes are read by index, so the order of this array must match the indices
        // used by the getColor and getDrawable calls below.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(
                new int[] {
                        R.attr.toolbar_icons,
                        R.attr.player_repeat_off,
                        R.attr.player_shuffle_off,
                        R.attr.player_favorite_off,
                        R.attr.player_favorite_on,
                        R.attr.player_play,
                        R.attr.player_pause,
                        R.attr.main_listen_top_text
                });

        int toolbarIcons = a.getColor(0, 0xFFFFFF00);
        dwRepeatOff = a.getDrawable(1);
        dwShuffleOff = a.getDrawable(2);
        dwFavoriteOff = a.getDrawable(3);
        dwFavoriteOn = a.getDrawable(4);
        dwPlay = a.getDrawable(5);
        dwPause = a.getDrawable(6);
        a.getColor(7, 0xFFFFFF00);

        // A TypedArray must be recycled once its values have been read.
        a.recycle();

        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.CONTENT);
        llToolbar = (LinearLayout) view.findViewById(R.id.TOOLBAR_LAYOUT);
        llControls = (LinearLayout) view.findViewById(R.id.PLAYER_CONTROLS);
        tvArtist = (TextView) view.findViewById(R.id.PLAYER_ARTIST);
        tvSong = (TextView) view.findViewById(R.id.PLAYER_SONG);
        tvTime = (TextView) view.findViewById(R.id.PLAYER_TIME);
        tvMax = (TextView) view.findViewById(R.id.PLAYER_MAX);
        ivFav = (ImageView)view.findViewById(R.id.PLAYER_FAV);
        TextView tvCarPlayText = (TextView)view.findViewById(R.id.PLAYER_CAR_PLAY_TEXT);
        ImageView ivRepeat = (ImageView) view.findViewById(R.id.PLAYER_REPEAT);
        ImageView ivPrev = (ImageView) view.findViewById(R.id.PLAYER_PREV);
        ivPlay = (ImageView) view.findViewById(R.id.PLAYER_PLAY);
        ImageView ivNext = (ImageView) view.findViewById(R.id.PLAYER_NEXT);
        ImageView ivShuffle = (ImageView) view.findViewById(R.id.PLAYER_SHUFFLE);
        ImageView ivShare = (ImageView) view.findViewById(R.id.PLAYER_SHARE);
        sbProgress = (AppCompatSeekBar) view.findViewById(R.id.PLAYER_PROGRESS);
        LinearLayout llCarPlay = (LinearLayout)view.findViewById(R.id.PLAYER_CAR_PLAY);
        tvTitle = (TextView) view.findViewById(R.id.TOOLBAR_TITLE);

        // mSongs survives across view recreation, so a rebuilt view can show the position title
        // right away; a new fragment shows it once the receiver or setMetadata runs.
        if(mSongs != null) {
            tvTitle.setText(getString(R.string.player_title, String.valueOf((mPosition +1)), String.valueOf(mSongs.size())));
        }

        ImageView ivBack = (ImageView) view.findViewById(R.id.TOOLBAR_BACK);
        ImageView ivTextSize = (ImageView) view.findViewById(R.id.TOOLBAR_TEXT_SIZE);
        ImageView ivPlaylist = (ImageView) view.findViewById(R.id.TOOLBAR_PLAYLIST);
        ivLang = (ImageView) view.findViewById(R.id.TOOLBAR_LANG);
        ImageView ivFullScreen = (ImageView) view.findViewById(R.id.TOOLBAR_FULL_SCREEN);

        // An empty click listener makes the content clickable, so taps on it are consumed instead
        // of passing to views underneath.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        MediaRouteButton mediaRouteButton = (MediaRouteButton) view.findViewById(R.id.TOOLBAR_CHROMECAST);
        // Lets the cast framework manage the route button's state and its device chooser.
        CastButtonFactory.setUpMediaRouteButton(getContext(), mediaRouteButton);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            ((ActivityMain) getActivity()).slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        ivTextSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sheet ids 0 to 4 are stored directly as the text size preference.
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                .title(getString(R.string.action_text_size))
                .sheet(0, getResources().getString(R.string.player_text_size_small))
                .sheet(1, getResources().getString(R.string.player_text_size_normal))
                .sheet(2, getResources().getString(R.string.player_text_size_large))
                .sheet(3, getResources().getString(R.string.player_text_size_huge))
                .sheet(4, getString(R.string.player_text_size_extra))
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        new Preferences(getContext()).setTextSize(which);
                        // Rebinds all rows so the newly stored size can be applied to the visible
                        // text.
                        adapterTranslate.notifyDataSetChanged();
                    }
                }).show();
            }
        });

        ivPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the queue in the player's own frame; commitAllowingStateLoss lets the
                // transaction commit even after the activity has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                    R.id.PLAYER_FRAME,
                    FragmentPlayerQueue.newInstance(),
                    "f_noads"
                ).commitAllowingStateLoss();
            }
        });

        ivLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Builds the translation picker. Plain Arabic gets id -2 and the translation
                // manager gets id -1. Each downloaded translation uses its name string resource id
                // as its sheet id, which the click handler turns back into an XML file name.
                final Download download = new Download(getActivity());
                BottomSheet.Builder builder = new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.player_menu_translate));

                // The plain Arabic entry is always offered, whatever has been downloaded.
                builder.sheet(-2, Common.QuranTranslate.QURAN_SIMPLE.getIcon(), Common.QuranTranslate.QURAN_SIMPLE.getNameResource());

                // Each translation below is offered only if its file has been downloaded; the same
                // check repeats for every language in a fixed order.
                if(download.isTranslateDownload(Common.QuranTranslate.SQ_NAHI.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.SQ_NAHI.getNameResource(),
                        Common.QuranTranslate.SQ_NAHI.getIcon(),
                        Common.QuranTranslate.SQ_NAHI.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.SQ_AHMETI.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.SQ_AHMETI.getNameResource(),
                        Common.QuranTranslate.SQ_AHMETI.getIcon(),
                        Common.QuranTranslate.SQ_AHMETI.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.BER_MENSUR.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.BER_MENSUR.getNameResource(),
                        Common.QuranTranslate.BER_MENSUR.getIcon(),
                        Common.QuranTranslate.BER_MENSUR.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.AR_JALALAYN.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.AR_JALALAYN.getNameResource(),
                        Common.QuranTranslate.AR_JALALAYN.getIcon(),
                        Common.QuranTranslate.AR_JALALAYN.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.AR_MUYASSAR.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.AR_MUYASSAR.getNameResource(),
                        Common.QuranTranslate.AR_MUYASSAR.getIcon(),
                        Common.QuranTranslate.AR_MUYASSAR.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.AZ_MAMMADALIYEV.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource(),
                        Common.QuranTranslate.AZ_MAMMADALIYEV.getIcon(),
                        Common.QuranTranslate.AZ_MAMMADALIYEV.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.BN_HOQUE.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.BN_HOQUE.getNameResource(),
                        Common.QuranTranslate.BN_HOQUE.getIcon(),
                        Common.QuranTranslate.BN_HOQUE.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.BS_KORKUT.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.BS_KORKUT.getNameResource(),
                        Common.QuranTranslate.BS_KORKUT.getIcon(),
                        Common.QuranTranslate.BS_KORKUT.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.BG_THEOPHANOV.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.BG_THEOPHANOV.getNameResource(),
                        Common.QuranTranslate.BG_THEOPHANOV.getIcon(),
                        Common.QuranTranslate.BG_THEOPHANOV.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.ZH_JIAN.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.ZH_JIAN.getNameResource(),
                        Common.QuranTranslate.ZH_JIAN.getIcon(),
                        Common.QuranTranslate.ZH_JIAN.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.CZ_HRBEK.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.CZ_HRBEK.getNameResource(),
                        Common.QuranTranslate.CZ_HRBEK.getIcon(),
                        Common.QuranTranslate.CZ_HRBEK.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.DV_DIVEHI.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.DV_DIVEHI.getNameResource(),
                        Common.QuranTranslate.DV_DIVEHI.getIcon(),
                        Common.QuranTranslate.DV_DIVEHI.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.NL_KEYZER.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.NL_KEYZER.getNameResource(),
                        Common.QuranTranslate.NL_KEYZER.getIcon(),
                        Common.QuranTranslate.NL_KEYZER.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.EN_SHAKIR.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.EN_SHAKIR.getNameResource(),
                        Common.QuranTranslate.EN_SHAKIR.getIcon(),
                        Common.QuranTranslate.EN_SHAKIR.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.EN_YUSUFALI.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.EN_YUSUFALI.getNameResource(),
                        Common.QuranTranslate.EN_YUSUFALI.getIcon(),
                        Common.QuranTranslate.EN_YUSUFALI.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.FR_HAMIDULLAH.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.FR_HAMIDULLAH.getNameResource(),
                        Common.QuranTranslate.FR_HAMIDULLAH.getIcon(),
                        Common.QuranTranslate.FR_HAMIDULLAH.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.DE_ABURIDA.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.DE_ABURIDA.getNameResource(),
                        Common.QuranTranslate.DE_ABURIDA.getIcon(),
                        Common.QuranTranslate.DE_ABURIDA.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.HI_FAROOQ.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.HI_FAROOQ.getNameResource(),
                        Common.QuranTranslate.HI_FAROOQ.getIcon(),
                        Common.QuranTranslate.HI_FAROOQ.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.ID_INDONESIAN.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.ID_INDONESIAN.getNameResource(),
                        Common.QuranTranslate.ID_INDONESIAN.getIcon(),
                        Common.QuranTranslate.ID_INDONESIAN.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.IT_PICCARDO.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.IT_PICCARDO.getNameResource(),
                        Common.QuranTranslate.IT_PICCARDO.getIcon(),
                        Common.QuranTranslate.IT_PICCARDO.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.JA_JAPANESE.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.JA_JAPANESE.getNameResource(),
                        Common.QuranTranslate.JA_JAPANESE.getIcon(),
                        Common.QuranTranslate.JA_JAPANESE.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.KO_KOREAN.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.KO_KOREAN.getNameResource(),
                        Common.QuranTranslate.KO_KOREAN.getIcon(),
                        Common.QuranTranslate.KO_KOREAN.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.KU_ASAN.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.KU_ASAN.getNameResource(),
                        Common.QuranTranslate.KU_ASAN.getIcon(),
                        Common.QuranTranslate.KU_ASAN.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.MS_BASMEIH.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.MS_BASMEIH.getNameResource(),
                        Common.QuranTranslate.MS_BASMEIH.getIcon(),
                        Common.QuranTranslate.MS_BASMEIH.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.ML_ABDULHAMEED.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.ML_ABDULHAMEED.getNameResource(),
                        Common.QuranTranslate.ML_ABDULHAMEED.getIcon(),
                        Common.QuranTranslate.ML_ABDULHAMEED.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.NO_BERG.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.NO_BERG.getNameResource(),
                        Common.QuranTranslate.NO_BERG.getIcon(),
                        Common.QuranTranslate.NO_BERG.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.FA_MAKAREM.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.FA_MAKAREM.getNameResource(),
                        Common.QuranTranslate.FA_MAKAREM.getIcon(),
                        Common.QuranTranslate.FA_MAKAREM.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.PL_BIELAWSKIEGO.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource(),
                        Common.QuranTranslate.PL_BIELAWSKIEGO.getIcon(),
                        Common.QuranTranslate.PL_BIELAWSKIEGO.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.PT_ELHAYEK.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.PT_ELHAYEK.getNameResource(),
                        Common.QuranTranslate.PT_ELHAYEK.getIcon(),
                        Common.QuranTranslate.PT_ELHAYEK.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.RO_GRIGORE.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.RO_GRIGORE.getNameResource(),
                        Common.QuranTranslate.RO_GRIGORE.getIcon(),
                        Common.QuranTranslate.RO_GRIGORE.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.RU_MUNTAHAB.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.RU_MUNTAHAB.getNameResource(),
                        Common.QuranTranslate.RU_MUNTAHAB.getIcon(),
                        Common.QuranTranslate.RU_MUNTAHAB.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.RU_KULIEV.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.RU_KULIEV.getNameResource(),
                        Common.QuranTranslate.RU_KULIEV.getIcon(),
                        Common.QuranTranslate.RU_KULIEV.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.SD_AMROTI.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.SD_AMROTI.getNameResource(),
                        Common.QuranTranslate.SD_AMROTI.getIcon(),
                        Common.QuranTranslate.SD_AMROTI.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.SO_ABDUH.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.SO_ABDUH.getNameResource(),
                        Common.QuranTranslate.SO_ABDUH.getIcon(),
                        Common.QuranTranslate.SO_ABDUH.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.ES_CORTES.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.ES_CORTES.getNameResource(),
                        Common.QuranTranslate.ES_CORTES.getIcon(),
                        Common.QuranTranslate.ES_CORTES.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.SV_BERNSTROM.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.SV_BERNSTROM.getNameResource(),
                        Common.QuranTranslate.SV_BERNSTROM.getIcon(),
                        Common.QuranTranslate.SV_BERNSTROM.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.TA_TAMIL.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.TA_TAMIL.getNameResource(),
                        Common.QuranTranslate.TA_TAMIL.getIcon(),
                        Common.QuranTranslate.TA_TAMIL.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.TR_BULAC.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.TR_BULAC.getNameResource(),
                        Common.QuranTranslate.TR_BULAC.getIcon(),
                        Common.QuranTranslate.TR_BULAC.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.UR_JALANDHRY.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.UR_JALANDHRY.getNameResource(),
                        Common.QuranTranslate.UR_JALANDHRY.getIcon(),
                        Common.QuranTranslate.UR_JALANDHRY.getNameResource()
                    );
                }
                if(download.isTranslateDownload(Common.QuranTranslate.UZ_SODIK.getQuranTranslate())) {
                    builder.sheet(
                        Common.QuranTranslate.UZ_SODIK.getNameResource(),
                        Common.QuranTranslate.UZ_SODIK.getIcon(),
                        Common.QuranTranslate.UZ_SODIK.getNameResource()
                    );
                }

                // Last entry, id -1, opens the translation manager screen.
                builder.sheet(-1, R.mipmap.ic_settings_black_24dp, R.string.player_translate_manager);

                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int item) {
                        // The item is the sheet id given above: -2, -1 or a translation's name
                        // resource id.
                        switch(item) {
                            case -2:
                                // "quran_simple.xml" is the preference value meaning no
                                // translation; initAya and updateMenuUI both test for it.
                                new Preferences(getContext()).setTranslate(
                                    getString(R.string.player_menu_no_translate),
                                    "quran_simple.xml"
                                );
                                // Refreshes the language icon and reloads the text, asking for
                                // storage permission if a translation needs it.
                                updateMenuUI(true, true);
                            break;
                            case -1:
                                getActivity().getSupportFragmentManager().beginTransaction().replace(
                                    R.id.PLAYER_FRAME,
                                    FragmentQuranTranslate.newInstance(true),
                                    "f_noads"
                                ).commitAllowingStateLoss();
                            break;
                            default:
                                // Resource id to XML file name, then XML file name back to the
                                // display name resource, so the stored label and file always come
                                // from the same table.
                                String xml = Common.QuranTranslate.getXmlByByResource(item);
                                String translate = getString(Common.QuranTranslate.getNameByXmlName(xml));
                                new Preferences(getContext()).setTranslate(
                                    translate,
                                    xml
                                );
                                updateMenuUI(true, true);
                            break;
                        }
                    }
                }).show();
            }
        });

        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the toolbar and controls. The back key listener from onResume calls
                // disableFullScreen to bring them back.
                llToolbar.setVisibility(View.GONE);
                llControls.setVisibility(View.GONE);
                isFullscreen = true;
            }
        });

        // Sets the language icon for the stored translation and may request storage permission; no
        // text is loaded yet because mSongs is usually still unset.
        updateMenuUI(false, true);

        Drawable dwArrow = ContextCompat.getDrawable(getContext(), R.mipmap.ic_keyboard_arrow_down_white_24dp);
        // Tints the down arrow with the theme's toolbar icon color read above.
        dwArrow = new Utils(getContext()).setImageColor(dwArrow, toolbarIcons);
        ivBack.setImageDrawable(dwArrow);
        tvTitle.setTextColor(toolbarIcons);
        tvTitle.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The fromUser flag is false for setProgress calls made by
                // setState and updateProgress, so those never cause a seek.
                if(!fromUser || mediaController == null) return;
                // Scales the bar position to milliseconds: with a max of 10000 and a duration of
                // 300000 ms, a progress of 2500 seeks to 75000 ms.
                long pos  = (int)((duration * progress) / seekBar.getMax());
                mediaController.getTransportControls().seekTo(pos);
                // Records the seek locally so updateProgress extrapolates from the new position
                // before the service reports a new state.
                FragmentListenPlayer.this.progress = (int) pos;
                lastUpdate = System.currentTimeMillis();
                tvTime.setText(Utils.milscToText(pos));
            }

            public void onStartTrackingTouch(SeekBar seekBar) { }

            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        tvArtist.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        tvSong.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        tvTime.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        tvMax.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        tvCarPlayText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());

        pbWait = (ProgressBar) view.findViewById(R.id.PLAYER_WAIT);
        rvView = (RecyclerView) view.findViewById(R.id.PLAYER_RECYCLER);
        // A vertical list of ayat; the same layout manager is later used to jump back to the top
        // when the song changes.
        linearLayoutManager = new LinearLayoutManager((Context)getActivity(), LinearLayoutManager.VERTICAL, false);
        rvView.setLayoutManager(linearLayoutManager);
        ((ActivityMain) getActivity()).getSlidingUpPanelLayout().setScrollableView(rvView);

        // Builds the adapter over the shared text lists, which are still empty at this point.
        updateFont(getActivity());

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mediaController == null) return;
                // Always sends play; the play/pause icon is set only from playback state in
                // setState. Taps before the controller connects are ignored.
                mediaController.getTransportControls().play();
            }
        });
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController == null) return;
                mediaController.getTransportControls().skipToPrevious();
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController == null) return;
                mediaController.getTransportControls().skipToNext();
            }
        });

        final Preferences preferences = new Preferences(getContext());
        // Repeat and shuffle icons are taken from the stored preferences, since the toggles below
        // only change them on click.
        if(preferences.isPlayRepeat()) {
            ivRepeat.setImageResource(R.mipmap.ic_player_repeat_on);
        }
        else {
            ivRepeat.setImageDrawable(dwRepeatOff);
        }
        if(preferences.isPlayShuffle()) {
            ivShuffle.setImageResource(R.mipmap.ic_player_shuffle_on);
        }
        else {
            ivShuffle.setImageDrawable(dwShuffleOff);
        }

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                        .title(getString(R.string.action_menu))
                        .sheet(1, (preferences.getTimerEnable()) ? getString(R.string.player_timer_disable) : getString(R.string.player_timer))
                        .sheet(2, getString(R.string.player_speed))
                        .sheet(3, getString(R.string.player_share))
                        .listener(new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case 1:
                                // With a timer enabled, this clears the stored timer and cancels
                                // the alarm. AlarmManager.cancel matches a PendingIntent with the
                                // same request code 2 and an equal intent aimed at TimeAlarm.
                                // Without a timer, the timer setup screen opens instead.
                                if(preferences.getTimerEnable()) {
                                    preferences.setTimer(false, 0L);
                                    Intent intent = new Intent(getContext(), TimeAlarm.class);
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                    alarmManager.cancel(pendingIntent);
                                }
                                else {
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(
                                        R.id.PLAYER_FRAME,
                                        FragmentTimer.newInstance(),
                                        "f_noads"
                                    ).commitAllowingStateLoss();
                                }
                            break;
                            case 2:
                                menuSpeed();
                            break;
                            case 3:
                                // Share text is "artist - title", then the song's share link, then
                                // the support line, each on its own line.
                                String textTosend = mSongs.get(mPosition).getArtist_name() + " - "+
                                mSongs.get(mPosition).getTitle() + "\n" +
                                mSongs.get(mPosition).getShareLinkSong(getActivity().getApplicationContext()) + "\n" +
                                getString(R.string.support_share_text);
                                final ShareCompat.IntentBuilder builderShare = ShareCompat.IntentBuilder.from(getActivity())
                                        .setChooserTitle(getString(R.string.action_share))
                                        .setType("text/plain")
                                        .setText(textTosend);
                                // The chooser intent is handed to Dialogs.share together with the
                                // song rather than started here.
                                Dialogs.share(mSongs.get(mPosition), builderShare.getIntent(), getActivity());
                            break;
                        }
                    }
                })
                .show();
            }
        });
        ivRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences preferences1 = new Preferences(getContext());
                // Flips the stored flag and reads it back, so the icon always shows what was
                // actually stored.
                preferences1.setPlayRepeat(!preferences1.isPlayRepeat());
                if(preferences1.isPlayRepeat()) {
                    ivRepeat.setImageResource(R.mipmap.ic_player_repeat_on);
                }
                else {
                    ivRepeat.setImageDrawable(dwRepeatOff);
                }
            }
        });
        ivShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences preferences1 = new Preferences(getContext());
                // Same flip-and-read-back pattern as repeat, for the shuffle flag.
                preferences1.setPlayShuffle(!preferences1.isPlayShuffle());
                if(preferences1.isPlayShuffle()) {
                    ivShuffle.setImageResource(R.mipmap.ic_player_shuffle_on);
                }
                else {
                    ivShuffle.setImageDrawable(dwShuffleOff);
                }
            }
        });
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current song in the favorites table. On insert, the icon turns on
                // only if insertSong reports success.
                if(((ActivityMain) getActivity()).getDatabaseHandler().isSong(mSongs.get(mPosition), DatabaseHandler.song.FAV)) {
                    ivFav.setImageDrawable(dwFavoriteOff);
                    ((ActivityMain)getActivity()).getDatabaseHandler().removeSong(mSongs.get(mPosition), DatabaseHandler.song.FAV);
                }
                else {
                    if(((ActivityMain)getActivity()).getDatabaseHandler().insertSong(mSongs.get(mPosition), DatabaseHandler.song.FAV)) {
                        ivFav.setImageDrawable(dwFavoriteOn);
                    }
                }

                // Sends the service the "cmd_fav_toogle" command after the database change has
                // been made.
                Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
                intent.setClass(getActivity(), QuranMusicService.class);
                intent.putExtra("cmd", "cmd_fav_toogle");
                getActivity().startService(intent);
            }
        });
        llCarPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the car mode screen in the player frame.
                getActivity().getSupportFragmentManager().beginTransaction().replace(
                    R.id.PLAYER_FRAME,
                    FragmentCarPlay.newInstance(),
                    "f_noads"
                ).commitAllowingStateLoss();
            }
        });

        // Receiver registration here is paired with unregisterReceiver in onDestroyView.
        IntentFilter CommandFilter = new IntentFilter("act_service_play");
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver, CommandFilter);

        // After 400 ms, if the fragment was given a reciter and position and autoPlay is still
        // true, asks the service to play media id "<reciter>_<position>"; reciter "r" and position
        // 5 give "r_5". If the controller has not connected by then, nothing is played.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            if (getActivity() == null || getActivity().isFinishing()) return;
                if (mReciter != null && newPosition != -1) {
                    if(!autoPlay) return;
                    final String selection = mReciter + "_" + newPosition;
                    if(mediaController != null) {
                        mediaController.getTransportControls().playFromMediaId(selection, null);
                    }
                }
            }
        }, 400);

        // No scrolling until a playback state reports STATE_PLAYING.
        isPlay = false;

        ID_CURRENT_SPEED = preferences.getSpeedScroll();
        // Starts the auto-scroll loop, which reposts itself every 100 ms for as long as the view
        // exists.
        scrollList();

        ComponentName name = new ComponentName(getActivity(), QuranMusicService.class);
        Log.d(TAG, "Creating media browser…");
        mMediaBrowserListener = new MediaBrowserConnectionListener();
        // The callback goes through setMetadata and setState only while the activity is alive,
        // because both touch views and the activity's database.
        mMediaControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onSessionDestroyed() {

            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                setMetadata(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                if(getActivity() == null || getActivity().isFinishing()) return;
                setState(state);
            }
        };
        // The browser is only created here; onStart connects it, and onConnected then builds the
        // controller.
        mMediaBrowser = new MediaBrowserCompat(getActivity(), name, mMediaBrowserListener, null);
        return view;
    }

    @Override public void onDestroyView () {
        super.onDestroyView();
        try {
            // Undoes the registration made in onCreateView. A failure, for example when nothing is
            // registered, is only printed.
            getActivity().unregisterReceiver(commandReceiver);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code for the storage permission asked for in updateMenuUI.
     */
    private final static int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 108;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                // If the first permission was denied, the translation falls back to plain Arabic.
                // An empty result array leaves the translation unchanged.
                if(0 < grantResults.length && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new Preferences(getContext()).setTranslate(
                            getString(R.string.player_menu_no_translate),
                            "quran_simple.xml"
                    );
                }
                // Loads the text without asking again, so a denial does not start another
                // permission request.
                updateMenuUI(true, false);
                break;
        }
    }

    /**
     * Sets the language icon from the stored translation and, when loadAya is true, reloads the
     * text. Plain Arabic shows a globe tinted with the theme color. A translation shows its own
     * untinted icon. If neither external storage read nor write permission is granted, it
     * optionally asks for read permission and returns without loading; onRequestPermissionsResult
     * resumes from there.
     */
    private void updateMenuUI(final boolean loadAya, boolean askPermission) {
        final String translate = new Preferences(getContext()).getTranslate();
        if(translate.equalsIgnoreCase("quran_simple.xml")) {
            TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.toolbar_icons});
            int defaultValue = 0xffffff00;
            int toolbarIconsTheme = a.getColor(0, defaultValue);
            a.recycle();
            ivLang.setColorFilter(toolbarIconsTheme);
            ivLang.setImageResource(R.mipmap.ic_language_white_24dp);
        }
        else {
            Log.i("debug", "["+translate+"]");
            ivLang.clearColorFilter();
            ivLang.setImageResource(Common.QuranTranslate.getIconResByXmlName(translate));
            // Both permissions must be missing to stop here; either one being granted lets the
            // load go on.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                  && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if(askPermission) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                }
                return;
            }
        }
        // Text is loaded only once a playlist is known; mPosition -1 is treated as no current
        // song.
        if(loadAya && mSongs != null && mPosition != -1) {
            initAya();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        // In full screen, releasing back restores the toolbar and controls and
                        // consumes the key. Any other key, or back outside full screen, returns
                        // false so the activity handles it.
                        if(isFullscreen) {
                            disableFullScreen();
                            return true;
                        }
                    }
                }
                return false;
            }
        } );
    }

    public void disableFullScreen() {
        isFullscreen = false;
        llToolbar.setVisibility(View.VISIBLE);
        llControls.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment must be created through this factory, because initAya, updateFont and the
     * auto-play rely on the lists and fields set here. The arguments Bundle stays empty.
     */
    public static FragmentListenPlayer newInstance(String path, int position) {
        Bundle args = new Bundle();
        FragmentListenPlayer fragment = new FragmentListenPlayer();
        fragment.setArguments(args);
        fragment.mReciter = path;
        fragment.newPosition = position;
        fragment.textOriginal = new ArrayList<>();
        fragment.textTranslate = new ArrayList<>();
        fragment.textTransliterations = new ArrayList<>();
        fragment.textBismilah = new ArrayList<>();
        fragment.tmpTextOriginal = new ArrayList<>();
        fragment.tmpTextTranslate = new ArrayList<>();
        fragment.tmpTextTransliterations = new ArrayList<>();
        fragment.tmpTextBismilah = new ArrayList<>();
        fragment.isFullscreen = false;
        // New players auto-play by default; setAutoPlay can turn this off before the 400 ms delay
        // in onCreateView runs.
        fragment.autoPlay = true;
        return fragment;
    }

    /**
     * Auto-scroll loop that reposts itself every 100 ms and stops only when the activity is gone
     * or the list view is missing. While playing, each tick scrolls by a speed-dependent amount:
     * speed 1, 2 or 3 scrolls by pixToDip(6), 12 or 18, so speed 3 moves ten steps of 18 per
     * second. Speed 0 ticks without scrolling.
     */
    private void scrollList() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(rvView == null) return;

        if(isPlay) {
            Utils utils = new Utils(getContext());
            switch(ID_CURRENT_SPEED) {
                case 0: break;
                case 1: rvView.scrollBy(0, utils.pixToDip(6)); break;
                case 2: rvView.scrollBy(0, utils.pixToDip(12)); break;
                case 3: rvView.scrollBy(0, utils.pixToDip(18)); break;
            }
        }
        handler.postDelayed(new Runnable() {
            @Override public void run() { scrollList(); }
        }, 100);
    }

    /**
     * Builds a new adapter over the shared text lists, so later in-place changes to those lists
     * plus updateList in initAya reach what is shown. Row taps offer to bookmark that aya of the
     * current song.
     */
    public void updateFont(final Activity mActivity) {
        adapterTranslate = new AdapterTranslate(
            mActivity,
            textOriginal,
            textTranslate,
            textTransliterations,
            textBismilah,
            curNumber,
            new AdapterTranslate.AdapterInterface() {
            // A tapped aya that is already bookmarked only shows a toast; otherwise a confirm
            // sheet appears.
            @Override
            public void onClick(final int pos) {
                // Bookmarks are keyed by the song's sura number and the 1-based row pos + 1.
                if(((ActivityMain) getActivity()).getDatabaseHandler().isBookmarks(Integer.parseInt(mSongs.get(mPosition).getNumber()), pos +1)) {
                    Toast.makeText(getActivity(), R.string.player_alredy_add, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only sheet id 0 stores the bookmark, with the song title, its number and pos
                    // + 1. Tapping the third row (pos 2) of song number "2" stores sura 2, aya 3.
                    new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                    .title(getString(R.string.player_add_to_favorite))
                    .sheet(0, R.string.player_add)
                    .sheet(1, R.string.player_cancel)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which) {
                                case 0:
                                    ((ActivityMain) getActivity()).getDatabaseHandler().insertBookmarks(
                                        mSongs.get(mPosition).getTitle(),
                                        Integer.parseInt(mSongs.get(mPosition).getNumber()),
                                        (pos +1)
                                    );
                                break;
                            }
                        }
                    })
                    .show();
                }
            }
        });
        // The view may not exist yet when this is called from outside onCreateView; the adapter is
        // then attached only once a view exists.
        if(rvView != null) rvView.setAdapter(adapterTranslate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment started before starting the progress loop, which stops itself once
        // isStart is false.
        isStart = true;
        updateProgress();
        if (!mMediaBrowser.isConnected()) {
            Log.d(TAG, "Connecting…");
            // Connecting leads to onConnected, which builds the controller. The "cmd_current"
            // command is also sent to the service; the receiver above reloads the playlist when a
            // "cmd_current" broadcast arrives.
            mMediaBrowser.connect();

            Intent intent = new Intent("quranandroid.elvitec.com.quran.service");
            intent.setClass(getActivity(), QuranMusicService.class);
            intent.putExtra("cmd", "cmd_current");
            getActivity().startService(intent);
        }
        // On a restart with an existing controller, the callback removed in onStop is registered
        // again.
        if (mediaController != null) {
            mediaController.registerCallback(mMediaControllerCallback);
        }
    }

    @Override public void onStop() {
        // Clearing isStart ends the progress loop on its next tick.
        isStart = false;
        if (mediaController != null) {
            mediaController.unregisterCallback(mMediaControllerCallback);
        }
        Log.d(TAG, "Disconnect…");
        // Disconnecting here pairs with the connect in onStart; the controller object stays but
        // gets no updates until the next connect.
        mMediaBrowser.disconnect();
        super.onStop();
    }

    private void menuSpeed() {
        if(getActivity() == null || getActivity().isFinishing()) return;
        // Speed choices 0 to 3 match the cases scrollList handles.
        new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
            .title(getString(R.string.player_speed))
            .sheet(0, getResources().getString(R.string.player_speed_0))
            .sheet(1, getResources().getString(R.string.player_speed_1))
            .sheet(2, getResources().getString(R.string.player_speed_2))
            .sheet(3, getResources().getString(R.string.player_speed_3))
            .listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, int which) {
                    // The field takes effect on the next scroll tick; the preference keeps it for
                    // later sessions.
                    ID_CURRENT_SPEED = which;
                    new Preferences(getContext()).setSpeedScroll(which);
                }
        }).show();
    }

    private final class MediaBrowserConnectionListener extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            Log.d(TAG, "onConnected");
            super.onConnected();
            // Any exception while building the controller or pushing the first metadata and state
            // is printed, and the fragment stays without a working controller.
            try {
                if (mediaController != null) {
                    // Drops the callback from a previous controller so events are not delivered
                    // twice after a reconnect.
                    mediaController.unregisterCallback(mMediaControllerCallback);
                }
                mediaController = new MediaControllerCompat(getActivity(), mMediaBrowser.getSessionToken());
                mediaController.registerCallback(mMediaControllerCallback);
                // The current metadata and state are applied at once, since the callback only
                // reports later changes.
                setMetadata(mediaController.getMetadata());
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

    private void initAya() {
        // Runs only if no other load is in progress; a call made while one runs is dropped rather
        // than queued.
        if(isAya) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Work buffers are cleared on the worker thread; the displayed lists were
                    // already cleared in onPreExecute.
                    tmpTextTranslate.clear();
                    tmpTextTransliterations.clear();
                    tmpTextOriginal.clear();
                    tmpTextBismilah.clear();

                    final XPathFactory factory = XPathFactory.newInstance();
                    final XPath xPath = factory.newXPath();

                    xPath.reset();

                    // Songs from these four recitor labels have no sura text: the list gets a
                    // single heading line (the Taraweeh1437 label uses the song title), and no
                    // transliteration or translation is loaded.
                    if(mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Duaa")
                        || mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Tilawat")
                        || mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Rouqia")
                        || mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Taraweeh1437")) {
                        tmpTextOriginal.clear();
                        if(mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Duaa")) {
                            tmpTextOriginal.add("Duaa - أدعية ختم القرآن");
                        }
                        else if(mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Tilawat")) {
                            tmpTextOriginal.add("Tilawat - تلاوات خاشعة");
                        }
                        else if(mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Rouqia")) {
                            tmpTextOriginal.add("Rouqia");
                        }
                        else if(mSongs.get(mPosition).getRecitorLabel().equalsIgnoreCase("Taraweeh1437")) {
                            tmpTextOriginal.add(mSongs.get(mPosition).getTitle());
                        }
                        return null;
                    }

                    // The list was cleared above and the special labels have already returned, so
                    // the sura's Arabic text is always fetched from the database here.
                    if(tmpTextOriginal.size() == 0) {
                        tmpTextOriginal = ((ActivityMain) getActivity()).getDatabaseQuranArHandler().getSuraText(Integer.parseInt(mSongs.get(mPosition).getNumber()));
                    }

                    final String translate = new Preferences(getContext().getApplicationContext()).getTranslate();
                    curNumber = mSongs.get(mPosition).getNumber();

                    Download download = new Download(getActivity());
                    // If the stored translation file is not on disk, the preference falls back to
                    // plain Arabic and the language icon is refreshed on the main thread.
                    if(!download.isTranslateDownload(translate)) {
                        new Preferences(getContext()).setTranslate(getString(R.string.player_menu_no_translate), "quran_simple.xml"
                        );
                        handler.post(new Runnable() {
                            @Override public void run() {
                                if(getActivity() == null || getActivity().isFinishing()) return;
                                updateMenuUI(false, true);
                            }
                        });
                    }

                    // Transliteration comes from an XML asset that ships with the app, regardless
                    // of the chosen translation.
                    InputStreamReader transliterationReader = new InputStreamReader(getActivity().getAssets().open("xml/en_transliteration.xml"));
                    InputSource inputSource = new InputSource(transliterationReader);
                    try {
                        // XPath positions start at 1, so song number "2" selects the second sura
                        // element, and each child element is one aya.
                        NodeList nodes = (NodeList) xPath.evaluate("quran/sura["+mSongs.get(mPosition).getNumber()+"]/*", inputSource, XPathConstants.NODESET);
                        for(int i = 0; i < nodes.getLength(); i++) {
                            NamedNodeMap attr = nodes.item(i).getAttributes();
                            String bismillah = null;
                            if(attr.getNamedItem("bismillah") != null) {
                                bismillah = "<p align=center>" + attr.getNamedItem("bismillah").getNodeValue() + "</p>";
                            }
                            // Each aya's text comes from its "text" attribute. When a "bismillah"
                            // attribute exists, it is put first as "<p align=center>B</p>",
                            // followed by a newline and then the text.
                            tmpTextTransliterations.add((bismillah != null ? bismillah + "\n" : "") + attr.getNamedItem("text").getNodeValue());
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // The reader is closed whether or not the XPath parse succeeded.
                        transliterationReader.close();
                    }

                    // With plain Arabic selected, no translation is read and the translation list
                    // stays empty.
                    if(!translate.equals("quran_simple.xml")
                        && download.isTranslateDownload(translate)) {
                        // Downloaded translations are read from the app's translation storage
                        // folder under their XML file name.
                        InputStreamReader translateReader = new InputStreamReader(
                            new FileInputStream(
                                new File(
                                    download.getStoragePathDefault(Download.Type.TRANSLATE),
                                    translate
                                )
                            )
                        );
                        InputSource translateSource = new InputSource(translateReader);
                        try {
                            // Same sura selection and bismillah handling as the transliteration,
                            // applied to the translation file.
                            NodeList nodes = (NodeList) xPath.evaluate("quran/sura["+mSongs.get(mPosition).getNumber()+"]/*", translateSource, XPathConstants.NODESET);
                            for(int i = 0; i < nodes.getLength(); i++) {
                                NamedNodeMap attr = nodes.item(i).getAttributes();
                                String bismillah = null;
                                if(attr.getNamedItem("bismillah") != null) {
                                    bismillah = "<p align=center>" + attr.getNamedItem("bismillah").getNodeValue() + "</p>";
                                }
                                tmpTextTranslate.add((bismillah != null ? bismillah + "\n" : "") + attr.getNamedItem("text").getNodeValue());
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            translateReader.close();
                        }
                    }
                } catch(Exception ex) {
                    // Any failure in the load ends it with whatever the buffers hold so far, and
                    // onPostExecute still shows that.
                    ex.printStackTrace();
                }
                return null;
            }

            @Override protected void onPreExecute() {
                super.onPreExecute();
                // Blocks further loads and hides the list behind a spinner until onPostExecute
                // runs.
                isAya = false;
                pbWait.setVisibility(View.VISIBLE);
                textOriginal.clear();
                textTranslate.clear();
                textTransliterations.clear();
                textBismilah.clear();
                rvView.setVisibility(View.INVISIBLE);
            }

            @Override protected void onPostExecute(final Void result) {
                super.onPostExecute(result);
                // If the activity is gone, the buffers are not shown and isAya stays false. The
                // delayed song-change runnable in setMetadata sets it true again before its own
                // load.
                if(getActivity() == null || getActivity().isFinishing()) return;

                pbWait.setVisibility(View.GONE);
                textOriginal.clear();
                textTranslate.clear();
                textTransliterations.clear();
                textBismilah.clear();
                // Copies into the lists the adapter holds, so their identity never changes.
                textOriginal.addAll(tmpTextOriginal);
                textTranslate.addAll(tmpTextTranslate);
                textTransliterations.addAll(tmpTextTransliterations);
                textBismilah.addAll(tmpTextBismilah);

                rvView.setVisibility(View.VISIBLE);
                try {
                    // Passes the song number with the new text so the adapter can show it.
                    adapterTranslate.updateList(
                        textOriginal,
                        textTranslate,
                        textTransliterations,
                        textBismilah,
                        mSongs.get(mPosition).getNumber()
                    );
                } catch(Exception ignore) { }

                isAya = true;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void setMetadata(final MediaMetadataCompat metadata) {
        // The media id is compared with song links, so a song's link serves as its media id.
        final String temp = metadata.getDescription().getMediaId();
        // true unless the media id is the link of the current song
        boolean found = true;
        // If the media id matches the link of the song at mPosition, that song is used directly.
        // Otherwise, including when there is no playlist or no media id, the song is looked up by
        // media id.
        if(mSongs != null && temp != null) {
            if(mPosition < mSongs.size()) {
                found = !temp.equals(mSongs.get(mPosition).getLink(getActivity().getApplicationContext()));
            }
        }

        try {
            final str_song song;
            if(found) {
                song = MusicUtils.getSongByMediaId(temp, getContext());
            }
            else {
                song = mSongs.get(mPosition);
            }
            // Titles are expected as "latin - arabic": "A - B" shows "B" under an Arabic locale
            // and "A" otherwise. A title with no " - " throws under the Arabic locale, which falls
            // into the catch below.
            if(Locale.getDefault().getLanguage().equalsIgnoreCase("ar")) {
                tvArtist.setText(song.getArtist_nameAr());
                tvSong.setText(song.getTitle().split(" - ")[1]);
            }
            else {
                tvArtist.setText(song.getArtist_name());
                tvSong.setText(song.getTitle().split(" - ")[0]);
            }
            if(!((ActivityMain) getActivity()).getDatabaseHandler().isSong(song, DatabaseHandler.song.FAV)) {
                ivFav.setImageDrawable(dwFavoriteOff);
            }
            else {
                ivFav.setImageDrawable(dwFavoriteOn);
            }
            ivFav.setVisibility(View.VISIBLE);
        } catch(Exception ex) {
            // If the song cannot be resolved or shown, it is labelled as a local file, the
            // favorite button is hidden and the index resets to 0.
            tvArtist.setText("Song from sd card");
            ivFav.setVisibility(View.INVISIBLE);
            mPosition = 0;
        }


        // A missing duration key yields 0, which makes setState and updateProgress skip the seek
        // bar math.
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        tvMax.setText(Utils.milscToText(duration));
        found = false;
        if(mSongs != null && temp != null) {
            // Finds the playlist index whose link equals the media id. If that index differs from
            // mPosition, the text is reloaded for the new song after 200 ms.
            for(int pos = 0; pos < mSongs.size(); pos++) {
                if(mSongs.get(pos).getLink(getActivity().getApplicationContext()).equals(temp)) {
                    if(mPosition != pos) {
                        mPosition = pos;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()) return;
                                // Forces the guard open so the new song's load starts even if an
                                // earlier load still holds isAya false; the list also jumps back
                                // to the first aya.
                                isAya = true;
                                linearLayoutManager.scrollToPositionWithOffset(0, 0);
                                initAya();
                            }
                        }, 200);
                    }
                    found = true;
                    break;
                }
            }
            // A media id that matches no playlist entry is treated as a local file: favorite
            // hidden and index 0.
            if(!found) {
                tvArtist.setText("Song from sd card");
                ivFav.setVisibility(View.INVISIBLE);
                mPosition = 0;
            }
            tvTitle.setText(getString(R.string.player_title, String.valueOf((mPosition +1)), String.valueOf(mSongs.size())));
        }
    }

    /**
     * Records the state, the position and the time it was received for updateProgress. While the
     * duration is still 0, it tries to load the metadata and leaves the bar at 0. Otherwise the
     * bar is scaled to 10000: duration 200000 ms and position 50000 ms give 2500.
     */
    private void setState(final PlaybackStateCompat state) {
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            ivPlay.setImageDrawable(dwPause);
        }
        else {
            ivPlay.setImageDrawable(dwPlay);
        }
        isPlay = (state.getState() == PlaybackStateCompat.STATE_PLAYING);
        progress = state.getPosition();
        lastUpdate = System.currentTimeMillis();
        lastState = state;
        if (duration == 0) {
            // Metadata may arrive after the first state, so it is pulled here to get a duration.
            if (mediaController.getMetadata() != null) {
                setMetadata(mediaController.getMetadata());
            }
            sbProgress.setProgress(0);
            return;
        }
        sbProgress.setProgress((int) ((10000.0 / duration) * progress));
        tvTime.setText(Utils.milscToText(progress));
    }

    /**
     * Once a second while started, moves the bar and time label forward from the last reported
     * position by the wall time since then. Example: progress 60000 ms, 3000 ms elapsed and
     * duration 120000 ms give 63000 ms and a bar value of 5250. Nothing moves while paused, while
     * no state is known or while the duration is 0.
     */
    private void updateProgress() {
        if(getActivity() == null || getActivity().isFinishing()) {
            Log.i(TAG, "activity null");
            return;
        }
        if (!isStart) {
            Log.i(TAG, "isStart false");
            return;
        }
        // Skips the update until both a duration and a playback state are known, but keeps the
        // loop running.
        if (duration != 0 && lastState != null) {
            if (lastState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                long delta = System.currentTimeMillis() - lastUpdate;
                sbProgress.setProgress((duration == 0 ? 0 :(int) ((10000.0 / duration) * (progress + delta))));
                tvTime.setText(Utils.milscToText(progress + delta));
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again when the delayed run fires, so a stop during the one-second wait
                // ends the loop.
                if(!isStart) return;
                updateProgress();
            }
        }, 1000);
    }

    /**
     * Must be set before the 400 ms delay from onCreateView runs to affect that auto-play; later
     * changes have no effect.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
