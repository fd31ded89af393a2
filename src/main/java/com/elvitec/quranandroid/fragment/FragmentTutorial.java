/*
 * Shows one image resource in a Fresco SimpleDraweeView, loaded through a res:/ URI built from the
 * resource id given to newInstance. In small mode the view is sized from the screen width and the
 * books_preview integer, and it gets a 2dp border in a theme color. Otherwise the view keeps its
 * layout size and has no border. The same size formula runs again on configuration changes, so a
 * small image follows the new screen width.
 */
package com.elvitec.quranandroid.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.utils.Utils;

public class FragmentTutorial extends Fragment {

    /**
     * Resource id of the image. Set in newInstance and read again from the arguments in
     * onCreateView, because after the system recreates the fragment only the arguments survive.
     */
    private int mImage;
    private boolean isSmall;

    /**
     * Kept as a field so onConfigurationChanged can resize it; it is null until onCreateView has
     * run.
     */
    private SimpleDraweeView drImage;

    public static FragmentTutorial newInstance(int image, boolean aSmallImage) {
        Bundle args = new Bundle();
        args.putInt("image", image);
        args.putBoolean("small", aSmallImage);

        FragmentTutorial fragment = new FragmentTutorial();
        fragment.setArguments(args);
        // Also set directly on the fields, though onCreateView overwrites them from the arguments
        // anyway.
        fragment.mImage = image;
        fragment.isSmall = aSmallImage;
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isSmall) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The (double) cast keeps 10 / books_preview from becoming integer division, which
            // would give 0 for any value above 10. With a width of 1080 px and books_preview 30,
            // the view is 1080 × 0.333 × 0.94 = 338 px wide and 338 × 1.436 = 485 px tall.
            drImage.getLayoutParams().width = (int) (displayMetrics.widthPixels * (10 / (double) getResources().getInteger(R.integer.books_preview)) * 0.94);
            drImage.getLayoutParams().height = (int) (displayMetrics.widthPixels * (10 / (double) getResources().getInteger(R.integer.books_preview)) * 1.436 * 0.94);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tutorial, null);
        if (getArguments() != null) {
            mImage = getArguments().getInt("image");
            isSmall = getArguments().getBoolean("small");
        }
        Context context = getActivity();

        TypedArray typedArray;
        typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.main_listen_stroke});
        // Border color from the theme's main_listen_stroke, with 0xffffff00 as the fallback.
        int attributeResourceId = typedArray.getColor(0, 0xffffff00);
        typedArray.recycle();

        GenericDraweeHierarchy hierarchy;

        drImage = (SimpleDraweeView) layout.findViewById(R.id.TUTORIAL_IMAGE);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getActivity().getResources());

        if (isSmall) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            drImage.getLayoutParams().width = (int) (displayMetrics.widthPixels * (10 / (double) getResources().getInteger(R.integer.books_preview)) * 0.94);
            drImage.getLayoutParams().height = (int) (displayMetrics.widthPixels * (10 / (double) getResources().getInteger(R.integer.books_preview)) * 1.436 * 0.94);

            // The placeholder and failure image are both the launcher icon, and the image is
            // center-cropped. A zero corner radius gives square corners while still letting
            // RoundingParams draw the 2dp border.
            hierarchy = builder
                    .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(RoundingParams.fromCornersRadius(0).setBorder(attributeResourceId, new Utils(getContext()).dipToPixels(2)))
                    .build();

        } else {

            // Same images and scaling as small mode, but without rounding params, so no border is
            // drawn.
            hierarchy = builder
                    .setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setFailureImage(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build();

        }

        drImage.setHierarchy(hierarchy);
        // Fresco's res:/ scheme loads a local resource by its numeric id, so mImage must be a
        // drawable or mipmap resource id.
        drImage.setImageURI(Uri.parse("res:/" + mImage));

        return layout;
    }

}
