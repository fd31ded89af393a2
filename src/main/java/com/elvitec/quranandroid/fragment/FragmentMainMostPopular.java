/*
 * Shows a grid of popular reciters, ordered as the server ranks them. When the view is created and
 * `album` is still empty, `getMostPopular` runs on the thread pool. It takes the ranked labels
 * from `ApiServer`, matches each one against the `RecitorLabel` in the bundled plist files, and
 * adds the matches to `album` and the adapter. Tapping a reciter opens it at once, or, while the
 * activity reports ads, parks it in `listenAds` until a broadcast with the ads-close command
 * arrives. The receiver is registered in `onCreateView` and unregistered in `onDestroyView`, and
 * the grid's span count is re-read on configuration change and on resume.
 */
package com.elvitec.quranandroid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterListen;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.utils.ApiServer;
import com.elvitec.quranandroid.utils.PListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMainMostPopular extends Fragment {

    /**
     * Backing list handed to the adapter; it lives on the fragment instance, so when the view is
     * rebuilt from the back stack the existing entries are reused and nothing is fetched again.
     */
    private List<str_listen> album;

    private View view;
    private AdapterListen adapterListen;
    private ProgressBar pbWait;

    private GridLayoutManager gridLayoutManager;

    private Handler handler;

    /**
     * Reciter chosen while ads were showing; it is opened when the ads-close broadcast arrives,
     * then cleared by `openReciter`.
     */
    private str_listen listenAds;
    private CommandReceiver commandReceiver;

    public FragmentMainMostPopular() {
        // `new Handler()` binds to the looper of the thread that constructs the fragment;
        // `onResume` posts its span refresh through it.
        handler = new Handler();
    }

    public static FragmentMainMostPopular newInstance() {
        Bundle args = new Bundle();
        FragmentMainMostPopular f = new FragmentMainMostPopular();
        f.setArguments(args);
        return f;
    }

    /**
     * Background work only builds a new list; `album` and the adapter are touched in
     * `onPostExecute`, on the main thread.
     */
    private void getMostPopular() {

        new AsyncTask<Void, Void, List<str_listen>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pbWait.setVisibility(View.VISIBLE);

            }

            @Override
            protected List<str_listen> doInBackground(Void... voids) {

                try {

                    List<str_listen> list = new ArrayList<>();

                    // Recitors with popular content. Used for sort the reciters.
                    List<String> pops = ApiServer.getMostPopular();

                    String[] xmlNames = getResources().getStringArray(R.array.listen_xml);
                    String[] names = getResources().getStringArray(R.array.listen_list_en);
                    String[] namesAr = getResources().getStringArray(R.array.listen_list_ar);
                    String[] icons = getResources().getStringArray(R.array.listen_icons);

                    // The outer loop follows the server's order, so the result keeps its ranking.
                    // For example, labels [A, B] with B in file 3 and A in file 1 give [file 1
                    // entry, file 3 entry]; a label found in no file adds nothing.
                    for (int p=0; p<pops.size(); p++) {

                        for (int i=0; i<xmlNames.length; i++) {

                            // The activity is checked on each pass because every pass parses an
                            // XML file through it; once it is gone or finishing, the entries
                            // matched so far are returned.
                            if (getActivity() == null) return list;

                            if (getActivity().isFinishing()) return list;

                            PListParser pListParser = new PListParser(getActivity(), "xml/"+xmlNames[i]+".xml");

                            ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) pListParser.root;

                            // The label is read from the first dictionary of the plist root array;
                            // names, Arabic names and icons are taken from the same index `i`, so
                            // all four resource arrays must stay aligned with `listen_xml`.
                            HashMap<String, Object> hashMap = data.get(0);

                            String name = (String) hashMap.get("RecitorLabel");

                            if (name.equals(pops.get( p ))) {

                                str_listen str = new str_listen(
                                        str_listen.ids.ID_NOID,
                                        names[i],
                                        namesAr[i],
                                        icons[i],
                                        xmlNames[i]
                                );

                                list.add(str);

                                // Stops scanning files at the first match, so each server label
                                // yields at most one reciter.
                                break;
                            }

                        }

                    }

                    return list;

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Any failure, including a network error or a file without a label, ends up here
                // as `null`, which `onPostExecute` treats the same as an empty result.
                return null;
            }

            @Override
            protected void onPostExecute(List<str_listen> list) {
                super.onPostExecute(list);

                // The task can finish after the user has left; in that case the UI is left alone.
                if (getActivity() == null) return;

                if (getActivity().isFinishing()) return;

                pbWait.setVisibility(View.GONE);

                // On `null` or empty results the user sees the internet error and `album` stays
                // empty, so the next view creation tries the fetch again.
                if (list == null || list.size() == 0) {

                    Toast.makeText(getActivity(), getString(R.string.error_internet), Toast.LENGTH_LONG).show();

                    return;
                }

                album.addAll(list);
                adapterListen.updateList(list);

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Logs an analytics event with the reciter's name, then swaps `MAIN_FRAME` for the reciter's
     * album with a back-stack entry. A `null` argument, such as an ads-close broadcast with
     * nothing pending, does nothing.
     */
    private void openReciter(str_listen listen) {

        if (listen == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("Activity", FragmentMainMostPopular.class.getName());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, listen.getName());
        FirebaseAnalytics.getInstance(getActivity())
                .logEvent("Open Reciter", bundle);

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                .replace(R.id.MAIN_FRAME, FragmentListenAlbom.newInstance(listen), "f_reciters")
                .addToBackStack("f_reciters")
                .commit();

        // Cleared so a later ads-close broadcast does not reopen the same reciter.
        listenAds = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The configuration can change before `onCreateView` has created the layout manager.
        if (gridLayoutManager == null) return;

        gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.listen_in_row));
        gridLayoutManager.requestLayout();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears the toolbar items left by the previous screen; this screen adds none of its own.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Sets up the host's toolbar and hides its tab bar; the casts require the host to be
        // `ActivityMain`.
        getActivity().setTitle(getString(R.string.main_most_popular));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Show toolbar
        ((ActivityMain) getActivity()).getSupportActionBar().show();

        setHasOptionsMenu(true);

        TypedArray arrayBack = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.home_back});
        Drawable iconBack = arrayBack.getDrawable(0);
        // Releases the styled-attributes array once the back icon has been read from the theme.
        arrayBack.recycle();

        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(iconBack);

        // Hide navigation bar
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        // View
        view = inflater.inflate(R.layout.fragment_listen, null);
        pbWait = (ProgressBar) view.findViewById(R.id.LISTEN_WAIT);

        // Recycler view
        RecyclerView listenRecycler = (RecyclerView) view.findViewById(R.id.LISTEN_RECYCLER);

        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.listen_in_row), GridLayoutManager.VERTICAL, false);
        listenRecycler.setLayoutManager(gridLayoutManager);

        if (album == null) {
            album = new ArrayList<>();
        }

        adapterListen = new AdapterListen(getActivity(), album, new AdapterListen.AdapterInterface() {
            @Override
            public void onOpenMenu(int position, str_listen listen) {

                // While ads are showing, the tap only records the reciter; the ads-close broadcast
                // completes the navigation.
                if (((ActivityMain) getActivity()).isShowAds()) {

                    listenAds = listen;

                }else {

                    openReciter(listen);
                }

            }
        });

        listenRecycler.setAdapter(adapterListen);

        if (album.size() == 0) {
            getMostPopular();
        }

        // A new receiver is registered on every view creation, matched by the unregister in
        // `onDestroyView`, so registrations do not pile up across back-stack round trips.
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver, new IntentFilter(FragmentMainListen.ACTION));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        view = null;

    }

    @Override
    public void onDestroyView() {

        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // the view teardown still reaches `super`.
        try {
            // Receiver
            getActivity().unregisterReceiver(commandReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("onResume", "FragmentMainListen");

        // Posted so it runs after the resume finishes; the span count is re-read in case the
        // configuration changed while the fragment was away.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (getActivity() == null) return;

                if (getActivity().isFinishing()) return;

                if (gridLayoutManager == null) return;

                gridLayoutManager.setSpanCount(getResources().getInteger(R.integer.listen_in_row));
                gridLayoutManager.requestLayout();

            }
        });
    }

    public class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String action = intent.getStringExtra( FragmentMainListen.COMMAND );

                // Broadcasts on the shared action without a command extra are ignored; any command
                // other than ads-close is ignored too.
                if (action == null) return;

                if (action.equals( FragmentMainListen.COMMAND_ADS_CLOSE )) {

                    openReciter( listenAds );
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
