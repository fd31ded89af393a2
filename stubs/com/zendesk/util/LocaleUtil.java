// Stand-in for the support SDK's util library (not served): a Locale as a language tag, e.g. "en-US".
package com.zendesk.util;

import java.util.Locale;

public class LocaleUtil {

    public static String toLanguageTag(Locale locale) {
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
