/*
 * Reports whether the device's current UI mode type is television, logging the result at debug
 * level.
 */
package com.elvitec.quranandroid.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class TvHelper {

    private static final String TAG = "TvHelper";

    public static boolean isTvUiMode(Context context){
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only the television mode type counts; desk, car, watch and normal modes all return
        // false.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d(TAG, "Running in TV mode");
            return true;
        } else {
            Log.d(TAG, "Running on a non-TV mode");
            return false;
        }
    }
}
