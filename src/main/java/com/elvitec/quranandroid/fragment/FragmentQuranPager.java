/*
 * Shows a full-screen pager over the Quran data parsed from a raw XML resource, opened at the page
 * index passed to newInstance. onCreateView clears the host activity's title and subtitle, swaps
 * the up indicator for a themed drawable, hides the activity's tab strip and switches the activity
 * into full-screen mode. onDestroyView switches full-screen off again, so the two calls must stay
 * paired. If parsing fails, the error is only printed and the pager is left without an adapter.
 */
package com.elvitec.quranandroid.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterTabQuranLearningRead;
import com.elvitec.quranandroid.struct.str_quran_learning;

import java.io.InputStream;

public class FragmentQuranPager extends Fragment {

  private boolean isToolbarVisible;



  public static FragmentQuranPager newInstance(int nom) {
    Bundle args = new Bundle();
    // Stored under "page" and read back when the pager's current item is set.
    args.putInt("page", nom);
    FragmentQuranPager f = new FragmentQuranPager();
    f.setArguments(args);
    return f;
  }



  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Clears whatever items the shared activity menu already holds, so this screen shows no
    // options.
    menu.clear();
  }



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_quran_learning_pager, null);

    setHasOptionsMenu(true);

    getActivity().setTitle("");
    ((ActivityMain )getActivity()).getSupportActionBar().setSubtitle(null);
    ((ActivityMain )getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

    // Index 0 is the back drawable used as the up indicator.
    TypedArray t = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.home_back, android.support.v7.appcompat.R.attr.actionBarSize});
    Drawable home_back = t.getDrawable(0);
    t.getDimension(1, 100);
    // The TypedArray must be recycled after the last read; reading from it afterwards is not
    // allowed.
    t.recycle();

    ((ActivityMain )getActivity()).getSupportActionBar().setHomeAsUpIndicator(home_back);

    LinearLayout TAB_LAYOUT = (LinearLayout )getActivity().findViewById(R.id.TAB_LAYOUT);
    TAB_LAYOUT.setVisibility(View.GONE);

    try {
      InputStream is = getResources().openRawResource(R.raw.quran_data);
      // Simple XML maps the raw resource onto str_quran_learning, giving the sura, juz and page
      // lists used by the adapter.
      str_quran_learning o = new org.simpleframework.xml.core.Persister().read(str_quran_learning.class, is);
      is.close();

      ViewPager QURAN_LEARNING_PAGER = (ViewPager )root.findViewById(R.id.QURAN_LEARNING_PAGER);
      AdapterTabQuranLearningRead adapterTabQuranLearning = new AdapterTabQuranLearningRead(getChildFragmentManager(), o.getSuras().getSura(), o.getJuzs().getJuz(), o.getPages().getPage());
      QURAN_LEARNING_PAGER.setAdapter(adapterTabQuranLearning);
      // Passing false jumps straight to the requested item without a scroll animation.
      QURAN_LEARNING_PAGER.setCurrentItem(getArguments().getInt("page"), false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    ((ActivityMain )getActivity()).fullScreen(true, 0);

    return root;
  }



  /**
   * Leaves full-screen before the view is torn down, undoing the call made in onCreateView.
   */
  @Override
  public void onDestroyView() {
    ((ActivityMain )getActivity()).fullScreen(false, 0);
    super.onDestroyView();
  }

}
