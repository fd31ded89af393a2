/*
 * Builds the acknowledgement screen: it sets the host toolbar's title, text size and themed
 * colour, then fills a vertical RecyclerView through AdapterAcknowledgement. A tapped entry whose
 * link is "font_jozoor.txt" is shown in-app by swapping FragmentCreditText into MAIN_FRAME with a
 * close icon on the up button; any other link is handed to the system as an ACTION_VIEW intent.
 * The host must be ActivityMain, as every toolbar call casts to it.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.adapter.AdapterAcknowledgement;
import com.elvitec.quranandroid.struct.str_acknowledgement;

public class FragmentAcknowledgement extends Fragment {

    public static FragmentAcknowledgement newInstance() {

        Bundle b = new Bundle();

        FragmentAcknowledgement frag = new FragmentAcknowledgement();
        frag.setArguments(b);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the settings layout, which supplies the SETTINGS_RECYCLER list this screen fills.
        View v = inflater.inflate(R.layout.fragment_setttings, null);

        getActivity().setTitle(getString(R.string.support_acknowledgement));
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);

        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // Reads toolbar_title_color from the current theme; if the theme leaves it unset the title
        // falls back to yellow, and recycle frees the TypedArray once the colour is read.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.toolbar_title_color});
        int resId = a.getColor(0, Color.YELLOW);
        a.recycle();
        ((ActivityMain) getActivity()).getToolBarTitle().setTextColor(resId);

        setHasOptionsMenu(true);

        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.SETTINGS_RECYCLER);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        AdapterAcknowledgement adapter = new AdapterAcknowledgement(getActivity(),
                new AdapterAcknowledgement.AdapterInterface() {
                    @Override
                    public void onOpen(str_acknowledgement credits) {

                        // open fragment
                        if (credits.getLink().equalsIgnoreCase("font_jozoor.txt")) {
                            // change back button icon
                            TypedArray b = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.home_close});
                            Drawable indicator = b.getDrawable(0);
                            b.recycle();
                            ((ActivityMain) getActivity()).getSupportActionBar().setHomeAsUpIndicator(indicator);

                            // The same slide pair serves enter, exit, pop-enter and pop-exit, and
                            // the "f_noads" back-stack entry lets Back remove the credit text and
                            // return to this list.
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
                                    .replace(R.id.MAIN_FRAME, FragmentCreditText.newInstance(credits), "f_noads")
                                    .addToBackStack("f_noads")
                                    .commit();
                            // Returning here keeps the file name from also being parsed as a URI
                            // below.
                            return;
                        }

                        // external link
                        try {
                            // When no app handles the parsed link, startActivity throws and the
                            // catch only prints the trace, so the tap does nothing.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(credits.getLink()));
                            startActivity(i);
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }

                    }
                });
        recycler.setAdapter(adapter);

        return v;
    }
}
