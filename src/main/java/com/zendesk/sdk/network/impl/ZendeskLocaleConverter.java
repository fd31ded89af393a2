package com.zendesk.sdk.network.impl;

import java.util.Locale;

/**
 * The server's locale tags are lower case, e.g. "en-us", or just the language.
 */
class ZendeskLocaleConverter {

    String toHelpCenterLocaleString(Locale locale) {
        String tag = locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
        return tag.toLowerCase(Locale.US);
    }
}
