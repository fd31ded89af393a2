/*
 * Lists the albums marked as favourite in a three-column grid, read from the activity's database
 * handler when the view is built. Tapping an album replaces the main frame with
 * FragmentListenAlbom for that item, with slide animations, and adds it to the back stack so Back
 * returns here. While shown, it hides both of the activity's tab bars and sets the up icon and
 * title.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterListen;
import com.elvitec.quranandroid.struct.str_listen;

import java.util.List;

public class FragmentListenFavAlbom extends Fragment {


    public static FragmentListenFavAlbom newInstance() {
        Bundle args = new Bundle();
        FragmentListenFavAlbom fragment = new FragmentListenFavAlbom();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every menu item so no activity actions show over the grid.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listen, null);

        // Reads the theme's back arrow for the up icon; the TypedArray is recycled once read.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.home_back});
        Drawable drawable_back = typedArray.getDrawable(0);
        typedArray.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable_back);

        getActivity().setTitle(R.string.main_listen_top_my_quran);
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);
        setHasOptionsMenu(true);

        RecyclerView mRecycler = (RecyclerView) view.findViewById(R.id.LISTEN_RECYCLER);
        // Vertical grid with three albums per row.
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        // The favourites are read once, here; the grid does not refresh itself if they change
        // while it is shown.
        List<str_listen> mlist = ((ActivityMain) getActivity()).getDatabaseHandler().selectFavAlbum();



        AdapterListen adapterListen = new AdapterListen(getActivity(), mlist, new AdapterListen.AdapterInterface() {
            @Override
            public void onOpenMenu(int pos, str_listen item) {
                // Replaces the main frame with the album's page; the same slide animation pair is
                // used for entering, leaving and popping, and the tag names the back stack entry
                // that Back will pop.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                        .replace(R.id.MAIN_FRAME, FragmentListenAlbom.newInstance(item), "f_reciters")
                        .addToBackStack("f_reciters")
                        .commit();
            }
        });
        mRecycler.setAdapter(adapterListen);



        return view;
    }



}
