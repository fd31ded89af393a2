/*
 * Shows a full-screen promotion for another app, described by a str_app_promo passed in the
 * arguments: its title and description, an icon and a screenshot loaded by URI, and four actions.
 * Every action ends by popping the back stack. Install also logs an analytics event and opens the
 * app's link. No thanks logs a different event and records the package name in Preferences.
 * Full-screen mode is turned on while the view is built and off again in onDestroyView, so the two
 * calls bracket the screen's view.
 */
package com.elvitec.quranandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.struct.str_app_promo;
import com.elvitec.quranandroid.utils.Preferences;

public class FragmentPromo extends Fragment {

    // CONSTRUCTOR
    public FragmentPromo() {
    }

    /**
     * The promo is serializable and travels in the arguments under "app", the same key
     * onCreateView reads it back from.
     */
    public static FragmentPromo newInstance(str_app_promo promo) {
        Bundle args = new Bundle();
        args.putSerializable("app", promo);
        FragmentPromo fragment = new FragmentPromo();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, null);
        final str_app_promo app = (str_app_promo) getArguments().getSerializable("app");

        ImageView home = (ImageView) view.findViewById(R.id.PROMO_HOME);
        TextView title = (TextView) view.findViewById(R.id.PROMO_TITLE);
        TextView header = (TextView) view.findViewById(R.id.PROMO_HEADER);
        TextView download = (TextView) view.findViewById(R.id.PROMO_DOWNLOAD);
        final TextView text = (TextView) view.findViewById(R.id.PROMO_TEXT);
        TextView remind = (TextView) view.findViewById(R.id.PROMO_REMIND);
        TextView noThanks = (TextView) view.findViewById(R.id.PROMO_NO_THANKS);
        final SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.PROMO_IMAGE);
        final SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.PROMO_ICON);

        header.setText(app.getTitle());
        text.setText(app.getDescription());
        // The install label comes from resources, while the header and body text come from the
        // promo object.
        download.setText(getString(R.string.promo_install_now));

        title.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        header.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        download.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        text.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        remind.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());
        noThanks.setTypeface(((ActivityMain) getActivity()).getFonts().getRobotoRegular());

        // Home and remind only leave the screen and store nothing, unlike no thanks, which records
        // a choice first.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both events carry this class's name and the promo title, so each logged event
                // records which promoted app it came from.
                Bundle params = new Bundle();
                params.putString("Activity", FragmentPromo.class.getName());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, app.getTitle());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Promo App open", params);

                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException, which is caught so the pop below still runs.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLinkAndroid()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app can open the link; the screen is closed all the same.
                }
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }
        });

        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle params = new Bundle();
                params.putString("Activity", FragmentPromo.class.getName());
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, app.getTitle());
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Promo App No Thanks", params);

                // Writes true under the promo's package name before popping, so the choice is
                // saved before the screen closes. This is the only state the screen stores.
                new Preferences(getActivity()).setNotThanks(app.getPackage_name(), true);
                ((ActivityMain) getActivity()).fragmentPopbackStack();
            }
        });

        // The icon shows the launcher icon while loading and again if loading fails, with a
        // progress bar drawable during the fetch. Every layer is center-cropped.
        GenericDraweeHierarchy hierarchy2 = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();

        icon.setHierarchy(hierarchy2);
        // Uri.parse throws on null, so the promo's icon, screen and Android link must all be set
        // before this screen is used.
        icon.setImageURI(Uri.parse(app.getIcon()));

        // The screenshot uses the same settings as the icon but with a placeholder shape in place
        // of the launcher icon.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setPlaceholderImage(ContextCompat.getDrawable(getContext(), R.drawable.shape_placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.shape_placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setProgressBarImage(new ProgressBarDrawable())
                .build();

        image.setHierarchy(hierarchy);
        image.setImageURI(Uri.parse(app.getScreen()));

        ((ActivityMain) getActivity()).fullScreen(true, 0);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, then full screen is turned off with the same second argument of 0
        // that was used to turn it on.
        super.onDestroyView();
        ((ActivityMain) getActivity()).fullScreen(false, 0);
    }
}
