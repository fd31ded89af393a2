/*
 * Tutorial page for choosing the app language from a WheelPicker listing Arabic, English and
 * French. The wheel starts on the device's system language, and any other language falls back to
 * English. Each selection writes a code to Preferences: position 0 stores 2, position 1 stores 1
 * and position 2 stores 5.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class FragmentTutorialPage3 extends Fragment {

    public static FragmentTutorialPage3 newInstance() {

        Bundle args = new Bundle();

        FragmentTutorialPage3 fragment = new FragmentTutorialPage3();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tutorial_page_3, null);

        TextView TUTORIAL_TITLE = (TextView) layout.findViewById(R.id.TUTORIAL_TITLE);
        TextView TUTORIAL_TEXT = (TextView) layout.findViewById(R.id.TUTORIAL_TEXT);
        TextView TUTORIAL_NEXT = (TextView) layout.findViewById(R.id.TUTORIAL_NEXT);
        WheelPicker LIST = (WheelPicker) layout.findViewById(R.id.TUTORIAL_LIST);

        if (new Preferences(getContext()).getTheme() == 1) {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        } else {
            TUTORIAL_TITLE.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoThin());
        }
        TUTORIAL_TEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        LIST.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoRegular());
        TUTORIAL_NEXT.setTypeface(((ActivityTutorial) getActivity()).getFonts().getRobotoBold());

        // The order of this list must match the positions used in both switches below.
        List<CharSequence> list = new ArrayList<>();
        list.add(getString(R.string.settings_language_ar));
        list.add(getString(R.string.settings_language_en));
        list.add(getString(R.string.settings_language_fr));
        LIST.setData(list);

        // From Android N on, the first entry of the system locale list is used; older versions
        // only have the single locale field. Resources.getSystem() reports the device setting
        // rather than any app-level override.
        String lang = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage() : Resources.getSystem().getConfiguration().locale.getLanguage();
        switch (lang) {
            case "ar":
                LIST.setSelectedItemPosition(0);
                break;

            case "en":
                LIST.setSelectedItemPosition(1);
                break;

            case "fr":
                LIST.setSelectedItemPosition(2);
                break;

            // Any other system language, such as "de", starts the wheel on English.
            default:
                LIST.setSelectedItemPosition(1);
        }

        // The listener is attached after the initial position is set, so that starting position is
        // never written to Preferences. Only an actual move of the wheel stores a language.
        LIST.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                Preferences preferences = new Preferences(getActivity());

                switch (position) {
                    case 0:
                        preferences.setAppLanguage(2);
                        break;

                    case 1:
                        preferences.setAppLanguage(1);
                        break;

                    case 2: /* Fr */
                        preferences.setAppLanguage(5);
                        break;

                    // With three items, no other position can arrive here.
                    default:

                }

            }
        });

        TUTORIAL_NEXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityTutorial) getActivity()).moveNext();
            }
        });

        return layout;

    }
}
