/*
 * Shows an about page for one str_listen item: a round icon, a blurred background, the item's
 * names and a biography text in the device language. The item comes from newInstance; when the
 * fragment is rebuilt without it, it is restored from SharedPreferences, where each normal
 * creation saves it as JSON. The page draws its own toolbar, so it hides the activity's action bar
 * and its home button pops the back stack. The icon and biography are looked up by the item's
 * image and xml names, and the background blur arrives through a callback.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.utils.ImageUtils;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FragmentListenAbout extends Fragment {

    /**
     * SharedPreferences key under which the displayed item is kept as Gson JSON, so the page can
     * be rebuilt after the fragment is recreated.
     */
    private static final String pref_about_item = "pref_about_item";

    /**
     * Set only by newInstance and not put in the arguments Bundle, so a fragment recreated by the
     * framework starts with this null.
     */
    private str_listen mItem;

    public static FragmentListenAbout newInstance(str_listen item) {
        Bundle args = new Bundle();
        FragmentListenAbout fragment = new FragmentListenAbout();
        fragment.setArguments(args);
        // The item lives only in this field; onCreateView saves it to preferences so it can be
        // restored later.
        fragment.mItem = item;
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every menu item so no activity actions show over this page.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recreated fragment: reload the last item saved below; if nothing was saved, the key's
        // default is parsed instead.
        if (mItem == null) {
            Gson gson = new Gson();
            SharedPreferences sp = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE);
            String repo = sp.getString(pref_about_item, "");
            mItem = gson.fromJson(repo, str_listen.class);
        } else {
            // Fresh instance: store the item so a later recreation can restore it from the branch
            // above.
            Gson gson = new Gson();
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("preference.dat", Context.MODE_PRIVATE).edit();
            editor.putString(pref_about_item, gson.toJson(mItem));
            editor.apply();
        }

        View view = inflater.inflate(R.layout.fragment_listen_about, null);

        getActivity().setTitle("");
        ((ActivityMain) getActivity()).getSupportActionBar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolBarTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ((ActivityMain) getActivity()).getSupportActionBar().hide();
        setHasOptionsMenu(true);

        final ImageView ivBackground = (ImageView) view.findViewById(R.id.ABOUT_BACKGROUND);
        ImageView ivHome = (ImageView) view.findViewById(R.id.TOOLBAR_HOME);
        ImageView ivMore = (ImageView) view.findViewById(R.id.TOOLBAR_MORE);
        LinearLayout llTabs = (LinearLayout) view.findViewById(R.id.TAB_LAYOUT);
        // The about page uses neither the layout's tab row nor the more button.
        llTabs.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        TextView tvAbout = (TextView) view.findViewById(R.id.ABOUT_TEXT);
        TextView tvName = (TextView) view.findViewById(R.id.ABOUT_NAME);
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ABOUT_ICON);


        tvAbout.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        tvName.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());



        int color;
        Drawable home_drawable;
        // Index 0 is the icon border colour, with yellow as fallback if the theme lacks it; index
        // 1 is the close icon for the home button. The array is recycled right after both reads.
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {
                R.attr.main_listen_stroke,
                R.attr.home_close
        });
        color = typedArray.getColor(0, Color.YELLOW);
        home_drawable = typedArray.getDrawable(1);
        typedArray.recycle();


        Utils utils = new Utils(getContext());
        // Fresco shows the app logo while loading or on failure, crops to a circle and draws a 2dp
        // border in the themed colour.
        ivIcon.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_logo_110dp))
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_logo_110dp))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_icon_main_background))
                .setRoundingParams(new RoundingParams().setRoundAsCircle(true).setBorder(color, utils.dipToPixels(2)))
                .build());
        // The image name is turned into a mipmap resource id and loaded through a res:/ URI.
        ivIcon.setImageURI(Uri.parse("res:/" + utils.getResourceId(mItem.getImage(), "mipmap", getActivity().getPackageName())));



        // The blur runs asynchronously with radius 20; the callback may arrive after the user has
        // left.
        ImageUtils.getBlurredImage(getContext(), mItem.getImage(), ImageUtils.getImageName("background"), 20, new ImageUtils.BlurEffectListener() {
            @Override
            public void onDone(Bitmap blurredImage) {
                // Skip the update if the activity is gone or finishing, so no bitmap is set on a
                // dead screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ivBackground.setImageBitmap(blurredImage);
            }
        });

        // The item's xml name selects a plist file; its root is cast to a list of dictionaries and
        // only the first entry is read.
        PListParser parser = new PListParser(getActivity(), "xml/" + mItem.getXml() + ".xml");
        ArrayList<HashMap<String, Object>> plist = (ArrayList<HashMap<String, Object>>) parser.root;

        // English biography is the default; French or Arabic locales replace it with the matching
        // key.
        String text = (String) plist.get(0).get("BiblioEn");

        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            text = (String) plist.get(0).get("BiblioFr");
        }
        if (Locale.getDefault().getLanguage().equals("ar")) {
            text = (String) plist.get(0).get("BiblioAr");
        }

        tvAbout.setText(text);
        // English name on the first line, Arabic name on the second.
        tvName.setText(mItem.getName() + "\n" + mItem.getNameAr());

        ivHome.setImageDrawable(home_drawable);
        // The close button pops this page off the back stack through the activity.
        ivHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActivityMain) getActivity()).fragmentPopbackStack();
                }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("fragment", "onDestroyView");
    }
}
