/*
 * Lists the suras from the raw XML Quran data in a vertical RecyclerView and opens
 * FragmentQuranPager either from a tapped sura or from the open-Quran menu item. A sura's page
 * comes from DatabaseQuranLearningHandler. The menu item's page comes from the first bookmark
 * returned in the user's preferred sort order. Both paths pass 604 minus the page number as the
 * pager index, so page 1 opens item 603 and page 604 opens item 0. Both push the pager onto the
 * back stack, so Back returns to this list.
 */
package com.elvitec.quranandroid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterQuranLearningSurat;
import com.elvitec.quranandroid.db.DatabaseQuranLearningHandler;
import com.elvitec.quranandroid.struct.str_quran_bookmarks;
import com.elvitec.quranandroid.struct.str_quran_learning;
import com.elvitec.quranandroid.struct.str_sura;
import com.elvitec.quranandroid.utils.Preferences;

import java.io.InputStream;

public class FragmentQuranSurat extends Fragment {



  public static FragmentQuranSurat newInstance() {
    Bundle args = new Bundle();
    FragmentQuranSurat fragment = new FragmentQuranSurat();
    fragment.setArguments(args);
    return fragment;
  }



  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Clears items left by other fragments before inflating this screen's own sura/juz menu.
    menu.clear();

    inflater.inflate(R.menu.learning_sura_juz, menu);
  }



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_quran_learning_page, null);

    setHasOptionsMenu(true);

    RecyclerView RECYCLER = (RecyclerView )root.findViewById(R.id.RECYCLER);
    RECYCLER.setLayoutManager(new LinearLayoutManager(getActivity()));

    // Final so the adapter callback can query it later; it is opened here only if not already
    // open.
    final DatabaseQuranLearningHandler databaseQuranLearningHandler = DatabaseQuranLearningHandler.newInstance(getActivity());
    if (!databaseQuranLearningHandler.isOpen()) databaseQuranLearningHandler.open();

    try {
      InputStream is = getResources().openRawResource(R.raw.quran_data);
      str_quran_learning o = new org.simpleframework.xml.core.Persister().read(str_quran_learning.class, is);
      is.close();

      AdapterQuranLearningSurat adapterQuranLearningSurat = new AdapterQuranLearningSurat(getActivity(), o.getSuras().getSura(), new AdapterQuranLearningSurat.AdapterInterface() {
        @Override
        public void onOpenMenu(int position, final str_sura o) {
          // The sura index is stored as a string and parsed here; this runs inside the callback,
          // outside the surrounding try.
          final int page = databaseQuranLearningHandler.getPageNomBySura(Integer.parseInt(o.getIndex()));
          Log.i("debug", "page number: " + page);

          // Replaces the main frame and adds to the back stack under "f_quranlearning", using the
          // same slide animations for entering and popping.
          getActivity().getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
            .replace(R.id.MAIN_FRAME, FragmentQuranPager.newInstance(604 - page), "f_quranlearning")
            .addToBackStack("f_quranlearning").commit();
        }
      });
      RECYCLER.setAdapter(adapterQuranLearningSurat);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return root;
  }



  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.ACTION_OPEN_QURAN:
        Preferences preferences = new Preferences(getContext());
        // get(0) requires at least one bookmark; with an empty list this throws, and nothing here
        // catches it.
        str_quran_bookmarks o = ((ActivityMain )getActivity()).getDatabaseHandler().selectQuranBookmarks(preferences.getLearningBookmarkSort()).get(0);
        int page = o.getPage();

        getActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
          .replace(R.id.MAIN_FRAME, FragmentQuranPager.newInstance(604 - page), "f_quranlearning")
          .addToBackStack("f_quranlearning").commit();
        break;
    }
    // Falls through to the superclass for every item, including the handled one, and returns its
    // result.
    return super.onOptionsItemSelected(item);
  }

}
