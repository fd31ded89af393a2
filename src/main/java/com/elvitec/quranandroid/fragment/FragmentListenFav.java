/*
 * Hosts the favourites screen: a ViewPager with an album page and a song page, driven by the
 * activity's shared two-tab bar. Page changes restyle the tab labels, and tapping a label moves
 * the pager, so the tabs and the pager stay in step both ways. The pages are child fragments from
 * AdapterTabFavorite, and permission results reaching this fragment are passed on to them.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabFavorite;

import java.util.List;

public class FragmentListenFav extends Fragment {

    public static FragmentListenFav newInstance() {
        Bundle args = new Bundle();
        FragmentListenFav fragment = new FragmentListenFav();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every menu item so no activity actions show on the favourites screen.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listen_fav, null);
        setHasOptionsMenu(true);
        getActivity().setTitle("");
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // Reads the theme's back arrow and uses it as the action bar up icon; the TypedArray is
        // recycled once read.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.home_back});
        Drawable drawable_back = typedArray.getDrawable(0);
        typedArray.recycle();

        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(drawable_back);



        ((LinearLayout) getActivity().findViewById(R.id.TAB_LAYOUT_ICON)).setVisibility(View.GONE);

        // The tab views belong to the activity layout, not to this fragment's view, so they are
        // found through getActivity().
        LinearLayout llTabs = (LinearLayout) getActivity().findViewById(R.id.TAB_LAYOUT);
        final TextView tvFirst = (TextView) getActivity().findViewById(R.id.TAB_FIRST);
        final TextView tvSecond = (TextView) getActivity().findViewById(R.id.TAB_SECOND);
        TextView tvThird = (TextView) getActivity().findViewById(R.id.TAB_CENTER);
        FrameLayout flThird = (FrameLayout) getActivity().findViewById(R.id.TAB_CENTER_DIV);
        // Shows the tab row but hides the centre tab and its divider frame, leaving a two-tab bar.
        llTabs.setVisibility(View.VISIBLE);
        tvThird.setVisibility(View.GONE);
        flThird.setVisibility(View.GONE);

        tvFirst.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvSecond.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // First tab maps to page 0 (albums), second tab to page 1 (songs).
        tvFirst.setText(getString(R.string.fav_albums));
        tvSecond.setText(getString(R.string.fav_songs));

        // The child fragment manager keeps the pager's pages owned by this fragment, which is also
        // what onRequestPermissionsResult walks.
        AdapterTabFavorite adapter = new AdapterTabFavorite(getChildFragmentManager(), getActivity());
        ViewPager pager = (ViewPager) v.findViewById(R.id.FAV_PAGER);
        // Final copy of the pager so the tab click listeners below can reach it.
        final ViewPager vPager = pager;

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets its active shape and white text; the other turns
                // transparent with the accent colour text. Positions other than 0 and 1 change
                // nothing.
                switch (position) {
                    case 0:
                        tvFirst.setBackgroundResource(R.drawable.shape_tab_first_active);
                        tvSecond.setBackgroundResource(android.R.color.transparent);
                        tvFirst.setTextColor(Color.WHITE);
                        tvSecond.setTextColor(Color.parseColor("#FA513B"));
                        break;
                    case 1:
                        tvFirst.setBackgroundResource(android.R.color.transparent);
                        tvSecond.setBackgroundResource(R.drawable.shape_tab_second_active);
                        tvFirst.setTextColor(Color.parseColor("#FA513B"));
                        tvSecond.setTextColor(Color.WHITE);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animated move to the albums page; onPageSelected then restyles the tabs.
                vPager.setCurrentItem(0, true);
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animated move to the songs page, restyled the same way.
                vPager.setCurrentItem(1, true);
            }
        });

        // The adapter is set after the listeners are attached.
        pager.setAdapter(adapter);

        return v;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        Log.i("onRequestPermissions", "ListenAlbom");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pages are child fragments, so each one gets the same request code and results; the
        // null check covers a manager that returns no list.
        List<android.support.v4.app.Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (android.support.v4.app.Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
