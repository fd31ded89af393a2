/*
 * Builds the main screen as a three-page pager and ties it to an icon tab bar that lives in the
 * hosting activity's layout, not in this fragment's own layout. In onCreateView, the activity's
 * toolbar is styled from theme attributes, the text tab row is hidden and the icon row is shown. A
 * tap on an icon moves the pager to its page. A page change then recolors the three icons, so the
 * tap and the swipe both end in the same highlight code. Permission results are passed on to the
 * child fragments the pager holds, and the other lifecycle callbacks only log.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabMain;
import com.elvitec.quranandroid.ui.CustomViewPager;
import com.elvitec.quranandroid.utils.Utils;

import java.util.List;

/**
 * Este fragmento es el contenedor de tres fragmentos
 */

public class FragmentMain extends Fragment {

    /**
     * Takes no arguments and sets none, so every instance starts in the same state.
     */
    public static FragmentMain newInstance() {
        FragmentMain fragment = new FragmentMain();
        return fragment;
    }

    /**
     * Assigned in onCreateView, so getPager returns null until the first view has been created.
     */
    private CustomViewPager vPager;

    public CustomViewPager getPager(){
        return vPager;
    }

    private View view;

    /**
     * Casts the host to ActivityMain, so it only works inside that activity; the tab icons are
     * looked up in the activity, so they must already be inflated there.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("FragmentMain", "onCreateView ");
        getActivity().setTitle("");
        ((ActivityMain)getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain)getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        ((ActivityMain)getActivity()).getSupportActionBar().show();

        // The order here sets the TypedArray indices read below: 0 is the title color, 1 the
        // primary tint for the active icon, and 2 the home indicator drawable.
        int[] attrs = new int[]{
                R.attr.toolbar_title_color,
                R.attr.colorPrimary,
                R.attr.home_menu };
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(attrs);
        // The second argument is the fallback used when the current theme does not define the
        // attribute.
        int titleColor = ta.getColor(0, 0xFFFFFF00);
        final int colorPrimary = ta.getColor(1, 0xFFFFFF00);
        Drawable toolbarDrawable = ta.getDrawable(2);
        // Every value is read before recycle, because a recycled TypedArray must not be read
        // again.
        ta.recycle();

        ((ActivityMain)getActivity()).getToolBarTitle().setTextColor(titleColor);
        ((ActivityMain)getActivity()).getSupportActionBar().setHomeAsUpIndicator(toolbarDrawable);

        view = inflater.inflate(R.layout.fragment_main, null);

        // These views belong to the activity, so the visibility set here stays after this fragment
        // is replaced, until another screen changes it.
        final LinearLayout tabLayout = (LinearLayout) getActivity().findViewById(R.id.TAB_LAYOUT);
        tabLayout.setVisibility(View.GONE);

        final LinearLayout tabIconLayout = (LinearLayout) getActivity().findViewById(R.id.TAB_LAYOUT_ICON);
        final ImageView tvTabFirst = (ImageView) getActivity().findViewById(R.id.TAB_FIRST_ICON);
        final ImageView tvTabSecond = (ImageView) getActivity().findViewById(R.id.TAB_SECOND_ICON);
        final ImageView tvTabCenter = (ImageView) getActivity().findViewById(R.id.TAB_CENTER_ICON);
        final FrameLayout tabCenterDivider = (FrameLayout) getActivity().findViewById(R.id.TAB_CENTER_ICON_DIV);
        tabIconLayout.setVisibility(View.VISIBLE);
        tvTabCenter.setVisibility(View.VISIBLE);
        tabCenterDivider.setVisibility(View.VISIBLE);

        vPager = (CustomViewPager) view.findViewById(R.id.MAIN_PAGER);
        // Only page selection is handled; scroll progress and state are ignored, so the highlight
        // jumps when a page is settled rather than following the swipe.
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case gives the chosen icon a highlight shape and the colorPrimary tint, and
                // gives the other two a transparent background and the fixed tint parsed from
                // "#FA513B". Positions other than 0 to 2 change nothing.
                switch (position) {
                    case 0: {
                        // When Utils.isRtl() is true, the first and second highlight shapes swap.
                        // For example, position 0 in RTL draws shape_tab_second_active behind
                        // tvTabFirst, and position 2 draws shape_tab_first_active behind
                        // tvTabSecond.
                        tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
                        tvTabCenter.setBackgroundResource(android.R.color.transparent);
                        tvTabSecond.setBackgroundResource(android.R.color.transparent);

                        tvTabFirst.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                        tvTabCenter.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        tvTabSecond.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case 1: {
                        tvTabFirst.setBackgroundResource(android.R.color.transparent);
                        tvTabCenter.setBackgroundResource(R.drawable.shape_tab_center_active);
                        tvTabSecond.setBackgroundResource(android.R.color.transparent);

                        tvTabFirst.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        tvTabCenter.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                        tvTabSecond.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case 2:{
                        tvTabFirst.setBackgroundResource(android.R.color.transparent);
                        tvTabCenter.setBackgroundResource(android.R.color.transparent);
                        tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);

                        tvTabFirst.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        tvTabCenter.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                        tvTabSecond.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Passing true makes the pager animate to the page, and the move then fires
        // onPageSelected, which repaints the icons.
        tvTabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMain.this.vPager.setCurrentItem(0, true);
            }
        });
        // The center icon is page 1, the one page whose highlight shape does not depend on
        // Utils.isRtl().
        tvTabCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMain.this.vPager.setCurrentItem(1, true);
            }
        });
        tvTabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMain.this.vPager.setCurrentItem(2, true);
            }
        });

        // Paints the starting highlight directly, because onPageSelected only reacts to later
        // changes. The branches repeat the listener's logic, so a change to one must be copied to
        // the other.
        switch (vPager.getCurrentItem()) {
            case 0: {
                tvTabFirst.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_second_active : R.drawable.shape_tab_first_active);
                tvTabCenter.setBackgroundResource(android.R.color.transparent);
                tvTabSecond.setBackgroundResource(android.R.color.transparent);

                tvTabFirst.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                tvTabCenter.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                tvTabSecond.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case 1: {
                tvTabFirst.setBackgroundResource(android.R.color.transparent);
                tvTabCenter.setBackgroundResource(R.drawable.shape_tab_center_active);
                tvTabSecond.setBackgroundResource(android.R.color.transparent);

                tvTabFirst.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                tvTabCenter.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                tvTabSecond.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case 2:{
                tvTabFirst.setBackgroundResource(android.R.color.transparent);
                tvTabCenter.setBackgroundResource(android.R.color.transparent);
                tvTabSecond.setBackgroundResource(Utils.isRtl() ? R.drawable.shape_tab_first_active : R.drawable.shape_tab_second_active);

                tvTabFirst.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                tvTabCenter.setColorFilter(Color.parseColor("#FA513B"), PorterDuff.Mode.SRC_ATOP);
                tvTabSecond.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
                break;
            }
        }

        // The child fragment manager nests the pages under this fragment, which is what lets
        // onRequestPermissionsResult reach them below.
        AdapterTabMain tabAdapter = new AdapterTabMain(getChildFragmentManager(), getActivity());
        vPager.setAdapter(tabAdapter);

        return view;
    }

    /**
     * This and the other lifecycle overrides below only call super and log.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("FragmentMain", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("FragmentMain", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("FragmentMain", "onPause");
    }

    /**
     * The child pages are not called by the system for a request made through this fragment, so
     * each one gets the same request code and results, and each checks its own code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("onRequestPermissions", "ListenAlbom");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<Fragment> fragments =
                getChildFragmentManager().getFragments();

        // Guards against getFragments returning null when no child has been added yet.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FragmentMain", "onResume");
    }


}
