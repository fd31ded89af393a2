/*
 * Builds the three tabs of the Quran learning screen: surahs, juz and bookmarks. No fragment is
 * cached here. Each getItem call creates a new instance for its position. Titles are read from
 * string resources and upper-cased in the device locale.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentQuranBookmarks;
import com.elvitec.quranandroid.fragment.FragmentQuranJuz;
import com.elvitec.quranandroid.fragment.FragmentQuranSurat;

import java.util.Locale;

public class AdapterTabQuranLearning extends FragmentPagerAdapter {
    /**
     * Page positions shared by getItem and getPageTitle. getCount returns 3 to cover them.
     */
    public final int ID_SURAHS = 0;
    public final int ID_JUZ = 1;
    public final int ID_BOOKMARKS = 2;

    private Context context;
    public AdapterTabQuranLearning(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call returns a new fragment. Any state has to live in the fragment itself or be
        // restored by the pager's fragment manager.
        switch (position){
            case ID_SURAHS:
                return FragmentQuranSurat.newInstance();
            case ID_JUZ:
                return FragmentQuranJuz.newInstance();
            case ID_BOOKMARKS:
                return FragmentQuranBookmarks.newInstance();
        }
        // Positions outside 0 to 2 yield null.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case ID_SURAHS:
                return context.getString(R.string.quran_learning_surahs).toUpperCase(Locale.getDefault());
            case ID_JUZ:
                return context.getString(R.string.quran_learning_juz).toUpperCase(Locale.getDefault());
            case ID_BOOKMARKS:
                return context.getString(R.string.quran_learning_bookmarks).toUpperCase(Locale.getDefault());
        }
        // As in getItem, out-of-range positions get a null title.
        return null;
    }
}
