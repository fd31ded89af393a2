/*
 * Lists saved reading bookmarks from the activity's database handler, in the order given by a sort
 * value kept in Preferences, and opens the reading pager when a row is tapped. The sort value is
 * read from Preferences each time it is needed, so the initial list, the menu label and the toggle
 * all follow what is stored. Toggling writes the new value first, reads it back, and then reloads
 * the adapter with it.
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
import com.elvitec.quranandroid.adapter.AdapterQuranBookmarks;
import com.elvitec.quranandroid.struct.str_quran_bookmarks;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.List;

public class FragmentQuranBookmarks extends Fragment {

    // RECYCLER
    private AdapterQuranBookmarks adapterQuranBookmarks;

    // CONSTRUCTOR
    public FragmentQuranBookmarks() {
    }

    /**
     * Takes no arguments. The empty bundle is set so that getArguments returns a bundle rather
     * than null.
     */
    public static FragmentQuranBookmarks newInstance() {
        Bundle args = new Bundle();

        FragmentQuranBookmarks fragment = new FragmentQuranBookmarks();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.learning_bookmarks, menu);

        Preferences preferences = new Preferences(getContext());
        MenuItem sort =  menu.findItem(R.id.BOOKMARKS_SORT);
        // A sort value of 0 gives the page label and any other value gives the date label.
        // onOptionsItemSelected uses the same mapping when it relabels the item.
        if (preferences.getLearningBookmarkSort() == 0) {
            sort.setTitle(getString(R.string.quran_learning_bookmarks_sort_page));
        } else {
            sort.setTitle(getString(R.string.quran_learning_bookmarks_sort_date));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quran_learning_page, null);

        setHasOptionsMenu(true);

        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.RECYCLER);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        Preferences preferences = new Preferences(getContext());
        List<str_quran_bookmarks> items = ((ActivityMain) getActivity()).getDatabaseHandler().selectQuranBookmarks(preferences.getLearningBookmarkSort());
        adapterQuranBookmarks = new AdapterQuranBookmarks(getActivity(), items, new AdapterQuranBookmarks.AdapterInterface() {

            @Override
            public void onOpenMenu(int position, str_quran_bookmarks item) {
                // The pager is given 604 minus the bookmark's page; for example, page 10 gives
                // 594. The transaction goes on the back stack so back returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_from_bottom,
                                R.anim.slide_out_to_bottom,
                                R.anim.slide_in_from_bottom,
                                R.anim.slide_out_to_bottom)
                        .replace(R.id.MAIN_FRAME, FragmentQuranPager.newInstance(604 - item.getPage()), "f_quranlearning")
                        .addToBackStack("f_quranlearning")
                        .commit();
            }

        });
        recycler.setAdapter(adapterQuranBookmarks);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.BOOKMARKS_SORT:

                Preferences preferences = new Preferences(getContext());
                // Switches 0 to 1 and any other stored value to 0; a stored 2, for example,
                // becomes 0. Only 0 or 1 is ever written here.
                int sort = preferences.getLearningBookmarkSort() == 0 ? 1 : 0;
                preferences.setLearningBookmarkSort(sort);

                // Read back from Preferences instead of reusing the local value, so the label and
                // the list follow what was actually stored.
                sort = preferences.getLearningBookmarkSort();
                if (sort == 0) {
                    item.setTitle(getString(R.string.quran_learning_bookmarks_sort_page));
                } else {
                    item.setTitle(getString(R.string.quran_learning_bookmarks_sort_date));
                }

                // The list is fetched again from the database in the new order rather than
                // re-sorted in place.
                List<str_quran_bookmarks> items = ((ActivityMain) getActivity()).getDatabaseHandler().selectQuranBookmarks(sort);
                adapterQuranBookmarks.updateList(items);

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
