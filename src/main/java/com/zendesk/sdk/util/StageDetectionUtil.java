package com.zendesk.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class StageDetectionUtil {

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
