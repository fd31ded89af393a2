/*
 * Supplies typefaces loaded from assets, each cached in a static field so that all Fonts instances
 * share a single load per font. Every Roboto getter first checks the default locale's language and
 * returns the JF Flat face for Arabic whatever weight was asked, so weights look the same there.
 * The check runs on every call, so a locale change takes effect without clearing the caches. The
 * Context is only used to load a face that is not cached yet.
 */
package com.elvitec.quranandroid.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class Fonts {

    /**
     * Only used for asset access when a face is not cached yet.
     */
    private Context context;

    /**
     * The static caches are shared by all Fonts instances, so a face is loaded at most once after
     * it is cached.
     */
    private static Typeface jfFlatRegular;

    private static Typeface robotoBlack;
    private static Typeface robotoBold;
    private static Typeface robotoLight;
    private static Typeface robotoLightItalic;
    private static Typeface robotoMedium;
    private static Typeface robotoRegular;
    private static Typeface robotoThin;

    public Fonts(Context mContext) {
        this.context = mContext;
    }

    /**
     * Not locale-dependent; used directly and as the Arabic face for every other getter.
     */
    public Typeface getJfFlatRegular() {
        if(jfFlatRegular == null) {
            jfFlatRegular = Typeface.createFromAsset(context.getAssets(), "fonts/JF-Flat-regular.otf");
        }
        return jfFlatRegular;
    }

    public Typeface getRobotoBlack() {
        // Compares only the language code, so "ar" with any region selects the Arabic face.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoBlack == null) {
                robotoBlack = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf");
            }
            return robotoBlack;
        }
    }

    public Typeface getRobotoBold() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoBold == null) {
                robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            }
            return robotoBold;
        }
    }

    public Typeface getRobotoLight() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoLight == null) {
                robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            }
            return robotoLight;
        }
    }

    public Typeface getRobotoLightItalic() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoLightItalic == null) {
                robotoLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-LightItalic.ttf");
            }
            return robotoLightItalic;
        }
    }

    public Typeface getRobotoMedium() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoMedium == null) {
                robotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            }
            return robotoMedium;
        }
    }

    public Typeface getRobotoRegular() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoRegular == null) {
                robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            }
            return robotoRegular;
        }
    }

    public Typeface getRobotoThin() {
        if (Locale.getDefault().getLanguage().equals("ar")) {
            return getJfFlatRegular();
        } else {
            if(robotoThin == null) {
                robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            }
            return robotoThin;
        }
    }
}
