/*
 * Tutorial page where the user picks a dark or light theme before moving on with a next button.
 * The choice is stored in Preferences as 0 for dark and 1 for light. updateUI reads that value
 * back and marks the chosen option with the theme's selection drawable and its "on" text color.
 * Picking an option finishes the activity and starts ActivityTutorial again with
 * PARAM_CHANGE_THEME set, so the new theme applies in a fresh activity.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.utils.Preferences;

public class FragmentTutorialPage2 extends Fragment {

    /**
     * Created in onCreateView; updateUI depends on it and on tvDark and tvLight, so it must not
     * run before the view is built.
     */
    private Preferences preferences;

    private TextView tvDark, tvLight;

    public static FragmentTutorialPage2 newInstance() {

        Bundle args = new Bundle();

        FragmentTutorialPage2 fragment = new FragmentTutorialPage2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the selection background and the on and off text colors from the current activity
     * theme, each color falling back to 0xffffff00. A stored theme other than 0 or 1 matches no
     * case and leaves both options untouched.
     */
    private void updateUI() {

        TypedArray typedArray;
        typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{
                R.attr.tutorial_switch_choose,
                R.attr.tutorial_switch_on,
                R.attr.tutorial_switch_off
        });
        Drawable back = typedArray.getDrawable(0);
        int textOn = typedArray.getColor(1, 0xffffff00);
        int textOff = typedArray.getColor(2, 0xffffff00);
        typedArray.recycle();

        switch (preferences.getTheme()) {
            case 0: /* dark */
                tvDark.setBackground(back);
                tvLight.setBackground(null);

                tvDark.setTextColor(textOn);
                tvLight.setTextColor(textOff);
                break;

            case 1: /* light */
                tvDark.setBackground(null);
                tvLight.setBackground(back);

                tvDark.setTextColor(textOff);
                tvLight.setTextColor(textOn);
                break;

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tutorial_page_2, null);

        TextView TUTORIAL_TITLE = (TextView) layout.findViewById(R.id.TUTORIAL_TITLE);
        TextView TUTORIAL_TEXT = (TextView) layout.findViewById(R.id.TUTORIAL_TEXT);
        TextView TUTORIAL_NEXT = (TextView) layout.findViewById(R.id.TUTORIAL_NEXT);
        tvDark = (TextView) layout.findViewById(R.id.TUTORIAL_DARK);
        tvLight = (TextView) layout.findViewById(R.id.TUTORIAL_LIGHT);

        preferences = new Preferences(getActivity());

        // Theme 1 gets the Regular title face, and any other value gets Thin, as on the other
        // tutorial pages.
        if (preferences.getTheme() == 1) {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        } else {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoThin());
        }
        TUTORIAL_TEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        tvDark.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());
        tvLight.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());
        TUTORIAL_NEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());

        tvDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is written before the restart so the new activity reads it when it
                // applies its theme.
                preferences.setTheme(0);
                updateUI();
                getActivity().finish();
                // getActivity still returns the finishing activity here, so the Intent can be
                // built after finish().
                startActivity(new Intent(getActivity(), ActivityTutorial.class).putExtra(ActivityTutorial.PARAM_CHANGE_THEME, true));
            }
        });

        tvLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.setTheme(1);
                updateUI();
                getActivity().finish();
                startActivity(new Intent(getActivity(), ActivityTutorial.class).putExtra(ActivityTutorial.PARAM_CHANGE_THEME, true));
            }
        });

        TUTORIAL_NEXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityTutorial) getActivity()).moveNext();
            }
        });

        // Marks the stored choice as soon as the page is built.
        updateUI();

        return layout;
    }
}
