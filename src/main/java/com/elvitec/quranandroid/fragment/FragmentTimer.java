/*
 * Shows a timer picker with an hours wheel and a minutes wheel, then passes the chosen time to
 * Utils.setAlarmTimer. Each wheel's listener tells its adapter which position is current and
 * redraws only the old and new items. Every exit path replaces the content of PLAYER_FRAME with a
 * player fragment. From onCreateView until onDestroyView the activity's sliding-up panel ignores
 * touches. From onResume on, the back key is caught by the root view.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lukedeighton.wheelview.WheelView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTimerHours;
import com.elvitec.quranandroid.adapter.AdapterTimerMinutes;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FragmentTimer extends Fragment {


    /**
     * Gives the fragment an empty argument bundle; nothing is read back from it.
     */
    public static FragmentTimer newInstance() {
        Bundle args = new Bundle();

        FragmentTimer fragment = new FragmentTimer();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root of fragment_timer are
        // not resolved against a container.
        View layout = inflater.inflate(R.layout.fragment_timer, null);

        ImageView TOOLBAR_HOME = (ImageView) layout.findViewById(R.id.TOOLBAR_HOME);
        TextView TOOLBAR_TITLE = (TextView) layout.findViewById(R.id.TOOLBAR_TITLE);
        TextView TOOLBAR_SUBTITLE = (TextView) layout.findViewById(R.id.TOOLBAR_SUBTITLE);

        final WheelView WHEEL_VIEW_HOURS = (WheelView) layout.findViewById(R.id.TIMER_HOURS);
        final WheelView WHEEL_VIEW_MINUTES = (WheelView) layout.findViewById(R.id.TIMER_MINUTES);

        ImageView TIMER_OK = (ImageView) layout.findViewById(R.id.TIMER_OK);

        // The host must be ActivityMain; this cast and the later ones throw ClassCastException for
        // any other activity.
        TOOLBAR_SUBTITLE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        TOOLBAR_TITLE.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        TOOLBAR_TITLE.setText(getString(R.string.timer_title).toUpperCase(Locale.ENGLISH));
        TOOLBAR_SUBTITLE.setText(getString(R.string.timer_subtitle).toUpperCase(Locale.ENGLISH));

        TypedArray typedArray;
        typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{
                R.attr.main_listen_top_text
        });
        // Takes the theme's main_listen_top_text color, or 0xffffff00 if the attribute is not set.
        // The array is recycled at once because only this int is kept; the value is a color, not a
        // resource id.
        int attributeResourceId = typedArray.getColor(0, 0xffffff00);
        typedArray.recycle();

        // Every hour slot and every minute slot points to the same single map entry. The lists
        // therefore only fix how many items each wheel has, not what those items hold.
        List<Map.Entry<String, Integer>> entries = new ArrayList<>();
        Map<String, Integer> map;
        final List<Map.Entry<String, Integer>> list_hours = new ArrayList<>(24);
        final List<Map.Entry<String, Integer>> list_mins = new ArrayList<>(60);

        map = new HashMap<>(1);
        map.put("Transparent", 0x00000000);
        for (Map.Entry<String, Integer> entry: map.entrySet()) {
            entries.add(entry);
        }
        // Hour positions run from 0 to 23.
        for (int i=0; i<24; i++) {
            list_hours.add(entries.get(0));
        }

        Utils util = new Utils(getActivity());
        // Passes the theme color, the Roboto Light typeface and two sizes of 26dp and 18dp,
        // converted to pixels by Utils.
        final AdapterTimerHours adapterHours = new AdapterTimerHours(list_hours, attributeResourceId, ((ActivityMain) getActivity()).getFonts().getRobotoLight(), util.dipToPixels(26), util.dipToPixels(18));
        WHEEL_VIEW_HOURS.setAdapter(adapterHours);
        WHEEL_VIEW_HOURS.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position) {
                // The previous position must be read before updateCurrent overwrites it. That way
                // both the old and the new item drawables are invalidated; invalidating only the
                // new one would leave the old item's drawable stale.
                final int last = adapterHours.getCurrentPosition();
                adapterHours.updateCurrent(position);

                WHEEL_VIEW_HOURS.invalidateWheelItemDrawable(last);
                WHEEL_VIEW_HOURS.invalidateWheelItemDrawable(position);
            }
        });
        // Color 0 is fully transparent in ARGB.
        WHEEL_VIEW_HOURS.setSelectionColor(0);

        map.put("Transparent", 0x00000000);
        // Minute positions run from 0 to 59.
        for (int i=0; i<60; i++) {
            list_mins.add(entries.get(0));
        }

        final AdapterTimerMinutes adapterMinutes = new AdapterTimerMinutes(list_mins, attributeResourceId, ((ActivityMain) getActivity()).getFonts().getRobotoLight(), util.dipToPixels(26), util.dipToPixels(18));
        WHEEL_VIEW_MINUTES.setAdapter(adapterMinutes);
        WHEEL_VIEW_MINUTES.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position) {
                // Same old-then-new invalidation as the hours wheel.
                final int last = adapterMinutes.getCurrentPosition();
                adapterMinutes.updateCurrent(position);

                WHEEL_VIEW_MINUTES.invalidateWheelItemDrawable(last);
                WHEEL_VIEW_MINUTES.invalidateWheelItemDrawable(position);
            }
        });
        WHEEL_VIEW_MINUTES.setSelectionColor(0);

        TOOLBAR_HOME.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a new FragmentListenPlayer built from (null, -1) into PLAYER_FRAME under
                // the tag f_noads. commitAllowingStateLoss lets the commit run even after the
                // activity state has been saved, though the change can be lost if that state is
                // later restored.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads").commitAllowingStateLoss();
            }
        });

        TIMER_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds an "hours:minutes" string. Hours are the wheel position as it stands.
                // Minutes are counted from the end of the list, so with a count of 60, hour
                // position 1 and minute position 45 give "1:14" (60 - 45 - 1). The last argument,
                // 2, is passed on unchanged.
                Utils.setAlarmTimer(getActivity(), adapterHours.getCurrentPosition() + ":" + (adapterMinutes.getCount() - adapterMinutes.getCurrentPosition() - 1), 2);
                // Unlike the back key, this path shows a newly built player fragment rather than
                // the activity's existing one.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.PLAYER_FRAME, FragmentListenPlayer.newInstance(null, -1), "f_noads").commitAllowingStateLoss();

            }
        });

        ((ActivityMain) getActivity()).getSlidingUpPanelLayout().setTouchEnabled(false);

        return layout;
    }

    /**
     * Turns touch handling on the sliding-up panel back on, matching the call near the end of
     * onCreateView that turned it off.
     */
    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).getSlidingUpPanelLayout().setTouchEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events; that
        // is how this fragment catches the back key before default handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. Every other key or action returns
                // false and falls through to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    ((ActivityMain)getActivity()).getFragmentListenPlayer().setAutoPlay(false);
                    // Shows the activity's existing player fragment again, with autoplay turned
                    // off just before the swap.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.PLAYER_FRAME, ((ActivityMain) getActivity()).getFragmentListenPlayer(), "f_noads").commitAllowingStateLoss();

                    return true;
                }
                return false;
            }
        });
    }
}
