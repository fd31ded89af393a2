// Stand-in for the support SDK's util library (not served): file sizes as text, e.g. "1.5 KB".
package com.zendesk.util;

import java.util.Locale;

public class FileUtils {

    public static String humanReadableFileSize(Long bytes) {
        if (bytes == null || bytes < 1024) {
            return (bytes == null ? 0 : bytes) + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
