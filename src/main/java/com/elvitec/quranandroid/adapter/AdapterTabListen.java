/*
 * Supplies a two-page tab pager for one str_listen item. Page 0 is the "all" list and page 1 the
 * "saved" list. Each is a FragmentListenAlbomSong built once in the constructor and handed back on
 * every getItem call. Titles come from string resources, upper-cased in the device locale.
 * Download progress passed to updateDownload is forwarded to both pages, so each can refresh its
 * own rows.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentListenAlbomSong;
import com.elvitec.quranandroid.struct.str_listen;

import java.util.Locale;

public class AdapterTabListen extends FragmentPagerAdapter {
    /**
     * Page positions used by getItem and getPageTitle. getCount returns 2 to cover exactly these
     * two.
     */
    public final int ID_ALL = 0;
    public final int ID_SAVED = 1;

    private FragmentListenAlbomSong all;
    private FragmentListenAlbomSong saved;

    private Context context;
    private str_listen item;

    public AdapterTabListen(FragmentManager fm, Context context, str_listen item) {
        super(fm);
        this.context = context;
        this.item = item;
        // Both fragments are created up front, so updateDownload can reach them even before the
        // pager has shown either page.
        this.all = FragmentListenAlbomSong.newInstance(FragmentListenAlbomSong.ListType.ID_ALL, item);
        this.saved = FragmentListenAlbomSong.newInstance(FragmentListenAlbomSong.ListType.ID_SAVED, item);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case ID_ALL:
                return all;
            case ID_SAVED:
                return saved;
        }
        // Any position other than 0 or 1 yields null. getCount keeps the pager within those two.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case ID_ALL:
                return context.getString(R.string.album_all).toUpperCase(Locale.getDefault());
            case ID_SAVED:
                return context.getString(R.string.album_saved).toUpperCase(Locale.getDefault());
        }
        return null;
    }

    /**
     * The same progress values go to both lists unchanged. Each fragment decides for itself
     * whether the uuid and id belong to one of its rows.
     */
    public void updateDownload(String uuid, int id, int progress) {
        all.updateDownload(uuid, id, progress);
        saved.updateDownload(uuid, id, progress);
    }
}
