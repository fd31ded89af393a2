/*
 * Drives the main three-tab pager. Position 0 returns a held FragmentMainListen. Position 1
 * returns a fresh FragmentMainLearning on every call. Position 2 returns a held FragmentMainRead.
 * Titles come from string resources upper-cased in the device locale. Position 1 uses
 * main_tab_read and position 2 uses main_tab_learning, so the titles follow the positions rather
 * than the fragment class names.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentMainLearning;
import com.elvitec.quranandroid.fragment.FragmentMainListen;
import com.elvitec.quranandroid.fragment.FragmentMainRead;

import java.util.Locale;

public class AdapterTabMain extends FragmentPagerAdapter {
    /**
     * Page positions. getCount returns 3 so that all three are reachable.
     */
    public final int ID_LISTEN = 0;
    public final int ID_READ = 1;
    public final int ID_PDF = 2;

    private FragmentMainRead fragmentMainRead;
    private FragmentMainListen fragmentMainListen;

    private Context context;
    public AdapterTabMain(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.fragmentMainListen = FragmentMainListen.newInstance();
        this.fragmentMainRead = FragmentMainRead.newInstance();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case ID_LISTEN:
                return fragmentMainListen;
            case ID_READ:
                // Unlike the other two pages, this fragment is not kept in a field, so each call
                // builds a new instance.
                return FragmentMainLearning.newInstance();
            case ID_PDF:
                return fragmentMainRead;
        }
        // Positions outside 0 to 2 yield null.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case ID_LISTEN:
                return context.getString(R.string.main_tab_listen).toUpperCase(Locale.getDefault());
            case ID_READ:
                // Position 1 shows the main_tab_read title above the learning fragment.
                return context.getString(R.string.main_tab_read).toUpperCase(Locale.getDefault());
            case ID_PDF:
                // Position 2 shows the main_tab_learning title above the read fragment.
                return context.getString(R.string.main_tab_learning).toUpperCase(Locale.getDefault());
        }
        return null;
    }
}
