/*
 * Supplies a two-page tab pager for one playlist id. Page 0 is the "all" list and page 1 the
 * "saved" list, each a FragmentPlaylistAlbumSong built once in the constructor and returned on
 * every getItem call. The titles reuse the same album_all and album_saved strings as the listen
 * pager, upper-cased in the device locale.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentPlaylistAlbumSong;

import java.util.Locale;

public class AdapterTabPlaylist extends FragmentPagerAdapter {
    /**
     * Page positions. getCount returns 2 to match them.
     */
    public final int ID_ALL = 0;
    public final int ID_SAVED = 1;

    private FragmentPlaylistAlbumSong all;
    private FragmentPlaylistAlbumSong saved;

    private Context context;

    private int playlist_id;

    public AdapterTabPlaylist(FragmentManager fm, Context context, int playlist_id) {
        super(fm);
        this.context = context;
        this.playlist_id = playlist_id;
        // Both fragments are tied to the same playlist id and differ only in their list type.
        this.all = FragmentPlaylistAlbumSong.newInstance(FragmentPlaylistAlbumSong.ListType.ID_ALL, playlist_id);
        this.saved = FragmentPlaylistAlbumSong.newInstance(FragmentPlaylistAlbumSong.ListType.ID_SAVED, playlist_id);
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
        // Any position other than 0 or 1 yields null.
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
}
