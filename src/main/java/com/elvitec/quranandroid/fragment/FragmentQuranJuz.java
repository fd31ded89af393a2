/*
 * Shows a list of juz entries read from the bundled quran_data XML resource, and opens the page
 * pager where a tapped juz starts. onCreateView parses the resource with Simple XML into one
 * str_quran_learning object and hands its juz list to AdapterQuranLearningJuz. The adapter
 * callback keeps a reference to that parsed object, so the page lookup reuses it without parsing
 * again. The options menu's open action instead jumps to the first bookmark from the database
 * handler, in the sort order stored in Preferences. Both paths replace MAIN_FRAME with
 * FragmentQuranPager and add the transaction to the back stack.
 */
package com.elvitec.quranandroid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterQuranLearningJuz;
import com.elvitec.quranandroid.struct.str_juz;
import com.elvitec.quranandroid.struct.str_quran_bookmarks;
import com.elvitec.quranandroid.struct.str_quran_learning;
import com.elvitec.quranandroid.utils.Preferences;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FragmentQuranJuz extends Fragment {

    /**
     * Creates the fragment with an empty arguments Bundle, since no input state is needed.
     */
    public static FragmentQuranJuz newInstance() {
        Bundle args = new Bundle();
        FragmentQuranJuz fragment = new FragmentQuranJuz();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or other fragments, so only the
        // learning_sura_juz menu is shown.
        menu.clear();
        inflater.inflate(R.menu.learning_sura_juz, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quran_learning_page, null);

        // Without this call, the framework does not call onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        RecyclerView rvRecycler = (RecyclerView) root.findViewById(R.id.RECYCLER);
        rvRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A failure to read or parse the resource is only printed, and the list is then left with
        // no adapter and shows nothing.
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.quran_data);
            Serializer serializer = new Persister();
            final str_quran_learning quranData = serializer.read(str_quran_learning.class, inputStream);
            inputStream.close();

            rvRecycler.setAdapter(new AdapterQuranLearningJuz(getActivity(), quranData.getJuzs().getJuz(), new AdapterQuranLearningJuz.AdapterInterface() {
                @Override
                public void onOpenMenu(int position, str_juz item) {
                    // Scans the page entries in order. An exact sura and aya match takes that
                    // page's index. The first page of the same sura whose starting aya is past the
                    // juz aya means the juz starts on the page before it. Example: with a juz at
                    // (2,142) and pages (2,141,index 22) then (2,145,index 23), 145 > 142 gives
                    // page 22. If no entry matches, page stays -1.
                    int page = -1;
                    for (int i = 0; i < quranData.getPages().getPage().size(); i++) {
                        str_juz current = quranData.getPages().getPage().get(i);
                        if (current.getAya().equals(item.getAya()) && current.getSura().equals(item.getSura())) {
                            page = Integer.parseInt(current.getIndex());
                            break;
                        } else if (Integer.parseInt(current.getAya()) > Integer.parseInt(item.getAya()) && current.getSura().equals(item.getSura())) {
                            page = Integer.parseInt(current.getIndex()) - 1;
                            break;
                        }
                    }

                    // The pager position is 604 minus the page, so page 22 opens position 582. The
                    // tag and back stack name let back navigation return to this list.
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentQuranPager.newInstance(604 - page), "f_quranlearning").addToBackStack("f_quranlearning").commit();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ACTION_OPEN_QURAN:
                Preferences pref = new Preferences(getContext());
                // Bookmarks come back ordered by the stored sort preference. Only the first is
                // used, so the list must be non-empty or get(0) throws.
                List<str_quran_bookmarks> bookmarks = ((ActivityMain) getActivity()).getDatabaseHandler().selectQuranBookmarks(pref.getLearningBookmarkSort());

                // Uses the same 604-minus conversion as the juz callback, so a bookmark on page 10
                // opens position 594.
                int page = 604 - bookmarks.get(0).getPage();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).replace(R.id.MAIN_FRAME, FragmentQuranPager.newInstance(page), "f_quranlearning").addToBackStack("f_quranlearning").commit();
                break;
        }
        // Every item, including the handled one, also reaches the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
