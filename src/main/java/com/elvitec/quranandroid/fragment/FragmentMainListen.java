/*
 * Shows the listen tab: a grid of reciter albums built from four parallel string-array resources,
 * shortcut tiles that open other screens, and a search overlay that filters reciters by English or
 * Arabic name. onCreateView fills the fields that search and the menu listeners later use (names,
 * albomSearch, adapterListenSearch, llSearch). Taps on a reciter go through openReciter, except
 * that when the host activity reports ads showing, the item is stored in listenAds and opened only
 * when a broadcast carrying COMMAND_ADS_CLOSE reaches CommandReceiver. That receiver is registered
 * in onCreateView and unregistered in onDestroyView.
 */
package com.elvitec.quranandroid.fragment;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterListen;
import com.elvitec.quranandroid.adapter.AdapterListenSearch;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainListen extends Fragment {
    /**
     * Broadcast action that CommandReceiver is registered for; senders put a command string under
     * the COMMAND extra key, and the value COMMAND_ADS_CLOSE opens the stored reciter.
     */
    public static String ACTION = "FM_LISTEN";
    public static String COMMAND = "cmd";
    public static String COMMAND_ADS_CLOSE = "cmd_ads";

    private CommandReceiver commandReceiver;

    private GridLayoutManager gridLayoutManager;
    private MenuItem searchMenu;
    private LinearLayout llSearch;

    private AdapterListenSearch adapterListenSearch;
    /**
     * Reciter picked while ads were showing; it waits here until the ad-close broadcast and is
     * reset to null by openReciter after navigating.
     */
    private str_listen listenAds;

    /**
     * Parallel arrays read together by index: entry i of names, namesAr, icons and xmls describes
     * one album. The loops bound i by names.length alone, so the other three arrays must be at
     * least as long.
     */
    private String[] names;
    private String[] namesAr;
    private String[] icons;
    private String[] xmls;

    /**
     * Reused list of search matches; search clears and refills it and hands the same instance to
     * the search adapter.
     */
    private List<str_listen> albomSearch;

    /**
     * Bound to the looper of the thread that constructs the fragment; onResume uses it to defer
     * the span-count update until after the current message.
     */
    private Handler handler = new Handler();

    public static FragmentMainListen newInstance() {
        return new FragmentMainListen();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items other fragments added, so only the listen menu's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.listen, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getString(R.string.main_search_hint));

        // Filtering runs on every text change; submit returns false so SearchView keeps its
        // default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search(newText);
                return false;
            }
        });
        // The inner text field is found through the support library's search_src_text id and
        // recoloured to dark text, because the toolbar turns white while search is expanded.
        SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setTextColor(Color.BLACK);

        final MenuItem favoriteMenu = menu.findItem(R.id.ACTION_FAVORITE);
        searchMenu = menu.findItem(R.id.search);
        // Expand and collapse mirror each other: expand locks the drawer closed, shows the
        // overlay, hides the favourite action, stops pager swiping and paints the toolbar white;
        // collapse undoes each step. Both return true so the action view really expands or
        // collapses.
        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((ActivityMain) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                llSearch.setVisibility(View.GONE);

                favoriteMenu.setVisible(true);

                ((FragmentMain)getParentFragment()).getPager().setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);

                // The toolbar colour is restored from the theme's colorPrimary; yellow is used
                // only if the attribute is missing, and recycle releases the TypedArray.
                final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                        new int[]{
                                R.attr.colorPrimary,
                        });
                int mActionBarColor = styledAttributes.getColor(0, Color.YELLOW);
                styledAttributes.recycle();

                ((ActivityMain) getActivity()).getToolbar().setBackgroundColor(mActionBarColor);

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((ActivityMain) getActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                llSearch.setVisibility(View.VISIBLE);

                favoriteMenu.setVisible(false);

                ((FragmentMain)getParentFragment()).getPager().setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);

                ((ActivityMain) getActivity()).getToolbar().setBackgroundColor(0xFFFFFFFF);

                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_listen, null);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);

        LinearLayout topBookmarks = (LinearLayout) view.findViewById(R.id.LISTEN_TOP_BOOKMARKS);
        LinearLayout topFavorites = (LinearLayout) view.findViewById(R.id.LISTEN_TOP_FAVORITES);
        LinearLayout myQuran = (LinearLayout) view.findViewById(R.id.LISTEN_MY_QURAN);
        LinearLayout duaa = (LinearLayout) view.findViewById(R.id.LISTEN_DUAA);
        LinearLayout ruqia = (LinearLayout) view.findViewById(R.id.LISTEN_RUQIA);
        LinearLayout mostPopular = (LinearLayout) view.findViewById(R.id.LISTEN_MOST_POPULAR);

        llSearch = (LinearLayout) view.findViewById(R.id.LISTEN_SEARCH_LAYOUT);
        RecyclerView recyclerViewSearch = (RecyclerView) view.findViewById(R.id.LISTEN_SEARCH);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The overlay stays hidden until the search item expands.
        llSearch.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.LISTEN_RECYCLER);
        TextView library = (TextView) view.findViewById(R.id.LISTEN_RECITERS);
        TextView myLibrary = (TextView) view.findViewById(R.id.LISTEN_LIBRARY);
        TextView topBookmarksText = (TextView) view.findViewById(R.id.LISTEN_TOP_BOOKMARKS_TEXT);
        TextView topFavoritesText = (TextView) view.findViewById(R.id.LISTEN_TOP_FAVORITES_TEXT);
        TextView myQuranText = (TextView) view.findViewById(R.id.LISTEN_MY_QURAN_TEXT);
        TextView duaaText = (TextView) view.findViewById(R.id.LISTEN_DUAA_TEXT);
        TextView ruqiaText = (TextView) view.findViewById(R.id.LISTEN_RUQIA_TEXT);
        TextView mostPopularText = (TextView) view.findViewById(R.id.LISTEN_MOST_POPULAR_TEXT);

        library.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        myLibrary.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        topBookmarksText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        topFavoritesText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        myQuranText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        duaaText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        ruqiaText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());
        mostPopularText.setTypeface(((ActivityMain)getActivity()).getFonts().getRobotoRegular());

        // Columns per row come from an integer resource that can differ by configuration;
        // onConfigurationChanged and onResume read it again.
        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.listen_in_row), GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        final List<str_listen> albom = new ArrayList<>();
        albomSearch = new ArrayList<>();

        names = getResources().getStringArray(R.array.listen_list_en);
        namesAr = getResources().getStringArray(R.array.listen_list_ar);
        icons = getResources().getStringArray(R.array.listen_icons);
        xmls = getResources().getStringArray(R.array.listen_xml);

        // Entries 0..2 are special albums (Ruqia, Duaa, ...); reciters start at index 3
        for (int i = 3; i < names.length; i++){
            // Every album gets ID_NOID; entries are identified by their name, icon and xml
            // strings.
            str_listen str = new str_listen(str_listen.ids.ID_NOID, names[i], namesAr[i], icons[i], xmls[i]);
            albom.add(str);
        }

        // Recently opened reciters come from the activity's database and are given to the search
        // adapter together with the match list.
        List<str_listen> recentItems = ((ActivityMain)getActivity()).getDatabaseHandler().selectReciterRecent();

        // Both adapters route taps the same way: with ads showing, the item is only stored and
        // opened later by the ad-close broadcast; otherwise it opens at once.
        adapterListenSearch = new AdapterListenSearch(getActivity(), recentItems, albomSearch, new AdapterListenSearch.AdapterInterface() {
            @Override
            public void onOpenMenu(int position, str_listen str) {
                if (((ActivityMain)getActivity()).isShowAds()){
                    listenAds = str;
                } else {
                    openReciter(str);
                }
            }
        });
        recyclerViewSearch.setAdapter(adapterListenSearch);

        AdapterListen adapterListen = new AdapterListen(getActivity(), albom, new AdapterListen.AdapterInterface() {
            @Override
            public void onOpenMenu(int position, str_listen str) {
                if (((ActivityMain)getActivity()).isShowAds()){
                    listenAds = str;
                } else {
                    openReciter(str);
                }
            }
        });
        recyclerView.setAdapter(adapterListen);

        // An empty key passes null to updateList, putting the search list in its no-query state
        // before any typing.
        search("");

        // Tapping the overlay collapses the search item; the null check covers taps before the
        // options menu has been created, since searchMenu is only set there.
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchMenu == null){
                    return;
                }
                MenuItemCompat.collapseActionView(searchMenu);
            }
        });

        topBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Bookmarks", params);

                // Each shortcut logs an analytics event tagged with this class name, then replaces
                // MAIN_FRAME with a slide-from-bottom animation and adds the change to the back
                // stack. commitAllowingStateLoss lets the commit run even after the activity saved
                // its state, though it may then be lost on restore.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentBookmarks.newInstance(), "f_my_quran").addToBackStack("f_bookmarks").commitAllowingStateLoss();
            }
        });
        topFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Favorites", params);

                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentListenFavSong.newInstance(), "f_favorite").addToBackStack("f_noads").commitAllowingStateLoss();
            }
        });
        myQuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Playlists", params);

                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentPlaylists.newInstance(), "f_playlists").addToBackStack("f_playlists").commitAllowingStateLoss();
            }
        });
        duaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Duaa", params);

                // The duaa tile opens the album built from resource index 1.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentListenAlbom.newInstance(new str_listen(str_listen.ids.ID_NOID, names[1], namesAr[1], icons[1], xmls[1])), "f_reciters").addToBackStack("f_reciters").commitAllowingStateLoss();
            }
        });
        ruqia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Ruqia", params);

                // The ruqia tile opens the album built from resource index 0.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentListenAlbom.newInstance(new str_listen(str_listen.ids.ID_NOID, names[0], namesAr[0], icons[0], xmls[0])), "f_reciters").addToBackStack("f_reciters").commitAllowingStateLoss();
            }
        });
        mostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Most_Popular", params);

                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentMainMostPopular.newInstance(), "f_reciters").addToBackStack("f_reciters").commitAllowingStateLoss();
            }
        });

        // One receiver is created per view creation and unregistered in onDestroyView, so
        // registrations follow the view's lifetime.
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver, new IntentFilter(ACTION));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Restores the primary toolbar colour in case the view is destroyed while search is
        // expanded and the toolbar is still white. Exceptions, such as a receiver that is not
        // registered, are printed and ignored so that super.onDestroyView still runs.
        try {
            final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                    new int[]{
                            R.attr.colorPrimary,
                    });
            int mActionBarColor = styledAttributes.getColor(0, Color.YELLOW);
            styledAttributes.recycle();

            ((ActivityMain) getActivity()).getToolbar().setBackgroundColor(mActionBarColor);
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the favourite action is handled here; the result of super is returned even for that
        // item.
        switch (item.getItemId()){
            case R.id.ACTION_FAVORITE:
                Bundle params = new Bundle();
                params.putString("Activity", FragmentMainListen.class.getName());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_My_Quran", params);

                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentListenFavAlbom.newInstance(), "f_my_quran").addToBackStack("f_my_quran").commitAllowingStateLoss();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null check covers a configuration change before onCreateView has created the layout
        // manager.
        if (gridLayoutManager != null){
            gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.listen_in_row));
            gridLayoutManager.requestLayout();
        }
    }

    /**
     * A null item returns early, which covers an ad-close broadcast with nothing stored. Otherwise
     * it logs the reciter name, opens its album screen, and clears listenAds so a repeated
     * ad-close broadcast does not open it again.
     */
    private void openReciter(str_listen str){
        if (str == null){
            return;
        }
        Bundle params = new Bundle();
        params.putString("Activity", FragmentMainListen.class.getName());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, str.getName());

        FirebaseAnalytics.getInstance(getActivity()).logEvent("Open_Reciter", params);

        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentListenAlbom.newInstance(str), "f_reciters").addToBackStack("f_reciters").commitAllowingStateLoss();

        listenAds = null;
    }

    /**
     * With an empty key the adapter gets null. Otherwise each reciter from index 3 on is kept when
     * the key appears anywhere in its English or Arabic name, ignoring case: key "DEF" matches a
     * name "Abc Def" because both sides are lowercased before contains.
     */
    private void search(final String key){
        // Old matches are dropped even when the key is empty, so the shared list never holds stale
        // results.
        albomSearch.clear();

        if (key.length() == 0){
            adapterListenSearch.updateList(null);
        } else {
            for (int i = 3; i < names.length; i++){
                boolean isTrue = false;
                // toLowerCase uses the default locale, so case folding follows the device
                // language.
                if (names[i].toLowerCase().contains(key.toLowerCase()) || namesAr[i].toLowerCase().contains(key.toLowerCase())){
                    isTrue = true;
                }

                if (!isTrue) {
                    continue;
                }

                str_listen str = new str_listen(str_listen.ids.ID_NOID, names[i], namesAr[i], icons[i], xmls[i]);
                albomSearch.add(str);
            }

            adapterListenSearch.updateList(albomSearch);
        }
    }

    /**
     * An inner non-static class so it can call openReciter on this fragment instance; any other
     * command, or a missing one, is ignored, and exceptions are only printed.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra(COMMAND);
                if (cmd == null){
                    return;
                }
                if (cmd.equals(COMMAND_ADS_CLOSE)){
                    openReciter(listenAds);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i("onStart", "FragmentMainListen");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("onResume", "FragmentMainListen");

        // The span count is read again in a posted runnable that runs after onResume returns; by
        // then the activity may be finishing or the layout manager may not exist, so both are
        // checked first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if (gridLayoutManager == null){
                    return;
                }
                gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.listen_in_row));
                gridLayoutManager.requestLayout();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.i("onAttach", "FragmentMainListen");
    }
}
