package com.elvitec.quranandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.asynctasks.AsyncGetPromo;
import com.elvitec.quranandroid.asynctasks.AsyncGetVersion;
import com.elvitec.quranandroid.db.DatabaseHandler;
import com.elvitec.quranandroid.db.DatabaseQuranArHandler;
import com.elvitec.quranandroid.fragment.FragmentListenAlbom;
import com.elvitec.quranandroid.fragment.FragmentListenFav;
import com.elvitec.quranandroid.fragment.FragmentListenPlayer;
import com.elvitec.quranandroid.fragment.FragmentMain;
import com.elvitec.quranandroid.fragment.FragmentMainListen;
import com.elvitec.quranandroid.fragment.FragmentMenu;
import com.elvitec.quranandroid.fragment.FragmentOurApps;
import com.elvitec.quranandroid.fragment.FragmentPlayerMini;
import com.elvitec.quranandroid.fragment.FragmentPromo;
import com.elvitec.quranandroid.fragment.FragmentSettings;
import com.elvitec.quranandroid.fragment.FragmentVerseOfTheDay;
import com.elvitec.quranandroid.service.QuranMusicService;
import com.elvitec.quranandroid.struct.str_app;
import com.elvitec.quranandroid.struct.str_app_promo;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.utils.Dialogs;
import com.elvitec.quranandroid.utils.Fonts;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;
import com.zendesk.sdk.network.Retryable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's one screen host. Every screen is a fragment in MAIN_FRAME under the toolbar, whose
 * centre holds the two tab bars; the player lies in a sliding panel at the bottom, the mini player
 * as its header and FragmentListenPlayer in PLAYER_FRAME. Fragments reach the shared fonts,
 * databases and views through the getters here.
 */
public class ActivityMain extends ActivityBaseRemoveAds implements Retryable {

    /**
     * Read directly by the fragments that open the player.
     */
    public SlidingUpPanelLayout slidingUpPanelLayout;

    private Fonts fonts;
    private Handler handler = new Handler();
    private Toolbar toolbar;
    private TextView toolBarTitle;
    private LinearLayout tabBar;
    private LinearLayout tabBarIcon;
    private AlertDialog retryDialog;
    private DrawerLayout drawerLayout;
    private View playerMini;
    private FragmentListenPlayer fragmentListenPlayer;
    private boolean adsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Preferences preferences = new Preferences(getApplicationContext());
        // The stored locale and theme are applied before the layout is inflated.
        Utils.applyLanguageAndTheme(this);

        super.onCreate(savedInstanceState);

        // Fresco must be set up before a fragment inflates its first SimpleDraweeView.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        fonts = new Fonts(getApplicationContext());

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar makes its title view only for a non-empty title, and fragments clear the
        // title, so the view is taken once here.
        setTitle(R.string.app_name);
        toolBarTitle = new Utils(getApplicationContext()).getActionBarTitleView(toolbar);

