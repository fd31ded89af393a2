/*
 * First tutorial page: it sets the fonts on the title, body text and start button, and asks
 * ActivityTutorial to move to the next page when start is tapped. The title uses Roboto Regular
 * when the saved theme is 1 and Roboto Thin for any other value.
 */
package com.elvitec.quranandroid.fragment;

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

public class FragmentTutorialPage1 extends Fragment {

    public static FragmentTutorialPage1 newInstance() {

        Bundle args = new Bundle();

        FragmentTutorialPage1 fragment = new FragmentTutorialPage1();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so root layout params in the XML are not resolved against a
        // container.
        View layout = inflater.inflate(R.layout.fragment_tutorial_page_1, null);

        TextView TUTORIAL_TITLE = (TextView) layout.findViewById(R.id.TUTORIAL_TITLE);
        TextView TUTORIAL_TEXT = (TextView) layout.findViewById(R.id.TUTORIAL_TEXT);
        TextView TUTORIAL_START = (TextView) layout.findViewById(R.id.TUTORIAL_START);

        // Theme 1 is the light choice made on the second tutorial page; the dark theme gets the
        // thinner title face.
        if (new Preferences(getContext()).getTheme() == 1) {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        } else {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoThin());
        }
        TUTORIAL_TEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        TUTORIAL_START.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());

        // The host must be ActivityTutorial, or the cast throws ClassCastException.
        TUTORIAL_START.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityTutorial) getActivity()).moveNext();
            }
        });

        return layout;

    }
}
