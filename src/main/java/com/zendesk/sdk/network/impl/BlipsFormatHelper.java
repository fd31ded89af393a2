/*
 * One static formatter. Building a new SimpleDateFormat on each call avoids sharing that class,
 * which is not thread-safe.
 */
package com.zendesk.sdk.network.impl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class BlipsFormatHelper {

    /**
     * ISO-8601 in UTC with milliseconds, e.g. 2026-01-02T03:04:05.678Z.
     */
    static String nowAsString(Date date) {
        // Locale.US keeps digits and separators fixed whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
