/*
 * Hosts the three-tab Quran learning screen: a ViewPager filled by AdapterTabQuranLearning, driven
 * by three TextView tabs that live in the activity's layout rather than in this fragment's view.
 * onCreateView first resets the activity toolbar to an empty title, no subtitle, 20dp title text
 * and a themed home arrow, then shows and labels the tabs. Tab taps move the pager, and page
 * changes restyle the tabs, so the two stay in step both ways. The tabs in order are first, center
 * and second, matching pager positions 0, 1 and 2.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabQuranLearning;

public class FragmentQuranLearning extends Fragment {

    /**
     * Uses an empty arguments Bundle, since the fragment takes no input.
     */
    public static FragmentQuranLearning newInstance() {
        Bundle args = new Bundle();
        FragmentQuranLearning fragment = new FragmentQuranLearning();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quran_learning, null);

        // The toolbar belongs to ActivityMain, so these settings change the shared activity
        // toolbar, not a view owned by this fragment.
        getActivity().setTitle("");
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Reads the up-arrow drawable from the theme's home_back attribute so it follows the
        // current theme. The TypedArray is recycled once the drawable has been taken out.
        TypedArray a1 = getActivity().getTheme().obtainStyledAttributes(new int[] { R.attr.home_back });
        final Drawable upArrow = a1.getDrawable(0);
        a1.recycle();
        ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The tab views are looked up on the activity, so they must exist in the activity layout.
        // The fragment makes them visible here, including the center tab and its divider.
        final LinearLayout tabLayout = (LinearLayout) getActivity().findViewById(R.id.TAB_LAYOUT);
        final TextView tvTabFirst = (TextView) getActivity().findViewById(R.id.TAB_FIRST);
        final TextView tvTabSecond = (TextView) getActivity().findViewById(R.id.TAB_SECOND);
        final TextView tvTabCenter = (TextView) getActivity().findViewById(R.id.TAB_CENTER);
        FrameLayout tabCenterDiv = (FrameLayout) getActivity().findViewById(R.id.TAB_CENTER_DIV);

        tabLayout.setVisibility(View.VISIBLE);
        tvTabCenter.setVisibility(View.VISIBLE);
        tabCenterDiv.setVisibility(View.VISIBLE);

        // All three tabs use the Roboto regular typeface from the activity's shared fonts holder.
        tvTabFirst.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTabSecond.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvTabCenter.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // The first tab, surahs, is position 0. The center tab, juz, is position 1. The second
        // tab, bookmarks, is position 2.
        tvTabFirst.setText(getString(R.string.quran_learning_surahs));
        tvTabCenter.setText(getString(R.string.quran_learning_juz));
        tvTabSecond.setText(getString(R.string.quran_learning_bookmarks));

        final ViewPager vpPager = (ViewPager) root.findViewById(R.id.QURAN_LEARNING_PAGER);
        // Only onPageSelected does any work; the two scroll callbacks are left empty.
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Exactly one tab gets its active background and white text, while the other two
                // get a transparent background and the inactive hex text color. Each position has
                // its own active shape drawable: first, center or second.
                switch (position) {
                    case 0:
                        tvTabFirst.setBackgroundResource(R.drawable.shape_tab_first_active);
                        tvTabFirst.setTextColor(Color.WHITE);
                        tvTabSecond.setBackgroundResource(android.R.color.transparent);
                        tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                        tvTabCenter.setBackgroundResource(android.R.color.transparent);
                        tvTabCenter.setTextColor(Color.parseColor("#FA513B"));
                        break;

                    case 1:
                        tvTabFirst.setBackgroundResource(android.R.color.transparent);
                        tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                        tvTabSecond.setBackgroundResource(android.R.color.transparent);
                        tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                        tvTabCenter.setBackgroundResource(R.drawable.shape_tab_center_active);
                        tvTabCenter.setTextColor(Color.WHITE);
                        break;

                    case 2:
                        tvTabFirst.setBackgroundResource(android.R.color.transparent);
                        tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                        tvTabSecond.setBackgroundResource(R.drawable.shape_tab_second_active);
                        tvTabSecond.setTextColor(Color.WHITE);
                        tvTabCenter.setBackgroundResource(android.R.color.transparent);
                        tvTabCenter.setTextColor(Color.parseColor("#FA513B"));
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A tap switches page with smooth scrolling, which then fires onPageSelected to restyle
        // the tabs.
        tvTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(0, true);
            }
        });
        tvTabCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(1, true);
            }
        });
        tvTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpPager.setCurrentItem(2, true);
            }
        });
        // Styles the tabs once for the pager's current item, since onPageSelected is not called
        // for the starting page. This runs before the adapter is set, and a freshly inflated pager
        // reports position 0 here, so the first tab is marked active.
        switch (vpPager.getCurrentItem()) {
            case 0:
                tvTabFirst.setBackgroundResource(R.drawable.shape_tab_first_active);
                tvTabFirst.setTextColor(Color.WHITE);
                tvTabSecond.setBackgroundResource(android.R.color.transparent);
                tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                tvTabCenter.setBackgroundResource(android.R.color.transparent);
                tvTabCenter.setTextColor(Color.parseColor("#FA513B"));
                break;

            case 1:
                tvTabFirst.setBackgroundResource(android.R.color.transparent);
                tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                tvTabSecond.setBackgroundResource(android.R.color.transparent);
                tvTabSecond.setTextColor(Color.parseColor("#FA513B"));
                tvTabCenter.setBackgroundResource(R.drawable.shape_tab_center_active);
                tvTabCenter.setTextColor(Color.WHITE);
                break;

            case 2:
                tvTabFirst.setBackgroundResource(android.R.color.transparent);
                tvTabFirst.setTextColor(Color.parseColor("#FA513B"));
                tvTabSecond.setBackgroundResource(R.drawable.shape_tab_second_active);
                tvTabSecond.setTextColor(Color.WHITE);
                tvTabCenter.setBackgroundResource(android.R.color.transparent);
                tvTabCenter.setTextColor(Color.parseColor("#FA513B"));
                break;
        }
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment. The adapter also receives the Context.
        vpPager.setAdapter(new AdapterTabQuranLearning(getChildFragmentManager(), getContext()));
        return root;
    }
}
