/*
 * Pages through a list of image resource ids, creating one FragmentTutorial per id and passing
 * each the isSmall flag. A null list gives no pages, and every page title is empty.
 */
package com.elvitec.quranandroid.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.fragment.FragmentTutorial;

import java.util.List;

public class AdapterTabBooks extends FragmentPagerAdapter {

    private Context context;
    private boolean isSmall;
    private List<Integer> images;

    public AdapterTabBooks(FragmentManager fm, List<Integer> images, boolean isSmall, Context context) {
        super(fm);

        this.context = context;
        this.images = images;
        this.isSmall = isSmall;
    }

    @Override
    public int getCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Since the count equals the list size, the modulo leaves in-range positions unchanged;
        // with 3 images, position 2 stays 2.
        return FragmentTutorial.newInstance(images.get(position % images.size()), isSmall);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
