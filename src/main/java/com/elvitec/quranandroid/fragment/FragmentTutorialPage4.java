/*
 * Last tutorial page: it inflates fragment_tutorial_page_9, sets the fonts on the title, text and
 * start button, and asks ActivityTutorial to close the tutorial when start is tapped.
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

public class FragmentTutorialPage4 extends Fragment {

    public static FragmentTutorialPage4 newInstance() {

        Bundle args = new Bundle();

        FragmentTutorialPage4 fragment = new FragmentTutorialPage4();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_tutorial_page_9, null);

        TextView TUTORIAL_TITLE = (TextView) layout.findViewById(R.id.TUTORIAL_TITLE);
        TextView TUTORIAL_TEXT = (TextView) layout.findViewById(R.id.TUTORIAL_TEXT);
        TextView TUTORIAL_START = (TextView) layout.findViewById(R.id.TUTORIAL_START);

        // Unlike the earlier pages, the title face here does not depend on the stored theme.
        TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoLight());
        TUTORIAL_TEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        TUTORIAL_START.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());

        TUTORIAL_START.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityTutorial) getActivity()).closeTutorial();
            }
        });

        return layout;

    }
}
