/*
 * Shows a three-column grid of menu entries and turns each tap into navigation. A tap either pops
 * back, swaps another fragment into MAIN_FRAME with slide-from-bottom animations and a back-stack
 * entry, opens a share chooser, or launches an external app or web page. onCreateView builds the
 * grid with an AdapterMenu whose callback switches on the tapped str_menu id, and it also sets the
 * activity title, clears the subtitle and resizes the toolbar title. Its setHasOptionsMenu(true)
 * call makes the host call onCreateOptionsMenu, which installs a tinted settings action, and
 * onOptionsItemSelected, which opens FragmentSettings.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterMenu;
import com.elvitec.quranandroid.struct.str_menu;
import com.elvitec.quranandroid.utils.Utils;

/**
 * The host must be ActivityMain, because onCreateView and the ID_HOME case cast getActivity() to
 * reach the action bar, the toolbar title and the back-stack helper; any other host fails with
 * ClassCastException.
 */
public class FragmentMenu extends Fragment {

    /**
     * A plain constructor call is enough, because the class declares no fields and reads no
     * arguments.
     */
    public static FragmentMenu newInstance() {
        return new FragmentMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or an earlier fragment, so only this
        // fragment's menu resource is shown.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);

        // Reads the toolbar_icons colour from the current theme so the icon follows it. Index 0 is
        // the only attribute requested, and yellow is returned when the theme leaves it undefined.
        TypedArray typed = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
        Utils utils = new Utils(getContext());
        // Utils.setImageColor tints the white settings drawable with that colour, and the result
        // becomes the ACTION_SETTINGS icon.
        menu.findItem(R.id.ACTION_SETTINGS).setIcon(utils.setImageColor(getResources().getDrawable(R.mipmap.ic_settings_white_24dp), typed.getColor(0, android.graphics.Color.YELLOW)));
        // The TypedArray must be recycled once the colour is read, and it cannot be queried after
        // this call.
        typed.recycle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.fragment_menu,null);
        getActivity().setTitle(getString(R.string.menu_title));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Without this call the host never calls onCreateOptionsMenu or onOptionsItemSelected
        // here, and the settings action would not appear.
        setHasOptionsMenu(true);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.MENU_RECYCLER);
        // Three columns, scrolling vertically and not reversed. Items fill each row left to right,
        // so the fourth entry starts the second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        // The adapter reports each tap with its position and str_menu. Only the item id decides
        // what happens.
        recyclerView.setAdapter(new AdapterMenu(getActivity(), new AdapterMenu.AdapterInterface() {
            @Override
            public void onOpenMenu(int position, final str_menu menu_item) {
                final Utils utils = new Utils(getActivity());
                // An id that matches no case falls through, and the tap does nothing.
                switch (menu_item.getId()) {
                    case ID_HOME:
                        ((ActivityMain) getActivity()).fragmentPopbackStack();
                        break;
                    case ID_VERSE_OF_DAY:
                        // Replaces MAIN_FRAME's content and records the transaction under f_verse,
                        // so Back reverses it and plays the second animation pair.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                                        R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom
                                )
                                .replace(R.id.MAIN_FRAME, FragmentVerseOfTheDay.newInstance(), "f_verse")
                                .addToBackStack("f_verse")
                                .commit();
                        break;
                    case ID_ADS:
                        // Same transaction shape as the verse case, tagged f_noads.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(
                                        R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                                        R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom
                                )
                                .replace(R.id.MAIN_FRAME, FragmentRemoveAds.newInstance(), "f_noads")
                                .addToBackStack("f_noads")
                                .commit();
                        break;
                    case ID_SHARE:
                        // Hands plain text to a system chooser titled action_share. Nothing comes
                        // back to this fragment.
                        ShareCompat.IntentBuilder.from(getActivity())
                                .setChooserTitle(getString(R.string.action_share))
                                .setType("text/plain")
                                .setText(getString(R.string.support_share_text))
                                .startChooser();
                        break;
                    case ID_HISN_AL_MUSLIM: {
                        // Utils.openApp is tried first. When it returns false, the URI is
                        // playstore_link_app plus the package-name string, and if no activity
                        // handles that, the catch retries with playstore_link_web plus the same
                        // name. The next four cases repeat this with other package strings.
                        if (!utils.openApp(getString(R.string.package_name_hisn))) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_hisn))));
                            } catch (ActivityNotFoundException activity) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_hisn))));
                            }
                        }
                        break;
                    }
                    case ID_ATHAN_PRO: {
                        if (!utils.openApp(getString(R.string.package_name_athan))) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_athan))));
                            } catch (ActivityNotFoundException activity) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_athan))));
                            }
                        }
                        break;
                    }
                    case ID_SALAT_APP:{
                        if (!utils.openApp(getString(R.string.package_name_salat_app))) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_salat_app))));
                            } catch (ActivityNotFoundException activity) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_salat_app))));
                            }
                        }
                        break;
                    }
                    case ID_NEWS_BLADI_APP:{
                        if (!utils.openApp(getString(R.string.package_name_news_bladi))) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_news_bladi))));
                            } catch (ActivityNotFoundException activity) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_news_bladi))));
                            }
                        }
                        break;
                    }
                    case ID_40_RABBANA_APP:{
                        if (!utils.openApp(getString(R.string.package_name_rabanna))) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_app) + getString(R.string.package_name_rabanna))));
                            } catch (ActivityNotFoundException activity) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_link_web) + getString(R.string.package_name_rabanna))));
                            }
                        }
                        break;
                    }
                    case ID_FACEBOOK: {
                        try {
                            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            // The app URI uses quantic_facebook_id, while the web fallback path
                            // uses the separate quantic_facebook string.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.quantic_facebook_id))));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getString(R.string.quantic_facebook))));
                        }
                        break;
                    }
                    case ID_TWITTER: {
                        try {
                            // This case has no install check. The app URI is started directly, and
                            // only ActivityNotFoundException triggers the https fallback.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + getString(R.string.quantic_twitter_id))));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + getString(R.string.quantic_twitter))));
                        }
                        break;
                    }
                }
            }
        }));
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only ACTION_SETTINGS is handled. It opens FragmentSettings with the same animations and
        // back-stack handling as the grid entries.
        switch (item.getItemId()) {
            case R.id.ACTION_SETTINGS:{
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                                R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom
                        )
                        .replace(R.id.MAIN_FRAME, FragmentSettings.newInstance(), "f_noads")
                        .addToBackStack("f_noads")
                        .commit();
                break;
            }
        }
        // The superclass result is returned even after settings is handled. For the base Fragment
        // that is false, so the item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }
}