        tabBar = (LinearLayout) findViewById(R.id.TAB_LAYOUT);
        tabBarIcon = (LinearLayout) findViewById(R.id.TAB_LAYOUT_ICON);
        drawerLayout = (DrawerLayout) findViewById(R.id.DRAWER_LAYOUT);
        // The drawer holds the two screens that nothing else opens.
        findViewById(R.id.DRAWER_FAVORITES).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                openScreen(FragmentListenFav.newInstance(), "f_fav");
            }
        });
        findViewById(R.id.DRAWER_OUR_APPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                openScreen(FragmentOurApps.newInstance(), "f_our_apps");
            }
        });
        playerMini = findViewById(R.id.PLAYER_MINI_FRAME);

        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.SLIDING_LAYOUT);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                playerMini.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // The open player covers the mini player, which must not take its touches.
                playerMini.setVisibility(newState == PanelState.EXPANDED ? View.INVISIBLE : View.VISIBLE);
                if (newState == PanelState.EXPANDED) {
                    Preferences preferences = new Preferences(getApplicationContext());
                    if (!preferences.isHelpPlayer()) {
                        Dialogs.showHelpPlayer(ActivityMain.this);
                        preferences.setHelpPlayer(true);
                    }
                }
            }
        });
        // Hidden until something is queued; opening the player shows it.
        slidingUpPanelLayout.setPanelState(isQueue() ? PanelState.COLLAPSED : PanelState.HIDDEN);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MAIN_FRAME, FragmentMain.newInstance())
                    .replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads")
                    .replace(R.id.PLAYER_MINI_FRAME, FragmentPlayerMini.newInstance())
                    .commit();

            startJobs(preferences);
            openExtras(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openExtras(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Keeps the player that PLAYER_FRAME last held, so that its sub-screens can put it back.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentListenPlayer) {
            fragmentListenPlayer = (FragmentListenPlayer) fragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home opens the menu from the main screen and goes back one screen everywhere else.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
                getSupportActionBar().setHomeAsUpIndicator(a.getDrawable(0));
                a.recycle();
                tabBar.setVisibility(View.GONE);
                tabBarIcon.setVisibility(View.GONE);
                openScreen(FragmentMenu.newInstance(), "f_menu");
            } else {
                fragmentPopbackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open player closes first.
        if (slidingUpPanelLayout.getPanelState() == PanelState.EXPANDED || slidingUpPanelLayout.getPanelState() == PanelState.ANCHORED) {
            if (fragmentListenPlayer != null && fragmentListenPlayer.getView() != null) {
                fragmentListenPlayer.disableFullScreen();
            }
            slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
            return;
        }
        super.onBackPressed();
    }

    public Fonts getFonts() {
        return fonts;
    }

    /**
     * The shared handler, opened; it is never closed here, as the services use the same one.
     */
    public DatabaseHandler getDatabaseHandler() {
        DatabaseHandler databaseHandler = DatabaseHandler.newInstance(getApplicationContext());
        if (!databaseHandler.isOpen()) {
            databaseHandler.open();
        }
        return databaseHandler;
    }

    public DatabaseQuranArHandler getDatabaseQuranArHandler() {
        DatabaseQuranArHandler databaseQuranArHandler = DatabaseQuranArHandler.newInstance(getApplicationContext());
        if (!databaseQuranArHandler.isOpen()) {
            databaseQuranArHandler.open();
        }
        return databaseQuranArHandler;
    }

    public Handler getHandler() {
        return handler;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolBarTitle() {
        return toolBarTitle;
    }

    public LinearLayout getTabBar() {
        return tabBar;
    }

    public LinearLayout getTabBarIcon() {
        return tabBarIcon;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return slidingUpPanelLayout;
    }

    public FragmentListenPlayer getFragmentListenPlayer() {
        if (fragmentListenPlayer == null) {
            fragmentListenPlayer = FragmentListenPlayer.newInstance(null, -1);
        }
        return fragmentListenPlayer;
    }

    /**
     * Goes back one screen. Ad callbacks may call it after the state is saved, when nothing is
     * popped.
     */
    public void fragmentPopbackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Pages reached from the menu or the settings show no player and keep the drawer shut while
     * they are open. The second flag marks the theme chooser, which needs nothing more.
     */
    public void settingsTheme(boolean enter, boolean chooser) {
        if (enter) {
            slidingUpPanelLayout.setPanelState(PanelState.HIDDEN);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            showPlayer();
        }
    }

    /**
     * Full screen hides the status bar, the toolbar with its tabs, the player and the drawer.
     * Leaving it leaves the tabs to the screen that shows next.
     */
    public void fullScreen(boolean on, int arg) {
        if (on) {
            getSupportActionBar().hide();
            tabBar.setVisibility(View.GONE);
            tabBarIcon.setVisibility(View.GONE);
            slidingUpPanelLayout.setPanelState(PanelState.HIDDEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            showPlayer();
        }
    }

    /**
     * True while an interstitial is loading or showing. The caller keeps the reciter that was
     * tapped and opens it when the FragmentMainListen.ACTION broadcast says the ad is gone. The
     * ad is asked for while the shared ad counter is at 0, as the splash does: a closed ad sets it
     * to 1, a failed one leaves it, and each later tap moves it on.
     */
    public boolean isShowAds() {
        Preferences preferences = new Preferences(getApplicationContext());
        if (preferences.isRemoveAds()) {
            return false;
        }
        if (adsLoading) {
            return true;
        }
        if (preferences.isAdsShow() != 0) {
            preferences.setAdsShow(preferences.isAdsShow() + 1);
            return false;
        }
        showAds();
        return true;
    }

    private void showAds() {
        adsLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_start));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                new Preferences(getApplicationContext()).setAdsShow(1);
                adsClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adsClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (isFinishing()) {
                    adsClosed();
                    return;
                }
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    private void adsClosed() {
        adsLoading = false;
        Intent intent = new Intent(FragmentMainListen.ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(FragmentMainListen.COMMAND, FragmentMainListen.COMMAND_ADS_CLOSE);
        sendBroadcast(intent);
    }

    private boolean isQueue() {
        return getDatabaseHandler().selectCurrentPlaylist().size() > 0;
    }

    private void showPlayer() {
        if (slidingUpPanelLayout.getPanelState() == PanelState.HIDDEN && isQueue()) {
            slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
        }
    }

    private void openScreen(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.MAIN_FRAME, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Opens what the launching intent asks for (see ActivitySplash and FragmentChooseTheme).
     */
    private void openExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("p_verse", false)) {
            openScreen(FragmentVerseOfTheDay.newInstance(), "f_verse");
        } else if (intent.getBooleanExtra("p_player", false)) {
            slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        } else if (intent.getBooleanExtra("p_deep", false)) {
            openReciter(intent.getStringExtra("p_deep_reciter"), intent.getStringExtra("p_deep_track"));
        } else if (intent.getStringExtra("p_query") != null) {
            // The service drops the leading "!" and plays what the search finds.
            Intent service = new Intent("quranandroid.elvitec.com.quran.service");
            service.setClass(getApplicationContext(), QuranMusicService.class);
            service.putExtra(QuranMusicService.SERVICE_COMMAND, QuranMusicService.SERVICE_COMMAND_SEARCH);
            service.putExtra(QuranMusicService.SERVICE_COMMAND_SEARCH_QUERY, intent.getStringExtra("p_query"));
            startService(service);
            slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        } else if (intent.getBooleanExtra("p_settings", false)) {
            openScreen(FragmentSettings.newInstance(), "f_noads");
        }
    }

    /**
     * A shared link names the reciter by its Guid in reciters.plist and the track by its number.
     * The reciter's album opens, and the track plays when one is given.
     */
    private void openReciter(String reciter, String track) {
        if (reciter == null) {
            return;
        }
        String plist = null;
        ArrayList<Object> data = (ArrayList<Object>) new PListParser(this, "xml/reciters.plist").root;
        for (int i = 1; i < data.size(); i++) {
            HashMap<String, Object> map = (HashMap<String, Object>) data.get(i);
            if (reciter.equalsIgnoreCase((String) map.get("Guid"))) {
                plist = (String) map.get("Plist");
                break;
            }
        }
        if (plist == null) {
            return;
        }

        String[] names = getResources().getStringArray(R.array.listen_list_en);
        String[] namesAr = getResources().getStringArray(R.array.listen_list_ar);
        String[] icons = getResources().getStringArray(R.array.listen_icons);
        String[] xmls = getResources().getStringArray(R.array.listen_xml);
        for (int i = 0; i < xmls.length; i++) {
            if (!xmls[i].equalsIgnoreCase(plist)) {
                continue;
            }
            openScreen(FragmentListenAlbom.newInstance(new str_listen(str_listen.ids.ID_NOID, names[i], namesAr[i], icons[i], xmls[i])), "f_reciters");
            if (track != null) {
                try {
                    // Track n is the n-th song of the album, at position n - 1.
                    FragmentListenPlayer player = FragmentListenPlayer.newInstance(xmls[i], Integer.parseInt(track) - 1);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.PLAYER_FRAME, player, "f_noads")
                            .commitAllowingStateLoss();
                    slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
    }

    /**
     * A promo is due on every third start; the update check runs at most once a day.
     */
    private void startJobs(final Preferences preferences) {
        int promoView = preferences.isPromoView();
        preferences.setPromoView(promoView + 1);
        if (promoView == 2) {
            new AsyncGetPromo(getApplicationContext(), new AsyncGetPromo.AsyncInterface() {
                @Override
                public void onExecute(List<str_app_promo> promos) {
                    // ApiServer has left out the declined and the installed apps already.
                    if (!isFinishing() && promos != null && !promos.isEmpty()) {
                        openScreen(FragmentPromo.newInstance(promos.get(0)), "f_promo");
                    }
                }
            });
        }

        long now = System.currentTimeMillis();
        if (now - preferences.getVersionLast() > 24L * 60 * 60 * 1000) {
            preferences.setVersionLastUpdate(now);
            new AsyncGetVersion(getApplicationContext(), new AsyncGetVersion.AsyncInterface() {
                @Override
                public void onExecute(str_app result) {
                    if (isFinishing() || result == null) {
                        return;
                    }
                    try {
                        if (result.getVersion_code() <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    new AlertDialog.Builder(ActivityMain.this)
                            .setMessage(R.string.main_update_text)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getPackageName())));
                                    } catch (ActivityNotFoundException activity) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getPackageName())));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            });
        }
    }

    /** The support form's failed send or settings load, offered again. */
    @Override
    public void onRetryAvailable(String message, final View.OnClickListener retryAction) {
        onRetryUnavailable();
        retryDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.attachment_upload_error_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryAction.onClick(null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onRetryUnavailable() {
        if (retryDialog != null) {
            retryDialog.dismiss();
            retryDialog = null;
        }
    }
}
