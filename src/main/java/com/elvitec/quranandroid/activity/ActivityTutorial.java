package com.elvitec.quranandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage1;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage2;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage3;
import com.elvitec.quranandroid.fragment.FragmentTutorialPage4;
import com.elvitec.quranandroid.ui.CustomViewPager;
import com.elvitec.quranandroid.utils.Fonts;
import com.elvitec.quranandroid.utils.Preferences;
import com.elvitec.quranandroid.utils.Utils;


/**
 * First-run introduction: four pages (intro, theme, language, finish) that move on only through
 * their buttons. ActivitySplash starts it above ActivityMain until it has been closed once.
 */
public class ActivityTutorial extends AppCompatActivity {

    /**
     * Set by the theme page when it restarts this activity in the new theme, so that the pager
     * opens on that page again.
     */
    public static final String PARAM_CHANGE_THEME = "p_change_theme";

    private static final int PAGE_THEME = 1;

    private Fonts fonts;
    private CustomViewPager vPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The stored locale and theme are applied before the layout is inflated.
        Utils.applyLanguageAndTheme(this);

        super.onCreate(savedInstanceState);

        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        fonts = new Fonts(getApplicationContext());

        setContentView(R.layout.activity_tutorial);

        vPager = (CustomViewPager) findViewById(R.id.TUTORIAL_PAGER);
        vPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.none);
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return FragmentTutorialPage1.newInstance();
                    case 1:
                        return FragmentTutorialPage2.newInstance();
                    case 2:
                        return FragmentTutorialPage3.newInstance();
                    default:
                        return FragmentTutorialPage4.newInstance();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        if (savedInstanceState == null && getIntent().getBooleanExtra(PARAM_CHANGE_THEME, false)) {
            vPager.setCurrentItem(PAGE_THEME, false);
        }
    }

    public Fonts getFonts() {
        return fonts;
    }

    public void moveNext() {
        vPager.setCurrentItem(vPager.getCurrentItem() + 1, true);
    }

    /**
     * Marks the tutorial as seen and starts ActivityMain anew, so that the theme and language
     * chosen on the pages apply to it.
     */
    public void closeTutorial() {
        new Preferences(getApplicationContext()).setViewSplash(true);
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
