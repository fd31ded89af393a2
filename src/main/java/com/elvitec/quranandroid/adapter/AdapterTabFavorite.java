/*
 * Provides two fixed favorite tabs: position 0 shows the albums fragment and position 1 the songs
 * fragment. Titles come from string resources, upper-cased in the default locale. Any other
 * position gets a null fragment and a null title.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentListenFavAlbom;
import com.elvitec.quranandroid.fragment.FragmentListenFavSong;

import java.util.Locale;

public class AdapterTabFavorite extends FragmentPagerAdapter {

    /**
     * Initialized with constants, these final fields are constant variables, which is what allows
     * them to be used as switch case labels below.
     */
    public final int ID_ALL = 0;
    public final int ID_SAVED = 1;
    private Context context;

    public AdapterTabFavorite(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
    }

    @Override
    public int getCount() {
        // This count must match the two ids handled by getItem and getPageTitle.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case ID_ALL:
                return FragmentListenFavAlbom.newInstance();

            case ID_SAVED:
                return FragmentListenFavSong.newInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case ID_ALL:
                return context.getString(R.string.fav_albums).toUpperCase(Locale.getDefault());

            case ID_SAVED:
                return context.getString(R.string.fav_songs).toUpperCase(Locale.getDefault());
        }
        return null;
    }
}
