/*
 * Theme selection screen with a dark and a light option. onCreateView reads the stored theme,
 * where 0 means dark, checks the matching radio button and records the start value in isFirstDark.
 * Taps on either button or its row set both buttons by hand, and the checked listeners keep isDark
 * in step. The Done menu item saves the theme only when it changed, finishes the activity and
 * starts ActivityMain again. settingsTheme is called on the activity with true when the view is
 * created and with false when it is destroyed.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;

public class FragmentChooseTheme extends Fragment {

    /**
     * Also kept in the arguments bundle, so it survives recreation of the fragment, while this
     * field set in newInstance does not.
     */
    private boolean mFirst;
    private boolean isDark;
    /**
     * Theme at open time; Done compares isDark with it to decide whether to write the preference.
     */
    private boolean isFirstDark;

    public static FragmentChooseTheme newInstance(boolean mFirst) {
        Bundle args = new Bundle();
        args.putBoolean("mFirst", mFirst);
        FragmentChooseTheme fragment = new FragmentChooseTheme();
        fragment.setArguments(args);
        fragment.mFirst = mFirst;
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so items added by other fragments do not stay next to the Done action.
        menu.clear();
        inflater.inflate(R.menu.done, menu);

        MenuItem menuItem = menu.findItem(R.id.ACTION_DONE);
        Utils utils = new Utils(getContext());

        TypedArray array = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.toolbar_icons});
        // The icon tint comes from the toolbar_icons theme attribute; the literal is used only
        // when the attribute is not set.
        int iconColor = array.getColor(0, 0xffffff00);
        array.recycle();

        menuItem.setIcon(utils.setImageColor(ContextCompat.getDrawable(getContext(), R.mipmap.ic_check_white_24dp), iconColor));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_theme, null);

        // The argument value overrides the field, with the field as the default when the key is
        // missing.
        if (getArguments() != null) mFirst = getArguments().getBoolean("mFirst", mFirst);

        getActivity().setTitle(getString(R.string.settings_theme_title));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);

        setHasOptionsMenu(true);
        ((ActivityMain) getActivity()).getTabBar().setVisibility(View.GONE);
        ((ActivityMain) getActivity()).getTabBarIcon().setVisibility(View.GONE);

        final RadioButton rbDark = (RadioButton) view.findViewById(R.id.THEME_DARK_BUTTON);
        final RadioButton rbLight = (RadioButton) view.findViewById(R.id.THEME_LIGHT_BUTTON);
        LinearLayout llLight = (LinearLayout) view.findViewById(R.id.THEME_LIGHT_CHOOSE);
        LinearLayout llDark = (LinearLayout) view.findViewById(R.id.THEME_DARK_CHOOSE);

        Preferences preferences = new Preferences(getContext());
        preferences.setSettingsTheme(true);
        // Stored value 0 is dark; any other value is shown as light.
        if (preferences.getTheme() == 0) {
            rbDark.setChecked(true);
            rbLight.setChecked(false);
            isDark = true;
            isFirstDark = true;
        } else {
            rbDark.setChecked(false);
            rbLight.setChecked(true);
            isDark = false;
            isFirstDark = false;
        }

        // These listeners keep isDark in step with the checked state. Both click paths below only
        // set checked states and rely on them.
        rbDark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) isDark = true;
            }
        });

        rbLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) isDark = false;
            }
        });

        rbDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button is set along with its partner, so exactly one stays checked after
                // any tap.
                rbDark.setChecked(true);
                rbLight.setChecked(false);
            }
        });

        rbLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbLight.setChecked(true);
                rbDark.setChecked(false);
            }
        });

        llLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbLight.setChecked(true);
                rbDark.setChecked(false);
            }
        });

        llDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbDark.setChecked(true);
                rbLight.setChecked(false);
            }
        });

        ((ActivityMain) getActivity()).settingsTheme(true, true);

        return view;
    }

    @Override
    public void onDestroyView() {
        ((ActivityMain) getActivity()).settingsTheme(false, true);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ACTION_DONE:
                // The preference is written only when the choice differs from the start value; 0
                // is dark and 1 is light.
                if (isDark != isFirstDark) {
                    Preferences preferences = new Preferences(getContext());
                    preferences.setTheme(isDark ? 0 : 1);
                }

                // The activity is finished and restarted, presumably so the new theme is applied.
                // When not on first run the extra p_settings is added to the new intent.
                getActivity().finish();
                if (mFirst)
                    startActivity(new Intent(getActivity(), ActivityMain.class));
                else
                    startActivity(new Intent(getActivity(), ActivityMain.class).putExtra("p_settings", true));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
