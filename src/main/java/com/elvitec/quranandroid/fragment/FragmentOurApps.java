/*
 * Shows six linked apps, each a LinearLayout row with a name label and a download label, and opens
 * the matching app when a row is tapped. onCreateView inflates the layout, sets the title, clears
 * the subtitle, hides the tab bar and its icon, gives every label the Roboto regular typeface from
 * ActivityMain and attaches one click listener per row. Each listener logs an "Open App" analytics
 * event, then asks Utils.openApp to launch the package, and otherwise opens a store URI. The
 * settingsTheme(true, false) call at the end of onCreateView is reversed by settingsTheme(false,
 * false) in onDestroyView, so the two must stay paired.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Utils;

/**
 * The host must be ActivityMain: onCreateView and onDestroyView cast getActivity() to reach the
 * toolbar, tab bar, fonts and theme switch.
 */
public class FragmentOurApps extends Fragment {

    /**
     * Attaches an empty Bundle as arguments. This class never reads anything back from it.
     */
    public static FragmentOurApps newInstance() {

        Bundle args = new Bundle();
        FragmentOurApps fragment = new FragmentOurApps();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every options item from the activity or an earlier fragment and inflates none,
        // so this screen shows no actions.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_our_apps, null);
        getActivity().setTitle(getString(R.string.menu_our_apps));
        // Needed so onCreateOptionsMenu runs and the menu gets cleared.
        setHasOptionsMenu(true);

        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);

        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        // These six rows are the tap targets. Each has matching _TEXT and _DOWNLOAD labels looked
        // up below. An id missing from fragment_our_apps would give null here and fail when its
        // listener is set.
        LinearLayout APP_ATHAN = (LinearLayout) view.findViewById(R.id.APP_ATHAN);
        LinearLayout APP_HISN = (LinearLayout) view.findViewById(R.id.APP_HISN);
        LinearLayout APP_RABBANA = (LinearLayout) view.findViewById(R.id.APP_RABBANA);
        LinearLayout APP_SALAH = (LinearLayout) view.findViewById(R.id.APP_SALAH);
        LinearLayout APP_WALLPAPERS = (LinearLayout) view.findViewById(R.id.APP_WALLPAPERS);
        LinearLayout APP_NEWS = (LinearLayout) view.findViewById(R.id.APP_NEWS);

        // The two heading labels are only styled. They get no listener.
        TextView OUR_APP_TEXT = (TextView) view.findViewById(R.id.OUR_APP_TEXT);
        TextView OUR_APP_ELVITEC = (TextView) view.findViewById(R.id.OUR_APP_ELVITEC);
        TextView APP_ATHAN_TEXT = (TextView) view.findViewById(R.id.APP_ATHAN_TEXT);
        TextView APP_HISN_TEXT = (TextView) view.findViewById(R.id.APP_HISN_TEXT);
        TextView APP_RABBANA_TEXT = (TextView) view.findViewById(R.id.APP_RABBANA_TEXT);
        TextView APP_SALAH_TEXT = (TextView) view.findViewById(R.id.APP_SALAH_TEXT);
        TextView APP_WALLPAPERS_TEXT = (TextView) view.findViewById(R.id.APP_WALLPAPERS_TEXT);
        TextView APP_NEWS_TEXT = (TextView) view.findViewById(R.id.APP_NEWS_TEXT);

        TextView APP_ATHAN_DOWNLOAD = (TextView) view.findViewById(R.id.APP_ATHAN_DOWNLOAD);
        TextView APP_HISN_DOWNLOAD = (TextView) view.findViewById(R.id.APP_HISN_DOWNLOAD);
        TextView APP_RABBANA_DOWNLOAD = (TextView) view.findViewById(R.id.APP_RABBANA_DOWNLOAD);
        TextView APP_SALAH_DOWNLOAD = (TextView) view.findViewById(R.id.APP_SALAH_DOWNLOAD);
        TextView APP_WALLPAPERS_DOWNLOAD = (TextView) view.findViewById(R.id.APP_WALLPAPERS_DOWNLOAD);
        TextView APP_NEWS_DOWNLOAD = (TextView) view.findViewById(R.id.APP_NEWS_DOWNLOAD);

        // All fourteen labels, the two headings plus a name and download label for each of the six
        // rows, get the same typeface from ActivityMain's font holder.
        OUR_APP_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        OUR_APP_ELVITEC.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_ATHAN_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_HISN_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_RABBANA_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_SALAH_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_WALLPAPERS_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_NEWS_TEXT.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_ATHAN_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_HISN_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_RABBANA_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_SALAH_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_WALLPAPERS_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        APP_NEWS_DOWNLOAD.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // Every row's listener follows these steps: log the event, try the installed app, then the
        // playstore_link_app URI, then the playstore_link_web URI.
        APP_ATHAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Activity" holds this class's fully qualified name and ITEM_NAME holds a fixed
                // label for the row. All rows share one event name and differ only in ITEM_NAME.
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Athan");
                // Logging comes before the launch attempt, so a tap is recorded even when no link
                // opens.
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                // A fresh Utils is made from the current activity on each tap. A false result
                // means the app was not started here, so the store links are tried.
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_athan))) {
                    try {
                        // The URI is playstore_link_app followed by the package string.
                        // startActivity throws ActivityNotFoundException when nothing handles it,
                        // and the catch then retries with playstore_link_web plus the same name.
                        // An exception from that second call is not caught.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_athan))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_athan))));
                    }
                }
            }
        });

        // Same steps as the first row, using package_name_hisn.
        APP_HISN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Hisn al Muslim");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_hisn))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_hisn))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_hisn))));
                    }
                }
            }
        });

        // Same steps, using package_name_rabanna, the string the grid menu also uses for its
        // matching entry.
        APP_RABBANA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "40 Rabbana");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_rabanna))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_rabanna))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_rabanna))));
                    }
                }
            }
        });

        // Same steps, using package_name_salat_app.
        APP_SALAH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Salat");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_salat_app))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_salat_app))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_salat_app))));
                    }
                }
            }
        });

        // Same steps, using package_name_wallpapers. No entry in FragmentMenu's grid uses this
        // package string.
        APP_WALLPAPERS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Wallpapers");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_wallpapers))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_wallpapers))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_wallpapers))));
                    }
                }
            }
        });

        // Same steps, using package_name_news_bladi.
        APP_NEWS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentOurApps.class.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "News Bladi");
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Open App", bundle);
                if (!new Utils(getActivity()).openApp(getString(R.string.package_name_news_bladi))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_news_bladi))));
                    } catch (ActivityNotFoundException activity) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_news_bladi))));
                    }
                }
            }
        });

        ((ActivityMain) getActivity()).settingsTheme(true, false);
        // The settingsTheme(true, false) call runs only after every view and listener is set up,
        // and onDestroyView reverts it.
        return view;
    }

    @Override
    public void onDestroyView() {
        // After the superclass teardown, settingsTheme(false, false) undoes the switch made in
        // onCreateView. The fragment must still be attached to an ActivityMain here, or
        // getActivity() gives null or the cast fails.
        super.onDestroyView();
        ((ActivityMain) getActivity()).settingsTheme(false, false);
    }
}
