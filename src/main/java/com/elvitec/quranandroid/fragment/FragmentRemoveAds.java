/*
 * Builds the remove-ads screen: title, fonts and an upgrade button whose text includes
 * ActivityMain.getCoast(), with purchase and restore both handed to ActivityMain. The button row
 * is hidden once Preferences reports ads removed, checked when the view is built and again
 * whenever an ads_act broadcast with ads_cmd ads_url arrives. settingsTheme(true, false) on view
 * creation is paired with settingsTheme(false, false) in onDestroyView, as registering the
 * receiver is paired with unregistering it.
 */
package com.elvitec.quranandroid.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Preferences;

public class FragmentRemoveAds extends Fragment {

    /**
     * Row holding the upgrade and restore buttons; hidden once ads are removed.
     */
    private RelativeLayout rlButtons;

    private BroadcastReceiver commandReceiver;

    public static FragmentRemoveAds newInstance() {
        Bundle args = new Bundle();
        FragmentRemoveAds fragmentRemoveAds = new FragmentRemoveAds();
        fragmentRemoveAds.setArguments(args);
        return fragmentRemoveAds;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item so no toolbar actions show on this screen.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ads, null);

        getActivity().setTitle(getString(R.string.remove_ads_title));

        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);

        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        ((ActivityMain) getActivity()).getSupportActionBar().show();

        setHasOptionsMenu(true);

        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        rlButtons = (RelativeLayout) view.findViewById(R.id.ADS_BUTTONS);
        TextView removeAdsMax = (TextView) view.findViewById(R.id.ADS_REMOVE);
        TextView restoreAds = (TextView) view.findViewById(R.id.ADS_RESTORE);
        TextView text1 = (TextView) view.findViewById(R.id.ADS_1);
        TextView text2 = (TextView) view.findViewById(R.id.ADS_2);
        TextView text3 = (TextView) view.findViewById(R.id.ADS_3);
        TextView text4 = (TextView) view.findViewById(R.id.ADS_4);
        removeAdsMax.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        restoreAds.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        text1.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        text2.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        text3.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        text4.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        removeAdsMax.setText(getString(R.string.remove_ads_upgrade, ActivityMain.getCoast()));
        removeAdsMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).buy();
            }
        });
        restoreAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).restore();
            }
        });

        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if(new Preferences(getContext()).isRemoveAds()) {
            rlButtons.setVisibility(View.INVISIBLE);
        }

        // Lets the activity make this screen re-check the purchase state while it is open;
        // unregistered in onDestroyView.
        IntentFilter intentFilter = new IntentFilter("ads_act");
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver, intentFilter);

        ((ActivityMain) getActivity()).settingsTheme(true, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).settingsTheme(false, false);
        // Errors from unregistering are caught and logged so leaving the screen still completes.
        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public class CommandReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String command = intent.getStringExtra("ads_cmd");
                if(command == null) return;
                switch (command) {
                    case "ads_url": {
                        // Re-reads the stored flag rather than relying on the broadcast, and only
                        // ever hides the buttons, never shows them again.
                        if(new Preferences(getContext()).isRemoveAds()) {
                            rlButtons.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
