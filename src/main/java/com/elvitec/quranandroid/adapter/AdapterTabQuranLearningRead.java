/*
 * Pages through the Quran one page per pager position, each shown by a FragmentQuranPage that
 * receives that page's entry and the full sura and juz lists. The positions run backwards through
 * the pages list, so the first pager position shows the last entry. Titles are empty.
 */
package com.elvitec.quranandroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvitec.quranandroid.fragment.FragmentQuranPage;
import com.elvitec.quranandroid.struct.str_juz;
import com.elvitec.quranandroid.struct.str_sura;

import java.util.List;

public class AdapterTabQuranLearningRead extends FragmentPagerAdapter {
    private List<str_sura> suras;
    private List<str_juz> juzs;
    private List<str_juz> pages;

    public AdapterTabQuranLearningRead(FragmentManager fm, List<str_sura> suras, List<str_juz> juzs, List<str_juz> pages) {
        super(fm);
        this.suras = suras;
        this.juzs = juzs;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // The count is fixed at 604. The pages list must hold at least that many entries, or
        // getItem throws IndexOutOfBoundsException.
        return 604;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is reversed. Position 0 reads pages.get(603), and position 603 reads
        // pages.get(0).
        return FragmentQuranPage.newInstance(pages.get(getCount() - position - 1), suras, juzs);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
