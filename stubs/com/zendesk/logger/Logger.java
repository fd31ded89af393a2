// Stand-in for the support SDK's logger library (not served): formats the message and writes it to android.util.Log.
package com.zendesk.logger;

import android.util.Log;

import com.zendesk.service.ErrorResponse;

import java.util.Locale;

public class Logger {

    private static String tag(String tag) {
        return tag != null && tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    /**
     * Every call here is written to the log, unlike the Zendesk logger, which stays silent until
     * setLoggable(true) turns logging on.
     */
    public static void d(String tag, String message, Object... args) {
        Log.d(tag(tag), format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag(tag), format(message, args));
    }

    public static void w(String tag, String message, Throwable throwable, Object... args) {
        Log.w(tag(tag), format(message, args), throwable);
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag(tag), format(message, args));
    }

    public static void e(String tag, ErrorResponse error) {
        Log.e(tag(tag), error == null ? "null error" : String.format(Locale.US,
                "Reason: %s, Status: %d, isNetworkError: %s", error.getReason(), error.getStatus(), error.isNetworkError()));
    }
}
