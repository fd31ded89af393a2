// Stand-in for the support SDK's util library (not served): "has length" means not null and not blank.
package com.zendesk.util;

public class StringUtils {

    public static boolean hasLength(String string) {
        return string != null && string.trim().length() > 0;
    }

    public static boolean hasLengthMany(String... strings) {
        for (String string : strings) {
            if (!hasLength(string)) {
                return false;
            }
        }
        return true;
    }
}
